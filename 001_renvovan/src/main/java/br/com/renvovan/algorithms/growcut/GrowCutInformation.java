/*
 * Seed state for GrowCut, held as per-pixel label and strength grids indexed [x][y]. Strength 1.0
 * marks a fixed seed, and label 0 with strength 0 marks a pixel nobody has claimed. addInfo merges
 * a newer edit of the seeds into these grids. It uses lastStrenghts, the strengths of the
 * previously merged edit, to find which pixels the caller changed.
 */
package br.com.renvovan.algorithms.growcut;

import br.com.renvovan.algorithms.SegmentationInformation;
import br.com.renvovan.util.SegmentationUtil;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;

public class GrowCutInformation implements SegmentationInformation {

	/**
	 * These fields are protected, so InteractiveGrowCutSegmentation in the same package reads and
	 * rewrites them directly while it steps.
	 */
	protected int[][] labels;
	protected float[][] strengths;
	private float[][] lastStrenghts;
	protected int width;
	protected int height;
	
	public GrowCutInformation(int[][] labels, float[][] strengths, int width, int height) {
		this.labels = labels;
		this.strengths = strengths;
		this.width = width;
		this.height = height;
		this.lastStrenghts = new float[width][height];
	}
	
	public GrowCutInformation(int width, int height) {
		this(new int[width][height], new float[width][height], width, height);
	}
	
	/**
	 * The incoming info must be at least width by height, since the loops use this object's size.
	 * On the first call lastStrenghts is all zero, so every pixel with a nonzero incoming strength
	 * counts as changed.
	 */
	public void addInfo(SegmentationInformation newInfo) {
		if(!(newInfo instanceof GrowCutInformation)) {
			throw new IllegalArgumentException("Must be GrowCutInformation");
		}
		
		GrowCutInformation info = (GrowCutInformation)newInfo;
		for (int i = 0; i < width; i++) {
			for(int j = 0; j < height; j++) {
				if(info.strengths[i][j] != lastStrenghts[i][j]) {
					strengths[i][j] = info.strengths[i][j];
					labels[i][j] = info.labels[i][j];
					// A seed was removed: take over the new information as a whole
					if(lastStrenghts[i][j] == 1.0f && info.strengths[i][j] == 0.0f) {
						// From here on this object and info share the same label and strength
						// arrays.
						this.labels = info.labels;
						this.strengths = info.strengths;
						// Leaves both loops: j = height ends the inner loop, and the outer i++
						// then makes i = width + 1.
						i = width;
						j = height;
					}
				} else if(lastStrenghts[i][j] == 1.0f && labels[i][j] != info.labels[i][j]) {
					strengths[i][j] = info.strengths[i][j];
					labels[i][j] = info.labels[i][j];
				}
			}
		}
		
		SegmentationUtil.copyFloatArray(info.strengths, lastStrenghts, width, height);
	}
	
	/**
	 * Each label is the raw ARGB value of the pixel. Pixels whose getRGB value is 0 (fully
	 * transparent black) stay unseeded.
	 */
	public static GrowCutInformation getInformationFromImage(BufferedImage source) {
		ColorModel cm = source.getColorModel();
		Raster raster = source.getRaster();
		int width = source.getWidth();
		int height = source.getHeight();
		int[][] labels = new int[width][height];
		float[][] strengths = new float[width][height];
		
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				Object data = raster.getDataElements(i, j, null);
				int rgb = cm.getRGB(data);
				if(rgb != 0){
					labels[i][j] = rgb;
					strengths[i][j] = 1.0f;
				}
			}
		}
		
		return new GrowCutInformation(labels, strengths, width, height);
	}
}
