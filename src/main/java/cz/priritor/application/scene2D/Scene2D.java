/*
 * Base for the 2D overlay panels: a depth-buffered, antialiased SubScene built around an
 * AnchorPane, which the subclass fills in init().
 */
package cz.priritor.application.scene2D;

import javafx.scene.SceneAntialiasing;
import javafx.scene.SubScene;
import javafx.scene.layout.AnchorPane;

public abstract class Scene2D extends SubScene {
	private AnchorPane contentPane;
	
	public Scene2D(double width, double height) {
		this(width, height, new AnchorPane());
	}

	/**
	 * The pane comes in as a parameter so one instance can go both to super() and into the field,
	 * since fields can't be used before super() returns.
	 */
	private Scene2D(double width, double height, AnchorPane contentPane) {
		super(contentPane, width, height, true, SceneAntialiasing.BALANCED);
		this.contentPane = contentPane;
		init();
	}
	
	protected AnchorPane getContentPane() {
		return contentPane;
	}
	
	/**
	 * Called from the constructor; use {@link #getContentPane() } to add the controls.
	 */
	protected abstract void init();
}
