/*
 * Steps the canvas scale between 1.0 and 4.0 in quarter steps: a left click zooms in and any other
 * button zooms out. The resulting scale is applied to the canvas on every click, even when it did
 * not change.
 */
package br.com.renvovan.tool.tools;

import br.com.renvovan.tool.Activator;
import br.com.renvovan.tool.image.SegmentationCanvas;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public class ZoomTool implements ISegmentationTool {
	private SegmentationCanvas canvas;
	private double scale;
	private Cursor zoomCursor = Activator.getAWTCursor("/icons/cursor_zoom.png");
	
	public void setPaintCanvas(SegmentationCanvas canvas) {
		this.canvas = canvas;
		// Each newly attached canvas restarts the count at 1.0, but the canvas itself is not
		// rescaled until the next click.
		scale = 1.0f;
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			if (scale < 4.0)
				scale = scale + 0.25;
		} else {
			if (scale > 1.0)
				scale = scale - 0.25;
		}
		canvas.setScale(scale);
	}

	public void mouseEntered(MouseEvent e) {
		e.getComponent().setCursor(zoomCursor);
	}

	public void mouseExited(MouseEvent e) {
		e.getComponent().setCursor(Cursor.getDefaultCursor());
	}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}
	
	public void mouseDragged(MouseEvent e) {}
	
	public void mouseMoved(MouseEvent e) {}
}
