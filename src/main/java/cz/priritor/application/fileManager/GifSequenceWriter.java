/*
 * Turns a series of images into one animated GIF through the ImageIO GIF writer. The constructor
 * builds a single metadata object holding the frame delay and, when asked, a looping extension,
 * then prepares the writer for a sequence on the given stream. Each writeToSequence call appends
 * one frame carrying that metadata, and close ends the sequence. Calls must come in that order,
 * and close also closes the stream that was passed in.
 */
package cz.priritor.application.fileManager;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images one after another as the frames of an animated GIF.
 */
public class GifSequenceWriter
{
	/**
	 * The GIF plugin's native image metadata format; the root node and mergeTree must use the same
	 * name.
	 */
	private static final String GIF_METADATA = "javax_imageio_gif_image_1.0";

	private ImageOutputStream out;
	private ImageWriter writer;
	private IIOMetadata metadata;

	public GifSequenceWriter(ImageOutputStream out, int imageType, int msPerFrame, boolean loop) throws IOException
	{
		this.out = out;
		writer = ImageIO.getImageWritersByFormatName("gif").next();
		metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromBufferedImageType(imageType), null);

		// every image is shown for msPerFrame (GIF counts in hundredths of a second)
		IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
		control.setAttribute("disposalMethod", "none");
		control.setAttribute("userInputFlag", "FALSE");
		control.setAttribute("transparentColorFlag", "FALSE");
		// Integer division: 250 ms gives 25, and anything under 10 ms gives 0.
		control.setAttribute("delayTime", String.valueOf(msPerFrame / 10));
		control.setAttribute("transparentColorIndex", "0");

		IIOMetadataNode root = new IIOMetadataNode(GIF_METADATA);
		root.appendChild(control);

		if(loop)
		{
			// NETSCAPE2.0 extension: sub-block 1 with a loop count of 0 repeats forever
			IIOMetadataNode netscape = new IIOMetadataNode("ApplicationExtension");
			netscape.setAttribute("applicationID", "NETSCAPE");
			netscape.setAttribute("authenticationCode", "2.0");
			netscape.setUserObject(new byte[] { 1, 0, 0 });

			IIOMetadataNode extensions = new IIOMetadataNode("ApplicationExtensions");
			extensions.appendChild(netscape);
			root.appendChild(extensions);
		}

		// Every frame shares this object, so each one carries the delay and, when looping, the
		// extension.
		metadata.mergeTree(GIF_METADATA, root);

		writer.setOutput(out);
		writer.prepareWriteSequence(null);
	}

	public void writeToSequence(RenderedImage image) throws IOException
	{
		writer.writeToSequence(new IIOImage(image, null, metadata), null);
	}

	public void close() throws IOException
	{
		try
		{
			// The finally block releases the writer and closes the stream even when ending the
			// sequence fails.
			writer.endWriteSequence();
		}
		finally
		{
			writer.dispose();
			out.close();
		}
	}
}
