/*
 * Keeps one lazily created, name-keyed registry of editor animations behind static methods,
 * together with the animation and frame currently being edited. Names are map keys, so loading,
 * creating and renaming all keep names unique before storing. Choosing an active animation makes
 * its first frame active, and each change of active frame is pushed to the world shape of the main
 * window's 3D scene. New frames and changed frame times re-sort the active animation by time, so
 * its frame order matches playback order.
 */
package cz.priritor.application.scene3D.animation;

import cz.priritor.application.MainWindow;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

import javafx.util.Duration;

public class Animations extends HashMap<String, EditorShapeAnimation> {

    // ---------- SINGLETON ----------
    private static final long     serialVersionUID = -813300930341125681L;

    /**
     * Created on the first call to getAnimations; the static methods never touch it directly.
     */
    private static Animations     animations;

    /**
     * Null means nothing is being edited; the frame methods then find no animation to work on.
     */
    private static EditorShapeAnimation activeAnimation;                                // animation for editing
    /**
     * Expected to be a frame of activeAnimation, since createNewFrame looks up its index there.
     */
    private static AnimationFrame activeFrame;

    private static Animations getAnimations() {
        if (animations == null) {
            animations = new Animations();
        }
        return animations;
    }

    // ---------- INIT ----------
    private Animations() {}

    // ---------- LOAD ----------
    public static void loadAnimations(HashMap<String, ShapeAnimation> animations) {
        // Each stored value must be an EditorShapeAnimation, or the cast throws
        // ClassCastException.
        for (ShapeAnimation animation : animations.values()) {
            loadAnimation((EditorShapeAnimation) animation);
        }
    }

    /**
     * Loads the animation into the application.
     * 
     * @param animation
     *            to load
     * @return the animation that was loaded, loaded animation can be renamed
     */
    public static EditorShapeAnimation loadAnimation(EditorShapeAnimation animation) {
        EditorShapeAnimation storedAnimation = getAnimations().get(animation.getName());
        if (storedAnimation != null) { // if animation with the name already exists
            // Repeats until the name is free: if "walk" and "walk_loaded" are stored, the
            // animation ends up as "walk_loaded_loaded".
            animation.setName(animation.getName() + "_loaded"); // rename to the loadded version
            return loadAnimation(animation);
        } else {
            getAnimations().put(animation.getName(), animation);
            return animation;
        }
    }

