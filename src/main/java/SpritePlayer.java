/*
 * Runs a spriteset inside a web page. init hands the loader and ZipLoader one shared buffer and
 * starts a SpritesetReader thread on it. A separate player thread, created by start, steps through
 * the loaded frames, plays their sounds and publishes the current frame in shown. paint draws that
 * frame and the mouse handlers query it, and stop ends the player thread by clearing the player
 * field.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

/**
 * The applet: streams the spriteset named by the "file" parameter and plays its frames.
 */
public class SpritePlayer extends Applet implements Runnable {

    SpriteLoader loader;
    private SpritesetReader reader;
    private Thread player;
    ObjectLayer shown;          // the frame on screen

    public void init() {
        try {
            // The same ChunkedBuffer goes to the loader and to ZipLoader, so the reader thread
            // parses bytes as they are stored.
            ChunkedBuffer buffer = new ChunkedBuffer();
            loader = new SpriteLoader(buffer);
            new ZipLoader(new URL(getDocumentBase(), getParameter("file")), buffer);
            reader = new SpritesetReader(loader, getDocumentBase());
            new Thread(reader).start();
        } catch (Exception e) {
            System.err.println("spriteset: " + e.toString());
        }
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // In AWT a right-button press carries META_MASK, so that press opens the info
                // dialog with a fresh InfoTexts whose fields are unset; other presses start the
                // ActionSprites under the pointer.
                if ((e.getModifiers() & InputEvent.META_MASK) != 0)
                    new InfoDialog(new InfoTexts(), SpritePlayer.this, new Frame(), "", false).setVisible(true);
                else if (shown != null) {
                    shown.notifyPress(e.getPoint());
                    repaint();
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (shown != null) {
                    shown.deactivateAll();
                    repaint();
                }
            }

            public void mouseClicked(MouseEvent e) {
                // The topmost TextSprite under the click supplies a link, resolved against the
                // document base.
                TextSprite link = shown == null ? null : shown.findAt(e.getPoint());
                if (link != null) {
                    try {
                        getAppletContext().showDocument(new URL(getDocumentBase(), link.text));
                    } catch (Exception ex) {
                        System.err.println("link: " + ex.toString());
                    }
                }
            }

            public void mouseMoved(MouseEvent e) {
                boolean hit = shown != null && shown.hitTest(e.getPoint());
                setCursor(Cursor.getPredefinedCursor(hit ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
            }
        };
        addMouseListener(mouse);
        // MouseAdapter also implements MouseMotionListener, so the one object serves mouseMoved
        // too.
        addMouseMotionListener(mouse);
    }

    public void start() {
        // Each start makes a new thread; run loops only while player still names it, so the thread
        // from an earlier start ends at its next check.
        player = new Thread(this);
        player.start();
    }

    public void stop() {
        // Clearing player ends run's loop after its current sleep.
        player = null;
        if (shown != null)
            shown.stopSound();
    }

    public void destroy() {
        loader.releaseFrames();
    }

    public void run() {
        // i wraps modulo the frame count, so with 3 frames it goes 0, 1, 2, 0 and on.
        for (int i = 0; player == Thread.currentThread(); i = (i + 1) % loader.getFrameCount()) {
            ObjectLayer frame = loader.getFrame(i);
            // A sound plays only when the frame differs from the one shown, so a single-frame set
            // does not restart its clip on every tick.
            if (frame != shown && frame.sound != null)
                frame.playSound();
            frame.updateAll();
            shown = frame;
            repaint();
            try {
                // reader.delay is the header's milliseconds per frame.
                Thread.sleep(reader.delay);
            } catch (InterruptedException e) {
            }
        }
    }

    public void paint(Graphics g) {
        // Reads shown once, since the player thread may replace it while painting.
        ObjectLayer frame = shown;
        if (frame == null)
            return;
        // The frame image goes first; children are drawn over it in list order, so later ones
        // cover earlier ones, and inactive ToggleSprites are skipped.
        if (frame.visible)
            g.drawImage(frame.getImage(), frame.position.x, frame.position.y, this);
        for (int i = 0; frame.children != null && i < frame.children.size(); i++) {
            Sprite sprite = (Sprite) frame.children.elementAt(i);
            if (sprite instanceof ToggleSprite && !((ToggleSprite) sprite).isActive())
                continue;
            if (sprite instanceof ImageSprite) {
                g.drawImage(((ImageSprite) sprite).getImage(), sprite.left, sprite.top, this);
            } else if (sprite instanceof PingPongSprite) {
                PingPongSprite box = (PingPongSprite) sprite;
                g.setColor(box.color);
                // Draws lineWidth nested outlines starting 3 * step inside the bounds: step 2 and
                // lineWidth 2 give insets 6 and 7.
                for (int j = 0; j < box.lineWidth; j++) {
                    int inset = 3 * box.step + j;
                    g.drawRect(box.left + inset, box.top + inset,
                            box.right - box.left - 2 * inset, box.bottom - box.top - 2 * inset);
                }
            } else if (sprite instanceof AnimatedColorSprite) {
                AnimatedColorSprite fill = (AnimatedColorSprite) sprite;
                Color from = fill.startColor;
                Color to = fill.endColor;
                // Each channel is interpolated in integer maths, multiplying before dividing; red
                // from 0 to 200 over 4 frames gives 0, 50, 100, 150, since frame never reaches
                // count.
                g.setColor(new Color(
                        from.getRed() + (to.getRed() - from.getRed()) * fill.frame / fill.count,
                        from.getGreen() + (to.getGreen() - from.getGreen()) * fill.frame / fill.count,
                        from.getBlue() + (to.getBlue() - from.getBlue()) * fill.frame / fill.count));
                // The +1 is there because the corners are inclusive.
                g.fillRect(fill.left, fill.top, fill.right - fill.left + 1, fill.bottom - fill.top + 1);
            }
        }
    }
}
