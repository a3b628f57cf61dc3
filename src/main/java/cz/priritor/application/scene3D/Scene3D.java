package cz.priritor.application.scene3D;

import cz.priritor.application.scene2D.shapeControls.treeView.BasicShapeTreeNode;
import cz.priritor.application.scene3D.camera.Camera2D;
import cz.priritor.application.scene3D.camera.Camera3D;
import cz.priritor.application.scene3D.shapes.editor.propertyPane.BasicShapePane;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.SceneAntialiasing;
import javafx.scene.SubScene;
import javafx.scene.control.TreeItem;
import javafx.scene.paint.Color;
import javafx.scene.paint.Material;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Box;

/**
 * SubScene which represents 3D animation editor scene.
 * It has 3 groups:
 * <ul>
 * <li> parrent group to draw everything on it
 * <li> world shape with all shapes (as children shapes)
 * <li> coordinate grids
 * </ul>
 * world shape has all shapes as children that means that if user moves the whole
 * world on the center of that world they move with the world too.
 * 
 */
public class Scene3D extends SubScene {

    // ---------- INIT ----------
    private Group     contentGroup; // group for adding and grids
    private SimpleMultiShape world;      // every shapes are in this world
    private Camera3D  camera;     // 3D view

    public Scene3D(double width, double height) {
        this(width, height, new Group(), false); // 3D camera controller

    }

    public Scene3D(double width, double height, boolean asScene2D) {
        this(width, height, new Group(), asScene2D); // create requested camera controller

    }

    /**
     * The group is created by the public constructors because super must come first. It becomes
     * the SubScene root and is also kept for grids. The SubScene gets a depth buffer and no
     * antialiasing. Camera and world must both be set before they are added at the end.
     */
    private Scene3D(double width, double height, Group contentGroup, boolean asScene2D) {
        // create the SubScene in Javafx
        super(contentGroup, width, height, true, SceneAntialiasing.DISABLED);
        // initialize content group
        this.contentGroup = contentGroup;
        // initialize camera
        initCamera(asScene2D);
        // initialize world with all shapes
        initWorld();
        // set background color
        setFill(Color.WHITE);
        // add camera and world to the content group
        contentGroup.getChildren().addAll(getWorld(), getCamera3D());
    }

    /**
     * Initialize the world as the root SimpleMultiShape that can't be selected
     */
    private void initWorld() {
        // The root shows a plain BasicShapePane and always forwards false to setSelected, so it
        // never becomes selected itself.
        world = new SimpleMultiShape() {
                private static final long serialVersionUID = 1L;

                @Override
                public BasicShapePane getPropertiesPane() {
                    return new BasicShapePane();
                }

                @Override
                public SimpleMultiShape setSelected(boolean selected) {
                    return super.setSelected(false);
                } // this can't be selected

        };
        world.nameProperty().set("ROOT"); // rename root

    }

    /**
     * According to the chosen view type initialize the camera to show 2D or 3D
     * scene.
     * 
     * @param asScene2D
     *            type of camera
     */
    private void initCamera(boolean asScene2D) {
        // Camera2D is stored in a Camera3D field, so it is a subtype of Camera3D.
        if (asScene2D) {
            camera = new Camera2D(this); // 2D view
        } else {
            camera = new Camera3D(this); // 3D view

        }
    }

    // ---------- GETTERS ----------
    public SimpleMultiShape getWorld() {
        return world;
    }

    /**
     * This returns whichever camera was chosen, so it may be a Camera2D.
     */
    public Camera3D getCamera3D() {
        return camera;
    }

    /**
     * Clears selection from all BasicShapes
     */
    public void clearSelection() {
        getWorld().setSelected(false); // world as parent deselects everything
        getWorld().hidePivot(); // world as parent hides pivot
    }

    /**
     * createTreeItem is called on the world every time; nothing is cached here.
     */
    public TreeItem<BasicShapeTreeNode> getRootTreeItem() {
        return getWorld().createTreeItem();
    }

    // ---------- GRID ----------
    private final double G_THICK = 1;     // every line thickness is 1
    /**
     * Lines are built out to ±G_COUNT * distance. With distance 25, lines sit at ±25 … ±2500 and
     * each box is 100 * 2 * 25 = 5000 long.
     */
    private final double G_COUNT = 100;    // every side of grid is (200 x distance) long

