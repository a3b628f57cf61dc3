/*
 * Wraps each editor shape in a tree node with a numeric id and, for multishapes, a sorted list of
 * child nodes, then turns the node tree into JavaFX TreeItems. Ids come from one static counter
 * that createRootTreeItem resets, so the root gets id 0. Construction recurses through multishape
 * children, and createTreeItem mirrors that structure, sets parent links and ties each item's
 * expanded state to its shape's multishape. add, remove and clear change the node list together
 * with the multishape's scene children.
 */
package cz.priritor.application.scene2D.shapeControls.treeView;

import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javafx.scene.control.TreeItem;

public class BasicShapeTreeNode {
	/**
	 * Holds the next id to hand out; getNewNodeId returns it and then increments it.
	 */
	private static int nodeIDs = 0;

	private final int id;

	private BasicShapeTreeNode parent;
	private EditorBasicShape basicShape;

	public static void resetNodeIDs() {
		nodeIDs = 0;
	}

	public static int getNewNodeId() {
		return nodeIDs++;
	}

	/**
	 * Resetting first makes the root's id 0, and DragAndDropCell relies on that to keep the root
	 * from being dragged.
	 */
	public static TreeItem<BasicShapeTreeNode> createRootTreeItem(EditorBasicShape basicShape) {
		resetNodeIDs();
		return createTreeItem(basicShape);
	}

	public static TreeItem<BasicShapeTreeNode> createTreeItem(EditorBasicShape basicShape) {
		return createTreeItem(new BasicShapeTreeNode(basicShape, getNewNodeId()));
	}

	private static TreeItem<BasicShapeTreeNode> createTreeItem(BasicShapeTreeNode node) {
		TreeItem<BasicShapeTreeNode> item = new TreeItem<BasicShapeTreeNode>(node);

		// Parent links are set only here, for children, so the root keeps a null parent and isRoot
		// reports true for it.
		if (node.hasChildren()) {
			for (BasicShapeTreeNode child : node.getChildren()) {
				TreeItem<BasicShapeTreeNode> childItem = createTreeItem(child);
				childItem.getValue().setParent(node);
				item.getChildren().add(childItem);
			}
		}
		// Because the binding is bidirectional, expanding or collapsing the item changes the
		// multishape's expanded property, and changing that property does the same to the item.
		item.expandedProperty().bindBidirectional(node.getBasicShape().getMultiShape().expandedProperty());

		return item;
	}

	protected int getId() {
		return id;
	}

	private List<BasicShapeTreeNode> children = null;

	private BasicShapeTreeNode(EditorBasicShape basicShape, int id) {
		this.basicShape = basicShape;
		this.id = id;
		initTreeNodeChildren();
	}

	public EditorBasicShape getBasicShape() {
		return basicShape;
	}

	private void initTreeNodeChildren() {
		// Only multishapes get children. The id is drawn before each child's constructor recurses,
		// so numbering is depth-first: root 0, a first child group 1, its two children 2 and 3,
		// the next sibling 4.
		if (basicShape instanceof SimpleMultiShape) {
			((SimpleMultiShape) basicShape).forEachChildShape(shape -> addChild(new BasicShapeTreeNode(shape, getNewNodeId())));
			sortChildren();
		}
	}

	/**
	 * Children are sorted by type, then by the shape's toString, then by id, so shapes with the
	 * same type and name stay in numbering order.
	 */
	private void sortChildren() {
		getChildren().sort(new Comparator<BasicShapeTreeNode>() {

			public int compare(BasicShapeTreeNode o1, BasicShapeTreeNode o2) {
				int compareType = o1.getBasicShape().getType().compareTo(o2.getBasicShape().getType());
				if (compareType == 0) {
					int compareName = o1.getBasicShape().toString().compareTo(o2.getBasicShape().toString());
					if (compareName == 0) {
						return o1.getId() - o2.getId();
					}
					return compareName;
				}
				return compareType;
			}
		});
	}

	private void addChild(BasicShapeTreeNode treeItem) {
		getChildren().add(treeItem);
	}

	/**
	 * Adds the node here and puts the child's scene node under this node's multishape, so the tree
	 * and the 3D scene change together.
	 */
	public void add(BasicShapeTreeNode treeItem) {
		getChildren().add(treeItem);
		getBasicShape().getMultiShape().getChildren().add(treeItem.getBasicShape().asNode());
	}

	public void remove(BasicShapeTreeNode treeItem) {
		getChildren().remove(treeItem);
		getBasicShape().getMultiShape().getChildren().remove(treeItem.getBasicShape());
	}

	public void clear() {
		getChildren().clear();
		getBasicShape().getMultiShape().getChildren().clear();
	}

	/**
	 * The list is created on first use, so a leaf has an empty list and hasChildren is false.
	 */
	public List<BasicShapeTreeNode> getChildren() {
		if (children == null) {
			children = new LinkedList<BasicShapeTreeNode>();
		}
		return children;
	}

	public boolean hasChildren() {
		return !getChildren().isEmpty();
	}

	public BasicShapeTreeNode getParent() {
		return parent;
	}

	public void setParent(BasicShapeTreeNode parent) {
		this.parent = parent;
	}

	public boolean isRoot() {
		if (parent == null) {
			return true;
		}
		return false;
	}

	public String toString() {
		return getBasicShape().toString();
	}

}
