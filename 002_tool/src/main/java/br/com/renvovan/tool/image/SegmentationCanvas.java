package br.com.renvovan.tool.image;

import br.com.renvovan.tool.actions.SelectZoomAction;
import br.com.renvovan.tool.segmentation.ISegmentationAlgorithm;
import br.com.renvovan.tool.tools.ISegmentationTool;
import br.com.renvovan.tool.views.ImageView;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.MouseInputAdapter;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Display;

/**
 * AWT canvas of an image view: paints its layers in order (the image, then the algorithm's
 * layers) at the current scale, and hands its mouse events to the selected tool in image pixels.
 */
public class SegmentationCanvas extends Canvas {

	private static final long serialVersionUID = 1L;

	/**
	 * Id of the layer that holds the image being segmented
	 */
	public static final String LAYER_IMAGE = "Image";

	private ImageView view;
	private int width;
	private int height;
	private double scale = 1.0;
	private List<Layer> layers = new CopyOnWriteArrayList<Layer>();
	private ISegmentationTool tool;
	private ISegmentationAlgorithm segmentationAlgorithm;
	/**
	 * Off-screen image the layers are painted on, at image size; used by the AWT thread only.
	 */
	private BufferedImage buffer;

	public SegmentationCanvas(ImageView view, int width, int height) {
		this.view = view;
		this.width = width;
		this.height = height;
		this.buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		setSize(width, height);
		setPreferredSize(new Dimension(width, height));
		addLayer(new Layer(LAYER_IMAGE));

		MouseInputAdapter forward = new MouseInputAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (tool != null) tool.mouseClicked(toImage(e));
			}
			public void mousePressed(MouseEvent e) {
				if (tool != null) tool.mousePressed(toImage(e));
			}
			public void mouseReleased(MouseEvent e) {
				if (tool != null) tool.mouseReleased(toImage(e));
			}
			public void mouseEntered(MouseEvent e) {
				if (tool != null) tool.mouseEntered(toImage(e));
			}
			public void mouseExited(MouseEvent e) {
				if (tool != null) tool.mouseExited(toImage(e));
			}
			public void mouseDragged(MouseEvent e) {
				if (tool != null) tool.mouseDragged(toImage(e));
			}
			public void mouseMoved(MouseEvent e) {
				if (tool != null) tool.mouseMoved(toImage(e));
			}
		};
		addMouseListener(forward);
		addMouseMotionListener(forward);

		IToolBarManager toolbar = view.getViewSite().getActionBars().getToolBarManager();
		toolbar.add(new SelectZoomAction(this, "Zoom"));
		toolbar.update(true);
	}

	private MouseEvent toImage(MouseEvent e) {
		return new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiersEx(),
				(int) (e.getX() / scale), (int) (e.getY() / scale), e.getClickCount(),
				e.isPopupTrigger(), e.getButton());
	}

	private void addLayer(Layer layer) {
		layer.setCanvas(this, width, height);
		layers.add(layer);
	}

	/**
	 * Returns the layer with this id, or null.
	 */
	public Layer getLayer(String id) {
		for (Layer layer : layers) {
			if (layer.getId().equals(id)) {
				return layer;
			}
		}
		return null;
	}

	public void drawImage(BufferedImage image, String layerId) {
		getLayer(layerId).drawImage(image, 0, 0);
	}

	public void setTool(ISegmentationTool tool) {
		this.tool = tool;
	}

	public void setScale(double scale) {
		this.scale = scale;
		final int w = (int) (width * scale);
		final int h = (int) (height * scale);
		setSize(w, h);
		setPreferredSize(new Dimension(w, h));
		if (getParent() != null) {
			getParent().validate();
		}
		repaint();
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				ScrolledComposite scrolledComposite = view.getScrolledComposite();
				if (scrolledComposite != null && !scrolledComposite.isDisposed()) {
					scrolledComposite.setMinSize(w, h);
				}
			}
		});
	}

	public ISegmentationAlgorithm getSegmentationAlgorithm() {
		return segmentationAlgorithm;
	}

	/**
	 * Replaces the algorithm: the previous one is stopped and its tool-bar items and layers
	 * removed; the new one's layers, tool and tool-bar items take their place.
	 */
	public void setSegmentationAlgorithm(ISegmentationAlgorithm segmentationAlgorithm) {
		if (this.segmentationAlgorithm != null) {
			this.segmentationAlgorithm.stop();
			this.segmentationAlgorithm.removeContributions();
			layers.removeAll(this.segmentationAlgorithm.getLayers());
		}
		this.segmentationAlgorithm = segmentationAlgorithm;
		for (Layer layer : segmentationAlgorithm.getLayers()) {
			addLayer(layer);
		}
		setTool(segmentationAlgorithm.getTool());
		segmentationAlgorithm.addContributions();
		repaint();
	}

	/**
	 * Paints the layers onto an off-screen image first, so a repaint does not flicker.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		Graphics2D g2d = buffer.createGraphics();
		g2d.setColor(getBackground());
		g2d.fillRect(0, 0, width, height);
		for (Layer layer : layers) {
			g2d.drawImage(layer.getBackingImage(), 0, 0, null);
		}
		g2d.dispose();
		g.drawImage(buffer, 0, 0, (int) (width * scale), (int) (height * scale), null);
	}
}
