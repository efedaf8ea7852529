/*
 * Radio action that owns a ZoomTool, created and bound to the given canvas at construction. Each
 * run installs that tool as the canvas's current tool.
 */
package br.com.renvovan.tool.actions;

import br.com.renvovan.tool.Activator;
import br.com.renvovan.tool.ICommandIds;
import br.com.renvovan.tool.image.SegmentationCanvas;
import br.com.renvovan.tool.tools.ISegmentationTool;
import br.com.renvovan.tool.tools.ZoomTool;

import org.eclipse.jface.action.Action;

public class SelectZoomAction extends Action {

	private SegmentationCanvas canvas;
	private ISegmentationTool zoomTool;

	public SelectZoomAction(SegmentationCanvas canvas, String label) {
		super(label, AS_RADIO_BUTTON);
		this.canvas = canvas;
		setId(ICommandIds.CMD_SET_ZOOM);
		setImageDescriptor(Activator.getImageDescriptor("/icons/zoom.gif"));
		// One ZoomTool per action, reused on every run rather than created anew.
		zoomTool = new ZoomTool();
		zoomTool.setPaintCanvas(canvas);
	}

	@Override
	public void run() {
		canvas.setTool(zoomTool);
	}
}
