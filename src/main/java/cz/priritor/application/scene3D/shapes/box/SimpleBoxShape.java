/*
 * Makes a JavaFX Box into an editable scene shape that can be rotated, given a material, selected,
 * animated, serialized and copied. Three Rotate transforms, one each for X, Y and Z, are appended
 * to the node's transforms, and the rotate properties are bound to their angles. Selection
 * switches the displayed material between the stored material and a selection material, or shows a
 * pivot instead. Listeners added by initAnimationListener write property changes into the active
 * animation frame, except while setActiveAnimationFrame is switching frames. Box state is not
 * Java-serializable, so writeObject and readObject stream it by hand.
 */
package cz.priritor.application.scene3D.shapes.box;

import cz.priritor.application.SelectionManager;
import cz.priritor.application.scene3D.animation.AnimationFrame;
import cz.priritor.application.scene3D.animation.AnimationKeyValues;
import cz.priritor.application.scene3D.material.Materials;
import cz.priritor.application.scene3D.material.NamedMaterial;
import cz.priritor.application.scene3D.material.ShapeMaterial;
import cz.priritor.application.scene3D.shapes.BasicShape;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;
import cz.priritor.application.scene3D.shapes.editor.PropertyWithKey;
import cz.priritor.application.scene3D.shapes.editor.ShapeWithMaterial;
import cz.priritor.application.scene3D.shapes.editor.propertyPane.BoxShapePane;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.shape.Box;
import javafx.scene.transform.Rotate;

/**
 * Name, rotations and node geometry go into the stream by hand; only shapeID and materialId are
 * written by default serialization.
 */
public class SimpleBoxShape extends Box implements BoxShape, EditorBasicShape, ShapeWithMaterial {

   /** Unique serial ID */
   private static final long serialVersionUID = 781706820171354687L;
   
   /** Shape id */
   private Long shapeID = System.currentTimeMillis();
   
   /**
    * The default ID is the creation time in milliseconds, so two boxes made in the same
    * millisecond start with equal IDs; createCopy also gives its copy this same ID.
    */
   @Override
   public Long getShapeID() {
      return shapeID;
   }

   @Override
   public void setShapeID(Long shapeID) {
      this.shapeID = shapeID;
   }

   /**
    * Creates new simple box shape with basic dimensions 10px x 10px x 10px
    */
   public SimpleBoxShape() {
      this(10, 10, 10);
   }

   /**
    * Creates simple box shape with dimensions in pixels
    * 
    * @param width
    * @param height
    * @param depth
    */
   public SimpleBoxShape(double width, double height, double depth) {
      super(width, height, depth);
      // rx is already non-null here because field initializers run after super() and before the
      // rest of the constructor, while ry and rz are created below.
      rx.setAxis(Rotate.X_AXIS);
      // The order in which the three rotations are added sets the order they are composed in;
      // readObject adds them in the same X, Y, Z order so a restored box turns the same way.
      getTransforms().add(rx);
      
      ry = new Rotate();
      ry.setAxis(Rotate.Y_AXIS);
      getTransforms().add(ry);
      
      rz = new Rotate();
      rz.setAxis(Rotate.Z_AXIS);
      getTransforms().add(rz);
      
      selected = false;
      // The default material is both stored and cached by ID; the node's displayed material is not
      // set here.
      material = Materials.getDefaultMaterial();
      materialId = material.getId();
      nameProperty = new SimpleStringProperty("Box");
      activeFrame = null;
      changingFrames = false;
   }

   @Override
   public Short getType() {
      return BasicShape.TYPE_BOX;
   }

   /** Rotate X */
   private transient Rotate rx = new Rotate();

   /** Rotate Y */
   private transient Rotate ry;

   /** Rotate Z */
   private transient Rotate rz;

   /** The state of standalone selection */
   private transient boolean selected;

   /** Shape material */
   private transient NamedMaterial material;
   
   /** Material ID */
   private long materialId;
   
   private transient BoxShapePane propertiesPane;

   /** Shape name */
   private transient StringProperty nameProperty;
   
   /** Current animation frame */
   private transient AnimationFrame activeFrame;
   
   /** True while the shape state is being switched to a frame */
   private transient boolean changingFrames;

   /*
    * (non-Javadoc)
    * 
    * @see cz.priritor.application.scene3D.shapes.BasicShape#rotateXProperty()
    */
   @Override
   public DoubleProperty rotateXProperty() {
      return rx.angleProperty();
   }


   @Override
   public DoubleProperty rotateYProperty() {
      return ry.angleProperty();
   }

