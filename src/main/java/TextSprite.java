/**
 * Text sprite with rectangular bounds
 */
class TextSprite extends Sprite {
    String text;

    TextSprite(int x1, int y1, int x2, int y2, String content) {
        super(x1, y1, x2, y2);
        text = content;
    }
}
