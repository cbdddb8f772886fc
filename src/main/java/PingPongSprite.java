import java.awt.Color;

/**
 * Steps its inset inward until it no longer fits, then back out.
 */
class PingPongSprite extends Sprite {

    public static byte forward = 0;
    public static byte backward = 1;

    byte lineWidth;
    byte lineStyle;
    Color color;

    boolean reversed;
    int step;

    PingPongSprite(int x1, int y1, int x2, int y2,
                   byte width, Color clr, byte style) {
        super(x1, y1, x2, y2);
        lineWidth = width;
        color = clr;
        lineStyle = style;
    }

    void reset() {
        reversed = false;
        step = 0;
    }

    /**
     * Advances one step; returns false once the inset is back at zero.
     */
    boolean advance() {
        if (!reversed) {
            int insetLeft = left + 3 * (step + 1);
            int insetRight = right - 3 * (step + 1);
            int insetTop = top + 3 * (step + 1);
            int insetBottom = bottom - 3 * (step + 1);

            if (insetLeft < insetRight && insetTop < insetBottom) {
                step++;
                return true;
            }
            reversed = true;
        }

        // shrinking back
        if (step > 0) {
            step--;
            return true;
        }
        return false;
    }
}
