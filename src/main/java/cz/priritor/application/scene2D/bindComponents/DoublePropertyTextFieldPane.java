/*
 * Edits a DoubleProperty through a text field with a pair of stacked up and down buttons at its
 * right edge. Typed text is parsed by textChanged, while the buttons and addValue add to the
 * current value. Every path runs through checkNewValue, which clamps negatives to zero when
 * minimumZero is set, before the property is written. Holding a button repeats its step through an
 * AnimationTimer that is replaced on each press and stopped on release. Clicks on the pane, label,
 * field or buttons hand this pane to SelectionManager.
 */
package cz.priritor.application.scene2D.bindComponents;

import cz.priritor.application.SelectionManager;
import cz.priritor.application.Util;

import javafx.animation.AnimationTimer;
import javafx.beans.binding.NumberBinding;
import javafx.beans.property.DoubleProperty;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

public class DoublePropertyTextFieldPane extends PropertyTextFieldPane<DoubleProperty> {

	private EventHandler<MouseEvent> selectProperty = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent event) {
			SelectionManager.setSelectedProperty(DoublePropertyTextFieldPane.this);
		}
	};
	
	/**
	 * Fixed after construction, but the superclass constructor has already run textChanged once
	 * while this was still false, so the initial property value is not clamped.
	 */
	private final boolean minimumZero;
	
	public DoublePropertyTextFieldPane(String labelText, DoubleProperty property) {
		this(labelText, property, false);
	}
	
	public DoublePropertyTextFieldPane(String labelText, DoubleProperty property, boolean minimumZero) {
		super(labelText, property);
		this.minimumZero = minimumZero;
		
		// The base class bound the field to half the width minus 10; it is rebound below to leave
		// room for the buttons.
		getInput().prefWidthProperty().unbind();
		
		getChildren().add(getControlButtons());

		// With width 300 and buttonWidth 20, the field is 300/2 - 35 = 115 wide and spans x 155 to
		// 270, while the buttons start at x 275.
		getInput().prefWidthProperty().bind(widthProperty().divide(2).subtract(buttonWidth + 15));
		
		// Every clickable part registers the same handler, so a click anywhere on the control
		// selects it.
		setOnMouseClicked(selectProperty);
		getLabel().setOnMouseClicked(selectProperty);
		getInput().setOnMouseClicked(selectProperty);
		getIncrementButton().setOnMouseClicked(selectProperty);
		getDecrementButton().setOnMouseClicked(selectProperty);
	}

	@Override
	protected void textChanged(String oldValue, String newValue) {
		double value;
		// Text that fails to parse is replaced by the old text, and the old value is used; that
		// setText call re-enters this method with the old text as the new value.
		try{
			value = getDouble(newValue);
		}catch(NumberFormatException e){
			value = getDouble(oldValue);
			getInput().setText(oldValue);
		}
		double checkValue = checkNewValue(value);
		getProperty().set(checkValue);
		
		// Only a clamped value is echoed back, so normal typing keeps the user's own text. With
		// minimumZero set, typing -3 stores 0.0 and replaces the text with "0.0".
		if(checkValue != value){
			getInput().setText(String.valueOf(getProperty().getValue()));
		}
	}

	/**
	 * Adds delta to the current value, clamps it and rewrites the text; for example, 0.5 plus -1
	 * gives 0.0 when minimumZero is set. The rewrite re-triggers textChanged, which parses the
	 * same value again.
	 */
	public void addValue(double delta){
		getProperty().set(checkNewValue(this.getProperty().doubleValue() + delta));
		getInput().setText(String.valueOf(getProperty().getValue()));
	}
	
	private void incrementAction(){
		this.getProperty().set(checkNewValue(this.getProperty().doubleValue() + 1D));
		getInput().setText(String.valueOf(getProperty().getValue()));
	}
	
	private void decrementAction(){
		this.getProperty().set(checkNewValue(this.getProperty().doubleValue() - 1D));
		getInput().setText(String.valueOf(getProperty().getValue()));
	}
	
	private double checkNewValue(double newValue){
		if(minimumZero && newValue < 0D){
			return 0D;
		}else{
			return newValue;
		}
	}
	
	/**
	 * Lets partial input count as 0, so the field does not revert while the user starts a number
	 * with a sign. Text starting with a dot gets a leading zero, so ".5" parses as 0.5. Any other
	 * unparsable text throws NumberFormatException for textChanged to handle.
	 */
	protected double getDouble(String dString){
		if(dString.isEmpty() || dString.equals("-") || dString.equals("+")){
			return 0D;
		}
		if(dString.startsWith(".")){
			return Double.parseDouble("0" + dString);
		}else{
			return Double.parseDouble(dString);
		}
	}

	/**
	 * Field initializers run after the superclass constructor, so the input already exists here,
	 * and this binding and buttonWidth are both set before the constructor body builds the
	 * buttons. Each button gets half the field height minus 2; for example, a field 25 high gives
	 * buttons 10.5 high.
	 */
	private NumberBinding buttonHeight = getInput().heightProperty().subtract(4).divide(2);

	private int buttonWidth = 20;
	
	/*************************************************** BUTTONS AND ARROWS *****************************************/
	
	private VBox buttons;
	private StackPane incrementPane;
	private AnimationTimer incrementButtonTimer;
	private Button incrementButton;
	private Path arrowUp;
	
	private StackPane decrementPane;
	private AnimationTimer decrementButtonTimer;
	private Button decrementButton;
	private Path arrowDown;
	
	/**
	 * Stacks the up and down panes vertically and keeps them buttonWidth plus 5 in from the pane's
	 * right edge.
	 */
	private VBox getControlButtons(){
		if(buttons == null){
			buttons = new VBox();
			buttons.setId("spinner_buttons");

			buttons.getChildren().addAll(getIncrementPane(), getDecrementPane());
			
			buttons.translateXProperty().bind(widthProperty().subtract(buttonWidth+5));
		}
		return buttons;
	}
	
	private StackPane getIncrementPane() {
        if (incrementPane == null) {
            incrementPane = new StackPane();
            incrementPane.getChildren().addAll(getIncrementButton(), getArrowUp());
            incrementPane.setAlignment(Pos.CENTER);
        }
        return incrementPane;
    }
    private Button getIncrementButton() {
        if (incrementButton == null) {
            incrementButton = new Button();
            incrementButton.getStyleClass().add("spinner_button");

            incrementButton.prefWidthProperty().set(buttonWidth);
            incrementButton.minWidthProperty().set(buttonWidth);

            // Binding min, pref and max to the same value fixes the height at buttonHeight,
            // whatever space the VBox offers.
            incrementButton.maxHeightProperty().bind(buttonHeight);
            incrementButton.prefHeightProperty().bind(buttonHeight);
            incrementButton.minHeightProperty().bind(buttonHeight);

            // Not focus traversable, so Tab skips the button.
            incrementButton.setFocusTraversable(false);

            // A press steps once right away and then starts a timer that repeats the step. Any
            // timer left from an earlier press is stopped first, so only the latest press's timer
            // runs.
            incrementButton.setOnMousePressed(new EventHandler<MouseEvent>() {

                @Override
                public void handle(MouseEvent event) {
                	if(incrementButtonTimer != null){
                		incrementButtonTimer.stop();
                	}
                	incrementButtonTimer = new AnimationTimer() {
                		private long start = -1L;
                		private long lastStep = -1L;
                		
                		@Override
                		public void handle(long now) {
                			// The first frame only records start. Once more than one second has
                			// passed, lastStep is set to start, which is already over 200 ms old,
                			// so the next frame steps; after that, a step happens whenever more
                			// than 200 ms have passed since the last one. A two-second hold gives
                			// the first step plus about five repeats.
                			if(lastStep == -1L){
                				if(start == -1L){
                					start = now;
                				}else{
                					if(now - start > Util.secondsToNano(1)){
                						lastStep = start;
                					}
                				}
                			}else{
                				if(now - lastStep > Util.miliToNano(200)){
                					incrementAction();
                					lastStep = now;
                				}
                			}
                		}
                	};
                	incrementAction();
                	incrementButtonTimer.start();
                }
            });
            // Releasing stops and drops the timer, which ends the repeat.
            incrementButton.setOnMouseReleased(new EventHandler<MouseEvent>() {
				@Override
				public void handle(MouseEvent event) {
					if(incrementButtonTimer != null){
						incrementButtonTimer.stop();
						incrementButtonTimer = null;
					}
				}
			});
        }
        return incrementButton;
    }
    
    private Path getArrowUp() {
        if (arrowUp == null) {
            arrowUp = new Path();
            arrowUp.getStyleClass().add("spinner_button_arrow");
            // A closed triangle 8 wide and 4 tall with its apex at y -4, so it points up because y
            // grows downwards.
            arrowUp.getElements().addAll(
                    new MoveTo(-4.0d, 0.0d),
                    new LineTo(4.0d, 0.0d),
                    new LineTo(0.0d, -4.0d),
                    new LineTo(-4.0d, 0.0d)
            );
            // Mouse transparent, so presses on the arrow reach the button beneath it in the
            // StackPane.
            arrowUp.setMouseTransparent(true);
        }
        return arrowUp;
    }
    
    private StackPane getDecrementPane() {
        if (decrementPane == null) {
            decrementPane = new StackPane();
            decrementPane.getChildren().addAll(getDecrementButton(), getArrowDown());
            decrementPane.setAlignment(Pos.CENTER);
        }
        return decrementPane;
    }
    
    private Button getDecrementButton() {
        if (decrementButton == null) {
            decrementButton = new Button();
            decrementButton.getStyleClass().add("spinner_button");
           
            decrementButton.prefWidthProperty().set(buttonWidth);
            decrementButton.minWidthProperty().set(buttonWidth);

            decrementButton.maxHeightProperty().bind(buttonHeight);
            decrementButton.prefHeightProperty().bind(buttonHeight);
            decrementButton.minHeightProperty().bind(buttonHeight);

            decrementButton.setFocusTraversable(false);
            
            // Same press-and-hold handling as the increment button, but each step adds -1.
            decrementButton.setOnMousePressed(new EventHandler<MouseEvent>() {

                @Override
                public void handle(MouseEvent event) {
                	if(decrementButtonTimer != null){
                		decrementButtonTimer.stop();
                	}
                	decrementButtonTimer = new AnimationTimer() {
                		private long start = -1L;
                		private long lastStep = -1L;
                		
                		@Override
                		public void handle(long now) {
                			if(lastStep == -1L){
                				if(start == -1L){
                					start = now;
                				}else{
                					if(now - start > Util.secondsToNano(1)){
                						lastStep = start;
                					}
                				}
                			}else{
                				if(now - lastStep > Util.miliToNano(200)){
                					decrementAction(); 
                					lastStep = now;
                				}
                			}
                		}
                	};
                	decrementAction();
                	decrementButtonTimer.start();
                }
            });
            decrementButton.setOnMouseReleased(new EventHandler<MouseEvent>() {
				
				@Override
				public void handle(MouseEvent event) {
					if(decrementButtonTimer != null){
						decrementButtonTimer.stop();
						decrementButtonTimer = null;
					}
				}
			});
        }
        return decrementButton;
    }
    
    private Path getArrowDown() {
        if (arrowDown == null) {
            arrowDown = new Path();
            arrowDown.getStyleClass().add("spinner_button_arrow");
            // Mirror image of the up arrow, with the apex at y 4, so it points down.
            arrowDown.getElements().addAll(
                    new MoveTo(-4, 0.0d),
                    new LineTo(4, 0.0d),
                    new LineTo(0.0d, 4),
                    new LineTo(-4, 0.0d));
            arrowDown.setMouseTransparent(true);
        }
        return arrowDown;
    }
}
