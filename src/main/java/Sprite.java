/**
 * Base of every sprite: its rectangle, corners inclusive.
 */
class Sprite {
    public static int checkFlag;

    int left;
    int top;
    int right;
    int bottom;

    Sprite(int x1, int y1, int x2, int y2) {
        left = x1;
        top = y1;
        right = x2;
        bottom = y2;
    }
}
