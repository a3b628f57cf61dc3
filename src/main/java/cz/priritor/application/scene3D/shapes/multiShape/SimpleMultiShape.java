/*
 * Groups editor shapes in one JavaFX Group, rotated by three Rotate transforms on the X, Y and Z
 * axes and moved by the node's translate properties. Searches, selection and animation frames
 * reach nested groups of this same class through child nodes that are editor shapes. Serialization
 * writes name, angles, translation and direct shape children by hand, and readObject rebuilds the
 * transient state in that order.
 */
package cz.priritor.application.scene3D.shapes.multiShape;

import cz.priritor.application.SelectionManager;
import cz.priritor.application.scene3D.animation.AnimationFrame;
import cz.priritor.application.scene3D.animation.AnimationKeyValues;
import cz.priritor.application.scene3D.shapes.BasicShape;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;
import cz.priritor.application.scene3D.shapes.editor.PropertyWithKey;
import cz.priritor.application.scene3D.shapes.editor.propertyPane.BasicShapePane;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import java.util.function.Consumer;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.transform.Rotate;

/**
 * This class is used to make groups of shapes and transform them all at once. 
 *
 */
public class SimpleMultiShape extends Group implements MultiShape, EditorBasicShape{
	private static final long serialVersionUID = 3225732258103544915L;
	
	/**
	 * Seeded from the clock at creation, so groups made in the same millisecond get equal IDs. It
	 * is the only instance field written by defaultWriteObject, and createCopy reuses it.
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
	@Override
	public Short getType() {
		return BasicShape.TYPE_MULTISHAPE;
	}
	
	
	public SimpleMultiShape() {
		// rx already exists from its field initializer, while ry and rz are made below. The
		// rotations are appended in X, Y, Z order, which readObject repeats.
		this.rx.setAxis(Rotate.X_AXIS);
		this.getTransforms().add(rx);
		this.ry = new Rotate();
		this.ry.setAxis(Rotate.Y_AXIS);
		this.getTransforms().add(ry);
		this.rz = new Rotate();
		this.rz.setAxis(Rotate.Z_AXIS);
		this.getTransforms().add(rz);
		selected = false;
		this.nameProperty = new SimpleStringProperty("Group");
		this.expandedProperty = new SimpleBooleanProperty(true);
		activeFrame = null;
		changingFrames = false;
	}
	/**
	 * Deserialization runs Group's constructor but not this class's constructor or initializers,
	 * since Group is not serializable, so readObject must recreate these rotations.
	 */
	private transient Rotate rx = new Rotate(), ry, rz;
	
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
	public LinkedList<EditorBasicShape> findClass(Class<?> c) {
		LinkedList<EditorBasicShape> result = new LinkedList<>();
		for(Node n : getChildren()) {
			if(n instanceof EditorBasicShape) {
				if(c.isAssignableFrom(n.getClass())) {
					result.add((EditorBasicShape)n);
				}
				if(n instanceof SimpleMultiShape) {
					result.addAll(((SimpleMultiShape)n).findClass(c));
				}
			}
		}
		return result;
	}
	
	@Override
	public void forEachShape(Consumer<? super EditorBasicShape> c) {
		// The action runs over a separately built list, so it may change the children without
		// disturbing the walk.
		findClass(EditorBasicShape.class).forEach(c);
	}
	
	@Override
	public LinkedList<EditorBasicShape> findChildClass(Class<?> c) {
		LinkedList<EditorBasicShape> result = new LinkedList<>();
		for(Node n : getChildren()) {
			if(n instanceof EditorBasicShape && c.isAssignableFrom(n.getClass())) {
				result.add((EditorBasicShape)n);
			}
		}
		return result;
	}
	
	@Override
	public void forEachChildShape(Consumer<? super EditorBasicShape> c) {
		findChildClass(EditorBasicShape.class).forEach(c);
	}
	
	public EditorBasicShape addNewShape(EditorBasicShape shape) {
		// The shape must also be a Node. It is selected once attached, and the group itself is
		// returned.
		getChildren().add((Node)shape);
		shape.setSelected(true);
		return this;
	}
	
	private transient boolean selected;
	/**
	 * When the pivot is visible and this group gets selected, the pivot is shown.
	 * Otherwise the selection state is passed to all nested shapes.
	 */
	@Override
	public SimpleMultiShape setSelected(boolean selected) {
		this.selected = selected;
		// When selecting while the pivot is visible, the parent is cast to SimpleMultiShape, so it
		// must be one or null, and this branch does not touch the children. In every other case,
		// including every deselection, the value reaches all nested shapes through findClass.
		if(SelectionManager.visiblePivot() && this.isSelected()) {
			showPivot((SimpleMultiShape)getParent());
		} else {
			forEachShape((EditorBasicShape shape) -> shape.setSelected(isSelected()));
		}
		return this;
	}
	
	@Override
	public boolean isSelected() {
		return this.selected;
	}
	
	private transient BasicShapePane propertiesPane;
	
	@Override
	public BasicShapePane getPropertiesPane() {
		// Built on first request and transient, so a loaded group makes a fresh plain pane with no
		// size or scale pane.
		if(this.propertiesPane == null)
			this.propertiesPane = new BasicShapePane(this);
		return this.propertiesPane;
	}
	@Override
	public SimpleMultiShape getMultiShape() {
		return this;
	}
	
	private transient StringProperty nameProperty;
	
	@Override
	public StringProperty nameProperty() {
		return nameProperty;
	}
	@Override
	public String toString() {
		return this.nameProperty.getValue();
	}
	@Override
	public Node asNode() {
		return this;
	}
	
