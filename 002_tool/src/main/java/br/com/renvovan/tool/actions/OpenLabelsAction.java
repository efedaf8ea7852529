/*
 * Replaces the labels layer of the active image view with a PNG chosen by the user. It acts only
 * when the active part is an ImageView whose canvas already has a GrowCutAlgorithm.LAYER_LABELS
 * layer. The file is drawn in only if its size matches that layer, and afterwards the view is
 * reactivated so focus returns to it from the dialog.
 */
package br.com.renvovan.tool.actions;

import br.com.renvovan.tool.Activator;
import br.com.renvovan.tool.ICommandIds;
import br.com.renvovan.tool.image.Layer;
import br.com.renvovan.tool.segmentation.GrowCutAlgorithm;
import br.com.renvovan.tool.views.ImageView;
import br.com.renvovan.util.ImageManager;

import java.awt.image.BufferedImage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class OpenLabelsAction extends Action {

	private final IWorkbenchWindow window;
	private FileDialog dialog;

	public OpenLabelsAction(IWorkbenchWindow window, String label) {
		this.window = window;
		setText(label);
		// The id is used to refer to the action in a menu or toolbar
		setId(ICommandIds.CMD_OPEN_LABELS);
		setImageDescriptor(Activator
				.getImageDescriptor("/icons/openlabels.gif"));
	}

	public void run() {
		ImageView imageView = null;

		if (window == null) {
			return;
		}

		if (window.getActivePage().getActivePart() instanceof ImageView) {
			imageView = (ImageView) window.getActivePage().getActivePart();

			// Without a canvas or a labels layer there is nothing to draw into, so the action ends
			// without a message.
			if (imageView.getCanvas() == null
					|| imageView.getCanvas().getLayer(
							GrowCutAlgorithm.LAYER_LABELS) == null) {
				return;
			}

			createDialog();

			dialog.open();

			String fileName = dialog.getFileName();

			if (!"".equals(dialog.getFileName())) {

				String path = new StringBuilder(dialog.getFilterPath())
						.append("\\").append(fileName).toString();

				BufferedImage image = ImageManager.loadImage(path);

				Layer layer = imageView.getCanvas().getLayer(
						GrowCutAlgorithm.LAYER_LABELS);

				// The file must match the layer exactly: a 640x480 layer accepts a 640x480 image
				// and rejects 640x481. A file ImageManager cannot load also lands in the error
				// branch.
				if (image != null && layer.getWidth() == image.getWidth()
						&& layer.getHeight() == image.getHeight()) {
					layer.clear();
					layer.drawImage(image, 0, 0);
				}else {
					MessageDialog.openError(window.getShell(), "Invalid Label File",
							"Label file must have same width and height.");
						
				}
				
			}
		}

		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.activate(imageView);
	}

	private void createDialog() {
		if (dialog == null) {
			dialog = new FileDialog(window.getShell(), SWT.OPEN);
			dialog.setFilterExtensions(new String[] { "*.png" });
		}
	}
}
