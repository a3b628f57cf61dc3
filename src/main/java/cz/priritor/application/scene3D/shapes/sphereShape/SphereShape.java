/*
 * A sphere shape that also exposes its radius property and mesh division count.
 */
package cz.priritor.application.scene3D.shapes.sphereShape;

import cz.priritor.application.scene3D.shapes.VisualBasicShape;

import javafx.beans.property.DoubleProperty;

public interface SphereShape extends VisualBasicShape {
	DoubleProperty radiusProperty();

	int getDivisions();
}
