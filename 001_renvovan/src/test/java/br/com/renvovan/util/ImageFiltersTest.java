/*
 * Checks ImageFilters, ImageUtil and SegmentationUtil on small images. Most tests use a 20 by 20
 * gray step that is 30 on columns 0 to 9 and 0 on columns 10 to 19. Gradients and Laplacians must
 * respond only beside the step, and an overflowing gradient magnitude is clamped to 255. Neighbour
 * lookups must stay inside the image, gray images are built from values in 0 to 1, and the array
 * copies must not share rows with their source.
 */
package br.com.renvovan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImageFiltersTest {

	private static final int SIZE = 20, EDGE = 10;

	/** Gray 30 left half, black right half: a vertical step edge between x = 9 and x = 10. */
	private static BufferedImage step() {
		BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_BYTE_GRAY);
		for (int x = 0; x < EDGE; x++)
			for (int y = 0; y < SIZE; y++)
				image.getRaster().setSample(x, y, 0, 30);
		return image;
	}

	@Test
	public void gradientsRespondAcrossTheStepOnly() {
		BufferedImage gx = ImageFilters.filterGradientX(step());
		BufferedImage gy = ImageFilters.filterGradientY(step());
		BufferedImage g = ImageFilters.filterGradient(step());
		for (int x = 1; x < SIZE - 1; x++) {
			boolean edge = x == EDGE - 1 || x == EDGE;
			// Row 5 is checked from column 1 to 18. The x response must be 4 * 30 = 120 on both
			// columns 9 and 10, and 0 on every other checked column.
			assertEquals("x " + x, edge ? 4 * 30 : 0, gx.getRaster().getSample(x, 5, 0));
			assertEquals(0, gy.getRaster().getSample(x, 5, 0));
			assertEquals("x " + x, edge, g.getRaster().getSample(x, 5, 0) > 0);
		}

		// a bright lower left quarter: at its corner both responses are strong, so the magnitude
		// is above 255 and stored as 255
		BufferedImage corner = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_BYTE_GRAY);
		for (int x = 0; x < EDGE; x++)
			for (int y = EDGE; y < SIZE; y++)
				corner.getRaster().setSample(x, y, 0, 200);
		g = ImageFilters.filterGradient(corner);
		// All four pixels around the corner at columns and rows 9 and 10 must read the clamped
		// 255.
		for (int x = EDGE - 1; x <= EDGE; x++)
			for (int y = EDGE - 1; y <= EDGE; y++)
				assertEquals(255, g.getRaster().getSample(x, y, 0));
	}

	@Test
	public void laplacianAndZeroCrossingsMarkTheStep() {
		BufferedImage laplacian = ImageFilters.filterLaplacian(step());
		// Column 4 has flat surroundings, so its response is 0. Column 10, the first dark column,
		// gives 5 * 30 = 150.
		assertEquals(0, laplacian.getRaster().getSample(4, 5, 0));
		assertEquals(5 * 30, laplacian.getRaster().getSample(EDGE, 5, 0));
		// the response is +150 on the dark side and -150 on the bright side: the crossing lies
		// between them, two pixels in from the zero border
		BufferedImage crossings = ImageFilters.filterLaplacianZeroCrossing(step());
		// Only columns 9 and 10 are marked, with value 1, and only for rows 2 to 17. For example,
		// (9,2) expects 1 while (9,1) and (10,18) expect 0.
		for (int x = 0; x < SIZE; x++)
			for (int y = 0; y < SIZE; y++)
				assertEquals(x + "," + y, (x == EDGE - 1 || x == EDGE) && y >= 2 && y < SIZE - 2 ? 1 : 0,
						crossings.getRaster().getSample(x, y, 0));

		// filterLaplacian2 returns a signed int[x][y] rather than an image. Flat column 2 gives 0,
		// and columns 9 and 10 must have opposite signs.
		int[][] laplacian2 = ImageFilters.filterLaplacian2(step());
		assertEquals(0, laplacian2[2][10]);
		assertTrue(laplacian2[EDGE - 1][10] * laplacian2[EDGE][10] < 0);
		assertOnlyNearTheStep(ImageFilters.filterLaplacianZeroCrossing2(step()));
	}

	/**
	 * A looser check: every marked pixel lies in columns 7 to 13, and at least one pixel is
	 * marked.
	 */
	private static void assertOnlyNearTheStep(BufferedImage edges) {
		int marked = 0;
		for (int x = 0; x < SIZE; x++) {
			for (int y = 0; y < SIZE; y++) {
				if (edges.getRaster().getSample(x, y, 0) != 0) {
					assertTrue("x " + x, Math.abs(x - EDGE) <= 3);
					marked++;
				}
			}
		}
		assertTrue(marked > 0);
	}

	@Test
	public void neighboursStayInsideTheImage() {
		int[] x = new int[8], y = new int[8];
		// The count returned is the number of neighbours written into x and y. In a 4 by 4 image,
		// corner (0,0) has 3, border pixel (2,0) has 5 and inner pixel (2,2) has 8.
		assertEquals(3, ImageUtil.get8Neighbors(0, 0, 4, 4, x, y));
		assertEquals(5, ImageUtil.get8Neighbors(2, 0, 4, 4, x, y));
		assertEquals(8, ImageUtil.get8Neighbors(2, 2, 4, 4, x, y));
		for (int k = 0; k < 8; k++)
			assertTrue(Math.abs(x[k] - 2) <= 1 && Math.abs(y[k] - 2) <= 1 && (x[k] != 2 || y[k] != 2));
		// With 4-neighbours, corner (3,3) has 2 and inner pixel (1,1) has 4.
		assertEquals(2, ImageUtil.get4Neighbors(3, 3, 4, 4, x, y));
		assertEquals(4, ImageUtil.get4Neighbors(1, 1, 4, 4, x, y));
	}

	@Test
	public void grayImagesAndTheGrayscaleTest() {
		// The values are indexed [x][y] and scaled by 255: 1 at [0][1] gives 255, and 0.5 at
		// [1][0] gives 127.
		BufferedImage gray = ImageUtil.createGrayImage(new double[][] {{0, 1}, {0.5, 0}}, 2, 2);
		assertEquals(255, gray.getRaster().getSample(0, 1, 0));
		assertEquals(127, gray.getRaster().getSample(1, 0, 0));
		assertTrue(ImageUtil.isGrayScale(gray));

		BufferedImage rgb = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		rgb.setRGB(1, 1, 0x808080);
		// An RGB image counts as gray while every pixel has equal channels; 0x808081 differs in
		// blue, so the image is no longer gray.
		assertTrue(ImageUtil.isGrayScale(rgb));
		rgb.setRGB(1, 0, 0x808081);
		assertFalse(ImageUtil.isGrayScale(rgb));
	}

	@Test
	public void copiesAreIndependentOfTheSource() {
		int[][] ints = {{1, 2}, {3, 4}};
		int[][] intCopy = new int[2][2];
		SegmentationUtil.copyIntArray(ints, intCopy, 2, 2);
		// Changing the source after the copy leaves the copy unchanged.
		ints[1][1] = 9;
		assertEquals(4, intCopy[1][1]);
		float[][] floats = new float[2][2];
		SegmentationUtil.copyFloatArray(new float[][] {{0, 0}, {0, 0.5f}}, floats, 2, 2);
		assertEquals(0.5f, floats[1][1], 0);
		double[][] doubles = new double[2][2];
		SegmentationUtil.copyDoubleArray(new double[][] {{0, 0}, {0.25, 0}}, doubles, 2, 2);
		assertEquals(0.25, doubles[1][0], 0);
	}
}