    // meterials of the grids
    private final Material G_X_MATERIAL = new PhongMaterial(Color.RED);
    private final Material G_Y_MATERIAL = new PhongMaterial(Color.GREEN);
    private final Material G_Z_MATERIAL = new PhongMaterial(Color.BLUE);
    private Group          gridX;

    /**
     * All three planes are shown or hidden together and share one spacing.
     */
    public void grid(boolean grid, double distance) {
        gridX(grid, distance); // grid with X plane
        gridY(grid, distance); // grid with Y plane
        gridZ(grid, distance); // grid with Z plane
    }

    /**
     * The old group is removed before adding, so repeated calls with grid true never add it twice.
     * Duplicate children make JavaFX throw. Passing false only removes it.
     */
    public void gridX(boolean grid, double distance) {
        // remove the old Group if present
        if (gridX != null) contentGroup.getChildren().remove(gridX);
        if (grid) { // if grid should be shown, add it
            contentGroup.getChildren().add(getGridX(distance));
        }
    }

    /**
     * This starting value only matters once gridX exists. While gridX is null the group is always
     * built.
     */
    private double gridXDistance = 25; // distance of the last built YZ grid

    private Group getGridX(double distance) {

        // The group is rebuilt only when none exists or the distance differs by exact double
        // comparison. An equal distance returns the same group and boxes.
        if (gridX == null || gridXDistance != distance) {
            gridX = new Group();

            // i runs from 0 to G_COUNT inclusive. i = 0 adds the two axes and every other i adds
            // four lines, so each grid holds 2 + 4 * 100 = 402 boxes.
            for (int i = 0; i <= G_COUNT; i++) {
                if (i == 0) { // draws axes in the YZ plane
                    // Axis boxes stay centred on the origin, so they reach ±G_COUNT * distance.
                    Box b1 = new Box(G_THICK, G_COUNT * 2 * distance, G_THICK); // small in X and Z, large in Y
                    b1.setMaterial(G_X_MATERIAL);
                    Box b2 = new Box(G_THICK, G_THICK, G_COUNT * 2 * distance); // small in X and Y, large in Z
                    b2.setMaterial(G_X_MATERIAL);
                    gridX.getChildren().addAll(b1, b2);
                } else { // draws grid in the YZ plane

                    // draw them at (i * distance) in the Y axis
                    Box b1 = new Box(G_THICK, G_THICK, G_COUNT * 2 * distance); // small in X and Y, large in Z
                    b1.setMaterial(G_X_MATERIAL);
                    // The 0.5 is half of G_THICK, so each line's outer face lands on i * distance.
                    // With distance 25 and i = 1 the box spans Y 24 to 25. The offset does not
                    // follow G_THICK if that changes.
                    b1.setTranslateY((i * distance) - 0.5); // in positive Y axis
                    Box b2 = new Box(G_THICK, G_THICK, G_COUNT * 2 * distance); // small in X and Y, large in Z
                    b2.setMaterial(G_X_MATERIAL);
                    b2.setTranslateY(-(i * distance) + 0.5); // in negative Y axis

                    // draw them at (i * distance) in the Z axis
                    Box b3 = new Box(G_THICK, G_COUNT * 2 * distance, G_THICK); // small in X and Z, large in Y
                    b3.setMaterial(G_X_MATERIAL);
                    b3.setTranslateZ((i * distance) - 0.5); // in positive Z axis
                    Box b4 = new Box(G_THICK, G_COUNT * 2 * distance, G_THICK); // small in X and Z, large in Y
                    b4.setMaterial(G_X_MATERIAL);
                    b4.setTranslateZ(-(i * distance) + 0.5); // in negative Z axis

                    gridX.getChildren().addAll(b1, b2, b3, b4);
                }
            }

            gridXDistance = distance;
        }
        return gridX;
    }

    private double gridYDistance = 25;
    private Group  gridY;

    public void gridY(boolean grid, double distance) {
        // remove the old Group if present
        if (gridY != null) contentGroup.getChildren().remove(gridY);
        if (grid) { // if grid should be shown, add it
            contentGroup.getChildren().add(getGridY(distance));
        }
    }

