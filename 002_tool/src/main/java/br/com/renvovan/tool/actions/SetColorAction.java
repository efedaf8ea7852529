package br.com.renvovan.tool.actions;

import br.com.renvovan.tool.ColorImageDescriptor;
import br.com.renvovan.tool.ICommandIds;
import br.com.renvovan.tool.tools.PaintTool;

import java.awt.Color;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class SetColorAction extends Action {

	private PaintTool paintTool;
	private RGB rgb = new RGB(255, 0, 0);

	/**
	 * The button shows the paint tool's colour, red at first.
	 */
	public SetColorAction(PaintTool paintTool, String label) {
		super(label);
		this.paintTool = paintTool;
		paintTool.addColorListener(this);
		setId(ICommandIds.CMD_SET_COLOR);
		setImageDescriptor(new ColorImageDescriptor(rgb.red, rgb.green, rgb.blue));
	}

	@Override
	public void run() {
		ColorDialog dialog = new ColorDialog(
				PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell());
		dialog.setRGB(rgb);
		RGB chosen = dialog.open();
		if (chosen != null) {
			paintTool.setColor(new Color(chosen.red, chosen.green, chosen.blue));
		}
	}

	/**
	 * Called by the paint tool, also from the AWT thread after a colour is picked on the canvas.
	 */
	public void colorChangedEvent(final Color color) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				rgb = new RGB(color.getRed(), color.getGreen(), color.getBlue());
				setImageDescriptor(new ColorImageDescriptor(rgb.red, rgb.green, rgb.blue));
			}
		});
	}
}
