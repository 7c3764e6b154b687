/*
 * An RGB colour with a transparency T (0 opaque, 255 fully transparent). The four-argument
 * constructor takes the alpha (255 opaque) as SWT gives it and stores T = 255 - alpha, so
 * SwtUtil.toIbeeColor and toSwtColor round-trip. Colours compare by value.
 */
package net.prirorix.ibee.core.diagram;

import java.io.Serializable;

/**
 * Both colour tables and equality rely on the transparency value T, not on the alpha.
 */
public class Color implements Serializable {

   private static final long serialVersionUID = 1L;

   public static final Color BLACK = new Color(0, 0, 0);
   public static final Color WHITE = new Color(255, 255, 255);
   public static final Color RED = new Color(255, 0, 0);
   public static final Color GREEN = new Color(0, 255, 0);
   public static final Color BLUE = new Color(0, 0, 255);
   public static final Color GRAY = new Color(128, 128, 128);
   public static final Color YELLOW = new Color(255, 255, 0);
   public static final Color EMBLUE = new Color(0, 84, 159);
   public static final Color EMORANGE = new Color(243, 146, 0);

   private int r;
   private int g;
   private int b;
   private int t;

   public Color() {
   }

   public Color(int r, int g, int b) {
      // An alpha of 255 gives T = 0, so three-argument colours are opaque.
      this(r, g, b, 255);
   }

   public Color(int r, int g, int b, int alpha) {
      this.r = r;
      this.g = g;
      this.b = b;
      // For example, an alpha of 128 is stored as T = 127.
      this.t = 255 - alpha;
   }

   public int getR() {
      return r;
   }

   public int getG() {
      return g;
   }

   public int getB() {
      return b;
   }

   public int getT() {
      return t;
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof Color)) {
         return false;
      }
      Color c = (Color) obj;
      return r == c.r && g == c.g && b == c.b && t == c.t;
   }

   @Override
   public int hashCode() {
      // The four channels are packed base 256, so colours that are equal under equals always give
      // the same hash.
      return ((r * 256 + g) * 256 + b) * 256 + t;
   }

   @Override
   public String toString() {
      return "Color(" + r + "," + g + "," + b + ",t=" + t + ")";
   }
}
