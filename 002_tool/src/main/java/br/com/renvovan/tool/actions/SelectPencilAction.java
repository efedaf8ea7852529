/*
 * Radio action that installs a PaintTool on its canvas in drawing mode. Any other
 * ISegmentationTool passed to the constructor raises IllegalArgumentException.
 */
package br.com.renvovan.tool.actions;

import br.com.renvovan.tool.Activator;
import br.com.renvovan.tool.ICommandIds;
import br.com.renvovan.tool.tools.ISegmentationTool;
import br.com.renvovan.tool.tools.PaintTool;

import org.eclipse.jface.action.Action;

public class SelectPencilAction  extends Action {

	private PaintTool paintTool;
	
    public SelectPencilAction(ISegmentationTool tool, String label) {
        super(label, AS_RADIO_BUTTON);
        if (tool instanceof PaintTool) {
        	paintTool = (PaintTool) tool;
	        setId(ICommandIds.CMD_SELECT_PENCIL);
	        setImageDescriptor(Activator.getImageDescriptor("/icons/pencil.gif"));
        } else {
        	throw new IllegalArgumentException();
        }
    }

    @Override
    public void run() {
    	paintTool.getPaintCanvas().setTool(paintTool);
    	// Resets the erase flag that SelectEraserAction sets, so a tool last used as an eraser
    	// goes back to painting.
    	paintTool.setErase(false);
    }
}
