package br.com.renvovan.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.renvovan.algorithms.sis.InteractiveScissorsInformation;
import br.com.renvovan.algorithms.sis.InteractiveScissorsSegmentation;
import br.com.renvovan.algorithms.sis.NotGrayscaleException;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ScissorsTest {

	private static final int SIZE = 40, C = 20, R = 10;

	@Test
	public void pathFollowsTheDiscEdgeAndResumesAfterTheLastSeed() throws Exception {
		BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_BYTE_GRAY);
		for (int x = 0; x < SIZE; x++)
			for (int y = 0; y < SIZE; y++)
				image.getRaster().setSample(x, y, 0, distance(x, y) <= R ? 220 : 60);

		InteractiveSegmentationAlgorithm algorithm = new InteractiveScissorsSegmentation(image);
		final List<SegmentationResult> partial = new ArrayList<SegmentationResult>();
		algorithm.addListener(new SegmentationListener() {
			public void partialResult(SegmentationResult result) { partial.add(result); }
			public void segmentationStarted() {}
			public void segmentationStopped() {}
		});
		List<Point> seeds = new ArrayList<Point>();
		seeds.add(new Point(C, C - R));
		seeds.add(new Point(C + R, C));
		seeds.add(new Point(C, C + R));
		algorithm.addSegmentationInformation(new InteractiveScissorsInformation(seeds));
		algorithm.start();

		assertTrue(algorithm.hasResult());
		assertEquals(2, partial.size());
		int first = countAlongEdge(algorithm.getResult().getLineSeparatorResult(), 0);
		// two quarter arcs of radius 10 hold at least 2 * 10 pixels
		assertTrue("path pixels: " + first, first >= 20);

		// one more seed: only the path from the last seed to it is added
		seeds = new ArrayList<Point>(seeds);
		seeds.add(new Point(C - R, C));
		algorithm.addSegmentationInformation(new InteractiveScissorsInformation(seeds));
		algorithm.start();
		assertEquals(3, partial.size());
		BufferedImage line = algorithm.getResult().getLineSeparatorResult();
		assertTrue(countAlongEdge(line, 0) >= first + 10);
		// the new arc lies in the lower left quarter, between the last two seeds
		assertTrue(countAlongEdge(line, 3) >= 10);
	}

	@Test
	public void colourImageIsRejected() {
		BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		image.setRGB(3, 3, 0xFF0000);
		try {
			new InteractiveScissorsSegmentation(image);
			fail();
		} catch (NotGrayscaleException e) {
			// expected
		}
	}

	private static double distance(int x, int y) {
		return Math.hypot(x - C, y - C);
	}

	/**
	 * Counts the red pixels, failing on one that is off the disc edge; with quarter 3 only those
	 * left of and below the centre.
	 */
	private static int countAlongEdge(BufferedImage line, int quarter) {
		int n = 0;
		for (int x = 0; x < SIZE; x++) {
			for (int y = 0; y < SIZE; y++) {
				if (line.getRGB(x, y) == 0xFFFF0000) {
					assertTrue("off the edge: " + x + "," + y, Math.abs(distance(x, y) - R) <= 2);
					if (quarter == 0 || (x < C && y > C)) {
						n++;
					}
				}
			}
		}
		return n;
	}
}
