/*
 * Stacks editors for the properties of one material in a vertical box: its name, two colours,
 * specular power and four image maps. Each getter builds its editor on first call, links it to the
 * matching material property, and binds its width to the box. The image editors override
 * fileChangedTo so that a picked file goes to the material's matching set...File method. The
 * constructor sets the order in which the editors appear.
 */
package cz.priritor.application.scene2D.propertyPane.material;

import cz.priritor.application.scene2D.bindComponents.ColorPropertyPane;
import cz.priritor.application.scene2D.bindComponents.DoublePropertyTextFieldPane;
import cz.priritor.application.scene2D.bindComponents.ImagePropertyPane;
import cz.priritor.application.scene2D.bindComponents.StringPropertyTextFieldPane;
import cz.priritor.application.scene3D.material.NamedMaterial;

import java.io.File;

import javafx.scene.layout.VBox;

/**
 * Material property pane
 */
public class MaterialPane extends VBox {

    /**
     * Must be set before any getter runs, because each getter reads a property from it.
     */
    private NamedMaterial material;

    private StringPropertyTextFieldPane name;
    private ColorPropertyPane diffuseColor;
    private ImagePropertyPane diffuseMap;
    private ColorPropertyPane specularColor;
    private ImagePropertyPane specularMap;
    private DoublePropertyTextFieldPane specularPower;
    private ImagePropertyPane bumpMap;
    private ImagePropertyPane selfIlluminationMap;

    public MaterialPane(NamedMaterial material){
        // Assigned first because the getter calls just below dereference it.
        this.material = material;

        getChildren().addAll(
                getName(),
                getDiffuseColor(),
                getDiffuseMap(),
                getSpecularColor(),
                getSpecularMap(),
                getSpecularPower(),
                getBumpMap(),
                getSelfIlluminationMap()
        );

        getStyleClass().add("property_vbox");
    }

    // NAME
    public StringPropertyTextFieldPane getName() {
        if (name == null){
            name = new StringPropertyTextFieldPane("Name:", material.nameProperty());
            name.prefWidthProperty().bind(widthProperty());
        }

        return name;
    }

    // DIFFUSE COLOR
    public ColorPropertyPane getDiffuseColor() {
        if (diffuseColor == null){
            diffuseColor = new ColorPropertyPane("Diffuse color:", material.diffuseColorProperty());
            diffuseColor.prefWidthProperty().bind(widthProperty());
        }

        return diffuseColor;
    }

    // DIFFUSE MAP
    public ImagePropertyPane getDiffuseMap() {
        if (diffuseMap == null){
            // An anonymous subclass sends a newly chosen file to the material; MaterialPane.this
            // picks the material of the enclosing pane.
            diffuseMap = new ImagePropertyPane("Diffuse map:", material.diffuseMapProperty()){
                @Override
                public void fileChangedTo(File f) {
                    MaterialPane.this.material.setDiffuseMapFile(f);
                }
            };
            diffuseMap.prefWidthProperty().bind(widthProperty());
        }

        return diffuseMap;
    }

    // SPECULAR COLOR
    public ColorPropertyPane getSpecularColor() {
        if (specularColor == null){
            specularColor = new ColorPropertyPane("Specular color:", material.specularColorProperty());
            specularColor.prefWidthProperty().bind(widthProperty());
        }

        return specularColor;
    }

    // SPECULAR MAP
    public ImagePropertyPane getSpecularMap() {
        if (specularMap == null){
            // Same pattern as the diffuse map, sent to the specular map setter.
            specularMap = new ImagePropertyPane("Specular map:", material.specularMapProperty()){
                @Override
                public void fileChangedTo(File f) {
                    MaterialPane.this.material.setSpecularMapFile(f);
                }
            };

            specularMap.prefWidthProperty().bind(widthProperty());
        }

        return specularMap;
    }

    // SPECULAR POWER
    public DoublePropertyTextFieldPane getSpecularPower() {
        if (specularPower == null){
            // The text field edits the material's specular power value.
            specularPower = new DoublePropertyTextFieldPane("Specular power:", material.specularPowerProperty());
            specularPower.prefWidthProperty().bind(widthProperty());
        }

        return specularPower;
    }

    // Bump map
    public ImagePropertyPane getBumpMap() {
        if (bumpMap == null){
            // A chosen file goes to the material's bump map setter.
            bumpMap = new ImagePropertyPane("Bump (normal) map:", material.bumpMapProperty()){
                @Override
                public void fileChangedTo(File f) {
                    MaterialPane.this.material.setBumpMapFile(f);
                }
            };
            bumpMap.prefWidthProperty().bind(widthProperty());
        }

        return bumpMap;
    }

    // Self-illumination map
    public ImagePropertyPane getSelfIlluminationMap() {
        if (selfIlluminationMap == null){
            // A chosen file goes to the material's self-illumination map setter.
            selfIlluminationMap = new ImagePropertyPane("Self-illumination map:", material.selfIlluminationMapProperty()){
                @Override
                public void fileChangedTo(File f) {
                    MaterialPane.this.material.setSelfIlluminationMapFile(f);
                }
            };
            selfIlluminationMap.prefWidthProperty().bind(widthProperty());
        }

        return selfIlluminationMap;
    }
}
