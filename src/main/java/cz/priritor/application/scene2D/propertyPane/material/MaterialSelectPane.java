/*
 * Lets the user choose a shape's material from a combo box, shown below a small caption and a
 * centred label. The constructor adds the components, then fills the combo box.
 * reinitMaterialComboBoxItems reloads the options from Materials and reselects the material the
 * shape currently has. Picking an entry runs the action handler, which writes the chosen material
 * back to the shape.
 */
package cz.priritor.application.scene2D.propertyPane.material;

import cz.priritor.application.scene3D.material.Materials;
import cz.priritor.application.scene3D.material.NamedMaterial;
import cz.priritor.application.scene3D.shapes.editor.ShapeWithMaterial;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.util.Callback;

/**
 * Material select property pane
 */
public class MaterialSelectPane extends VBox {

    // shape label
    private String labelText;
    /**
     * The shape whose material is shown and changed; the combo box both reads it and writes to it.
     */
    private ShapeWithMaterial basicShape;

    // Components
    private Label topLabel;
    private Label label;
    private ComboBox<NamedMaterial> input;

    public MaterialSelectPane(String labelText, ShapeWithMaterial basicShape) {
        this.labelText = labelText;
        // Set before the getters below run, since getLabel reads labelText and reinit reads
        // basicShape.
        this.basicShape = basicShape;

        // --- initialize all properties ---
        getChildren().addAll(
                getTopLabel(),
                getLabel(),
                getInput()
        );

        // Init values in combo box
        reinitMaterialComboBoxItems();
    }

    private Label getTopLabel(){
        if (topLabel == null){
            topLabel = new Label("Material:");
            topLabel.fontProperty().set(new Font(8));
            topLabel.translateXProperty().set(5);
        }

        return topLabel;
    }

    private Label getLabel(){
        if (label == null){
            label = new Label(labelText);
            label.prefWidthProperty().bind(widthProperty().subtract(10));
            label.translateXProperty().setValue(5);
            label.setAlignment(Pos.CENTER);
        }

        return label;
    }

    public void reinitMaterialComboBoxItems(){
        // Store selection
        NamedMaterial selected = (NamedMaterial) basicShape.getShapeMaterial();

        // Clear all values
        getInput().getItems().clear();

        // Init values
        getInput().getItems().addAll(Materials.materialsForComboBox());

        // Select previous material
        getInput().getSelectionModel().select(selected);
    }

    /**
     * Returns the combo box
     */
    protected ComboBox<NamedMaterial> getInput(){
        if (input == null){
            input = new ComboBox<>();

            // event for changed value
            input.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Reads the combo box's current value and sets it as the shape's material.
                    basicShape.setShapeMaterial(input.getValue());
                }
            });

            // Displays value in combo box
            input.setButtonCell(new ListCell<NamedMaterial>(){
                @Override
                protected void updateItem(NamedMaterial item, boolean empty) {
                    super.updateItem(item, empty);

                    // Reused cells must drop any label left from an earlier item.
                    if (isEmpty() || item == null) {
                        setGraphic(null);
                    } else {
                        Label lbl = new Label();
                        // The button cell sets black text explicitly; list cells keep the default
                        // fill.
                        lbl.textFillProperty().set(Color.BLACK);
                        lbl.textProperty().bind(item.nameProperty());
                        setGraphic(lbl);
                    }
                }
            });

            // List cells display a label bound to the material's name
            input.setCellFactory(new Callback<ListView<NamedMaterial>, ListCell<NamedMaterial>>() {
                @Override
                public ListCell<NamedMaterial> call(ListView<NamedMaterial> param) {
                    return new ListCell<NamedMaterial>(){
                        @Override
                        protected void updateItem(NamedMaterial item, boolean empty) {
                            super.updateItem(item, empty);

                            if (isEmpty() || item == null) {
                                setGraphic(null);
                            } else {
                                Label lbl = new Label();
                                // The bound name keeps drop-down entries up to date when a
                                // material is renamed.
                                lbl.textProperty().bind(item.nameProperty());
                                setGraphic(lbl);
                            }
                        }
                    };
                }
            });

            // The width follows the box minus 10, and the 5 px shift centres it with a 5 px margin
            // on each side.
            input.prefWidthProperty().bind(widthProperty().subtract(10));
            input.translateXProperty().setValue(5);
        }

        return input;
    }
}
