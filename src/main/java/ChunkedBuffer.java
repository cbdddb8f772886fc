import java.util.Vector;

/**
 * Holds binary data across multiple fixed-size pages,
 * allowing a reader and writer to work in parallel.
 */
class ChunkedBuffer implements Cacheable {
    public static final int pageSize = 0x100000; // 1 MB pages

    private int totalSize;
    private int pageCount;
    private Vector pages;      // page array
    private int currentPage;   // page being written
    private int currentOffset; // write offset within current page

    protected void finalize() {
        for (int i = 0; i < pageCount; i++) {
            pages.setElementAt(null, i);
        }
        pages.clear();
        pages = null;
    }

    public void allocate(int size) {
        totalSize = size;
        pageCount = (size + pageSize - 1) / pageSize;
        pages = new Vector(pageCount);
        for (int i = 0; i < pageCount; i++) {
            byte[] p = new byte[pageSize];
            pages.addElement(p);
        }
        currentPage = 0;
        currentOffset = 0;
    }

    synchronized int getTotalSize() {
        return totalSize;
    }

    void setTotalSize(int total) {
        totalSize = total;
    }

    int getPageCount() {
        return pageCount;
    }

    byte[] getPage(int idx) {
        return (byte[]) pages.elementAt(idx);
    }

    synchronized void updatePosition(int page, int offset) {
        currentPage = page;
        currentOffset = offset;
        notify();
    }

    synchronized int readByte(BufferCursor cursor) {
        if (cursor.pageOffset == pageSize) {
            cursor.pageIndex++;
            cursor.page = (byte[]) pages.elementAt(cursor.pageIndex);
            cursor.pageOffset = 0;
        }
        // wait until the writer has filled the byte under the cursor
        while (currentPage < cursor.pageIndex ||
                (currentPage == cursor.pageIndex &&
                        cursor.pageOffset >= currentOffset)) {
            try {
                wait();
            } catch (InterruptedException ignored) {
            }
        }
        byte b = cursor.page[cursor.pageOffset++];
        return b & 0xff;
    }
}
