/**
 * Sprite with a type code, an enabled flag and a label.
 */
class LabelSprite extends Sprite {
    int code;
    boolean enabled;
    String label;

    LabelSprite(int x1, int y1, int x2, int y2,
                int type, boolean active, String lbl) {
        super(x1, y1, x2, y2);
        code = type;
        enabled = active;
        label = lbl;
    }
}
