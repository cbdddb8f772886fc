/*
 * Exercises the loading path: ZipLoader fills a ChunkedBuffer from a zipped byte stream,
 * BufferCursor positions walk it, and SpriteLoader reads numbers through those cursors. It then
 * checks SpriteLoader's image decoders, its skip methods and its frame store. Each test compares
 * decoded values or cursor offsets with numbers worked out from the bytes written. The last test
 * shows getFrame waiting until another thread has stored the frame it asks for.
 */
import static org.junit.Assert.*;

import java.awt.Image;
import org.junit.Test;

/**
 * ZipLoader, ChunkedBuffer, BufferCursor and SpriteLoader: paged loading, image decoding and the
 * frame store.
 */
public class LoaderTest {
    /**
     * Keeps each value below 251, so it fits one unsigned byte. Neighbouring bytes differ, so a
     * read at the wrong offset gives a different number; at(0) to at(3) are 0 to 3.
     */
    private static int at(int i) {
        return i % 251;
    }

    @Test(timeout = 20000)
    public void readsAZipEntryAcrossPagesWhileItLoads() throws Exception {
        // One hundred bytes past a page, so the data fills the first page of the store and spills
        // into a second.
        int size = ChunkedBuffer.pageSize + 100;
        Bytes data = new Bytes();
        for (int i = 0; i < size; i++)
            data.b(at(i));
        ChunkedBuffer store = new ChunkedBuffer();
        // The ZipLoader object is not kept; the cursor and SpriteLoader read from the store it
        // fills.
        new ZipLoader(data.zip().toURI().toURL(), store);
        SpriteLoader loader = new SpriteLoader(store);
        BufferCursor cursor = new BufferCursor(store);

        // readInt is little-endian, first byte lowest: bytes 0,1,2,3 give 0x03020100, and the
        // cursor ends at offset 4.
        assertEquals(at(0) | at(1) << 8 | at(2) << 16 | at(3) << 24, loader.readInt(cursor));
        int boundary = ChunkedBuffer.pageSize;
        // From offset 4, moving pageSize - 6 lands two bytes before the page end, so the next int
        // takes two bytes from each page.
        cursor.advance(boundary - 2 - 4);
        assertEquals(at(boundary - 2) | at(boundary - 1) << 8 | at(boundary) << 16 | at(boundary + 1) << 24,
                loader.readInt(cursor));
        // The short comes from boundary + 2 and boundary + 3, leaving the cursor at boundary + 4.
        // The 50-byte advance then reaches boundary + 54, still inside the 100 bytes past the
        // page.
        assertEquals(at(boundary + 2) | at(boundary + 3) << 8, loader.readShort(cursor));
        cursor.advance(50);
        assertEquals(at(boundary + 54), store.readByte(cursor));
        // pageIndex 1 shows the cursor moved onto the second page rather than reading past the end
        // of the first.
        assertEquals(1, cursor.pageIndex);
    }

    @Test
    public void decodesEachImageFormat() throws Exception {
        Bytes in = new Bytes();
        in.s(0x7FFF).s(0x7C00);                                 // rgb555
        // The palette count is an int, so all 257 entries, one more than a byte index can reach,
        // are consumed before the index bytes 1 and 0.
        in.i(257).b(1).b(2).b(3).b(10).b(20).b(30);            // palette of 257 entries
        for (int i = 2; i < 257; i++)
            in.b(9).b(9).b(9);
        in.b(1).b(0);
        in.b(1).b(2).b(3).b(4).b(5).b(6);                      // rgb
        in.b(0x80).b(1).b(2).b(3).b(0xFF).b(4).b(5).b(6);      // argb
        in.b(0xFF).b(1).b(2).b(3).b(0x40);                     // rle: the second pixel reuses the colour
        in.b(1).b(2).b(3).s(0x001F);                            // pixels: argb, rgb555
        in.i(2).b(1).b(2).b(3).b(10).b(20).b(30).b(1).b(5);    // palette pixels, index 5 never filled
        SpriteLoader loader = in.loader();
        BufferCursor ci = new BufferCursor(loader.getSource());

        // Each 5-bit rgb555 field is shifted left by 3: 0x7FFF gives 31 << 3 = 0xF8 in all three
        // channels. 0x7C00, with only the top field set, gives red 0xF8, so red sits in bits 10 to
        // 14.
        assertArrayEquals(new int[] {0xFFF8F8F8, 0xFFF80000}, Bytes.pixels(loader.createRgb555Image(ci, 2, 1), 2, 1));
        // Palette entries are stored red, green, blue: index 1 picks 10,20,30 as 0xFF0A141E, and
        // index 0 picks 1,2,3.
        assertArrayEquals(new int[] {0xFF0A141E, 0xFF010203}, Bytes.pixels(loader.createPaletteImage(ci, 2, 1), 2, 1));
        // Plain rgb pixels are stored blue first, so bytes 1,2,3 give 0xFF030201; argb puts an
        // alpha byte before the same three.
        assertArrayEquals(new int[] {0xFF030201, 0xFF060504}, Bytes.pixels(loader.createRgbImage(ci, 2, 1), 2, 1));
        assertArrayEquals(new int[] {0x80030201, 0xFF060504}, Bytes.pixels(loader.createArgbImage(ci, 2, 1), 2, 1));
        // The first rle pixel here reads alpha and three colour bytes; the second reads only its
        // alpha 0x40 and keeps 0x030201.
        assertArrayEquals(new int[] {0xFF030201, 0x40030201}, Bytes.pixels(loader.createRleImage(ci, 2, 1), 2, 1));
        // As laid out, readArgbPixels takes the three bytes 1,2,3 and gives opaque 0xFF030201.
        // readRgb555Pixels then reads 0x001F, blue 31 << 3 = 0xF8.
        assertArrayEquals(new int[] {0xFF030201}, loader.readArgbPixels(ci, 1));
        assertArrayEquals(new int[] {0xFF0000F8}, loader.readRgb555Pixels(ci, 1));
        // Index 5 lies past the two-entry palette and decodes to 0 rather than failing.
        assertArrayEquals(new int[] {0xFF0A141E, 0}, loader.decodePaletteImage(ci, 2, 1));
        // Every decoder consumed exactly its bytes, so the shared cursor stops at the end of the
        // data.
        assertEquals(in.size(), ci.pageOffset);
    }

