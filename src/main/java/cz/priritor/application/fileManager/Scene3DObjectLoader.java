/*
 * Rebuilds a Scene3DObject from a directory written by EditorFileManager. It reads the metadata
 * index, then deserializes each listed material and reattaches its image maps, then deserializes
 * the animations and the shape. It links materials into the shape tree by ID, takes a copy of the
 * shape, and gives every shape in that copy a new ID while rewriting the animation keys to match.
 * Any IOException or ClassNotFoundException is printed and the result is null.
 */
package cz.priritor.application.fileManager;

import cz.priritor.application.scene3D.animation.EditorShapeAnimation;
import cz.priritor.application.scene3D.animation.ShapeAnimation;
import cz.priritor.application.scene3D.material.NamedMaterial;
import cz.priritor.application.scene3D.material.ShapeMaterial;
import cz.priritor.application.scene3D.shapes.BasicShape;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;
import cz.priritor.application.scene3D.shapes.editor.ShapeWithMaterial;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.LinkedList;

import javafx.scene.image.Image;

public class Scene3DObjectLoader
{
	/**
	 * These names are shared with the subclass EditorFileManager and define the directory layout.
	 * METADATA sits at the top level, while MATERIAL and the four MAT_ image names sit inside each
	 * material's subdirectory.
	 */
	protected static final String METADATA = "metadata";
	protected static final String MATERIAL = "data.3DM";
	protected static final String MAT_DIFFUSE = "diffuse";
	protected static final String MAT_SPECULAR = "specular";
	protected static final String MAT_BUMP = "bump";
	protected static final String MAT_SELFILLUMINATION = "selfIllumination";

	public static Scene3DObject loadScene3DObject(File f)
	{
		try
		{
			System.out.println("LOADING FROM: " + f);
			
			Scene3DObjectMetadata metadata = loadMetadata(f);
			
			// Materials are keyed by getId(); if two loaded materials share an ID, the later one
			// in the metadata order replaces the earlier.
			HashMap<Long, ShapeMaterial> materials = convertMaterialsToMap(loadMaterials(metadata.getMaterialNames(), f));
			
			LinkedList<EditorShapeAnimation> animationsList = loadAnimations(metadata.getAnimationNames(), f);
			// The map holds the same animation objects as animationsList, so the key changes made
			// later by reinitShapes are visible through the map too.
			HashMap<String, ShapeAnimation> animations = convertAnimationsToMap(animationsList);
			
			EditorBasicShape basicShape = loadShape(metadata.getShapeName(), f);
			// Materials are set on the deserialized tree before it is copied and again on the
			// copy. This way the returned tree points at the materials in this map, whatever
			// createCopy carries over.
			setMaterialsToShape(basicShape, materials);
			basicShape = basicShape.createCopy();
			setMaterialsToShape(basicShape, materials);
			
			// New IDs are assigned only to the copied tree, and the animation keys are rewritten
			// from each shape's old ID to its new one.
			reinitShapes(basicShape, animationsList);
			
			return new Scene3DObject(basicShape, materials, animations);
		}
		catch (ClassNotFoundException | IOException e)
		{
			e.printStackTrace();
			
			return null;
		}
	}
	
	private static Scene3DObjectMetadata loadMetadata(File f) throws ClassNotFoundException, IOException
	{
		return Scene3DObjectMetadata.loadFromFile(new File(f, METADATA));
	}	
	
	private static LinkedList<ShapeMaterial> loadMaterials(LinkedList<String> materialNames, File f) throws ClassNotFoundException, IOException
	{
		LinkedList<ShapeMaterial> materials = new LinkedList<ShapeMaterial>();
		
		for(String name : materialNames)
		{
			materials.add(loadMaterial(new File(f, name)));
		}
		
		return materials;
	}
	
