/*
 * Paints and erases seed labels on the canvas's label layer as round-capped strokes, or, with a
 * non-left click, picks up the label color under the cursor. Drags join successive event points
 * into line segments, with lastX and lastY holding the previous point. Press and release reset
 * that point, so separate strokes never connect. After each paint the label layer is refreshed and
 * the one registered grow-cut listener is told; a color change is pushed to the one registered
 * color action.
 */
package br.com.renvovan.tool.tools;

import br.com.renvovan.tool.Activator;
import br.com.renvovan.tool.actions.SetColorAction;
import br.com.renvovan.tool.image.Layer;
import br.com.renvovan.tool.image.SegmentationCanvas;
import br.com.renvovan.tool.segmentation.GrowCutAlgorithm;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class PaintTool implements ISegmentationTool {
	private SegmentationCanvas canvas;
	private Color color;
	private boolean erase;
	private BasicStroke stroke;
	/**
	 * -1 in both marks that the current stroke has no previous drag point yet.
	 */
	private int lastX, lastY;
	private Cursor paintCursor = Activator.getAWTCursor("/icons/cursor_crosshair.png");
	private SetColorAction setColorAction;
	private GrowCutAlgorithm growCutAlgorithm;
	
	public PaintTool() {
		color = new Color(255, 0, 0);
		// Round caps turn a zero-length line into a filled dot as wide as the stroke, which is how
		// a single click paints.
		stroke = new BasicStroke(5.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		lastX = lastY = -1;
	}
	
	public PaintTool(SegmentationCanvas canvas) {
		this();
		this.canvas = canvas;
	}

	public void setPaintCanvas(SegmentationCanvas canvas) {
		this.canvas = canvas;
	}

	public SegmentationCanvas getPaintCanvas() {
		return this.canvas;
	}

	public int getLineWidth() {
		// The width is truncated, so a stroke set to 2.7 reports 2.
		return (int) stroke.getLineWidth();
	}

	public void setLineWidth(float lineWidth) {
		this.stroke = new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	}

	public void setColor(Color color) {
		// Listeners hear only of a real change; a null color fails here on equals.
		if (!color.equals(this.color)) {
			this.color = color;
			fireColorChanged();
		}		
	}

	public void setErase(boolean erase) {
		this.erase = erase;
	}
	
	public void mouseClicked(MouseEvent e) {
		Layer layer = canvas.getLayer(GrowCutAlgorithm.LAYER_LABELS);
		
		if (e.getButton() == MouseEvent.BUTTON1) {
			Graphics2D g2d = layer.getBackingImage().createGraphics();
			if (erase) {
				// The Clear composite makes the stroke reset pixels to fully transparent, so the
				// color set afterwards has no effect in erase mode.
				g2d.setComposite(AlphaComposite.Clear);
				g2d.setColor(new Color(0, 0, 0, 0));
			}
			g2d.setStroke(stroke);
			g2d.setColor(color);
			g2d.drawLine(e.getX(), e.getY(), e.getX(), e.getY());
			g2d.dispose();
			layer.update();
			
			firePaint();
			
		} else {
			// other buttons pick the label color under the cursor
			int color = layer.getBackingImage().getRGB(e.getX(), e.getY());
			// getRGB returns ARGB, so 0 is a transparent black pixel with no label on it; new
			// Color(int) drops the alpha, so 0xFFFF0000 becomes opaque red.
			if (color != 0) {
				setColor(new Color(color));
			}
		}
	}
	
	public void mouseEntered(MouseEvent e) {
		e.getComponent().setCursor(paintCursor);
	}

	public void mouseExited(MouseEvent e) {
		e.getComponent().setCursor(Cursor.getDefaultCursor());
	}

	public void mousePressed(MouseEvent e) {
		lastX = lastY = -1;
	}

	public void mouseReleased(MouseEvent e) {
		lastX = lastY = -1;
	}
	
	public void mouseDragged(MouseEvent e) {
		// the first drag event of a stroke only records the start point
		if (lastX != -1 && lastY != -1) {
			Layer layer = canvas.getLayer(GrowCutAlgorithm.LAYER_LABELS);
			Graphics2D g2d = layer.getBackingImage().createGraphics();
			if (erase) {
				g2d.setComposite(AlphaComposite.Clear);
				g2d.setColor(new Color(0, 0, 0, 0));	
			}
			g2d.setStroke(stroke);
			g2d.setColor(color);
			g2d.drawLine(lastX, lastY, e.getX(), e.getY());
			g2d.dispose();
			layer.update();
			
			firePaint();
		}
		lastX = e.getX();
		lastY = e.getY();
	}
	
	public void mouseMoved(MouseEvent e) {}
	
	public void addColorListener(SetColorAction actionButton) {
		this.setColorAction = actionButton;
	}
	
	private void fireColorChanged() {
		if (setColorAction != null) {
			setColorAction.colorChangedEvent(color);
		}
	}
	
	private void firePaint() {
		if (growCutAlgorithm != null) {
			growCutAlgorithm.paintEvent();
		}
	}

	public void addPaintListener(GrowCutAlgorithm growCutAlgorithm) {
		this.growCutAlgorithm = growCutAlgorithm;
	}
	
}
