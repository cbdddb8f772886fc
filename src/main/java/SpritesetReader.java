/*
 * Parses the spriteset stream on its own thread into the SpriteLoader. The stream holds a header
 * with colour depth, frame size and frame delay, then a table of items shared by index across
 * frames, then the frames. Each frame names a parent frame or is a key frame. The reader records a
 * cursor at each frame's image data and skips past it, decoding pixels at once only for key frames
 * marked to be kept. The loader is marked ready only after every frame is stored, and any
 * exception aborts the parse.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Image;
import java.net.URL;

/**
 * Reads the spriteset out of the loader's buffer - the header, the item table and the frames -
 * while ZipLoader is still filling it.
 */
class SpritesetReader implements Runnable, Tokens {

    private SpriteLoader loader;
    private ChunkedBuffer source;
    private BufferCursor cursor;
    private URL base;          // sound files lie beside the document

    int delay;                 // milliseconds between two frames

    SpritesetReader(SpriteLoader l, URL soundBase) {
        loader = l;
        source = l.getSource();
        base = soundBase;
    }

    public void run() {
        try {
            cursor = new BufferCursor(source);
            // Field order in the stream: depth int, width and height shorts, delay int, item count
            // int, the items, frame count int, the frames.
            loader.setDepth(loader.readInt(cursor));
            loader.setFrameWidth(loader.readShort(cursor));
            loader.setFrameHeight(loader.readShort(cursor));
            delay = loader.readInt(cursor);
            loader.allocateItems(loader.readInt(cursor));
            for (int i = 0; i < loader.itemCount; i++)
                loader.setItem(i, readItem());
            int count = loader.readInt(cursor);
            loader.setFrameCount(count);
            for (int i = 0; i < count; i++)
                loader.setFrame(i, readFrame());
            loader.setReady(true);
        } catch (Exception e) {
            System.err.println("spriteset: " + e.toString());
        }
    }

    private boolean readBoolean() {
        return source.readByte(cursor) != 0;
    }

    private Color readColor() {
        // Color(int) takes the int as RGB, so its top byte is ignored and the colour is opaque.
        return new Color(loader.readInt(cursor));
    }

