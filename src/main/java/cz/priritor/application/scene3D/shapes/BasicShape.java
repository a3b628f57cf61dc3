package cz.priritor.application.scene3D.shapes;

import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;

import java.io.Serializable;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.Node;

/**
 * Basic shape
 */
public interface BasicShape extends Serializable {
   
   /**
    * Multi shape
    */
   public final static Short TYPE_MULTISHAPE = 0;
   
   /**
    * Basic box
    */
   public final static Short TYPE_BOX = 1;
   
   /**
    * Basic cylinder
    */
   public final static Short TYPE_CYLINDER = 2;
   
   /**
    * Basic Sphere
    */
   public final static Short TYPE_SPHERE = 3;
   
   /**
    * Returns correct type of {@link BasicShape}
    * @return type of {@link BasicShape}
    */
   public Short getType();

   /**
    * Gives access to translate X
    */
   public DoubleProperty translateXProperty();

   /**
    * Gives access to translate Y
    */
   public DoubleProperty translateYProperty();

   /**
    * Gives access to translate Z
    */
   public DoubleProperty translateZProperty();

   /**
    * Access to rotate X
    */
   public DoubleProperty rotateXProperty();

   /**
    * Access to rotate Y
    */
   public DoubleProperty rotateYProperty();

   /**
    * Access to rotate Z
    */
   public DoubleProperty rotateZProperty();

   /**
    * Gives access to shapes name
    */
   public StringProperty nameProperty();

   /**
    * Provides access to multi shape
    * @return current {@link SimpleMultiShape}
    */
   public SimpleMultiShape getMultiShape();
   
   /**
    * Creates new copy of the shape
    * @return new instance of {@link BasicShape}
    */
   public EditorBasicShape createCopy();

   /**
    * As node
    * @return {@link Node} version instance of the {@link BasicShape}
    */
   public Node asNode();
   
   
}
