package br.com.renvovan.algorithms.impl;

import br.com.renvovan.algorithms.SegmentationResult;
import br.com.renvovan.algorithms.sis.InteractiveScissorsSegmentation;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.LinkedList;
import java.util.List;

/**
 * Segmentation result that consists 
 * of all the paths calculated.
 */
public class PathSegmentationResult implements SegmentationResult {

	private BufferedImage image;
	private List<InteractiveScissorsSegmentation.Pixel> paths;
	private int width;
	private int height;
	
	/**
	 * Creates a path segmentation result
	 * @param image The source image
	 * @param paths The calculated paths
	 * @param width Image width
	 * @param height Image height
	 */
	public PathSegmentationResult(BufferedImage image, List<InteractiveScissorsSegmentation.Pixel> paths, int width, int height) {

		this.image = image;
		// Copies the list, so paths the algorithm adds later do not appear here; the Pixel objects
		// themselves are shared.
		this.paths = new LinkedList<InteractiveScissorsSegmentation.Pixel>(paths);
		this.width = width;
		this.height = height;
	}

	public List<BufferedImage> getAlphaResults() {
		return null;
	}

	public List<BufferedImage> getBWResults() {
		return null;
	}

	/**
	 * Draws every path pixel in opaque red over a fully transparent image; path coordinates must
	 * lie inside width and height.
	 */
	public BufferedImage getLineSeparatorResult() {
		
		int[] red = new int[4];
		red[0] = 255; // Red
		red[3] = 255; // Opaque
		
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		
		WritableRaster raster = result.getRaster();
		
		for(InteractiveScissorsSegmentation.Pixel p : paths) {
			raster.setPixel(p.x, p.y, red);
		}
		
		return result;
		
	}

}
