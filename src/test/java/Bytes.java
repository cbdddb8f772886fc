import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test helper: writes a stream the way SpriteLoader reads it (little-endian), and hands it on as a
 * filled buffer or as the one entry of a ZIP file.
 */
class Bytes extends ByteArrayOutputStream {
    Bytes b(int v) {
        write(v);
        return this;
    }

    Bytes s(int v) {
        return b(v).b(v >> 8);
    }

    Bytes i(int v) {
        return s(v).s(v >> 16);
    }

    Bytes str(String text) {
        s(text.length());
        for (char c : text.toCharArray())
            write(c);
        return this;
    }

    /** A loader whose buffer already holds these bytes, in one page. */
    SpriteLoader loader() {
        ChunkedBuffer store = new ChunkedBuffer();
        store.allocate(count);
        System.arraycopy(buf, 0, store.getPage(0), 0, count);
        store.updatePosition(0, count);
        return new SpriteLoader(store);
    }

    /** A ZIP file whose one STORED entry, with size and CRC set, holds these bytes. */
    File zip() throws IOException {
        File file = File.createTempFile("spriteset", ".zip");
        file.deleteOnExit();
        ZipEntry entry = new ZipEntry("spriteset.bin");
        CRC32 crc = new CRC32();
        crc.update(buf, 0, count);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(count);
        entry.setCrc(crc.getValue());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(entry);
            out.write(buf, 0, count);
        }
        return file;
    }

    static int[] pixels(Image image, int w, int h) throws InterruptedException {
        int[] grabbed = new int[w * h];
        new PixelGrabber(image, 0, 0, w, h, grabbed, 0, w).grabPixels();
        return grabbed;
    }
}
