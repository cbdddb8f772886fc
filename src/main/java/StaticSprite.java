/*
 * A thin ImageSprite subclass whose constructor only forwards its bounds and image.
 */
import java.awt.Image;

class StaticSprite extends ImageSprite {
   StaticSprite(int left, int top, int right, int bottom, Image image) {
      super(left, top, right, bottom, image);
   }
}
