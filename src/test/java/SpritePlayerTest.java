/*
 * Runs SpritePlayer in an AppletHost window on the spriteset built by SpritesetReaderTest and
 * waits for playback to cycle through the frames. It then stops playback and drives mouse events
 * and painting on the second frame. The checks cover the toggled sprite's pixel, the hand cursor
 * over the link and the showDocument line the host prints.
 */
import static org.junit.Assert.*;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import org.junit.Test;

/**
 * SpritePlayer in its host, on a spriteset zipped by the test. Opens a window: needs a display.
 */
public class SpritePlayerTest {
    private static void mouse(SpritePlayer player, int id, int x, int y) {
        player.dispatchEvent(new MouseEvent(player, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Samples (0,0), inside the 2x2 frame image, and (1,2), just below it where the toggle's 1x1
     * image is drawn.
     */
    private static int[] paint(SpritePlayer player) {
        BufferedImage screen = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        player.paint(screen.getGraphics());
        return new int[] {screen.getRGB(0, 0), screen.getRGB(1, 2)};
    }

    @Test(timeout = 30000)
    public void playsFramesAndAnswersTheMouse() throws Exception {
        File zip = SpritesetReaderTest.spriteset().zip();
        SpritePlayer player = new SpritePlayer();
        AppletHost host = new AppletHost(player,
                new String[] {"SpritePlayer", "width=60", "height=40", "file=" + zip.getAbsolutePath()});
        PrintStream out = System.out;
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        try {
            // Seeing frame 0, then 1, then 0 again shows playback wrapping after the last of the
            // two frames.
            for (int i : new int[] {0, 1, 0})
                while (player.shown != player.loader.getFrame(i))
                    Thread.sleep(5);
            player.stop();
            Thread.sleep(200);
            player.shown = player.loader.getFrame(1);

            ToggleSprite toggle = (ToggleSprite) player.loader.getItem(9);
            mouse(player, MouseEvent.MOUSE_PRESSED, 15, 15);
            assertTrue(toggle.isActive());
            // The press at 15,15 falls inside the ActionSprite at 10,10-19,19 of group 5, so the
            // toggle's blue-5 image shows at (1,2). After release that pixel is the black
            // background.
            assertArrayEquals(new int[] {0xFF090909, 0xFF000005}, paint(player));
            mouse(player, MouseEvent.MOUSE_RELEASED, 15, 15);
            assertFalse(toggle.isActive());
            assertArrayEquals(new int[] {0xFF090909, 0xFF000000}, paint(player));

            mouse(player, MouseEvent.MOUSE_MOVED, 35, 15);
            assertEquals(Cursor.HAND_CURSOR, player.getCursor().getType());
            System.setOut(new PrintStream(said, true));
            mouse(player, MouseEvent.MOUSE_CLICKED, 35, 15);
        } finally {
            System.setOut(out);
            host.dispose();
        }
        // page.html resolves against the current folder, which AppletHost uses as its document
        // base.
        URL page = new URL(new File(".").getCanonicalFile().toURI().toURL(), "page.html");
        assertEquals("showDocument " + page, said.toString().trim());
    }
}
