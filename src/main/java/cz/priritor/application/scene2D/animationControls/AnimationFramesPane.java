/*
 * Shows the frames of the active animation in a horizontal list, with buttons to add a frame,
 * remove the selected one and edit its duration. All data lives in the static Animations state:
 * each action changes it and then calls reinitList() to rebuild the list from it. Selection made
 * by the user in the list writes the active frame back. The initializing flag keeps these two
 * directions apart, so a rebuild does not feed its own selection changes back into Animations.
 */
package cz.priritor.application.scene2D.animationControls;

import cz.priritor.application.scene3D.animation.AnimationFrame;
import cz.priritor.application.scene3D.animation.Animations;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextInputDialog;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class AnimationFramesPane extends VBox {
	private HBox framesControlPane;
	private Button btnCreateFrame;
	private Button btnRemoveFrame;
	private Button btnChangeTime;
	private ListView<AnimationFrame> framesList;

	public AnimationFramesPane() {
		getChildren().addAll(getFramesControlsPane(), getFramesList());
		checkComponents();
	}

	private HBox getFramesControlsPane() {
		if (framesControlPane == null) {
			framesControlPane = new HBox();
			framesControlPane.spacingProperty().set(5);
			framesControlPane.getChildren().addAll(getBtnCreateFrame(), getBtnRemoveFrame(), getBtnChangeTime());
		}
		return framesControlPane;
	}

	private Button getBtnCreateFrame() {
		if (btnCreateFrame == null) {
			btnCreateFrame = new Button("Create new frame");
			btnCreateFrame.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					createNewFrame();
				}
			});
		}
		return btnCreateFrame;
	}

	private Button getBtnRemoveFrame() {
		if (btnRemoveFrame == null) {
			btnRemoveFrame = new Button("Remove frame");
			btnRemoveFrame.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					removeSelectedFrame();
				}
			});
		}
		return btnRemoveFrame;
	}

	private Button getBtnChangeTime() {
		if (btnChangeTime == null) {
			btnChangeTime = new Button("Change time");
			btnChangeTime.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					changeSelectedFrameTime();
				}
			});
		}
		return btnChangeTime;
	}

	private ListView<AnimationFrame> getFramesList() {
		if (framesList == null) {
			framesList = new ListView<>();
			framesList.setOrientation(Orientation.HORIZONTAL);
			framesList.prefHeightProperty().set(40);
			framesList.getSelectionModel().selectedItemProperty()
					.addListener(new ChangeListener<AnimationFrame>() {
						@Override
						public void changed(ObservableValue<? extends AnimationFrame> observable,
								AnimationFrame oldValue, AnimationFrame newValue) {
							// Skipped while reinitList() rebuilds the list; otherwise clearing the
							// items would select nothing and reset the active frame to null.
							if(!initializing) {
								setActiveFrame(getSelectedFrame());
								checkComponents();
							}
						}
					});
		}
		return framesList;
	}

	private AnimationFrame getSelectedFrame() {
		ObservableList<AnimationFrame> selectedItems = getFramesList().getSelectionModel().getSelectedItems();
		if (selectedItems.size() > 0) {
			return selectedItems.get(0);
		}
		return null;
	}

	private boolean initializing = false;

	public void reinitList() {
		initializing = true;
		getFramesList().getItems().clear();
		if(Animations.isActiveAnimation()) {
			// Adds the active animation's frames, then reselects the active frame so the highlight
			// matches Animations.
			getFramesList().getItems().addAll(Animations.getActiveAnimation());
			getFramesList().getSelectionModel().select(Animations.getActiveFrame());
		}
		initializing = false;
	}

	private void setActiveFrame(AnimationFrame animationFrame) {
		Animations.setActiveFrame(animationFrame);
	}

	/**
	 * Every control, the list included, is disabled unless animations exist and one of them is
	 * active, since frames belong to the active animation.
	 */
	public void checkComponents() {
		boolean noAnimations = Animations.animations().isEmpty();
		boolean inactiveAnimation = !Animations.isActiveAnimation();
		boolean disable = noAnimations || inactiveAnimation;
		getBtnCreateFrame().setDisable(disable);
		getBtnRemoveFrame().setDisable(disable);
		getBtnChangeTime().setDisable(disable);
		getFramesList().setDisable(disable);
	}

	private void createNewFrame() {
		// The new frame becomes active before the rebuild, so reinitList() selects it.
		setActiveFrame(Animations.createNewFrame());
		reinitList();
	}

	private void removeSelectedFrame() {
		Animations.removeFrame(getSelectedFrame());
		reinitList();
	}

	private void changeSelectedFrameTime() {
		AnimationFrame selectedFrame = getSelectedFrame();
		if (selectedFrame == null) {
			return;
		}
		// The dialog opens with the current time in ms. A 250 ms frame shows "250.0", and entering
		// "400" sets Duration.millis(400.0); text that is not a number leaves the time unchanged.
		TextInputDialog duration = new TextInputDialog(String.valueOf(selectedFrame.getTime().toMillis()));
		duration.setTitle("Change duration");
		duration.setHeaderText("Change duration of animation frame: " + Animations.getActiveFrame());
		duration.setContentText("Please enter new duration [ms]:");
		duration.showAndWait().ifPresent(ms -> {
			try {
				Animations.setDurationToFrame(selectedFrame, Duration.millis(Double.parseDouble(ms)));
			} catch (NumberFormatException e) {
				System.out.println("Not number!");
			}
		});
		// Rebuilt even when the dialog was cancelled, so the list redraws the frames with their
		// current values.
		reinitList();
	}
}
