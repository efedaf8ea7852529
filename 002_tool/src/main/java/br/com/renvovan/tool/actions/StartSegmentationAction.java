package br.com.renvovan.tool.actions;

import br.com.renvovan.tool.ICommandIds;
import br.com.renvovan.tool.views.ImageView;

import org.eclipse.jface.action.Action;

public class StartSegmentationAction extends Action {

	private ImageView imageView;

	public StartSegmentationAction(ImageView imageView, String label) {
		super(label);
		this.imageView = imageView;
		setId(ICommandIds.CMD_START_SEGMENTATION);
	}

	@Override
	public void run() {
		// The algorithm is looked up at click time, as the canvas may have changed it.
		imageView.getCanvas().getSegmentationAlgorithm().start();
	}
}
