/*
 * Extends ImageSprite with a looping flag and four frame images, all fixed at construction; the
 * bounds and base image go to the superclass, and the getters only return what was stored.
 */
import java.awt.Image;

class MultiImageSprite extends ImageSprite {
   private Image firstFrame;
   private Image secondFrame;
   private Image thirdFrame;
   private Image fourthFrame;
   private boolean looping;

   /**
    * Frames are stored as given, so any of them may be null and callers of the getters must allow
    * for that.
    */
   MultiImageSprite(int left, int top, int right, int bottom, Image image, boolean looping, Image firstFrame, Image secondFrame, Image thirdFrame, Image fourthFrame) {
      super(left, top, right, bottom, image);
      this.looping = looping;
      this.firstFrame = firstFrame;
      this.secondFrame = secondFrame;
      this.thirdFrame = thirdFrame;
      this.fourthFrame = fourthFrame;
   }

   boolean isLooping() {
      return this.looping;
   }

   Image getFirstFrame() {
      return this.firstFrame;
   }

   Image getSecondFrame() {
      return this.secondFrame;
   }

   Image getThirdFrame() {
      return this.thirdFrame;
   }

   Image getFourthFrame() {
      return this.fourthFrame;
   }
}
