/*
 * A placed diagram node with its own position and size fields, an optional symbol to draw, and
 * named commands looked up by action string. getSize builds a new Frame from the fields on each
 * call, and clone makes a shallow copy.
 */
package net.prirorix.ibee.core.diagram;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import jsinterop.annotations.JsType;

import net.prirorix.ibee.core.command.ICommand;
import net.prirorix.ibee.util.math.Frame;

@JsType(namespace="ui")
public class Node extends DElement implements Serializable {

   private static final long serialVersionUID = 1L;
   private Symbol symbol;
   private double x;
   private double y;
   private double w;
   private double h;
   private Map<String, ICommand> actions = null;

   public Node() {

   }

   public void setSymbol(Symbol s) {
      symbol = s;
   }

   public Symbol getSymbol() {
      return symbol;
   }

   public void setX(double x) {
      this.x = x;
   }

   @Override
   public double getX() {
      return x;
   }

   public void setY(double y) {
      this.y = y;
   }

   @Override
   public double getY() {
      return y;
   }

   public void setWidth(double w) {
      this.w = w;
   }

   @Override
   public double getWidth() {
      return w;
   }

   public void setHeight(double h) {
      this.h = h;
   }

   @Override
   public double getHeight() {
      return h;
   }

   @Override
   public Frame getSize() {
      return new Frame(x,y,w,h);
   }

   /**
    * Bounds are exclusive, so with x 10 and width 20, points at 10 and 30 fall outside and 15
    * falls inside.
    */
   public boolean containsPoint(double x, double y) {
      if ((x > getX() && x < (getX() + getWidth()))
            && (y > getY() && y < (getY() + getHeight()))) {
         return true;
      }
      return false;
   }

   /**
    * The action map is created on first use, and getAction returns null until then.
    */
   public void setAction(String action, ICommand cmd) {
      if (actions == null) {
         actions = new HashMap<>();
      }
      actions.put(action, cmd);
   }

   public ICommand getAction(String action) {
      if (actions == null) {
         return null;
      }
      return actions.get(action);
   }

   @Override
	public Node clone() {
		// Copies the colors, geometry, screen offsets and positioning, and shares the symbol and
		// element, but does not copy actions, data, handlers or anti-scale flags.
		Node clone = new Node();
		clone.setBackColor(backColor);
		clone.setForeColor(foreColor);
		clone.setSymbol(symbol);
		clone.setX(getX());
		clone.setY(getY());
		clone.setWidth(getWidth());
		clone.setHeight(getHeight());
		clone.setElement(getElement());
		clone.setDeltaScreenX(getDeltaScreenX());
		clone.setDeltaScreenY(getDeltaScreenY());
		clone.setPositioning(getPositioning());
		return clone;		
	}
}
