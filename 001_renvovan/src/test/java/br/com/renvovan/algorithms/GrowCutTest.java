/*
 * Runs GrowCut on a 12 by 8 image whose columns 0 to 4 are dark and 5 to 11 bright, once as ARGB
 * and once as gray, with a label 1 seed at (1,4) and a label 2 seed at (10,4). For each source it
 * checks that start() leaves a result and has sent partial results to the listener, that the
 * separator is red on column 5 only, and that each of the two black-and-white and alpha images
 * covers one side.
 */
package br.com.renvovan.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.renvovan.algorithms.growcut.GrowCutInformation;
import br.com.renvovan.algorithms.growcut.InteractiveGrowCutSegmentation;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GrowCutTest {

	/**
	 * EDGE is the first bright column, and the expected separator lies on it rather than on the
	 * last dark column 4.
	 */
	private static final int W = 12, H = 8, EDGE = 5;

	@Test
	public void labelsSplitAtTheBoundaryAndResultsFollowThem() {
		// dark left part, bright right part, one seed in each; ARGB as the tool's image layer,
		// and gray as loadImage reads a gray PNG
		BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
		BufferedImage gray = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_GRAY);
		for (int x = 0; x < W; x++) {
			for (int y = 0; y < H; y++) {
				image.setRGB(x, y, x < EDGE ? 0xFF202020 : 0xFFE0E0E0);
				gray.getRaster().setSample(x, y, 0, x < EDGE ? 0x20 : 0xE0);
			}
		}
		for (BufferedImage source : new BufferedImage[] {image, gray}) {
			// The arrays are indexed [x][y] and rebuilt for each source, so both runs begin from
			// the same two full-strength seeds.
			int[][] labels = new int[W][H];
			float[][] strengths = new float[W][H];
			labels[1][4] = 1;
			strengths[1][4] = 1.0f;
			labels[10][4] = 2;
			strengths[10][4] = 1.0f;

			InteractiveSegmentationAlgorithm algorithm = new InteractiveGrowCutSegmentation(source,
					new GrowCutInformation(labels, strengths, W, H));
			final List<SegmentationResult> partial = new ArrayList<SegmentationResult>();
			algorithm.addListener(new SegmentationListener() {
				public void partialResult(SegmentationResult result) { partial.add(result); }
				public void segmentationStarted() {}
				public void segmentationStopped() {}
			});
			// The checks below read the result right after start(), so they hold only when the run
			// has finished by the time start() returns.
			algorithm.start();
			assertTrue(algorithm.hasResult());
			assertTrue(!partial.isEmpty());

			SegmentationResult result = algorithm.getResult();
			BufferedImage line = result.getLineSeparatorResult();
			for (int x = 0; x < W; x++) {
				for (int y = 0; y < H; y++) {
					int expected = x == EDGE ? 0xFFFF0000 : 0;
					assertEquals("line at " + x + "," + y, expected, line.getRGB(x, y));
				}
			}

			List<BufferedImage> bw = result.getBWResults();
			List<BufferedImage> alpha = result.getAlphaResults();
			assertEquals(2, bw.size());
			assertEquals(2, alpha.size());
			for (int i = 0; i < 2; i++) {
				// each image holds one of the two regions: black / opaque source colour where its label is
				boolean left = (bw.get(i).getRGB(0, 0) & 0xFFFFFF) == 0;
				for (int x = 0; x < W; x++) {
					for (int y = 0; y < H; y++) {
						// Black at (0,0) means the image holds columns 0 to 4; then, for example,
						// (7,3) must be white and transparent.
						boolean inside = (x < EDGE) == left;
						assertEquals(inside ? 0xFF000000 : 0xFFFFFFFF, bw.get(i).getRGB(x, y));
						assertEquals(inside ? image.getRGB(x, y) : 0, alpha.get(i).getRGB(x, y));
					}
				}
			}
		}
	}
}
