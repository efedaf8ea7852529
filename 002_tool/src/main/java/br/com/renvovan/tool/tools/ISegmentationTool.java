/*
 * Mouse-driven canvas tools share this contract so one canvas can swap them.
 */
package br.com.renvovan.tool.tools;

import br.com.renvovan.tool.image.SegmentationCanvas;

import javax.swing.event.MouseInputListener;

public interface ISegmentationTool extends MouseInputListener {
	void setPaintCanvas(SegmentationCanvas canvas);
}
