/**
 * Tracks a read position within a ChunkedBuffer.
 */
class BufferCursor {
    public int pageIndex;    // current page index
    public int pageOffset;   // offset within that page
    public byte[] page;      // direct page reference

    private ChunkedBuffer store;

    BufferCursor(ChunkedBuffer buf) {
        store = buf;
        pageIndex = 0;
        pageOffset = 0;
        page = store.getPage(pageIndex);
    }

    protected void finalize() throws Throwable {
        page = null;
        store = null;
    }

    BufferCursor(BufferCursor other) {
        pageIndex = other.pageIndex;
        pageOffset = other.pageOffset;
        page = other.page;
        store = other.store;
    }

    /**
     * Advances cursor by the given byte count,
     * possibly crossing page boundaries.
     */
    void advance(int bytes) {
        int newOffset = pageOffset + bytes;
        int remainder;

        if (newOffset <= ChunkedBuffer.pageSize) {
            pageOffset += bytes;
            return;
        }

        remainder = bytes - (ChunkedBuffer.pageSize - pageOffset);
        pageIndex++;

        while (remainder > ChunkedBuffer.pageSize) {
            remainder -= ChunkedBuffer.pageSize;
            pageIndex++;
        }

        page = store.getPage(pageIndex);
        pageOffset = remainder;
    }
}
