package br.com.renvovan.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Reads and writes image files. Callers join folders and names with "\\", so a backslash acts
 * as the separator of this machine.
 */
public class ImageManager {

	/**
	 * Returns null when the file cannot be read as an image.
	 */
	public static BufferedImage loadImage(String path) {
		try {
			return ImageIO.read(toFile(path));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The format comes from the extension (png or jpg). A failed write is reported and does not
	 * stop the caller.
	 */
	public static void saveImage(BufferedImage image, String path) {
		File file = toFile(path);
		String name = file.getName();
		String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase();

		// The JPEG writer takes no alpha: the image is drawn onto an opaque one first
		if (image.getColorModel().hasAlpha() && !"png".equals(format)) {
			BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(),
					BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d = rgb.createGraphics();
			g2d.drawImage(image, 0, 0, null);
			g2d.dispose();
			image = rgb;
		}

		try {
			if (!ImageIO.write(image, format, file)) {
				throw new IOException("No writer for " + format + ": " + file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static File toFile(String path) {
		return new File(path.replace('\\', File.separatorChar));
	}
}
