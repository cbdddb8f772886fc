/*
 * Builds a non-resizable AWT dialog for an applet, with a centred white header at the top, a
 * five-by-two grid of text lines and two buttons in the centre, and a close button below. The
 * grid's labels come from an InfoTexts. Each grid button gets its own listener, the close button
 * is handled by the dialog itself, and a window listener is attached last. Header text and
 * BorderLayout region names pass through xorDecode, which XORs each character in place with a key
 * picked by its index.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InfoDialog extends Dialog implements ActionListener {
   private Button helpButton;
   private Button cancelButton;
   private Button okButton;
   private Applet owner;

   public InfoDialog(InfoTexts texts, Applet applet, Frame frame, String title, boolean modal) {
      super(frame, title, modal);
      this.owner = applet;
      this.setLayout(new BorderLayout());
      Label header;
      this.add(header = new Label(xorDecode("")), xorDecode(""));
      header.setAlignment(Label.CENTER);
      header.setBackground(Color.white);
      // GridLayout fills row by row, so titleLine and line1 share the first row, the OK button
      // sits beside line6 and the cancel button beside line7.
      Panel grid = new Panel(new GridLayout(5, 2));
      this.okButton = new Button(texts.okText);
      this.okButton.addActionListener(new LinkClickListener(this));
      this.cancelButton = new Button(texts.cancelText);
      this.cancelButton.addActionListener(new ButtonUrlListener(this));
      grid.add(new Label(texts.titleLine));
      grid.add(new Label(texts.line1));
      grid.add(new Label(texts.line2));
      grid.add(new Label(texts.line3));
      grid.add(new Label(texts.line4));
      grid.add(new Label(texts.line5));
      grid.add(new Label(texts.line6));
      grid.add(this.okButton);
      grid.add(new Label(texts.line7));
      grid.add(this.cancelButton);
      this.add(grid, xorDecode(""));
      Panel buttonPanel = new Panel();
      Button closeButton;
      buttonPanel.add(closeButton = new Button(xorDecode("")));
      closeButton.addActionListener(this);
      this.add(buttonPanel, xorDecode(""));
      this.pack();
      this.setResizable(false);
      this.addWindowListener(new WindowCloseHandler(this));
      // A nonzero Sprite.checkFlag bumps the shared static ImageSprite.mode, which every
      // ObjectLayer scan reads before walking its children.
      if(Sprite.checkFlag != 0) {
         ImageSprite.mode++;
      }
   }

   /**
    * Only the close button is registered with this listener, so its press disposes the dialog.
    */
   public void actionPerformed(ActionEvent event) {
      this.dispose();
   }

   /**
    * Static accessors expose the private owner and buttons to code that holds only the dialog.
    */
   static Applet getApplet(InfoDialog dialog) {
      return dialog.owner;
   }

   static Button getOkButton(InfoDialog dialog) {
      return dialog.okButton;
   }

   static Button getCancelButton(InfoDialog dialog) {
      return dialog.cancelButton;
   }

   private static String xorDecode(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      int index = 0;
      boolean checkEnd;
      if(length <= 1) {
         checkEnd = false;
      } else {
         checkEnd = true;
      }

      while(true) {
         if(checkEnd) {
            if(index >= length) {
               return new String(chars);
            }

            checkEnd = false;
            continue;
         }

         char[] target = chars;
         int position = index;

         while(true) {
            char current = target[position];
            int key;
            // The key repeats with period five: character i is XORed with the i % 5 entry of the
            // key list, and the array is changed in place.
            switch(index % 5) {
            case 0:
               key = 37;
               break;
            case 1:
               key = 107;
               break;
            case 2:
               key = 13;
               break;
            case 3:
               key = 71;
               break;
            default:
               key = 89;
            }

            target[position] = (char)(current ^ key);
            ++index;
            if(length != 0) {
               checkEnd = true;
               break;
            }

            target = chars;
            position = length;
         }
      }
   }
}
