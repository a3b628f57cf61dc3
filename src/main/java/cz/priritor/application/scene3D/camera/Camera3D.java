/*
 * Drives a camera rig built from nested groups: the outer group holds translation and yaw, the
 * inner group holds pitch, and the camera and a point light sit inside the inner group. Mouse
 * drags, scroll and held keys all end in changeCameraPosition or changeCameraAngle, which add
 * deltas to the current values. MoveCoordinates tracks both Rotate angles and turns relative moves
 * into world offsets. An AnimationTimer polls the key flags that key() sets, and movementDisabled
 * blocks only the change methods.
 */
package cz.priritor.application.scene3D.camera;

import cz.priritor.application.Util;
import cz.priritor.application.scene3D.Scene3D;

import javafx.animation.AnimationTimer;
import javafx.event.EventHandler;
import javafx.scene.Camera;
import javafx.scene.Group;
import javafx.scene.PerspectiveCamera;
import javafx.scene.PointLight;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.transform.Rotate;

public class Camera3D  extends Group {
	private Group cameraGroup = new Group();
	private Group cameraXRotateGroup = new Group();
	private Rotate rotateY = new Rotate();
	private Rotate rotateX;
	private MoveCoordinates moveCoordinates;
	private PointLight pointLight;
	
	protected Camera camera;

	/**
	 * MoveCoordinates is built before getCamera() because initCamera sets the angles, and its
	 * listeners fire at that moment. With noListeners true, no mouse or scroll handlers attach and
	 * the key timer never starts.
	 */
	public Camera3D(Scene3D scene3D, boolean noListeners) {
 		rotateY.setAxis(Rotate.Y_AXIS);
		cameraGroup.getTransforms().add(rotateY);

		rotateX = new Rotate();
		rotateX.setAxis(Rotate.X_AXIS);
		cameraXRotateGroup.getTransforms().add(rotateX);
		
		moveCoordinates = new MoveCoordinates(rotateY, rotateX);
		this.keyMovementHandler = new AnimationTimer() {

			@Override
			public void handle(long time) {
				Camera3D.this.handlerTick(time);
			}
		};

		MOVE_DISTANCE = 5D;
		movementDisabled = false;

		scene3D.setCamera(getCamera());
		if(!noListeners){
			initListeners(scene3D);
			this.keyMovementHandler.start();
		}
	}


	public Camera3D(Scene3D scene3D) {
		this(scene3D, false);
	}

	/**
	 * Pitch lives inside the yaw group, so it tilts within the yawed frame, and the light moves
	 * with the camera.
	 */
	protected void initCamera() {
		camera = new PerspectiveCamera(true);
		camera.setNearClip(0.1);
		camera.setFarClip(100000.0);

		cameraXRotateGroup.getChildren().addAll(camera, getPointLight());
		cameraGroup.getChildren().add(cameraXRotateGroup);
		getChildren().add(cameraGroup);
		
		setCameraAngle(-45, -35.2644D);
		setCameraPosition(200, -200, -200);
	}
	
	private PointLight getPointLight() {
		if (pointLight == null) {
			pointLight = new PointLight();
		}

		return pointLight;
	}


	protected Camera getCamera() {
		if (camera == null) {
			initCamera();
		}
		return camera;
	}
	
		
	/**
	 * A press sets both pairs to the same point, so the first drag delta is measured from the
	 * press point.
	 */
	private double mousePosX;
	private double mousePosY;
	private double mouseOldX;
	private double mouseOldY;

