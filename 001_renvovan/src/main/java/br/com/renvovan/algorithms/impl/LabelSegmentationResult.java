package br.com.renvovan.algorithms.impl;

import br.com.renvovan.algorithms.SegmentationResult;
import br.com.renvovan.util.SegmentationUtil;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A segmentation result where each area of the
 * segmentation is labelled.
 */
public class LabelSegmentationResult implements SegmentationResult{

	private BufferedImage image;
	private int[][] labels;
	private int width;
	private int height;
	
	private Set<Integer> labelSet;
	
	/**
	 * Create a label segmentation result
	 * 
	 * @param source Segmented source image
	 * @param labels Calculated labels
	 * @param width Image width
	 * @param height Image height
	 */
	public LabelSegmentationResult(BufferedImage source, int[][] labels, int width, int height) {
		this.image = source;
		this.labels = new int[width][height];
		this.width = width;
		this.height = height;
		
		// Copies into a fresh width-by-height array indexed [x][y], so later changes to the
		// caller's array do not reach this result.
		SegmentationUtil.copyIntArray(labels, this.labels, width, height);
	}
	
	/**
	 * The segmented result where each segmented area is a different
	 * image where black is the segmented area and white is everything else.
	 */
	public List<BufferedImage> getBWResults() {
		
		int[] white = {255,255,255};
		
		initialize();
		
		List<BufferedImage> results = new LinkedList<BufferedImage>();
		
		
		// One image per distinct label, in HashSet iteration order, which is unspecified.
		for(int label : labelSet) {
			
			// A new binary image starts all black, so only pixels outside the label need to be
			// written.
			BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
			
			WritableRaster raster = result.getRaster();
			
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					// Pixels outside the segmented area become white
					if (labels[i][j] != label) {
						raster.setPixel(i, j, white);
					}
				}
			}
			
			results.add(result);
			
		}
		
		return results;
	}
	
	
	/**
	 * The segmented result where each segmented area is a different image,
	 * where the image has transparent for non-segmented pixels and
	 * the source color value for the segmented pixels.
	 */
	public List<BufferedImage> getAlphaResults() {
		
		initialize();
		
		List<BufferedImage> results = new LinkedList<BufferedImage>();
		
		// The source is drawn once onto an ARGB image, so any source type gives its colours as ARGB pixels.
		BufferedImage argb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		argb.createGraphics().drawImage(image, 0, 0, null);
		
		for (int label : labelSet) {
			
			// A new ARGB image starts fully transparent, so pixels outside the label stay
			// see-through.
			BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			
			WritableRaster readRaster = argb.getRaster();
			WritableRaster writeRaster = result.getRaster();
			
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					if (labels[i][j] == label) {
						// Both images are ARGB, so the data elements are copied as they are.
						Object pixel = readRaster.getDataElements(i, j, null);
						writeRaster.setDataElements(i, j, pixel);
					}
				}
			}
			
			results.add(result);
			
		}
		
		return results;
	}

	/**
	 * Returns an image where each segmented area is separated by
	 * a red line of 1 pixel.
	 */
	public BufferedImage getLineSeparatorResult() {
		
		
		// RGBA samples are red 255, green and blue 0, and alpha 255.
		int[] outline = new int[4];
		outline[0] = 255; // Red
		outline[3] = 255; // Opaque
		
		initialize();
		
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		
		
		WritableRaster raster = result.getRaster();
		
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				
				// Check left and top
				if ((i > 0 && labels[i][j] != labels[i-1][j]) || (j > 0 && labels[i][j] != labels[i][j-1])) {
					raster.setPixel(i, j, outline);
				}
					
			}
		}
		
		return result;
	}
	
	/**
	 * Builds the set of distinct labels once and caches it. Labels never change after
	 * construction, so the cache stays valid.
	 */
	private void initialize() {
		
		if (labelSet != null) {
			return;
		}
		
		labelSet = new HashSet<Integer>();

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				labelSet.add(labels[i][j]);
			}
		}

	}
	
}
