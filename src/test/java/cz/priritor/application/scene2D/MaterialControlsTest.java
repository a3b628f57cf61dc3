/*
 * Checks the material panel and its preview through the shared editor. A material is added, edited
 * through its properties pane, has its bump map cleared and is removed, after which the preview
 * falls back to the default material. A second test clicks the preview to pause and resume its
 * rotation. It samples the angle across 300 ms waits taken outside the FX thread, so the rotation
 * can advance.
 */
package cz.priritor.application.scene2D;

import static cz.priritor.application.Editor.button;
import static cz.priritor.application.Editor.clean;
import static cz.priritor.application.Editor.find;
import static cz.priritor.application.Editor.fx;
import static cz.priritor.application.Editor.mouse;
import static cz.priritor.application.Editor.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.priritor.application.MainWindow;
import cz.priritor.application.scene2D.bindComponents.ImagePropertyPane;
import cz.priritor.application.scene2D.materialControls.MaterialControls;
import cz.priritor.application.scene2D.propertyPane.material.MaterialPane;
import cz.priritor.application.scene3D.material.MaterialPreview;
import cz.priritor.application.scene3D.material.Materials;
import cz.priritor.application.scene3D.material.NamedMaterial;
import cz.priritor.application.scene3D.shapes.sphereShape.SimpleSphereShape;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ListView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.transform.Rotate;

import org.junit.jupiter.api.Test;

class MaterialControlsTest {

	@Test
	@SuppressWarnings("unchecked")
	void addEditPreviewAndRemoveAMaterial() throws Exception {
		MainWindow window = clean();
		MaterialControls controls = window.getMaterialControls();
		MaterialPreview preview = window.getMaterialPreview();
		fx(() -> {
			ListView<NamedMaterial> list = find(controls.getRoot(), ListView.class, l -> true);
			button(controls.getRoot(), "Add material").fire();
			// Adding selects the new material and puts it on the preview sphere.
			NamedMaterial added = list.getSelectionModel().getSelectedItem();
			assertTrue(list.getItems().contains(added));
			assertSame(added, ((SimpleSphereShape) preview.getSphereGroup().getChildren().get(0)).getMaterial());

			MaterialPane pane = (MaterialPane) controls.getPropertiesPaneScroll().getContent();
			assertSame(added.getPropertiesPane(), pane);
			pane.getName().getInput().setText("Steel");
			ColorPicker diffuse = find(pane.getDiffuseColor(), ColorPicker.class, c -> true);
			diffuse.setValue(Color.RED);
			// The value change is followed by an ActionEvent, as a pick in the picker would give.
			diffuse.fireEvent(new ActionEvent());
			// The text 12 is parsed into a specular power of 12.
			pane.getSpecularPower().getInput().setText("12");
			assertEquals("Steel", added.toString());
			assertEquals(Color.RED, added.getDiffuseColor());
			assertEquals(12, added.getSpecularPower());

			ImagePropertyPane bump = row(pane, ImagePropertyPane.class, "Bump (normal) map:");
			added.setBumpMap(new WritableImage(2, 2));
			added.setBumpMapFile(new File("bump.png"));
			// Clear empties both the image and its file.
			button(bump, "Clear").fire();
			assertNull(added.getBumpMap());
			assertNull(added.getBumpMapFile());

			// The material is removed from both the list and the materials map, and the preview
			// sphere gets the default material.
			button(controls.getRoot(), "Remove material").fire();
			assertFalse(list.getItems().contains(added));
			assertFalse(Materials.materialsMap().containsValue(added));
			assertSame(Materials.getDefaultMaterial(),
					((SimpleSphereShape) preview.getSphereGroup().getChildren().get(0)).getMaterial());
		});
	}

	@Test
	void aClickOnThePreviewPausesAndResumesItsRotation() throws Exception {
		MaterialPreview preview = clean().getMaterialPreview();
		// The first transform of the sphere group is the preview's rotation.
		Rotate rotate = fx(() -> (Rotate) preview.getSphereGroup().getTransforms().get(0));
		fx(() -> mouse(preview, MouseEvent.MOUSE_CLICKED, MouseButton.PRIMARY, 0, false, false));
		double paused = fx(() -> rotate.getAngle());
		// Slept outside fx so the FX thread keeps running; a paused angle must not move.
		Thread.sleep(300);
		assertEquals(paused, fx(() -> rotate.getAngle()));

		fx(() -> mouse(preview, MouseEvent.MOUSE_CLICKED, MouseButton.PRIMARY, 0, false, false));
		// After the second click the angle moves again.
		Thread.sleep(300);
		assertNotEquals(paused, fx(() -> rotate.getAngle()));
	}
}
