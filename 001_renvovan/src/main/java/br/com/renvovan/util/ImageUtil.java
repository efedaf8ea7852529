package br.com.renvovan.util;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;

/**
 * Neighborhood and conversion helpers; coordinates are (column, row).
 */
public class ImageUtil {
	/**
	 * Stores the coordinates of the 4-connected neighbors of (i, j) that lie
	 * inside the image into x and y.
	 * 
	 * @return number of neighbors found
	 */
	public static byte get4Neighbors(int i, int j, int width, int height, int[] x, int[] y) {
		// Order is left, right, above, below. x and y need room for 4; a corner yields 2, a 1x1
		// image 0.
		byte neighbor = 0;
		
		if (i > 0) {
			x[neighbor] = i - 1;
			y[neighbor] = j;
			neighbor++;
		}
		
		if (i < width - 1) {
			x[neighbor] = i + 1;
			y[neighbor] = j;
			neighbor++;
		}
		
		if (j > 0) {
			x[neighbor] = i;
			y[neighbor] = j - 1;
			neighbor++;
		}
		
		if (j < height - 1) {
			x[neighbor] = i;
			y[neighbor] = j + 1;
			neighbor++;
		}
		
		return neighbor;
	}
	
	/**
	 * Stores the coordinates of the 8-connected neighbors of (i, j) that lie
	 * inside the image into x and y.
	 * 
	 * @return number of neighbors found
	 */
	public static int get8Neighbors(int i, int j, int width, int height, int[] x, int[] y) {
		//TODO: Test this method
		int neighbor = 0;
		// Order is left column, right column, then directly above and below. x and y need room for
		// 8; a corner yields 3, a border pixel 5.
		if (i > 0) {
			x[neighbor] = i - 1;
			y[neighbor] = j;
			neighbor++;
			
			if (j > 0) {
				x[neighbor] = i - 1;
				y[neighbor] = j - 1;
				neighbor++;
			}
			
			if (j < height - 1) {
				x[neighbor] = i - 1;
				y[neighbor] = j + 1;
				neighbor++;
			}
		}
		if (i < width - 1) {
			x[neighbor] = i + 1;
			y[neighbor] = j;
			neighbor++;
			
			if (j > 0) {
				x[neighbor] = i + 1;
				y[neighbor] = j - 1;
				neighbor++;
			}
			
			if (j < height - 1) {
				x[neighbor] = i + 1;
				y[neighbor] = j + 1;
				neighbor++;
			}
		}
		if (j > 0) {
			x[neighbor] = i;
			y[neighbor] = j - 1;
			neighbor++;
		}
		if (j < height - 1) {
			x[neighbor] = i;
			y[neighbor] = j + 1;
			neighbor++;
		}
		
		return neighbor;
	}
	
	public static BufferedImage createGrayImage(double[][] newImage, int width, int height) {
		byte[] pixels = new byte[width * height];
		
		int k = 0;
		// Rows are the outer loop so pixels come out row-major, as setDataElements expects.
		for (int j = 0; j < height; j++) {						
			for (int i = 0; i < width; i++) {
				// Values are expected in [0, 1] and truncated: 0.5 becomes 127. The byte cast
				// keeps the low eight bits, so 1.0 stores 255.
				pixels[k++] = (byte)(newImage[i][j] * 255);
			}
		}
		
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		result.getRaster().setDataElements(0, 0, width, height, pixels);
		
		return result;
	}
	
	public static boolean isGrayScale(BufferedImage image) {
		// Gray types are accepted without scanning pixels; binary images, whose palette may hold
		// colours, are scanned below.
		if ((image.getType() == BufferedImage.TYPE_BYTE_GRAY) || (image.getType() == BufferedImage.TYPE_USHORT_GRAY)) {
			return true;
		}
		
		ColorModel cm = image.getColorModel();
		Raster raster = image.getRaster();
		int width = image.getWidth();
		int height = image.getHeight();
		
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				Object pixel = raster.getDataElements(i, j, null);
				int r = cm.getRed(pixel);
				int g = cm.getGreen(pixel);
				int b = cm.getBlue(pixel);
				
				// Components are read through the color model, so indexed images are checked by
				// palette color.
				if (!((r == g) && (r == b))) {
					return false;
				}
			}
		}
		// An image with no pixels counts as grayscale.
		return true;
	}
}
