/*
 * Check-box action that passes its checked state to the segmentation algorithm of the view's
 * canvas each time it runs.
 */
package br.com.renvovan.tool.actions;

import br.com.renvovan.tool.Activator;
import br.com.renvovan.tool.ICommandIds;
import br.com.renvovan.tool.views.ImageView;

import org.eclipse.jface.action.Action;

public class SetAutomaticAction extends Action {

	private ImageView imageView;
	
	public SetAutomaticAction(ImageView imageView, String label) {
		super(label, AS_CHECK_BOX);
		this.imageView = imageView;
		setId(ICommandIds.CMD_SET_AUTOMATIC);
		setImageDescriptor(Activator.getImageDescriptor("/icons/automatic.gif"));
	}

	@Override
    public void run() {
		// The algorithm is looked up on every run, so the flag goes to whichever algorithm the
		// canvas holds at that moment.
		imageView.getCanvas().getSegmentationAlgorithm().setAutomatic(isChecked());
    }
}
