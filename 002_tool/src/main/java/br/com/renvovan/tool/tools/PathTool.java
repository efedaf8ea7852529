/*
 * Collects clicked points into an ordered path on the label layer. Each click is marked with a
 * small red square, and the single registered SIS listener is notified before the layer is
 * refreshed. Any mouse button adds a point.
 */
package br.com.renvovan.tool.tools;

import br.com.renvovan.tool.Activator;
import br.com.renvovan.tool.image.Layer;
import br.com.renvovan.tool.image.SegmentationCanvas;
import br.com.renvovan.tool.segmentation.SisAlgorithm;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.LinkedHashSet;
import java.util.Set;

public class PathTool implements ISegmentationTool {
	private SegmentationCanvas canvas;
	/**
	 * Insertion order is kept, and a second click on the same coordinates adds nothing, since
	 * Point compares by x and y.
	 */
	private Set<Point> path;
	private Cursor pathCursor = Activator.getAWTCursor("/icons/cursor_crosshair.png");
	private SisAlgorithm sisAlgorithm;
	
	public PathTool(SegmentationCanvas canvas) {
		this.canvas = canvas;
		path = new LinkedHashSet<Point>();
	}

	public void setPaintCanvas(SegmentationCanvas canvas) {
		this.canvas = canvas;
	}

	public SegmentationCanvas getPaintCanvas() {
		return this.canvas;
	}
	
	public Set<Point> getPath() {
		// Returns the live set, so callers also see clicks made later.
		return path;
	}

	public void mouseClicked(MouseEvent e) {
		Layer layer = canvas.getLayer(SisAlgorithm.LAYER_LABELS);
		Graphics2D g2d = layer.getBackingImage().createGraphics();
		g2d.setColor(Color.RED);
		// A click at (10,10) outlines pixels (8,8) to (13,13), since drawRect spans its width plus
		// one.
		g2d.drawRect(e.getX()-2, e.getY()-2, 5, 5);
		path.add((Point)e.getPoint().clone());
		firePath();
		g2d.dispose();
		layer.update();
	}
	
	public void mouseEntered(MouseEvent e) {
		e.getComponent().setCursor(pathCursor);
	}

	public void mouseExited(MouseEvent e) {
		e.getComponent().setCursor(Cursor.getDefaultCursor());
	}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}
	
	public void mouseDragged(MouseEvent e) {}
	
	public void mouseMoved(MouseEvent e) {}
	
	private void firePath() {
		if (this.sisAlgorithm != null) {
			sisAlgorithm.pathEvent();
		}
	}

	public void addPathListener(SisAlgorithm sisAlgorithm) {
		this.sisAlgorithm = sisAlgorithm;
	}
}
