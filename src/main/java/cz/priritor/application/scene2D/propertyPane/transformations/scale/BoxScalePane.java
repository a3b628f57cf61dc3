/*
 * Supplies a box shape's three scale properties to ScalePane, which builds the whole editing
 * panel.
 */
package cz.priritor.application.scene2D.propertyPane.transformations.scale;

import cz.priritor.application.scene3D.shapes.box.SimpleBoxShape;

public class BoxScalePane extends ScalePane {

	public BoxScalePane(SimpleBoxShape boxShape) {
		super(boxShape.scaleXProperty(),
				boxShape.scaleYProperty(),
				boxShape.scaleZProperty());
	}
}
