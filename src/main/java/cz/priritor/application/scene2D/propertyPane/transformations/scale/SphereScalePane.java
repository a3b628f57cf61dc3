package cz.priritor.application.scene2D.propertyPane.transformations.scale;

import cz.priritor.application.scene3D.shapes.sphereShape.SimpleSphereShape;

public class SphereScalePane extends ScalePane {

	public SphereScalePane(SimpleSphereShape shpereShape) {
		super(shpereShape.scaleXProperty(),
				shpereShape.scaleYProperty(),
				shpereShape.scaleZProperty());
	}
}
