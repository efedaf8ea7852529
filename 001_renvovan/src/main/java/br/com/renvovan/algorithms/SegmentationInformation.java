/*
 * Segmentation hints that can be merged with further hints through addInfo.
 */
package br.com.renvovan.algorithms;

public interface SegmentationInformation {
	
	void addInfo(SegmentationInformation information);
	
}
