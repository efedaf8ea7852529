/*
 * Holds the string ids that actions pass to setId so menus and toolbars can refer to them. Each
 * value is the plug-in id followed by a command name, and the actions read these constants rather
 * than repeating the strings.
 */
package br.com.renvovan.tool;

/**
 * Action ids, all prefixed with the plug-in id. CMD_SET_ZOOM holds "renvoVanTool.selectZoom", so
 * menus and toolbars see that value, not the constant's name.
 */
public interface ICommandIds {

    public static final String CMD_OPEN = "renvoVanTool.open";
    public static final String CMD_OPEN_MESSAGE = "renvoVanTool.openMessage";
    /**
     * Set by OpenImageAction; the labels, save, eraser, path, pencil, zoom and automatic actions
     * each set their own constant from this list.
     */
    public static final String CMD_OPEN_IMAGE = "renvoVanTool.openImage";
    public static final String CMD_SET_SEGMENTATION = "renvoVanTool.setSegmentation";
    public static final String CMD_SET_LINEWIDTH = "renvoVanTool.setLineWidth";
    public static final String CMD_SET_COLOR = "renvoVanTool.setColor";
    public static final String CMD_START_SEGMENTATION = "renvoVanTool.startSegmentation";
    public static final String CMD_SELECT_ERASER = "renvoVanTool.selectEraser";
    public static final String CMD_SAVE_IMAGE = "renvoVanTool.saveImage";
    public static final String CMD_STOP_SEGMENTATION = "renvoVanTool.stopSegmentation";
    public static final String CMD_SET_ZOOM = "renvoVanTool.selectZoom";
    public static final String CMD_SELECT_PENCIL = "renvoVanTool.selectPencil";
    public static final String CMD_SET_AUTOMATIC = "renvoVanTool.setAutomatic";
    public static final String CMD_OPEN_LABELS = "renvoVanTool.openLabels";
    public static final String CMD_SELECT_PATH = "renvoVanTool.selectPath";
}
