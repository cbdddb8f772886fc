/*
 * Builds a small spriteset byte by byte, zips it and reads it on the test thread with
 * SpritesetReader over ZipLoader, ChunkedBuffer and SpriteLoader. It checks the header, the class
 * and fields of each of the fifteen items in token order, and the two frames' sound, bindings and
 * pixels. A second test shows that an unknown item token leaves the loader not ready, with a frame
 * count of -1 and one line on standard error. SpritePlayerTest reuses spriteset and read.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import org.junit.Test;

/**
 * SpritesetReader on a spriteset zipped by the test, read through ZipLoader and SpriteLoader.
 */
public class SpritesetReaderTest {
    private static Bytes item(Bytes out, char token, int left, int top, int right, int bottom) {
        // Each item is its token byte and four shorts, left, top, right and bottom, as the
        // TextSprite check at 30,10,39,19 confirms.
        return out.b(token).s(left).s(top).s(right).s(bottom);
    }

    // a 1x1 sprite image in ARGB: alpha, then the byte that lands in blue, green, red
    private static Bytes image(Bytes out, int blue) {
        return out.b(0).b(0xFF).b(blue).b(0).b(0);
    }

    /**
     * A 2x2, 24-bit spriteset, a frame each 40 ms: every token once (the ActionSprite at 10,10-19,19
     * shows the ToggleSprite of group 5, the TextSprite at 30,10-39,19 links to page.html), then a kept
     * key frame with the sound beep.wav and all the items, and a frame changed from it with the
     * ActionSprite, the TextSprite and the ToggleSprite.
     */
    static Bytes spriteset() {
        // Header: depth 24, width and height 2, the frame delay, then 15 items, one per token.
        Bytes out = new Bytes().i(24).s(2).s(2).i(40).i(15);
        image(item(out, 'P', 1, 2, 1, 2), 1);
        item(out, 'N', 1, 2, 1, 2).b(1).b(0xFF).b(2).b(0).b(0);
        item(out, 'B', 1, 2, 1, 2).b(2).i(1).b(0).b(0).b(3).b(0);
        image(item(out, 'C', 1, 2, 1, 2), 4);
        // Colour ints are 0xRRGGBB: 0x0000FF comes back as Color.blue, and 0xFF0000 for the
        // AnimatedColorSprite as Color.red.
        item(out, '-', 1, 2, 3, 4).b(2).i(0x0000FF).b(1);
        item(out, '+', 1, 2, 3, 4).b(3).i(0x00FF00).b(0);
        item(out, 'H', 10, 10, 19, 19).i(5);
        item(out, 'T', 30, 10, 39, 19).str("page.html");
        item(out, '>', 1, 2, 3, 4).b(AnimatedColorSprite.kindC).i(8).i(100).i(0xFF0000).i(0x0000FF);
        image(item(out, '$', 1, 2, 1, 2), 5).i(5);
        // The FrameSprite takes its own image, a looping flag of 1 and four more images. The
        // AnimatedSprite below has flag 0, and its fourth extra image carries blue 7.
        image(item(out, '@', 1, 2, 1, 2), 6).b(1);
        for (int i = 0; i < 4; i++)
            image(out, 6);
        image(item(out, 'K', 1, 2, 1, 2), 7).b(0);
        for (int i = 0; i < 4; i++)
            image(out, 7);
        item(out, '&', 1, 2, 3, 4).i(16).i(8);
        item(out, '%', 1, 2, 3, 4).i(3).i(9).b(2);
        item(out, '#', 1, 2, 3, 4).i(6).b(1).str("label");

        // Frame count 2, then the key frame: sound beep.wav, the 15 item indices 0 to 14 and a
        // full 2x2 pixel block from 1,1,1 to 4,4,4.
        out.i(2).i(-1).str("beep.wav").b(1).s(0).s(0).i(15);
        for (int i = 0; i < 15; i++)
            out.i(i);
        out.b(1);
        for (int i = 1; i <= 4; i++)
            out.b(i).b(i).b(i);
        // The second frame has an empty sound name, which gives a null sound. It lists three items
        // (ActionSprite, TextSprite, ToggleSprite) and then three pixel runs: 9 at top left, 8 at
        // top right, 7 and 6 along the bottom row.
        out.i(0).str("").b(1).s(0).s(0).i(3).i(6).i(7).i(9);
        out.i(1).s(0).s(0).s(1).s(1).b(9).b(9).b(9);
        out.i(1).s(1).s(0).b(8).b(8).b(8);
        out.i(1).s(0).s(1).b(7).b(7).b(7).b(6).b(6).b(6);
        return out;
    }

