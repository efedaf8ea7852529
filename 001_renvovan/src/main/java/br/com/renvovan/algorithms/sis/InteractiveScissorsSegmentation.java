package br.com.renvovan.algorithms.sis;

import br.com.renvovan.algorithms.InteractiveSegmentationAlgorithm;
import br.com.renvovan.algorithms.SegmentationInformation;
import br.com.renvovan.algorithms.SegmentationListener;
import br.com.renvovan.algorithms.SegmentationResult;
import br.com.renvovan.algorithms.impl.PathSegmentationResult;
import br.com.renvovan.util.ImageFilters;
import br.com.renvovan.util.ImageManager;
import br.com.renvovan.util.ImageUtil;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * <p>Interactive segmentation based on the Intelligent Scissors technique:
 * minimum cost paths are computed between consecutive seeds.</p>
 */
public class InteractiveScissorsSegmentation implements InteractiveSegmentationAlgorithm{

	/** Segmentation source */
	private BufferedImage source;
	/** Grayscale image */
	private short[][] image;
	/** Zero crossings */
	private int[][] zeroCrossing;
	/** Local costs */
	private double[][] separability;
	/** Directions of local costs */
	private double[][] maskDirection;
	/** Paths calculated */
	private List<Pixel> paths;
	/** Predecessor of each pixel on its minimum path */
	private Pixel[][] minimumPath;
	/** Image width */
	private int width;
	/** Image height */
	private int height;
	/** Segmentation Information */
	private InteractiveScissorsInformation information;
	/** Static part of the local cost of each pixel */
	private double[][] staticCost;
	/** Set containing the listeners */
	private Set<SegmentationListener> listeners;
	
	/** Whether the segmentation is finished or not */
	private volatile boolean finished;
	/** Whether the segmentation is paused or not */
	private volatile boolean paused;
	/** Last seed calculated */
	private Point lastSeed;
	
	
	/**
	 * Pixel representation required
	 * for path calculation.
	 */
	public class Pixel implements Comparable<Pixel>{
		
		/** Pixel's x coordinate */
		public int x;
		/** Pixel's y coordinate */
		public int y;
		
		/** Accumulated cost */
		protected double cost;
		/** Whether it is expanded or not */
		protected boolean expanded;
		/** Whether it is active or not */
		protected boolean active;
		/** Index in the priority queue */
		protected int index;
		
		public Pixel(int x, int y) {

			this.x = x;
			this.y = y;
		}
		
		/**
		 * Compares this Pixel with another
		 * one by its accumulated cost.
		 * 
		 * @param p Pixel to be compared
		 */
		public int compareTo(Pixel p){
			// Orders by accumulated cost only, so distinct pixels of equal cost compare as 0.
			if(this.cost==p.cost) {
				return 0;
			}
			else if(this.cost>p.cost){
				return 1;
			}

			return -1;
		}
		
		/**
		 * Equality is by identity, and hashCode is inherited, so the two stay consistent.
		 */
		public boolean equals(Object obj) {
			if(this==obj) {
				return true;
			}
			return false;
		}
		
	}
	
	// Directions used during separability calculations
	private final double direction0 = 0; 			/* 0 degrees */
	private final double direction45 = Math.PI/4; 	/* 45 degrees */
	private final double direction90 = Math.PI/2; 	/* 90 degrees */
	private final double direction135 = 3*Math.PI/4;/* 135 degrees */
	
	// Weights
	private final double wz = 0.43;			/* Zero crossing weight */
	private final double ws = 0.43;			/* Local cost weight */
	/**
	 * The three weights sum to 1.0.
	 */
	private final double wsd = 0.14;			/* Costs direction weight */
	
	
	/**
	 * Creates the segmentation algorithm
	 * using the given source image.
	 * 
	 * <p>The source image must be in grayscale!</p>
	 * 
	 * @param source BufferedImage to be segmented
	 * @throws NotGrayscaleException If source image is not grayscale
	 */
	public InteractiveScissorsSegmentation(BufferedImage source) throws NotGrayscaleException {
		
		if (ImageUtil.isGrayScale(source) == false) {
			throw new NotGrayscaleException();
		}
		
		this.source = source;
		this.width = source.getWidth();
		this.height = source.getHeight();

		this.image = new short[width][height];		
		this.zeroCrossing = new int[width][height];
		this.separability = new double[width][height];
		this.maskDirection = new double[width][height];
		this.staticCost = new double[width][height];
		this.minimumPath = new Pixel[width][height];
		
		this.paths = new ArrayList<Pixel>(50);
		this.listeners = new LinkedHashSet<SegmentationListener>();
		
		// information is still null here; initialize reads only the source image.
		initialize(source, information);	
	}
	
