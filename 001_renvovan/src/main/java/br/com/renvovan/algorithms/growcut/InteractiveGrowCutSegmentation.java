/*
 * GrowCut segmentation run as a cellular automaton: each non-seed pixel is taken over by the first
 * neighbour whose strength, reduced by the colour distance between the two pixels, beats its own.
 * start() loops on the calling thread until a step changes nothing or stop() is called. pause,
 * unpause and stop only flip volatile flags, so another thread can use them. Each step reads
 * snapshots in labelsCopy and strengthsCopy and writes into the grids of information, so updates
 * made during a step do not affect other pixels in the same step. On the first pass, then every
 * tenth pass and at the end, listeners get a LabelSegmentationResult and labelsImage writes an
 * image file.
 */
package br.com.renvovan.algorithms.growcut;

import br.com.renvovan.algorithms.InteractiveSegmentationAlgorithm;
import br.com.renvovan.algorithms.SegmentationInformation;
import br.com.renvovan.algorithms.SegmentationListener;
import br.com.renvovan.algorithms.SegmentationResult;
import br.com.renvovan.algorithms.impl.LabelSegmentationResult;
import br.com.renvovan.util.ImageManager;
import br.com.renvovan.util.ImageUtil;
import br.com.renvovan.util.SegmentationUtil;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.LinkedHashSet;
import java.util.Set;

public class InteractiveGrowCutSegmentation implements InteractiveSegmentationAlgorithm {
	
	private BufferedImage source;
	/**
	 * Holds the pixel values as [x][y][channel]; grayscale images use only channel 0.
	 */
	private short[][][] image;
	private int width;
	private int height;
	private int[][] labelsCopy;
	private float[][] strengthsCopy;
	/**
	 * Holds the largest pixel magnitude in the image, used to scale colour distances into the
	 * range 0 to 1.
	 */
	private float maxC;
	private GrowCutInformation information;
	private boolean grayscale;
	private Set<SegmentationListener> listeners;
	
	private volatile boolean finished;
	private volatile boolean paused;
	
	public InteractiveGrowCutSegmentation(BufferedImage source, GrowCutInformation information) {
		this.source = source;
		this.information = information;
		initialize(source, information);
	}
	
	public InteractiveGrowCutSegmentation(BufferedImage source, BufferedImage sourceInformation) {
		this(source, GrowCutInformation.getInformationFromImage(sourceInformation));
	}
	
	/**
	 * Starts with no seeds, so the first step finds no neighbour stronger than 0 and start() ends
	 * after a single pass.
	 */
	public InteractiveGrowCutSegmentation(BufferedImage source){
		this(source, new GrowCutInformation(source.getWidth(), source.getHeight()));
	}

