package br.com.renvovan.tool;

import br.com.renvovan.tool.views.ImageView;
import br.com.renvovan.tool.views.View;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective renvoVanTool.perspective: one folder with the sample view and room for the
 * image views that Open Image adds.
 */
public class Perspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		IFolderLayout folder = layout.createFolder("renvoVanTool.images", IPageLayout.LEFT,
				0.95f, layout.getEditorArea());
		folder.addView(View.ID);
		folder.addPlaceholder(ImageView.ID + ":*");
	}
}
