/*
 * Plug-in activator that keeps the running instance in a static field between start and stop. It
 * also offers helpers that load icons and AWT cursors from files packaged in this bundle under the
 * id renvoVanTool.
 */
package br.com.renvovan.tool;

import java.awt.Toolkit;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "renvoVanTool";

	// The shared instance
	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start succeeds, so getDefault returns null before start and after
		// stop.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Returns null when the bundle has no entry at the given path, or when loading throws, in
	 * which case the exception message is shown in an information dialog. The hotspot is fixed at
	 * (16,16), and the path doubles as the cursor name.
	 */
	public static java.awt.Cursor getAWTCursor(String id) {
		java.awt.Cursor cursor = null;
		final Toolkit toolkit = Toolkit.getDefaultToolkit();

		try {
			Bundle bundle = Platform.getBundle(PLUGIN_ID);
			URL url = bundle.getEntry(id);

			if (url != null) {
				url = FileLocator.resolve(url);
				cursor = toolkit.createCustomCursor(toolkit.getImage(url),
						new java.awt.Point(16, 16), id);
			}
		} catch (Exception e) {
			MessageDialog.openInformation(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), "Ahhh", e
					.getMessage());
		}

		return cursor;
	}

}
