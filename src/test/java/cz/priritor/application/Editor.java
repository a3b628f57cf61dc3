/*
 * Drives the real editor from test code. One window, held in a static field, serves every test,
 * and clean resets its scene, animations and selection instead of restarting it. fx queues work on
 * the FX thread and blocks the test thread until that work finishes, rethrowing whatever it threw,
 * so an assertion inside it fails the test. answer opens a dialog without waiting and polls for
 * it. find, button and row search the node tree, and mouse and key fire synthetic events straight
 * at a target.
 */
package cz.priritor.application;

import static org.junit.jupiter.api.Assertions.fail;

import cz.priritor.application.scene3D.animation.Animations;
import cz.priritor.application.scene3D.animation.EditorShapeAnimation;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Test helper: starts the JavaFX toolkit and the real editor window once for all tests, runs code on the FX
 * thread, answers the editor's dialogs and finds its controls.
 */
public class Editor {

	private static MainWindow window;

	/**
	 * Like Runnable but allowed to throw checked exceptions; fx runs it as a Callable that returns
	 * null.
	 */
	public interface Action {
		void run() throws Exception;
	}

	public static MainWindow start() throws Exception {
		if (window == null) {
			CountDownLatch started = new CountDownLatch(1);
			// The toolkit can be started only once per JVM, which the null check on window
			// ensures; the latch blocks until startup has finished.
			Platform.startup(started::countDown);
			started.await();
			// Keeps the FX runtime alive while no window is showing.
			Platform.setImplicitExit(false);
			fx(() -> new MainWindow().start(new Stage()));
			window = MainWindow.getMainWindow();
		}
		return window;
	}

	/** Starts the editor if needed and leaves it with an empty scene, no animations and ROOT selected. */
	public static MainWindow clean() throws Exception {
		start();
		fx(() -> {
			for (EditorShapeAnimation animation : Animations.animations())
				Animations.removeAnimation(animation);
			window.getAnimationControls().getAnimationsPane().reinitList();
			window.getAnimationControls().getAnimationsPane().checkComponents();
			window.getAnimationControls().getAnimationFramesPane().reinitList();
			window.getAnimationControls().getAnimationFramesPane().checkComponents();
			SimpleMultiShape world = window.getScene3D().getWorld();
			SelectionManager.setSelectedShape(world);
			world.getChildren().clear();
			window.getShapeControls().getTreeViewPane().setRoot(window.getScene3D().getRootTreeItem());
		});
		return window;
	}

	public static void fx(Action action) throws Exception {
		fx(() -> {
			action.run();
			return null;
		});
	}

	/**
	 * Must not be called on the FX thread: the task would queue behind the blocked caller, and get
	 * would time out after 20 seconds. Errors such as failed assertions are rethrown as they are,
	 * and other causes are rethrown as Exception.
	 */
	public static <T> T fx(Callable<T> callable) throws Exception {
		FutureTask<T> task = new FutureTask<>(callable);
		Platform.runLater(task);
		try {
			return task.get(20, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw (Exception) e.getCause();
		}
	}

	/** Shape ids come from the clock in milliseconds: each shape a test makes gets its own millisecond. */
	public static <T extends EditorBasicShape> T add(T shape) throws Exception {
		Thread.sleep(2);
		fx(() -> window.getShapeControls().addShape(shape));
		return shape;
	}

	/** Runs what opens a text dialog, types the answer and presses OK. */
	public static void answer(Runnable opensDialog, String text) throws Exception {
		// Queued without waiting, because the action may not return until the dialog has closed.
		Platform.runLater(opensDialog);
		// Up to 200 polls 50 ms apart, about 10 seconds, before the test fails.
		for (int i = 0; i < 200; i++) {
			DialogPane pane = fx(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane)
						return (DialogPane) w.getScene().getRoot();
				return null;
			});
			if (pane != null) {
				fx(() -> {
					((TextField) pane.lookup(".text-field")).setText(text);
					((Button) pane.lookupButton(ButtonType.OK)).fire();
				});
				// Waits for one more pass of the FX queue, so the work that follows the OK press
				// has run before the caller checks results.
				fx(() -> {});
				return;
			}
			Thread.sleep(50);
		}
		fail("No dialog opened");
	}

	@SuppressWarnings("unchecked")
	public static <T extends Node> T find(Parent parent, Class<T> type, Predicate<T> test) {
		for (Node node : parent.getChildrenUnmodifiable()) {
			if (type.isInstance(node) && test.test((T) node))
				return (T) node;
			if (node instanceof Parent) {
				T found = find((Parent) node, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static Button button(Parent parent, String text) {
		return find(parent, Button.class, b -> text.equals(b.getText()));
	}

	/** The row of a property pane whose label reads the given text. */
	public static <T extends Parent> T row(Parent parent, Class<T> type, String label) {
		// Matches the first node of the type whose subtree holds a Label with exactly this text;
		// an enclosing container of the same type would match before the row.
		return find(parent, type, p -> find(p, Label.class, l -> label.equals(l.getText())) != null);
	}

	public static void mouse(EventTarget target, EventType<MouseEvent> type, MouseButton button, double x,
			boolean shift, boolean control) {
		// x serves as both scene and screen x, with y at 0. The primary or secondary down flag
		// follows the button, the click count is 1 and the pick result is null.
		Event.fireEvent(target, new MouseEvent(type, x, 0, x, 0, button, 1, shift, control, false, false,
				button == MouseButton.PRIMARY, false, button == MouseButton.SECONDARY, false, false, true, null));
	}

	public static void key(EventTarget target, EventType<KeyEvent> type, KeyCode code) {
		Event.fireEvent(target, new KeyEvent(type, "", "", code, false, false, false, false));
	}
}
