package cz.priritor.application.scene3D.animation;

import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Key values (in double) for shapes in the animation
 *
 */
public class AnimationKeyValues extends HashMap<String, Double> implements Serializable {

    private static final long serialVersionUID = 3427958675872609974L;

    /**
     * Create AnimationKeyValues for this Shape
     * 
     * @param shape
     *            shape whose current values are copied
     */
    public AnimationKeyValues(EditorBasicShape shape) {
        // This is a snapshot. Later changes to the shape do not alter these values.
        putAll(shape.getCurrentKeyValues()); // copy shapes values
    }

    public AnimationKeyValues(HashMap<String, Double> clone) {
        putAll(clone); // copy given values
    }

    public AnimationKeyValues createCopy() {
        // clone is shallow, but the values are immutable Doubles, so the copy is independent.
        return new AnimationKeyValues((HashMap<String, Double>) clone());
    }

}
