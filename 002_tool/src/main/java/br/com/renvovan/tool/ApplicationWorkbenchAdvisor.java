package br.com.renvovan.tool;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * This workbench adviser creates the window advisor, and specifies the
 * perspective id for the initial window.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	/**
	 * Must name a perspective the workbench knows, or the first window cannot open with it.
	 */
	private static final String PERSPECTIVE_ID = "renvoVanTool.perspective";

	/**
	 * Called for each workbench window, so every window gets its own advisor.
	 */
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}
	
	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}
	
}