	private static NamedMaterial loadMaterial(File f) throws ClassNotFoundException, IOException
	{
		NamedMaterial material;
		// The serialized material is read first so that the optional image maps can be attached to
		// it afterwards.
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(f, MATERIAL))))
		{
			material = (NamedMaterial) ois.readObject();
		}
		// Each map setter is always called, so a map whose image file is absent is set to null
		// instead of keeping whatever value came out of deserialization. Map files that are
		// present are pointed at the loaded directory, so a later save copies them from there.
		loadDiffuseMap(material, new File(f, MAT_DIFFUSE));
		loadSpecularMap(material, new File(f, MAT_SPECULAR));
		loadBumpMap(material, new File(f, MAT_BUMP));
		loadSelfIlluminationMap(material, new File(f, MAT_SELFILLUMINATION));
		
		return material;
	}
	
	private static void loadDiffuseMap(NamedMaterial material, File f)
	{
		Image image = loadImage(f);
		
		if(image == null)
		{
			material.setDiffuseMap(null);
			material.setDiffuseMapFile(null);
		}
		else
		{
			material.setDiffuseMap(image);
			material.setDiffuseMapFile(f);
		}
	}
	
	private static void loadSpecularMap(NamedMaterial material, File f)
	{
		Image image = loadImage(f);
		
		if(image == null)
		{
			material.setSpecularMap(null);
			material.setSpecularMapFile(null);
		}
		else
		{
			material.setSpecularMap(image);
			material.setSpecularMapFile(f);
		}
	}
	
	private static void loadBumpMap(NamedMaterial material, File f)
	{
		Image image = loadImage(f);
		
		if(image == null)
		{
			material.setBumpMap(null);
			material.setBumpMapFile(null);
		}
		else
		{
			material.setBumpMap(image);
			material.setBumpMapFile(f);
		}
	}
	
	private static void loadSelfIlluminationMap(NamedMaterial material, File f)
	{
		Image image = loadImage(f);
		
		if(image == null)
		{
			material.setSelfIlluminationMap(null);
			material.setSelfIlluminationMapFile(null);
		}
		else
		{
			material.setSelfIlluminationMap(image);
			material.setSelfIlluminationMapFile(f);
		}
	}
	
	/**
	 * Returns null both when the file does not exist and when opening or reading the stream throws
	 * an IOException, which is printed; callers treat either case as "no map".
	 */
	private static Image loadImage(File f)
	{
		if(f.exists())
		{
			try (FileInputStream in = new FileInputStream(f))
			{
				return new Image(in);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				
				return null;
			}
		}

		return null;
	}
	
	private static LinkedList<EditorShapeAnimation> loadAnimations(LinkedList<String> animationNames, File f) throws ClassNotFoundException, IOException
	{
		LinkedList<EditorShapeAnimation> animations = new LinkedList<EditorShapeAnimation>();
		
		for(String name : animationNames)
		{
			// Animation files are resolved directly under f, matching where saveAnimation writes
			// them, unlike materials, which are directories.
			animations.add(loadAnimation(name, f));
		}
		
		return animations;
	}
	
	private static EditorShapeAnimation loadAnimation(String name, File f) throws ClassNotFoundException, IOException
	{
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(f, name))))
		{
			return (EditorShapeAnimation) ois.readObject();
		}
	}
	
	private static EditorBasicShape loadShape(String shapeName, File f) throws ClassNotFoundException, IOException
	{
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(f, shapeName))))
		{
			return (EditorBasicShape) ois.readObject();
		}
	}
	
	private static HashMap<Long, ShapeMaterial> convertMaterialsToMap(LinkedList<ShapeMaterial> materialsList)
	{
		HashMap<Long, ShapeMaterial> materials = new HashMap<Long, ShapeMaterial>();
		
		for(ShapeMaterial namedMaterial : materialsList)
		{
			materials.put(namedMaterial.getId(), namedMaterial);
		}
		
		return materials;
	}
	
	private static HashMap<String, ShapeAnimation> convertAnimationsToMap(LinkedList<EditorShapeAnimation> animationsList)
	{
		HashMap<String, ShapeAnimation> animations = new HashMap<String, ShapeAnimation>();
		
		for(EditorShapeAnimation animation : animationsList)
		{
			animations.put(animation.getName(), animation);
		}
		
		return animations;
	}
	
	/**
	 * A shape with a material looks up its stored material ID in the map and receives null when
	 * that ID was not loaded. A multishape recurses into its children, and any other shape is left
	 * as it is.
	 */
	private static void setMaterialsToShape(EditorBasicShape basicShape, HashMap<Long, ShapeMaterial> materials)
	{
		if(basicShape instanceof ShapeWithMaterial)
		{
		    ShapeWithMaterial shapeM = (ShapeWithMaterial) basicShape;
		    
		    long materialId = shapeM.getMaterialId();
		    System.out.println(materialId);
		    ShapeMaterial mat = materials.get(materialId);
		    
		    shapeM.setShapeMaterial(mat);
		}
		else if(basicShape.getType().compareTo(BasicShape.TYPE_MULTISHAPE) == 0)
        {
            for(EditorBasicShape childShape : ((SimpleMultiShape) basicShape).findChildClass(EditorBasicShape.class))
            {
                setMaterialsToShape(childShape, materials);
            }
        }
	}

	/**
	 * Holds the last ID handed out by reinitShapes across all loads in this JVM, starting at -1.
	 */
	private static long lastId = -1;
	/**
	 * Works in pre-order, so a parent gets its ID before its children. The clock value is bumped
	 * whenever it is not above lastId, which keeps IDs strictly increasing even within one
	 * millisecond. For example, with lastId 1000 and the clock at 1000, the shape gets 1001 and
	 * its first child gets 1002.
	 */
	private static void reinitShapes(EditorBasicShape basicShape, LinkedList<EditorShapeAnimation> animationsList)
	{
		Long oldId = basicShape.getShapeID();
		Long newId = System.currentTimeMillis();

		if(lastId >= newId)
		{
			newId = lastId + 1;
		}

		lastId = newId;
		
		basicShape.setShapeID(newId);
		
		for(EditorShapeAnimation shapeAnimation : animationsList)
		{
			// Every animation gets the key change, whether or not it has an entry for oldId.
			shapeAnimation.changeKey(oldId, newId);
		}
		
		if(basicShape.getType().compareTo(BasicShape.TYPE_MULTISHAPE) == 0)
        {
            for(EditorBasicShape childShape : ((SimpleMultiShape) basicShape).findChildClass(EditorBasicShape.class))
            {
                reinitShapes(childShape, animationsList);
            }
        }
	}
}
