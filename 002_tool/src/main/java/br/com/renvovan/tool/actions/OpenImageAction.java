/*
 * Menu and toolbar action that lets the user pick an image file, loads it through ImageManager and
 * opens it in a new instance of the configured view. Each run reuses one lazily created file
 * dialog and builds the path from the dialog's folder and name. On success it registers the view
 * as a part listener and then hands it the image; a failed load or view creation ends in an error
 * dialog.
 */
package br.com.renvovan.tool.actions;

import br.com.renvovan.tool.Activator;
import br.com.renvovan.tool.ICommandIds;
import br.com.renvovan.tool.views.ImageView;
import br.com.renvovan.util.ImageManager;

import java.awt.image.BufferedImage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class OpenImageAction extends Action {

	private final IWorkbenchWindow window;
	private final String viewId;
	/**
	 * Incremented for each opened image and used as the view's secondary id, so every image gets
	 * its own view instance: the first is "0", the next "1".
	 */
	private int instanceNum = 0;
	private FileDialog dialog;

	public OpenImageAction(IWorkbenchWindow window, String label,
			final String viewId) {
		this.window = window;
		this.viewId = viewId;
		setText(label);
		// The id is used to refer to the action in a menu or toolbar
		setId(ICommandIds.CMD_OPEN_IMAGE);
		setImageDescriptor(Activator
				.getImageDescriptor("/icons/openimage.gif"));
	}

	public void run() {
		ImageView imageView = null;
		BufferedImage image = null;

		if (window != null) {
			createDialog();

			dialog.open();

			String fileName = dialog.getFileName();

			// An empty name from the dialog skips loading entirely.
			if (!"".equals(fileName)) {
				image = ImageManager.loadImage(new StringBuilder(dialog
						.getFilterPath()).append("\\").append(fileName)
						.toString());

				if (image == null) {
					MessageDialog.openError(window.getShell(),
							"Erro ao abrir imagem",
							"Não foi possível abrir a imagem.");
				} else {
					try {
						imageView = (ImageView) window.getActivePage()
								.showView(this.viewId,
										Integer.toString(instanceNum++),
										IWorkbenchPage.VIEW_ACTIVATE);

						window.getActivePage().addPartListener(imageView);

						// Titles the view with the file name up to its last dot, e.g. "scan.png"
						// becomes "scan".
						imageView.setName(fileName.substring(0, fileName.lastIndexOf(".")));

						imageView.createCanvas(image);
					} catch (PartInitException e) {
						MessageDialog.openError(window.getShell(), "Error",
								new StringBuilder("Error opening view:").append(
										e.getMessage()).toString());
					}
				}
			}
		}
	}

	private void createDialog() {
		if (dialog == null) {
			dialog = new FileDialog(window.getShell(), SWT.OPEN);
			dialog.setFilterNames(new String[] {
					"Images (*.png,*.gif,*.jpg,*.bmp)", "PNG (*.png)",
					"JPG (*.jpg)", "GIF (*.gif)", "BMP (*.bmp)" });
			// These patterns line up by index with the filter names above, and the first entry
			// accepts all four formats.
			dialog.setFilterExtensions(new String[] { "*.png;*.gif;*.jpg;*.bmp;",
					"*.png;", "*.jpg;", "*.gif;", "*.bmp;" });
		}
		
		// Clears any name left from the previous run before the dialog opens again.
		dialog.setFileName(null);
	}
}
