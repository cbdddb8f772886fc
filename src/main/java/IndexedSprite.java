/**
 * Sprite with a frame index, a frame count and a layer.
 */
class IndexedSprite extends Sprite {
    int frameIndex;
    int frameCount;
    byte layer;

    IndexedSprite(int x1, int y1, int x2, int y2,
                  int index, int count, byte renderLayer) {
        super(x1, y1, x2, y2);
        frameIndex = index;
        frameCount = count;
        layer = renderLayer;
    }
}