    public Group getGridY(double distance) {

        // Same caching rule as the YZ grid: rebuilt only when missing or the distance changes.
        if (gridY == null || gridYDistance != distance) {
            gridY = new Group();

            for (int i = 0; i <= G_COUNT; i++) {
                if (i == 0) { // draws axes in the XZ plane

                    Box b1 = new Box(G_COUNT * 2 * distance, G_THICK, G_THICK); // small in Y and Z, large in X
                    b1.setMaterial(G_Y_MATERIAL);
                    Box b2 = new Box(G_THICK, G_THICK, G_COUNT * 2 * distance); // small in X and Y, large in Z
                    b2.setMaterial(G_Y_MATERIAL);
                    gridY.getChildren().addAll(b1, b2);
                } else { // draws grid in the XZ plane

                    // draw them at (i * distance) in the X axis
                    Box b1 = new Box(G_THICK, G_THICK, G_COUNT * 2 * distance); // small in X and Y, large in Z
                    b1.setMaterial(G_Y_MATERIAL);
                    b1.setTranslateX((i * distance) - 0.5); // in positive X axis
                    Box b2 = new Box(G_THICK, G_THICK, G_COUNT * 2 * distance); // small in X and Y, large in Z
                    b2.setMaterial(G_Y_MATERIAL);
                    b2.setTranslateX(-(i * distance) + 0.5); // in negative X axis

                    // draw them at (i * distance) in the Z axis
                    Box b3 = new Box(G_COUNT * 2 * distance, G_THICK, G_THICK); // small in Y and Z, large in X
                    b3.setMaterial(G_Y_MATERIAL);
                    b3.setTranslateZ((i * distance) - 0.5); // in positive Z axis
                    Box b4 = new Box(G_COUNT * 2 * distance, G_THICK, G_THICK); // small in Y and Z, large in X
                    b4.setMaterial(G_Y_MATERIAL);
                    b4.setTranslateZ(-(i * distance) + 0.5); // in negative Z axis

                    gridY.getChildren().addAll(b1, b2, b3, b4);
                }
            }

            gridYDistance = distance;
        }
        return gridY;
    }

    private Group  gridZ;

    public void gridZ(boolean grid, double distance) {
        // remove the old Group if present
        if (gridZ != null) contentGroup.getChildren().remove(gridZ);
        if (grid) { // if grid should be shown, add it
            contentGroup.getChildren().add(getGridZ(distance));
        }
    }

    private double gridZDistance = 25;

    public Group getGridZ(double distance) {

        // Same caching rule as the other grids, for the XY plane.
        if (gridZ == null || gridZDistance != distance) {
            gridZ = new Group();

            for (int i = 0; i <= G_COUNT; i++) {
                if (i == 0) { // draws axes in the XY plane

                    Box b1 = new Box(G_COUNT * 2 * distance, G_THICK, G_THICK); // small in Y and Z, large in X
                    b1.setMaterial(G_Z_MATERIAL);
                    Box b2 = new Box(G_THICK, G_COUNT * 2 * distance, G_THICK); // small in X and Z, large in Y
                    b2.setMaterial(G_Z_MATERIAL);
                    gridZ.getChildren().addAll(b1, b2);
                } else { // draws grid in the XY plane

                    // draw them at (i * distance) in the X axis
                    Box b1 = new Box(G_THICK, G_COUNT * 2 * distance, G_THICK); // small in X and Z, large in Y
                    b1.setMaterial(G_Z_MATERIAL);
                    b1.setTranslateX((i * distance) - 0.5); // in positive X axis
                    Box b2 = new Box(G_THICK, G_COUNT * 2 * distance, G_THICK); // small in X and Z, large in Y
                    b2.setMaterial(G_Z_MATERIAL);
                    b2.setTranslateX(-(i * distance) + 0.5); // in negative X axis

                    // draw them at (i * distance) in the Y axis
                    Box b3 = new Box(G_COUNT * 2 * distance, G_THICK, G_THICK); // small in Y and Z, large in X
                    b3.setMaterial(G_Z_MATERIAL);
                    b3.setTranslateY((i * distance) - 0.5); // in positive Y axis
                    Box b4 = new Box(G_COUNT * 2 * distance, G_THICK, G_THICK); // small in Y and Z, large in X
                    b4.setMaterial(G_Z_MATERIAL);
                    b4.setTranslateY(-(i * distance) + 0.5); // in negative Y axis

                    gridZ.getChildren().addAll(b1, b2, b3, b4);
                }
            }

            gridZDistance = distance;
        }
        return gridZ;
    }
}
