import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ZipLoader - reads the first matching entry of a ZIP file from a URL
 * into a ChunkedBuffer on a separate daemon thread.
 */
class ZipLoader implements Runnable, Cacheable {

    private ChunkedBuffer buffer;   // destination
    private InputStream zipStream;

    public static int remaining;

    ZipLoader(URL src, ChunkedBuffer buf) throws IOException {
        buffer = buf;
        ZipInputStream zip = null;
        try {
            zipStream = zip = new ZipInputStream(src.openStream());
            ZipEntry entry;
            // advance to the first matching entry
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName();
                if (name.indexOf(decode("")) == -1)
                    continue;
                long size = entry.getSize();
                if (size == -1) { // streamed entry: its size is known only once it is read
                    zipStream = new ByteArrayInputStream(zip.readAllBytes());
                    size = zipStream.available();
                    zip.close();
                }
                buffer.allocate((int) size);
                break;
            }
        } catch (Exception e) {
            System.err.println(decode("") + e.toString());
            if (zip != null)
                zip.close();
            throw e;
        }

        Thread t = new Thread(this, decode(""));
        t.setDaemon(true);
        t.start();
    }

    protected void finalize() throws Throwable {
        buffer = null;
    }

    public void run() {
        try {
			/*
			 * reading data out of the ZIP file into the destination
			 * buffer - page by page
			 */
            remaining = buffer.getTotalSize();
            for (int i = 0; i < buffer.getPageCount(); i++) {
                byte[] page = buffer.getPage(i);
                int pos = 0;
                int chunk = remaining;

                if (remaining > ChunkedBuffer.pageSize)
                    chunk = ChunkedBuffer.pageSize;

                do {
                    int r = zipStream.read(page, pos, chunk);
                    pos += r;
                    remaining -= r;
                    chunk -= r;
                    buffer.updatePosition(i, pos);
                } while (chunk > 0);
            }
            zipStream.close();
            zipStream = null;
            Runtime.getRuntime().runFinalization();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            System.err.println(decode("") + e.toString());
            try {
                zipStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Decodes a string masked with a rotating five-value XOR key.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 6; break;
                case 1: key = 61; break;
                case 2: key = 31; break;
                case 3: key = 105; break;
                default: key = 103; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