	public SegmentationInformation getSegmentationInformation() {
		return information;
	}

	public void pause() {
		this.paused = true;
	}

	/*
	 * Whether the segmentation is finished or not
	 */
	public boolean hasResult() {
		return finished;
	}
	
	public void addSegmentationInformation(SegmentationInformation information) {
		// Replaces any earlier information rather than merging with it; any other type fails with
		// ClassCastException.
		this.information = (InteractiveScissorsInformation)information;
	}
	
	public void addListener(SegmentationListener listener) {
		listeners.add(listener);
	}
	

	public void unpause() {
		this.paused = false;
	}
	
	public void start() {
		
		// Without a source or seed information there is nothing to segment, and finished is left
		// unchanged.
		if (source == null || information == null) {
			return;
		}
		
		ListIterator<Point> iSeeds; // Iterator to run through the seeds
		
		if (lastSeed != null) {
			// Resumes after the last processed seed: indexOf finds the first equal Point and
			// next() steps over it. The last seed must still be in the list, or listIterator(-1)
			// throws.
			iSeeds = information.seeds.listIterator(information.seeds.indexOf(lastSeed));
			iSeeds.next();
		} else {
			iSeeds = information.seeds.listIterator();
		}
		
		// With no seeds left, finished is set at once and the loop never runs.
		finished = !iSeeds.hasNext();
		
		while (!finished) {
			
			if (!paused) {
				Point seed = iSeeds.next();
				Pixel p;
				
				// After the first seed, calculate the path
				// from the previous seed
				if (lastSeed != null) {
					
					// Find out the paths
					p = minimumPath[seed.x][seed.y];
					
					// Walks predecessors from the new seed back to the previous one and adds only
					// the pixels strictly between them, new-seed side first. Adjacent seeds add
					// nothing.
					while (p.x != lastSeed.x || p.y != lastSeed.y) {
						paths.add(p);
						p = minimumPath[p.x][p.y];
					}
					
					firePartialResult();
					
				}
				
				// Must run after the trace above, because it rebuilds minimumPath as the tree
				// rooted at this seed. The next seed's trace walks back through that tree.
				getPath(seed.x, seed.y);
				lastSeed = seed;
				
				if (!iSeeds.hasNext()) {
					finished = true;
				}

			} else {
				// While paused, the loop polls every 10 ms instead of consuming seeds; stop()
				// still ends it.
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	}
	
	public void stop() {
		// The start loop exits after its current iteration. hasResult then reports true even if
		// seeds remain.
		this.finished = true;
	}
	
	public SegmentationResult getResult() {
		// Each call takes a snapshot of the paths found so far.
		return new PathSegmentationResult(source, paths, width, height);
	}
	
	/*
	 * Fires a partial result, i.e., the 
	 * computed paths so far are processed.
	 */
	private void firePartialResult() {
			
		PathSegmentationResult result = new PathSegmentationResult(source, paths, width, height);
		
		for (SegmentationListener listener : listeners) {
			listener.partialResult(result);
		}
		
	}
	
	
	/**
	 * Describes a minimum priority queue of pixels.
	 * The queue is ordered by the cost of the pixels, although
	 * the pixels aren't sorted.
	 * 
	 * A pixel with the minimum cost value is the head of the queue and is the
	 * first to be retrieved.
	 */
	public class PixelPriorityQueue{
		
		private static final int DEFAULT_INITIAL_CAPACITY = 11;
		private transient Pixel[] queue;
		private int size = 0;
		
		public PixelPriorityQueue() {
			this(DEFAULT_INITIAL_CAPACITY);
		}
	
		public PixelPriorityQueue(int initialCapacity) {
			if (initialCapacity < 1) {
					throw new IllegalArgumentException();
			}
			// A 1-based binary min-heap: slot 0 stays empty, so the array is one longer than the
			// capacity. The children of slot k are 2k and 2k+1.
			this.queue = new Pixel[initialCapacity + 1];
		}
	
		private void grow(int index) {
			
		    int newlen = queue.length;
		    if (index < newlen) {
		    	return;
		    } else if (index == Integer.MAX_VALUE) {
		    	throw new OutOfMemoryError();
		    }
		    
		    while (newlen <= index) {
		        // Capacity grows fourfold until it exceeds index, capped at Integer.MAX_VALUE.
		        // Example: 1001 slots become 4004.
		        if (newlen >= Integer.MAX_VALUE / 2)
		            newlen = Integer.MAX_VALUE;
		        else
		            newlen <<= 2;
		    }
		    Pixel[] newQueue = new Pixel[newlen];
		    System.arraycopy(this.queue, 0, newQueue, 0, this.queue.length);
		
		    this.queue = newQueue;
		}
		
		/**
		 * Checks if the Pixel needs to be sorted.
		 * This method must be invoked every time a Pixel
		 * has its cost changed.
		 * 
		 * @param o Pixel that had the cost changed
		 */
		public void update(Pixel o) {
			if(o==null) {
				return;
			}
			
			int i = o.index;
			
			if(i==-1) {
				return;
			}
			
			fixDown(i);
			// After a cost change the pixel is sifted down. If a pixel of equal cost sits at i
			// afterwards, it is also sifted up, which is the direction a lowered cost needs.
			if(queue[i].compareTo(o)==0) {
				fixUp(i);
			}
			
		}
		
		public boolean offer(Pixel o) {
			if (o == null) {
				throw new NullPointerException();
			}

			// size is raised first, so the new element goes into slot size; grow keeps that slot
			// in range.
			size++;
		    if (size >= queue.length) {
		    	grow(size);
		    }
		       
		    queue[size] = o;
		    fixUp(size);
		    
		    return true;
		}
	
		public boolean remove(Pixel o) {
			if (o == null) {
			    return false;
			}
		
			if (o.index != -1) {
			    int i = o.index;
			    removeAt(i);
			    return true;
			}
		
			return false;
		}
	
		public Pixel poll() {
			if (size == 0) {
		        return null;
			}
			
			// The last element replaces the root and is sifted down, which also records its new
			// slot, and the removed pixel's index becomes -1.
			Pixel result = queue[1];
		    queue[1] = queue[size];
		    queue[size--] = null;  // Drop extra ref to let GC reclaim
		    if (size > 0) {
		        fixDown(1);
		    }
		
		    result.index = -1;
		
		    return result;
		}
	
		private Pixel removeAt(int i) {
			// Returns the moved pixel only when it had to sift upward, and null otherwise; remove
			// uses only the boolean.
			assert i > 0 && i <= size;
		
			Pixel moved = queue[size];
		    
			queue[i].index = -1;
		    queue[i] = moved;
		    queue[size--] = null;
		
		    if (i <= size) {
		    	fixDown(i);
		        if (queue[i] == moved) {
		            fixUp(i);
		        	if (queue[i] != moved) {
		        		return moved;
		        	}
		        }
		    }
		    
			return null;
		}
	
		private void fixUp(int k) {
			// The index is set first, so a pixel that does not move still records its slot.
			queue[k].index = k;
			
			while(k>1) {
				int j = k>>1;
				
		        if (queue[j].compareTo(queue[k])<=0) {
		            break;
		        }

				queue[k].index = j;
		        queue[j].index = k;
		        
		        Pixel tmp = queue[j];
		        queue[j] = queue[k];
		        queue[k] = tmp;
				k = j;
			}
			
		}
		
		private int fixDown(int k) {
			queue[k].index = k;
			
			int j;
			// j > 0 stops the loop if k << 1 overflows. The smaller child is the one chosen for
			// the swap.
			while((j = k << 1)<=size && j>0) {
		        if (j < size && queue[j].compareTo(queue[j + 1])>0) {
		            j++;
		        }

		        if (queue[k].compareTo(queue[j])<=0) {
		            break;
		        }
		        
		        queue[k].index = j;
		        queue[j].index = k;
		
		        Pixel tmp = queue[j];
		        queue[j] = queue[k];
		        queue[k] = tmp;
		
		        k = j;
			}
			
	        return k;
		}
		
		public boolean isEmpty() {
			if(size==0) {
				return true;
			}
			return false;
		}
		
	}

	
	private void initialize(BufferedImage source, InteractiveScissorsInformation information) {

		Raster raster = source.getRaster();
		ColorModel colorModel = source.getColorModel();
		
		Object dataElement;
		
		// Initializing the image values
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				dataElement = raster.getDataElements(i, j, null);
				// For a grayscale source, the red component serves as the gray level.
				this.image[i][j] = (short)colorModel.getRed(dataElement);
			}
		}
		
		// We need the zero crossing calculated
		// before calculating the separability
		generateZeroCrossing();
		
		generateSeparabilities();

	}
	
