/*
 * Keeps three unit direction vectors derived from the camera's yaw and pitch: the view direction,
 * a level sideways direction, and a direction perpendicular to the view. Listeners on both Rotate
 * angle properties copy the new angle and clear every vector's calculated flag. Each vector is
 * recomputed lazily on its next read, so it costs at most one trigonometric pass per angle change.
 */
package cz.priritor.application.scene3D.camera;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.transform.Rotate;

public class MoveCoordinates {
	private double ryAngle = 0d;
	private double rxAngle = 0d;
	
	public DirectionCoordinates direct;
	public DirectionCoordinates horizontal;
	public DirectionCoordinates vertical;
	

	/**
	 * Each getter calls calculate() first, which returns early once the flag is set; as inner
	 * classes, the subclasses read the enclosing angles directly.
	 */
	abstract public class DirectionCoordinates{
		private double x;
		private double y;
		private double z;
		private boolean calculated = false;
		
		public boolean isCalculated() {
			return calculated;
		}

		public void setCalculated(boolean calculated) {
			this.calculated = calculated;
		}

		public abstract void calculate();

		public void setX(double x){
			this.x = x;
		}
		
		public void setY(double y){
			this.y = y;
		}
		
		public void setZ(double z){
			this.z = z;
		}

		public double getX() {
			calculate();
			return x;
		}

		public double getY() {
			calculate();
			return y;
		}

		public double getZ() {
			calculate();
			return z;
		}
	}
	private class CoordDirect extends DirectionCoordinates{
		@Override
		public void calculate() {
			if (isCalculated()) {
				return;
			}

			// Pitch shrinks the ground part of the vector, so the result always has length 1; yaw
			// 90 with pitch 0 gives (1, 0, 0).
			double ryRad = Math.toRadians(ryAngle);
			double zMove = Math.cos(ryRad);
			double xMove = Math.sin(ryRad);

			double rxRad = Math.toRadians(rxAngle);
			double yMove = Math.sin(rxRad);
			double zxMove = Math.cos(rxRad);

			setX(zxMove * xMove);
			setY(yMove);
			setZ(zxMove * zMove);
			
			setCalculated(true);
		}
	}

	private class CoordVertical extends DirectionCoordinates{
		@Override
		public void calculate() {
			if (isCalculated()) {
				return;
			}

			double ryRad = Math.toRadians(ryAngle);
			double zMove = Math.cos(ryRad);
			double xMove = Math.sin(ryRad);

			// Pitch minus 90 gives the vector perpendicular to the view direction; at pitch 0 it
			// is (0, -1, 0).
			double rxRad = Math.toRadians(rxAngle - 90);
			double yMove = Math.sin(rxRad);
			double zxMove = Math.cos(rxRad);

			setX(zxMove * xMove);
			setY(yMove);
			setZ(zxMove * zMove);

			setCalculated(true);
		}

	}

	private class CoordHorizontal extends DirectionCoordinates{
		@Override
		public void calculate() {
			if (isCalculated()) {
				return;
			}

			// Yaw minus 90 with Y fixed at 0 keeps the vector level; yaw 90 gives (0, 0, 1).
			double ryRad = Math.toRadians(ryAngle - 90);
			double zCoordMove = Math.cos(ryRad);
			double xCoordMove = Math.sin(ryRad);

			setX(xCoordMove);
			setY(0D);
			setZ(zCoordMove);
			
			setCalculated(true);
		}
	}


	public MoveCoordinates(Rotate rotateY, Rotate rotateX) {
		this.direct = new CoordDirect();
		this.horizontal = new CoordHorizontal();
		this.vertical = new CoordVertical();

		rotateY.angleProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				// The Rotate angle is a DoubleProperty, so the cast of newValue to Double holds.
				ryAngle = (Double) newValue;
				resetCalculations();
			}
		});  
		rotateX.angleProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				rxAngle = (Double) newValue;
				resetCalculations();
			}
		});
	}

	private void resetCalculations() {
		direct.setCalculated(false);
		horizontal.setCalculated(false);
		vertical.setCalculated(false);
	}
}
