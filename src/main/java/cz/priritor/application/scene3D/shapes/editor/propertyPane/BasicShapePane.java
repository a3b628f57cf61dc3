package cz.priritor.application.scene3D.shapes.editor.propertyPane;

import cz.priritor.application.scene2D.propertyPane.NamePane;
import cz.priritor.application.scene2D.propertyPane.material.MaterialSelectPane;
import cz.priritor.application.scene2D.propertyPane.transformations.RotatePane;
import cz.priritor.application.scene2D.propertyPane.transformations.TranslatePane;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;
import cz.priritor.application.scene3D.shapes.editor.ShapeWithMaterial;

import javafx.scene.layout.VBox;

/**
 * Panel with controls for changing properties of the shape and update changes accordingly.
 * Property is changed after change of the appropriate TextField or sliders change its value.
 *
 */
public class BasicShapePane extends VBox {
	
	private final EditorBasicShape basicShape;
	
	private NamePane namePane;
	private TranslatePane translatePane;
	private RotatePane rotatePane;
	private MaterialSelectPane materialPane;
	
	/**
	 * Used to update shape values after change of this extension.
	 * First it changes value of all textfields in basic panes.
	 * To get to know about changes has been made, method has to be overridden.
	 */
	public void updateInput() {
		// A pane built with the no-argument constructor has no shape and no base child panes, so
		// only a subclass override does any work there.
		if(basicShape == null)
			return;
		getTranslatePane().updateInput();
		getRotatePane().updateInput();
	}
	/**
	 * Create property pane for simple shapes.
	 * @param basicShape shape to which it belongs.
	 */
	public BasicShapePane(final EditorBasicShape basicShape) {
		this.basicShape = basicShape;
		
		// Subclasses rely on this child order (name, translate, rotate, then material when
		// present) when they insert their own panes by index.
		getChildren().addAll(getNamePane(), getTranslatePane(), getRotatePane());
		if(basicShape instanceof ShapeWithMaterial) {
			getChildren().add(getMaterialSelectPane());
		}
		getStyleClass().add("properties_vbox");
	}
	
	/**For subclasses*/
	public BasicShapePane() {
		// No base child panes are added here, and updateInput() returns early while the shape is
		// null.
		this.basicShape = null;
	}
	
	/**
	 * Each getter builds its pane once and binds its preferred width to this panel's width.
	 */
	public NamePane getNamePane() {
		if(namePane == null) {
			namePane =new NamePane(basicShape);
			namePane.prefWidthProperty().bind(widthProperty());
		}
		return namePane;
	}
	
	protected TranslatePane getTranslatePane() {
		if(translatePane == null) {
			translatePane = new TranslatePane(basicShape);
			translatePane.prefWidthProperty().bind(widthProperty());
		}
		return translatePane;
	}
	
	protected RotatePane getRotatePane() {
		if(rotatePane == null) {
			rotatePane = new RotatePane(basicShape);
			rotatePane.prefWidthProperty().bind(widthProperty());
		}
		return rotatePane;
	}
	
	/**
	 * Get pane with selector of material.
	 * List may be updated for changes of used materials in a scene with reinitMaterialComboBox();
	 */
	public MaterialSelectPane getMaterialSelectPane() {
		if(materialPane == null) {
			// The cast needs the shape to be a ShapeWithMaterial (or null); the constructor and
			// reinitMaterialComboBox() only call this for such shapes.
			materialPane = new MaterialSelectPane("Predefined materials:", (ShapeWithMaterial)basicShape);
			materialPane.prefWidthProperty().bind(widthProperty());
		}
		return materialPane;
	}
	
	public void reinitMaterialComboBox() {
		// Shapes without material never get a material pane, and this check keeps the cast in
		// getMaterialSelectPane() from running for them.
		if(basicShape instanceof ShapeWithMaterial) {
			getMaterialSelectPane().reinitMaterialComboBoxItems();
		}
	}

}
