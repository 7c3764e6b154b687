/*
 * A drawable shape made of an ordered list of primitives, plus optional colors and a preferred
 * ratio. Subclasses such as Rect, Circle and Image add their primitives in the constructor.
 */
package net.prirorix.ibee.core.diagram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.diagram.primitives.Primitive;

public class Symbol implements Serializable {

   private static final long serialVersionUID = 1L;
   private double ratio = 1;
   private List<Primitive> primitives;
   /**
    * Colors start as null until they are set on the symbol.
    */
   private Color foreColor=null;
   private Color backColor=null;

   public Symbol() {
      primitives = new ArrayList<>();
   }

   public void setForeColor(Color c) {
      foreColor = c;
   }

   public Color getForeColor() {
      return foreColor;
   }

   public void setBackColor(Color c) {
      backColor = c;
   }

   public Color getBackColor() {
      return backColor;
   }

   public void addPrimitive(Primitive p) {
      primitives.add(p);
   }

   /**
    * Returns the live list, so callers can add to it or reorder it directly.
    */
   public List<Primitive> getPrimitives() {
      return primitives;
   }

   public void setPreferredRatio(double ratio) {
      this.ratio = ratio;
   }

   public double getPreferredRatio() {
      return ratio;
   }
}
