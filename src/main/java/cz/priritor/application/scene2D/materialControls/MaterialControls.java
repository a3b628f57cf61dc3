/*
 * Builds a material manager panel: two buttons on top, a list of materials in the middle, and a
 * scrollable area at the bottom that shows the properties of the selected material. init adds the
 * three parts, and each getter builds its node on first call and sizes it by binding to the
 * content pane. The add and remove buttons change the material set through Materials, then call
 * reinitList, which reloads the list and refreshes the selected shape's material combo box.
 * Choosing a list item puts that material's properties pane into the scroll area and passes the
 * item to the abstract selectionChanged hook.
 */
package cz.priritor.application.scene2D.materialControls;

import cz.priritor.application.SelectionManager;
import cz.priritor.application.scene2D.Scene2D;
import cz.priritor.application.scene3D.material.Materials;
import cz.priritor.application.scene3D.material.NamedMaterial;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;
import cz.priritor.application.scene3D.shapes.editor.ShapeWithMaterial;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;
import javafx.util.Callback;

/**
 * Abstract pane that contains a control elements for material.
 */
public abstract class MaterialControls extends Scene2D {

    /**
     * These components stay null until their getter first runs, so code should always go through
     * the getters.
     */
    private Pane controlPane;
    private Button btnAdd;
    private Button btnRemove;
    private ListView<NamedMaterial> materialList;
    private ScrollPane propertiesPaneScroll;

    public MaterialControls(double width, double height) {
        super(width, height);
    }

    @Override
    protected void init(){
        // Gives the content pane an id that style sheets can target.
        getContentPane().setId("material_controls");

        // Each getter builds its node on first call, so these calls also create and lay out the
        // whole panel.
        getContentPane().getChildren().addAll(
                getControlPane(),
                getMaterialList(),
                getPropertiesPaneScroll()
        );
    }

    //==========================================================================
    // GUI components
    //==========================================================================

    /**
     * Returns the control pane which contains
     *  - Add (new material) button
     *  - Remove (selected) material button
     */
    public Pane getControlPane() {
        if (controlPane == null){
            controlPane = new Pane();
            controlPane.getChildren().addAll(
                    getBtnAdd(),
                    getBtnRemove()
            );

            // The width follows the content pane minus 10, and the 5 px shift gives equal margins;
            // for example, a 300 px pane gives a 290 px bar.
            controlPane.prefWidthProperty().bind(getContentPane().widthProperty().subtract(10));
            controlPane.translateXProperty().set(5);
            controlPane.prefHeightProperty().set(35);
            controlPane.translateYProperty().set(5);
        }

        return controlPane;
    }

    /**
     * Add (new material) button
     */
    private Button getBtnAdd(){
        if (btnAdd == null){
            btnAdd = new Button("Add material");

            // The list is reloaded after the new material is created, so the new material is among
            // the items when select looks for it.
            btnAdd.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {

                    // Create new material
                    NamedMaterial newMaterial = Materials.createNewMaterial();

                    // Init material list
                    reinitList();

                    // Select new material in the list
                    getMaterialList().getSelectionModel().select(newMaterial);
                }
            });

