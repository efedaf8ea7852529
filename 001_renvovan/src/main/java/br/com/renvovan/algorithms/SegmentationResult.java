/*
 * Segmentation output, offered as the lists from getBWResults and getAlphaResults plus one
 * line-separator image.
 */
package br.com.renvovan.algorithms;

import java.awt.image.BufferedImage;
import java.util.List;

public interface SegmentationResult {

	List<BufferedImage> getBWResults();
	
	List<BufferedImage> getAlphaResults();
	
	BufferedImage getLineSeparatorResult();
}