   @Override
   public DoubleProperty rotateZProperty() {
      return rz.angleProperty();
   }
   
   @Override
   public SimpleBoxShape setSelected(boolean selected) {
      // Nothing changes when the state is already the requested one, so repeated calls do not
      // reapply materials.
      if (this.selected != selected) {
         this.selected = selected;
         
         // With the pivot visible, selecting shows the pivot and leaves the displayed material as
         // it is. getMultiShape throws unless the box sits inside a SimpleMultiShape.
         if (SelectionManager.visiblePivot() && isSelected()) {
            
            showPivot(getMultiShape());
         } else if (selected) {
            setMaterial(Materials.getSelectedMaterial());
         } else {
            // Deselecting always shows the stored material again, whichever branch ran on
            // selection.
            setMaterial(material);
         }
      }
      return this;
   }

   @Override
   public boolean isSelected() {
      return selected;
   }
   

   @Override
   public SimpleBoxShape setShapeMaterial(ShapeMaterial material) {
      // The check is by identity. A null argument falls back to the default material, and any
      // material that is not a NamedMaterial fails the cast with ClassCastException.
      if (this.material != material) {
         if (material == null)
            this.material = Materials.getDefaultMaterial();
         else
            this.material = (NamedMaterial) material;
         
         materialId = this.material.getId();
         
         // While selected, the selection material stays on screen; the new material is only stored
         // and appears on deselection.
         if (!isSelected())
            setMaterial(this.material);
      }
      return this;
   }

   @Override
   public long getMaterialId() {
      return materialId;
   }
   
   @Override
   public void refreshMaterialId() {
      // Re-reads the ID from the stored material, so it needs material to be set.
      materialId = material.getId();
   }

   @Override
   public ShapeMaterial getShapeMaterial() {
      return material;
   }
   
   @Override
   public BoxShapePane getPropertiesPane() {
      // The pane is created on first request and then reused for this shape.
      if (propertiesPane == null)
         propertiesPane = new BoxShapePane(this);
      return propertiesPane;
   }
      
   @Override
   public SimpleMultiShape getMultiShape() {
      Parent parent = getParent();
      
      // Only a SimpleMultiShape parent is accepted; a box with no parent or another parent type
      // throws IllegalStateException.
      if (parent instanceof SimpleMultiShape) 
         return (SimpleMultiShape) parent;
      
      throw new IllegalStateException("Invalid parent!");
   }
   
   @Override
   public StringProperty nameProperty() {
      return nameProperty;
   }
   
   @Override
   public String toString() {
      return nameProperty.getValue();
   }
   
   @Override
   public Node asNode() {
      return this;
   }
   
   @Override
   public LinkedList<PropertyWithKey> getPropertiesWithKeys() {
      LinkedList<PropertyWithKey> propertiesWithKeys = new LinkedList<PropertyWithKey>();
      
      // These key strings are what initAnimationListener writes frame values under, so they are
      // used exactly as written, "roteteX" and "roteteZ" included.
      propertiesWithKeys.add(new PropertyWithKey("roteteX", rotateXProperty()));
      propertiesWithKeys.add(new PropertyWithKey("rotateY", rotateYProperty()));
      propertiesWithKeys.add(new PropertyWithKey("roteteZ", rotateZProperty()));
      propertiesWithKeys.add(new PropertyWithKey("translateX", translateXProperty()));
      propertiesWithKeys.add(new PropertyWithKey("translateY", translateYProperty()));
      propertiesWithKeys.add(new PropertyWithKey("translateZ", translateZProperty()));
      propertiesWithKeys.add(new PropertyWithKey("scaleX", scaleXProperty()));
      propertiesWithKeys.add(new PropertyWithKey("scaleY", scaleYProperty()));
      propertiesWithKeys.add(new PropertyWithKey("scaleZ", scaleZProperty()));
      propertiesWithKeys.add(new PropertyWithKey("width", widthProperty()));
      propertiesWithKeys.add(new PropertyWithKey("height", heightProperty()));
      propertiesWithKeys.add(new PropertyWithKey("depth", depthProperty()));
      
      return propertiesWithKeys;
   }
   
   @Override
   public void setActiveAnimationFrame(AnimationFrame frame) {
      activeFrame = frame;
      
      // The flag makes the listeners from initAnimationListener ignore the property changes caused
      // by loading the frame, so loading a frame does not write back into it.
      changingFrames = true;
      
      changeStateToFrame(frame);
      
      changingFrames = false;
   }
   
