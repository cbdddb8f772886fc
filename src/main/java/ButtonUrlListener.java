/*
 * Opens a link when its dialog's button fires: the URL is a decoded prefix joined with the cancel
 * button's label, and the applet context shows it in a decoded target. Any failure, such as a
 * malformed URL, is printed to standard error with its stack trace instead of being thrown.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

/**
 * Opens a URL built from a fixed prefix and a dialog button's label.
 */
class ButtonUrlListener implements ActionListener {
    private final InfoDialog owner;

    ButtonUrlListener(InfoDialog dlg) {
        owner = dlg;
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            URL link = new URL(decode("").concat(
                    String.valueOf(InfoDialog.getCancelButton(owner).getLabel())));
            InfoDialog.getApplet(owner).getAppletContext()
                    .showDocument(link, decode(""));
        } catch (Exception e) {
            System.err.println(decode("") + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Decodes a string masked with a rotating five-value XOR key.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters; for example, index 7 gives 7 % 5 = 2, so key
            // 68.
            switch (i % 5) {
                case 0: key = 38; break;
                case 1: key = 26; break;
                case 2: key = 68; break;
                case 3: key = 55; break;
                default: key = 115; break;
            }
            // XOR is its own inverse, so applying the same key again restores the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