    /**
     * A short length, followed by one byte per character.
     */
    private String readString() {
        char[] chars = new char[loader.readShort(cursor)];
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) source.readByte(cursor);
        return new String(chars);
    }

    private Image readImage(int bw, int bh) {
        // Format byte 0, 1 or 2 selects the loader's ARGB, RLE or palette decoder for a bw by bh
        // image.
        int format = source.readByte(cursor);
        if (format == 0)
            return loader.createArgbImage(cursor, bw, bh);
        if (format == 1)
            return loader.createRleImage(cursor, bw, bh);
        if (format == 2)
            return loader.createPaletteImage(cursor, bw, bh);
        throw new IllegalStateException("unknown image format " + format);
    }

    private Sprite readItem() {
        byte token = (byte) source.readByte(cursor);
        int left = loader.readShort(cursor);
        int top = loader.readShort(cursor);
        int right = loader.readShort(cursor);
        int bottom = loader.readShort(cursor);
        // Bounds are inclusive: left 10 and right 19 give a width of 10.
        int bw = right - left + 1;
        int bh = bottom - top + 1;
        // Java evaluates arguments left to right, so the reads inside each constructor call
        // consume fields in the order written; reordering the arguments would change the stream
        // format.
        switch (token) {
            case photoSprite: return new PhotoSprite(left, top, right, bottom, readImage(bw, bh));
            case plainSprite: return new PlainSprite(left, top, right, bottom, readImage(bw, bh));
            case basicSprite: return new BasicSprite(left, top, right, bottom, readImage(bw, bh));
            case staticSprite: return new StaticSprite(left, top, right, bottom, readImage(bw, bh));
            case bouncingSprite: return new BouncingSprite(left, top, right, bottom,
                    (byte) source.readByte(cursor), readColor(), (byte) source.readByte(cursor));
            case invertingBouncer: return new InvertingBouncer(left, top, right, bottom,
                    (byte) source.readByte(cursor), readColor(), (byte) source.readByte(cursor));
            case actionSprite: return new ActionSprite(left, top, right, bottom, loader.readInt(cursor));
            case textSprite: return new TextSprite(left, top, right, bottom, readString());
            case animatedColorSprite: return new AnimatedColorSprite(left, top, right, bottom, (byte) source.readByte(cursor),
                    loader.readInt(cursor), loader.readInt(cursor), readColor(), readColor());
            case toggleSprite: return new ToggleSprite(left, top, right, bottom, readImage(bw, bh), loader.readInt(cursor));
            case frameSprite: return new FrameSprite(left, top, right, bottom, readImage(bw, bh), readBoolean(),
                    readImage(bw, bh), readImage(bw, bh), readImage(bw, bh), readImage(bw, bh));
            case animatedSprite: return new AnimatedSprite(left, top, right, bottom, readImage(bw, bh), readBoolean(),
                    readImage(bw, bh), readImage(bw, bh), readImage(bw, bh), readImage(bw, bh));
            case gridSprite: return new GridSprite(left, top, right, bottom, loader.readInt(cursor), loader.readInt(cursor));
            case indexedSprite: return new IndexedSprite(left, top, right, bottom, loader.readInt(cursor),
                    loader.readInt(cursor), (byte) source.readByte(cursor));
            case labelSprite: return new LabelSprite(left, top, right, bottom, loader.readInt(cursor), readBoolean(),
                    readString());
        }
        throw new IllegalStateException("unknown token " + token);
    }

    private ObjectLayer readFrame() throws Exception {
        // Frame layout: parent index int (-1 for a key frame), sound name, visible flag, x and y
        // shorts, then an int count of item indices.
        int parentIndex = loader.readInt(cursor);
        String name = readString();
        // An empty name means no sound; any other name is resolved relative to base.
        AudioClip sound = name.length() == 0 ? null : Applet.newAudioClip(new URL(base, name));
        boolean visible = readBoolean();
        int x = loader.readShort(cursor);
        int y = loader.readShort(cursor);
        int[] items = new int[loader.readInt(cursor)];
        for (int i = 0; i < items.length; i++)
            items[i] = loader.readInt(cursor);

        int depth = loader.getDepth();
        int bw = loader.getFrameWidth();
        int bh = loader.getFrameHeight();
        ObjectLayer parent = null;
        boolean keep = false;
        int[] pixels = null;
        // Only key frames carry the keep flag.
        if (parentIndex == -1)
            keep = readBoolean();
        else
            parent = loader.getFrame(parentIndex);
        // The copy marks where this frame's image data begins; the main cursor then moves past it
        // to the next frame.
        BufferCursor image = new BufferCursor(cursor);
        if (parent != null) {
            // skip the changes: blocks, single pixels, pixel pairs
            int size = depth == 24 ? 3 : 2;
            // Each block has 4 bytes of left and top, then width and height shorts and width *
            // height pixels; a 2-by-3 block at depth 24 spans 4 + 4 + 18 = 26 bytes.
            for (int n = loader.readInt(cursor); n > 0; n--) {
                cursor.advance(4);
                int w = loader.readShort(cursor);
                cursor.advance(w * loader.readShort(cursor) * size);
            }
            // Single pixels carry x and y shorts plus one pixel; pairs carry the same position
            // plus two pixels.
            cursor.advance(loader.readInt(cursor) * (4 + size));
            cursor.advance(loader.readInt(cursor) * (4 + 2 * size));
        } else if (depth == 24) {
            // A kept key frame is decoded now and held as pixels; otherwise it is only skipped,
            // and getImage decodes it later through its cursor.
            if (keep)
                pixels = loader.readArgbPixels(cursor, bw * bh);
            else
                loader.skipRgb24(cursor, bw, bh);
        } else if (depth == 16) {
            if (keep)
                pixels = loader.readRgb555Pixels(cursor, bw * bh);
            else
                loader.skipRgb16(cursor, bw, bh);
        } else if (keep) {
            pixels = loader.decodePaletteImage(cursor, bw, bh);
        } else {
            loader.skipPaletteImage(cursor, bw, bh);
        }

        // A frame changed from a parent gets cacheImage true, so getImage merges it onto the
        // parent; a frame with no items gets a null children list.
        ObjectLayer frame = new ObjectLayer(loader, parent, 0, 0, 0, sound, visible, x, y, 0, null, null,
                items.length, image, parent != null, pixels);
        for (int i = 0; i < items.length; i++)
            frame.addChild(loader.getItem(items[i]));
        // Action sprites can bind only after all of the frame's items have been added.
        frame.resolveBindings();
        return frame;
    }
}
