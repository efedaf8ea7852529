/*
 * Tests ImageManager in a JUnit temporary folder. A PNG saved and loaded through a path written
 * with backslashes must keep its size and alpha, and an alpha image saved as JPG must read back
 * opaque. A path inside a missing folder must load as null, and saving there must create nothing
 * and not throw.
 */
package br.com.renvovan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void pngRoundTripThroughBackslashPaths() throws Exception {
		BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(1, 2, 0x80FF0000);
		File sub = folder.newFolder("sub");
		// The path is built with backslashes, which ImageManager turns into this machine's
		// separator.
		String path = sub.getParent() + "\\sub\\" + "labels.png";

		ImageManager.saveImage(image, path);
		assertTrue(new File(sub, "labels.png").isFile());
		BufferedImage read = ImageManager.loadImage(path);
		assertEquals(4, read.getWidth());
		// The half-transparent red pixel reads back unchanged, and an unset pixel stays fully
		// transparent.
		assertEquals(0x80FF0000, read.getRGB(1, 2));
		assertEquals(0, read.getRGB(0, 0));
	}

	@Test
	public void alphaImageSavesAsJpg() throws Exception {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(2, 2, 0xFFFFFFFF);
		File file = new File(folder.getRoot(), "outline.jpg");

		ImageManager.saveImage(image, file.getPath());
		BufferedImage read = ImageManager.loadImage(file.getPath());
		assertEquals(8, read.getHeight());
		assertFalse(read.getColorModel().hasAlpha());
	}

	@Test
	public void missingFilesLoadAsNullAndMissingFoldersDoNotStopTheCaller() {
		String missing = folder.getRoot() + "\\none\\image.png";
		assertNull(ImageManager.loadImage(missing));
		ImageManager.saveImage(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), missing);
		// saveImage does not create missing parent folders; the failed write is only reported.
		assertFalse(new File(folder.getRoot(), "none").exists());
	}
}
