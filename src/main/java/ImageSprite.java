/*
 * Sprite that holds the Image given at construction and returns it unchanged from getImage.
 */
import java.awt.Image;

/**
 * Image-based sprite
 */
class ImageSprite extends Sprite {
    private Image image;

    ImageSprite(int x1, int y1, int x2, int y2, Image img) {
        super(x1, y1, x2, y2);
        image = img;
    }

    public Image getImage() {
        return image;
    }

    public static int mode;
}
