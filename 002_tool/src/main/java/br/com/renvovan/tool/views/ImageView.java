/*
 * Hosts the segmentation canvas in an Eclipse view by embedding an AWT frame inside a scrollable
 * SWT composite. createPartControl must run first to build the composite and the frame.
 * createCanvas then wraps a loaded image in a canvas, places it in the frame, sizes the scroll
 * area to the image and adds the segmentation toolbar action. Closing the part tears down the
 * widgets and stops any running segmentation algorithm.
 */
package br.com.renvovan.tool.views;

import br.com.renvovan.tool.actions.SetSegmentationAction;
import br.com.renvovan.tool.image.SegmentationCanvas;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.image.BufferedImage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;

public class ImageView extends ViewPart implements IPartListener2 {

	public static final String ID = "renvoVanTool.imageView";

	private ScrolledComposite scrolledComposite;
	private Composite canvasComposite;
	private SegmentationCanvas canvas;
	private Frame frame;

	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());
		scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		
		// SWT.EMBEDDED is needed for SWT_AWT.new_Frame to host AWT content in this composite.
		canvasComposite = new Composite(scrolledComposite, SWT.EMBEDDED);
		scrolledComposite.setContent(canvasComposite);
		// Expanding lets the content fill the view when the view is larger than the image;
		// setMinSize in createCanvas brings in scrollbars once the view is smaller.
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		frame = SWT_AWT.new_Frame(canvasComposite);
	}
	
	public void setFocus() {}
	
	public void createCanvas(BufferedImage image) {
		int width = image.getWidth();
		int height = image.getHeight();
		
		canvas = new SegmentationCanvas(this, width, image.getHeight());
		canvas.drawImage(image, SegmentationCanvas.LAYER_IMAGE);
		
		Panel panel = new Panel();
		panel.setBackground(new Color(230, 230, 230));
		panel.add(canvas);
		frame.add(panel);
		// validate lays out the frame after the panel is added, so the canvas shows without
		// waiting for a resize.
		frame.validate();
		scrolledComposite.setMinSize(width, height);
		
		makeActions();
	}
	
	public ScrolledComposite getScrolledComposite() {
		return scrolledComposite;
	}
	
	public SegmentationCanvas getCanvas() {
		return canvas;
	}
	
	private void makeActions() {
		IActionBars actionBars = getViewSite().getActionBars();

		IToolBarManager toolbar = actionBars.getToolBarManager();
		Action action = new SetSegmentationAction(this, "Change Segmentation");
		action.setToolTipText("Change Segmentation Algorithm");
		toolbar.insertAfter("renvoVanTool.selectZoom", new ActionContributionItem(action));
		// Both items go in right after the zoom item, so the separator, added second, lands before
		// the action, giving the order zoom, separator, action.
		toolbar.insertAfter("renvoVanTool.selectZoom", new Separator());
		toolbar.update(true);
	}
	
	public void setName(String title) {
		setPartName(title);
	}
	
	// IPartListener2
	
	public void partActivated(IWorkbenchPartReference partRef) {}

	public void partBroughtToTop(IWorkbenchPartReference partRef) {}

	public void partClosed(IWorkbenchPartReference partRef) {
		// Only this view's own closing triggers dispose; getPart(false) avoids restoring a part
		// that is not loaded.
		if (this.equals(partRef.getPart(false))) {
			dispose();
		}
	}

	public void partDeactivated(IWorkbenchPartReference partRef) {}

	public void partHidden(IWorkbenchPartReference partRef) {}

	public void partInputChanged(IWorkbenchPartReference partRef) {}

	public void partOpened(IWorkbenchPartReference partRef) {}

	public void partVisible(IWorkbenchPartReference partRef) {}
	
	public void dispose() {
		// partClosed has disposed it already when the workbench disposes the part
		if (scrolledComposite == null) return;
		// Disposing the composite also disposes the embedded AWT frame, on the AWT thread: a
		// frame.dispose() here, on the SWT thread, would wait for AWT forever.
		scrolledComposite.dispose();
		
		// Clearing the field lets a second dispose call return at the guard above.
		scrolledComposite = null;
		if (canvas != null && canvas.getSegmentationAlgorithm() != null) {
			canvas.getSegmentationAlgorithm().stop();
		}
		canvas = null;		
		frame = null;
	}
}
