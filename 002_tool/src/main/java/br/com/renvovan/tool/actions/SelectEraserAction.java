/*
 * Radio action that makes a PaintTool the current tool of its canvas in erase mode. The
 * constructor rejects any other ISegmentationTool with IllegalArgumentException.
 */
package br.com.renvovan.tool.actions;

import br.com.renvovan.tool.Activator;
import br.com.renvovan.tool.ICommandIds;
import br.com.renvovan.tool.tools.ISegmentationTool;
import br.com.renvovan.tool.tools.PaintTool;

import org.eclipse.jface.action.Action;

public class SelectEraserAction  extends Action {

	private PaintTool paintTool;
	
    public SelectEraserAction(ISegmentationTool tool, String label) {
        super(label, AS_RADIO_BUTTON);
        if (tool instanceof PaintTool) {
        	paintTool = (PaintTool) tool;
	        setId(ICommandIds.CMD_SELECT_ERASER);
	        setImageDescriptor(Activator.getImageDescriptor("/icons/eraser.gif"));
        } else {
        	throw new IllegalArgumentException();
        }
    }

    @Override
    public void run() {
    	paintTool.getPaintCanvas().setTool(paintTool);
    	// Erase mode stays on until something calls setErase(false), as SelectPencilAction does.
    	paintTool.setErase(true);
    }
}
