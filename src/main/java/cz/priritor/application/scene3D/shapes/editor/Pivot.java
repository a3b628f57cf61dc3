/*
 * Draws a pivot gizmo made of three thin boxes centred at the origin: red along X, green along Y
 * and blue along Z. The single instance is attached to one multi-shape at a time, and it tracks
 * that parent so that it can detach itself.
 */
package cz.priritor.application.scene3D.shapes.editor;

import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;

import javafx.scene.Group;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Box;

public class Pivot extends Group{
	private static final double THICKNESS = .5;
	/**
	 * Each box spans from -1000 to 1000 along its own axis and is 0.5 thick on the other two axes.
	 */
	private static final double LENGTH = 2000;
	private SimpleMultiShape pivotLocation;
	public Pivot() {
		getChildren().addAll(getXBox(), getYBox(), getZBox());
	}
	
	private Box getXBox() {
		Box b = new Box(LENGTH, THICKNESS, THICKNESS);
		b.setMaterial(new PhongMaterial(Color.RED));
		return b;
	}
	
	private Box getYBox() {
		Box b = new Box(THICKNESS, LENGTH, THICKNESS);
		b.setMaterial(new PhongMaterial(Color.GREEN));
		return b;
	}
	
	private Box getZBox() {
		Box b = new Box(THICKNESS, THICKNESS, LENGTH);
		b.setMaterial(new PhongMaterial(Color.BLUE));
		return b;
	}
	
	/**
	 * Detaches from the previous parent first, so the pivot is never recorded against two parents;
	 * putting it on the same parent removes it and adds it again.
	 */
	public void putTo(SimpleMultiShape pivotLocation) {
		hide();
		this.pivotLocation = pivotLocation;
		pivotLocation.getChildren().add(this);
	}
	
	/**
	 * Does nothing when the pivot is not attached.
	 */
	public void hide() {
		if (pivotLocation != null) {
			pivotLocation.getChildren().remove(this);
			pivotLocation = null;
		}
	}
}
