/*
 * Holds the editor's single selection state in a singleton created on first use: the selected
 * shape, listeners keyed by name that hear of each change, the pivot flag and the numeric field
 * that mouse drags edit. The singleton takes the 3-D view from the main window, so its static
 * methods must not be called before MainWindow.start has run. Setting a shape clears the view's
 * selection and the selected field, marks the new shape, then notifies every listener.
 */
package cz.priritor.application;

import cz.priritor.application.scene2D.bindComponents.DoublePropertyTextFieldPane;
import cz.priritor.application.scene3D.Scene3D;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;

import java.util.HashMap;
import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;

public class SelectionManager {

	public static final String PROPERTIES_PANE = "PROPERTIES_PANE";
	public static final String TREE_VIEW = "TREE_VIEW";
	
	private Scene3D scene3D;
	
	private SelectionManager(Scene3D scene3D) {
		this.scene3D = scene3D;
		// The world shape is the initial selection.
		selectedShape = scene3D.getWorld();
	}

	private static SelectionManager selection;
	
	private static SelectionManager getSelection() {
		if (selection == null) {
			selection = new SelectionManager(MainWindow.getMainWindow().getScene3D());
		}
		
		return selection;
	}
	
	/**
	 * One listener per key: adding under an existing key replaces the earlier listener. HashMap
	 * order is undefined, so listeners must not depend on being called in sequence.
	 */
	private HashMap<String, Consumer<? super EditorBasicShape>> consumers = new HashMap<>();
	
	private EditorBasicShape selectedShape;
	
	public static void addOnSelectionChanged(String type, Consumer<? super EditorBasicShape> consumer) {
		getSelection().consumers.put(type, consumer);
	}

	public static void removeOnSelectionChanged(String type) {
		getSelection().consumers.remove(type);
	}
	
	/**
	 * Same effect as addOnSelectionChanged, because put already replaces an existing entry.
	 */
	public static void replaceOnSelectionChanged(String type, Consumer<? super EditorBasicShape> consumer) {
		removeOnSelectionChanged(type);
		addOnSelectionChanged(type, consumer);
	}
	
	public static void setSelectedShape(EditorBasicShape selectedShape) {
		getSelection().selectedShape = selectedShape;
		getSelection().selectionChanged();
	}
	
	private void selectionChanged() {
		// Clearing first leaves only the new shape marked; the field highlight is dropped too, so
		// isSelectedProperty is false and drags stop editing the old shape's field.
		scene3D.clearSelection();
		setSelectedProperty(null);
		
		if (selectedShape != null) {
			selectedShape.setSelected(true);
			// The pivot is shown here only when the world itself is selected.
			if (visiblePivot()) {
				SimpleMultiShape world = MainWindow.getMainWindow().getScene3D().getWorld();
				if (selectedShape == world) {
					world.showPivot(world);
				}
			}
		}
		
		// Listeners also run with null when the selection is cleared.
		for (Consumer<? super EditorBasicShape> consumer : consumers.values()) {
			consumer.accept(selectedShape);
		}
	}
	
	/**
	 * Redraws the selection marks after the pivot flag changes, keeping the selected field and not
	 * notifying listeners.
	 */
	private void reSelect() {
		scene3D.clearSelection();

		if (selectedShape != null) {
			selectedShape.setSelected(true);
			if (visiblePivot()) {
				SimpleMultiShape world = MainWindow.getMainWindow().getScene3D().getWorld();
				if (selectedShape == world) {
					world.showPivot(world);
				}
			}
		}
	}
	
	public static EditorBasicShape getSelectedShape() {
		return getSelection().selectedShape;
	}
	
	/**
	 * Static and kept apart from the singleton; toggled by the P key in MainWindow.
	 */
	private static boolean pivot = false;
	
	public static boolean visiblePivot() {
		return pivot;
	}
	
	public static void pivot(boolean pivot) {
		SelectionManager.pivot = pivot;
		getSelection().reSelect();
	}
	
	private static DoublePropertyTextFieldPane property;
	
	public static void setSelectedProperty(DoublePropertyTextFieldPane property) {
		// Passing the field that is already selected does nothing. Otherwise the old field's
		// background is cleared and the new one shaded antique white; null just clears the
		// highlight.
		if (getSelectedProperty() != property) {
			if (getSelectedProperty() != null) {
				getSelectedProperty().setBackground(new Background(new BackgroundFill(null, CornerRadii.EMPTY, Insets.EMPTY)));
			}
			
			SelectionManager.property = property;
			
			if (getSelectedProperty() != null) {
				getSelectedProperty().setBackground(new Background(new BackgroundFill(Color.ANTIQUEWHITE, CornerRadii.EMPTY, Insets.EMPTY)));
			}
		}
	}
	
	public static boolean isSelectedProperty() {
		if (property != null)
			return true;
		else
			return false;
	}
	
	public static DoublePropertyTextFieldPane getSelectedProperty() {
		return property;
	}
	
}
