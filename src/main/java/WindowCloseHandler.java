/*
 * Window listener that calls dispose on the stored dialog when a close is requested, overriding
 * only windowClosing.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {
   private final InfoDialog owner;

   WindowCloseHandler(InfoDialog dialog) {
      this.owner = dialog;
   }

   public void windowClosing(WindowEvent event) {
      this.owner.dispose();
   }
}