	@Override
	public void start() {
		if(source == null || information == null) {
			return;
		}
		
		// k counts only the passes that actually step, so results go out at k = 0, 10, 20 and so
		// on, and once more when the run finishes.
		int k = 0;
		finished = false;
		while(!finished) {
			if(!paused) {
				boolean stepAgain = step();
				if(!stepAgain) {
					finished = true;
				}
				
				if(finished || k % 10 == 0) {
					firePartialResult();
					labelsImage();
				}
				k++;
			} else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void stop() {
		finished = true;
	}
	
	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void unpause() {
		paused = false;
	}
	
	/**
	 * Becomes true once start() has stopped looping, or as soon as stop() is called.
	 */
	@Override
	public boolean hasResult() {
		return finished;
	}

	@Override
	public SegmentationResult getResult() {
		return new LabelSegmentationResult(source, information.labels, width, height);
	}
	
	@Override
	public SegmentationInformation getSegmentationInformation() {
		return information;
	}

	/**
	 * When no information is set yet, the argument must be a GrowCutInformation or the cast fails.
	 * Otherwise addInfo decides how the new seeds merge.
	 */
	@Override
	public void addSegmentationInformation(SegmentationInformation information_) {
		if(information == null) {
			information = (GrowCutInformation)information_;
		} else {
			information.addInfo(information_);
		}
	}

	@Override
	public void addListener(SegmentationListener listener) {
		// Listeners are held in a LinkedHashSet, so adding the same listener twice has no effect
		// and listeners are notified in the order they were added.
		listeners.add(listener);
		
	}
	
	private void firePartialResult() {
		SegmentationResult result = new LabelSegmentationResult(source, information.labels, width, height);
		for(SegmentationListener listener : listeners) {
			listener.partialResult(result);
		}
	}

	private void initialize(BufferedImage source, GrowCutInformation information) {
		
		// Only these two gray raster types switch the algorithm to single-channel stepping; every
		// other type is read as RGB.
		grayscale = source.getType() == BufferedImage.TYPE_BYTE_GRAY || source.getType() == BufferedImage.TYPE_USHORT_GRAY;
		width = source.getWidth();
		height = source.getHeight();
		image = new short[width][height][3];
		labelsCopy = new int[width][height];
		strengthsCopy = new float[width][height];
		maxC = Float.NEGATIVE_INFINITY;
		listeners = new LinkedHashSet<SegmentationListener>();
		ColorModel cm = source.getColorModel();
		Raster raster = source.getRaster();
        
		float norm;
        for (int i = 0; i < width; i++) {
        	for (int j = 0; j < height; j++) {
        		Object data = raster.getDataElements(i, j, null);
        		if(grayscale) {
        			image[i][j][0] = (short)cm.getRed(data);
        			norm =  Math.abs(image[i][j][0]);
        		} else {
        			image[i][j][0] = (short)cm.getRed(data);
        			image[i][j][1] = (short)cm.getGreen(data);
        			image[i][j][2] = (short)cm.getBlue(data);
        			// A pure white pixel (255, 255, 255) gives sqrt(195075) ≈ 441.67, the largest
        			// possible value for 8-bit RGB.
        			norm = norm(image[i][j][0], image[i][j][1], image[i][j][2]);
        		}
    			
        		if(norm > maxC) {
    				maxC = norm;
        		}
        	}
        }	
	}
	
	/**
	 * Returns the Euclidean length of the vector; it is used for pixel magnitudes and for
	 * per-channel differences.
	 */
	private float norm(int v1, int v2, int v3) {
		return (float)Math.sqrt(v1*v1+v2*v2+v3*v3);
	}
	
	private boolean step() {
		if(grayscale) {
			return stepGrayscale();
		} else {
			return stepColor();
		}
	}

	/**
	 * Returns whether any pixel changed in this pass; a false result tells start() that the
	 * automaton has settled.
	 */
	private boolean stepColor() {
		int[] neighborsX = new int[8];
		int[] neighborsY = new int[8];
		int neighbors;
		float strength;
		boolean changed = false;
		
		SegmentationUtil.copyIntArray(information.labels, labelsCopy, width, height);
		SegmentationUtil.copyFloatArray(information.strengths, strengthsCopy, width, height);
		
		for (int i = 0; i < width; i++) {
        	for (int j = 0; j < height; j++) {
        		// Seeds, and any pixel that has reached strength exactly 1.0, are never changed.
        		if(strengthsCopy[i][j] != 1.0f) {
        			neighbors = ImageUtil.get8Neighbors(i, j, width, height, neighborsX, neighborsY);
            		for(int k = 0; k < neighbors; k++) {
            			// Only neighbours stronger than this pixel can attack it, and the first
            			// neighbour whose attack succeeds wins, not the strongest one.
            			if(strengthsCopy[neighborsX[k]][neighborsY[k]] > strengthsCopy[i][j]) {
            				// Example: a seed neighbour at (130, 140, 100) against this pixel at
            				// (100, 100, 100) is a distance of 50; with maxC = 441.67 the attack
            				// strength is (1 − 0.113) × 1 ≈ 0.887. If the two colours are
            				// identical, the strength is 1.0, and the pixel then counts as a seed
            				// from then on.
            				strength = 
            						(1-(norm(image[i][j][0]-image[neighborsX[k]][neighborsY[k]][0],
            								 image[i][j][1]-image[neighborsX[k]][neighborsY[k]][1],
            								 image[i][j][2]-image[neighborsX[k]][neighborsY[k]][2])/maxC))
									*strengthsCopy[neighborsX[k]][neighborsY[k]];
            				if(strength > strengthsCopy[i][j]) {
            					information.strengths[i][j] = strength;
            					information.labels[i][j] = labelsCopy[neighborsX[k]][neighborsY[k]];
            					changed = true;
            					break;
            				}
            			}
            		}
        		}
        	}
        }
		
		return changed;
	}
	
	/**
	 * Field counter for output file numbers, separate from the local k variables in start() and
	 * the step loops.
	 */
	int k;
	// Writes the current labels, with strength as alpha, to a numbered image file
	private void labelsImage() {
		BufferedImage alphaImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		WritableRaster alphaWR = alphaImage.getRaster();
		WritableRaster alphaAR = alphaImage.getAlphaRaster();
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				// Writes the label as the whole ARGB pixel value; the next line then replaces the
				// alpha with the pixel's strength, for example 0.5 becomes 127.
				alphaWR.setDataElements(i, j, new int[] {information.labels[i][j]});
				alphaAR.setPixel(i, j, new int[] {(int)(information.strengths[i][j]*255)});
			}
		}
		// Files are numbered teste0, teste1 and so on, continuing across calls to start().
		ImageManager.saveImage(alphaImage, "D:\\Documents and Settings\\User\\My Documents\\Faculdade\\TCC\\images\\testes\\"+"teste"+(k++)+".png");
	}
	
	private boolean stepGrayscale() {
		int[] neighborsX = new int[8];
		int[] neighborsY = new int[8];
		int neighbors;
		float strength;
		boolean changed = false;
		
		SegmentationUtil.copyIntArray(information.labels, labelsCopy, width, height);
		SegmentationUtil.copyFloatArray(information.strengths, strengthsCopy, width, height);
		
		for (int i = 0; i < width; i++) {
        	for (int j = 0; j < height; j++) {
        		if(strengthsCopy[i][j] != 1.0f) {
        			neighbors = ImageUtil.get8Neighbors(i, j, width, height, neighborsX, neighborsY);
            		for(int k = 0; k < neighbors; k++) {
            			if(strengthsCopy[neighborsX[k]][neighborsY[k]] > strengthsCopy[i][j]) {
            				// Example: gray 120 next to a seed at 100 with maxC = 255 gives (1 −
            				// 20/255) × 1 ≈ 0.922.
            				strength = 
            						(1-Math.abs((image[i][j][0]-image[neighborsX[k]][neighborsY[k]][0]))/maxC)
									*strengthsCopy[neighborsX[k]][neighborsY[k]];
            				if(strength > strengthsCopy[i][j]) {
            					information.strengths[i][j] = strength;
            					information.labels[i][j] = labelsCopy[neighborsX[k]][neighborsY[k]];
            					changed = true;
            					break;
            				}
            			}
            		}
        		}
        	}
        }
		
		return changed;
	}
}
