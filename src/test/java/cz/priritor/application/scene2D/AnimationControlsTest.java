/*
 * Exercises the animation panes through their buttons and dialogs. The tests create, rename and
 * remove animations, add, time and remove frames, play an animation on a group, and export a GIF.
 * Frame selection drives the shapes: selecting a frame in the list sets each shape's properties to
 * that frame's values, and edits made while a frame is selected are kept in it.
 */
package cz.priritor.application.scene2D;

import static cz.priritor.application.Editor.add;
import static cz.priritor.application.Editor.answer;
import static cz.priritor.application.Editor.button;
import static cz.priritor.application.Editor.clean;
import static cz.priritor.application.Editor.find;
import static cz.priritor.application.Editor.fx;
import static cz.priritor.application.Editor.row;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.priritor.application.MainWindow;
import cz.priritor.application.SelectionManager;
import cz.priritor.application.scene2D.animationControls.AnimationFramesPane;
import cz.priritor.application.scene2D.animationControls.AnimationsPane;
import cz.priritor.application.scene2D.bindComponents.DoublePropertyTextFieldPane;
import cz.priritor.application.scene3D.animation.AnimationFrame;
import cz.priritor.application.scene3D.animation.Animations;
import cz.priritor.application.scene3D.shapes.box.SimpleBoxShape;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import javafx.animation.Timeline;
import javafx.scene.control.ListView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnimationControlsTest {

	private static List<String> names() {
		return Animations.animations().stream().map(a -> a.getName()).toList();
	}

	@SuppressWarnings("unchecked")
	private static ListView<AnimationFrame> frames(MainWindow window) {
		// The first ListView inside the frames pane, which lists the active animation's frames.
		return find(window.getAnimationControls().getAnimationFramesPane(), ListView.class, l -> true);
	}

	private static List<Double> times(MainWindow window) {
		// Frame times in milliseconds, in list order.
		return frames(window).getItems().stream().map(f -> f.getTime().toMillis()).toList();
	}

	@Test
	void animationsAreNamedRenamedOnlyToAFreeNameAndRemoved() throws Exception {
		MainWindow window = clean();
		AnimationsPane pane = window.getAnimationControls().getAnimationsPane();
		fx(() -> {
			button(pane, "Create new animation").fire();
			button(pane, "Create new animation").fire();
			assertEquals(List.of("anim_1", "anim_2"), names());
			assertEquals("anim_2", Animations.getActiveAnimation().getName());
		});
		// Rename acts on the active anim_2. An empty name and the taken anim_1 are refused,
		// leaving the names as they were, and walk is accepted.
		answer(() -> button(pane, "Rename animation").fire(), "");
		answer(() -> button(pane, "Rename animation").fire(), "anim_1");
		assertEquals(List.of("anim_1", "anim_2"), fx(() -> names()));
		answer(() -> button(pane, "Rename animation").fire(), "walk");
		fx(() -> {
			assertEquals(List.of("anim_1", "walk"), names());
			button(pane, "Remove animation").fire();
			assertEquals(List.of("anim_1"), names());
			// Removing the active animation leaves none active and Play disabled.
			assertNull(Animations.getActiveAnimation());
			assertTrue(button(pane, "Play animation").isDisabled());
		});
	}

	@Test
	void framesGetTheirTimesAndHoldTheShapesValues() throws Exception {
		MainWindow window = clean();
		SimpleBoxShape box = add(new SimpleBoxShape());
		AnimationFramesPane pane = window.getAnimationControls().getAnimationFramesPane();
		fx(() -> {
			button(window.getAnimationControls().getAnimationsPane(), "Create new animation").fire();
			// A new animation starts with one frame at 0 ms; a new frame added after the selected
			// last frame comes 1000 ms later.
			assertEquals(List.of(0.0), times(window));
			button(pane, "Create new frame").fire();
			assertEquals(List.of(0.0, 1000.0), times(window));
			// Set while the 1000 ms frame is selected, so that frame keeps 9.
			box.translateXProperty().set(9);

			frames(window).getSelectionModel().select(0);
			assertEquals(0, box.getTranslateX());
			// Frame 0 now holds 3. With it selected, the next new frame lands halfway to the
			// following frame, at 500.
			box.translateXProperty().set(3);
			button(pane, "Create new frame").fire();
			assertEquals(List.of(0.0, 500.0, 1000.0), times(window));

			frames(window).getSelectionModel().select(2);
			assertEquals(9, box.getTranslateX());
			assertEquals("9.0", row(box.getPropertiesPane(), DoublePropertyTextFieldPane.class, "Translate X:")
					.getInput().getText());
			frames(window).getSelectionModel().select(0);
			assertEquals(3, box.getTranslateX());
		});
		// Text that is no number changes nothing. 2000 moves the selected 0 ms frame, and the list
		// re-sorts to 500, 1000, 2000.
		answer(() -> button(pane, "Change time").fire(), "soon");
		assertEquals(List.of(0.0, 500.0, 1000.0), fx(() -> times(window)));
		answer(() -> button(pane, "Change time").fire(), "2000");
		fx(() -> {
			assertEquals(List.of(500.0, 1000.0, 2000.0), times(window));
			// Removing the first frame three times still leaves one frame at 0 ms.
			for (int i = 0; i < 3; i++) {
				frames(window).getSelectionModel().select(0);
				button(pane, "Remove frame").fire();
			}
			assertEquals(List.of(0.0), times(window));
		});
	}

	@Test
	void playRunsTheSelectedShapeAndItsChildrenToTheLastFrame() throws Exception {
		MainWindow window = clean();
		SimpleMultiShape group = add(new SimpleMultiShape());
		SimpleBoxShape box = add(new SimpleBoxShape());
		AnimationsPane pane = window.getAnimationControls().getAnimationsPane();
		fx(() -> {
			button(pane, "Create new animation").fire();
			button(window.getAnimationControls().getAnimationFramesPane(), "Create new frame").fire();
			group.translateYProperty().set(5);
			box.translateXProperty().set(10);
			frames(window).getSelectionModel().select(0);
			SelectionManager.setSelectedShape(group);

			// as Play and Create GIF run it: no frame active, the timeline jumped to a time
			AnimationFrame first = Animations.getActiveFrame();
			// With no active frame, the timeline alone sets the values. Played from its end and
			// stopped, it leaves the group and the box at the last frame's 5 and 10, and restoring
			// the first frame puts the box back to 0.
			Animations.setActiveFrame(null);
			Timeline timeline = Animations.getActiveAnimation().getAnimationForShape(group);
			timeline.playFrom(timeline.getTotalDuration());
			timeline.stop();
			assertEquals(5, group.getTranslateY());
			assertEquals(10, box.getTranslateX());
			Animations.setActiveFrame(first);
			assertEquals(0, box.getTranslateX());

			button(pane, "Play animation").fire();
			// Shape controls stay disabled while playback runs.
			assertTrue(window.getShapeControls().isDisable());
		});
		// Waits up to 5 seconds for playback to end; afterwards the selected first frame's value
		// is back.
		for (int i = 0; i < 100 && fx(() -> window.getShapeControls().isDisable()); i++)
			Thread.sleep(50);
		fx(() -> {
			assertFalse(window.getShapeControls().isDisable());
			assertEquals(0, box.getTranslateX());
		});
	}

	private static int[] pixels(BufferedImage image) {
		// All pixels as ARGB ints, row by row, so two frames can be compared with Arrays.equals.
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	@Test
	void createGifWritesEveryStepFromZeroAndKeepsTheSelectedFrame(@TempDir Path dir) throws Exception {
		MainWindow window = clean();
		SimpleBoxShape box = add(new SimpleBoxShape());
		AnimationsPane pane = window.getAnimationControls().getAnimationsPane();
		fx(() -> {
			button(pane, "Create new animation").fire();
			button(window.getAnimationControls().getAnimationFramesPane(), "Create new frame").fire();
			box.translateXProperty().set(50);
		});
		// from the point after the file chooser
		Method createGifFps = AnimationsPane.class.getDeclaredMethod("createGifFps", File.class);
		createGifFps.setAccessible(true);
		Function<File, Runnable> opensFps = file -> () -> {
			try {
				createGifFps.invoke(pane, file);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		};
		// more than 1000 frames per second gives steps of 0 ms: refused like text, nothing written
		File tooFast = dir.resolve("fast.gif").toFile();
		answer(opensFps.apply(tooFast), "5000");
		assertFalse(fx(() -> window.getShapeControls().isDisable()));
		assertFalse(tooFast.exists());

		File gif = dir.resolve("walk.gif").toFile();
		// At 4 fps a step is 1000 / 4 = 250 ms, so a 1000 ms animation gives images at 0, 250,
		// 500, 750 and 1000. That makes five images, the first with the box at 0 and the last at
		// 50, each with delay 250 / 10 = 25 and the NETSCAPE loop bytes.
		answer(opensFps.apply(gif), "4");
		// Controls stay disabled while the GIF is written; up to 10 seconds are allowed.
		for (int i = 0; i < 200 && fx(() -> window.getShapeControls().isDisable()); i++)
			Thread.sleep(50);

		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(gif));
		assertEquals(5, reader.getNumImages(true));
		assertFalse(Arrays.equals(pixels(reader.read(0)), pixels(reader.read(4))));
		IIOMetadataNode first = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0");
		assertEquals("25", ((IIOMetadataNode) first.getElementsByTagName("GraphicControlExtension").item(0))
				.getAttribute("delayTime"));
		IIOMetadataNode loop = (IIOMetadataNode) first.getElementsByTagName("ApplicationExtension").item(0);
		assertArrayEquals(new byte[] { 1, 0, 0 }, (byte[]) loop.getUserObject());
		fx(() -> {
			// Export leaves the 1000 ms frame active and the box at its value of 50.
			assertEquals(1000, Animations.getActiveFrame().getTime().toMillis());
			assertEquals(50, box.getTranslateX());
		});
	}
}
