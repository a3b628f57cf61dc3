package cz.priritor.application.scene3D.shapes.box;

import cz.priritor.application.scene3D.shapes.VisualBasicShape;

import javafx.beans.property.DoubleProperty;

/**
 * Simple interface for simple box shape
 */
public interface BoxShape extends VisualBasicShape {

	/**
	 * Width property
	 */
	public DoubleProperty widthProperty();

	/**
	 * Height property
	 */
	public DoubleProperty heightProperty();

	/**
	 * Depth property
	 */
	public DoubleProperty depthProperty();

}
