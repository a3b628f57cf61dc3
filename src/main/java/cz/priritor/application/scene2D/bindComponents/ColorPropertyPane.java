/*
 * Shows a right-aligned label on the left half and a ColorPicker on the right half, both sized
 * from this pane's width. Each color the user picks is written into the given property. The picker
 * is seeded from the property once, in the constructor, and no listener on the property is added
 * here.
 */
package cz.priritor.application.scene2D.bindComponents;

import javafx.beans.property.Property;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

public class ColorPropertyPane extends Pane{
	
	private String labelText;
	private Property<Color> property;
	
	public ColorPropertyPane(String labelText, Property<Color> property) {
		this.labelText = labelText;
		this.property = property;
		getChildren().addAll(getLabel(), getInput());
		
		getInput().setValue(property.getValue());
	}
	
	private Label label;
	

	private Label getLabel(){
		if(label == null){
			label = new Label(labelText);
			// With a pane 300 wide, the label is 140 wide at x 5 and the picker is 140 wide at x
			// 155, leaving a gap of 10 between them.
			label.prefWidthProperty().bind(widthProperty().divide(2).subtract(10));
			label.translateXProperty().set(5);
			label.translateYProperty().set(5);
			label.setAlignment(Pos.CENTER_RIGHT);
		}
		return label;
	}
	
	private ColorPicker input;
	
	protected ColorPicker getInput(){
		if(input == null){
			input = new ColorPicker();
			input.setOnAction(new EventHandler<ActionEvent>() {
				
				@Override
				public void handle(ActionEvent event) {
					property.setValue(input.getValue());
				}
			});
			input.prefWidthProperty().bind(widthProperty().divide(2).subtract(10));
			input.translateXProperty().bind(widthProperty().divide(2).add(5));
		}
		return input;
	}
	
}
