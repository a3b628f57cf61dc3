/*
 * Base pane for editing a property through a text field: the label takes the left half, the field
 * takes the right half, and every text change is passed with its old and new text to the
 * subclass's textChanged. The constructor fills the field from the property through updateInput,
 * which fires textChanged before any subclass field initializer or constructor body has run.
 */
package cz.priritor.application.scene2D.bindComponents;

import javafx.beans.property.Property;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

public abstract class PropertyTextFieldPane<T extends Property<?>> extends Pane{

	private String labelText;
	private T property;
	
	public PropertyTextFieldPane(String labelText, T property) {
		this.labelText = labelText;
		this.property = property;
		getChildren().addAll(getLabel(), getInput());
		updateInput();
	}

	public void updateInput() {
		// String.valueOf turns a null value into the text "null".
		getInput().setText(String.valueOf(getProperty().getValue()));
	}
	
	public T getProperty(){
		return property;
	}
	
	private Label label;
	

	protected Label getLabel(){
		if(label == null){
			label = new Label(labelText);
			label.prefWidthProperty().bind(widthProperty().divide(2).subtract(10));
			label.translateXProperty().set(5);
			label.translateYProperty().set(5);
			label.setAlignment(Pos.CENTER_RIGHT);
		}
		return label;
	}
	
	private TextField input;
	
	public TextField getInput(){
		if(input == null){
			// Starts as "0", so updateInput changes the text and fires the listener unless the
			// value also prints as "0".
			input = new TextField(String.valueOf(0));
			input.textProperty().addListener(new ChangeListener<String>() {

				@Override
				public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
					textChanged(oldValue, newValue);
				}
			});
			input.prefWidthProperty().bind(widthProperty().divide(2).subtract(10));
			input.translateXProperty().bind(widthProperty().divide(2).add(5));
		}
		return input;
	}
	
	protected abstract void textChanged(String oldValue, String newValue);

}
