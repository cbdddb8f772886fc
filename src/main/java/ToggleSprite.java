/*
 * Adds a group number and an on/off flag to an ImageSprite; activate and deactivate set the flag
 * that isActive reports.
 */
import java.awt.Image;

class ToggleSprite extends ImageSprite {
   int groupId;
   /**
    * Starts false, since the constructor never sets it.
    */
   boolean active;

   ToggleSprite(int left, int top, int right, int bottom, Image image, int groupId) {
      super(left, top, right, bottom, image);
      this.groupId = groupId;
   }

   void activate() {
      this.active = true;
   }

   void deactivate() {
      this.active = false;
   }

   boolean isActive() {
      return this.active;
   }
}
