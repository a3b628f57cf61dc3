/*
 * Adds a lazily built size pane and scale pane for a box to the generic shape panel, each
 * stretched to the panel width. updateInput refreshes the inherited panes first, then scale, then
 * size.
 */
package cz.priritor.application.scene3D.shapes.editor.propertyPane;

import cz.priritor.application.scene2D.propertyPane.sizes.BoxSizePane;
import cz.priritor.application.scene2D.propertyPane.transformations.scale.BoxScalePane;
import cz.priritor.application.scene3D.shapes.box.SimpleBoxShape;

/**
 * Panel with controls for changing properties of the box shape. Effect is similar to {@link BasicShapePane}
 *
 */
public class BoxShapePane extends BasicShapePane {

	private SimpleBoxShape boxShape;

	private BoxScalePane scalePane;

	private BoxSizePane boxSizePane;

	@Override
	public void updateInput() {
		super.updateInput();
		getScalePane().updateInput();
		getBoxSizePane().updateInput();
	}
	
	
	public BoxShapePane(final SimpleBoxShape boxShape) {
		super(boxShape);
		// This field is set only after super returns, so the lazy getters below must not run
		// earlier or their panes would target null.
		this.boxShape = boxShape;
		
		getChildren().add(1, getBoxSizePane());
		// The scale pane goes before the last child: the material pane if one was added, otherwise
		// the rotate pane.
		getChildren().add(getChildren().size()-1, getScalePane());
	}
	
	
	private BoxScalePane getScalePane() {
		if(scalePane == null) {
			scalePane = new BoxScalePane(boxShape);
			scalePane.prefWidthProperty().bind(widthProperty());
		}
		return scalePane;
	}
	
	
	private BoxSizePane getBoxSizePane() {
		if(boxSizePane == null) {
			boxSizePane = new BoxSizePane(boxShape);
			boxSizePane.prefWidthProperty().bind(widthProperty());
		}
		return boxSizePane;
	}

}
