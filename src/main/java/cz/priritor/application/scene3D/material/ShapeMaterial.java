/*
 * The contract for materials applied to shapes: an id, an observable name, and the Phong colour,
 * specular power and map properties. NamedMaterial inherits all but the id and name from
 * PhongMaterial. Extending Serializable lets implementations pass through Java object streams.
 */
package cz.priritor.application.scene3D.material;

import java.io.Serializable;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;

public interface ShapeMaterial extends Serializable {
	public Long getId();

	public SimpleStringProperty nameProperty();

	public DoubleProperty specularPowerProperty();

	public ObjectProperty<Color> diffuseColorProperty();

	public ObjectProperty<Color> specularColorProperty();

	public ObjectProperty<Image> diffuseMapProperty();

	public ObjectProperty<Image> specularMapProperty();

	public ObjectProperty<Image> bumpMapProperty();

	public ObjectProperty<Image> selfIlluminationMapProperty();
}
