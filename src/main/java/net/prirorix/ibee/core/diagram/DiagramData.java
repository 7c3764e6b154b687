/*
 * Extra values of a diagram element (DElement.getData), stored under a string key or under a
 * class. Subclasses such as chart entries carry their own fields.
 */
package net.prirorix.ibee.core.diagram;

import java.util.HashMap;
import java.util.Map;

public class DiagramData implements IDiagramData {

   private final Map<Object, Object> values = new HashMap<>();

   public Object getValue(String key) {
      return values.get(key);
   }

   public <T> T getValue(Class<T> clazz) {
      return clazz.cast(values.get(clazz));
   }

   public void setValue(String key, Object value) {
      values.put(key, value);
   }

   public <K, V extends K> void setValue(Class<K> clazz, V value) {
      values.put(clazz, value);
   }
}