	private void generateZeroCrossing() {
		
		BufferedImage result = ImageFilters.filterLaplacianZeroCrossing2(source);
		
		byte[] data = new byte[1];
		
		Raster raster = result.getRaster();
		
		// Setting the zero crossing values
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				raster.getDataElements(i, j, data);
				// Stores the first data byte of the filter result, sign-extended as Java bytes
				// are.
				this.zeroCrossing[i][j] = data[0];
			}
		}
		
	}
	

	
	private void generateSeparabilities() {
		
		// These could change, for example, if
		// the type of mask used is another one
		int mW = 5; // Mask width
		int mH = 3; // Mask height
		// The outer 3 pixels on each side get a fixed separability of 0.10 and keep direction 0,
		// since the masks reach two pixels out. Width and height must be at least 3, or the
		// mirrored index goes negative.
		int border = 3; // Width of the border with fixed separability
		
		// Each side gets 6 samples for a 5x3 mask: (5-1)*3/2 = 6.
		int n1 = (mW-1)*mH/2;
		int n2 = (mW-1)*mH/2;
		
		int [] region1 = new int[n1];
		int [] region2 = new int[n2];
		
		
		// Left and right borders
		for(int i=0; i<border; i++)
		{
			for(int j=0; j<height; j++)
			{
				separability[i][j] = 0.10;
				staticCost[i][j] = wz*(1-zeroCrossing[i][j]) + ws*separability[i][j];
				
				separability[width-i-1][j] = 0.10;
				staticCost[width-i-1][j] = wz*(1-zeroCrossing[width-i-1][j]) + ws*separability[width-i-1][j];

			}
		}
		
		// Top and bottom borders
		for(int j=0; j<border; j++)
		{
			for(int i=0; i<width; i++)
			{
				separability[i][j] = 0.10;
				staticCost[i][j] = wz*(1-zeroCrossing[i][j]) + ws*separability[i][j];
				
				separability[i][height-j-1] = 0.10;
				staticCost[i][height-j-1] = wz*(1-zeroCrossing[i][height-j-1]) + ws*separability[i][height-j-1];
			}
		}
		
		// Interior pixels try all four masks, and the strongest separability and its direction
		// win. Because the test is a strict >, ties keep the earlier mask, in the order 0, 90, 45,
		// 135.
		for(int i=border; i<width-border; i++)
		{
			for(int j=border; j<height-border; j++)
			{

				getRegionMask1(i, j, mW, mH, region1, region2);
				separability[i][j] = calculateSeparability(n1, n2, region1, region2);
				maskDirection[i][j] = direction0;
				
				getRegionMask3(i, j, mW, mH, region1, region2);
				double maskSeparability = calculateSeparability(n1, n2, region1, region2);
				if(maskSeparability>separability[i][j])
				{
					separability[i][j] = maskSeparability;
					maskDirection[i][j] = direction90;
				}
				
				
				getRegionMask2(i, j, mW, mH, region1, region2);
				maskSeparability = calculateSeparability(n1, n2, region1, region2);
				if(maskSeparability>separability[i][j])
				{
					separability[i][j] = maskSeparability;
					maskDirection[i][j] = direction45;
				}
				
				getRegionMask4(i, j, mW, mH, region1, region2);
				maskSeparability = calculateSeparability(n1, n2, region1, region2);
				if(maskSeparability>separability[i][j])
				{
					separability[i][j] = maskSeparability;
					maskDirection[i][j] = direction135;
				}
				
				// Inverted so that strong edges become low cost.
				separability[i][j] = 1-separability[i][j];
				
				// The static cost part. Example: a zero crossing of 1 and a separability of 1
				// (inverted to 0) give 0. A zero crossing of 0 with the border value 0.10 gives
				// 0.43 + 0.043 = 0.473.
				staticCost[i][j] = wz*(1-zeroCrossing[i][j]) + ws*separability[i][j];
			}
		}
		
		// Saves the separability map for inspection
		ImageManager.saveImage(ImageUtil.createGrayImage(separability, width, height), "D:\\Documents and Settings\\User\\My Documents\\Faculdade\\TCC\\images\\separabilityimage.png");
		
	}
	
	private double calculateSeparability(int n1, int n2, int[] region1, int[] region2) {
		
		int pCount = 0;
		
		// Number of pixels
		int n = n1+n2;
		
		double[] p = new double[n];
		
		double p1 = 0;
		
		for(int k=0; k<n1; k++)
		{
			// Gray levels are scaled to 0..1.
			p[pCount++] = region1[k]/255.0;
			p1+=region1[k]/255.0;
		}
		
		double p2 = 0;
		
		for(int k=0; k<n2; k++)
		{
			p[pCount++] = region2[k]/255.0;
			p2+=region2[k]/255.0;
		}
		
		double pm = (p1+p2)/(n1+n2);
		
		p1 = p1/n1;
		p2 = p2/n2;
		
		// b is the between-region variance and t, below, is the total variance, so b/t lies in
		// 0..1. Example: one side all 0 and the other all 255 give p1=0, p2=1, pm=0.5, b=3 and
		// t=3, so the ratio is 1.
		double b = (p1-pm)*(p1-pm)*n1 + (p2-pm)*(p2-pm)*n2;
		
		double t = 0;
		
		for(int k=0; k<pCount; k++)
		{
			t+=(p[k]-pm)*(p[k]-pm);
		}
		
		// Nearly uniform regions are treated
		// as having no separability
		if(t/Math.sqrt(n)<=0.005)
			return 0;

		if(t==0)
			return 0;
		else
			return b/t;
	}
	
	// Note: Depending on the type of mask used, this could change
	private void getRegionMask1(int i, int j, int mW, int mH, int[] region1, int[] region2)
	{
		/* Half of the mask width */
		int sizeW = (mW-1)/2;
		
		/* Half of the mask height */
		int sizeH = (mH-1)/2;
		
		int count1 = 0;
		int count2 = 0;
		
		for(int k=i-sizeH; k<=i+sizeH; k++)
		{
			for(int l=j-sizeW; l<j; l++)
			{
				region1[count1++] = image[k][l];
			}
			
			for(int l=j+1; l<=j+sizeW; l++)
			{
				region2[count2++] = image[k][l];
			}
		}
	}
	

	// Note: Depending on the type of mask used, this could change
	private void getRegionMask2(int i, int j, int mW, int mH, int[] region1, int[] region2)
	{

		int count = 0;
		
		region1[count++] = image[i-1][j];
		region1[count++] = image[i][j+1];
		region1[count++] = image[i-1][j+1];
		region1[count++] = image[i-2][j+1];
		region1[count++] = image[i-1][j+2];
		region1[count++] = image[i-2][j+2];
				
		count = 0;
		
		region2[count++] = image[i+1][j];
		region2[count++] = image[i][j-1];
		region2[count++] = image[i+1][j-1];
		region2[count++] = image[i+2][j-1];
		region2[count++] = image[i+1][j-2];
		region2[count++] = image[i+2][j-2];
		
	}
	
	// Note: Depending on the type of mask used, this could change
	private void getRegionMask3(int i, int j, int mW, int mH, int[] region1, int[] region2)
	{
		/* Half of the mask width */
		int sizeW = (mW-1)/2;
		
		/* Half of the mask height */
		int sizeH = (mH-1)/2;

		int count = 0;
		
		for(int k=i-sizeW; k<i; k++)
		{
			for(int l=j-sizeH; l<=j+sizeH; l++)
			{
				region1[count++] = image[k][l];
			}
		}
		
		count = 0;
		
		for(int k=i+1; k<=i+sizeW; k++)
		{
			for(int l=j-sizeH; l<=j+sizeH; l++)
			{
				region2[count++] = image[k][l];
			}
		}
		
	}
	
	// Note: Depending on the type of mask used, this could change
	private void getRegionMask4(int i, int j, int mW, int mH, int[] region1, int[] region2)
	{
		int count = 0;
		
		region1[count++] = image[i-1][j];
		region1[count++] = image[i][j-1];
		region1[count++] = image[i-1][j-1];
		region1[count++] = image[i-2][j-1];
		region1[count++] = image[i-1][j-2];
		region1[count++] = image[i-2][j-2];
				
		count = 0;
		
		region2[count++] = image[i+1][j];
		region2[count++] = image[i][j+1];
		region2[count++] = image[i+1][j+1];
		region2[count++] = image[i+2][j+1];
		region2[count++] = image[i+1][j+2];
		region2[count++] = image[i+2][j+2];
	}
	
	private void getPath(int x, int y) {
		
		// A fresh pixel grid is built for each seed. Every pixel starts unexpanded, inactive, out
		// of the queue (index -1) and at maximum cost.
		Pixel[][] pixels = new Pixel[width][height];
		
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				pixels[i][j] = new Pixel(i, j);
				pixels[i][j].cost = Double.MAX_VALUE;
				pixels[i][j].index = -1;
			}
		}
		
		int[] neighborsX = new int[8];
		int[] neighborsY = new int[8];
		
		// starting size = 1000
		PixelPriorityQueue activePixels = new PixelPriorityQueue(1000);
		
		// Dijkstra's search from the seed over the 8-neighbourhood. It runs until the queue is
		// empty, so every other pixel gets a predecessor; the seed's own entry keeps its earlier
		// value.
		pixels[x][y].cost = 0;
		activePixels.offer(pixels[x][y]);
		
		while (!activePixels.isEmpty()) {
			
			Pixel q = activePixels.poll();
			q.expanded = true;
			q.active = false;
			
			int neighbors = ImageUtil.get8Neighbors(q.x, q.y, width, height, neighborsX, neighborsY);
			
			for (int i = 0; i < neighbors; i++) {
				
				int nx = neighborsX[i];
				int ny = neighborsY[i];
				
				Pixel r = pixels[nx][ny];
				
				// Expanded pixels already hold their final minimum cost and are skipped.
				if (!r.expanded) {
					
					double tmpCost = q.cost + getCost(q, r);
					
					if (tmpCost < r.cost) {
						
						r.cost = tmpCost;
						minimumPath[nx][ny] = q;
						
						// Pixels already in the queue are re-sifted after their cost drops; all
						// others are inserted once.
						if (r.active) {

							activePixels.update(r);
							
						} else {
							r.active = true;
							activePixels.offer(r);

						}
						
					}
					
				}
				
			}
			
			
		}
		
	}
	
	private double getCost(Pixel p, Pixel q) {
		
		double progressingDirection;
		
		// Direction of the step from p to q. Same x gives direction0, same y gives direction90,
		// both coordinates moving the same way gives direction45, and anything else gives
		// direction135.
		if (p.x == q.x) {
			
			progressingDirection = direction0;
			
		} else if (p.y == q.y) {
			
			progressingDirection = direction90;
			
		} else if ((q.x > p.x && q.y > p.y) || (q.x < p.x && q.y < p.y)) { 
			
			progressingDirection = direction45;
			
		} else {
			
			progressingDirection = direction135;
			
		}
		
		// Adds the difference between each pixel's mask direction and the step direction, then
		// divides by pi. Each term is at most 3pi/4, so the range is 0..1.5. Example: both masks
		// at 0 and a direction90 step give (pi/2+pi/2)/pi = 1, which adds 0.14.
		double separabilityDirection = (Math.abs(maskDirection[p.x][p.y] - progressingDirection) + Math.abs(progressingDirection - maskDirection[q.x][q.y]))/Math.PI;

		// The static part of the step cost comes from the pixel being left, p.
		return (staticCost[p.x][p.y] + wsd*separabilityDirection);
		
	}
	
}
