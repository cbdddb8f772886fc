/*
 * Builds ObjectLayer frames by hand from sprites added in argument order, with null and zero for
 * the other arguments. It checks how a frame routes presses, point lookups and update steps to its
 * children, and which sprite kinds its search methods pick out. It also follows the step sequences
 * of PingPongSprite and InvertingBouncer.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import org.junit.Test;

/**
 * Sprites on a frame (ObjectLayer), and the ping-pong steps of PingPongSprite.
 */
public class SpriteTest {
    private static ObjectLayer frame(Sprite... sprites) {
        ObjectLayer frame = new ObjectLayer(null, null, 0, 0, 0, null, true, 0, 0, 0, null, null,
                sprites.length + 1, null, false, null);
        for (Sprite sprite : sprites)
            frame.addChild(sprite);
        return frame;
    }

    @Test
    public void pressInsideAnActionSpriteActivatesTheToggleOfItsGroup() {
        ToggleSprite shown = new ToggleSprite(50, 50, 60, 60, null, 7);
        ToggleSprite other = new ToggleSprite(50, 50, 60, 60, null, 8);
        ObjectLayer frame = frame(shown, other, new ActionSprite(0, 0, 9, 9, 7));
        // Binds the ActionSprite, whose value is 7, to the ToggleSprite of group 7, leaving group
        // 8 inactive.
        frame.resolveBindings();

        // Rectangles are inclusive: 0,0-9,9 takes x 9 but not x 10.
        frame.notifyPress(new Point(10, 9));
        assertFalse(shown.isActive());
        frame.notifyPress(new Point(9, 9));
        assertTrue(shown.isActive());
        assertFalse(other.isActive());
        frame.deactivateAll();
        assertFalse(shown.isActive());
    }

    @Test
    public void findsATextSpriteByItsInclusiveRectangle() {
        TextSprite link = new TextSprite(10, 10, 20, 20, "page.html");
        ObjectLayer frame = frame(link, new ActionSprite(0, 0, 30, 30, 1));
        assertSame(link, frame.findAt(new Point(10, 10)));
        assertSame(link, frame.findAt(new Point(20, 20)));
        // (21,20) and (20,9) lie inside the ActionSprite but outside the text sprite, and both
        // miss. So findAt and hitTest here answer only for the TextSprite.
        assertNull(frame.findAt(new Point(21, 20)));
        assertTrue(frame.hitTest(new Point(20, 20)));
        assertFalse(frame.hitTest(new Point(20, 9)));

        ObjectLayer empty = new ObjectLayer(null, null, 0, 0, 0, null, true, 0, 0, 0, null, null, 0, null, false, null);
        assertNull(empty.findAt(new Point(10, 10)));
        assertFalse(empty.hitTest(new Point(10, 10)));
    }

    @Test
    public void updateAllStepsAnimationsAndInvertingBouncersOnly() {
        AnimatedColorSprite animation = new AnimatedColorSprite(0, 0, 9, 9, AnimatedColorSprite.kindA, 2, 100, Color.black, Color.white);
        InvertingBouncer inverting = new InvertingBouncer(0, 0, 40, 20, (byte) 1, Color.red, (byte) 0);
        BouncingSprite bouncing = new BouncingSprite(0, 0, 40, 20, (byte) 1, Color.red, (byte) 0);
        ObjectLayer frame = frame(animation, inverting, bouncing);

        // The AnimatedColorSprite with count 2 goes from 0 to 1 and wraps to 0 on the next call.
        // Of the two bouncers only the InvertingBouncer steps.
        assertTrue(frame.updateAll());
        assertEquals(1, animation.frame);
        assertEquals(1, inverting.step);
        assertEquals(0, bouncing.step);
        frame.updateAll();
        assertEquals(0, animation.frame);
        // A frame holding only a TextSprite has nothing to step, so updateAll gives false.
        assertFalse(frame(new TextSprite(0, 0, 1, 1, "")).updateAll());
    }

    @Test
    public void findsSpritesByKind() {
        BouncingSprite bouncing = new BouncingSprite(0, 0, 40, 20, (byte) 1, Color.red, (byte) 0);
        LabelSprite label = new LabelSprite(0, 0, 1, 1, 1, true, "label");
        FrameSprite once = new FrameSprite(0, 0, 1, 1, null, false, null, null, null, null);
        ObjectLayer frame = frame(new TextSprite(0, 0, 1, 1, ""), once, bouncing, label,
                new AnimatedColorSprite(0, 0, 1, 1, AnimatedColorSprite.kindB, 2, 1, Color.black, Color.white));
        assertSame(bouncing, frame.findHandler());
        assertTrue(frame.hasSpecialObject());
        assertSame(label, frame.findFirstInteractive());
        // The FrameSprite built with looping false does not count; the AnimatedSprite added with
        // true does.
        assertFalse(frame.hasLoopingSprite());
        frame.addChild(new AnimatedSprite(0, 0, 1, 1, null, true, null, null, null, null));
        assertTrue(frame.hasLoopingSprite());

        ObjectLayer plain = frame(once);
        assertNull(plain.findHandler());
        assertFalse(plain.hasSpecialObject());
        assertNull(plain.findFirstInteractive());
    }

    @Test
    public void pingPongStepsInWhileTheInsetFitsThenBackOutAndStops() {
        PingPongSprite sprite = new PingPongSprite(0, 0, 40, 20, (byte) 1, Color.red, (byte) 0);
        // The inset grows 1, 2, 3 and shrinks back to 0, each advance returning true; the next
        // advance returns false.
        for (int expected : new int[] {1, 2, 3, 2, 1, 0}) {
            assertTrue(sprite.advance());
            assertEquals(expected, sprite.step);
        }
        assertFalse(sprite.advance());

        InvertingBouncer inverting = new InvertingBouncer(0, 0, 40, 20, (byte) 1, Color.red, (byte) 0);
        // InvertingBouncer keeps returning true past the point where PingPongSprite stops, and its
        // eighth advance is back at step 1.
        for (int i = 0; i < 7; i++)
            assertTrue(inverting.advance());
        assertTrue(inverting.advance());
        assertEquals(1, inverting.step);
    }
}
