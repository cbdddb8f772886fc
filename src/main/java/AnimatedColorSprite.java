/*
 * Holds a colour-fade sprite's bounds, its two end colours and a frame counter; SpritePlayer.paint
 * blends the colours by frame / count, and ObjectLayer.updateAll advances the counter.
 */
import java.awt.Color;

/**
 * Animated sprite cycling through a fixed number of frames.
 */
class AnimatedColorSprite extends Sprite {

    public static final byte kindA = 0;
    public static final byte kindB = 1;
    public static final byte kindC = 2;
    public static final byte kindD = 3;

    byte kind;
    int count;
    int frame;
    int delay;

    Color startColor;
    Color endColor;

    AnimatedColorSprite(int x1, int y1, int x2, int y2,
                        byte k, int nframes, int framedelay,
                        Color c1, Color c2) {
        super(x1, y1, x2, y2);
        kind = k;
        count = nframes;
        delay = framedelay;
        startColor = c1;
        endColor = c2;
    }

    /**
     * Wraps from count - 1 back to 0, so frame stays in 0..count-1; with count 3 it runs 0, 1, 2,
     * 0.
     */
    void nextFrame() {
        if (frame < count - 1)
            frame++;
        else
            frame = 0;
    }
}
