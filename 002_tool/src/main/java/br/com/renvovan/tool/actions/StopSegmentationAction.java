package br.com.renvovan.tool.actions;

import br.com.renvovan.tool.ICommandIds;
import br.com.renvovan.tool.views.ImageView;

import org.eclipse.jface.action.Action;

public class StopSegmentationAction extends Action {

	private ImageView imageView;

	public StopSegmentationAction(ImageView imageView, String label) {
		super(label);
		this.imageView = imageView;
		setId(ICommandIds.CMD_STOP_SEGMENTATION);
	}

	@Override
	public void run() {
		// The algorithm is looked up at click time, as the canvas may have changed it.
		imageView.getCanvas().getSegmentationAlgorithm().stop();
	}
}
