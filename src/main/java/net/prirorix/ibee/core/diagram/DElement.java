/*
 * Base for diagram elements, holding the model object an element shows, lazily created DiagramData
 * for extra values, event handlers keyed by event class, colors and screen placement settings.
 * Subclasses supply getSize, and every frame-derived getter, such as getX, getCenter or
 * getSouthEast, reads from that frame, so each call asks getSize afresh.
 */
package net.prirorix.ibee.core.diagram;

import java.util.HashMap;
import java.util.Map;

import net.prirorix.ibee.core.app.Event;
import net.prirorix.ibee.core.app.IEventHandler;
import net.prirorix.ibee.util.math.Frame;
import net.prirorix.ibee.util.math.Point2D;
import net.prirorix.ibee.util.misc.ClassUtil;

abstract public class DElement {

   protected Object element;

   public interface EventHandler {

      public void handle(Event evt);
   }

   private DiagramData data;
   /**
    * Lookup is by exact event class, so a handler registered for a base event type is not found
    * for a subclass event.
    */
   protected Map<Class<?>, IEventHandler<?>> eventHandler = new HashMap<>();

   public <T extends Event> void setHandler(IEventHandler<T> handler,
         Class<T> clazz) {
	   eventHandler.put(clazz, handler);
   }
   
   public <T extends Event> IEventHandler<T> getEventHandler(Class<T> clazz) {
      // This is an unchecked cast, and setHandler's signature keeps each stored handler's type in
      // line with its key.
      return (IEventHandler<T>) eventHandler.get(clazz);
   }
   
   public abstract Frame getSize();

   public enum Positioning {
	   Absolute,
	   Relative,
	   Viewer;
   }
   

   protected boolean antiScaleX = false;
   protected boolean antiScaleY = false;

   /**
    * Screen offsets default to zero and are copied by Node.clone.
    */
   protected double deltaScreenX = 0;
   protected double deltaScreenY = 0;

   /**
    * Element colors default to black on white, whereas Symbol colors start as null.
    */
   protected Color foreColor = Color.BLACK;
   protected Color backColor = Color.WHITE;
   
   // Positioning mode of this element; absolute by default.
   protected Positioning positioning = Positioning.Absolute;

   public Object getElement() {
      return element;
   }

   public <T> T getElement(Class<T> clazz) {
      if (element == null) {
         return null;
      }
      // Returns the element typed as clazz when ClassUtil.inherits accepts its class, and
      // otherwise null, which includes the case where no element is set.
      if (ClassUtil.inherits(element.getClass(), clazz)) {
         return (T) element;
      }
      return null;
   }

   public void setElement(Object element) {
      this.element = element;
   }

   public DiagramData getData() {
      return getData(false);
   }

   /**
    * With create false this may return null, and the setData helpers pass true so that every write
    * has a store.
    */
   public DiagramData getData(boolean create) {
      if (data == null && create) {
         data = new DiagramData();
      }
      return data;
   }

   public void setData(DiagramData data) {
      this.data = data;
   }

   /**
    * The read helpers never create the store, so they return null until something has been
    * written.
    */
   public Object getData(String key) {
      return data != null ? data.getValue(key) : null;
   }

   public <T> T getData(Class<T> clazz) {
      return data != null ? data.getValue(clazz) : null;
   }
   
   public void setData(String key, Object value) {
      getData(true).setValue(key, value);
   }

   public <K,V extends K> void setData(Class<K> clazz, V value) {
      getData(true).setValue(clazz, value);
   }

   public boolean doAntiScaleX() {
      return antiScaleX;
   }

   public boolean doAntiScaleY() {
      return antiScaleY;
   }

   public void doAntiScaleX(boolean value) {
      antiScaleX = value;
   }

   public void doAntiScaleY(boolean value) {
      antiScaleY = value;
   }

   public Positioning getPositioning() {
      return positioning;
   }

   public void setPositioning(Positioning positioning) {
      this.positioning = positioning;
   }

   public void setDeltaScreenX(double x) {
      deltaScreenX = x;
   }

   public void setDeltaScreenY(double y) {
      deltaScreenY = y;
   }

   public double getDeltaScreenX() {
      return deltaScreenX;
   }

   public double getDeltaScreenY() {
      return deltaScreenY;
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

   /**
    * getFrame is simply another name for getSize.
    */
   public Frame getFrame() {
	   return getSize();
   }

   public double getHeight() {
	   return getSize().getHeight();
   }
   
   public double getWidth() {
	   return getSize().getWidth();
   }
   
   /**
    * Node overrides these four to read its fields directly, while the remaining getters still go
    * through getSize.
    */
   public double getX() {
	   return getSize().getX();
   }

   public double getY() {
	   return getSize().getY();
   }

   public Point2D getCenter() {
	   return getSize().getCenter();
   }

   public Point2D getNorth() {
	   return getSize().getNorth();
   }

   public Point2D getSouth() {
	   return getSize().getSouth();
   }

   public Point2D getWest() {
	   return getSize().getWest();
   }

   public Point2D getEast() {
	   return getSize().getEast();
   }

   public Point2D getNorthWest() {
	   return getSize().getNorthWest();
   }

   public Point2D getNorthEast() {
	   return getSize().getNorthEast();
   }

   public Point2D getSouthWest() {
	   return getSize().getSouthWest();
   }

   public Point2D getSouthEast() {
	   return getSize().getSouthEast();
   }
}
