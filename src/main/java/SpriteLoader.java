import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

// spriteset/frame loader
class SpriteLoader extends Component
{
   // frameCount of -1 means not ready (reading thread is blocked)
   int frameCount = -1;
   // ready is not checked by for ex getFrame -- we assume the database is good
   // for example, we dont check if frames is the right size
   private boolean ready;
   private AudioClip clip = null;
   int itemCount;
   ChunkedBuffer source;
   ObjectLayer frames[];
   Sprite items[];

   public static int lastFrame = 50000;
   
   private int depth;
   private int frameWidth;
   private int frameHeight;

   SpriteLoader( ChunkedBuffer s ){
     super();
     source = s;
   }

   protected void finalize() throws Throwable {
     source = null;
   }

   public void releaseFrames(){
      if (frames != null){
        for(int i=0;i<frameCount;i++){
          frames[i] = null;
        }
        frames = null;
      }
   }   

   public AudioClip getClip() { return clip; } 
   public void setClip(AudioClip c) {
        clip = c;
   } 
   public int getDepth() { return depth; } 
   public void setDepth(int i) { depth = i; } 
   public int getFrameWidth() { return frameWidth; } 
   public void setFrameWidth(int i) { frameWidth = i; } 
   public int getFrameHeight() { return frameHeight; } 
   public void setFrameHeight(int i) { frameHeight = i; } 

   public void allocateItems(int n){
      itemCount = n;
      items = new Sprite[n];
   }
   /**
    * Allocates a fresh array, so frames set before this call are dropped. notifyAll wakes getFrame
    * callers waiting for frameCount to leave -1.
    */
   public synchronized void setFrameCount(int n){
      frameCount = n;
      frames = new ObjectLayer[n];
      notifyAll();
   }
   public int getFrameCount(){
      return frameCount;
   }
   public void setReady(boolean b){
      ready = b;
   }
   public boolean  getReady(){ 
      return ready;
   }
   public void setItem(int i,Sprite item){
      items[i] = item;
   }
   public Sprite getItem(int i){
      return items[i];
   }
   synchronized void setFrame(int i,ObjectLayer o){
      frames[i] = o;
      notifyAll();
   }   

   /**
    * Blocks until setFrameCount has run and then until slot i is filled by setFrame. Interrupts
    * are swallowed, so the wait resumes until the frame arrives.
    */
   synchronized ObjectLayer getFrame(int i){
      while (frameCount == -1) {
        try{
            wait();
        }
        catch (InterruptedException e) {}
      }
      // Any other index must lie in 0..frameCount-1. Asking for frame 50000 itself is impossible
      // while lastFrame keeps that value.
      if (i == lastFrame){
        // this is just a little utility so that we dont have
        // to have "frameCount - 1" everywhere
        i = (frameCount - 1);
      }
      while(frames[i] == null){
        try{
            wait();
        }
        catch (InterruptedException e) {}
      }
      return frames[i];
   }   
   // index of the given frame in the frames array, or -1
   synchronized int indexOfFrame(ObjectLayer ol){
      for(int i=0;i<frameCount;i++){
        if (frames[i] == ol)
           return i;
      }
      return -1; 
   }
   /**
    * Four bytes, least significant first: 0x10 0x27 0x00 0x00 gives 10000.
    */
   int readInt( BufferCursor ci ){
      return ( 0 |
      source.readByte(ci)          |
      source.readByte(ci) << 8     |
      source.readByte(ci) << 16    |
      source.readByte(ci) << 24 );
   }
   int readShort( BufferCursor ci ){
      return ( 0 |
      source.readByte(ci)          |
      source.readByte(ci) << 8);
   }
   // number of pixels in a bw x bh image, rejecting negative or overflowing sizes
   private static int pixelCount( int bw, int bh ){
      // The multiply is done in long so that 50000 x 50000 = 2.5e9 is rejected rather than
      // wrapping to a negative int.
      long n = (long) bw * bh;
      if (bw < 0 || bh < 0 || n > Integer.MAX_VALUE)
         throw new IllegalArgumentException("bad image size " + bw + "x" + bh);
      return (int) n;
   }

   Image createRgb555Image( BufferCursor ci,int bw, int bh ){
      int count = pixelCount( bw, bh );
      int b;
      int rgb16pixels[] = new int[ count ];
      for(int i=0;i < count ; i++ ){
        b = source.readByte(ci);
        b |= ( source.readByte(ci) << 8);
        // Five bits per channel, shifted up by three: 0x7FFF gives 0xFFF8F8F8. The low three bits
        // of each channel stay zero, and bit 15 is ignored.
        rgb16pixels[ i ] = 
           0xFF000000 | 
           (b >> 10 & 31) << 3 << 16 |
           (b >> 5 & 31) << 3 << 8 |
           (b & 31) << 3 ;
      }
      return createImage(
        new MemoryImageSource( bw, bh,
          ColorModel.getRGBdefault(), rgb16pixels, 
          0, bw ));
   }

