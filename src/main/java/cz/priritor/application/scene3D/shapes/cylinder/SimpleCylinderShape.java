/*
 * Implements an editable JavaFX cylinder that adds X, Y and Z rotation transforms, a name, a
 * material, a selection state and animation-frame recording. Selection either shows the shared
 * pivot in the parent multi-shape or swaps the displayed material between the shape's own material
 * and a selection material. Eleven keyed double properties connect the shape to the animation
 * system: user edits are written into the active frame, while switching frames pushes stored
 * values back into the properties. Custom serialization writes the transient transforms and the
 * property values in a fixed order, and readObject reads them back in that same order.
 */
package cz.priritor.application.scene3D.shapes.cylinder;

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
import cz.priritor.application.scene3D.shapes.editor.propertyPane.CylinderShapePane;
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
import javafx.scene.shape.Cylinder;
import javafx.scene.transform.Rotate;

public class SimpleCylinderShape extends Cylinder implements CylinderShape, EditorBasicShape, ShapeWithMaterial {	
	private static final long serialVersionUID = 679409594266789372L;
	/**
	 * Defaults to the creation time in milliseconds and is serialized by defaultWriteObject;
	 * createCopy copies it, so a copy shares the ID of its original.
	 */
	private Long shapeID = System.currentTimeMillis();
	@Override
	public Long getShapeID() {
		return shapeID;
	}	
	@Override
	public void setShapeID(Long shapeID) {
		this.shapeID = shapeID;
	}
	private int divisions;
	/**
	 * Defaults are radius 5 and height 10; the two-argument chain also supplies 64 divisions.
	 */
	public SimpleCylinderShape(int divisions) { this(5, 10, divisions); }
	public SimpleCylinderShape() { this(5, 10); }
	public SimpleCylinderShape(double radius, double height) {
		this(radius, height, 64);
	}
	/**
	 * rx already exists because its field initializer runs after super and before this body, while
	 * ry and rz are created here; the transforms are added X, then Y, then Z, and readObject
	 * repeats that order.
	 */
	public SimpleCylinderShape(double radius, double height, int divisions) {
		super(radius, height, divisions);
		rx.setAxis(Rotate.X_AXIS);
		getTransforms().add(rx);
		
		ry = new Rotate();
		ry.setAxis(Rotate.Y_AXIS);
		getTransforms().add(ry);
		
		rz = new Rotate();
		rz.setAxis(Rotate.Z_AXIS);
		getTransforms().add(rz);
		
		selected = false;
		
		// Only the field is set here; the Cylinder's displayed material changes later, through
		// setSelected or setShapeMaterial.
		material = Materials.getDefaultMaterial();
		materialId = material.getId();
		
		nameProperty = new SimpleStringProperty("Cylinder");
		activeFrame = null;
		changingFrames = false;
		// Kept so that createCopy can build a cylinder with the same number of divisions.
		this.divisions = divisions;
	}
	
	@Override
	public int getDivisions() { return divisions; }
	
	@Override
	public Short getType() { return BasicShape.TYPE_CYLINDER; }
	
	/**
	 * Transient, so writeObject stores only their angles and readObject recreates the Rotate
	 * objects.
	 */
	private transient Rotate rx = new Rotate();
	private transient Rotate ry;
	private transient Rotate rz;
	
	@Override
	public DoubleProperty rotateXProperty() { return rx.angleProperty(); }	
	@Override
	public DoubleProperty rotateYProperty() { return ry.angleProperty(); }
	@Override
	public DoubleProperty rotateZProperty() { return rz.angleProperty(); }
	
	private transient boolean selected;
	
