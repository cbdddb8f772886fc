import java.awt.Color;

/**
 * PingPongSprite that flips direction whenever a pass ends, so it never stops.
 */
class InvertingBouncer extends PingPongSprite {
    InvertingBouncer(int x1, int y1, int x2, int y2,
                     byte width, Color clr, byte style) {
        super(x1, y1, x2, y2, width, clr, style);
    }

    boolean advance() {
        if (!super.advance())
            reversed = !reversed;
        return true;
    }
}
