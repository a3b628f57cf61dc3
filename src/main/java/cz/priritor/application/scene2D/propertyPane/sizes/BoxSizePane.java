/*
 * Builds a vertical property panel that edits a box shape's width, height and depth through three
 * DoublePropertyTextFieldPane rows under a small caption. The constructor creates each row through
 * a lazily initialising getter and adds it. Later, updateInput goes through the same getters, so
 * it reaches the cached rows.
 */
package cz.priritor.application.scene2D.propertyPane.sizes;

import cz.priritor.application.scene2D.bindComponents.DoublePropertyTextFieldPane;
import cz.priritor.application.scene3D.shapes.box.SimpleBoxShape;

import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

public class BoxSizePane extends VBox {

	private SimpleBoxShape boxShape;
	private Label label;
	private DoublePropertyTextFieldPane sizeX, sizeY, sizeZ;

	public BoxSizePane(SimpleBoxShape boxShape) {
		// The shape must be stored before the row getters run, because each getter reads one of
		// its properties; a null shape makes the constructor fail there.
		this.boxShape = boxShape;
		this.getChildren().add(getLabel());
		this.getChildren().addAll(getSizeXPane(), getSizeYPane(), getSizeZPane());
		this.getStyleClass().add("property_vbox");
	}

	private Label getLabel() {
		if (label == null) {
			label = new Label("Size property:");
			label.fontProperty().set(new Font(8));
			// Translation shifts the caption 5 pixels to the right without changing the space the
			// VBox reserves for it.
			label.translateXProperty().set(5);
		}
		return label;
	}

	private DoublePropertyTextFieldPane getSizeXPane() {
		if (sizeX == null) {
			sizeX = new DoublePropertyTextFieldPane("Width:", boxShape.widthProperty(), true);
			sizeX.prefWidthProperty().bind(this.widthProperty());
		}
		return sizeX;
	}
	
	private DoublePropertyTextFieldPane getSizeYPane() {
		if (sizeY == null) {
			sizeY = new DoublePropertyTextFieldPane("Height:", boxShape.heightProperty(), true);
			sizeY.prefWidthProperty().bind(this.widthProperty());
		}
		return sizeY;
	}
	
	private DoublePropertyTextFieldPane getSizeZPane() {
		if (sizeZ == null) {
			sizeZ = new DoublePropertyTextFieldPane("Depth:", boxShape.depthProperty(), true);
			sizeZ.prefWidthProperty().bind(this.widthProperty());
		}
		return sizeZ;
	}

	public void updateInput() {
		getSizeXPane().updateInput();
		getSizeYPane().updateInput();
		getSizeZPane().updateInput();
	}
}
