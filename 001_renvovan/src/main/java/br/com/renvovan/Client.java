/*
 * Command-line driver that loads a PNG from a fixed image folder, runs one processing routine on
 * it and saves the outputs beside it. main runs only the scissors segmentation, on one image name.
 * filter writes five filtered variants of the image. segmentGC first builds GrowCut seeds from a
 * companion label image, then segments. Both segmentation routines call start() on the calling
 * thread and then save the line-separator image from getResult() into a per-algorithm subfolder.
 */
package br.com.renvovan;

import br.com.renvovan.algorithms.InteractiveSegmentationAlgorithm;
import br.com.renvovan.algorithms.growcut.GrowCutInformation;
import br.com.renvovan.algorithms.growcut.InteractiveGrowCutSegmentation;
import br.com.renvovan.algorithms.sis.InteractiveScissorsSegmentation;
import br.com.renvovan.algorithms.sis.NotGrayscaleException;
import br.com.renvovan.util.ImageFilters;
import br.com.renvovan.util.ImageManager;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.util.HashMap;
import java.util.Map;

public class Client {
	
	public static void main( String[] args ){
		segmentSIS("14037");
    }
	
	/**
	 * Each output is named after the input plus a suffix, so "14037" produces 14037Gradient.png,
	 * 14037GradientX.png and so on in the same folder.
	 */
	private static void filter(String name) {
		String folder = "D:\\Documents and Settings\\User\\My Documents\\Faculdade\\TCC\\images\\";
		BufferedImage image = ImageManager.loadImage(folder + name+".png");
		
		BufferedImage gradientimage = ImageFilters.filterGradient(image);
		ImageManager.saveImage(gradientimage, folder + name + "Gradient.png");
		
		BufferedImage gradientXimage = ImageFilters.filterGradientX(image);
		ImageManager.saveImage(gradientXimage, folder + name + "GradientX.png");
		
		BufferedImage gradientYimage = ImageFilters.filterGradientY(image);
		ImageManager.saveImage(gradientYimage, folder + name + "GradientY.png");
		
		BufferedImage laplacianimage = ImageFilters.filterLaplacian(image);
		ImageManager.saveImage(laplacianimage, folder + name + "Laplacian.png");
		
		BufferedImage laplacianZeroimage = ImageFilters.filterLaplacianZeroCrossing(image);
		ImageManager.saveImage(laplacianZeroimage, folder + name + "LaplacianZC.png");
		
	}
	
	/**
	 * Expects a companion file named <name>labels.png with the same size as the image, because the
	 * seed grids take their size from that file while the segmentation loops over the size of the
	 * source image.
	 */
	private static void segmentGC(String name) {
		String folder = "D:\\Documents and Settings\\User\\My Documents\\Faculdade\\TCC\\images\\";
		String resultsFolder = folder+"GrowCut\\";
		BufferedImage image = ImageManager.loadImage(folder + name+".png");
		BufferedImage labelsImage = ImageManager.loadImage(folder + name+"labels.png");
		GrowCutInformation information = getInformationFromImage(labelsImage);
		InteractiveSegmentationAlgorithm algorithm = new InteractiveGrowCutSegmentation(image, information);
		algorithm.start();
		
		// start() has already run its whole loop on this thread, so this loop only sleeps in 100
		// ms steps until hasResult() reports true.
		while(!algorithm.hasResult()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		ImageManager.saveImage(algorithm.getResult().getLineSeparatorResult(), resultsFolder + name + "line.png");
	}
	
	private static void segmentSIS(String name) {
		String folder = "D:\\Documents and Settings\\User\\My Documents\\Faculdade\\TCC\\images\\";
		String resultsFolder = folder+"Sis\\";
		BufferedImage image = ImageManager.loadImage(folder + name+".png");
		InteractiveSegmentationAlgorithm algorithm = null;
		// The constructor can signal NotGrayscaleException; in that case the trace is printed and
		// nothing is segmented or saved.
		try {
			algorithm = new InteractiveScissorsSegmentation(image);
		} catch (NotGrayscaleException e1) {
			e1.printStackTrace();
			return;
		}
		
		// Measures the wall-clock time of start() and prints it in seconds, for example 2350 ms
		// prints 2.35.
		long start = System.currentTimeMillis();
		algorithm.start();
		long end = System.currentTimeMillis();
		System.out.println( (end - start)/1000.0);
		ImageManager.saveImage(algorithm.getResult().getLineSeparatorResult(), resultsFolder + name + "line.png");
	}
	
	/**
	 * Scans the image column by column and gives labels 1, 2, 3 and so on in the order each colour
	 * is first seen. For example, the pixels white, red, blue, red get labels 0, 1, 2, 1. White
	 * pixels keep label 0 and strength 0, which means unlabeled.
	 */
	private static GrowCutInformation getInformationFromImage(BufferedImage source) {
		int nextLabel = 1;
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		ColorModel cm = source.getColorModel();
		Raster raster = source.getRaster();
		int width = source.getWidth();
		int height = source.getHeight();
		int[][] labels = new int[width][height];
		float[][] strengths = new float[width][height];
		
		// Every non-white color becomes its own label
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				Object data = raster.getDataElements(i, j, null);
				int rgb = cm.getRGB(data);
				// getRGB returns the pixel in default ARGB form, so 0xFFFFFFFF is opaque white.
				if(rgb != 0xFFFFFFFF){
					Integer label = map.get(rgb);
					if(label == null) {
						// A colour seen for the first time takes the current nextLabel, which is
						// then incremented; later pixels of the same colour reuse the stored
						// label.
						label = nextLabel;
						map.put(rgb, nextLabel++);
					}
					labels[i][j] = label;
					strengths[i][j] = 1.0f;
				}
			}
		}
		
		return new GrowCutInformation(labels, strengths, width, height);
	}
}
