/*
 * Tree cell that shows a shape's name and lets the user move a shape into another group by
 * dragging. A drag carries the dragged node's id as plain text. Drag-over accepts a MOVE only onto
 * a different node whose shape is a multishape. On drop, the cell looks up both items by id in its
 * tree and moves the item and its node from the old parent to the new one. While the tree is
 * locked, each handler only consumes its event.
 */
package cz.priritor.application.scene2D.shapeControls.treeView;

import cz.priritor.application.scene3D.shapes.BasicShape;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;

import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

public class DragAndDropCell extends TreeCell<BasicShapeTreeNode> {
	/**
	 * Cells are reused, so updateItem replaces this node each time, and it is null for empty rows.
	 */
	private BasicShapeTreeNode item;
	private BasicShapeTreeView parentTree;

	@Override
	protected void updateItem(BasicShapeTreeNode item, boolean empty) {
		super.updateItem(item, empty);

		this.item = item;

		if (!isEmpty() && item != null) {
			Label lbl = new Label();
			// Binding to the name property keeps the label current when the shape is renamed,
			// without rebuilding the tree.
			lbl.textProperty().bind(item.getBasicShape().nameProperty());

			setGraphic(lbl);
		} else {
			setGraphic(null);
		}
	}

	public DragAndDropCell(BasicShapeTreeView parentTree) {
		this.parentTree = parentTree;
		initListeners();
	}

	private void initListeners() {
		addDragDetectListener();
		addDragOverListener();
		addDragDroppedListener();
	}

	private void addDragDroppedListener() {
		setOnDragDropped(new EventHandler<DragEvent>() {

			public void handle(DragEvent e) {
				if (parentTree.isLocked()) {
					e.consume();
					return;
				}

				if (e.getDragboard().hasString()) {
					try {
						int id = Integer.parseInt(e.getDragboard().getString());
						// The dragboard id gives the dragged item, and this cell's own node gives
						// the target. The move is applied to both the TreeItems and the nodes, so
						// the view and the multishapes change together.
						TreeItem<BasicShapeTreeNode> itemToMove = parentTree.findTreeItem(id);
						BasicShapeTreeNode itemToMoveNode = itemToMove.getValue();

						TreeItem<BasicShapeTreeNode> itemToMoveParent = itemToMove.getParent();
						BasicShapeTreeNode itemToMoveParentNode = itemToMoveParent.getValue();

						TreeItem<BasicShapeTreeNode> newParent = parentTree.findTreeItem(item.getId());
						BasicShapeTreeNode newParentNode = newParent.getValue();

						itemToMoveParent.getChildren().remove(itemToMove);
						itemToMoveParentNode.remove(itemToMoveNode);

						newParent.getChildren().add(itemToMove);
						newParentNode.add(itemToMoveNode);
						// Expanding the target shows the moved item in its new place.
						newParent.setExpanded(true);
					} catch (NumberFormatException ex) {
					}
				}

				e.consume();
			}
		});
	}

	private void addDragOverListener() {
		setOnDragOver(new EventHandler<DragEvent>() {

			public void handle(DragEvent e) {
				if (parentTree.isLocked()) {
					e.consume();
					return;
				}

				if (item != null && e.getDragboard().hasString()) {
					try {
						int id = Integer.parseInt(e.getDragboard().getString());
						// JavaFX delivers a drop only where a transfer mode was accepted. Refusing
						// drops onto the same node or onto a non-multishape therefore limits the
						// drop handler to other groups.
						if (id != item.getId()
								&& item.getBasicShape() instanceof SimpleMultiShape) {
							e.acceptTransferModes(TransferMode.MOVE);
						}
					} catch (NumberFormatException ex) {
					}
				}

				e.consume();
			}
		});
	}

	private void addDragDetectListener() {
		setOnDragDetected(new EventHandler<MouseEvent>() {
			public void handle(MouseEvent e) {
				if (parentTree.isLocked()) {
					e.consume();
					return;
				}

				// Id 0 is the root, so the root cannot start a drag.
				if (item != null && item.getId() != 0) {
					TreeItem<BasicShapeTreeNode> treeItem = parentTree.findTreeItem(item.getId());
					// A dragged group is collapsed first, which hides its own rows while it is
					// dragged.
					if (treeItem.getValue().getBasicShape().getType().compareTo(BasicShape.TYPE_MULTISHAPE) == 0) {
						treeItem.setExpanded(false);
					}

					Dragboard dragBoard = startDragAndDrop(TransferMode.MOVE);
					ClipboardContent content = new ClipboardContent();
					// Only the id is transferred, and the drop handler turns it back into a tree
					// item.
					content.put(DataFormat.PLAIN_TEXT, String.valueOf(item.getId()));
					dragBoard.setContent(content);

					e.consume();
					return;
				}
			}
		});
	}

}
