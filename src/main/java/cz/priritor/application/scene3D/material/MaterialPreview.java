/*
 * Shows a box, a sphere and a cylinder spinning side by side so one material can be previewed on
 * all three at once. The getters create each shape on first call, and the constructor's calls put
 * them into the world. The constructor then centres the world, starts a five-second looping
 * rotation and lets a mouse click pause or resume it. setMaterial gives the same material instance
 * to every shape.
 */
package cz.priritor.application.scene3D.material;

import cz.priritor.application.scene3D.Scene3D;
import cz.priritor.application.scene3D.shapes.box.SimpleBoxShape;
import cz.priritor.application.scene3D.shapes.cylinder.SimpleCylinderShape;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;
import cz.priritor.application.scene3D.shapes.sphereShape.SimpleSphereShape;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

public class MaterialPreview extends Scene3D {

	private Timeline animation;
	private SimpleBoxShape box;
	private SimpleMultiShape sphereGroup;
	private SimpleSphereShape sphere;
	private SimpleCylinderShape cylinder;

	public MaterialPreview(double width, double height) {
		super(width, height, true);

		// The getters build the shapes here, so this line fixes their order in the world.
		getWorld().getChildren().addAll(getBox(), getSphereGroup(), getCylinder());

		// The binding keeps the middle shape centred as the width changes: a width of 300 gives
		// translateX 150, which puts the box at 70 and the cylinder at 230.
		getWorld().translateXProperty().bind(widthProperty().divide(2));
		getWorld().translateYProperty().set(50);

		startAnimation();
		// clicking toggles between pausing and resuming the rotation
		setOnMouseClicked(new EventHandler<MouseEvent>() {
			// Starts true because startAnimation has already begun playing before this handler is
			// set.
			private boolean animationRunning = true;
			private Duration stop;

			@Override
			public void handle(MouseEvent event) {
				if (animationRunning) {
					// The time is saved first because Timeline.stop() resets the play head, so
					// resuming from the saved time carries on where the click paused it.
					stop = MaterialPreview.this.animation.currentTimeProperty().getValue();
					MaterialPreview.this.animation.stop();
				} else {
					MaterialPreview.this.animation.playFrom(stop);
				}
				animationRunning = !animationRunning;
			}
		});
	}

	private void startAnimation() {
		// Each rotation goes from 0 to plus or minus 360 degrees over five seconds, with the
		// default linear interpolation. Because 360 and 0 are the same angle, each new cycle
		// starts without a jump. The negative end values make the sphere group and the cylinder
		// turn the other way on those axes.
		animation = new Timeline(new KeyFrame(Duration.ZERO,
				new KeyValue(getBox().rotateXProperty(), 0d),
				new KeyValue(getBox().rotateYProperty(), 0d),
				new KeyValue(getBox().rotateZProperty(), 0d),

				new KeyValue(getSphereGroup().rotateXProperty(), 0d),
				new KeyValue(getSphereGroup().rotateYProperty(), 0d),
				new KeyValue(getSphereGroup().rotateZProperty(), 0d),

				new KeyValue(getCylinder().rotateXProperty(), 0d),
				new KeyValue(getCylinder().rotateYProperty(), 0d),
				new KeyValue(getCylinder().rotateZProperty(), 0d)),

				new KeyFrame(Duration.seconds(5),
						new KeyValue(getBox().rotateXProperty(), 360d),
						new KeyValue(getBox().rotateYProperty(), 360d),
						new KeyValue(getBox().rotateZProperty(), 360d),

						new KeyValue(getSphereGroup().rotateXProperty(), 360d),
						new KeyValue(getSphereGroup().rotateYProperty(), -360d),
						new KeyValue(getSphereGroup().rotateZProperty(), 360d),

						new KeyValue(getCylinder().rotateXProperty(), -360d),
						new KeyValue(getCylinder().rotateYProperty(), 360d),
						new KeyValue(getCylinder().rotateZProperty(), -360d)
				)

		);
		animation.setCycleCount(Timeline.INDEFINITE);
		animation.playFromStart();
	}

	private SimpleBoxShape getBox() {
		if (box == null) {
			box = new SimpleBoxShape(40, 40, 40);
			box.translateXProperty().setValue(-80);
		}
		return box;
	}

	/**
	 * The animation rotates this group rather than the sphere inside it, which sits offset by -25
	 * on Z.
	 */
	public SimpleMultiShape getSphereGroup() {
		if (sphereGroup == null) {
			sphereGroup = new SimpleMultiShape();
			sphereGroup.getChildren().add(getSphere());
		}
		return sphereGroup;
	}

	private SimpleSphereShape getSphere() {
		if (sphere == null) {
			sphere = new SimpleSphereShape(20d);
			sphere.translateZProperty().set(-25);
		}
		return sphere;
	}

	private SimpleCylinderShape getCylinder() {
		if (cylinder == null) {
			cylinder = new SimpleCylinderShape(20, 40);
			cylinder.translateXProperty().setValue(80);
		}
		return cylinder;
	}

	/**
	 * The sphere itself takes the material, not its group, and all three shapes share the one
	 * instance.
	 */
	public void setMaterial(NamedMaterial material) {
		getBox().setShapeMaterial(material);
		getSphere().setShapeMaterial(material);
		getCylinder().setShapeMaterial(material);
	}
}
