/*
 * Builds a fixed sample view: a two-column banner of bold captions beside their values sits above
 * a wrapped multi-line text that takes the remaining space. One of the values is a link that opens
 * an information dialog. Nothing is read from or saved to any model.
 */
package br.com.renvovan.tool.views;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class View extends ViewPart {

	public static final String ID = "renvoVanTool.view"; //$NON-NLS-1$

	@Override
	public void createPartControl(Composite parent) {
		final Composite top = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Zero margins keep the banner and the text flush with the view edges.
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		top.setLayout(layout);
		final Composite banner = new Composite(top, SWT.NONE);
		// The banner fills the width but keeps its natural height, leaving the vertical space to
		// the text.
		banner.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false));
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		// With two columns, widgets fill the cells in creation order, so each caption must be
		// created just before its value.
		layout.numColumns = 2;
		banner.setLayout(layout);
		
		// The font comes from the JFace registry, which owns it, so the view does not dispose it.
		Font boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		Label label;
		final Link link;
		
		label = new Label(banner, SWT.WRAP);
		label.setText("Subject:");
		label.setFont(boldFont);
		label = new Label(banner, SWT.WRAP);
		label.setText("This is a message about the cool Eclipse RCP!");

		label = new Label(banner, SWT.WRAP);
		label.setText("From:");
		label.setFont(boldFont);
		
		link = new Link(banner, SWT.NONE);
		// Only the part inside the anchor tags is shown as a clickable link, and clicking it fires
		// widgetSelected.
		link.setText("<a>user@mail.example</a>");
		link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog is parented to the view's shell so it stays modal over the window.
				MessageDialog.openInformation(getSite().getShell(), 
						"Not Implemented", 
						"Imagine the address book or a new message being created now.");
			}
		});
		
		label = new Label(banner, SWT.WRAP);
		label.setText("Date:");
		label.setFont(boldFont);
		
		label = new Label(banner, SWT.WRAP);
		label.setText("10:34 am");

		Text text = new Text(top, SWT.MULTI | SWT.WRAP);
		text.setText("This RCP Application was generated from the PDE Plug-in Project wizard. "
				+ "This sample shows how to:\n"
				+ "- add a top-level menu and toolbar with actions\n"
				+ "- add keybindings to actions\n"
				+ "- create views that can't be closed and\n"
				+ "  multiple instances of the same view\n"
				+ "- perspectives with placeholders for new views\n"
				+ "- use the default about dialog\n"
				+ "- create a product definition\n");
		// Grabbing both directions lets the text take all the space the banner leaves.
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL));
	}

	@Override
	public void setFocus() {
	}

}
