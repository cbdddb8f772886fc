/**
 * Sprite that forwards start and stop to an optional handler.
 */
class ActionSprite extends Sprite {
    int value;
    ToggleSprite handler;

    ActionSprite(int x1, int y1, int x2, int y2, int val) {
        super(x1, y1, x2, y2);
        value = val;
    }

    void setHandler(ToggleSprite h) {
        handler = h;
    }

    void start() {
        if (handler != null)
            handler.activate();
    }

    void stop() {
        if (handler != null)
            handler.deactivate();
    }
}
