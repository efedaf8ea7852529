/*
 * Save action whose button does nothing itself and instead offers a drop-down of three SaveImage
 * entries: outline, per-segment result images and labels. The same entries go into a toolbar
 * drop-down or a menu-bar submenu, depending on which getMenu overload the framework calls, and
 * each menu is built once and kept until dispose. A chosen entry reads the active ImageView,
 * proposes a file name from the view title, and writes the matching layer or result images through
 * ImageManager into the dialog's folder.
 */
package br.com.renvovan.tool.actions;

import br.com.renvovan.tool.Activator;
import br.com.renvovan.tool.ICommandIds;
import br.com.renvovan.tool.segmentation.GrowCutAlgorithm;
import br.com.renvovan.tool.segmentation.SisAlgorithm;
import br.com.renvovan.tool.views.ImageView;
import br.com.renvovan.util.ImageManager;

import java.awt.image.BufferedImage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class SaveImageAction extends Action implements IMenuCreator {

	private final IWorkbenchWindow window;
	private Menu dropDownMenu;
	/**
	 * dropDownMenu1 is the submenu returned to a parent menu, and dropDownMenu1Parent is the Menu
	 * it was filled into; dispose releases both together.
	 */
	private Menu dropDownMenu1;
	private Menu dropDownMenu1Parent;
	private FileDialog dialog;

	public SaveImageAction(IWorkbenchWindow window, String label) {
		this.window = window;
		setMenuCreator(this);
		setText(label);
		// The id is used to refer to the action in a menu or toolbar
		setId(ICommandIds.CMD_SAVE_IMAGE);
		setImageDescriptor(Activator
				.getImageDescriptor("/icons/saveimage.gif"));
	}

	/**
	 * Empty because saving happens only through the drop-down entries.
	 */
	public void run() {
	}

	public void dispose() {
		if (dropDownMenu != null) {
			dropDownMenu.dispose();
		}
		if (dropDownMenu1 != null) {
			dropDownMenu1.dispose();
			dropDownMenu1Parent.dispose();
		}
	}

	public Menu getMenu(Control parent) {
		createDropDown(parent);
		return dropDownMenu;
	}

	public Menu getMenu(Menu parent) {
		createDropDown(parent);
		return dropDownMenu1;
	}

	private void createDialog() {
		if (dialog == null) {
			dialog = new FileDialog(window.getShell(), SWT.SAVE);
			dialog.setFilterExtensions(new String[] { "*.png", "*.jpg" });
		}
	}

	private void createDropDown(Control parent) {
		// Built only once; later calls return the cached menu even if a different parent is
		// passed.
		if (dropDownMenu == null) {
			MenuManager menuManager = new MenuManager();
			addActionsToMenu(menuManager);
			menuManager.createContextMenu(parent);
			dropDownMenu = menuManager.getMenu();
		}
	}

	private void createDropDown(Menu parent) {
		if (dropDownMenu1 == null) {
			Menu menu = dropDownMenu1Parent = new Menu(parent);
			MenuManager menuManager = new MenuManager("Save");
			addActionsToMenu(menuManager);
			// fill with index -1 appends the "Save" cascade item to the new menu, and getMenu then
			// yields the submenu holding the three entries.
			menuManager.fill(menu, -1);
			dropDownMenu1 = menuManager.getMenu();
		}
	}

	private void addActionsToMenu(MenuManager menuManager) {
		menuManager.add(new SaveImage("Outline", SaveImage.OUTLINE));
		menuManager.add(new SaveImage("Images", SaveImage.IMAGES));
		menuManager.add(new SaveImage("Labels", SaveImage.LABELS));
	}

	private class SaveImage extends Action {

		public static final int OUTLINE = 0;
		public static final int IMAGES = 1;
		public static final int LABELS = 2;
		/**
		 * One of OUTLINE, IMAGES or LABELS, fixed at construction; it selects both the suggested
		 * suffix and the save branch.
		 */
		private int tipo;

		public SaveImage(String label, int tipo) {
			super(label, AS_PUSH_BUTTON);
			this.tipo = tipo;
		}

		public void run() {
			ImageView imageView = null;
			String fileName;

			if (window == null
					|| !(window.getActivePage().getActivePart() instanceof ImageView)) {
				return;
			}

			imageView = (ImageView) window.getActivePage().getActivePart();
			
			// With a SisAlgorithm only the outline can be saved, so the other entries show a
			// notice and stop.
			if (imageView.getCanvas().getSegmentationAlgorithm() instanceof SisAlgorithm && tipo != OUTLINE) {
				MessageDialog.openInformation(window.getShell(),
						"Não implementado", "Não implementado.");
				return;
			}

			createDialog();

			// Proposes the view title plus a suffix, e.g. a view titled "scan" suggests
			// "scan_outline", "scan_labels" or "scan_result".
			if (tipo == OUTLINE) {
				dialog.setFileName(new StringBuilder(imageView.getTitle()).append(
						"_outline").toString());
			} else if (tipo == LABELS) {
				dialog.setFileName(new StringBuilder(imageView.getTitle()).append(
						"_labels").toString());
			} else if (tipo == IMAGES) {
				dialog.setFileName(new StringBuilder(imageView.getTitle()).append(
						"_result").toString());
			}

			dialog.open();

			fileName = dialog.getFileName();

			if (!"".equals(dialog.getFileName())) {

				// Names without .png or .jpg get .png appended, e.g. "scan_labels" becomes
				// "scan_labels.png". This also guarantees that saveImages finds a dot to split on.
				if (!fileName.endsWith(".png") && !fileName.endsWith(".jpg")) {
					fileName = new StringBuilder(fileName).append(".png")
							.toString();
				}

				save(imageView, fileName);
			}

			PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().activate(imageView);
		}
		
		private void save(ImageView imageView, String fileName) {
			if (tipo == OUTLINE) {
				String path = new StringBuilder(dialog.getFilterPath())
						.append("\\").append(fileName).toString();
				
				// The outline layer key differs between the two algorithm types, so the layer is
				// looked up by the algorithm's class; with any other algorithm nothing is written.
				if (imageView.getCanvas().getSegmentationAlgorithm() instanceof GrowCutAlgorithm) { 
					ImageManager.saveImage(imageView.getCanvas().getLayer(
							GrowCutAlgorithm.LAYER_OUTLINE).getBackingImage(),
							path);
				} else if (imageView.getCanvas().getSegmentationAlgorithm() instanceof SisAlgorithm) { 
					ImageManager.saveImage(imageView.getCanvas().getLayer(
							SisAlgorithm.LAYER_OUTLINE).getBackingImage(),
							path);
				}

			} else if (tipo == LABELS) {
				String path = new StringBuilder(dialog.getFilterPath())
						.append("\\").append(fileName).toString();

				ImageManager.saveImage(imageView.getCanvas().getLayer(
						GrowCutAlgorithm.LAYER_LABELS).getBackingImage(), path);
				
			} else if (tipo == IMAGES) {	
				saveImages(imageView, fileName);
			}
		}

		private void saveImages(ImageView imageView, String fileName) {
			int i = 1;
			String path;
			int j = fileName.lastIndexOf(".");
			String file = fileName.substring(0, j);
			String extension = fileName.substring(j);

			// Writes one file per alpha result, numbered from 1 before the extension:
			// "scan_result.png" gives "scan_result1.png", "scan_result2.png" and so on. An empty
			// result list writes nothing.
			for (BufferedImage image : imageView.getCanvas()
					.getSegmentationAlgorithm().getResult().getAlphaResults()) {
				path = new StringBuilder(dialog.getFilterPath()).append("\\")
						.append(file).append(i).append(extension).toString();

				ImageManager.saveImage(image, path);

				i++;
			}
		}
	}
}
