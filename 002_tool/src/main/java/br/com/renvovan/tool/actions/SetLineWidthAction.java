/*
 * Lets the user change the paint tool's pen width in an input dialog filled with the current
 * width. The validator keeps OK disabled until width() reads a number above 0. On OK, the parsed
 * width is passed to the paint tool.
 */
package br.com.renvovan.tool.actions;

import br.com.renvovan.tool.ICommandIds;
import br.com.renvovan.tool.tools.PaintTool;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

public class SetLineWidthAction extends Action {

	private PaintTool paintTool;

	public SetLineWidthAction(PaintTool paintTool, String label) {
		super(label);
		this.paintTool = paintTool;
		setId(ICommandIds.CMD_SET_LINEWIDTH);
	}

	@Override
	public void run() {
		InputDialog dialog = new InputDialog(
				PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), "Change Pen Width",
				"Pen width:", Integer.toString(paintTool.getLineWidth()),
				new IInputValidator() {
					public String isValid(String text) {
						// Returning null marks the text as valid. "0", "-2" and "abc" all read as
						// 0 or below, so they show the message.
						return width(text) > 0 ? null : "The width must be a positive number.";
					}
				});
		if (dialog.open() == Window.OK) {
			paintTool.setLineWidth(width(dialog.getValue()));
		}
	}

	/**
	 * The width written in the text, or 0 when it is no number.
	 */
	static float width(String text) {
		try {
			// The text is trimmed first, so " 2.5 " gives 2.5; a text that does not parse gives 0.
			return Float.parseFloat(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
