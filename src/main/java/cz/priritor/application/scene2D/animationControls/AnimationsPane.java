/*
 * Lists the animations and lets the user create, remove and rename them, play the active one on
 * the selected shape, and export it as a GIF. Like the frame pane, it mirrors the static
 * Animations state: reinitList() rebuilds the list under an initializing flag, and user selection
 * goes back through setActiveAnimation(), which also refreshes the frame pane. Playback and export
 * share the animation field and wrap each run in disableComponentsForAnimation(true/false), which
 * locks the editing controls and sets the active frame aside. Export runs on a worker thread that
 * hands each scene change and snapshot to the JavaFX thread and waits for it.
 */
package cz.priritor.application.scene2D.animationControls;

import cz.priritor.application.MainWindow;
import cz.priritor.application.SelectionManager;
import cz.priritor.application.fileManager.GifSequenceWriter;
import cz.priritor.application.scene3D.animation.AnimationFrame;
import cz.priritor.application.scene3D.animation.Animations;
import cz.priritor.application.scene3D.animation.EditorShapeAnimation;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;

import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextInputDialog;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.util.Duration;

import javax.imageio.stream.FileImageOutputStream;

public class AnimationsPane extends VBox {
	private HBox animationControlsPane;
	private Button btnCreateAnimation;
	private Button btnRemoveAnimation;
	private Button btnRenameAnimation;
	private Button btnPlayAnimation;
	private Button btnCreateGif;
	private Label animationIndicator;
	private ListView<EditorShapeAnimation> animationsList;

	public AnimationsPane() {
		getChildren().addAll(getAnimationControlsPane(), getAnimationList());
		checkComponents();
	}

	private HBox getAnimationControlsPane() {
		if (animationControlsPane == null) {
			animationControlsPane = new HBox();
			animationControlsPane.spacingProperty().set(5);
			animationControlsPane.getChildren().addAll(getBtnCreateAnimation(), getBtnRemoveAnimation(),
					getBtnRenameAnimation(), getBtnPlayAnimation(), getBtnCreateGif(), getAnimationIndicator());
		}
		return animationControlsPane;
	}

