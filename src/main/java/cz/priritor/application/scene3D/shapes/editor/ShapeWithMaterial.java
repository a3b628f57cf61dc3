/*
 * Material contract for editor shapes, together with a hook that refreshes the material choices
 * shown in the shape's properties pane.
 */
package cz.priritor.application.scene3D.shapes.editor;

import cz.priritor.application.scene3D.material.ShapeMaterial;
import cz.priritor.application.scene3D.shapes.editor.propertyPane.BasicShapePane;

public interface ShapeWithMaterial {
	public BasicShapePane getPropertiesPane();
	/**
	 * Delegates to the material selection pane inside the properties pane, so the pane is created
	 * here if it does not exist yet.
	 */
	public default void reinitMaterialComboBoxItems() {
		getPropertiesPane().getMaterialSelectPane().reinitMaterialComboBoxItems();
	}
	EditorBasicShape setShapeMaterial(ShapeMaterial material);
	ShapeMaterial getShapeMaterial();
	long getMaterialId();
	void refreshMaterialId();
}
