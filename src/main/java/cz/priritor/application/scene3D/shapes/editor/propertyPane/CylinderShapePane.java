/*
 * Extends the generic shape panel with a scale pane and a size pane for a cylinder, each created
 * on first use and bound to the panel width. updateInput runs the inherited translate and rotate
 * refresh before the scale and size panes.
 */
package cz.priritor.application.scene3D.shapes.editor.propertyPane;

import cz.priritor.application.scene2D.propertyPane.sizes.CylinderSizePane;
import cz.priritor.application.scene2D.propertyPane.transformations.scale.CylinderScalePane;
import cz.priritor.application.scene3D.shapes.cylinder.SimpleCylinderShape;

/**
 * Panel with controls for changing properties of the cylinder shape. Effect is similar to {@link BasicShapePane}
 */
public class CylinderShapePane extends BasicShapePane {

	private SimpleCylinderShape cylinderShape;
	private CylinderScalePane scalePane;
	private CylinderSizePane cylinderSizePane;

	@Override
	public void updateInput() {
		super.updateInput();
		getScalePane().updateInput();
		getCylinderSizePane().updateInput();
	}
	
	
	public CylinderShapePane(final SimpleCylinderShape cylinderShape) {
		super(cylinderShape);
		// This field is assigned after the super constructor has run, so the lazy getters must not
		// be called before this line or their panes would be built for null.
		this.cylinderShape = cylinderShape;

		getChildren().add(1, getCylinderSizePane());
		// Inserting at size minus one places scale before the last child, which is the material
		// pane when present, else the rotate pane.
		getChildren().add(getChildren().size()-1, getScalePane());
	}
	
	
	private CylinderScalePane getScalePane() {
		if(scalePane == null) {
			scalePane = new CylinderScalePane(cylinderShape);
			scalePane.prefWidthProperty().bind(widthProperty());
		}
		return scalePane;
	}
	
	
	private CylinderSizePane getCylinderSizePane() {
		if(cylinderSizePane == null) {
			cylinderSizePane = new CylinderSizePane(cylinderShape);
			cylinderSizePane.prefWidthProperty().bind(widthProperty());
		}
		return cylinderSizePane;
	}

}
