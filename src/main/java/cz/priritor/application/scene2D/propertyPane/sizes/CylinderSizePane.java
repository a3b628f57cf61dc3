/*
 * Builds a vertical property panel that edits a cylinder shape's height and radius through two
 * DoublePropertyTextFieldPane rows beneath a caption. Each getter creates its row on first access
 * and caches it, so the constructor and updateInput work on the same instances.
 */
package cz.priritor.application.scene2D.propertyPane.sizes;

import cz.priritor.application.scene2D.bindComponents.DoublePropertyTextFieldPane;
import cz.priritor.application.scene3D.shapes.cylinder.SimpleCylinderShape;

import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

public class CylinderSizePane extends VBox {

	private SimpleCylinderShape cylinderShape;
	private Label label;
	private DoublePropertyTextFieldPane height, radius;

	public CylinderSizePane(SimpleCylinderShape cylinderShape) {
		this.cylinderShape = cylinderShape;
		this.getChildren().add(getLabel());
		this.getChildren().addAll(getHeightPane(), getRadiusPane());
		this.getStyleClass().add("property_vbox");
	}

	private Label getLabel() {
		if (label == null) {
			label = new Label("Size property:");
			label.fontProperty().set(new Font(8));
			label.translateXProperty().set(5);
		}
		return label;
	}

	private DoublePropertyTextFieldPane getHeightPane() {
		if (height == null) {
			height = new DoublePropertyTextFieldPane("Height:", cylinderShape.heightProperty(), true);
			// Binding to the panel's width keeps the row's preferred width equal to the VBox's, so
			// the row stretches when the panel is resized.
			height.prefWidthProperty().bind(this.widthProperty());
		}
		return height;
	}
	
	private DoublePropertyTextFieldPane getRadiusPane() {
		if (radius == null) {
			radius = new DoublePropertyTextFieldPane("Radius:", cylinderShape.radiusProperty(), true);
			radius.prefWidthProperty().bind(this.widthProperty());
		}
		return radius;
	}
	
	/**
	 * Forwards to each row in the order height, then radius.
	 */
	public void updateInput() {
		getHeightPane().updateInput();
		getRadiusPane().updateInput();
	}
}
