/*
 * Edits an Image property with a label, a Select button that loads a file through a FileChooser, a
 * preview below the label, and a Clear button that empties the property. After each change, the
 * subclass hook fileChangedTo is called with the file, or with null on clear. The preview is then
 * refreshed from the property. The pane is fixed at 100 high, with the preview on the left and
 * both buttons on the right.
 */
package cz.priritor.application.scene2D.bindComponents;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javafx.beans.property.Property;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;

public abstract class ImagePropertyPane extends Pane{

	private String labelText;
	private Property<Image> property;
	
	public ImagePropertyPane(String labelText, Property<Image> property) {
		this.labelText = labelText;
		this.property = property;
		getChildren().addAll(getLabel(), getInput(), getImagePreview(), getBtnClear());
		
		getImagePreview().setImage(property.getValue());
		
		// Min, pref and max are equal, so layout cannot resize the height; the 70-high preview
		// starting at y 30 fits inside it.
		this.minHeightProperty().setValue(100);
		this.prefHeightProperty().setValue(100);
		this.maxHeightProperty().setValue(100);
	}
	
	private Label label;
	

	private Label getLabel(){
		if(label == null){
			label = new Label(labelText);
			label.prefWidthProperty().bind(widthProperty().divide(2).subtract(10));
			label.translateXProperty().set(5);
			label.translateYProperty().set(5);
			label.setAlignment(Pos.CENTER_RIGHT);
		}
		return label;
	}
	
	private Button input;
	
	protected Button getInput(){
		if(input == null){
			input = new Button("Select");
			input.setOnAction(new EventHandler<ActionEvent>() {
				
				@Override
				public void handle(ActionEvent event) {
					FileChooser fileChooser = new FileChooser();
					fileChooser.setTitle("Load Image");
					
					// The first filter, named All Images, matches any file name.
					fileChooser.getExtensionFilters().addAll(
							new FileChooser.ExtensionFilter("All Images", "*.*"),
							new FileChooser.ExtensionFilter("JPG", "*.jpg"),
							new FileChooser.ExtensionFilter("PNG", "*.png"));
					// Opened without an owner window; a cancelled dialog returns null, and nothing
					// changes.
					File f = fileChooser.showOpenDialog(null);
					if (f != null) {
						// The property is set before fileChangedTo runs, so the hook sees the new
						// image. If opening the file throws, only the stack trace is printed, and
						// the property is left unchanged.
						try (FileInputStream in = new FileInputStream(f)) {
							Image newImage = new Image(in);
							property.setValue(newImage);
							fileChangedTo(f);
							getImagePreview().imageProperty().setValue(property.getValue());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
			input.prefWidthProperty().bind(widthProperty().divide(2).subtract(10));
			input.translateXProperty().bind(widthProperty().divide(2).add(5));
		}
		return input;
	}
	
	public abstract void fileChangedTo(File f);
	
	private ImageView imagePreview;

	public ImageView getImagePreview(){
		if(imagePreview == null){
			imagePreview = new ImageView();
			imagePreview.fitWidthProperty().bind(this.widthProperty().divide(2).subtract(10));
			imagePreview.fitHeightProperty().setValue(70);
			imagePreview.translateXProperty().set(5);
			imagePreview.translateYProperty().set(30);
		}
		return imagePreview;
	}
	
	private Button clearImage;
	private Node getBtnClear() {
		if(clearImage == null){
			clearImage = new Button("Clear");
			clearImage.setOnAction(new EventHandler<ActionEvent>() {
				
				@Override
				public void handle(ActionEvent event) {
					// Clearing sets the property to null, passes a null file to the hook and
					// empties the preview.
					property.setValue(null);
					fileChangedTo(null);
					getImagePreview().imageProperty().setValue(property.getValue());
				}
			});
			clearImage.prefWidthProperty().bind(widthProperty().divide(2).subtract(10));
			clearImage.translateXProperty().bind(widthProperty().divide(2).add(5));
			clearImage.translateYProperty().set(30);
		}
		return clearImage;
	}
}
