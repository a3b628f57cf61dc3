/*
 * Holds a named animation as a list of time-stamped frames and turns it into a JavaFX Timeline for
 * a given shape, with one KeyFrame per frame built from that shape and its editor children. Frame
 * order and times are managed from outside through the animation registry, which re-sorts this
 * list. The copy methods rebuild the list from copied frames, either in full or restricted to one
 * shape's subtree.
 */
package cz.priritor.application.scene3D.animation;

import cz.priritor.application.scene3D.shapes.BasicShape;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;

import java.util.LinkedList;

import javafx.animation.Timeline;
import javafx.util.Duration;

/**
 * Editable shape animation for editor
 */
public class EditorShapeAnimation extends LinkedList<AnimationFrame> implements ShapeAnimation {

    /**
     * The public constructor always adds a frame at zero, so a new animation is never empty.
     */
    private static final long serialVersionUID = 5171109500903829680L;

    // ---------- INIT ----------
    private String name;

    public EditorShapeAnimation(String name) {
        this.name = name;

        // create initial timeLine...
        AnimationFrame zeroFrame = new AnimationFrame(Duration.ZERO);
        this.add(zeroFrame);
    }

    // for copy
    private EditorShapeAnimation() {
    }

    // ---------- GETTERS ----------

    public void setName(String name) {
        // A null name is ignored, so the current name is kept.
        if (name != null && !this.name.equals(name)) {
            this.name = name;
        }
    }

    public String getName() {
        return name;
    }

    // ---------- APPLICATION TIMELINE ----------

    @Override
    public Timeline getAnimationForShape(BasicShape shape) {
        // Only editor shapes carry the frame values this animation stores; other shape kinds
        // throw.
        if (shape instanceof EditorBasicShape) {
            return getAnimationForShape((EditorBasicShape) shape);
        } else {
            throw new IllegalStateException("Shape isn't animated!");
        }

    }

    public Timeline getAnimationForShape(EditorBasicShape shape) {
        Timeline animation = new Timeline();
        // Frames are added in list order; each KeyFrame holds the values of the shape and all its
        // editor descendants at that frame's time.
        for (AnimationFrame frame : this) {
            animation.getKeyFrames().add(frame.buildFrameFromShape(shape));
        }
        return animation;
    }

    @Override
    public ShapeAnimation createCopy() {
        // Built with the private constructor so no extra zero frame is added; the frames are
        // copied one by one.
        EditorShapeAnimation copy = new EditorShapeAnimation();
        copy.name = name;
        for (AnimationFrame animationFrame : this) {
            copy.add(animationFrame.createCopy());
        }
	return copy;
    }
    public EditorShapeAnimation createCopyForShape(EditorBasicShape basicShape) {
        EditorShapeAnimation copy = new EditorShapeAnimation();
        copy.name = name;
        for (AnimationFrame animationFrame : this) {
            // Each copied frame keeps only the values stored for this shape and its editor
            // descendants.
            copy.add(animationFrame.createCopyForShape(basicShape));
        }
	return copy;
    }
    
    @Override
    public String toString() {
        return name;
    }

    public String getScene3DObjectMetadata() {
        // Example: an animation named anim_1 gives "anim_1.3DA".
        return getName() + ".3DA";
    }

    public void changeKey(Long oldId, Long newId) {
        // Moves the values stored under the old shape id to the new id in every frame; frames
        // without the old id are left as they are.
        for (AnimationFrame frame : this) {
            frame.changeKey(oldId,newId);
        }
    }
}