   @Override
   public void initAnimationListener(final String keyName, DoubleProperty doubleProperty) {
      doubleProperty.addListener(new ChangeListener<Object>() {
         
         @Override
         public void changed(ObservableValue<?> observable, Object oldValue, Object newValue) {
            // A change is recorded only when a frame is active and no frame switch is under way.
            // For example, with a frame active, setting width to 20 stores 20.0 under "width" in
            // that frame's values for this box.
            if (!changingFrames && activeFrame != null) {
               AnimationKeyValues values = activeFrame.getValues(SimpleBoxShape.this);
               
               // The old entry is removed before the new value is put under the same key.
               values.remove(keyName);
               values.put(keyName, (Double) newValue);
            }
         }
      });
   }
   
   private void writeObject(ObjectOutputStream oos) throws IOException {
      oos.defaultWriteObject();
      
      // Reads in readObject must follow exactly this order: name, three angles, translate X to Z,
      // scale X to Z, then width, height and depth.
      oos.writeUTF(nameProperty.getValue());
      oos.writeDouble(rx.angleProperty().doubleValue());
      oos.writeDouble(ry.angleProperty().doubleValue());
      oos.writeDouble(rz.angleProperty().doubleValue());
      oos.writeDouble(translateXProperty().doubleValue());
      oos.writeDouble(translateYProperty().doubleValue());
      oos.writeDouble(translateZProperty().doubleValue());
      oos.writeDouble(scaleXProperty().doubleValue());
      oos.writeDouble(scaleYProperty().doubleValue());
      oos.writeDouble(scaleZProperty().doubleValue());
      oos.writeDouble(widthProperty().doubleValue());
      oos.writeDouble(heightProperty().doubleValue());
      oos.writeDouble(depthProperty().doubleValue());
   }
   
   private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
      // The constructor of this class does not run during deserialization, so every transient
      // field, rx included, is null here and the rotations must be rebuilt.
      ois.defaultReadObject();

      nameProperty = new SimpleStringProperty(ois.readUTF());
      
      rx = new Rotate();
      rx.setAxis(Rotate.X_AXIS);
      getTransforms().add(rx);
      // Each Rotate is added to the transforms before its angle is set, in the same X, Y, Z order
      // as the constructor.
      rx.angleProperty().setValue(ois.readDouble());
      
      ry = new Rotate();
      ry.setAxis(Rotate.Y_AXIS);
      getTransforms().add(ry);
      ry.angleProperty().setValue(ois.readDouble());
      
      rz = new Rotate();
      rz.setAxis(Rotate.Z_AXIS);
      getTransforms().add(rz);
      rz.angleProperty().setValue(ois.readDouble());
      
      // The remaining reads match the order used in writeObject.
      translateXProperty().setValue(ois.readDouble());
      translateYProperty().setValue(ois.readDouble());
      translateZProperty().setValue(ois.readDouble());
      scaleXProperty().setValue(ois.readDouble());
      scaleYProperty().setValue(ois.readDouble());
      scaleZProperty().setValue(ois.readDouble());
      widthProperty().setValue(ois.readDouble());
      heightProperty().setValue(ois.readDouble());
      depthProperty().setValue(ois.readDouble());
   }
   
   @Override
   public EditorBasicShape createCopy() {
      // The default constructor gives the copy fresh rotations, the default material and a new ID,
      // which is then replaced by this shape's ID.
      SimpleBoxShape copy = new SimpleBoxShape();
      copy.shapeID = shapeID;
      copy.nameProperty().setValue(nameProperty().getValue());
      copy.rotateXProperty().setValue(rotateXProperty().getValue());
      copy.rotateYProperty().setValue(rotateYProperty().getValue());
      copy.rotateZProperty().setValue(rotateZProperty().getValue());
      copy.translateXProperty().setValue(translateXProperty().getValue());
      copy.translateYProperty().setValue(translateYProperty().getValue());
      copy.translateZProperty().setValue(translateZProperty().getValue());
      copy.scaleXProperty().setValue(scaleXProperty().getValue());
      copy.scaleYProperty().setValue(scaleYProperty().getValue());
      copy.scaleZProperty().setValue(scaleZProperty().getValue());
      copy.widthProperty().setValue(widthProperty().getValue());
      copy.heightProperty().setValue(heightProperty().getValue());
      copy.depthProperty().setValue(depthProperty().getValue());
      // The copy shares the same material object; selection state, the active frame and the
      // properties pane are not carried over.
      copy.setShapeMaterial(getShapeMaterial());
      return copy;
   }
   
}