   // assuming RGB values
   Image createPaletteImage( BufferCursor ci,int bw, int bh ){
      int r,g,b;
      int paletteCount = readInt( ci );

      // indices are single bytes, so only 256 entries can be addressed
      int palette[] = new int[ 256 ];
      // fill the palette
      for(int i=0;i < paletteCount ; i++ ){
        r = source.readByte(ci);
        g = source.readByte(ci);
        b = source.readByte(ci);
        // Entries past 256 are still read so the stream stays aligned. Entries never filled stay
        // 0, which is fully transparent.
        if (i < palette.length)
          palette[ i ] = 0xFF000000 | ( r <<16 ) | ( g << 8 ) | ( b );
      }

      int count = pixelCount( bw, bh );
      int pixels[] = new int[ count ];
      for(int i=0;i < count ; i++ ){
        // each index is translated into a palette color
        pixels[i] = palette[ source.readByte(ci) & 0xFF ];
      }
      return
      createImage(
        new MemoryImageSource( bw, bh,
          ColorModel.getRGBdefault(), pixels, 
          0, bw ));
   }

   // assuming RGB values
   Image createRgbImage( BufferCursor ci,int bw, int bh ){
      int r,g,b;
      int count = pixelCount( bw, bh );
      int pixels[] = new int[ count ];
      for(int i=0;i < count ; i++ ){
        r = source.readByte(ci);
        g = source.readByte(ci);
        b = source.readByte(ci);
        // The first byte of each triple goes to the low byte, which the default model reads as
        // blue.
        pixels[ i ] = 0xFF000000 | ( b <<16 ) | ( g << 8 ) | ( r );
      }
      return 
        createImage(
          new MemoryImageSource( bw, bh,
            ColorModel.getRGBdefault(), pixels, 0, bw ));
   }

   Image createArgbImage( BufferCursor ci,int bw, int bh ){  
      int r,g,b,a;
      int count = pixelCount( bw, bh );
      int pixels[] = new int[ count ];
      for(int i=0;i < count ; i++ ){
        a = source.readByte(ci);
        r = source.readByte(ci);
        g = source.readByte(ci);
        b = source.readByte(ci);
        // The alpha byte comes first; the color bytes are packed the same way as in
        // createRgbImage.
        pixels[ i ] = ( a << 24 ) | ( b << 16 ) | ( g << 8 ) | r;
      }
      return 
          createImage(
            new MemoryImageSource( bw, bh,
              ColorModel.getRGBdefault(), pixels, 0, bw ));
   }   

   // an alpha byte of 255 is followed by a new color,
   // any other alpha reuses the last color
   Image createRleImage( BufferCursor ci,int bw, int bh ){
      int count = pixelCount( bw, bh );
      int rgbpixels[] = new int[ count ];
      int r = 0;
      int g = 0;
      int b = 0;
      int a = 0;
      // Color starts at 0, so pixels before the first alpha of 255 are black with their own alpha.
      for(int i=0;i < count ; i++ ){
        a = source.readByte(ci);
        if ( a == 255 ){
           r = source.readByte(ci);
           g = source.readByte(ci);
           b = source.readByte(ci);
        }   
        rgbpixels[ i ] = ( a << 24 ) | ( b << 16 ) | ( g << 8 ) | r;
      }
      return 
        createImage(
          new MemoryImageSource( bw, bh,
            ColorModel.getRGBdefault(), rgbpixels, 0, bw ));
   }
   /**
    * Each skip must consume exactly the bytes its create method reads: a 10x10 image is 300 bytes
    * here and 200 in skipRgb16.
    */
   public void skipRgb24( BufferCursor ci,int bw, int bh ){
      ci.advance(bw*bh*3);
   }
   public void skipRgb16( BufferCursor ci,int bw, int bh ){
      ci.advance(bw*bh*2);
   }
   public void skipPaletteImage( BufferCursor ci,int bw, int bh ){
      // skip the palette
      ci.advance(readInt( ci )*3);
      ci.advance(bw*bh);
   }
   int []  decodePaletteImage( BufferCursor ci,int bw, int bh ){
      int r,g,bl;
      int paletteCount = readInt( ci );
      // indices are single bytes, so only 256 entries can be addressed
      int palette[] = new int[ 256 ];
      // fill the palette
      for(int i=0;i < paletteCount ; i++ ){
        r = source.readByte(ci);
        g = source.readByte(ci);
        bl = source.readByte(ci);
        if (i < palette.length)
          palette[ i ] = 0xFF000000 | ( r <<16 ) | ( g << 8 ) | bl;
      }
      int count = pixelCount( bw, bh );
      int pixels[] = new int[ count ];
      for(int i=0;i < count ; i++ ){
        // each index is translated into a palette color
        pixels[i] = palette[ source.readByte(ci) & 0xFF ];
      }
      return pixels;
   }

   public ChunkedBuffer getSource(){
     return source;
   }

   int [] readArgbPixels(BufferCursor ci,int count){
      int r,g,b;
      int pixels[] = new int[ count ];
      for(int i=0;i < count ; i++ ){
        r = source.readByte(ci);
        g = source.readByte(ci);
        b = source.readByte(ci);
        // Three bytes per pixel, and alpha is always opaque.
        pixels[ i ] = 0xFF000000 | ( b << 16 ) | ( g << 8 ) | r;
      }
      return pixels;
   }
   int [] readRgb555Pixels(BufferCursor ci,int count){
      int b,r,g,bl;
      int pixels[] = new int[ count ];
      for(int i=0;i < count ; i++ ){
        b = source.readByte(ci);
        b |= ( source.readByte(ci) << 8);
        r = ((b >> 10) & 31) << 3;
        g = ( (b >> 5) & 31) << 3;
        bl = (b & 31) << 3;
        pixels[ i ] = 
          0xFF000000 | ( r <<16 ) | ( g << 8 ) | bl;
      }
      return pixels;
   }
}
