/**
 * Sprite with a width and a height value.
 */
class GridSprite extends Sprite {
    int width;
    int height;

    GridSprite(int x1, int y1, int x2, int y2, int cellW, int cellH) {
        super(x1, y1, x2, y2);
        width = cellW;
        height = cellH;
    }
}
