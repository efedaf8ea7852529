package br.com.renvovan.tool.image;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * One transparent ARGB image of a segmentation canvas, sized by the canvas it is added to.
 */
public class Layer {

	private String id;
	private SegmentationCanvas canvas;
	private BufferedImage backingImage;

	public Layer(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Called by the canvas the layer is added to.
	 */
	void setCanvas(SegmentationCanvas canvas, int width, int height) {
		this.canvas = canvas;
		if (backingImage == null) {
			backingImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		}
	}

	public BufferedImage getBackingImage() {
		return backingImage;
	}

	public int getWidth() {
		return backingImage.getWidth();
	}

	public int getHeight() {
		return backingImage.getHeight();
	}

	/**
	 * Makes every pixel transparent.
	 */
	public void clear() {
		Graphics2D g2d = backingImage.createGraphics();
		g2d.setComposite(AlphaComposite.Clear);
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.dispose();
	}

	/**
	 * Draws the image over the layer and repaints it.
	 */
	public void drawImage(BufferedImage image, int x, int y) {
		Graphics2D g2d = backingImage.createGraphics();
		g2d.drawImage(image, x, y, null);
		g2d.dispose();
		update();
	}

	/**
	 * Repaints the canvas that shows this layer.
	 */
	public void update() {
		if (canvas != null) {
			canvas.repaint();
		}
	}
}
