/*
 * Extends the visual shape contract with a cylinder's bindable radius and height and its mesh
 * division count.
 */
package cz.priritor.application.scene3D.shapes.cylinder;

import cz.priritor.application.scene3D.shapes.VisualBasicShape;

import javafx.beans.property.DoubleProperty;

public interface CylinderShape extends VisualBasicShape {
	DoubleProperty radiusProperty();
	DoubleProperty heightProperty();
	int getDivisions();
}
