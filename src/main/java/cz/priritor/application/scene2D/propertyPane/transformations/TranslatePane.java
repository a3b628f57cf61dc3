/*
 * Builds a vertical property panel with one DoublePropertyTextFieldPane row for each of an
 * EditorBasicShape's translate X, Y and Z properties, beneath a "Translate property:" caption. The
 * constructor builds the caption and rows through lazily initialising getters and adds them top to
 * bottom. updateInput forwards to the same cached rows.
 */
package cz.priritor.application.scene2D.propertyPane.transformations;

import cz.priritor.application.scene2D.bindComponents.DoublePropertyTextFieldPane;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;

import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

public class TranslatePane extends VBox {

	private EditorBasicShape basicShape;
	private Label label;
	private DoublePropertyTextFieldPane translateX, translateY, translateZ;

	public TranslatePane(EditorBasicShape basicShape) {
		// The shape is stored before any getter runs because each getter reads one of its
		// translate properties.
		this.basicShape = basicShape;
		this.getChildren().add(getLabel());
		this.getChildren().addAll(getTranslateXPane(), getTranslateYPane(), getTranslateZPane());
		this.getStyleClass().add("property_vbox");
	}

	private Label getLabel() {
		if (label == null) {
			label = new Label("Translate property:");
			label.fontProperty().set(new Font(8));
			label.translateXProperty().set(5);
		}
		return label;
	}

	private DoublePropertyTextFieldPane getTranslateXPane() {
		if (translateX == null) {
			translateX = new DoublePropertyTextFieldPane("Translate X:", basicShape.translateXProperty());
			// Every row binds its preferred width to this VBox's width, so all three rows stretch
			// with the panel.
			translateX.prefWidthProperty().bind(this.widthProperty());
		}
		return translateX;
	}
	
	private DoublePropertyTextFieldPane getTranslateYPane() {
		if (translateY == null) {
			translateY = new DoublePropertyTextFieldPane("Translate Y:", basicShape.translateYProperty());
			translateY.prefWidthProperty().bind(this.widthProperty());
		}
		return translateY;
	}
	
	private DoublePropertyTextFieldPane getTranslateZPane() {
		if (translateZ == null) {
			translateZ = new DoublePropertyTextFieldPane("Translate Z:", basicShape.translateZProperty());
			translateZ.prefWidthProperty().bind(this.widthProperty());
		}
		return translateZ;
	}

	public void updateInput() {
		getTranslateXPane().updateInput();
		getTranslateYPane().updateInput();
		getTranslateZPane().updateInput();
	}
}
