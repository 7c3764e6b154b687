/*
 * A symbol made of a single circle primitive, kept in a field so its line width can be changed
 * after construction.
 */
package net.prirorix.ibee.core.diagram;

import java.io.Serializable;

import net.prirorix.ibee.core.diagram.primitives.PCircle;

public class Circle extends Symbol implements Serializable {
   private static final long serialVersionUID = 1L;
   PCircle pCircle;

   public Circle() {
      pCircle = new PCircle(0.5,0.5,0.5);
      super.addPrimitive(pCircle);
   }

   public void setLineWidth(int lineWidth) {
      pCircle.setLineWidth(lineWidth);
   }
}
