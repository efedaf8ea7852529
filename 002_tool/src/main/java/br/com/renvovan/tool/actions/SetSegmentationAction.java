/*
 * Tool-bar action of an image view that switches the segmentation algorithm. A two-button dialog
 * asks for GrowCut or Intelligent Scissors, and the chosen algorithm is built for the view. It is
 * then handed to the canvas, which stops and removes the previous one. A NotGrayscaleException is
 * shown in an error dialog.
 */
package br.com.renvovan.tool.actions;

import br.com.renvovan.algorithms.sis.NotGrayscaleException;
import br.com.renvovan.tool.ICommandIds;
import br.com.renvovan.tool.segmentation.GrowCutAlgorithm;
import br.com.renvovan.tool.segmentation.SisAlgorithm;
import br.com.renvovan.tool.views.ImageView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;

public class SetSegmentationAction extends Action {

	/**
	 * These are button indexes, as dialog.open() returns the index of the button pressed; GROWCUT
	 * is also the default button.
	 */
	private static final int GROWCUT = 0;
	private static final int SCISSORS = 1;

	private ImageView imageView;

	/**
	 * Asks for the algorithm of the view and hands it to the view's canvas.
	 */
	public SetSegmentationAction(ImageView imageView, String label) {
		super(label);
		this.imageView = imageView;
		setId(ICommandIds.CMD_SET_SEGMENTATION);
	}

	@Override
	public void run() {
		MessageDialog dialog = new MessageDialog(imageView.getSite().getShell(),
				"Change Segmentation", null, "Choose the segmentation algorithm:",
				MessageDialog.QUESTION, new String[] { "GrowCut", "Intelligent Scissors" },
				GROWCUT);
		// Closing the dialog answers neither button, and nothing changes.
		int choice = dialog.open();
		// When construction throws, setSegmentationAlgorithm is never reached, so the canvas keeps
		// its current algorithm.
		try {
			if (choice == GROWCUT) {
				imageView.getCanvas().setSegmentationAlgorithm(new GrowCutAlgorithm(imageView));
			} else if (choice == SCISSORS) {
				imageView.getCanvas().setSegmentationAlgorithm(new SisAlgorithm(imageView));
			}
		} catch (NotGrayscaleException e) {
			MessageDialog.openError(imageView.getSite().getShell(), "Intelligent Scissors",
					e.getMessage());
		}
	}
}