    /** Zips the spriteset and reads it on this thread, sounds beside the ZIP. */
    static SpriteLoader read(Bytes spriteset) throws Exception {
        // run() is called directly, so reading has finished before the loader is returned and the
        // asserts need not wait.
        URL zip = spriteset.zip().toURI().toURL();
        ChunkedBuffer store = new ChunkedBuffer();
        new ZipLoader(zip, store);
        SpriteLoader loader = new SpriteLoader(store);
        new SpritesetReader(loader, zip).run();
        return loader;
    }

    private static int blue(Sprite sprite) throws Exception {
        // Low byte of the single pixel, the blue channel that image() sets.
        return Bytes.pixels(((ImageSprite) sprite).getImage(), 1, 1)[0] & 0xFF;
    }

    @Test(timeout = 20000)
    public void readsEveryTokenAndFrame() throws Exception {
        SpriteLoader loader = read(spriteset());
        assertTrue(loader.getReady());
        assertEquals(24, loader.getDepth());
        assertEquals(2, loader.getFrameWidth());
        assertEquals(2, loader.getFrameHeight());

        Class<?>[] classes = {PhotoSprite.class, PlainSprite.class, BasicSprite.class, StaticSprite.class,
                BouncingSprite.class, InvertingBouncer.class, ActionSprite.class, TextSprite.class,
                AnimatedColorSprite.class, ToggleSprite.class, FrameSprite.class, AnimatedSprite.class,
                GridSprite.class, IndexedSprite.class, LabelSprite.class};
        for (int i = 0; i < classes.length; i++)
            assertSame(classes[i], loader.getItem(i).getClass());
        // Items 0 to 3 carry blue 1 to 4 and items 9 to 11 blue 5 to 7, hence i + 1 below 4 and i
        // - 4 above.
        for (int i : new int[] {0, 1, 2, 3, 9, 10, 11})
            assertEquals(i < 4 ? i + 1 : i - 4, blue(loader.getItem(i)));
        TextSprite text = (TextSprite) loader.getItem(7);
        assertEquals("page.html", text.text);
        assertArrayEquals(new int[] {30, 10, 39, 19}, new int[] {text.left, text.top, text.right, text.bottom});
        BouncingSprite bouncing = (BouncingSprite) loader.getItem(4);
        assertEquals(2, bouncing.lineWidth);
        assertEquals(Color.blue, bouncing.color);
        assertEquals(1, bouncing.lineStyle);
        assertEquals(5, ((ActionSprite) loader.getItem(6)).value);
        AnimatedColorSprite animation = (AnimatedColorSprite) loader.getItem(8);
        assertEquals(AnimatedColorSprite.kindC, animation.kind);
        assertEquals(8, animation.count);
        assertEquals(100, animation.delay);
        assertEquals(Color.red, animation.startColor);
        assertEquals(Color.blue, animation.endColor);
        assertEquals(5, ((ToggleSprite) loader.getItem(9)).groupId);
        assertTrue(((FrameSprite) loader.getItem(10)).isLooping());
        assertEquals(7, blue(new ImageSprite(0, 0, 0, 0, ((AnimatedSprite) loader.getItem(11)).getFourthFrame())));
        assertFalse(((AnimatedSprite) loader.getItem(11)).isLooping());
        assertEquals(8, ((GridSprite) loader.getItem(12)).height);
        assertEquals(2, ((IndexedSprite) loader.getItem(13)).layer);
        LabelSprite label = (LabelSprite) loader.getItem(14);
        assertEquals(6, label.code);
        assertTrue(label.enabled);
        assertEquals("label", label.label);

        ObjectLayer key = loader.getFrame(0);
        assertNotNull(key.sound);
        // The ActionSprite, seventh child of the key frame, is bound to item 9, the ToggleSprite
        // whose group 5 matches its value.
        assertSame(loader.getItem(9), ((ActionSprite) key.children.elementAt(6)).handler);
        assertArrayEquals(new int[] {0xFF010101, 0xFF020202, 0xFF030303, 0xFF040404},
                Bytes.pixels(key.getImage(), 2, 2));
        ObjectLayer changed = loader.getFrame(1);
        assertNull(changed.sound);
        assertArrayEquals(new int[] {0xFF090909, 0xFF080808, 0xFF070707, 0xFF060606},
                Bytes.pixels(changed.getImage(), 2, 2));
    }

    @Test(timeout = 20000)
    public void unknownTokenStopsTheReader() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        System.setErr(new PrintStream(said, true));
        try {
            // The only item has the unknown token 'Z', so reading stops there, and getFrameCount
            // gives -1.
            SpriteLoader loader = read(item(new Bytes().i(24).s(2).s(2).i(40).i(1), 'Z', 0, 0, 0, 0).i(0));
            assertFalse(loader.getReady());
            assertEquals(-1, loader.getFrameCount());
        } finally {
            System.setErr(err);
        }
        // Exactly one line reached standard error, counted after the stream is restored.
        assertEquals(1, said.toString().lines().count());
    }
}
