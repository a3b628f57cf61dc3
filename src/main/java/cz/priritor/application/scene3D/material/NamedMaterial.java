/*
 * A PhongMaterial that carries a numeric id and an observable name, used as a ShapeMaterial. New
 * instances get ids from a shared clock-based counter that only ever increases, while the
 * protected constructor sets a fixed id without touching that counter. Custom serialization writes
 * the id, the two Phong colours, the specular power and the name. Texture images and their files
 * are not written. The editing pane is created on first request and reused.
 */
package cz.priritor.application.scene3D.material;

import cz.priritor.application.Util;
import cz.priritor.application.scene2D.propertyPane.material.MaterialPane;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;

public class NamedMaterial extends PhongMaterial implements ShapeMaterial {

	private static final long serialVersionUID = -701082615435460141L;

	/**
	 * Shared by all instances and starting at -1, so the first id is simply the current time.
	 */
	private static Long lastId = -1l;

	// ids are based on the current time, kept strictly increasing
	private static Long createNewMaterialId() {

		Long newId = System.currentTimeMillis();
		// Two calls in the same millisecond 1000 return 1000 and then 1001. A clock that goes
		// backwards also gets lastId + 1.
		if (lastId >= newId) {
			newId = lastId + 1;
		}
		lastId = newId;
		return newId;
	}

	private long id;

	/**
	 * lastId is not advanced here.
	 */
	protected NamedMaterial(long id) {
		this.id = id;
	}

	public NamedMaterial() {
		createNewId();
	}

	public Long getId() {
		return id;
	}

	public void createNewId() {
		id = createNewMaterialId();
	}

	/**
	 * Transient because the property is not serializable, and readObject rebuilds it.
	 */
	private transient SimpleStringProperty nameProperty = new SimpleStringProperty("Material");

	private transient MaterialPane propertiesPane;

	/**
	 * The source files of the maps are transient, so after deserialization they are null.
	 */
	private transient File diffuseMapFile;
	private transient File specularMapFile;
	private transient File bumpMapFile;
	private transient File selfIlluminationMapFile;

	public SimpleStringProperty nameProperty() {
		return nameProperty;
	}

	/**
	 * The write order must match readObject exactly: default fields (the id), diffuse colour,
	 * specular colour, specular power, name.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		Util.serializeColor(oos, diffuseColorProperty().getValue());
		Util.serializeColor(oos, specularColorProperty().getValue());
		oos.writeDouble(specularPowerProperty().doubleValue());
		oos.writeUTF(nameProperty().getValue());
	}

	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ois.defaultReadObject();
		diffuseColorProperty().setValue(Util.deserializeColor(ois));
		specularColorProperty().setValue(Util.deserializeColor(ois));
		specularPowerProperty().setValue(ois.readDouble());
		// Field initializers do not run when an object is deserialized, so without this line
		// nameProperty would be null.
		nameProperty = new SimpleStringProperty(ois.readUTF());
	}

	@Override
	public String toString() {
		return nameProperty().getValue();
	}

	public MaterialPane getPropertiesPane() {
		if (propertiesPane == null) {
			propertiesPane = new MaterialPane(this);
		}
		return propertiesPane;
	}

	/**
	 * A name of "Steel" with id 42 gives "mat@Steel#42". An empty name gives "mat@unnamed#42".
	 */
	public String getScene3DObjectMetadata() {
		String name = nameProperty().getValue();
		return "mat@" + (name.isEmpty() ? "unnamed" : name) + "#" + getId();
	}

	public File getDiffuseMapFile() {
		return diffuseMapFile;
	}

	public void setDiffuseMapFile(File diffuseMapFile) {
		this.diffuseMapFile = diffuseMapFile;
	}

	public File getSpecularMapFile() {
		return specularMapFile;
	}

	public void setSpecularMapFile(File specularMapFile) {
		this.specularMapFile = specularMapFile;
	}

	public File getBumpMapFile() {
		return bumpMapFile;
	}

	public void setBumpMapFile(File bumpMapFile) {
		this.bumpMapFile = bumpMapFile;
	}

	public File getSelfIlluminationMapFile() {
		return selfIlluminationMapFile;
	}

	public void setSelfIlluminationMapFile(File selfIlluminationMapFile) {
		this.selfIlluminationMapFile = selfIlluminationMapFile;
	}

}
