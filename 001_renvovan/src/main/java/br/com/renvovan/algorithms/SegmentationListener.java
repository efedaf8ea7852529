/*
 * Callbacks an algorithm uses to report its start, its stop and intermediate results.
 */
package br.com.renvovan.algorithms;

public interface SegmentationListener {
	
	void partialResult(SegmentationResult result);
	
	void segmentationStarted();
	
	void segmentationStopped();
	
}
