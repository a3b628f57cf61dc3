/*
 * Builds the 2D side panel that creates shapes and edits the current selection: four creation
 * buttons on top, a scrolling properties pane in the middle and a shape tree below, all sized by
 * bindings to the content pane's width and height. Each part is created lazily by its getter, so
 * init only adds them to the content pane and registers a selection listener. New shapes go
 * through addShape, which attaches them to the multishape of the current selection, resets the
 * tree root from the 3D scene and selects the new shape. Selection flows both ways through
 * SelectionManager: the tree's selection sets the selected shape, and a TREE_VIEW callback selects
 * the matching tree item.
 */
package cz.priritor.application.scene2D.shapeControls;

import cz.priritor.application.MainWindow;
import cz.priritor.application.SelectionManager;
import cz.priritor.application.scene2D.Scene2D;
import cz.priritor.application.scene2D.shapeControls.treeView.BasicShapeTreeNode;
import cz.priritor.application.scene2D.shapeControls.treeView.BasicShapeTreeView;
import cz.priritor.application.scene2D.shapeControls.treeView.DragAndDropCell;
import cz.priritor.application.scene3D.animation.Animations;
import cz.priritor.application.scene3D.shapes.box.SimpleBoxShape;
import cz.priritor.application.scene3D.shapes.cylinder.SimpleCylinderShape;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;
import cz.priritor.application.scene3D.shapes.editor.propertyPane.BasicShapePane;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;
import cz.priritor.application.scene3D.shapes.sphereShape.SimpleSphereShape;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;
import javafx.util.Callback;

public class ShapeControls extends Scene2D {

	public ShapeControls(double width, double height) {
		super(width, height);
	}

	/**
	 * Adds the three parts in this order, and their getters create them on first call. The
	 * PROPERTIES_PANE callback refreshes the new shape's material combo box and binds its pane
	 * width to the scroll pane each time, so the pane fills the scroll pane before it is shown.
	 */
	protected void init() {
		getContentPane().setId("shape_controls");
		getContentPane().getChildren().addAll(getControlPane(), getPropertiesPaneScroll(), getTreeViewPane());

		SelectionManager.addOnSelectionChanged(SelectionManager.PROPERTIES_PANE, shape -> {
			BasicShapePane propertiesPane = shape.getPropertiesPane();
			propertiesPane.reinitMaterialComboBox();
			propertiesPane.prefWidthProperty().bind(getPropertiesPaneScroll().widthProperty());
			getPropertiesPaneScroll().setContent(propertiesPane);
		});
	}

	/**
	 * Each of these is null until its getter first creates it.
	 */
	private Pane controlPane;
	private Button btnNewCube, btnNewCylinder, btnNewSphere, btnNewGroup;

	/**
	 * The four buttons sit in a 2x2 grid inside a fixed 70-pixel strip, inset 5 pixels from the
	 * left and top. A plain Pane does no layout, so each button places itself with its own
	 * translate values.
	 */
	public Pane getControlPane() {
		if (controlPane == null) {
			controlPane = new Pane();
			controlPane.getChildren().addAll(getBtnNewCube(), getBtnNewCylinder(), getBtnNewSphere(), getBtnNewGroup());

			controlPane.prefWidthProperty().bind(getContentPane().widthProperty().subtract(10));
			controlPane.translateXProperty().set(5);
			controlPane.translateYProperty().set(5);
			controlPane.prefHeightProperty().set(70);
		}
		return controlPane;
	}

