/*
 * Radio action that installs a PathTool as the current tool of the canvas that tool is bound to.
 * Passing any other ISegmentationTool to the constructor throws IllegalArgumentException.
 */
package br.com.renvovan.tool.actions;

import br.com.renvovan.tool.Activator;
import br.com.renvovan.tool.ICommandIds;
import br.com.renvovan.tool.tools.ISegmentationTool;
import br.com.renvovan.tool.tools.PathTool;

import org.eclipse.jface.action.Action;

public class SelectPathAction  extends Action {

	private PathTool pathTool;
	
    public SelectPathAction(ISegmentationTool tool, String label) {
        super(label, AS_RADIO_BUTTON);
        if (tool instanceof PathTool) {
        	pathTool = (PathTool) tool;
	        setId(ICommandIds.CMD_SELECT_PATH);
	        setImageDescriptor(Activator.getImageDescriptor("/icons/path.gif"));
        } else {
        	throw new IllegalArgumentException();
        }
    }

    @Override
    public void run() {
    	// The canvas comes from the tool itself, so the tool has to be bound to a canvas before
    	// run is called.
    	pathTool.getPaintCanvas().setTool(pathTool);
    }
}
