package br.com.renvovan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ClientTest {

	/** The folder Client names, relative to the working directory on this machine. */
	private static final File ROOT = new File("D:");
	private static final File FOLDER = new File(ROOT, "Documents and Settings/User/My Documents/Faculdade/TCC/images");

	@Test
	public void savesTheLineImageAndEndsOnAColourImage() throws Exception {
		// a folder the test did not make is left alone
		assumeFalse(ROOT.exists());
		File line = new File(FOLDER, "Sis/14037line.png");
		try {
			line.getParentFile().mkdirs();
			BufferedImage colour = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
			colour.setRGB(5, 5, 0xFF0000);
			ImageIO.write(colour, "png", new File(FOLDER, "14037.png"));
			// the scissors refuse a colour image: reported, and nothing is saved
			Client.main(new String[0]);
			assertFalse(line.exists());

			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_BYTE_GRAY), "png", new File(FOLDER, "14037.png"));
			Client.main(new String[0]);
			assertTrue(line.isFile());
		} finally {
			delete(ROOT);
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}
}