	/**
	 * Does nothing when the state is unchanged. On selecting while the pivot is visible, it shows
	 * the pivot instead of switching material, and this requires a SimpleMultiShape parent. On
	 * deselecting, it always restores the shape's own material. Returns this so calls can be
	 * chained.
	 */
	@Override
	public SimpleCylinderShape setSelected(boolean selected) {
		if (this.selected != selected) {
			this.selected = selected;
			if (SelectionManager.visiblePivot() && isSelected()) showPivot(getMultiShape());
			else if (selected) 
				setMaterial(Materials.getSelectedMaterial());
			else
				setMaterial(material);
		}
		return this;
	}
	@Override
	public boolean isSelected() {
		return selected;
	}
	
	private transient NamedMaterial material;
		
	/**
	 * Compares by reference. A null argument falls back to the default material, and any other
	 * value must be a NamedMaterial or the cast fails. While the shape is selected, the new
	 * material is only stored, so the selection material stays visible until setSelected(false)
	 * applies it.
	 */
	@Override
	public SimpleCylinderShape setShapeMaterial(ShapeMaterial material) {
		if (this.material != material) {
			if (material == null) 
				this.material = Materials.getDefaultMaterial();
			else 
				this.material = (NamedMaterial) material;
			materialId = this.material.getId();
			if (!isSelected()) setMaterial(this.material);
		}
		return this;	
	}
	
	/**
	 * Not transient, unlike material, so the id survives serialization while the material object
	 * itself does not.
	 */
	private long materialId;

	@Override
	public long getMaterialId() {
		return materialId;
	}

	@Override
	public void refreshMaterialId() {
		materialId = material.getId();
	}

	@Override
	public ShapeMaterial getShapeMaterial() {
		return material;
	}

	@Override
	public Node asNode() {
		return this;
	}

	private transient CylinderShapePane propertiesPane;
	/**
	 * Created lazily on first use and then reused, so every caller gets the same pane bound to
	 * this shape.
	 */
	@Override
	public CylinderShapePane getPropertiesPane() {
		if (propertiesPane == null)
			propertiesPane = new CylinderShapePane(this);
				
		return propertiesPane;
	}

	/**
	 * Throws IllegalStateException when the shape has no parent or its parent is not a
	 * SimpleMultiShape.
	 */
	@Override
	public SimpleMultiShape getMultiShape() {
		Parent ret = getParent();
		if (ret instanceof SimpleMultiShape) return (SimpleMultiShape) ret;
		
		throw new IllegalStateException("Invalid parent!");
	}

	private transient StringProperty nameProperty;

	@Override
	public StringProperty nameProperty() {
		return nameProperty;
	}
	
	@Override
	public String toString() {
		return nameProperty.getValue();
	}
	/**
	 * Builds a new list on each call. Each key names a value in AnimationKeyValues and identifies
	 * the listener registered for it, so renaming a key detaches it from values already stored in
	 * frames.
	 */
	@Override
	public LinkedList<PropertyWithKey> getPropertiesWithKeys() {
		LinkedList<PropertyWithKey> ret = new LinkedList<PropertyWithKey>();
		
		ret.add(new PropertyWithKey("roteteX", rotateXProperty()));
		ret.add(new PropertyWithKey("rotateY", rotateYProperty()));
		ret.add(new PropertyWithKey("roteteZ", rotateZProperty()));
		ret.add(new PropertyWithKey("translateX", translateXProperty()));
		ret.add(new PropertyWithKey("translateY", translateYProperty()));
		ret.add(new PropertyWithKey("translateZ", translateZProperty()));
		ret.add(new PropertyWithKey("scaleX", scaleXProperty()));
		ret.add(new PropertyWithKey("scaleY", scaleYProperty()));
		ret.add(new PropertyWithKey("scaleZ", scaleZProperty()));
		ret.add(new PropertyWithKey("radius", radiusProperty()));
		ret.add(new PropertyWithKey("height", heightProperty()));

		
		return ret;
	}
	
	private transient AnimationFrame activeFrame;
	
