package br.com.renvovan.tool;

import br.com.renvovan.tool.actions.OpenImageAction;
import br.com.renvovan.tool.actions.OpenLabelsAction;
import br.com.renvovan.tool.actions.SaveImageAction;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * An action bar advisor is responsible for creating, adding, and disposing of
 * the actions added to a workbench window. Each window will be populated with
 * new actions.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	// Actions - important to allocate these only in makeActions, and then use
	// them
	// in the fill methods. This ensures that the actions aren't recreated
	// when fillActionBars is called with FILL_PROXY.
	private ActionFactory.IWorkbenchAction exitAction;

	private ActionFactory.IWorkbenchAction aboutAction;

	private OpenImageAction openImageAction;

	private OpenLabelsAction openLabelsAction;

	private SaveImageAction saveImageAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Creates every action once per window; the fill methods below only add these same instances.
	 */
	protected void makeActions(final IWorkbenchWindow window) {
		// Creates the actions and registers them.
		// Registering is needed to ensure that key bindings work.
		// Registering also provides automatic disposal of the actions when
		// the window is closed.
		exitAction = ActionFactory.QUIT.create(window);
		register(exitAction);

		aboutAction = ActionFactory.ABOUT.create(window);
		register(aboutAction);

		// These three actions are not registered, so the window gives them no key bindings and
		// does not dispose them on close.
		openImageAction = new OpenImageAction(window, "Open Image",
				"renvoVanTool.imageView");

		openLabelsAction = new OpenLabelsAction(window, "Open Labels");

		saveImageAction = new SaveImageAction(window, "Save Segmentation");
	}

	protected void fillMenuBar(IMenuManager menuBar) {
		final MenuManager fileMenu = new MenuManager("&File",
				IWorkbenchActionConstants.M_FILE);
		final MenuManager helpMenu = new MenuManager("&Help",
				IWorkbenchActionConstants.M_HELP);

		menuBar.add(fileMenu);
		// The additions marker sits between File and Help, so menus contributed under MB_ADDITIONS
		// appear between the two.
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(helpMenu);

		// File
		fileMenu.add(new Separator());
		fileMenu.add(openImageAction);
		fileMenu.add(openLabelsAction);
		fileMenu.add(saveImageAction);
		fileMenu.add(new Separator());
		fileMenu.add(exitAction);
		// Help
		helpMenu.add(aboutAction);
	}

	protected void fillCoolBar(ICoolBarManager coolBar) {
		// The toolbar adds the same action instances as the File menu, so text, icon and enabled
		// state stay in step in both places.
		IToolBarManager toolbar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		coolBar.add(new ToolBarContributionItem(toolbar, "main"));
		toolbar.add(openImageAction);
		toolbar.add(openLabelsAction);
		toolbar.add(saveImageAction);
	}
}
