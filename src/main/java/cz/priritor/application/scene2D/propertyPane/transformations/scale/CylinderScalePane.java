/*
 * Hands a cylinder shape's X, Y and Z scale properties to ScalePane, which builds and manages the
 * three scale rows.
 */
package cz.priritor.application.scene2D.propertyPane.transformations.scale;

import cz.priritor.application.scene3D.shapes.cylinder.SimpleCylinderShape;

public class CylinderScalePane extends ScalePane {

	public CylinderScalePane(SimpleCylinderShape cylinderShape) {
		super(cylinderShape.scaleXProperty(),
				cylinderShape.scaleYProperty(),
				cylinderShape.scaleZProperty());
	}
}
