/*
 * A JavaFX sphere that works as a scene shape the editor can select, animate and serialize. Three
 * Rotate transforms, added in X, Y, Z order, back the rotation properties. Selecting the shape
 * either shows the pivot of its parent multi shape or swaps in the selection material, and
 * deselecting restores the shape's own material. Changes to registered properties are written into
 * the active animation frame, except while a frame is being applied. Custom serialization stores
 * the name and ten transform and radius values after the default fields, and readObject rebuilds
 * the transient rotates in the same order.
 */
package cz.priritor.application.scene3D.shapes.sphereShape;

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
import cz.priritor.application.scene3D.shapes.editor.propertyPane.SphereShapePane;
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
import javafx.scene.shape.Sphere;
import javafx.scene.transform.Rotate;

public class SimpleSphereShape extends Sphere implements SphereShape, EditorBasicShape,
		ShapeWithMaterial {
	private static final long serialVersionUID = -2738222290905252882L;

	/**
	 * Defaults to the creation time in milliseconds, so two shapes made in the same millisecond
	 * share an ID; createCopy overwrites it with the source's ID.
	 */
	private Long shapeID =  System.currentTimeMillis();

	@Override
	public Long getShapeID() {
		return shapeID;
	}
	@Override
	public void setShapeID(Long shapeID) {
		this.shapeID = shapeID;
	}

	/**
	 * Kept alongside the value passed to Sphere so getDivisions and createCopy can reuse it; it is
	 * not transient, so default serialization stores it.
	 */
	private int divisions;

	/**
	 * Chains to the main constructor with a radius of 5.0; the no-argument and radius-only forms
	 * default divisions to 64.
	 */
	public SimpleSphereShape(int divisions) {
		this(5.0, divisions);
	}

	public SimpleSphereShape() {
		this(5.0);
	}

	public SimpleSphereShape(double radius) {
		this(radius, 64);
	}

	public SimpleSphereShape(double radius, int divisions) {
		super(radius, divisions);

		// init rotate properties
		rx.setAxis(Rotate.X_AXIS);
		// rx already exists here because its field initializer runs after super(...), while ry and
		// rz are created below; readObject must add the rotates in this same X, Y, Z order.
		getTransforms().add(rx);
		ry = new Rotate();
		ry.setAxis(Rotate.Y_AXIS);
		getTransforms().add(ry);
		rz = new Rotate();
		rz.setAxis(Rotate.Z_AXIS);
		getTransforms().add(rz);

		selected = false;
		// materialId mirrors the material's id because material is transient and only materialId
		// survives serialization.
		material = Materials.getDefaultMaterial();
		materialId = material.getId();
		nameProperty = new SimpleStringProperty("Sphere");

		// With no active frame, the animation listeners record nothing.
		activeFrame = null;
		changingFrames = false;

		this.divisions = divisions;
	}

	@Override
	public int getDivisions() {
		return divisions;
	}

	@Override
	public Short getType() {
		return BasicShape.TYPE_SPHERE;
	}

	private transient Rotate rx = new Rotate();
	private transient Rotate ry;
	private transient Rotate rz;
	private transient boolean selected;
	private transient NamedMaterial material;
	private long materialId;
	private transient SphereShapePane propertiesPane;
	private transient StringProperty nameProperty;
	private transient AnimationFrame activeFrame;
	private transient boolean changingFrames;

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
	public SimpleSphereShape setSelected(boolean selected) {
		// Acts only on a real change, so repeated calls leave the displayed material alone.
		if (this.selected != selected) {
			this.selected = selected;
			// Selecting while pivots are visible shows the pivot instead of the highlight;
			// getMultiShape throws IllegalStateException if the parent is not a SimpleMultiShape,
			// and deselecting always restores the own material.
			if (SelectionManager.visiblePivot() && isSelected()) {
				showPivot(getMultiShape());
			} else {

				if (selected) {
					setMaterial(Materials.getSelectedMaterial());
				} else {
					setMaterial(material);
				}
			}
		}
		return this;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public SimpleSphereShape setShapeMaterial(ShapeMaterial material) {
		// Uses an identity check, and null falls back to the default material; the cast throws
		// ClassCastException for non-NamedMaterial values. A selected shape keeps its highlight
		// and shows the new material when setSelected(false) runs.
		if (this.material != material) {
			if (material == null) {
				this.material = Materials.getDefaultMaterial();
			} else {
				this.material = (NamedMaterial) material;
			}
			materialId = this.material.getId();
			if (!isSelected()) {
				setMaterial(this.material);
			}
		}
		return this;
	}

	@Override
	public long getMaterialId() {
		return materialId;
	}

	@Override
	public void refreshMaterialId() {
		// Reads the id again from the current material, since otherwise materialId changes only in
		// the constructor and in setShapeMaterial.
		materialId = this.material.getId();
	}

	@Override
	public ShapeMaterial getShapeMaterial() {
		return material;
	}

	@Override
	public SphereShapePane getPropertiesPane() {
		// Created on first use and cached; being transient, a deserialized shape builds a new
		// pane.
		if (propertiesPane == null) {
			propertiesPane = new SphereShapePane(this);
		}
		return propertiesPane;
	}

	@Override
	public SimpleMultiShape getMultiShape() {
		Parent parent = getParent();
		if (parent instanceof SimpleMultiShape) {
			return (SimpleMultiShape) parent;
		}
		throw new IllegalStateException("Invalid parent: " + parent + "!");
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
		// The entries follow the same order that writeObject uses: rotations, translations,
		// scales, radius.
		LinkedList<PropertyWithKey> propertiesWithKeys = new LinkedList<PropertyWithKey>();
		propertiesWithKeys.add(new PropertyWithKey("roteteX", this.rotateXProperty()));
		propertiesWithKeys.add(new PropertyWithKey("rotateY", this.rotateYProperty()));
		propertiesWithKeys.add(new PropertyWithKey("roteteZ", this.rotateZProperty()));
		propertiesWithKeys.add(new PropertyWithKey("translateX", this.translateXProperty()));
		propertiesWithKeys.add(new PropertyWithKey("translateY", this.translateYProperty()));
		propertiesWithKeys.add(new PropertyWithKey("translateZ", this.translateZProperty()));
		propertiesWithKeys.add(new PropertyWithKey("scaleX", this.scaleXProperty()));
		propertiesWithKeys.add(new PropertyWithKey("scaleY", this.scaleYProperty()));
		propertiesWithKeys.add(new PropertyWithKey("scaleZ", this.scaleZProperty()));
		propertiesWithKeys.add(new PropertyWithKey("radius", this.radiusProperty()));
		return propertiesWithKeys;
	}

	@Override
	public void setActiveAnimationFrame(AnimationFrame frame) {
		activeFrame = frame;
		// The flag makes the listeners from initAnimationListener ignore the property changes made
		// while the frame's values are applied.
		changingFrames = true;
		changeStateToFrame(frame);
		changingFrames = false;

	}

	@Override
	public void initAnimationListener(final String keyName, final DoubleProperty doubleProperty) {
		doubleProperty.addListener(new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable, Object oldValue,
					Object newValue) {
				// Example: if the listener was registered under key "translateX" and a frame is
				// active, moving translateX to 3 stores 3.0 under that key in this shape's values,
				// replacing any earlier entry.
				if (!changingFrames) {
					if (activeFrame != null) {
						AnimationKeyValues values = activeFrame.getValues(SimpleSphereShape.this);
						values.remove(keyName);
						values.put(keyName, (Double) newValue);

					}
				}
			}
		});
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		// Default fields (shapeID, divisions, materialId) come first, then the name as UTF and ten
		// doubles in a fixed order that readObject must match.
		oos.defaultWriteObject();
		// nameProperty
		oos.writeUTF(nameProperty.getValue());
		// rotateX
		oos.writeDouble(rx.angleProperty().doubleValue());
		// rotateY
		oos.writeDouble(ry.angleProperty().doubleValue());
		// rotateZ
		oos.writeDouble(rz.angleProperty().doubleValue());
		// translateX
		oos.writeDouble(this.translateXProperty().doubleValue());
		// translateY
		oos.writeDouble(this.translateYProperty().doubleValue());
		// translateZ
		oos.writeDouble(this.translateZProperty().doubleValue());
		// scaleX
		oos.writeDouble(this.scaleXProperty().doubleValue());
		// scaleY
		oos.writeDouble(this.scaleYProperty().doubleValue());
		// scaleZ
		oos.writeDouble(this.scaleZProperty().doubleValue());
		// radius
		oos.writeDouble(this.radiusProperty().doubleValue());
	}

	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
		// Transient fields not set here, such as selected, material and activeFrame, stay false or
		// null. After reading, material is null, so only materialId identifies the material.
		ois.defaultReadObject();
		// nameProperty
		nameProperty = new SimpleStringProperty(ois.readUTF());
		// rotateX
		rx = new Rotate();
		rx.setAxis(Rotate.X_AXIS);
		getTransforms().add(rx);
		rx.angleProperty().setValue(ois.readDouble());
		// rotateY
		ry = new Rotate();
		ry.setAxis(Rotate.Y_AXIS);
		getTransforms().add(ry);
		ry.angleProperty().setValue(ois.readDouble());

		// rotateZ
		rz = new Rotate();
		rz.setAxis(Rotate.Z_AXIS);
		getTransforms().add(rz);
		rz.angleProperty().setValue(ois.readDouble());
		// translateX
		this.translateXProperty().setValue(ois.readDouble());
		// translateY
		this.translateYProperty().setValue(ois.readDouble());
		// translateZ
		this.translateZProperty().setValue(ois.readDouble());
		// scaleX
		this.scaleXProperty().setValue(ois.readDouble());
		// scaleY
		this.scaleYProperty().setValue(ois.readDouble());
		// scaleZ
		this.scaleZProperty().setValue(ois.readDouble());
		// radius
		this.radiusProperty().setValue(ois.readDouble());

	}
	@Override
	public EditorBasicShape createCopy() {
		// The copy starts with radius 5.0 and the source's divisions, then takes the real radius
		// below; it keeps the same shapeID and starts unselected, so setShapeMaterial shows the
		// material at once.
		SimpleSphereShape copy = new SimpleSphereShape( getDivisions());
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

		copy.radiusProperty().setValue(radiusProperty().getValue());

		copy.setShapeMaterial(getShapeMaterial());

		return copy;
	}
}
