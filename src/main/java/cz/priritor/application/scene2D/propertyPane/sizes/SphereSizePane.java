/*
 * Builds a vertical property panel with a caption and a single DoublePropertyTextFieldPane row
 * bound to a sphere shape's radius; updateInput forwards to that row.
 */
package cz.priritor.application.scene2D.propertyPane.sizes;

import cz.priritor.application.scene2D.bindComponents.DoublePropertyTextFieldPane;
import cz.priritor.application.scene3D.shapes.sphereShape.SimpleSphereShape;

import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

public class SphereSizePane extends VBox {

	private SimpleSphereShape sphereShape;
	private Label label;
	private DoublePropertyTextFieldPane radius;

	public SphereSizePane(SimpleSphereShape sphereShape) {
		this.sphereShape = sphereShape;
		this.getChildren().add(getLabel());
		// The label is added first so it sits above the radius row in the VBox.
		this.getChildren().addAll(getRadiusPane());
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

	private DoublePropertyTextFieldPane getRadiusPane() {
		// The null check creates the row once; every later call returns the cached instance.
		if (radius == null) {
			radius = new DoublePropertyTextFieldPane("Radius:", sphereShape.radiusProperty(), true);
			radius.prefWidthProperty().bind(this.widthProperty());
		}
		return radius;
	}
	
	public void updateInput() {
		getRadiusPane().updateInput();
	}
}
