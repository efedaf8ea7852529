/*
 * Contract for a segmentation run through start(), which can be paused, resumed or stopped, can
 * take more seed information, and reports to listeners.
 */
package br.com.renvovan.algorithms;

public interface InteractiveSegmentationAlgorithm {
	
	void start();
	
	void pause();
	
	void unpause();
	
	void stop();
	
	boolean hasResult();
	
	SegmentationResult getResult();
	
	SegmentationInformation getSegmentationInformation();
	
	void addSegmentationInformation(SegmentationInformation segmentationInformation);
	
	void addListener(SegmentationListener listener);
}
