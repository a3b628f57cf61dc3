/*
 * Tree view of shape nodes that can find an item by shape identity or by node id, plus a lock flag
 * that the drag-and-drop cells check. Both lookups use a depth-first search from the root that
 * tests a parent before its children. They throw IllegalStateException when nothing matches, so
 * findTreeItem returns a matching item or throws.
 */
package cz.priritor.application.scene2D.shapeControls.treeView;

import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;

import java.util.function.Predicate;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

public class BasicShapeTreeView extends TreeView<BasicShapeTreeNode> {

	// depth-first search for the first item whose node matches the predicate
	private TreeItem<BasicShapeTreeNode> search(TreeItem<BasicShapeTreeNode> currentNode,
			Predicate<BasicShapeTreeNode> p) {
		// A parent is tested before its children, so it is returned ahead of any matching
		// descendant.
		if (p.test(currentNode.getValue())) {
			return currentNode;
		} else if (!currentNode.isLeaf()) {
			TreeItem<BasicShapeTreeNode> result;

			for (TreeItem<BasicShapeTreeNode> child : currentNode.getChildren()) {
				result = search(child, p);
				if (result != null) {
					return result;
				}
			}
		}

		return null;
	}

	public TreeItem<BasicShapeTreeNode> findTreeItem(EditorBasicShape shape) {
		TreeItem<BasicShapeTreeNode> search = search(getRoot(), node -> {
			// The comparison is by reference, so only that same shape object matches.
			if (node.getBasicShape() == shape) {
				return true;
			}
			return false;
		});
		if (search == null) {
			throw new IllegalStateException("Item not found!");
		}
		return search;
	}

	public BasicShapeTreeNode findTreeNode(EditorBasicShape shape) {
		BasicShapeTreeNode search = findTreeItem(shape).getValue();
		if (search == null) {
			throw new IllegalStateException("Item not found!");
		}
		return search;
	}

	public TreeItem<BasicShapeTreeNode> findTreeItem(int id) {
		TreeItem<BasicShapeTreeNode> search = search(getRoot(), node -> {
			if (node.getId() == id) {
				return true;
			}
			return false;
		});
		if (search == null) {
			throw new IllegalStateException("Item not found!");
		}
		return search;
	}

	public BasicShapeTreeNode findTreeNode(int id) {
		BasicShapeTreeNode search = findTreeItem(id).getValue();
		if (search == null) {
			throw new IllegalStateException("Item not found!");
		}
		return search;
	}

	/**
	 * While this is true, DragAndDropCell consumes drag-detect, drag-over and drop events without
	 * acting on them.
	 */
	private boolean locked = false;

	public boolean isLocked() {
		return locked;
	}

	public void lock(boolean locked) {
		this.locked = locked;
	}
}