	private Button getBtnNewCube() {
		if (btnNewCube == null) {
			btnNewCube = new Button("Box");
			btnNewCube.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					addShape(new SimpleBoxShape());
				}
			});

			// Each button gets half of the content width minus 20. With a 300-pixel width that is
			// 140 pixels, and the right-hand buttons start at 150, which leaves a 10-pixel gap.
			btnNewCube.prefWidthProperty().bind(getContentPane().widthProperty().subtract(20).divide(2));
		}
		return btnNewCube;
	}

	private Button getBtnNewCylinder() {
		if (btnNewCylinder == null) {
			btnNewCylinder = new Button("Cylinder");
			btnNewCylinder.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					// The dialog offers 64 divisions by default. Cancelling gives an empty
					// Optional, so no shape is created, and text that is not an integer is caught
					// and only printed to standard output.
					TextInputDialog divisions = new TextInputDialog(String.valueOf(64));
					divisions.setTitle("Cylinder");
					divisions.setHeaderText("Create new cylinder...");
					divisions.setContentText("Please enter number of divisions:");

					divisions.showAndWait().ifPresent(div -> {
						try {
							int divInt = Integer.parseInt(div);
							addShape(new SimpleCylinderShape(divInt));
						} catch (NumberFormatException e) {
							System.out.println("bad input!");
						}
					});
				}
			});
			btnNewCylinder.prefWidthProperty().bind(getContentPane().widthProperty().subtract(20).divide(2));
			// Right column: shifted by half the content width.
			btnNewCylinder.translateXProperty().bind(getContentPane().widthProperty().divide(2));
		}
		return btnNewCylinder;
	}

	private Button getBtnNewSphere() {
		if (btnNewSphere == null) {
			btnNewSphere = new Button("Sphere");
			btnNewSphere.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					TextInputDialog divisions = new TextInputDialog(String.valueOf(64));
					divisions.setTitle("Sphere");
					divisions.setHeaderText("Create new sphere...");
					divisions.setContentText("Please enter number of divisions:");

					divisions.showAndWait().ifPresent(div -> {
						try {
							int divInt = Integer.parseInt(div);
							addShape(new SimpleSphereShape(divInt));
						} catch (NumberFormatException e) {
							System.out.println("bad input!");
						}
					});
				}
			});
			btnNewSphere.prefWidthProperty().bind(getContentPane().widthProperty().subtract(20).divide(2));
			// Second row: 35 pixels down, below the first row.
			btnNewSphere.translateYProperty().set(35);
		}
		return btnNewSphere;
	}

	private Button getBtnNewGroup() {
		if (btnNewGroup == null) {
			btnNewGroup = new Button("Group");
			btnNewGroup.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					addShape(new SimpleMultiShape());
				}
			});
			btnNewGroup.prefWidthProperty().bind(getContentPane().widthProperty().subtract(20).divide(2));
			btnNewGroup.translateXProperty().bind(getContentPane().widthProperty().divide(2));
			btnNewGroup.translateYProperty().set(35);
		}
		return btnNewGroup;
	}

	/**
	 * The new shape is set to the active animation frame and gets its animation listeners before
	 * it joins the scene. It is added to getMultiShape() of the selected shape. The tree root is
	 * then replaced with the one the 3D scene returns so that the tree can show the shape.
	 * Selection comes last, so the TREE_VIEW callback can find the new item.
	 */
	public void addShape(EditorBasicShape basicShape) {
		basicShape.setActiveAnimationFrame(Animations.getActiveFrame());
		basicShape.initAnimationListeners();

		SimpleMultiShape selectedMultiShape = SelectionManager.getSelectedShape().getMultiShape();
		selectedMultiShape.addNewShape(basicShape);

		getTreeViewPane().setRoot(MainWindow.getMainWindow().getScene3D().getRootTreeItem());
		SelectionManager.setSelectedShape(basicShape);
	}

	private ScrollPane propertiesPaneScroll;

	/**
	 * On first call this shows the properties pane of the shape selected at that moment, so a
	 * selection must already exist. It sits 75 pixels down, under the 70-pixel control strip, and
	 * takes half of the height left after 80 pixels. For an 880-pixel panel that is 400 pixels.
	 */
	public ScrollPane getPropertiesPaneScroll() {
		if (propertiesPaneScroll == null) {
			propertiesPaneScroll = new ScrollPane();
			propertiesPaneScroll.setContent(SelectionManager.getSelectedShape().getPropertiesPane());
			propertiesPaneScroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
			propertiesPaneScroll.setVbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
			propertiesPaneScroll.setFitToWidth(true);

			propertiesPaneScroll.prefWidthProperty().bind(getContentPane().widthProperty().subtract(10));
			propertiesPaneScroll.translateXProperty().set(5);
			propertiesPaneScroll.prefHeightProperty().bind(getContentPane().heightProperty().subtract(80).divide(2));
			propertiesPaneScroll.translateYProperty().set(75);
		}
		return propertiesPaneScroll;
	}

	private BasicShapeTreeView treeViewPane;

	public BasicShapeTreeView getTreeViewPane() {
		if (treeViewPane == null) {
			treeViewPane = new BasicShapeTreeView();
			// Each time the root is replaced, the TREE_VIEW callback is replaced too, so it
			// searches the current tree. findTreeItem throws IllegalStateException if the selected
			// shape is not in that tree.
			treeViewPane.rootProperty().addListener(new ChangeListener<TreeItem<BasicShapeTreeNode>>() {

				public void changed(ObservableValue<? extends TreeItem<BasicShapeTreeNode>> observable,
						TreeItem<BasicShapeTreeNode> oldValue, TreeItem<BasicShapeTreeNode> newValue) {
					SelectionManager.replaceOnSelectionChanged(SelectionManager.TREE_VIEW,
							shape -> treeViewPane.getSelectionModel().select(treeViewPane.findTreeItem(shape)));
				}
			});

			treeViewPane.getSelectionModel().selectedItemProperty()
					.addListener(new ChangeListener<TreeItem<BasicShapeTreeNode>>() {
						public void changed(ObservableValue<? extends TreeItem<BasicShapeTreeNode>> observable,
								TreeItem<BasicShapeTreeNode> oldValue, TreeItem<BasicShapeTreeNode> newValue) {
							// A cleared selection, for example after the selected item is deleted,
							// falls back to the root's shape, so a shape stays selected.
							if (newValue == null) {
								newValue = treeViewPane.getRoot();
							}
							SelectionManager.setSelectedShape(newValue.getValue().getBasicShape());
						}
					});

			treeViewPane.addEventHandler(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>() {

				public void handle(KeyEvent event) {
					// Backspace acts on the first selected item only. The root keeps its item but
					// loses all its children, both in the tree and in its multishape. Any other
					// item is detached from its parent's tree item and from the parent node.
					if (event.getCode() == KeyCode.BACK_SPACE) {
						ObservableList<TreeItem<BasicShapeTreeNode>> selectedItems = treeViewPane.getSelectionModel()
								.getSelectedItems();
						if (selectedItems.isEmpty()) {
							return;
						}
						TreeItem<BasicShapeTreeNode> treeItem = selectedItems.get(0);
						BasicShapeTreeNode value = treeItem.getValue();
						if (value.isRoot()) {
							treeItem.getChildren().clear();
							value.clear();
						} else {
							TreeItem<BasicShapeTreeNode> parentTreeItem = treeItem.getParent();
							BasicShapeTreeNode parentValue = parentTreeItem.getValue();
							parentTreeItem.getChildren().remove(treeItem);
							parentValue.remove(value);
						}
						// Redraws the cells so they match the changed tree.
						treeViewPane.refresh();
					}
				}
			});

			// Every cell is a DragAndDropCell tied to this tree, and that is what lets shapes be
			// moved between groups by dragging.
			treeViewPane.setCellFactory(new Callback<TreeView<BasicShapeTreeNode>, TreeCell<BasicShapeTreeNode>>() {

				public TreeCell<BasicShapeTreeNode> call(TreeView<BasicShapeTreeNode> param) {
					return new DragAndDropCell((BasicShapeTreeView) param);
				}
			});
			// The root listener above is already in place, so setting the root here registers the
			// TREE_VIEW callback before the first selection.
			treeViewPane.setRoot(MainWindow.getMainWindow().getScene3D().getRootTreeItem());

			// Row 0 is the root, so this selects the root's shape through the selection listener.
			treeViewPane.getSelectionModel().select(0);

			treeViewPane.prefWidthProperty().bind(getContentPane().widthProperty().subtract(10));
			treeViewPane.translateXProperty().set(5);
			// The tree starts 80 pixels plus half of the remaining height down, just below the
			// properties pane, which ends at 75 plus that same half. It is 5 pixels shorter than
			// that pane. For an 880-pixel panel it starts at 480 and is 395 high.
			treeViewPane.prefHeightProperty().bind(getContentPane().heightProperty().subtract(80).divide(2).subtract(5));
			treeViewPane.translateYProperty()
					.bind(getContentPane().heightProperty().subtract(80).divide(2).add(80));
		}
		return treeViewPane;
	}
}