	/**
	 * The changingFrames flag is raised around the state change so the listeners from
	 * initAnimationListener do not write the values being applied back into the frame. A null
	 * frame changes no properties and stops recording.
	 */
	@Override
	public void setActiveAnimationFrame(AnimationFrame frame) {
		activeFrame = frame;
		changingFrames = true;
		changeStateToFrame(frame);
		changingFrames = false;
	}
	
	private transient boolean changingFrames;
	
	@Override
	public void initAnimationListener(String keyName, DoubleProperty doubleProperty) {
		// user edits are stored into the active frame; changes made while switching frames are ignored
		doubleProperty.addListener(new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<?> observable, Object oldValue, Object newValue) {
				if (!changingFrames && activeFrame != null) {
					AnimationKeyValues values = activeFrame.getValues(SimpleCylinderShape.this); 
					// Removing and then putting the key stores newValue under keyName; the cast
					// holds because a DoubleProperty reports Double values.
					values.remove(keyName); values.put(keyName, (Double) newValue);
				}
			}
		});
	}
	
	/**
	 * After the non-transient fields (shapeID, divisions and materialId), writes the name and then
	 * eleven doubles: the three rotation angles, translate X/Y/Z, scale X/Y/Z, radius and height;
	 * readObject consumes them in exactly this order.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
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
		oos.writeDouble(radiusProperty().doubleValue());
		oos.writeDouble(heightProperty().doubleValue());
	}
	
	/**
	 * Field initializers and this class's constructor do not run when an object is deserialized,
	 * so the rotations and the name are recreated here, and the other transient fields keep their
	 * default values.
	 */
	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException{
		ois.defaultReadObject();
		// transient rotations are rebuilt in the same order as written
		nameProperty = new SimpleStringProperty(ois.readUTF());
		rx = new Rotate();
		rx.setAxis(Rotate.X_AXIS);
		getTransforms().add(rx);
		rx.angleProperty().setValue(ois.readDouble());
		ry = new Rotate();
		ry.setAxis(Rotate.Y_AXIS);
		getTransforms().add(ry);
		ry.angleProperty().setValue(ois.readDouble());
		rz = new Rotate();
		rz.setAxis(Rotate.Z_AXIS);
		getTransforms().add(rz);
		rz.angleProperty().setValue(ois.readDouble());
		translateXProperty().setValue(ois.readDouble());
		translateYProperty().setValue(ois.readDouble());
		translateZProperty().setValue(ois.readDouble());
		scaleXProperty().setValue(ois.readDouble());		
		scaleYProperty().setValue(ois.readDouble());
		scaleZProperty().setValue(ois.readDouble());
		radiusProperty().setValue(ois.readDouble());
		heightProperty().setValue(ois.readDouble());
	}
	
	/**
	 * Starts from a cylinder with radius 5, height 10 and the same divisions, then copies the ID,
	 * the name, every keyed property and the material reference. Selection, the active frame and
	 * the animation listeners are not copied.
	 */
	@Override
	public EditorBasicShape createCopy() { 
		SimpleCylinderShape ret = new SimpleCylinderShape(getDivisions());
		ret.shapeID = shapeID;
		ret.nameProperty().setValue(nameProperty().getValue()); 
		ret.rotateXProperty().setValue(rotateXProperty().getValue());
		ret.rotateYProperty().setValue(rotateYProperty().getValue());
		ret.rotateZProperty().setValue(rotateZProperty().getValue());
		ret.translateXProperty().setValue(translateXProperty().getValue());
		ret.translateYProperty().setValue(translateYProperty().getValue());
		ret.translateZProperty().setValue(translateZProperty().getValue());
		ret.scaleXProperty().setValue(scaleXProperty().getValue());
		ret.scaleYProperty().setValue(scaleYProperty().getValue());
		ret.scaleZProperty().setValue(scaleZProperty().getValue());
		ret.radiusProperty().setValue(radiusProperty().getValue());
		ret.heightProperty().setValue(heightProperty().getValue());
		ret.setShapeMaterial(getShapeMaterial());
		return ret;
	}
		
}
