/*
 * Lists the names of the files in a saved object directory: material folders, animation files and
 * the shape file. On save the names are taken from the objects, and writeToFile stores them as
 * text. On load, loadFromFile parses that text back through the private constructor, and the
 * loader then opens each named file. Sections with no names are left out when writing, so reading
 * them back gives empty lists.
 */
package cz.priritor.application.fileManager;

import cz.priritor.application.scene3D.animation.EditorShapeAnimation;
import cz.priritor.application.scene3D.material.NamedMaterial;
import cz.priritor.application.scene3D.shapes.editor.EditorBasicShape;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedList;

public class Scene3DObjectMetadata implements Serializable
{
	private static final long serialVersionUID = 178676162048611253L;
	
	private LinkedList<String> materialNames;
	private LinkedList<String> animationNames;
	private String shapeName;
	
	/**
	 * The lists are created before the init methods run, because those methods append to them.
	 */
	public Scene3DObjectMetadata(LinkedList<NamedMaterial> materials, LinkedList<EditorShapeAnimation> animations, EditorBasicShape basicShape)
	{
		this.materialNames = new LinkedList<String>();
		this.animationNames = new LinkedList<String>();
		
		initMaterials(materials);
		initAnimations(animations);
		initShape(basicShape);
	}
	
	private Scene3DObjectMetadata()
	{
		this.materialNames = new LinkedList<String>();
		this.animationNames = new LinkedList<String>();
	}
	
	private void initMaterials(LinkedList<NamedMaterial> materials)
	{
		for(NamedMaterial namedMaterial : materials)
		{
			materialNames.add(namedMaterial.getScene3DObjectMetadata());
		}
	}
	
	private void initAnimations(LinkedList<EditorShapeAnimation> animations)
	{
		for(EditorShapeAnimation shapeAnimation : animations)
		{
			animationNames.add(shapeAnimation.getScene3DObjectMetadata());
		}
	}
	
	private void initShape(EditorBasicShape basicShape)
	{
		shapeName = basicShape.getScene3DObjectMetadata();
	}
	
	public LinkedList<String> getMaterialNames()
	{
		return materialNames;
	}

	public LinkedList<String> getAnimationNames()
	{
		return animationNames;
	}

	public String getShapeName()
	{
		return shapeName;
	}



	/**
	 * Metadata se zapisují jako prostý text: sekce uvozené řádky @MATERIALS, @ANIMATIONS a @SHAPE,
	 * pod nimiž následují názvy souborů, každý na samostatném řádku.
	 */
	private static final int READ_MATERIALS = 1;
	private static final int READ_ANIMATIONS = 2;
	private static final int READ_SHAPE = 3;
	
	public static void writeToFile(Scene3DObjectMetadata metadata, File f) throws IOException
	{
		// Opening with append set to false truncates any earlier metadata file at this path.
		FileWriter fw = new FileWriter(f, false);
		BufferedWriter bw = new BufferedWriter(fw);
		
		if(!metadata.materialNames.isEmpty())
		{
			bw.write("@MATERIALS");
			bw.newLine();

			for(String name : metadata.materialNames)
			{
				bw.write(name);
				bw.newLine();
			}
		}
		if(!metadata.animationNames.isEmpty())
		{
			bw.write("@ANIMATIONS");
			bw.newLine();

			for(String name : metadata.animationNames)
			{
				bw.write(name);
				bw.newLine();
			}
		}
		
		bw.write("@SHAPE");
		bw.newLine();
		// The shape name is written without a trailing newline, and reading it back with readLine
		// still returns the whole name.
		bw.write(metadata.shapeName);
			
		bw.close();
		fw.close();
	}
	
	/**
	 * Lines are sorted into sections by the most recent header. Lines before the first header are
	 * ignored, because readType 0 matches no case in assignLine. A name that exactly equals a
	 * header line would be read as a header.
	 */
	public static Scene3DObjectMetadata loadFromFile(File f) throws IOException
	{
		Scene3DObjectMetadata metadata = new Scene3DObjectMetadata();
		String line;
		FileReader fr = new FileReader(f);
		BufferedReader br = new BufferedReader(fr);
		
		int readType = 0;
		
		while ((line = br.readLine()) != null) 
		{
			if(line.equals("@MATERIALS"))
			{
				readType = READ_MATERIALS;
				continue;
			}
			else if(line.equals("@ANIMATIONS"))
			{
				readType = READ_ANIMATIONS;
				continue;
			}
			else if(line.equals("@SHAPE"))
			{
				readType = READ_SHAPE;
				continue;
			}
			
			assignLine(metadata, readType, line);
		}
		br.close();
		
		return metadata;
	}
	
	private static void assignLine(Scene3DObjectMetadata metadata, int readType, String line)
	{
		switch (readType)
		{
			case READ_MATERIALS:
				// Repeated material or animation names are kept only once, in the order of their
				// first appearance.
				addNotContained(metadata.materialNames, line);
				break;
				
			case READ_ANIMATIONS:
				addNotContained(metadata.animationNames, line);
				break;
			
			case READ_SHAPE:
				// Every line in the shape section replaces the previous one, so the last line
				// wins.
				metadata.shapeName = line;
				break;
		}
	}
	
	private static void addNotContained(LinkedList<String> list, String string)
	{
		if(!list.contains(string))
		{
			list.add(string);
		}
	}
}
