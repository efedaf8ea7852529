/*
 * Checks how segmentation information merges: GrowCut information on a 3 by 2 grid indexed [x][y],
 * GrowCut information built from a painted image, and scissors seed lists. It also checks that
 * adding information of the other kind is refused with IllegalArgumentException.
 */
package br.com.renvovan.algorithms.growcut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.renvovan.algorithms.SegmentationInformation;
import br.com.renvovan.algorithms.sis.InteractiveScissorsInformation;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class InformationTest {

	@Test
	public void growCutMergesNewSeedsAndTakesOverRemovedOnes() {
		// The target starts empty; the first merge copies label 7 at strength 1 into (0,0).
		GrowCutInformation target = new GrowCutInformation(3, 2);
		target.addInfo(info(new int[][] {{7, 0}, {0, 0}, {0, 0}},
				new float[][] {{1f, 0}, {0, 0}, {0, 0}}));
		assertEquals(7, target.labels[0][0]);
		assertEquals(1f, target.strengths[0][0], 0);

		// a seed painted over in another label is taken in place of the old one
		target.addInfo(info(new int[][] {{8, 0}, {0, 0}, {0, 5}},
				new float[][] {{1f, 0}, {0, 0}, {0, 1f}}));
		// After this merge, (0,0) holds 8 instead of 7, and the new seed 5 at (2,1) has been
		// added.
		assertArrayEquals(new int[] {8, 0}, target.labels[0]);
		assertArrayEquals(new int[] {0, 5}, target.labels[2]);

		// an erased seed: the new information replaces the whole
		int[][] labels = {{0, 0}, {0, 0}, {0, 5}};
		target.addInfo(info(labels, new float[][] {{0, 0}, {0, 0}, {0, 1f}}));
		// The new labels leave (0,0) empty, so the 8 there is gone and only the seed at (2,1)
		// remains; the arrays are compared element by element.
		assertEquals(labels, target.labels);
	}

	@Test
	public void growCutInformationFromImageSeedsEveryPaintedPixel() {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(2, 1, 0xFFFF0000);
		GrowCutInformation info = GrowCutInformation.getInformationFromImage(image);
		// A painted pixel's label is its own ARGB value, here 0xFFFF0000, at strength 1. A
		// transparent pixel keeps label 0 and strength 0.
		assertEquals(0xFFFF0000, info.labels[2][1]);
		assertEquals(1f, info.strengths[2][1], 0);
		assertEquals(0, info.labels[0][0]);
		assertEquals(0f, info.strengths[0][0], 0);
	}

	@Test
	public void scissorsInformationAppendsSeedsInOrder() {
		List<Point> seeds = new ArrayList<Point>(Arrays.asList(new Point(1, 1)));
		new InteractiveScissorsInformation(seeds)
				.addInfo(new InteractiveScissorsInformation(Arrays.asList(new Point(2, 2), new Point(3, 3))));
		// The list given to the constructor is the one that grows: the added seeds come after the
		// existing one, in their order.
		assertEquals(Arrays.asList(new Point(1, 1), new Point(2, 2), new Point(3, 3)), seeds);
	}

	@Test
	public void informationOfTheWrongTypeIsRefused() {
		// Both variables have the interface type, so addInfo has to check the runtime kind itself.
		SegmentationInformation scissors = new InteractiveScissorsInformation(new ArrayList<Point>());
		SegmentationInformation growCut = new GrowCutInformation(1, 1);
		try {
			growCut.addInfo(scissors);
			fail();
		} catch (IllegalArgumentException e) {
			// expected
		}
		try {
			scissors.addInfo(growCut);
			fail();
		} catch (IllegalArgumentException e) {
			// expected
		}
	}

	private static GrowCutInformation info(int[][] labels, float[][] strengths) {
		return new GrowCutInformation(labels, strengths, 3, 2);
	}
}
