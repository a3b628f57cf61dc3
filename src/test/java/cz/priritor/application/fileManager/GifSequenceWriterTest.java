package cz.priritor.application.fileManager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GifSequenceWriterTest {

	@Test
	void writesEveryImageWithItsDelayAndLoops(@TempDir Path dir) throws Exception {
		File gif = dir.resolve("animation.gif").toFile();
		GifSequenceWriter writer = new GifSequenceWriter(new FileImageOutputStream(gif),
				BufferedImage.TYPE_INT_ARGB_PRE, 40, true);
		for (Color color : new Color[] { Color.RED, Color.GREEN, Color.BLUE }) {
			BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB_PRE);
			Graphics graphics = image.getGraphics();
			graphics.setColor(color);
			graphics.fillRect(0, 0, 8, 8);
			writer.writeToSequence(image);
		}
		writer.close();

		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(gif));
		assertEquals(3, reader.getNumImages(true));
		for (int i = 0; i < 3; i++) {
			IIOMetadataNode image = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
			assertEquals("4", ((IIOMetadataNode) image.getElementsByTagName("GraphicControlExtension").item(0))
					.getAttribute("delayTime"));
		}
		IIOMetadataNode first = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0");
		IIOMetadataNode loop = (IIOMetadataNode) first.getElementsByTagName("ApplicationExtension").item(0);
		assertEquals("NETSCAPE", loop.getAttribute("applicationID"));
		assertArrayEquals(new byte[] { 1, 0, 0 }, (byte[]) loop.getUserObject());
	}
}
