package cz.priritor.application.scene3D.animation;

import cz.priritor.application.scene3D.shapes.BasicShape;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.util.Duration;

public class AnimationFrame implements Serializable {

    private static final long serialVersionUID = 2029065986716457633L;

    // ---------- INIT ----------
    private Duration time; // time of the frame

    public AnimationFrame(Duration time) {
        setTime(time);
    }

    // ---------- GETTERS ----------

    public void setTime(Duration time) {
        this.time = time;
    }

    public Duration getTime() {
        return time;
    }

    // ---------- APPLICATION TIMELINE ----------
    private HashMap<Long, AnimationKeyValues> values = new HashMap<Long, AnimationKeyValues>();

    /**
     * Returns the KeyValues if exists for this Shape if not exists creates new
     * 
     * @param shape
     *            shape to return values for
     * @return stored or newly created values of the shape
     */
    public AnimationKeyValues getValues(EditorBasicShape shape) {
        // The first lookup for a shape snapshots its current values into this frame, so a query
        // can change the frame.
        AnimationKeyValues animationKeyValues = values.get(shape.getShapeID());
        if (animationKeyValues == null) { // exists general values?
            animationKeyValues = new AnimationKeyValues(shape);
            values.put(shape.getShapeID(), animationKeyValues);
        }
        return animationKeyValues;
    }

    /**
     * Creates the Keyframe with all values at this time.
     * @param shape
     *            shape (with its children) to build the frame for
     * @return KeyFrame at the time of this frame
     */
    public KeyFrame buildFrameFromShape(EditorBasicShape shape) {
        // The list was built just for this call, so draining it with removeFirst loses nothing.
        LinkedList<KeyValue> keyValuesForShape = getKeyValuesForShape(shape);
        KeyValue[] valuesArray = new KeyValue[keyValuesForShape.size()];
        for (int i = 0; i < valuesArray.length; i++) {
            valuesArray[i] = keyValuesForShape.removeFirst();
        }
        //Create frame with defined key values at given time
        return new KeyFrame(getTime(), valuesArray);
    }

    
    /**
     * returns the KeyValues of shape in the frame. Run recurivly for all children
     * @param shape to return KeyValues for 
     * @return LinkedList with all KeyValues
     */
    private LinkedList<KeyValue> getKeyValuesForShape(EditorBasicShape shape) {
        // The parent's values come first, then each child's subtree depth-first. getValues records
        // values for every shape visited that had none yet.
        AnimationKeyValues animationKeyValues = getValues(shape);
        LinkedList<KeyValue> createKeyValues = shape.createKeyValues(animationKeyValues);
        // if the shape has children, return thyer values too
        if (shape.getType().compareTo(BasicShape.TYPE_MULTISHAPE) == 0) { // is MULTISHAPE?
            LinkedList<EditorBasicShape> childList = ((SimpleMultiShape) shape).findChildClass(EditorBasicShape.class); // get all children that extends EditorBasicShape
            for (EditorBasicShape childShape : childList) {
                createKeyValues.addAll(getKeyValuesForShape(childShape)); // add all theyer KeyValues
            }
        }
        return createKeyValues;
    }

    /**
     * Each shape's values are copied with createCopy, so edits to the copy never reach this frame.
     */
    private HashMap<Long, AnimationKeyValues> getCopyOfAllAnimationKeyValues() {
        HashMap<Long, AnimationKeyValues> animationKeyValuesMap = new HashMap<Long, AnimationKeyValues>();
        for (Long key : values.keySet()) {
            animationKeyValuesMap.put(key, values.get(key).createCopy());
        }
        return animationKeyValuesMap;
    }

    /**
     * Unlike getKeyValuesForShape this never creates entries; shapes without values are skipped.
     * Duplicate IDs from children overwrite earlier ones.
     */
    private HashMap<Long, AnimationKeyValues> getCopyOfAnimationKeyValuesForShape(EditorBasicShape shape) {
        HashMap<Long, AnimationKeyValues> animationKeyValuesMap = new HashMap<Long, AnimationKeyValues>();
        AnimationKeyValues animationKeyValues = values.get(shape.getShapeID());
        if (animationKeyValues != null) animationKeyValuesMap.put(shape.getShapeID(), animationKeyValues.createCopy());
        // if the shape has children, return thyer values too
        if (shape.getType().compareTo(BasicShape.TYPE_MULTISHAPE) == 0) { // is MULTISHAPE?
            LinkedList<EditorBasicShape> childList = ((SimpleMultiShape) shape).findChildClass(EditorBasicShape.class); // get all children that extends EditorBasicShape
            for (EditorBasicShape childShape : childList) {
                animationKeyValuesMap.putAll(getCopyOfAnimationKeyValuesForShape(childShape)); // add all theyer AnimationKeyValues
            }
        }
        return animationKeyValuesMap;
    }

    @Override
    public String toString() {
        return getTime().toMillis() + "ms";
    }

    public AnimationFrame createCopy() {
        AnimationFrame copy = new AnimationFrame(getTime());
        copy.values.putAll(getCopyOfAllAnimationKeyValues());
        return copy;
    }

    public AnimationFrame createCopyForShape(EditorBasicShape basicShape) {
        AnimationFrame copy = new AnimationFrame(getTime());
        copy.values.putAll(getCopyOfAnimationKeyValuesForShape(basicShape));
        return copy;
    }

    /**
     * If newId already has values they are replaced. If oldId has none nothing changes.
     */
    public void changeKey(Long oldId, Long newId) {
        AnimationKeyValues value = values.remove(oldId);
        if (value != null) values.put(newId, value);
    }

}
