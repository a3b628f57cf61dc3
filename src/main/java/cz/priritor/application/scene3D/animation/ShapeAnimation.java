package cz.priritor.application.scene3D.animation;

import cz.priritor.application.scene3D.shapes.BasicShape;

import java.io.Serializable;

import javafx.animation.Timeline;

/**
 * Interface defining the timeline animation
 *
 */
public interface ShapeAnimation extends Serializable {

    /**
     * Returns the animation for a given shape. If shape type doesnt match
     * animations throws IllegalStateException
     * 
     * @param shape
     *            shape to animate
     * @return timeline animating the shape
     */
    Timeline getAnimationForShape(BasicShape shape);

    /**
     * EditorShapeAnimation returns a new animation holding copies of every frame and its values.
     */
    ShapeAnimation createCopy();

}
