import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

/**
 * LinkClickListener - opens the URL given by a dialog button's label,
 * prepending a prefix when the label does not contain a marker string.
 */
class LinkClickListener implements ActionListener {
    private final InfoDialog owner;

    LinkClickListener(InfoDialog dlg) {
        owner = dlg;
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            String urlStr = InfoDialog.getOkButton(owner).getLabel();
            if (urlStr.indexOf(decode("")) == -1) {
                urlStr = decode("") + urlStr;
            }
            URL target = new URL(urlStr);
            InfoDialog.getApplet(owner).getAppletContext().showDocument(target, decode(""));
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
            switch (i % 5) {
                case 0: key = 7; break;
                case 1: key = 125; break;
                case 2: key = 11; break;
                case 3: key = 31; break;
                default: key = 107; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
