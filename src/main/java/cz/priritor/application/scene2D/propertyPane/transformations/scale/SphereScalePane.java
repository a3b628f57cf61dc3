/*
 * Passes a sphere shape's X, Y and Z scale properties to ScalePane, which creates the caption and
 * all three scale rows.
 */
package cz.priritor.application.scene2D.propertyPane.transformations.scale;

import cz.priritor.application.scene3D.shapes.sphereShape.SimpleSphereShape;

public class SphereScalePane extends ScalePane {

	public SphereScalePane(SimpleSphereShape sphereShape) {
		super(sphereShape.scaleXProperty(),
				sphereShape.scaleYProperty(),
				sphereShape.scaleZProperty());
	}
}