	private transient Property<Boolean> expandedProperty;
	/**
	 * Starts true and is not serialized, so a loaded group is expanded again; createCopy carries
	 * the current value.
	 */
	public Property<Boolean> expandedProperty() {
		return this.expandedProperty;
	}
	
	@Override
	public LinkedList<PropertyWithKey> getPropertiesWithKeys() {
		LinkedList<PropertyWithKey> propertiesWithKeys = new LinkedList<>();
		propertiesWithKeys.add(new PropertyWithKey("roteteX", rotateXProperty()));
		propertiesWithKeys.add(new PropertyWithKey("rotateY", rotateYProperty()));
		propertiesWithKeys.add(new PropertyWithKey("roteteZ", rotateZProperty()));
		propertiesWithKeys.add(new PropertyWithKey("translateX", translateXProperty()));
		propertiesWithKeys.add(new PropertyWithKey("translateY", translateYProperty()));
		propertiesWithKeys.add(new PropertyWithKey("translateZ", translateZProperty()));
		return propertiesWithKeys;
	}
	
	
	private transient AnimationFrame activeFrame;
	private transient boolean changingFrames;
	
	/**
	 * Use this method to change AnimationFrame of this and all of his children with one call
	 */
	@Override
	public void setActiveAnimationFrame(AnimationFrame frame) {
		activeFrame = frame;
		// changingFrames stays true while the frame is applied, so listeners from
		// initAnimationListener ignore those property changes instead of writing them back into
		// the frame.
		changingFrames = true;
		changeStateToFrame(frame);
		changingFrames = false;
		// Only direct children are visited; each nested group passes the frame on to its own
		// children.
		for(EditorBasicShape child : findChildClass(EditorBasicShape.class)) {
			child.setActiveAnimationFrame(frame);
		}
	}
	
	@Override
	public void initAnimationListener(String keyName, DoubleProperty doubleProperty) {
		doubleProperty.addListener(new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
				// activeFrame is read when the change happens, so the listener follows later frame
				// switches. Changes are not recorded while frames are switching or when no frame
				// is active.
				if(!changingFrames && activeFrame!=null) {
					AnimationKeyValues values = activeFrame.getValues(SimpleMultiShape.this);
					values.remove(keyName);
					values.put(keyName, (Double)newValue);
				}
			}
		});
	}

	
	private void writeObject(ObjectOutputStream oos) throws IOException{
		// Writes the name, the X, Y and Z angles, translate X, Y and Z, then the direct
		// editor-shape children, which is the order readObject reads. Other child nodes are not
		// saved, and writeUTF fails on a name over 65535 encoded bytes.
		oos.defaultWriteObject();
		oos.writeUTF(nameProperty.getValue());
		oos.writeDouble(rx.angleProperty().doubleValue());
		oos.writeDouble(ry.angleProperty().doubleValue());
		oos.writeDouble(rz.angleProperty().doubleValue());
		oos.writeDouble(translateXProperty().doubleValue());
		oos.writeDouble(translateYProperty().doubleValue());
		oos.writeDouble(translateZProperty().doubleValue());
		LinkedList<EditorBasicShape> childList = findChildClass(EditorBasicShape.class);
		oos.writeObject(childList);
	}
	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException{
		ois.defaultReadObject();
		// No constructor ran, so every transient field is rebuilt here. expanded resets to true,
		// while selected, activeFrame, changingFrames and the pane keep false or null.
		this.expandedProperty = new SimpleBooleanProperty(true);
		nameProperty = new SimpleStringProperty(ois.readUTF());
		rx = new Rotate();
		rx.setAxis(Rotate.X_AXIS);
		this.getTransforms().add(rx);
		rx.angleProperty().setValue(ois.readDouble());
		ry = new Rotate();
		ry.setAxis(Rotate.Y_AXIS);
		this.getTransforms().add(ry);
		ry.angleProperty().setValue(ois.readDouble());
		rz = new Rotate();
		rz.setAxis(Rotate.Z_AXIS);
		this.getTransforms().add(rz);
		rz.angleProperty().setValue(ois.readDouble());
		translateXProperty().setValue(ois.readDouble());
		translateYProperty().setValue(ois.readDouble());
		translateZProperty().setValue(ois.readDouble());
		LinkedList<EditorBasicShape> childList = (LinkedList<EditorBasicShape>)ois.readObject();
		for(EditorBasicShape childShape : childList) {
			getChildren().add(childShape.asNode());
		}
	}
	@Override
	public EditorBasicShape createCopy() {
		SimpleMultiShape copy = new SimpleMultiShape();
		// The copy keeps this group's ID. Selection, active frame, the pane and any animation
		// listeners start afresh.
		copy.shapeID = this.shapeID;
		copy.nameProperty().setValue(nameProperty().getValue());
		copy.rotateXProperty().setValue(rotateXProperty().getValue());
		copy.rotateYProperty().setValue(rotateYProperty().getValue());
		copy.rotateZProperty().setValue(rotateZProperty().getValue());
		copy.translateXProperty().setValue(translateXProperty().getValue());
		copy.translateYProperty().setValue(translateYProperty().getValue());
		copy.translateZProperty().setValue(translateZProperty().getValue());
		copy.expandedProperty().setValue(expandedProperty().getValue());
		LinkedList<EditorBasicShape> childList = findChildClass(EditorBasicShape.class);
		// Copying each child through its own createCopy makes nested groups deep copies; other
		// child nodes are dropped.
		for(EditorBasicShape childShape : childList) {
			copy.getChildren().add(childShape.createCopy().asNode());
		}
		return copy;
	}
}
