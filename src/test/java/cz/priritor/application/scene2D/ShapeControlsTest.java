/*
 * Covers the shape panel: the add buttons and their dialogs, property text fields and their
 * limits, moving shapes in the tree by drag and drop, removing them with Backspace, and choosing a
 * predefined material for a shape. Each new shape goes into the group of the selected shape and
 * becomes selected. The order of adds and selections therefore decides where shapes end up.
 */
package cz.priritor.application.scene2D;

import static cz.priritor.application.Editor.add;
import static cz.priritor.application.Editor.answer;
import static cz.priritor.application.Editor.button;
import static cz.priritor.application.Editor.clean;
import static cz.priritor.application.Editor.find;
import static cz.priritor.application.Editor.fx;
import static cz.priritor.application.Editor.key;
import static cz.priritor.application.Editor.mouse;
import static cz.priritor.application.Editor.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.priritor.application.MainWindow;
import cz.priritor.application.SelectionManager;
import cz.priritor.application.scene2D.bindComponents.DoublePropertyTextFieldPane;
import cz.priritor.application.scene2D.bindComponents.StringPropertyTextFieldPane;
import cz.priritor.application.scene2D.shapeControls.treeView.BasicShapeTreeNode;
import cz.priritor.application.scene2D.shapeControls.treeView.BasicShapeTreeView;
import cz.priritor.application.scene2D.shapeControls.treeView.DragAndDropCell;
import cz.priritor.application.scene3D.material.NamedMaterial;
import cz.priritor.application.scene3D.shapes.box.SimpleBoxShape;
import cz.priritor.application.scene3D.shapes.cylinder.SimpleCylinderShape;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;
import cz.priritor.application.scene3D.shapes.sphereShape.SimpleSphereShape;

import com.sun.javafx.scene.input.DragboardHelper;
import com.sun.javafx.tk.Toolkit;

import java.lang.reflect.Method;
import java.util.Map;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TreeItem;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

import org.junit.jupiter.api.Test;

class ShapeControlsTest {

	@Test
	void eachShapeButtonAddsIntoTheSelectedShapesGroupAndSelectsIt() throws Exception {
		MainWindow window = clean();
		Parent controls = window.getShapeControls().getRoot();
		SimpleMultiShape world = window.getScene3D().getWorld();

		// Group adds an empty group under the world and selects it.
		fx(() -> button(controls, "Group").fire());
		SimpleMultiShape group = fx(() -> (SimpleMultiShape) SelectionManager.getSelectedShape());
		assertSame(world, group.getParent());

		// The same 2 ms wait that add uses before each new shape.
		Thread.sleep(2);
		// Cylinder asks for a number of divisions, and 12 is applied.
		answer(() -> button(controls, "Cylinder").fire(), "12");
		SimpleCylinderShape cylinder = fx(() -> (SimpleCylinderShape) SelectionManager.getSelectedShape());
		assertEquals(12, cylinder.getDivisions());

		// Text that is no number adds no sphere, so the cylinder stays selected.
		answer(() -> button(controls, "Sphere").fire(), "many");
		assertSame(cylinder, fx(() -> SelectionManager.getSelectedShape()));

		Thread.sleep(2);
		answer(() -> button(controls, "Sphere").fire(), "8");
		assertInstanceOf(SimpleSphereShape.class, fx(() -> SelectionManager.getSelectedShape()));

		Thread.sleep(2);
		fx(() -> {
			button(controls, "Box").fire();
			SimpleBoxShape box = (SimpleBoxShape) SelectionManager.getSelectedShape();
			// The cylinder, sphere and box all went into the group, even though the selected shape
			// was a leaf each time.
			assertEquals(3, group.getChildren().size());
			assertSame(group, box.getParent());
			assertSame(box, window.getShapeControls().getTreeViewPane().findTreeNode(box).getBasicShape());
		});
	}

