import java.awt.Image;

/**
 * ImageSprite subclass with no added behaviour.
 */
class PhotoSprite extends ImageSprite {
    PhotoSprite(int x1, int y1, int x2, int y2, Image img) {
        super(x1, y1, x2, y2, img);
    }
}
