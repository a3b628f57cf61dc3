package cz.priritor.application.scene3D.shapes.multiShape;

import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;

import java.util.LinkedList;
import java.util.function.Consumer;

import javafx.collections.ObservableList;
import javafx.scene.Node;

/**
 * This interface allow custom shapes to have their own properties or work with its children.
 *
 */
public interface MultiShape {
	/**
	 * Finds all shapes in this shape and its nested groups.
	 * @param c specifies all instances where the object has to be instance of desired class
	 */
	public LinkedList<EditorBasicShape> findClass(Class<?> c);
	
	/**
	 * This is same as iterator for BasicShapes.
	 * @param action applied to every shape in this shape and its nested groups
	 */
	public void forEachShape(Consumer<? super EditorBasicShape> action);
	
	/**
	 * Finds all direct children of this shape.
	 * @param c specifies all instances where the object has to be instance of desired class
	 */
	public LinkedList<EditorBasicShape> findChildClass(Class<?> c);
	
	/**
	 * This is same as iterator for all direct children of this shape.
	 * @param c action applied to every direct child shape
	 */
	public void forEachChildShape(Consumer<? super EditorBasicShape> c);
	
	/**
	 * Get observable list of all children in scene of group
	 */
	public ObservableList<Node> getChildren();
}
