/*
 * Bundles a loaded shape with its materials keyed by ID and its animations keyed by name. It has
 * no setters, but the getters return the stored maps themselves, so changes made through them also
 * change this object's contents.
 */
package cz.priritor.application.fileManager;

import cz.priritor.application.scene3D.animation.ShapeAnimation;
import cz.priritor.application.scene3D.material.ShapeMaterial;
import cz.priritor.application.scene3D.shapes.BasicShape;

import java.util.HashMap;

public class Scene3DObject
{
	private BasicShape basicShape;
	private HashMap<Long, ShapeMaterial> materials;
	private HashMap<String, ShapeAnimation> animations;
	
	public Scene3DObject(BasicShape basicShape, HashMap<Long, ShapeMaterial> materials, HashMap<String, ShapeAnimation> animations)
	{
		this.basicShape = basicShape;
		this.materials = materials;
		this.animations = animations;
	}

	public BasicShape getBasicShape()
	{
		return basicShape;
	}

	public HashMap<Long, ShapeMaterial> getMaterials()
	{
		return materials;
	}

	public HashMap<String, ShapeAnimation> getAnimations()
	{
		return animations;
	}
}
