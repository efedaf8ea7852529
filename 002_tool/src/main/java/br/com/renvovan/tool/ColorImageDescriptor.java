/*
 * Builds a 16x16 swatch of one RGB color framed by a one-pixel border of pixel value 0, for use
 * wherever an ImageDescriptor is expected. The pixels are computed once in the constructor and
 * redrawn on each composite request.
 */
package br.com.renvovan.tool;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;

public class ColorImageDescriptor extends CompositeImageDescriptor {

	private Point size = new Point(16, 16);
	/**
	 * Direct palette with red in the low byte: RGB(255,128,0) maps to pixel 0x0080ff.
	 */
	private PaletteData paletteData = new PaletteData(0xff, 0xff00, 0xff0000);
	private ImageData imageData;

	public ColorImageDescriptor(int r, int g, int b) {
		setColor(r, g, b);
	}

	private void setColor(int r, int g, int b) {
		int background = 0;
		int colorInt = paletteData.getPixel(new RGB(r, g, b));
		imageData = new ImageData(size.x, size.y, 24, paletteData);
		int xmax = size.x - 1;
		int ymax = size.y - 1;
		for (int x = 1; x < xmax; x++) {
			for (int y = 1; y < ymax; y++) {
				imageData.setPixel(x, y, colorInt);
			}
		}
		// Uses size.x as the bound for rows and columns alike, which holds only because the swatch
		// is square.
		for (int i = 0; i < size.x; i++) {
			imageData.setPixel(i, 0, background);
			imageData.setPixel(i, ymax, background);
			imageData.setPixel(0, i, background);
			imageData.setPixel(xmax, i, background);
		}
	}

	protected void drawCompositeImage(int width, int height) {
		super.drawImage(imageData, 0, 0);
	}

	protected Point getSize() {
		return size;
	}
}
