package cz.priritor.application.scene3D.shapes;

import cz.priritor.application.scene3D.material.ShapeMaterial;

import javafx.beans.property.DoubleProperty;

/**
 * Visual shapes (implement material)
 */
public interface VisualBasicShape extends BasicShape {
   
   /**
    * @return scale X property
    */
   public DoubleProperty scaleXProperty();
   
   /**
    * @return scale Y property
    */
   public DoubleProperty scaleYProperty();
   
   /**
    * @return scale Z property
    */
   public DoubleProperty scaleZProperty();
   
   /**
    * Sets material for shape
    * @param material
    * @return {@link VisualBasicShape}
    */
   public VisualBasicShape setShapeMaterial(ShapeMaterial material);
   
   /**
    * Provides visual shape material
    * @return current {@link ShapeMaterial}
    */
   public ShapeMaterial getShapeMaterial();
   
}
