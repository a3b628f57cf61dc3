/*
 * Builds and runs the JavaFX window of a 3-D scene editor. start creates the root pane,
 * stylesheet, key handlers, menu bar and a content pane holding the 3-D view, shape panel,
 * material list, material preview and animation panel. Each part is created once by its getter,
 * and its size and position are bound to the content pane so panels follow window resizes. These
 * getters bind to root, so they must run after start has assigned it. Key and mouse events go to
 * the camera and to SelectionManager, and the File menu imports and exports objects through
 * EditorFileManager.
 */
package cz.priritor.application;

import cz.priritor.application.fileManager.EditorFileManager;
import cz.priritor.application.fileManager.Scene3DObject;
import cz.priritor.application.scene2D.animationControls.AnimationControls;
import cz.priritor.application.scene2D.materialControls.MaterialControls;
import cz.priritor.application.scene2D.shapeControls.ShapeControls;
import cz.priritor.application.scene2D.shapeControls.treeView.BasicShapeTreeNode;
import cz.priritor.application.scene3D.Scene3D;
import cz.priritor.application.scene3D.animation.Animations;
import cz.priritor.application.scene3D.material.MaterialPreview;
import cz.priritor.application.scene3D.material.Materials;
import cz.priritor.application.scene3D.material.NamedMaterial;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;

import java.io.File;
import java.net.URL;

import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.event.EventTarget;
import javafx.scene.Scene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TreeItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;

public class MainWindow extends Application {

	/**
	 * Operating-system codes; OS is set once by recognizeOs before launch and chooses the menu
	 * placement, content layout and how the manual is opened.
	 */
	private static final int OS_WINDOWS = 1;
	private static final int OS_MAC = 2;
	private static final int OS_OTHER = 3;
	private static int OS;

	/**
	 * Set in start to the running instance so SelectionManager can reach the 3-D view through
	 * getMainWindow; it is null before start runs.
	 */
	private static MainWindow window;

	private AnchorPane root;
	private Scene scene;
	private Stage primaryStage;
	private Pane content;
	/**
	 * Initial layout in pixels: the side panels and preview keep fixed sizes while the 3-D view
	 * and animation panel take the rest, e.g. the 3-D view starts at 1280 - 250 - 250 = 780 by 720
	 * - 149 = 571.
	 */
	private static final int WIDTH_SCENE = 1280;
	private static final int HEIGHT_SCENE = 720;
	private static final int HEIGHT_ANIMATIONS = 149;
	private static final int WIDTH_MATERIALS = 250;
	private static final int HEIGHT_MATERIAL_PREVIEW = 120;
	private static final int WIDTH_SHAPES = 250;

	private AnimationControls animationControls;
	private MaterialControls materialControls;
	private MaterialPreview materialPreview;
	private ShapeControls shapeControls;

	/**
	 * Scene X of the last two mouse events on the 3-D view; their difference is the distance of
	 * one drag step.
	 */
	private double mousePosX;
	private double mouseOldX;
	private Scene3D scene3D;

	private MenuBar menuBar;
	private Menu fileMenu;
	private MenuItem menuItemManual;
	private MenuItem menuItemExit;
	private MenuItem menuItemObjImport;
	private MenuItem menuItemObjExport;

	public static void main(String[] args) {
		// The lower-cased os.name decides the OS code; an unrecognised system only prints a
		// warning and still launches.
		recognizeOs(System.getProperty("os.name").toLowerCase());
		if (OS == OS_OTHER) {
			System.err.println("Unsupported OS!");
		}
		launch(args);
	}

	/**
	 * Substrings are tested in the order win, then mac, so a name containing both counts as
	 * Windows; every other system, Unix, Linux and Solaris included, gets OS_OTHER and differs
	 * only in the printed label.
	 */
	private static void recognizeOs(String os) {
		System.out.println("OS: " + os);

		if (os.indexOf("win") >= 0) {
			OS = OS_WINDOWS;
			System.out.println("WINDOWS");
		} else if (os.indexOf("mac") >= 0) {
			OS = OS_MAC;
			System.out.println("MAC");
		} else {
			OS = OS_OTHER;

			if (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0 || os.indexOf("aix") >= 0) {
				System.out.println("UNIX / LINUX");
			} else if (os.indexOf("sunos") >= 0) {
				System.out.println("SOLARIS");
			} else
				System.out.println("UNKNOWN!");
		}
	}

