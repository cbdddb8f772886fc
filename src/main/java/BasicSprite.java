/*
 * Passes its bounds and image unchanged to the ImageSprite constructor and adds nothing else.
 */
import java.awt.Image;

class BasicSprite extends ImageSprite {
   BasicSprite(int left, int top, int right, int bottom, Image image) {
      super(left, top, right, bottom, image);
   }
}
