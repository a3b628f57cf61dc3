/*
 * Supplies a stationary camera: no input handlers or key timer start, and the camera sits outside
 * the yaw, pitch and translation groups.
 */
package cz.priritor.application.scene3D.camera;

import cz.priritor.application.scene3D.Scene3D;

import javafx.scene.PerspectiveCamera;

public class Camera2D extends Camera3D {

	public Camera2D(Scene3D scene3D) {
		super(scene3D, true);
	}

	protected void initCamera() {
		camera = new PerspectiveCamera();
		camera.setNearClip(0.1);
		camera.setFarClip(100000.0);
		getChildren().add(camera);
	}
}