	private Button getBtnCreateAnimation() {
		if (btnCreateAnimation == null) {
			btnCreateAnimation = new Button("Create new animation");
			btnCreateAnimation.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					createNewAnimation();
				}
			});
		}
		return btnCreateAnimation;
	}

	private Button getBtnRemoveAnimation() {
		if (btnRemoveAnimation == null) {
			btnRemoveAnimation = new Button("Remove animation");
			btnRemoveAnimation.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					removeSelectedAnimation();
				}
			});
		}
		return btnRemoveAnimation;
	}

	private Button getBtnRenameAnimation() {
		if (btnRenameAnimation == null) {
			btnRenameAnimation = new Button("Rename animation");
			btnRenameAnimation.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					renameAnimation();
				}
			});
		}
		return btnRenameAnimation;
	}

	private Button getBtnPlayAnimation() {
		if (btnPlayAnimation == null) {
			btnPlayAnimation = new Button("Play animation");
			btnPlayAnimation.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					playAnimation();
				}
			});
		}
		return btnPlayAnimation;
	}

	private Button getBtnCreateGif() {
		if (btnCreateGif == null) {
			btnCreateGif = new Button("Create GIF");
			btnCreateGif.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					createGifFile();
				}
			});
		}
		return btnCreateGif;
	}

	/**
	 * Shows the elapsed time during play or export and is empty otherwise.
	 */
	private Label getAnimationIndicator() {
		if (animationIndicator == null) {
			animationIndicator = new Label("");
		}
		return animationIndicator;
	}

	private ListView<EditorShapeAnimation> getAnimationList() {
		if (animationsList == null) {
			animationsList = new ListView<>();
			animationsList.setOrientation(Orientation.HORIZONTAL);
			animationsList.prefHeightProperty().set(40);
			animationsList.getSelectionModel().selectedItemProperty()
					.addListener(new ChangeListener<EditorShapeAnimation>() {
						@Override
						public void changed(ObservableValue<? extends EditorShapeAnimation> observable,
								EditorShapeAnimation oldValue, EditorShapeAnimation newValue) {
							// Ignored during reinitList(), so clearing and refilling the items
							// does not reset the active animation.
							if (!initializing) {
								setActiveAnimation(getSelectedAnimation());
								checkComponents();
							}
						}
					});
			// Filled once here with the current animations; later changes reach the list only
			// through reinitList().
			animationsList.getItems().addAll(Animations.animations());
		}
		return animationsList;
	}

	private EditorShapeAnimation getSelectedAnimation() {
		ObservableList<EditorShapeAnimation> selectedItems = getAnimationList().getSelectionModel().getSelectedItems();
		if (selectedItems.size() > 0) {
			return selectedItems.get(0);
		}
		return null;
	}

	private boolean initializing = false;

	public void reinitList() {
		initializing = true;
		getAnimationList().getItems().clear();
		getAnimationList().getItems().addAll(Animations.animations());
		if (Animations.isActiveAnimation()) {
			getAnimationList().getSelectionModel().select(Animations.getActiveAnimation());
		}
		initializing = false;
	}

	private void setActiveAnimation(EditorShapeAnimation activeAnimation) {
		Animations.setActiveAnimation(activeAnimation);
		// The frame pane lists the active animation's frames, so it is rebuilt and its enablement
		// checked again whenever the active animation changes.
		MainWindow.getMainWindow().getAnimationControls().getAnimationFramesPane().reinitList();
		checkComponents();
		MainWindow.getMainWindow().getAnimationControls().getAnimationFramesPane().checkComponents();
	}

	public void checkComponents() {
		boolean noAnimations = Animations.animations().isEmpty();
		boolean inactiveAnimation = !Animations.isActiveAnimation();
		
		// The buttons need an active animation, but the list only needs some animation to exist,
		// so the user can still click one to make it active; the create button is left enabled.
		getBtnRemoveAnimation().setDisable(noAnimations || inactiveAnimation);
		getBtnRenameAnimation().setDisable(noAnimations || inactiveAnimation);
		getBtnPlayAnimation().setDisable(noAnimations || inactiveAnimation);
		getBtnCreateGif().setDisable(noAnimations || inactiveAnimation);
		getAnimationList().setDisable(noAnimations);
	}

	private void createNewAnimation() {
		setActiveAnimation(Animations.createNewAnimation());
		reinitList();
	}

	private void removeSelectedAnimation() {
		Animations.removeAnimation(getSelectedAnimation());
		// Clearing the active animation also empties the frame pane, and the rebuild that follows
		// selects nothing.
		setActiveAnimation(null);
		reinitList();
	}

	private void renameAnimation() {
		EditorShapeAnimation selectedAnimation = getSelectedAnimation();
		TextInputDialog rename = new TextInputDialog(selectedAnimation.toString());
		rename.setTitle("Rename animation");
		rename.setHeaderText("Animation: " + selectedAnimation);
		rename.setContentText("Please enter new name:");
		rename.showAndWait().ifPresent(name -> {
			// An empty name is ignored and the old one kept; cancelling the dialog does the same.
			if (!name.isEmpty()) {
				Animations.renameAnimation(selectedAnimation, name);
			}
		});
		reinitList();
	}

	/**
	 * The timeline being played or exported; jumpAnimation() works on it from the JavaFX thread.
	 */
	private Timeline animation;

	private void playAnimation() {
		disableComponentsForAnimation(true);
		animation = Animations.getActiveAnimation().getAnimationForShape(SelectionManager.getSelectedShape());
		// One cycle, so onFinished runs once at the end and unlocks the controls again.
		animation.setCycleCount(1);
		animation.setOnFinished(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				disableComponentsForAnimation(false);
				getAnimationIndicator().setText("");
			}
		});
		animation.currentTimeProperty().addListener(new ChangeListener<Duration>() {
			@Override
			public void changed(ObservableValue<? extends Duration> observable, Duration oldValue, Duration newValue) {
				double millis = newValue.toMillis();
				// Truncates to one decimal place: 1234.567 ms becomes 12345, then 1234.5, shown as
				// "1234.5ms".
				int milisI = (int) (millis * 10);
				double ms = milisI / 10.0;
				getAnimationIndicator().setText(ms + "ms");
			}
		});
		animation.play();
	}

	private void createGifFile() {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Export animaiton as GIF");
		File f = fileChooser.showSaveDialog(MainWindow.getMainWindow().getMainStage());
		if (f != null) {
			// Null means the save dialog was cancelled, so nothing is exported.
			createGifFps(f);
		}
	}

	private void createGifFps(File f) {
		TextInputDialog fps = new TextInputDialog(String.valueOf(25.0));
		fps.setTitle("FPS");
		fps.setHeaderText("Create new gif image...");
		fps.setContentText("Please enter number of frames per second [recommended: 8-30]:");
		fps.showAndWait().ifPresent(fpsString -> {
			try {
				double fpsCount = Double.parseDouble(fpsString);
				// the GIF steps by msPerFrame up to the animation's end, so a step must move forward
				int msPerFrame = (int) (1000.0 / fpsCount);
				// 25 fps gives 1000 / 25 = 40 ms per frame. Rates above 1000 fps cast to 0, and
				// any negative rate goes below 0, so both are rejected here.
				if (msPerFrame > 0) {
					createGif(f, msPerFrame);
				} else {
					System.out.println("bad input!");
				}
			} catch (NumberFormatException e) {
				System.out.println("bad input!");
			}
		});
	}

	/**
	 * Carries the image from the JavaFX thread back to the worker; the latch in getSnapshot()
	 * makes the write visible before it is read.
	 */
	private BufferedImage lastSnapshot;

	private void createGif(File f, int msPerFrame) {
		// Controls are locked and camera movement turned off before the worker starts, so the view
		// stays fixed for every snapshot.
		disableComponentsForAnimation(true);
		MainWindow.getMainWindow().getScene3D().getCamera3D().disableMovement();
		animation = Animations.getActiveAnimation().getAnimationForShape(SelectionManager.getSelectedShape());
		// Runs off the JavaFX thread because it blocks on latches that only the JavaFX thread can
		// release; waiting on that thread itself would deadlock.
		new Thread(() -> {
			try {
				// Creates the target folder if needed, so the output stream can open the file.
				f.getParentFile().mkdirs();
				Duration total = animation.getTotalDuration();
				Duration frame = Duration.ZERO;
				updateLabel(frame.toMillis() + "ms");
				jumpAnimation(frame);
				// The first image, at 0 ms, also supplies the image type passed to the writer
				// along with msPerFrame.
				BufferedImage bimg = getSnapshot();
				try {
					GifSequenceWriter writer = new GifSequenceWriter(
							new FileImageOutputStream(f), bimg.getType(), msPerFrame, true);
					writer.writeToSequence(bimg);
					// Writes at least one more frame and stops at the first step at or past the
					// end. For a 100 ms animation at 40 ms per frame it captures 0, 40, 80 and 120
					// ms, four images.
					do {
						frame = frame.add(Duration.millis(msPerFrame));
						System.out.println(frame.toMillis() + "ms");
						updateLabel(frame.toMillis() + "ms");
						jumpAnimation(frame);
						bimg = getSnapshot();
						writer.writeToSequence(bimg);
					} while (!frame.greaterThanOrEqualTo(total));
					writer.close();
				} catch (Exception e) {
					System.out.println(e);
					e.printStackTrace();
				}
				MainWindow.getMainWindow().getScene3D().getCamera3D().enableMovement();
				// The controls are JavaFX nodes, so re-enabling them goes through runLater; the
				// camera call is made directly from this thread.
				Platform.runLater(() -> disableComponentsForAnimation(false));
				updateLabel("");
			} catch (InterruptedException eInterrupt) {
				System.out.println(eInterrupt);
				eInterrupt.printStackTrace();
			}
		}).start();
	}

	// on the JavaFX thread, before the next snapshot: a running timeline sets the shapes' values when it jumps
	private void jumpAnimation(Duration time) {
		// runLater tasks run in the order they are posted, so the snapshot requested right after
		// this one sees the jumped state.
		Platform.runLater(() -> {
			animation.play();
			animation.jumpTo(time);
			animation.stop();
		});
	}

	/**
	 * Blocks the worker until the label is set, keeping it in step with the JavaFX thread.
	 */
	private void updateLabel(String text) throws InterruptedException {
		CountDownLatch count = new CountDownLatch(1);
		Platform.runLater(() -> {
			getAnimationIndicator().setText(text);
			count.countDown();
		});
		count.await();
	}

	private BufferedImage getSnapshot() throws InterruptedException {
		CountDownLatch count = new CountDownLatch(1);
		Platform.runLater(() -> {
			// Snapshots must be taken on the JavaFX thread; the conversion gives the BufferedImage
			// that writeToSequence() takes.
			lastSnapshot = SwingFXUtils.fromFXImage(MainWindow.getMainWindow().getScene3D().snapshot(null, null),
					null);
			count.countDown();
		});
		count.await();
		return lastSnapshot;
	}

	/**
	 * The active frame set aside while playback or export runs, restored and cleared when it ends.
	 */
	private AnimationFrame activeFrame;

	private void disableComponentsForAnimation(boolean disable) {
		if (disable) {
			// Calls must come in true/false pairs: a second true in a row would overwrite the
			// saved frame with the null set just below.
			activeFrame = Animations.getActiveFrame();
			Animations.setActiveFrame(null);
		} else {
			Animations.setActiveFrame(activeFrame);
			activeFrame = null;
		}
		getBtnCreateAnimation().setDisable(disable);
		getBtnRemoveAnimation().setDisable(disable);
		getBtnRenameAnimation().setDisable(disable);
		getBtnPlayAnimation().setDisable(disable);
		getBtnCreateGif().setDisable(disable);
		getAnimationList().setDisable(disable);
		// Besides this pane, the frame pane and the shape and material controls are locked, so
		// nothing is edited while the timeline drives the shape.
		MainWindow.getMainWindow().getAnimationControls().getAnimationFramesPane().setDisable(disable);
		MainWindow.getMainWindow().getShapeControls().setDisable(disable);
		MainWindow.getMainWindow().getMaterialControls().setDisable(disable);
	}
}
