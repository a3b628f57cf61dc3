/*
 * Checks the main window through the shared editor. Each test calls clean, adds shapes with add,
 * then fires events and asserts inside one fx block so both run on the FX thread. The tests cover
 * the stage, its menu and parts, selecting by click, shift-dragging a highlighted property,
 * keyboard camera moves and angle limits, the pivot key, and the bundled manual.
 */
package cz.priritor.application;

import static cz.priritor.application.Editor.add;
import static cz.priritor.application.Editor.clean;
import static cz.priritor.application.Editor.fx;
import static cz.priritor.application.Editor.key;
import static cz.priritor.application.Editor.mouse;
import static cz.priritor.application.Editor.row;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.priritor.application.scene2D.bindComponents.DoublePropertyTextFieldPane;
import cz.priritor.application.scene3D.Scene3D;
import cz.priritor.application.scene3D.camera.Camera3D;
import cz.priritor.application.scene3D.material.Materials;
import cz.priritor.application.scene3D.shapes.box.SimpleBoxShape;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.MenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.transform.Rotate;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class MainWindowTest {

	@Test
	void startShowsTheEditorAndAddsABoxToRoot() throws Exception {
		MainWindow window = clean();
		SimpleBoxShape box = add(new SimpleBoxShape());
		fx(() -> {
			Stage stage = (Stage) window.getMainStage();
			assertTrue(stage.isShowing());
			assertEquals("3-D Scene Builder", stage.getTitle());
			// Items without text are filtered out before the names are compared.
			assertEquals(List.of("Export", "Import", "Manuál", "Exit"), window.getFileMenu().getItems().stream()
					.map(MenuItem::getText).filter(text -> text != null).toList());
			// Each main part must be attached to the stage's own scene.
			for (Node part : List.of(window.getScene3D(), window.getShapeControls(), window.getMaterialControls(),
					window.getMaterialPreview(), window.getAnimationControls()))
				assertSame(stage.getScene(), part.getScene());

			assertSame(window.getScene3D().getWorld(), box.getParent());
			// A newly added shape ends up selected both in SelectionManager and in the tree.
			assertSame(box, SelectionManager.getSelectedShape());
			assertSame(box, window.getShapeControls().getTreeViewPane().getSelectionModel().getSelectedItem()
					.getValue().getBasicShape());
		});
	}

	@Test
	void clickInTheViewSelectsAShapeAndEmptySpaceSelectsRoot() throws Exception {
		MainWindow window = clean();
		SimpleBoxShape box = add(new SimpleBoxShape());
		fx(() -> {
			Scene3D scene3D = window.getScene3D();
			// A click on the view itself, not on a shape, selects the world and leaves the box
			// with the default material. Clicking the box selects it, swaps in the selected
			// material and shows its properties pane.
			mouse(scene3D, MouseEvent.MOUSE_CLICKED, MouseButton.PRIMARY, 0, false, false);
			assertSame(scene3D.getWorld(), SelectionManager.getSelectedShape());
			assertSame(Materials.getDefaultMaterial(), box.getMaterial());

			mouse(box, MouseEvent.MOUSE_CLICKED, MouseButton.PRIMARY, 0, false, false);
			assertSame(box, SelectionManager.getSelectedShape());
			assertSame(Materials.getSelectedMaterial(), box.getMaterial());
			assertSame(box.getPropertiesPane(), window.getShapeControls().getPropertiesPaneScroll().getContent());
		});
	}

	@Test
	void dragWithShiftChangesTheHighlightedPropertyUntilTheSelectionChanges() throws Exception {
		MainWindow window = clean();
		SimpleBoxShape box = add(new SimpleBoxShape());
		fx(() -> {
			Scene3D view = window.getScene3D();
			DoublePropertyTextFieldPane translateX = row(box.getPropertiesPane(), DoublePropertyTextFieldPane.class,
					"Translate X:");
			// Clicking a row makes it the selected property and gives it a background fill.
			mouse(translateX, MouseEvent.MOUSE_CLICKED, MouseButton.PRIMARY, 0, false, false);
			assertSame(translateX, SelectionManager.getSelectedProperty());
			assertNotNull(translateX.getBackground().getFills().get(0).getFill());

			// The drag starts at x 100. Moving to 112 with shift adds 12, and a drag to 105 gives
			// 5, so the value follows the distance from the press, not from the last drag.
			mouse(view, MouseEvent.MOUSE_PRESSED, MouseButton.SECONDARY, 100, true, false);
			mouse(view, MouseEvent.MOUSE_DRAGGED, MouseButton.SECONDARY, 112, true, false);
			assertEquals(12, box.getTranslateX());
			mouse(view, MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, 105, true, true);
			assertEquals(5, box.getTranslateX());
			assertEquals("5.0", translateX.getInput().getText());
			// Without shift the drag leaves the property at 5.
			mouse(view, MouseEvent.MOUSE_DRAGGED, MouseButton.SECONDARY, 150, false, false);
			assertEquals(5, box.getTranslateX());

			// Changing the selected shape drops the selected property.
			SelectionManager.setSelectedShape(view.getWorld());
			assertNull(SelectionManager.getSelectedProperty());
		});
	}

	@Test
	void keysMoveTheCameraAndItsAngleStaysInRange() throws Exception {
		MainWindow window = clean();
		fx(() -> {
			Scene scene = window.getMainStage().getScene();
			Camera3D camera = window.getScene3D().getCamera3D();
			Group position = (Group) camera.getChildren().get(0);
			Rotate rotateY = (Rotate) position.getTransforms().get(0);
			Rotate rotateX = (Rotate) position.getChildren().get(0).getTransforms().get(0);

			// At angle 0, 0, each checkKeys call with W held moves the camera 5 along Z; after
			// release it moves no further.
			camera.setCameraAngle(0, 0);
			double z = position.getTranslateZ();
			key(scene, KeyEvent.KEY_PRESSED, KeyCode.W);
			camera.checkKeys();
			assertEquals(z + 5, position.getTranslateZ(), 1e-9);
			key(scene, KeyEvent.KEY_RELEASED, KeyCode.W);
			camera.checkKeys();
			assertEquals(z + 5, position.getTranslateZ(), 1e-9);

			// Yaw 190 wraps to -170 and pitch 100 is capped at 90. Then -170 - 11 = -181 wraps to
			// 179, and 90 - 200 = -110 is capped at -90.
			camera.setCameraAngle(190, 100);
			assertArrayEquals(new double[] { -170, 90 }, new double[] { rotateY.getAngle(), rotateX.getAngle() });
			camera.changeCameraAngle(-11, -200);
			assertArrayEquals(new double[] { 179, -90 }, new double[] { rotateY.getAngle(), rotateX.getAngle() });

			// While movement is disabled, angle and position changes are ignored.
			camera.disableMovement();
			camera.changeCameraAngle(10, 10);
			camera.changeCameraPosition(1, 1, 1);
			camera.enableMovement();
			assertArrayEquals(new double[] { 179, -90, z + 5 },
					new double[] { rotateY.getAngle(), rotateX.getAngle(), position.getTranslateZ() });
			// The window is shared, so the camera is left at this angle for the tests that follow.
			camera.setCameraAngle(-45, -35.2644D);
		});
	}

	@Test
	void keyPShowsThePivotInTheSelectedShapesGroupAndHidesItAgain() throws Exception {
		MainWindow window = clean();
		SimpleMultiShape group = add(new SimpleMultiShape());
		add(new SimpleBoxShape());
		fx(() -> {
			Scene scene = window.getMainStage().getScene();
			// The box went into the selected group, so the pivot appears in the group that holds
			// the selected box; a second P removes it.
			key(scene, KeyEvent.KEY_PRESSED, KeyCode.P);
			assertSame(group, EditorBasicShape.pivot.getParent());
			key(scene, KeyEvent.KEY_PRESSED, KeyCode.P);
			assertNull(EditorBasicShape.pivot.getParent());
		});
	}

	@Test
	void theManualIsAPdfBesideMainWindow() throws Exception {
		// Looked up beside MainWindow's class in its package; the first four bytes must read %PDF.
		try (InputStream manual = MainWindow.class.getResourceAsStream("3D_Scene_Builder_manual.pdf")) {
			assertEquals("%PDF", new String(Arrays.copyOf(manual.readAllBytes(), 4)));
		}
	}
}
