/*
 * Panel for a sphere that adds lazily created size and scale panes to the generic shape panel, all
 * bound to its width; updateInput refreshes the inherited panes, then scale and size.
 */
package cz.priritor.application.scene3D.shapes.editor.propertyPane;

import cz.priritor.application.scene2D.propertyPane.sizes.SphereSizePane;
import cz.priritor.application.scene2D.propertyPane.transformations.scale.SphereScalePane;
import cz.priritor.application.scene3D.shapes.sphereShape.SimpleSphereShape;

public class SphereShapePane extends BasicShapePane {

	private SimpleSphereShape sphereShape;

	private SphereScalePane scalePane;

	private SphereSizePane sphereSizePane;


	@Override
	public void updateInput() {
		super.updateInput();
		getScalePane().updateInput();
		getSphereSizePane().updateInput();
	}
	
	
	public SphereShapePane(final SimpleSphereShape sphereShape) {
		super(sphereShape);
		// This field is set only after super returns, so the lazy getters must not run before it.
		this.sphereShape = sphereShape;

		getChildren().add(1, getSphereSizePane());
		// Scale lands before the last child: the material pane if added, otherwise rotate.
		getChildren().add(getChildren().size()-1, getScalePane());
	}
	
	
	private SphereScalePane getScalePane() {
		if(scalePane == null) {
			scalePane = new SphereScalePane(sphereShape);
			scalePane.prefWidthProperty().bind(widthProperty());
		}
		return scalePane;
	}
	

	private SphereSizePane getSphereSizePane() {
		if(sphereSizePane == null) {
			sphereSizePane = new SphereSizePane(sphereShape);
			sphereSizePane.prefWidthProperty().bind(widthProperty());
		}
		return sphereSizePane;
	}

}
