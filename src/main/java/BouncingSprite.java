import java.awt.Color;

/**
 * PingPongSprite variant with the same behaviour.
 */
class BouncingSprite extends PingPongSprite {
    BouncingSprite(int x1, int y1, int x2, int y2,
                   byte width, Color clr, byte style) {
        super(x1, y1, x2, y2, width, clr, style);
    }
}
