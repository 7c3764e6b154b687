/*
 * A symbol showing one image loaded from a path at a preferred ratio of 1.0, optionally with a
 * class handed to the image primitive.
 */
package net.prirorix.ibee.core.diagram;

import java.io.Serializable;

import net.prirorix.ibee.core.diagram.primitives.PImage;

public class Image extends Symbol implements Serializable {
   private static final long serialVersionUID = 1L;

   public Image(String path) {
      PImage img = new PImage(path, 0,0,1,1);      
      super.setPreferredRatio(1.0);
      super.addPrimitive(img);
   }
   
   public Image(String path, Class imageClass) {
      PImage img = new PImage(path, 0,0,1,1);
      img.setImageClass(imageClass);            
      super.setPreferredRatio(1.0);

      super.addPrimitive(img);
   }
   
   /**
    * Both plugin-class accessors read the first primitive as a PImage, which holds because the
    * constructor adds it first and addPrimitive appends.
    */
   public void setPluginClass(Class imageClass) {
	   ((PImage) getPrimitives().get(0)).setImageClass(imageClass);
   }
   
   public Class getPluginClass() {
	   return ((PImage) getPrimitives().get(0)).getImageClass();
   }

}
