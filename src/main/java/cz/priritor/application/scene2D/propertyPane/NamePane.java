/*
 * Shows a small caption over a text field pane bound to a shape's name property, so edits in the
 * field rename the shape.
 */
package cz.priritor.application.scene2D.propertyPane;

import cz.priritor.application.scene2D.bindComponents.StringPropertyTextFieldPane;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;

import javafx.beans.property.StringProperty;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

public class NamePane extends VBox {

    private Label label;
    private StringPropertyTextFieldPane name;

    public NamePane(EditorBasicShape basicShape){
        getChildren().add(getLabel());
        getChildren().addAll(
                getNamePropertyPane(basicShape.nameProperty())
        );

        // Uses the same style class as the other property boxes.
        getStyleClass().add("property_vbox");
    }

    private Label getLabel(){
        if (label == null){
            label = new Label("Name property:");
            label.fontProperty().set(new Font(8));
            label.translateXProperty().set(5);
        }

        return label;
    }

    private Node getNamePropertyPane(StringProperty property) {
        // The field pane is built only once, so a later call with a different property returns the
        // first pane unchanged.
        if (name == null){
            name = new StringPropertyTextFieldPane("Name:", property);
            name.prefWidthProperty().bind(widthProperty());
        }

        return name;
    }
}
