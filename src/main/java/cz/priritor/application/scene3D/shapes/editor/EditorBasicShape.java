/*
 * Defines the editor-side contract for scene shapes: selection, a single shared pivot gizmo, a
 * properties pane and a keyed list of animatable double properties. The default methods all
 * iterate getPropertiesWithKeys, which links animation frames to the shape: they snapshot current
 * values, apply a frame's values, build JavaFX KeyValues for a timeline, or register a recording
 * listener on each property. initAnimationListeners recurses into the children of a multi-shape so
 * that a whole group records edits.
 */
package cz.priritor.application.scene3D.shapes.editor;

import cz.priritor.application.scene2D.shapeControls.treeView.BasicShapeTreeNode;
import cz.priritor.application.scene3D.animation.AnimationFrame;
import cz.priritor.application.scene3D.animation.AnimationKeyValues;
import cz.priritor.application.scene3D.shapes.BasicShape;
import cz.priritor.application.scene3D.shapes.editor.propertyPane.BasicShapePane;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;

import java.util.HashMap;
import java.util.LinkedList;

import javafx.animation.KeyValue;
import javafx.beans.property.DoubleProperty;
import javafx.scene.control.TreeItem;

public interface EditorBasicShape extends BasicShape {
	/**
	 * A single instance is shared by every shape, so showing the pivot on one multi-shape moves it
	 * away from any other.
	 */
	public static final Pivot pivot = new Pivot();
	public EditorBasicShape setSelected(boolean selected);
	public boolean isSelected();
	public default void showPivot(SimpleMultiShape simpleMultiShape) {
		pivot.putTo(simpleMultiShape);
	}
	
	public default void hidePivot() {
		pivot.hide();
	}
	
	public default boolean hasParentMultiShape() {
		return asNode().getParent() instanceof SimpleMultiShape;
	}
	public default TreeItem<BasicShapeTreeNode> createTreeItem() {
		return BasicShapeTreeNode.createRootTreeItem(this);
	}
	public BasicShapePane getPropertiesPane();
	public Long getShapeID();
	public void setShapeID(Long shapeID);
	public LinkedList<PropertyWithKey> getPropertiesWithKeys();
	/**
	 * Snapshots the current values by key; if two entries share a key, the later one wins.
	 */
	public default HashMap<String, Double> getCurrentKeyValues() {
		HashMap<String, Double> ret = new HashMap<String, Double>();
		for (PropertyWithKey propertyWithKey : getPropertiesWithKeys()) 
			ret.put(propertyWithKey.getKey(), propertyWithKey.getProperty().getValue());
		
		return ret;
	}
	public void setActiveAnimationFrame(AnimationFrame frame);
	/**
	 * A null frame leaves the shape unchanged; otherwise the values are applied first, and then
	 * the pane refreshes its inputs to show them.
	 */
	public default void changeStateToFrame(AnimationFrame frame) {
		if (frame != null) {
			AnimationKeyValues values = frame.getValues(this);
			setPropertiesFromFrame(values);
			getPropertiesPane().updateInput();
		}
	}
	/**
	 * Pairs each keyed property with the value stored under the same key in the frame, as targets
	 * for a JavaFX animation.
	 */
	public default LinkedList<KeyValue> createKeyValues(AnimationKeyValues values) {
		LinkedList<KeyValue> ret = new LinkedList<KeyValue>();
		for (PropertyWithKey p : getPropertiesWithKeys())
			ret.add(new KeyValue(p.getProperty(), values.get(p.getKey())));
		
		return ret;	
	}
	public default void setPropertiesFromFrame(AnimationKeyValues values) {
		for (PropertyWithKey p : getPropertiesWithKeys())
			p.getProperty().setValue(values.get(p.getKey()));	
	}
	public default void initAnimationListeners() {
		for (PropertyWithKey p : getPropertiesWithKeys())
			initAnimationListener(p.getKey(), p.getProperty());
		// A multi-shape also registers listeners on every EditorBasicShape child found by
		// findChildClass.
		if (getType().compareTo(TYPE_MULTISHAPE) == 0) {
			for (EditorBasicShape shape : ((SimpleMultiShape) this).findChildClass(EditorBasicShape.class))
				shape.initAnimationListeners();
		}
	}
	public void initAnimationListener(String keyName, DoubleProperty doubleProperty);
	/**
	 * An empty name yields "unnamed" without an extension; otherwise ".3DS" is appended, so
	 * "Cylinder" becomes "Cylinder.3DS".
	 */
	public default String getScene3DObjectMetadata() {
		String nameValue = nameProperty().getValue();
		return nameValue.isEmpty() ? "unnamed" : nameValue + ".3DS";
	}
}