            // Width is half in width of the control pane
            btnAdd.prefWidthProperty().bind(getContentPane().widthProperty().subtract(20).divide(2));
        }

        return btnAdd;
    }

    /**
     * Remove (selected) material button
     */
    private Button getBtnRemove(){
        if (btnRemove == null){
            btnRemove = new Button("Remove material");

            btnRemove.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {

                    // Get selected items
                    ObservableList<NamedMaterial> selectedItems = getMaterialList().getSelectionModel().getSelectedItems();

                    // Only the first selected item is removed; with an empty selection nothing is
                    // removed.
                    if (selectedItems.size() > 0){
                        NamedMaterial m = selectedItems.get(0);

                        // Remove selected material from list and init the list again
                        Materials.removeMaterial(m);
                    }

                    // The list is rebuilt even when nothing was removed.
                    reinitList();
                }
            });

            // Width is half in width of the control pane
            btnRemove.prefWidthProperty().bind(getContentPane().widthProperty().subtract(20).divide(2));

            // Translate it to the middle
            btnRemove.translateXProperty().bind(getContentPane().widthProperty().divide(2));
        }

        return btnRemove;
    }

    /**
     * (Re)inits the contents of the list
     */
    public void reinitList(){
        // Clearing the items also clears the selection, so the selection listener gets null and
        // selectionChanged(null) is called before the list refills.
        getMaterialList().getItems().clear();
        getMaterialList().getItems().addAll(Materials.materialsForMaterialManager());

        // Refresh the material combo box of the selected shape
        EditorBasicShape selectedShape = SelectionManager.getSelectedShape();

        // A null selection fails instanceof, so with no selected shape this step is skipped.
        if (selectedShape instanceof ShapeWithMaterial) {
            ((ShapeWithMaterial) selectedShape).reinitMaterialComboBoxItems();
        }
    }

    /**
     * Get list with contents for material creation
     */
    private ListView<NamedMaterial> getMaterialList(){
        if (materialList == null){
            materialList = new ListView<>();

            // If the user select a material
            materialList.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<NamedMaterial>() {
                @Override
                public void changed(ObservableValue<? extends NamedMaterial> observable, NamedMaterial oldValue, NamedMaterial newValue) {

                    // The value is null after the selection is cleared; the scroll area then keeps
                    // showing the last material's pane.
                    if (newValue != null){
                        // Set the pane
                        getPropertiesPaneScroll().setContent(newValue.getPropertiesPane());
                    }

                    // Subclasses are notified on every change, null included.
                    selectionChanged(newValue);
                }
            });

            // Listview will display the material's name
            materialList.setCellFactory(new Callback<ListView<NamedMaterial>, ListCell<NamedMaterial>>() {
                @Override
                public ListCell<NamedMaterial> call(ListView<NamedMaterial> param) {
                    return new ListCell<NamedMaterial>(){
                        @Override
                        protected void updateItem(NamedMaterial item, boolean empty) {
                            super.updateItem(item, empty);

                            // Cells are reused, so an empty cell must drop any label left from an
                            // earlier item.
                            if (isEmpty() || item == null) {
                                setGraphic(null);
                            } else {
                                Label lbl = new Label();
                                // Binding the text, instead of copying it, makes a rename in the
                                // properties pane show in the list right away.
                                lbl.textProperty().bind(item.nameProperty());
                                setGraphic(lbl);
                            }
                        }
                    };
                }
            });

            // Set data
            materialList.getItems().addAll(Materials.materialsForMaterialManager());

            // Position in scene2D
            materialList.prefWidthProperty().bind(getContentPane().widthProperty().subtract(10));
            materialList.translateXProperty().set(5);
            // The list starts at y 35 and takes half of the height left after 40 px; for a 600 px
            // pane it is 280 px tall and ends at 315.
            materialList.prefHeightProperty().bind(getContentPane().heightProperty().subtract(40).divide(2));
            materialList.translateYProperty().set(35);
        }

        return materialList;
    }

    /**
     * Called for each selection change in the list, with null when the selection is cleared.
     */
    public abstract void selectionChanged(NamedMaterial newMaterial);

    public ScrollPane getPropertiesPaneScroll() {
        if (propertiesPaneScroll == null){
            propertiesPaneScroll = new ScrollPane();

            // Scroll bar policy
            propertiesPaneScroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
            // A vertical bar is always shown, and there is never a horizontal bar; fitToWidth
            // below stretches the content to the viewport width instead.
            propertiesPaneScroll.setVbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
            propertiesPaneScroll.setFitToWidth(true);

            // Sizes
            propertiesPaneScroll.prefWidthProperty().bind(getContentPane().widthProperty().subtract(10));
            propertiesPaneScroll.translateXProperty().set(5);
            // For a 600 px pane the height is (600-40)/2-5 = 275 and the top is (600-40)/2+40 =
            // 320, leaving a 5 px gap below the list (which ends at 315) and 5 px at the bottom.
            propertiesPaneScroll.prefHeightProperty().bind(
                    getContentPane().heightProperty().subtract(40).divide(2).subtract(5));
            propertiesPaneScroll.translateYProperty().bind(
                    getContentPane().heightProperty().subtract(40).divide(2).add(40));
        }

        return propertiesPaneScroll;
    }
}
