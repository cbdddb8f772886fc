/*
 * Represents one frame of a spriteset. A key frame owns full-frame pixels or decodes them from its
 * buffer cursor. A changed frame overlays its stored blocks, single pixels and pixel pairs onto a
 * copy of its parent's pixels. getImage builds the AWT image lazily and caches it, while
 * buildPixels recurses up the parent chain and then frees the parent's cached data. The frame's
 * sprites sit in a Vector, and the scanning methods run mouse presses, hit tests, animation steps
 * and action-to-toggle bindings over them; each scan reads the static ImageSprite.mode and walks
 * all children only while it is 0.
 */
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.util.Vector;

class ObjectLayer extends Component {

	SpriteLoader host;

	/**
	 * Frame whose pixels a changed frame is built on; null for a key frame.
	 */
	ObjectLayer parent;

	int originX;

	int originY;

	int layer;

	int depth;

	Point position;

	boolean visible;

	Vector shapes;

	/**
	 * Stays null when the constructor gets a capacity of 0, and addChild then drops every sprite.
	 */
	Vector children = null;

	/**
	 * Built once by getImage and reused; releaseImage clears it so it can be rebuilt.
	 */
	private Image image;

	AudioClip sound;

	/**
	 * Marks this frame's image data in the stream; buildPixels reads the overlay through a fresh
	 * copy of it each time.
	 */
	private BufferCursor source;

	/**
	 * True for frames built as changes on a parent: getImage merges them through buildPixels, and
	 * releaseImage frees only such frames.
	 */
	private boolean cacheImage;

	/**
	 * Full-frame ARGB pixels, row-major with the host's frame width as stride; null until kept at
	 * load time or merged by buildPixels.
	 */
	private int pixels[];

	public ObjectLayer(SpriteLoader host, ObjectLayer parent, int originX, int originY, int layer, AudioClip sound,
			boolean visible, int x, int y, int depth, Vector shapes, Image image, int childCapacity,
			BufferCursor source, boolean cacheImage, int pixels[]) {
		this.host = host;
		this.parent = parent;
		this.originX = originX;
		this.originY = originY;
		this.layer = layer;
		this.sound = sound;
		this.visible = visible;
		position = new Point(x, y);
		this.depth = depth;
		this.shapes = shapes;
		this.image = image;
		if (childCapacity > 0)
			children = new Vector(childCapacity);
		this.source = source;
		this.cacheImage = cacheImage;
		this.pixels = pixels;
	}

	protected void finalize() throws Throwable {
		host = null;
		parent = null;
		shapes = null;
		children = null;
		image = null;
		sound = null;
		source = null;
		pixels = null;
	}

	void addChild(Sprite child) {
		if (children != null) {
			children.addElement(child);
		}
	}

