/*
 * Builds a vertical panel that edits three scale values passed in directly as DoubleProperty
 * objects, so shape-specific subclasses only supply their shape's scale properties. The
 * constructor stores the properties, then builds a caption and one DoublePropertyTextFieldPane row
 * per axis through lazily caching getters. updateInput forwards to those rows.
 */
package cz.priritor.application.scene2D.propertyPane.transformations.scale;

import cz.priritor.application.scene2D.bindComponents.DoublePropertyTextFieldPane;

import javafx.beans.property.DoubleProperty;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

public class ScalePane extends VBox {

	private DoubleProperty scaleXProperty;
	private DoubleProperty scaleYProperty;
	private DoubleProperty scaleZProperty;
	private Label label;
	private DoublePropertyTextFieldPane scaleX, scaleY, scaleZ;

	public ScalePane(DoubleProperty scaleXProperty, DoubleProperty scaleYProperty, DoubleProperty scaleZProperty) {
		// The properties are assigned before the getters run, since each getter hands its property
		// to the new row.
		this.scaleXProperty = scaleXProperty;
		this.scaleYProperty = scaleYProperty;
		this.scaleZProperty = scaleZProperty;
		this.getChildren().add(getLabel());
		this.getChildren().addAll(getScaleXPane(), getScaleYPane(), getScaleZPane());
		this.getStyleClass().add("property_vbox");
	}

	private Label getLabel() {
		if (label == null) {
			label = new Label("Scale property:");
			label.fontProperty().set(new Font(8));
			label.translateXProperty().set(5);
		}
		return label;
	}

	/**
	 * The getter is protected, so a subclass override would be called from this constructor before
	 * the subclass's own fields are initialised.
	 */
	protected DoublePropertyTextFieldPane getScaleXPane() {
		if (scaleX == null) {
			scaleX = new DoublePropertyTextFieldPane("Scale X:", this.scaleXProperty);
			scaleX.prefWidthProperty().bind(this.widthProperty());
		}
		return scaleX;
	}
	
	protected DoublePropertyTextFieldPane getScaleYPane() {
		if (scaleY == null) {
			scaleY = new DoublePropertyTextFieldPane("Scale Y:", this.scaleYProperty);
			scaleY.prefWidthProperty().bind(this.widthProperty());
		}
		return scaleY;
	}
	
	protected DoublePropertyTextFieldPane getScaleZPane() {
		if (scaleZ == null) {
			scaleZ = new DoublePropertyTextFieldPane("Scale Z:", this.scaleZProperty);
			scaleZ.prefWidthProperty().bind(this.widthProperty());
		}
		return scaleZ;
	}

	public void updateInput() {
		getScaleXPane().updateInput();
		getScaleYPane().updateInput();
		getScaleZPane().updateInput();
	}
}