    // ---------- ANIMATIONS ----------
    public static LinkedList<EditorShapeAnimation> animations() {
        // A new list, so sorting it leaves the map untouched; the animations in it are the stored
        // ones.
        LinkedList<EditorShapeAnimation> animations = new LinkedList<EditorShapeAnimation>(getAnimations().values());
        animations.sort(new Comparator<EditorShapeAnimation>() {
            @Override
            public int compare(EditorShapeAnimation o1, EditorShapeAnimation o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        return animations;
    }

    public static EditorShapeAnimation createNewAnimation() {
        EditorShapeAnimation newAnimation = new EditorShapeAnimation(createName());
        getAnimations().put(newAnimation.getName(), newAnimation);
        return newAnimation;
    }

    private static String createName() {
        // Takes the lowest free number: with anim_1 and anim_3 stored, the result is anim_2.
        String name = "anim_";
        int animId = 1;
        while (getAnimations().get(name + animId) != null)
            animId++;
        return name + animId;
    }

    public static void renameAnimation(EditorShapeAnimation animation, String name) {
        getAnimations().rename(animation, name);
    }

    private void rename(EditorShapeAnimation animation, String name) {
        // A same, empty or taken name is ignored silently. The old key is removed before renaming
        // because the map is keyed by name.
        if (!animation.getName().equals(name) && !name.isEmpty() && this.get(name) == null) {
            this.remove(animation.getName());
            animation.setName(name);
            this.put(name, animation);
        }
    }

    public static void removeAnimation(EditorShapeAnimation animation) {
        // Clearing the active animation first also clears the active frame, so neither points at a
        // removed animation.
        if (animation.equals(activeAnimation)) {
            setActiveAnimation(null); // remove active animation
        }
        getAnimations().remove(animation.getName());
    }

    // ---------- ACTIVE ANIMATION ----------

    public static boolean isActiveAnimation() {
        if (activeAnimation != null) {
            return true;
        } else {
            return false;
        }
    }

    public static void setActiveAnimation(final EditorShapeAnimation activeAnimation) {
        // Compared by reference; only a real change resets the active frame to the new animation's
        // first frame, or to null when clearing.
        if (Animations.activeAnimation != activeAnimation) {
            Animations.activeAnimation = activeAnimation;
            setActiveFrame(activeAnimation == null ? null : activeAnimation.getFirst());
        }
    }

    public static EditorShapeAnimation getActiveAnimation() {
        return activeAnimation;
    }

    // ---------- FRAMES ----------

    public static AnimationFrame createNewFrame() {
        if (Animations.isActiveAnimation()) {
            Duration time;
            // if empty animation create new frame at 0ms
            if (Animations.getActiveAnimation().size() == 0) {
                // Unreachable for animations built by the public constructor, which always starts
                // with one frame.
                time = Duration.ZERO;
            } else { // derive time from the active frame
               
                // get the index of the active frame to determine new frames' time
                int indexOfActiveFrame = Animations.getActiveAnimation().indexOf(Animations.getActiveFrame());
                // if active frame is the last one set the self time to +1s
                if (indexOfActiveFrame == Animations.getActiveAnimation().size() - 1) {
                    // Example: active frame at 1000ms being the last gives a new frame at 2000ms.
                    time = Animations.getActiveFrame().getTime().add(Duration.seconds(1));
                } else { // set self time to the middle of active and next frame
                    AnimationFrame next = Animations.getActiveAnimation().get(indexOfActiveFrame + 1);
                    // Example: active frame at 1000ms with the next one at 3000ms gives (1000 +
                    // 3000) / 2 = 2000ms.
                    time = Animations.getActiveFrame().getTime().add(next.getTime()).divide(2);
                }
            }
            AnimationFrame frame = new AnimationFrame(time);
            // Appended at the end and then moved into place by sortFrames; the active frame is not
            // changed.
            Animations.getActiveAnimation().add(frame); // create frame with the time
            sortFrames();
            return frame;
        } else {
            return null;
        }
    }

    public static void removeFrame(AnimationFrame animationFrame) {
        // Works on the active animation only, which must not be null here.
        Animations.getActiveAnimation().remove(animationFrame);
        // after remove add empty frame on 0s
        if (Animations.getActiveAnimation().size() == 0) Animations.getActiveAnimation().add(new AnimationFrame(Duration.ZERO));
        // After sorting, the first frame is the earliest, so the editor falls back to the start of
        // the timeline.
        Animations.setActiveFrame(Animations.getActiveAnimation().getFirst()); // set first as active
    }

    public static void setActiveFrame(AnimationFrame activeFrame) {
        // Compared by reference, so passing the same frame again does not refresh the world.
        if (Animations.activeFrame != activeFrame) {
            Animations.activeFrame = activeFrame;
            MainWindow.getMainWindow().getScene3D().getWorld().setActiveAnimationFrame(activeFrame);
        }
    }

    public static AnimationFrame getActiveFrame() {
        return activeFrame;
    }

    public static void setDurationToFrame(AnimationFrame frame, Duration time) {
        frame.setTime(time);
        // Sorts the active animation, so the frame is expected to belong to it.
        sortFrames();
    }

    private static void sortFrames() {
        getActiveAnimation().sort(new Comparator<AnimationFrame>() {
            @Override
            public int compare(AnimationFrame o1, AnimationFrame o2) {
                // List sorting is stable, so frames with equal times keep their current relative
                // order.
                return o1.getTime().compareTo(o2.getTime());
            }
        });
    }
}
