/*
 * Stacks the animation list pane above the frame list pane in a VBox. The VBox keeps a 5 px inset
 * on every side, held through size bindings as the sub-scene resizes.
 */
package cz.priritor.application.scene2D.animationControls;

import cz.priritor.application.scene2D.Scene2D;

import javafx.scene.layout.VBox;

public class AnimationControls extends Scene2D {
	/**
	 * Created lazily by the getters because init() runs from the superclass constructor; these
	 * fields have no initializers, so the values init() assigns are kept.
	 */
	private AnimationsPane animationsPane;
	private AnimationFramesPane animationFramesPane;

	public AnimationControls(double width, double height) {
		super(width, height);
	}

	@Override
	protected void init() {
		getContentPane().setId("animation_controls");
		VBox vBox = new VBox();
		vBox.prefWidthProperty().bind(widthProperty().subtract(5 * 2));
		vBox.prefHeightProperty().bind(heightProperty().subtract(5 * 2));
		vBox.translateXProperty().set(5);
		vBox.translateYProperty().set(5);
		vBox.spacingProperty().set(5);
		vBox.getChildren().addAll(getAnimationsPane(), getAnimationFramesPane());
		getContentPane().getChildren().add(vBox);
	}
	
	public AnimationsPane getAnimationsPane() {
		if(animationsPane == null) {
			animationsPane = new AnimationsPane();
		}
		return animationsPane;
	}
	
	public AnimationFramesPane getAnimationFramesPane() {
		if(animationFramesPane == null) {
			animationFramesPane = new AnimationFramesPane();
		}
		return animationFramesPane;
	}
}
