/*
 * A symbol of one rectangle primitive, kept in a field so that setLineWidth can reach it.
 */
package net.prirorix.ibee.core.diagram;

import java.io.Serializable;

import jsinterop.annotations.JsType;

import net.prirorix.ibee.core.diagram.primitives.PRect;

@JsType(namespace="ui")
public class Rect extends Symbol implements Serializable {

   /**
    * This field is initialized before the constructor body runs, so it already exists when it is
    * added.
    */
   PRect pRect = new PRect(0,0,1,1);

   private static final long serialVersionUID = 1L;

   public Rect() {
      super.addPrimitive(pRect);
   }

   public void setLineWidth(int lineWidth) {
      pRect.setLineWidth(lineWidth);
   }
}
