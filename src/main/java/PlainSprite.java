/*
 * Forwards its bounds and image to ImageSprite and adds no fields or methods.
 */
import java.awt.Image;

class PlainSprite extends ImageSprite {
   PlainSprite(int left, int top, int right, int bottom, Image image) {
      super(left, top, right, bottom, image);
   }
}