	private void initListeners(Scene3D scene3D) {
		scene3D.addEventHandler(ScrollEvent.SCROLL, new EventHandler<ScrollEvent>() {
			@Override
			public void handle(ScrollEvent e) {
				changeCamDirectPosition3D(e.getDeltaY());
			}
		});


		// Add mouse event handlers for the scene
		scene3D.addEventHandler(MouseEvent.MOUSE_PRESSED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				mousePosX = e.getSceneX();
				mousePosY = e.getSceneY();
				mouseOldX = e.getSceneX();
				mouseOldY = e.getSceneY();
			}
		});
		scene3D.addEventHandler(MouseEvent.MOUSE_DRAGGED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent me) {
				mouseOldX = mousePosX;
				mouseOldY = mousePosY;
				mousePosX = me.getSceneX();
				mousePosY = me.getSceneY();
				double mouseDeltaX = mousePosX - mouseOldX;
				double mouseDeltaY = mousePosY - mouseOldY;

				// Ctrl with primary, or secondary on its own, pans; plain primary rotates; any
				// drag with Shift held does nothing here.
				if ((me.isPrimaryButtonDown() && me.isControlDown() && !me.isShiftDown()) ||
						(me.isSecondaryButtonDown() && !me.isShiftDown())) {
					if(mouseDeltaX != 0){
						changeCamHorizontalPosition3D(mouseDeltaX);
					}
					if(mouseDeltaY != 0){
						changeCamVerticalPosition3D(mouseDeltaY);
					}
				} else if (me.isPrimaryButtonDown() && !me.isShiftDown()) {
					// Drag pixels become degrees at 1/10: 30 pixels right turns yaw by -3, and 20
					// pixels down increases the X rotation by 2.
					changeCameraAngle( -mouseDeltaX/10, (mouseDeltaY/10));
				}
			}
		});

	}

	/**
	 * horizontal.y is always 0, so posX is sin(yaw)*scroll and posZ is cos(yaw)*scroll, which is
	 * the view direction flattened with pitch ignored. At yaw 0, a scroll of 40 adds 40 to Z.
	 */
	public void changeCamDirectPosition2D(double mouseScroll) {
		 double posX = (moveCoordinates.horizontal.getZ() + moveCoordinates.horizontal.getY()) * mouseScroll;
		 double posY = 0D;
		 double posZ = -(moveCoordinates.horizontal.getX() - moveCoordinates.horizontal.getY()) * mouseScroll;
		
		 changeCameraPosition(posX, posY, posZ);
	}
	
	/**
	 * Moves along the unit view vector with Y negated; at yaw 0 and pitch 0, a scroll of 40 adds
	 * 40 to Z only.
	 */
	public void changeCamDirectPosition3D(double mouseScroll) {
		 double posX = moveCoordinates.direct.getX() * mouseScroll;
		 double posY = -moveCoordinates.direct.getY() * mouseScroll;
		 double posZ = moveCoordinates.direct.getZ() * mouseScroll;
		
		 changeCameraPosition(posX, posY, posZ);
	}
	
	/**
	 * With horizontal.y always 0 this matches the 3D variant: X shifts by -cos(yaw)*delta and Z by
	 * sin(yaw)*delta, so at yaw 0 a delta of 5 moves X by -5.
	 */
	public void changeCamHorizontalPosition2D(double mouseDeltaX) {
		double posX = (moveCoordinates.horizontal.getX() + moveCoordinates.horizontal.getY()) * mouseDeltaX;
		double posY = 0D;
		double posZ = (moveCoordinates.horizontal.getZ() - moveCoordinates.horizontal.getY()) * mouseDeltaX;
		
		changeCameraPosition(posX, posY, posZ);
	}
	
	public void changeCamHorizontalPosition3D(double mouseDeltaX) {
		double posX = moveCoordinates.horizontal.getX() * mouseDeltaX;
		double posY = -moveCoordinates.horizontal.getY() * mouseDeltaX;
		double posZ = moveCoordinates.horizontal.getZ() * mouseDeltaX;
		
		changeCameraPosition(posX, posY, posZ);
	}
	
	/**
	 * Ignores the angles; JavaFX Y points down, so a positive delta moves the camera upward.
	 */
	public void changeCamVerticalPosition2D(double mouseDeltaY) {
		changeCameraPosition(0D, -mouseDeltaY, 0D);
	}
	
	/**
	 * At pitch 0 the vertical vector is (0, -1, 0), so a delta of 10 moves Y by -10 only; with
	 * pitch applied, the move stays perpendicular to the view direction.
	 */
	public void changeCamVerticalPosition3D(double mouseDeltaY) {
		double posX = -moveCoordinates.vertical.getX() * mouseDeltaY;
		double posY = moveCoordinates.vertical.getY() * mouseDeltaY;
		double posZ = -moveCoordinates.vertical.getZ() * mouseDeltaY;
		
		changeCameraPosition(posX, posY, posZ);
	}

	
	/**
	 * Offsets are relative to the outer group's current translation; when movement is disabled it
	 * logs and returns.
	 */
	public void changeCameraPosition(double x, double y, double z){
		if (movementDisabled) {
			System.out.println("MOVEMENT DISABLED!");
			return;
		}
		setCameraPosition(
				this.cameraGroup.translateXProperty().doubleValue() + x, 
				this.cameraGroup.translateYProperty().doubleValue() + y, 
				this.cameraGroup.translateZProperty().doubleValue() + z);
	}

	/**
	 * Absolute, and not guarded by movementDisabled.
	 */
	private void setCameraPosition(double x, double y, double z) {
		this.cameraGroup.translateXProperty().set(x);
		this.cameraGroup.translateYProperty().set(y);
		this.cameraGroup.translateZProperty().set(z);
	}
	
	public void changeCameraAngle(double ry, double rx){
		if (movementDisabled) {
			System.out.println("MOVEMENT DISABLED!");
			return;
		}
		
		
		double newRYAngle = this.rotateY.angleProperty().doubleValue() + ry;
		double newRXAngle = this.rotateX.angleProperty().doubleValue() + rx;
		
		setCameraAngle(newRYAngle, newRXAngle);
	}
	
	public void setCameraAngle(double ryAngle, double rxAngle){
		// Wrap the Y rotation into [-180, 180) and clamp the X rotation to [-90, 90]
		ryAngle = ryAngle >= 180D ? ryAngle - 360D : ryAngle < -180D ? ryAngle + 360D : ryAngle;
		// Yaw gets only one 360 step, so 190 becomes -170; pitch 100 clamps to 90.
		rxAngle = rxAngle > 90D ? 90D : rxAngle < -90D ? -90D : rxAngle;
		
		// Each set fires a MoveCoordinates listener, which invalidates the cached directions.
		this.rotateY.angleProperty().set(ryAngle);
		this.rotateX.angleProperty().set(rxAngle);
	}

	private AnimationTimer keyMovementHandler;
	private long lastTime;

	protected void handlerTick(long time) {
		// Compares elapsed timer nanoseconds with Util.miliToNano(40), so key steps run at a
		// bounded rate rather than on every frame.
		if (time - lastTime > Util.miliToNano(40)) {
			lastTime = time;
			checkKeys();
		}
	}
	
	
	
	private boolean sidestepLeft;
	private boolean moveForward;
	private boolean moveBackward;
	private boolean sidestepRight;
	private boolean moveUp;
	private boolean moveDown;
	/**
	 * Step size applied on each key check.
	 */
	private double MOVE_DISTANCE;

	private boolean movementDisabled;


	/**
	 * A flag stays true only while its key is down without modifiers; a release, or a modified
	 * press of that key, clears it. Other keys are ignored.
	 */
	public void key(KeyCode key, boolean ctrlIsDown, boolean shiftIsDown, boolean altIsDown, boolean isMetaDown, boolean isDown) {
		boolean noModificator = !ctrlIsDown && !shiftIsDown && !altIsDown && !isMetaDown;
		if (KeyCode.A.equals(key)) {
			sidestepLeft = isDown && noModificator;
		} else if (KeyCode.W.equals(key)) {
			moveForward = isDown && noModificator;
		} else if (KeyCode.S.equals(key)) {
			moveBackward = isDown && noModificator;
		} else if (KeyCode.D.equals(key)) {
			sidestepRight = isDown && noModificator;
		} else if (KeyCode.Q.equals(key)) {
			moveUp = isDown && noModificator;
		} else if (KeyCode.E.equals(key)) {
			moveDown = isDown && noModificator;
		}
	}

	/**
	 * Flags apply independently, so opposite keys held together cancel (+5 then -5) and the others
	 * combine; W and S follow the pitched view vector, while A/D stay level and Q/E move straight
	 * along Y.
	 */
	public void checkKeys() {
		if (moveForward) {
			changeCamDirectPosition3D(MOVE_DISTANCE);
		}
		if (moveBackward) {
			changeCamDirectPosition3D(-MOVE_DISTANCE);
		}

		if (sidestepLeft) {
			changeCamHorizontalPosition2D(MOVE_DISTANCE);
		}
		if (sidestepRight) {
			changeCamHorizontalPosition2D(-MOVE_DISTANCE);
		}
		if (moveUp) {
			changeCamVerticalPosition2D(MOVE_DISTANCE);
		}
		if (moveDown) {
			changeCamVerticalPosition2D(-MOVE_DISTANCE);
		}
	}


	public void disableMovement() {
		this.movementDisabled = true;
	}
	public void enableMovement() {
		this.movementDisabled = false;
	}

}
