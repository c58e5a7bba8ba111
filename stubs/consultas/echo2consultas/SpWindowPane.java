/*
 * Stand-in for the Consultas add-on's consultas.echo2consultas.SpWindowPane (a window pane that can
 * be maximized and minimized), written from this project's calls. Built on Echo2's WindowPane, which
 * Echo2 renders: a maximized window is moved to the top left corner and sized to the browser's
 * screen (as the client reported it) when next rendered; restoring puts back the earlier position
 * and size;
 * minimizing hides the window (to the "tray") until it is restored.
 */
package consultas.echo2consultas;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.webcontainer.ContainerContext;
import nextapp.echo2.webrender.ClientProperties;

/**
 * Maximizing only sets a flag; the next validate saves the current position and size, then applies
 * a screen-sized box, so the 1024 by 768 fallback gives 1004 by 608 after the 20 and 160 pixel
 * margins. Un-maximizing restores the saved values only once they were applied, and a saved width
 * or height of null leaves the maximized one in place. Minimizing hides the pane through
 * setVisible, and isMinimizedToTray reports the same flag as isMinimized.
 */
public class SpWindowPane extends WindowPane {

    public static final String PROPERTY_MAXIMIZABLE = "maximizable";
    public static final String PROPERTY_MINIMIZABLE = "minimizable";
    public static final String PROPERTY_SKIP_TO_MAIN_CONTENT_TEXT = "skipToMainContentText";

    /** Room kept free around a maximized window, in pixels. */
    private static final int MAXIMIZED_MARGIN_WIDTH = 20;
    private static final int MAXIMIZED_MARGIN_HEIGHT = 160;

    private boolean _maximized = false;
    private boolean _maximizeApplied = false;
    private boolean _minimized = false;
    private Extent _restoreX;
    private Extent _restoreY;
    private Extent _restoreWidth;
    private Extent _restoreHeight;

    public SpWindowPane() {
        super();
    }

    public SpWindowPane(String title, Extent width, Extent height) {
        super(title, width, height);
    }

    public void setMaximizable(boolean maximizable) {
        setProperty(PROPERTY_MAXIMIZABLE, Boolean.valueOf(maximizable));
    }

    public void setMinimizable(boolean minimizable) {
        setProperty(PROPERTY_MINIMIZABLE, Boolean.valueOf(minimizable));
    }

    /**
     * The text of the link that lets keyboard users jump past the title bar into the content.
     */
    public void setSkipToMainContentText(String text) {
        setProperty(PROPERTY_SKIP_TO_MAIN_CONTENT_TEXT, text);
    }

    public boolean isMaximized() {
        return _maximized;
    }

    /**
     * The window takes the whole screen from its next rendering on, so a position or size set
     * in between still counts as the one to restore.
     */
    public void setMaximized(boolean maximized) {
        if (!maximized && _maximizeApplied) {
            setPositionX(_restoreX);
            setPositionY(_restoreY);
            if (_restoreWidth != null) {
                setWidth(_restoreWidth);
            }
            if (_restoreHeight != null) {
                setHeight(_restoreHeight);
            }
            _maximizeApplied = false;
        }
        _maximized = maximized;
    }

    @Override
    public void validate() {
        super.validate();
        if (_maximized && !_maximizeApplied) {
            _restoreX = getPositionX();
            _restoreY = getPositionY();
            _restoreWidth = getWidth();
            _restoreHeight = getHeight();
            int[] screen = getScreenSize();
            setPositionX(new Extent(0));
            setPositionY(new Extent(0));
            setWidth(new Extent(screen[0] - MAXIMIZED_MARGIN_WIDTH));
            setHeight(new Extent(screen[1] - MAXIMIZED_MARGIN_HEIGHT));
            _maximizeApplied = true;
        }
    }

    public boolean isMinimized() {
        return _minimized;
    }

    /**
     * Whether the window is minimized, that is, put away in the tray.
     */
    public boolean isMinimizedToTray() {
        return _minimized;
    }

    public void setMinimized(boolean minimized) {
        _minimized = minimized;
        super.setVisible(!minimized);
    }

    /**
     * The browser's screen size as the client reported it, else 1024 by 768.
     */
    private int[] getScreenSize() {
        int width = 1024;
        int height = 768;
        ApplicationInstance app = ApplicationInstance.getActive();
        if (app != null) {
            Object context = app.getContextProperty(ContainerContext.CONTEXT_PROPERTY_NAME);
            if (context instanceof ContainerContext) {
                ClientProperties properties = ((ContainerContext) context).getClientProperties();
                if (properties != null) {
                    width = properties.getInt(ClientProperties.SCREEN_WIDTH, width);
                    height = properties.getInt(ClientProperties.SCREEN_HEIGHT, height);
                }
            }
        }
        return new int[] {width, height};
    }
}