	public static MainWindow getMainWindow() {
		return window;
	}

	@Override
	public void start(Stage primaryStage) throws Exception {
		// Stored first so later code that calls getMainWindow, such as SelectionManager, sees this
		// instance.
		window = this;
		this.primaryStage = primaryStage;
		root = new AnchorPane();

		// The true argument requests a depth buffer, so overlapping 3-D shapes are drawn in depth
		// order.
		scene = new Scene(root, WIDTH_SCENE, HEIGHT_SCENE, true);

		// getResource returns null if css/style.css is not found beside this class, and the
		// toExternalForm call then throws a NullPointerException.
		String css = this.getClass().getResource("css/style.css").toExternalForm();
		scene.getStylesheets().add(css);

		scene.addEventHandler(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			// Pivot visibility is kept inside the handler; each press of P flips it and passes the
			// new value to SelectionManager.
			private boolean pivot = false;

			@Override
			public void handle(KeyEvent e) {
				if (e.getCode().equals(KeyCode.P)) {
					pivot = !pivot;
					SelectionManager.pivot(pivot);
				}
				// Every pressed key, P included, also goes to the camera with true; the release
				// handler below sends the same key with false.
				getScene3D().getCamera3D().key(e.getCode(), e.isControlDown(), e.isShiftDown(), e.isAltDown(),
						e.isMetaDown(), true);
			}
		});

		scene.addEventHandler(KeyEvent.KEY_RELEASED, event -> getScene3D().getCamera3D().key(event.getCode(),
				event.isControlDown(), event.isShiftDown(), event.isAltDown(), event.isMetaDown(), false));

		// The menu bar is added before content, whose bindings read the menu bar height.
		root.getChildren().addAll(getMenuBar(), getContent());

