/*
 * Adds no behaviour of its own; it forwards the bounds, base image, looping flag and four frames
 * unchanged to MultiImageSprite.
 */
import java.awt.Image;

class AnimatedSprite extends MultiImageSprite {
   AnimatedSprite(int left, int top, int right, int bottom, Image image, boolean looping, Image firstFrame, Image secondFrame, Image thirdFrame, Image fourthFrame) {
      super(left, top, right, bottom, image, looping, firstFrame, secondFrame, thirdFrame, fourthFrame);
   }
}
