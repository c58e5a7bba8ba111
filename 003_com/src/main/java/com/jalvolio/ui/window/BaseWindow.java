package com.jalvolio.ui.window;

import com.jalvolio.app.DrillApplication;
import com.jalvolio.i18n.I18nText;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import consultas.echo2consultas.SpWindowPane;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.WindowPaneEvent;
import nextapp.echo2.app.event.WindowPaneListener;

/**
 * base window
  */
public abstract class BaseWindow extends SpWindowPane implements WindowPaneListener {

    private I18nText _title;

    /**
     * Creates a new non-maximized window
     *
     * @param title the window title
     * @param width the desired window width (in pixels)
     * @param height the desired window height (in pixels)
     * @param modal true if you want the window to be modal
     */
    public BaseWindow(Message title, int width, int height, boolean modal) {
        this(title, width, height, modal, false);
    }

    /**
     * Creates a new window
     *
     * @param title the window title
     * @param width the desired window width (in pixels)
     * @param height the desired window height (in pixels)
     * @param modal true if you want the window to be modal
     * @param maximized true if the window is to be maximized
     */
    public BaseWindow(Message title, int width, int height, boolean modal, boolean maximized) {
        super(title.getTranslatedText(), new Extent(width), new Extent(height));

        setTitleBackground((BaseColor) Application.getInstance().getStyledProperty(StyledProperty.TITLE_BAR_BACKGROUND));
        setTitleForeground((BaseColor) Application.getInstance().getStyledProperty(StyledProperty.TITLE_BAR_FOREGROUND));

        if (Application.getInstance() instanceof DrillApplication) {
            modal = true;
            maximized = false;
        }

        ComponentFactory.getInstance().adjustWindow(this);

        // The render id comes from the title message with "window" appended.
        RenderIdentifierUtil.setRenderId(this, title.append("window"));
        setStyleName("default");
        setMaximizable(true);
        if (!modal) {
            setMinimizable(true);
        } else {
            setMinimizable(false);
        }
        setMovable(true);
        // Calls the super setters directly, because the overrides ignore all calls under
        // DrillApplication.
        super.setModal(modal);
        super.setMaximized(maximized);

        // New windows cascade 30px below and right of the last opened window. E.g. last at
        // (100,80) gives (130,110), but with width 900 the check 130+900>1000 resets it to
        // (40,40).
        int x = 40;
        int y = 40;
        BaseWindow lastWindowOpened = Application.getInstance().getMostRecentlyOpenedWindow();
        if (lastWindowOpened != null) {
            if (lastWindowOpened.getPositionX() == null || lastWindowOpened.getPositionY() == null) {
                x = 30;
                y = 30;
            } else {
                x = lastWindowOpened.getPositionX().getValue() + 30;
                y = lastWindowOpened.getPositionY().getValue() + 30;
            }
        }
        if (x + width > 1000 || y + height > 600) {
            x = 40;
            y = 40;
        }
        setPositionX(new Extent(x));
        setPositionY(new Extent(y));

        // Close is handled in windowPaneClosing, which calls close(), rather than by the pane's
        // default close operation.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowPaneListener(this);

        if (getTitle() != null) {
            setSkipToMainContentText(MessageAdministration.SKIP_TO_MAIN_CONTENT_0
                    .args(getTitle()).getTranslatedText());
        } else {
            setSkipToMainContentText(MessageAdministration.SKIP_TO_MAIN_CONTENT.getTranslatedText());
        }
    }

    @Override
    public void setModal(boolean newValue) {
        if (Application.getInstance() instanceof DrillApplication) {
            return; // ignore setting modal in the drill application, always modal
        }
        super.setModal(newValue);
    }

    @Override
    public void setMaximized(boolean newValue) {
        if (Application.getInstance() instanceof DrillApplication) {
            return; // ignore setting maximized in the drill application, never maximized
        }
        super.setMaximized(newValue);
    }

    @Override
    public void setVisible(boolean visible) {
        // Registers the window only on its first show, while it has no parent; showing an already
        // attached window does not register it again.
        super.setVisible(visible);
        if (isVisible() && getParent() == null) {
            showWindow();
        }
    }

    /**
     * shows the window and also checks and tweaks the title so no duplicates exists
     */
    private void showWindow() {
        if (getTitle() != null) {
            List<BaseWindow> openWindows = Application.getInstance().getOpenWindows();
            List<BaseWindow> foundMatches = null;
            int highestIndex = 0;
            // The duplicate-title pattern with empty arguments gives the literal text placed
            // before the index, up to its colon.
            String emptyTitle = MessageAdministration.DUPLICATE_WINDOW_TITLE.args("", "").getTranslatedText();
            for (BaseWindow toCheck : openWindows) {
                if (toCheck.getTitle() != null && toCheck.getTitle().startsWith(getTitle())) {
                    if (foundMatches == null) {
                        foundMatches = new ArrayList<BaseWindow>();
                    }
                    foundMatches.add(toCheck);
                    highestIndex = updateHighestIndex(toCheck, highestIndex, emptyTitle);
                }
            }
            if (foundMatches != null) {
                setTitle(MessageAdministration.DUPLICATE_WINDOW_TITLE.args(getTitle(), highestIndex + 1));
            }
        }
        Application.getInstance().addWindow(this);
    }

    /**
     * checks to see if the specified toCheck window title carries a duplicate index greater than the highest index;
     * the index is read from the numeric suffix that follows this window's title.
     */
    private int updateHighestIndex(BaseWindow toCheck, int highestIndex, String emptyTitle) {
        String suffix = toCheck.getTitle().substring(getTitle().length());
        int colonIndex = emptyTitle.indexOf(":");

        if (colonIndex != -1) {
            String expectedPrefix = emptyTitle.substring(0, colonIndex + 1);
            if (suffix.startsWith(expectedPrefix) && suffix.endsWith(")")) {
                suffix = suffix.substring(expectedPrefix.length(), suffix.length() - 1);
                if (suffix.matches("\\d+")) {
                    int toCheckValue = Integer.parseInt(suffix);
                    if (toCheckValue > highestIndex) {
                        return toCheckValue;
                    }
                }
            }
        }
        return highestIndex;
    }

    /**
     * Keeps the Message so the title stays linked to its untranslated source; a null title throws.
     */
    public void setTitle(Message title) {
        _title = title;
        setTitle(_title.getTranslatedText());
    }

    @Override
    public void windowPaneClosing(WindowPaneEvent e) {
        close();
    }

    /**
     * closes the window
     * removes it from the application
     */
    public void close() {
        // Removes the window before choosing the highest remaining one, so a closing window is
        // never picked for focus.
        Application.getInstance().removeWindow(this);
        setFocusOnHighestWindow();
    }

    /**
     * sets the focus on the window with the highest z setting
     */
    private void setFocusOnHighestWindow() {
        BaseWindow highestWindow = Application.getInstance().getHighestWindow(false);
        if (highestWindow != null) {
            // Raising the z-index by one brings the top remaining window to the front.
            highestWindow.setZIndex(highestWindow.getZIndex() + 1);
        }
    }

    public void setWidth(int width) {
        setWidth(new Extent(width));
    }

    public void setHeight(int height) {
        setHeight(new Extent(height));
    }
}