		primaryStage.setTitle("3-D Scene Builder");
		primaryStage.setScene(scene);
		primaryStage.show();
	}

	private Pane getContent() {
		if (content == null) {
			// content is assigned before its children are built because each child getter calls
			// getContent again for its bindings; assigning it first makes those calls return this
			// pane instead of recursing.
			content = new Pane();
			content.getChildren().addAll(getScene3D(), getShapeControls(), getMaterialControls(), getMaterialPreview(),
					getAnimationControls());

			// With the system menu bar on macOS the menu sits outside the window, so content takes
			// the full height; elsewhere content is shifted down by the menu bar height and
			// shortened by the same amount.
			if (OS == OS_MAC)
				content.prefHeightProperty().bind(root.heightProperty());
			else {
				content.prefHeightProperty().bind(root.heightProperty().subtract(getMenuBar().heightProperty()));
				content.translateYProperty().bind(getMenuBar().heightProperty());
			}

			content.prefWidthProperty().bind(root.widthProperty());
		}
		return content;
	}

	public AnimationControls getAnimationControls() {
		if (animationControls == null) {
			// Starts 1280 - 250 - 250 = 780 wide; the binding then keeps it 500 narrower than the
			// content, which is the combined width of the shape and material panels, and pins it
			// to the bottom 149 pixels.
			animationControls = new AnimationControls(WIDTH_SCENE - WIDTH_MATERIALS - WIDTH_SHAPES, HEIGHT_ANIMATIONS);
			animationControls.widthProperty().bind(getContent().widthProperty().subtract(500));
			animationControls.translateYProperty().bind(getContent().heightProperty().subtract(HEIGHT_ANIMATIONS));
		}
		return animationControls;
	}

	public MaterialControls getMaterialControls() {
		if (materialControls == null) {
			materialControls = new MaterialControls(WIDTH_MATERIALS, HEIGHT_SCENE - HEIGHT_MATERIAL_PREVIEW) {

				@Override
				public void selectionChanged(NamedMaterial newValue) {
					MainWindow.this.getMaterialPreview()
							.setMaterial(newValue == null ? Materials.getDefaultMaterial() : newValue);
				}

			};
			// Anchored to the right edge above the preview, which fills the bottom 120 pixels;
			// e.g. with 720 pixels of content height the list is 600 high.
			materialControls.translateXProperty().bind(getContent().widthProperty().subtract(WIDTH_MATERIALS));
			materialControls.heightProperty().bind(getContent().heightProperty().subtract(HEIGHT_MATERIAL_PREVIEW));
		}
		return materialControls;
	}

	public MaterialPreview getMaterialPreview() {
		if (materialPreview == null) {
			materialPreview = new MaterialPreview(WIDTH_MATERIALS, HEIGHT_MATERIAL_PREVIEW);
			materialPreview.translateXProperty().bind(getContent().widthProperty().subtract(WIDTH_MATERIALS));
			materialPreview.translateYProperty().bind(getContent().heightProperty().subtract(HEIGHT_MATERIAL_PREVIEW));
		}
		return materialPreview;
	}

	public ShapeControls getShapeControls() {
		if (shapeControls == null) {
			shapeControls = new ShapeControls(WIDTH_SHAPES, HEIGHT_SCENE);
			// Placed left of the material column, 500 pixels in from the right edge, and spanning
			// the full height.
			shapeControls.translateXProperty().bind(getContent().widthProperty().subtract(WIDTH_SHAPES * 2));
			shapeControls.heightProperty().bind(getContent().heightProperty());
		}
		return shapeControls;
	}

	public Scene3D getScene3D() {
		if (scene3D == null) {
			scene3D = new Scene3D(WIDTH_SCENE - WIDTH_MATERIALS - WIDTH_SHAPES, HEIGHT_SCENE - HEIGHT_ANIMATIONS);
			// Fills the area left of both side panels and above the animation panel.
			scene3D.widthProperty().bind(getContent().widthProperty().subtract(WIDTH_MATERIALS + WIDTH_SHAPES));
			scene3D.heightProperty().bind(getContent().heightProperty().subtract(HEIGHT_ANIMATIONS));

			scene3D.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
				// Only a primary click with no movement since the press changes the selection, so
				// drags that edit values do not select anything; a click on anything that is not
				// an EditorBasicShape selects the world.
				if (event.getButton().equals(MouseButton.PRIMARY) && event.isStillSincePress()) {
					EventTarget target = event.getTarget();
					if (target instanceof EditorBasicShape) {
						SelectionManager.setSelectedShape((EditorBasicShape) target);
					} else {
						SelectionManager.setSelectedShape(getScene3D().getWorld());
					}
				}
			});

			scene3D.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
				// Both positions start at the press point, so the first drag delta is measured
				// from the press and not from an earlier drag.
				mousePosX = event.getSceneX();
				mouseOldX = event.getSceneX();
			});

			// dragging with a modifier changes the selected numeric property by the horizontal mouse delta
			scene3D.addEventHandler(MouseEvent.MOUSE_DRAGGED, event -> {
				mouseOldX = mousePosX;
				mousePosX = event.getSceneX();

				// e.g. press at x 100, then drag to 105: a delta of 5 is added to the selected
				// property, and dragging left gives a negative delta. Nothing changes without a
				// selected property or without one of the two button and modifier combinations.
				if (SelectionManager.isSelectedProperty()) {
					double mouseDeltaX = (mousePosX - mouseOldX);

					if ((event.isSecondaryButtonDown() && event.isShiftDown())
							|| (event.isPrimaryButtonDown() && event.isControlDown() && event.isShiftDown())) {
						SelectionManager.getSelectedProperty().addValue(mouseDeltaX);
					}
				}
			});
		}
		return scene3D;
	}

	private MenuBar getMenuBar() {
		if (menuBar == null) {
			menuBar = new MenuBar();
			// Where the platform supports it the menu moves into the system menu bar; its width is
			// bound to the window only on Windows.
			menuBar.useSystemMenuBarProperty().set(true);
			menuBar.getMenus().addAll(getFileMenu());
			if (OS == OS_WINDOWS)
				menuBar.prefWidthProperty().bind(root.widthProperty());
		}
		return menuBar;
	}

	public Menu getFileMenu() {
		if (fileMenu == null) {
			fileMenu = new Menu("File");
			// Item order is Export, Import, separator, manual, separator, Exit; each item getter
			// builds its item once.
			fileMenu.getItems().addAll(getMenuItemObjExport(), getMenuItemObjImport());
			fileMenu.getItems().add(new SeparatorMenuItem());
			fileMenu.getItems().addAll(getMenuItemManual());
			fileMenu.getItems().add(new SeparatorMenuItem());
			fileMenu.getItems().add(getMenuItemExit());
		}
		return fileMenu;
	}

	private MenuItem getMenuItemManual() {
		if (menuItemManual == null) {
			menuItemManual = new MenuItem("Manuál");
			menuItemManual.setOnAction(event -> {
				// The manual is a PDF resource next to this class, handed to the system opener:
				// open on macOS and a CMD START command elsewhere. A failure to start the command
				// is only printed.
				URL manual = this.getClass().getResource("3D_Scene_Builder_manual.pdf");
				try {
					if (OS == OS_MAC) {
						System.out.println("open " + manual);
						Runtime.getRuntime().exec("open " + manual);
					} else {
						System.out.println("CMD /C START " + manual);
						Runtime.getRuntime().exec("CMD /C START " + manual);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
		}
		return menuItemManual;
	}

	private MenuItem getMenuItemExit() {
		if (menuItemExit == null) {
			menuItemExit = new MenuItem("Exit");
			menuItemExit.setOnAction(event -> {
				System.out.println("APP EXIT -> MENU");
				// Ends the whole JVM at once with status 0.
				System.exit(0);
			});
		}
		return menuItemExit;
	}

	private MenuItem getMenuItemObjImport() {
		if (menuItemObjImport == null) {
			menuItemObjImport = new MenuItem("Import");
			menuItemObjImport.setOnAction(event -> {
				// Objects are imported from a chosen directory; a cancelled dialog returns null
				// and nothing happens.
				DirectoryChooser directoryChooser = new DirectoryChooser();
				directoryChooser.setTitle("Import Scene3D Builder Object");
				File f = directoryChooser.showDialog(getMainStage());

				if (f != null) {
					Scene3DObject scene3DObject = EditorFileManager.loadScene3DObject(f);
					if (scene3DObject == null) {
						System.out.println("ERROR!");
					} else {
						// Animations and materials are loaded and their panel lists rebuilt before
						// the shape is added to the shape panel; a failed load (null) only prints
						// ERROR and changes nothing.
						Animations.loadAnimations(scene3DObject.getAnimations());
						getAnimationControls().getAnimationsPane().reinitList();
						getAnimationControls().getAnimationsPane().checkComponents();
						Materials.loadMaterials(scene3DObject.getMaterials());
						getMaterialControls().reinitList();
						getShapeControls().addShape((EditorBasicShape) scene3DObject.getBasicShape());
						System.out.println("LOADED!");
					}
				}
			});
		}
		return menuItemObjImport;
	}

	private MenuItem getMenuItemObjExport() {
		if (menuItemObjExport == null) {
			menuItemObjExport = new MenuItem("Export");
			menuItemObjExport.setOnAction(event -> {
				// Only the first selected tree item is exported, and an empty selection returns
				// before any dialog opens.
				ObservableList<TreeItem<BasicShapeTreeNode>> selectedItems = getShapeControls().getTreeViewPane()
						.getSelectionModel().getSelectedItems();
				if (selectedItems.isEmpty())
					return;

				// A copy of the shape is passed to the file manager, not the instance shown in the
				// scene.
				EditorBasicShape basicShape = selectedItems.get(0).getValue().getBasicShape().createCopy();
				FileChooser fileChooser = new FileChooser();
				fileChooser.setTitle("Export " + basicShape);
				File f = fileChooser.showSaveDialog(getMainStage());

				if (f != null) {
					// Creates any missing parent directories of the chosen path before saving; the
					// result flag is only printed.
					f.getParentFile().mkdirs();
					boolean saved = EditorFileManager.saveScene3DObjectFromEditor(basicShape, f);
					System.out.println(saved ? "SAVED!" : "ERROR!");
				}
			});
		}
		return menuItemObjExport;
	}

	/**
	 * Returned as the owner window of the file dialogs.
	 */
	public Window getMainStage() {
		return primaryStage;
	}

}
