/*
 * Exports a group holding a box, a sphere and a cylinder, along with a named material and a
 * one-frame animation. It then imports the folder under the world and compares names, sizes, the
 * material colour and the animation's frames. The export and import steps repeat what the editor's
 * File menu does. The exported material and animation are still loaded at import, so the imported
 * copies must get a new id and a new name.
 */
package cz.priritor.application.fileManager;

import static cz.priritor.application.Editor.add;
import static cz.priritor.application.Editor.clean;
import static cz.priritor.application.Editor.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.priritor.application.MainWindow;
import cz.priritor.application.SelectionManager;
import cz.priritor.application.scene3D.animation.AnimationFrame;
import cz.priritor.application.scene3D.animation.Animations;
import cz.priritor.application.scene3D.animation.EditorShapeAnimation;
import cz.priritor.application.scene3D.material.Materials;
import cz.priritor.application.scene3D.material.NamedMaterial;
import cz.priritor.application.scene3D.shapes.box.SimpleBoxShape;
import cz.priritor.application.scene3D.shapes.cylinder.SimpleCylinderShape;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;
import cz.priritor.application.scene3D.shapes.sphereShape.SimpleSphereShape;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorFileManagerTest {

	/** Translate X of the group's box, sphere and cylinder. */
	private static List<Double> translateX(SimpleMultiShape group) {
		return group.findChildClass(EditorBasicShape.class).stream().map(s -> s.translateXProperty().get()).toList();
	}

	@Test
	void exportedGroupComesBackWithItsMaterialAndAnimation(@TempDir Path dir) throws Exception {
		MainWindow window = clean();
		SimpleMultiShape group = add(new SimpleMultiShape());
		// Each add lands in the selected group, so all three become its children; depth 3, radius
		// 4 and height 6 are checked after import.
		SimpleBoxShape box = add(new SimpleBoxShape(1, 2, 3));
		SimpleSphereShape sphere = add(new SimpleSphereShape(4d));
		SimpleCylinderShape cylinder = add(new SimpleCylinderShape(5, 6));
		File folder = new File(dir.toFile(), "export/Robot");
		NamedMaterial steel = fx(() -> {
			NamedMaterial material = Materials.createNewMaterial();
			material.nameProperty().set("Steel");
			material.setDiffuseColor(Color.RED);
			sphere.setShapeMaterial(material);
			group.nameProperty().set("Robot");
			// The new frame becomes active, so the translate values set next are held by it, while
			// the animation's first frame keeps 0.
			Animations.setActiveAnimation(Animations.createNewAnimation());
			Animations.setActiveFrame(Animations.createNewFrame());
			box.translateXProperty().set(7);
			sphere.translateXProperty().set(40);
			cylinder.translateXProperty().set(-3);

			// File > Export with the group selected in the tree
			EditorBasicShape copy = group.createCopy();
			// Only the parent is created here; the save call is expected to make the Robot folder
			// itself.
			folder.getParentFile().mkdirs();
			assertTrue(EditorFileManager.saveScene3DObjectFromEditor(copy, folder));
			return material;
		});
		// Expected layout: a metadata file, the shape file named after the group, one file per
		// animation, and one folder per material named with its name and id.
		for (String file : List.of("metadata", "Robot.3DS", "anim_1.3DA", "mat@Steel#" + steel.getId() + "/data.3DM"))
			assertTrue(new File(folder, file).isFile(), file);

		fx(() -> {
			// File > Import of that folder, with ROOT selected and the exported animation and material still loaded
			SelectionManager.setSelectedShape(window.getScene3D().getWorld());
			Scene3DObject loaded = EditorFileManager.loadScene3DObject(folder);
			// Animations and materials are registered before the shape is added.
			Animations.loadAnimations(loaded.getAnimations());
			Materials.loadMaterials(loaded.getMaterials());
			window.getShapeControls().addShape((EditorBasicShape) loaded.getBasicShape());

			SimpleMultiShape copy = (SimpleMultiShape) loaded.getBasicShape();
			assertEquals(window.getScene3D().getWorld(), copy.getParent());
			assertEquals(List.of("Robot", "Box", "Sphere", "Cylinder"), List.of(copy.toString(),
					copy.getChildren().get(0).toString(), copy.getChildren().get(1).toString(),
					copy.getChildren().get(2).toString()));
			assertEquals(List.of(3.0, 4.0, 6.0), List.of(((SimpleBoxShape) copy.getChildren().get(0)).getDepth(),
					((SimpleSphereShape) copy.getChildren().get(1)).getRadius(),
					((SimpleCylinderShape) copy.getChildren().get(2)).getHeight()));
			NamedMaterial material = (NamedMaterial) ((SimpleSphereShape) copy.getChildren().get(1)).getShapeMaterial();
			assertEquals("Steel", material.toString());
			assertEquals(Color.RED, material.getDiffuseColor());
			// The imported material is a separate object with the same name and colour but a
			// different id.
			assertNotEquals(steel.getId(), material.getId());

			// Index 1, since the exported anim_1 is still at index 0.
			EditorShapeAnimation animation = Animations.animations().get(1);
			assertEquals("anim_1_loaded", animation.getName());
			Animations.setActiveAnimation(animation);
			// The loaded first frame holds zeros, and its last frame holds 7, 40 and -3.
			assertEquals(List.of(0.0, 0.0, 0.0), translateX(copy));
			Animations.setActiveFrame(animation.getLast());
			assertEquals(List.of(7.0, 40.0, -3.0), translateX(copy));
			// The exported animation still holds 40 for the original sphere.
			AnimationFrame exported = Animations.animations().get(0).getLast();
			assertEquals(40.0, exported.getValues(sphere).get("translateX"));
		});
	}
}
