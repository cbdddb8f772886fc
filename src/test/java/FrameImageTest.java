/*
 * Builds frames directly through the ObjectLayer constructor over hand-written streams, then reads
 * the getImage output back with PixelGrabber and compares it to expected ARGB arrays.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * ObjectLayer.getImage: key frames given their pixels or decoded from their cursor, and frames
 * changed from a key frame.
 */
public class FrameImageTest {
    /**
     * Every channel is a multiple of 8, so cutting each to five bits for RGB555 drops nothing, and
     * the same constants serve both depths.
     */
    private static final int A = 0xFFF80000, B = 0xFF00F800, C = 0xFF0000F8, D = 0xFFF8F800, E = 0xFF081018;

    // one pixel in the frame's depth: 24 bits are blue, green, red; 16 bits are RGB555
    private static void pixel(Bytes out, int depth, int argb) {
        // For A at depth 16, red 0xF8 becomes 31 << 10, giving 0x7C00.
        if (depth == 24)
            out.b(argb).b(argb >> 8).b(argb >> 16);
        else
            out.s((argb >> 19 & 31) << 10 | (argb >> 11 & 31) << 5 | (argb >> 3 & 31));
    }

    private static SpriteLoader loader(Bytes in, int depth, int width, int height) {
        SpriteLoader loader = in.loader();
        loader.setDepth(depth);
        loader.setFrameWidth(width);
        loader.setFrameHeight(height);
        return loader;
    }

    /**
     * The cursor starts at the stream's first byte, and changed becomes cacheImage.
     */
    private static ObjectLayer frame(SpriteLoader loader, ObjectLayer parent, boolean changed, int[] pixels) {
        return new ObjectLayer(loader, parent, 0, 0, 0, null, true, 0, 0, 0, null, null, 0,
                new BufferCursor(loader.getSource()), changed, pixels);
    }

    @Test
    public void changedFrameOverlaysBlocksPixelsAndPairsOnItsKeyFrame() throws Exception {
        for (int depth : new int[] {24, 16}) {
            Bytes in = new Bytes();
            // One 1-by-2 block at (0, 0) holds A and B, then one single pixel C sits at (1, 0),
            // then one pair D, E at (1, 1); on a 3-by-2 frame they fill offsets 0, 3, 1, 4 and 5,
            // leaving the key's third pixel.
            in.i(1).s(0).s(0).s(1).s(2);
            pixel(in, depth, A);
            pixel(in, depth, B);
            in.i(1).s(1).s(0);
            pixel(in, depth, C);
            in.i(1).s(1).s(1);
            pixel(in, depth, D);
            pixel(in, depth, E);
            SpriteLoader loader = loader(in, depth, 3, 2);
            int[] key = {1, 2, 0xFF123456, 4, 5, 6};
            // The frame gets a clone, so the expected array stays independent of it.
            ObjectLayer keyFrame = frame(loader, null, false, key.clone());
            ObjectLayer changed = frame(loader, keyFrame, true, null);

            assertArrayEquals(key, Bytes.pixels(keyFrame.getImage(), 3, 2));
            assertArrayEquals("depth " + depth, new int[] {A, C, 0xFF123456, B, D, E},
                    Bytes.pixels(changed.getImage(), 3, 2));
        }
    }

    @Test
    public void keyFrameIsDecodedFromItsCursorWhenFirstAsked() throws Exception {
        // With no pixels and changed false, each depth takes its own decoding branch in getImage.
        for (int depth : new int[] {24, 16, 8}) {
            Bytes in = new Bytes();
            if (depth == 8)
                in.i(2).b(0xF8).b(0).b(0).b(0).b(0xF8).b(0).b(0).b(1);
            else {
                pixel(in, depth, A);
                pixel(in, depth, B);
            }
            ObjectLayer keyFrame = frame(loader(in, depth, 2, 1), null, false, null);
            assertArrayEquals("depth " + depth, new int[] {A, B}, Bytes.pixels(keyFrame.getImage(), 2, 1));
        }
    }
}
