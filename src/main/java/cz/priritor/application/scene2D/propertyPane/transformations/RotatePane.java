/*
 * Builds a vertical property panel that edits an EditorBasicShape's X, Y and Z rotation values,
 * with one DoublePropertyTextFieldPane row per axis under a "Rotate property:" caption. Each
 * getter creates its row lazily and caches it in a field. The constructor adds the rows through
 * the getters, and updateInput reaches the same rows later.
 */
package cz.priritor.application.scene2D.propertyPane.transformations;

import cz.priritor.application.scene2D.bindComponents.DoublePropertyTextFieldPane;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;

import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

public class RotatePane extends VBox {

	private EditorBasicShape basicShape;
	private Label label;
	private DoublePropertyTextFieldPane rotateX, rotateY, rotateZ;

	public RotatePane(EditorBasicShape basicShape) {
		this.basicShape = basicShape;
		this.getChildren().add(getLabel());
		this.getChildren().addAll(getRotateXPane(), getRotateYPane(), getRotateZPane());
		this.getStyleClass().add("property_vbox");
	}

	private Label getLabel() {
		if (label == null) {
			label = new Label("Rotate property:");
			label.fontProperty().set(new Font(8));
			label.translateXProperty().set(5);
		}
		return label;
	}

	private DoublePropertyTextFieldPane getRotateXPane() {
		if (rotateX == null) {
			// Unlike the size panes, these rows use the two-argument constructor, without the
			// extra true argument.
			rotateX = new DoublePropertyTextFieldPane("Rotate X:", basicShape.rotateXProperty());
			rotateX.prefWidthProperty().bind(this.widthProperty());
		}
		return rotateX;
	}
	
	private DoublePropertyTextFieldPane getRotateYPane() {
		if (rotateY == null) {
			rotateY = new DoublePropertyTextFieldPane("Rotate Y:", basicShape.rotateYProperty());
			rotateY.prefWidthProperty().bind(this.widthProperty());
		}
		return rotateY;
	}
	
	private DoublePropertyTextFieldPane getRotateZPane() {
		if (rotateZ == null) {
			rotateZ = new DoublePropertyTextFieldPane("Rotate Z:", basicShape.rotateZProperty());
			rotateZ.prefWidthProperty().bind(this.widthProperty());
		}
		return rotateZ;
	}

	/**
	 * Forwards to the rows in X, Y, Z order; each call reaches an already cached row because the
	 * constructor built all three.
	 */
	public void updateInput() {
		getRotateXPane().updateInput();
		getRotateYPane().updateInput();
		getRotateZPane().updateInput();
	}
}
