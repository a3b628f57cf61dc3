/*
 * Keeps one static registry of materials keyed by id, and that registry is a lazily created
 * instance of this HashMap subclass. Its constructor always seeds the built-in default material
 * (id -1) and the selection-highlight material (id -2). Loading a material whose id is already
 * taken gives it a fresh id and then walks the 3D world's shape tree to update shapes that used
 * the old id. The list methods sort by id and remove built-ins depending on which dialog asks for
 * them.
 */
package cz.priritor.application.scene3D.material;

import cz.priritor.application.MainWindow;
import cz.priritor.application.scene3D.shapes.BasicShape;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;
import cz.priritor.application.scene3D.shapes.editor.ShapeWithMaterial;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

import javafx.scene.paint.Color;

public class Materials extends HashMap<Long, NamedMaterial> {

	private static final long serialVersionUID = 3723562599346037313L;

	private static Materials materials;
	private static NamedMaterial defaultMaterial;
	private static NamedMaterial selectedMaterial;

	private static Materials getMaterials() {
		if (materials == null) {
			materials = new Materials();
		}
		return materials;
	}

	public static HashMap<Long, NamedMaterial> materialsMap() {
		// A shallow copy, so adding or removing entries in the result leaves the registry
		// unchanged, while the material objects stay shared.
		return new HashMap<>(getMaterials());
	}

	private Materials() {
		put(getDefaultMaterial().getId(), getDefaultMaterial());
		put(getSelectedMaterial().getId(), getSelectedMaterial());
	}

	/**
	 * Every value must be a NamedMaterial, or the cast throws ClassCastException.
	 */
	public static void loadMaterials(HashMap<Long, ShapeMaterial> materials) {
		for (ShapeMaterial material : materials.values()) {
			loadMaterial((NamedMaterial) material);
		}
	}

	public static NamedMaterial loadMaterial(NamedMaterial material) {
		NamedMaterial storedMaterial = getMaterials().get(material.getId());

		// an id collision gets a fresh id, and shapes using the old id are updated
		if (storedMaterial != null) {
			long oldId = material.getId();
			material.createNewId();
			long newId = material.getId();
			System.out.println(oldId + " " + newId);
			changeIdForShape(MainWindow.getMainWindow().getScene3D().getWorld(), oldId, newId);
		}

		// The put happens after any reassignment, so an existing entry is never overwritten.
		getMaterials().put(material.getId(), material);
		return material;
	}

	/**
	 * Recurses down the tree. A shape carrying a material is checked against oldId, a multi-shape
	 * passes the call to each of its EditorBasicShape children, and any other shape is ignored.
	 */
	private static void changeIdForShape(EditorBasicShape shape, long oldId, long newId) {
		if (shape instanceof ShapeWithMaterial) {
			ShapeWithMaterial shapeM = (ShapeWithMaterial) shape;
			if (shapeM.getMaterialId() == oldId) {
				shapeM.refreshMaterialId();
			}
		} else if (shape.getType().compareTo(BasicShape.TYPE_MULTISHAPE) == 0) {
			for (EditorBasicShape child : ((SimpleMultiShape) shape).findChildClass(EditorBasicShape.class)) {
				changeIdForShape(child, oldId, newId);
			}
		}
	}

	private static LinkedList<NamedMaterial> allMaterials() {
		// Sorting ascending puts the built-ins -2 and -1 first, followed by time-based ids, so
		// newer materials come later.
		LinkedList<NamedMaterial> allMaterials = new LinkedList<>(getMaterials().values());
		allMaterials.sort(new Comparator<NamedMaterial>() {

			public int compare(NamedMaterial o1, NamedMaterial o2) {
				return Long.compare(o1.getId(), o2.getId());
			}
		});
		return allMaterials;
	}

	public static LinkedList<NamedMaterial> materialsForComboBox() {
		LinkedList<NamedMaterial> materials = allMaterials();
		// The combo box list drops only the selection-highlight material and keeps the default.
		materials.remove(getSelectedMaterial());
		return materials;
	}

	public static LinkedList<NamedMaterial> materialsForMaterialManager() {
		LinkedList<NamedMaterial> materials = materialsForComboBox();
		// Also drops the default, so neither built-in shows up in the manager.
		materials.remove(getDefaultMaterial());
		return materials;
	}

	public static NamedMaterial createNewMaterial() {
		NamedMaterial newMaterial = new NamedMaterial();
		getMaterials().put(newMaterial.getId(), newMaterial);
		return newMaterial;
	}

	public static void removeMaterial(NamedMaterial material) {
		getMaterials().remove(material.getId());
	}

	public static NamedMaterial getDefaultMaterial() {
		if (defaultMaterial == null) {
			// Negative fixed ids cannot clash with the ids NamedMaterial makes, which are positive
			// millisecond times.
			defaultMaterial = new NamedMaterial(-1);
			defaultMaterial.nameProperty().setValue("material-default");
		}
		return defaultMaterial;
	}

	public static NamedMaterial getSelectedMaterial() {
		if (selectedMaterial == null) {
			selectedMaterial = new NamedMaterial(-2);
			// The specular colour is brightened one step more than the diffuse colour.
			selectedMaterial.setDiffuseColor(Color.LIGHTGREEN.brighter());
			selectedMaterial.setSpecularColor(Color.LIGHTGREEN.brighter().brighter());
			selectedMaterial.nameProperty().setValue("material-selected");
		}
		return selectedMaterial;
	}

}
