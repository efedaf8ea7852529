/*
 * Holds the seed points for scissors segmentation; addInfo merges a later batch by appending, so
 * seeds keep their call order.
 */
package br.com.renvovan.algorithms.sis;

import br.com.renvovan.algorithms.SegmentationInformation;

import java.awt.Point;
import java.util.List;

/**
 * Segmentation information required by the 
 * Interactive Scissors segmentation
 */
public class InteractiveScissorsInformation implements SegmentationInformation {
	
	protected List<Point> seeds;
	protected int width;
	protected int height;
	
	
	public InteractiveScissorsInformation() {
		
	}
	
	public InteractiveScissorsInformation(List<Point> seeds) {
		// The caller's list is kept, not copied, so seeds appended later also appear in it.
		this.seeds = seeds;
	}
	

	public void addInfo(SegmentationInformation newInfo) {
		if (newInfo instanceof InteractiveScissorsInformation == false) {
			// Other information types are rejected, not ignored.
			throw new IllegalArgumentException("Must be ScissorsInformation");
		} else {
			
			InteractiveScissorsInformation info = (InteractiveScissorsInformation)newInfo;
			this.seeds.addAll(info.seeds);
		}
	}

}
