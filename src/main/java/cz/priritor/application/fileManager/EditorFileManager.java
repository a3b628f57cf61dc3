/*
 * Saves an editor shape into a directory so that Scene3DObjectLoader can read it back later. It
 * gathers the materials referenced anywhere in the shape tree and a copy of every registered
 * animation made for this shape. It then writes, in order, the metadata index, one subdirectory
 * per material holding the serialized material and its copied map images, one serialized file per
 * animation, and the serialized shape. The file and folder names come from the constants inherited
 * from the loader and from each object's getScene3DObjectMetadata(), so saving and loading agree
 * on the layout.
 */
package cz.priritor.application.fileManager;

import cz.priritor.application.scene3D.animation.Animations;
import cz.priritor.application.scene3D.animation.EditorShapeAnimation;
import cz.priritor.application.scene3D.material.Materials;
import cz.priritor.application.scene3D.material.NamedMaterial;
import cz.priritor.application.scene3D.shapes.BasicShape;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;
import cz.priritor.application.scene3D.shapes.editor.ShapeWithMaterial;
import cz.priritor.application.scene3D.shapes.multiShape.SimpleMultiShape;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedList;

public class EditorFileManager extends Scene3DObjectLoader
{
	/**
	 * Returns true only when every step has finished; an IOException from any step is printed and
	 * becomes false, and whatever was written before the failure stays on disk.
	 */
	public static boolean saveScene3DObjectFromEditor(EditorBasicShape basicShape, File f)
	{
		try
		{
			System.out.println("SAVING: " + basicShape + " TO: " + f);
			
			// The result of mkdir is ignored. If the directory already exists, files with the same
			// names are overwritten below. If it cannot be created, the first write throws an
			// IOException and the method returns false.
			f.mkdir();
			
			LinkedList<NamedMaterial> usedMaterials = getUsedMaterials(basicShape);
			// Both lists are built once and passed to the metadata and to the matching save step,
			// so the names listed in the index are exactly the files that get written.
			LinkedList<EditorShapeAnimation> animationsWithFramesForShape = getAnimationsWithFramesForShape(basicShape);
			
			// The metadata index is written first; the loader reads it to find every other file,
			// including the shape file, which is named by the shape's getScene3DObjectMetadata().
			saveMetadata(usedMaterials, animationsWithFramesForShape, basicShape, f);
			saveMaterials(usedMaterials, f);
			saveAnimations(animationsWithFramesForShape, f);
			saveShape(basicShape, f);
		
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	private static void saveMetadata(LinkedList<NamedMaterial> usedMaterials,
									 LinkedList<EditorShapeAnimation> animationsWithFramesForShape,
									 EditorBasicShape basicShape,
									 File f) throws IOException
	{
		Scene3DObjectMetadata.writeToFile(new Scene3DObjectMetadata(usedMaterials, animationsWithFramesForShape, basicShape), new File(f, METADATA));
	}
	
	private static void saveMaterials(LinkedList<NamedMaterial> usedMaterials, File f) throws IOException
	{
		for(NamedMaterial namedMaterial : usedMaterials)
		{
			// Each material gets its own subdirectory under f, named by the material's
			// getScene3DObjectMetadata().
			saveMaterial(namedMaterial, new File(f, namedMaterial.getScene3DObjectMetadata()));
		}
	}
	
	private static void saveMaterial(NamedMaterial namedMaterial, File f) throws IOException
	{
		// The mkdir result is ignored here as well; a missing folder shows up as an IOException
		// from the copies or the object write below.
		f.mkdir();
		
		// A map is copied only when its source file is set and exists. When no file is written,
		// the loader finds nothing under that name and clears the map on load.
		copyFileIfExist(namedMaterial.getDiffuseMapFile(), new File(f, MAT_DIFFUSE));
		copyFileIfExist(namedMaterial.getSpecularMapFile(), new File(f, MAT_SPECULAR));
		copyFileIfExist(namedMaterial.getBumpMapFile(), new File(f, MAT_BUMP));
		copyFileIfExist(namedMaterial.getSelfIlluminationMapFile(), new File(f, MAT_SELFILLUMINATION));
		
		// The serialized material goes into the MATERIAL file next to the map images, and
		// try-with-resources closes the stream even when writeObject throws.
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(f, MATERIAL))))
		{
			oos.writeObject(namedMaterial);
		}
	}
	
	private static void copyFileIfExist(File fSource, File fTarget) throws IOException
	{
		 if(fSource != null && fSource.exists())
		 {
			 Files.copy(fSource.toPath(), fTarget.toPath(), StandardCopyOption.REPLACE_EXISTING);
		 }
	}
	
	private static void saveAnimations(LinkedList<EditorShapeAnimation> animationsWithFramesForShape, File f) throws IOException
	{
		for(EditorShapeAnimation shapeAnimation : animationsWithFramesForShape)
		{
			saveAnimation(shapeAnimation, f);
		}
	}
	
	private static void saveAnimation(EditorShapeAnimation shapeAnimation, File f) throws IOException
	{
		// Animation files sit directly in f under each animation's own name, so two animations
		// that return the same name end up in one file, and the later one wins.
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(f, shapeAnimation.getScene3DObjectMetadata()))))
		{
			oos.writeObject(shapeAnimation);
		}
	}
	
	private static void saveShape(EditorBasicShape basicShape, File f) throws IOException
	{
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(f, basicShape.getScene3DObjectMetadata()))))
		{
			oos.writeObject(basicShape);
		}
	}
	
	/**
	 * Resolves the shape tree's material IDs against the global material registry. IDs with no
	 * entry in the registry are dropped, and so is any material whose ID is negative. For example,
	 * IDs [3, -1, 7] with 7 unregistered give just material 3.
	 */
	private static LinkedList<NamedMaterial> getUsedMaterials(EditorBasicShape basicShape)
	{
		LinkedList<NamedMaterial> usedMaterials = new LinkedList<NamedMaterial>();
		
		HashMap<Long, NamedMaterial> materialsMap = Materials.materialsMap();
		
		for(long materialID : getUsedMaterialIDsForShape(basicShape))
		{
			NamedMaterial material = materialsMap.get(materialID);
			
			if(material != null)
			{
				usedMaterials.add(material);
			}
		}

		usedMaterials.removeIf(namedMaterial ->
		{
			if(namedMaterial.getId() < 0)
			{
				return true;
			}

			return false;
		});

		return usedMaterials;
	}
	
	private static LinkedList<Long> getUsedMaterialIDsForShape(EditorBasicShape basicShape)
	{
		LinkedList<Long> materialIDs = new LinkedList<Long>();

		// This check comes before the multishape branch, so a shape that carries its own material
		// contributes only that one ID, and its children are not searched.
		if(basicShape instanceof ShapeWithMaterial)
		{
			ShapeWithMaterial shapeM = (ShapeWithMaterial) basicShape;

			materialIDs.add(shapeM.getShapeMaterial().getId());
		}
		else if(basicShape.getType().compareTo(BasicShape.TYPE_MULTISHAPE) == 0)
		{
			// Child IDs are merged without duplicates. Children that neither carry a material nor
			// are multishapes contribute nothing, so a tree without materials yields an empty
			// list.
			for(EditorBasicShape childShape : ((SimpleMultiShape) basicShape).findChildClass(EditorBasicShape.class))
			{
				for(long materialID : getUsedMaterialIDsForShape(childShape))
				{
					if(!materialIDs.contains(materialID))
					{
						materialIDs.add(materialID);
					}
				}
			}
		}
			
		return materialIDs;
	}
	
	/**
	 * Nothing is filtered here: every animation in the global list contributes exactly one copy
	 * made by createCopyForShape for this shape.
	 */
	private static LinkedList<EditorShapeAnimation> getAnimationsWithFramesForShape(EditorBasicShape basicShape)
	{
		LinkedList<EditorShapeAnimation> allAnimations = Animations.animations();
		LinkedList<EditorShapeAnimation> animationsForShape = new LinkedList<EditorShapeAnimation>();
		
		for(EditorShapeAnimation shapeAnimation : allAnimations)
		{
			animationsForShape.add(shapeAnimation.createCopyForShape(basicShape));
		}
		
		return animationsForShape;
	}
}