    @Test
    public void eachSkipConsumesWhatItsCreateReads() {
        Bytes in = new Bytes().i(300);               // palette of 300 entries, 4x3 indices, 2x2 rgb, 2x1 rgb555
        // 900 + 12 + 12 + 4 bytes: 300 palette entries of three bytes, 4x3 one-byte indices, 2x2
        // pixels of three bytes and 2x1 pixels of two.
        for (int i = 0; i < 900 + 12 + 12 + 4; i++)
            in.b(i);
        SpriteLoader loader = in.loader();
        BufferCursor read = new BufferCursor(loader.getSource());
        // Copies read's position, so the two cursors part only if a skip and its create consume
        // different counts.
        BufferCursor skipped = new BufferCursor(read);
        loader.createPaletteImage(read, 4, 3);
        loader.skipPaletteImage(skipped, 4, 3);
        assertEquals(read.pageOffset, skipped.pageOffset);
        loader.createRgbImage(read, 2, 2);
        loader.skipRgb24(skipped, 2, 2);
        assertEquals(read.pageOffset, skipped.pageOffset);
        loader.createRgb555Image(read, 2, 1);
        loader.skipRgb16(skipped, 2, 1);
        assertEquals(read.pageOffset, skipped.pageOffset);
    }

    @Test
    public void refusesNegativeAndOverflowingSizes() {
        SpriteLoader loader = new Bytes().i(0).loader();
        BufferCursor ci = new BufferCursor(loader.getSource());
        // -1 is negative, and 50000 * 50000 = 2,500,000,000 exceeds Integer.MAX_VALUE
        // 2,147,483,647. The source holds only four bytes.
        for (int[] size : new int[][] {{-1, 2}, {50000, 50000}}) {
            try {
                loader.createRgbImage(ci, size[0], size[1]);
                fail("accepted " + size[0] + "x" + size[1]);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    /**
     * Only a distinct object to store in the loader and look up again.
     */
    private static ObjectLayer frame(SpriteLoader loader) {
        return new ObjectLayer(loader, null, 0, 0, 0, null, true, 0, 0, 0, null, null, 0, null, false, null);
    }

    @Test(timeout = 10000)
    public void getFrameWaitsForTheReader() throws Exception {
        // No source is given; this test uses only the frame store.
        SpriteLoader loader = new SpriteLoader(null);
        ObjectLayer[] made = new ObjectLayer[3];
        // The count is set after 200 ms and the frames 50 ms apart, so the main thread's getFrame
        // call comes before any frame exists and has to wait.
        Thread reader = new Thread(() -> {
            try {
                Thread.sleep(200);
                loader.setFrameCount(3);
                for (int i = 0; i < 3; i++) {
                    Thread.sleep(50);
                    made[i] = frame(loader);
                    loader.setFrame(i, made[i]);
                }
            } catch (InterruptedException e) {
            }
        });
        reader.start();
        ObjectLayer second = loader.getFrame(1);
        assertSame(made[1], second);
        // lastFrame resolves to the last of the three counted frames, index 2.
        ObjectLayer last = loader.getFrame(SpriteLoader.lastFrame);
        assertSame(made[2], last);
        assertEquals(2, loader.indexOfFrame(made[2]));
        // A frame that was never stored gives -1.
        assertEquals(-1, loader.indexOfFrame(frame(loader)));
    }
}
