/*
 * Immutable pairing of an animation key with the double property that the key names.
 */
package cz.priritor.application.scene3D.shapes.editor;

import javafx.beans.property.DoubleProperty;

public class PropertyWithKey {
	private final String key;
	private final DoubleProperty property;
	public PropertyWithKey(String key, DoubleProperty property) {
		this.key = key;
		this.property = property;
	}
	
	public String getKey() { return key; }
	public DoubleProperty getProperty() { return property; }
}
