/*
 * Tests two parts of intelligent scissors on 12 by 12 gray step images. The images are 200 before
 * coordinate 6 and 50 from it on. The first part is the pixel priority queue used by the path
 * search; the second is the private separability array, indexed [x][y] and read by reflection.
 */
package br.com.renvovan.algorithms.sis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import org.junit.Test;

public class ScissorsCostTest {

	private static final int SIZE = 12, EDGE = 6;

	@Test
	public void queueKeepsTheLastPixelReachableAfterAPoll() throws Exception {
		InteractiveScissorsSegmentation segmentation = new InteractiveScissorsSegmentation(step(true));
		// Pixel and PixelPriorityQueue are inner classes, so they are created on a segmentation
		// instance, whose image must pass the grayscale check.
		InteractiveScissorsSegmentation.PixelPriorityQueue queue = segmentation.new PixelPriorityQueue();
		InteractiveScissorsSegmentation.Pixel a = segmentation.new Pixel(0, 0);
		InteractiveScissorsSegmentation.Pixel b = segmentation.new Pixel(1, 0);
		InteractiveScissorsSegmentation.Pixel c = segmentation.new Pixel(2, 0);
		a.cost = 1;
		b.cost = 2;
		c.cost = 1;
		queue.offer(a);
		queue.offer(b);
		assertSame(a, queue.poll());
		// the pixel left alone in the queue gets a lower cost, as a search step does
		b.cost = 0.5;
		// update() is called after b's cost drops so the queue reorders it; b at 0.5 then leaves
		// before c at 1.
		queue.update(b);
		queue.offer(c);
		assertSame(b, queue.poll());
		assertSame(c, queue.poll());
		assertTrue(queue.isEmpty());
	}

	@Test
	public void horizontalAndVerticalEdgesGetTheSameSeparability() throws Exception {
		double[][] horizontal = separability(step(true));
		double[][] vertical = separability(step(false));
		for (int x = 3; x < SIZE - 3; x++) {
			for (int y = 3; y < SIZE - 3; y++) {
				// The vertical step is the horizontal one transposed, so the value at (x,y) of one
				// must equal (y,x) of the other. The loops stay 3 pixels away from the border.
				assertEquals(x + "," + y, horizontal[x][y], vertical[y][x], 1e-9);
			}
			// the pixels on both sides of the edge are fully separable, inverted to cost 0
			assertEquals(0, horizontal[x][EDGE - 1], 1e-9);
			// Rows 5 and 6 are the last bright row and the first dark row.
			assertEquals(0, horizontal[x][EDGE], 1e-9);
		}
	}

	/** Bright above (or left of) the edge, dark below (or right of) it. */
	private static BufferedImage step(boolean horizontal) {
		BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_BYTE_GRAY);
		for (int x = 0; x < SIZE; x++)
			for (int y = 0; y < SIZE; y++)
				image.getRaster().setSample(x, y, 0, (horizontal ? y : x) < EDGE ? 200 : 50);
		return image;
	}

	private static double[][] separability(BufferedImage image) throws Exception {
		Field field = InteractiveScissorsSegmentation.class.getDeclaredField("separability");
		field.setAccessible(true);
		return (double[][]) field.get(new InteractiveScissorsSegmentation(image));
	}
}