	@Test
	void propertyFieldsKeepSizesAtZeroPutBackTextThatIsNoNumberAndStepByOne() throws Exception {
		clean();
		SimpleBoxShape box = add(new SimpleBoxShape());
		fx(() -> {
			DoublePropertyTextFieldPane width = row(box.getPropertiesPane(), DoublePropertyTextFieldPane.class, "Width:");
			DoublePropertyTextFieldPane translateX = row(box.getPropertiesPane(), DoublePropertyTextFieldPane.class,
					"Translate X:");
			// A width below 0 is held at 0 and the field is rewritten to 0.0; text that is no
			// number is replaced by the last value.
			width.getInput().setText("-3");
			assertEquals(0, box.getWidth());
			assertEquals("0.0", width.getInput().getText());
			width.getInput().setText("abc");
			assertEquals("0.0", width.getInput().getText());

			// A leading dot parses as 0.5, and a lone minus sign sets the value to 0.
			translateX.getInput().setText(".5");
			assertEquals(0.5, box.getTranslateX());
			translateX.getInput().setText("-");
			assertEquals(0, box.getTranslateX());

			// The first button in the row; a press and release steps the value by one, from 0 to
			// 1, and updates the text.
			Button up = find(translateX, Button.class, b -> true);
			mouse(up, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 0, false, false);
			mouse(up, MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 0, false, false);
			assertEquals(1, box.getTranslateX());
			assertEquals("1.0", translateX.getInput().getText());

			// The name field sets what toString returns.
			row(box.getPropertiesPane(), StringPropertyTextFieldPane.class, "Name:").getInput().setText("Crate");
			assertEquals("Crate", box.toString());
		});
	}

	@Test
	void treeMovesAShapeIntoAGroupAndBackspaceRemovesIt() throws Exception {
		MainWindow window = clean();
		SimpleMultiShape group = add(new SimpleMultiShape());
		// The world is selected again so the box goes to the world, not the group.
		fx(() -> SelectionManager.setSelectedShape(window.getScene3D().getWorld()));
		SimpleBoxShape box = add(new SimpleBoxShape());
		fx(() -> {
			BasicShapeTreeView tree = window.getShapeControls().getTreeViewPane();
			TreeItem<BasicShapeTreeNode> boxItem = tree.findTreeItem(box);
			TreeItem<BasicShapeTreeNode> groupItem = tree.findTreeItem(group);
			// the box's id dropped onto the group's cell, as a drag in the tree hands it over
			Method nodeId = BasicShapeTreeNode.class.getDeclaredMethod("getId");
			nodeId.setAccessible(true);
			Dragboard board = DragboardHelper.createDragboard(Toolkit.getToolkit().createLocalClipboard());
			board.setContent(Map.of(DataFormat.PLAIN_TEXT, String.valueOf(nodeId.invoke(boxItem.getValue()))));
			// Layout creates the cells that lookupAll searches.
			tree.layout();
			Node groupCell = tree.lookupAll(".tree-cell").stream()
					.filter(cell -> ((DragAndDropCell) cell).getItem() == groupItem.getValue()).findFirst().get();
			DragEvent drop = new DragEvent(DragEvent.DRAG_DROPPED, board, 0, 0, 0, 0, TransferMode.MOVE, null, null,
					null);
			// A locked tree ignores the drop. Once unlocked, the same event moves the box into the
			// group, both in the scene and in the tree.
			tree.lock(true);
			Event.fireEvent(groupCell, drop);
			assertSame(window.getScene3D().getWorld(), box.getParent());
			tree.lock(false);
			Event.fireEvent(groupCell, drop);
			assertSame(group, box.getParent());
			assertSame(groupItem, boxItem.getParent());

			tree.getSelectionModel().select(boxItem);
			// Backspace on release removes the selected shape; with the root selected, it removes
			// every child of the world.
			key(tree, KeyEvent.KEY_RELEASED, KeyCode.BACK_SPACE);
			assertTrue(group.getChildren().isEmpty());
			assertTrue(groupItem.getChildren().isEmpty());

			tree.getSelectionModel().select(tree.getRoot());
			key(tree, KeyEvent.KEY_RELEASED, KeyCode.BACK_SPACE);
			assertTrue(window.getScene3D().getWorld().getChildren().isEmpty());
			assertTrue(tree.getRoot().getChildren().isEmpty());
		});
	}

	@Test
	@SuppressWarnings("unchecked")
	void predefinedMaterialsListAddedMaterialsAndGiveTheShapeOne() throws Exception {
		MainWindow window = clean();
		SimpleBoxShape box = add(new SimpleBoxShape());
		fx(() -> {
			// The first ComboBox in the box's pane lists materials. A material added in the
			// material panel is appended last but not applied until chosen.
			ComboBox<NamedMaterial> materials = find(box.getPropertiesPane(), ComboBox.class, c -> true);
			button(window.getMaterialControls().getRoot(), "Add material").fire();
			NamedMaterial added = materials.getItems().get(materials.getItems().size() - 1);
			assertFalse(box.getShapeMaterial() == added);

			materials.setValue(added);
			assertSame(added, box.getShapeMaterial());
			// While selected, the box shows the selection material; once the world is selected,
			// getMaterial returns the chosen one.
			SelectionManager.setSelectedShape(window.getScene3D().getWorld());
			assertSame(added, box.getMaterial());
		});
	}
}