	/**
	 * Returns the first child that is a GridSprite, LabelSprite, StaticSprite or IndexedSprite, or
	 * null; with a nonzero mode it returns the first child of any type.
	 */
	Sprite findFirstInteractive() {
		int mode = ImageSprite.mode;
		if (children != null) {
			int index = 0;
			while (index < children.size()) {
				Sprite sprite = (Sprite) children.elementAt(index);
				if (mode != 0) {
					return sprite;
				}
				if (sprite instanceof GridSprite || sprite instanceof LabelSprite
						|| sprite instanceof StaticSprite || sprite instanceof IndexedSprite) {
					return sprite;
				}
				index++;
				if (mode != 0) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Reports whether any child is an AnimatedColorSprite.
	 */
	boolean hasSpecialObject() {
		int mode = ImageSprite.mode;
		if (children != null) {
			int index = 0;
			while (index < children.size()) {
				Sprite sprite = (Sprite) children.elementAt(index);
				if (mode == 0) {
					if (sprite instanceof AnimatedColorSprite) {
						return true;
					}
					index++;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first BouncingSprite child, or null if there is none; a nonzero mode gives null.
	 */
	BouncingSprite findHandler() {
		int mode = ImageSprite.mode;
		if (children != null) {
			int index = 0;
			do {
				if (index >= children.size()) {
					return null;
				}
				Sprite sprite = (Sprite) children.elementAt(index);
				if (mode == 0) {
					if (sprite instanceof BouncingSprite) {
						return (BouncingSprite) sprite;
					}
					index++;
				}
			} while (mode == 0);
		}
		return null;
	}

	/**
	 * Steps every AnimatedColorSprite and InvertingBouncer child by one frame and reports whether
	 * there was any; SpritePlayer.run calls it once per tick before repainting.
	 */
	boolean updateAll() {
		int mode = ImageSprite.mode;
		boolean updated = false;
		if (children != null) {
			int index = 0;
			do {
				if (index >= children.size()) {
					break;
				}
				Sprite sprite = (Sprite) children.elementAt(index);
				if (mode != 0) {
					return sprite instanceof AnimatedColorSprite;
				}
				if (sprite instanceof AnimatedColorSprite) {
					updated = true;
					((AnimatedColorSprite) sprite).nextFrame();
				} else if (sprite instanceof InvertingBouncer) {
					updated = true;
					((InvertingBouncer) sprite).advance();
				}
				index++;
			} while (mode == 0);
		}
		return updated;
	}

	/**
	 * Walks from the last child down because paint draws children in order, so the last one drawn
	 * is topmost and wins an overlap.
	 */
	TextSprite findAt(Point point) {
		int mode = ImageSprite.mode;
		if (mode == 0 && children == null) {
			return null;
		}
		int index = children.size() - 1;
		while (index >= 0) {
			Sprite sprite = (Sprite) children.elementAt(index);
			if (mode != 0) {
				break;
			}
			if (sprite instanceof TextSprite) {
				TextSprite textSprite = (TextSprite) sprite;
				// Corners are inclusive, hence the +1: left 10 and right 19 give a width of 10,
				// covering x 10 to 19.
				Rectangle rectangle = new Rectangle(textSprite.left, textSprite.top,
						(textSprite.right - textSprite.left) + 1,
						(textSprite.bottom - textSprite.top) + 1);
				if (rectangle.contains(point)) {
					return textSprite;
				}
			}
			index--;
		}
		return null;
	}

	/**
	 * The host holds one current clip shared by all frames, so any clip still playing is stopped
	 * before this frame's sound replaces it.
	 */
	public void playSound() {
		stopSound();
		if (sound != null) {
			host.setClip(sound);
			host.getClip().play();
		}
	}

	public void stopSound() {
		if (host.getClip() != null) {
			host.getClip().stop();
			host.setClip(null);
		}
	}

	Image getImage() {
		int mode = ImageSprite.mode;
		// Builds the image only on the first call; later calls return the cached one until
		// releaseImage clears it.
		if (mode == 0 && image == null) {
			// 24 and 16 select direct-colour formats; anything else is palette based
			if (host.getDepth() == 24) {
				// A frame whose pixels are in memory is wrapped directly, with the frame width as
				// scan size.
				if (pixels != null) {
					image = createImage(new MemoryImageSource(host.getFrameWidth(), host.getFrameHeight(),
							ColorModel.getRGBdefault(), pixels, 0, host.getFrameWidth()));
				} else if (cacheImage) {
					int[] built = buildPixels();
					image = createImage(new MemoryImageSource(host.getFrameWidth(), host.getFrameHeight(),
							ColorModel.getRGBdefault(), built, 0, host.getFrameWidth()));
				} else {
					// A key frame not kept in memory is decoded straight from its stream cursor.
					image = host.createRgbImage(source, host.getFrameWidth(), host.getFrameHeight());
				}
			} else if (host.getDepth() == 16) {
				if (pixels != null) {
					image = createImage(new MemoryImageSource(host.getFrameWidth(), host.getFrameHeight(),
							ColorModel.getRGBdefault(), pixels, 0, host.getFrameWidth()));
				} else if (cacheImage) {
					int[] built = buildPixels();
					image = createImage(new MemoryImageSource(host.getFrameWidth(), host.getFrameHeight(),
							ColorModel.getRGBdefault(), built, 0, host.getFrameWidth()));
				} else {
					image = host.createRgb555Image(source, host.getFrameWidth(), host.getFrameHeight());
				}
			} else {
				image = host.createPaletteImage(source, host.getFrameWidth(), host.getFrameHeight());
			}
		}
		return image;
	}

	int[] buildPixels() {
		int mode = ImageSprite.mode;
		int[] pixelArray = pixels;
		if (mode == 0) {
			if (pixels == null) {
				// Overlay this layer's rectangles, single pixels and pixel pairs onto the parent's pixels
				int[] merged = parent.buildPixels();
				// A fresh cursor leaves source at the start of the overlay, so it can be read
				// again after a release.
				BufferCursor bufferCursor = new BufferCursor(source);
				int blockCount = host.readInt(bufferCursor);
				for (int block = 0; block < blockCount; block++) {
					int left = host.readShort(bufferCursor);
					int top = host.readShort(bufferCursor);
					int width = host.readShort(bufferCursor);
					int height = host.readShort(bufferCursor);
					int[] blockPixels;
					if (host.getDepth() == 24) {
						blockPixels = host.readArgbPixels(bufferCursor, width * height);
					} else {
						blockPixels = host.readRgb555Pixels(bufferCursor, width * height);
					}
					int sourceOffset = 0;
					int stride = host.getFrameWidth();
					// Blocks are copied row by row into the frame-wide array: a block at left 0,
					// top 0, 1 wide and 2 high lands at offsets 0 and stride.
					int targetOffset = top * stride + left;
					for (int row = 0; row < height; row++) {
						System.arraycopy(blockPixels, sourceOffset, merged, targetOffset, width);
						sourceOffset += width;
						targetOffset += stride;
					}
				}
				int singleCount = host.readInt(bufferCursor);
				for (int single = 0; single < singleCount; single++) {
					int x = host.readShort(bufferCursor);
					int y = host.readShort(bufferCursor);
					int[] singlePixel;
					if (host.getDepth() == 24) {
						singlePixel = host.readArgbPixels(bufferCursor, 1);
					} else {
						singlePixel = host.readRgb555Pixels(bufferCursor, 1);
					}
					// A single pixel at (1, 0) in a 3-wide frame goes to offset 0 * 3 + 1 = 1; a
					// pair fills offset y * width + x and the next one to its right.
					System.arraycopy(singlePixel, 0, merged, y * host.getFrameWidth() + x, 1);
				}
				int pairCount = host.readInt(bufferCursor);
				for (int pair = 0; pair < pairCount; pair++) {
					int x = host.readShort(bufferCursor);
					int y = host.readShort(bufferCursor);
					int[] pairPixels;
					if (host.getDepth() == 24) {
						pairPixels = host.readArgbPixels(bufferCursor, 2);
					} else {
						pairPixels = host.readRgb555Pixels(bufferCursor, 2);
					}
					System.arraycopy(pairPixels, 0, merged, y * host.getFrameWidth() + x, 2);
				}
				// The merged array is cached here, and the parent's image and pixels are released,
				// which takes effect only if the parent is itself a changed frame; key frames keep
				// theirs.
				pixels = merged;
				parent.releaseImage();
				return merged;
			}
			// A frame that already holds pixels hands out a copy, so a child's overlay cannot
			// alter them.
			pixelArray = new int[pixels.length];
		}
		System.arraycopy(pixels, 0, pixelArray, 0, pixels.length);
		return pixelArray;
	}

	/**
	 * Frees data only for changed frames, which buildPixels can rebuild from their parent, then
	 * asks the runtime to finalize and collect.
	 */
	void releaseImage() {
		if (cacheImage) {
			image = null;
			pixels = null;
			Runtime.getRuntime().runFinalization();
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * Reports whether any child is a MultiImageSprite whose isLooping is true.
	 */
	boolean hasLoopingSprite() {
		int mode = ImageSprite.mode;
		if (mode == 0 && children == null) {
			return false;
		}
		int index = children.size() - 1;
		while (index >= 0) {
			Sprite sprite = (Sprite) children.elementAt(index);
			if (mode != 0) {
				break;
			}
			if (sprite instanceof MultiImageSprite) {
				if (((MultiImageSprite) sprite).isLooping()) {
					return true;
				}
			}
			index--;
		}
		return false;
	}

	/**
	 * Links each ActionSprite to every ToggleSprite whose groupId equals its value, calling
	 * setHandler once per match. Both walks run from the last child down, so among duplicates the
	 * earliest-added toggle is passed last. SpritesetReader calls this once, after adding a
	 * frame's sprites.
	 */
	void resolveBindings() {
		int mode = ImageSprite.mode;
		if (mode == 0 && children == null) {
			return;
		}
		int index = children.size() - 1;
		while (index >= 0) {
			Sprite sprite = (Sprite) children.elementAt(index);
			if (mode != 0) {
				break;
			}
			if (sprite instanceof ActionSprite) {
				ActionSprite actionSprite = (ActionSprite) sprite;
				int value = actionSprite.value;
				for (int other = children.size() - 1; other >= 0; other--) {
					Sprite candidate = (Sprite) children.elementAt(other);
					if (candidate instanceof ToggleSprite && ((ToggleSprite) candidate).groupId == value) {
						actionSprite.setHandler((ToggleSprite) candidate);
					}
				}
			}
			index--;
		}
	}

	/**
	 * Called on mouse release to switch every ToggleSprite of the frame off.
	 */
	void deactivateAll() {
		int mode = ImageSprite.mode;
		if (mode == 0 && children == null) {
			return;
		}
		int index = children.size() - 1;
		while (index >= 0) {
			Sprite sprite = (Sprite) children.elementAt(index);
			if (mode != 0) {
				break;
			}
			if (sprite instanceof ToggleSprite) {
				((ToggleSprite) sprite).deactivate();
			}
			index--;
		}
	}

	/**
	 * Starts every ActionSprite whose inclusive rectangle contains the point, not only the
	 * topmost, so overlapping actions all fire.
	 */
	void notifyPress(Point point) {
		int mode = ImageSprite.mode;
		if (mode == 0 && children == null) {
			return;
		}
		int index = children.size() - 1;
		while (index >= 0) {
			Sprite sprite = (Sprite) children.elementAt(index);
			if (mode != 0) {
				break;
			}
			if (sprite instanceof ActionSprite) {
				ActionSprite actionSprite = (ActionSprite) sprite;
				if (point.x >= actionSprite.left && point.x <= actionSprite.right
						&& point.y >= actionSprite.top && point.y <= actionSprite.bottom) {
					actionSprite.start();
				}
			}
			index--;
		}
	}

	/**
	 * True when the point lies in any TextSprite's inclusive rectangle; SpritePlayer uses it to
	 * choose a hand cursor.
	 */
	boolean hitTest(Point point) {
		int mode = ImageSprite.mode;
		if (mode == 0 && children == null) {
			return false;
		}
		int index = children.size() - 1;
		while (index >= 0) {
			Sprite sprite = (Sprite) children.elementAt(index);
			if (mode != 0) {
				break;
			}
			if (sprite instanceof TextSprite) {
				TextSprite textSprite = (TextSprite) sprite;
				if (point.x >= textSprite.left && point.x <= textSprite.right
						&& point.y >= textSprite.top && point.y <= textSprite.bottom) {
					return true;
				}
			}
			index--;
		}
		return false;
	}
}
