/*
 * A two-sided toolbar for a form. It records the components added on each side and hides the
 * left-hand action buttons and icons whenever the form mode is not VIEW, or the left actions were
 * switched off. When they are shown again, each action's own visibility decides. Other components
 * on the left are never hidden by mode, only by setLeftComponentsVisible.
 */
package com.jalvolio.ui.form;

import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.image.ActionIcon;
import com.jalvolio.ui.misc.BaseBar;

import java.util.ArrayList;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * The bar of data actions of a form or tab: the object's own actions on the left, the standard
 * actions (save, cancel, icons) on the right. While the form edits its object the actions on the
 * left are hidden, since they act on the saved object.
 */
public class DataActionBar extends BaseBar {

    /**
     * The form may be null when the bar was made with the no-argument constructor.
     */
    private final BaseForm _form;

    /**
     * Kept separately from the bar's rows so that updateLeftDataActions can revisit exactly the
     * components added on the left.
     */
    private final ArrayList<Component> _leftDataActions = new ArrayList<Component>();

    private final ArrayList<Component> _rightDataActions = new ArrayList<Component>();

    /**
     * Starts in VIEW, so left actions are visible until a mode change says otherwise.
     */
    private FormMode _mode = FormMode.VIEW;

    private boolean _leftDataActionsVisible = true;

    public DataActionBar() {
        this(null);
    }

    /**
     * @param form the form whose actions the bar shows
     */
    public DataActionBar(BaseForm form) {
        super("default");
        _form = form;
    }

    public BaseForm getForm() {
        return _form;
    }

    public void addLeftDataAction(Component c) {
        // Every component gets a left inset of 5 pixels, since Echo2 Insets are ordered left, top,
        // right, bottom.
        c.setLayoutData(createLayoutData());
        addLeft(c);
        _leftDataActions.add(c);
        // A button added while the bar is in EDIT mode is hidden at once instead of waiting for
        // the next mode change.
        if (isDataAction(c) && !areLeftDataActionsShown()) {
            c.setVisible(false);
        }
    }

    public void addRightDataAction(Component c) {
        c.setLayoutData(createLayoutData());
        addRight(c);
        _rightDataActions.add(c);
    }

    private static RowLayoutData createLayoutData() {
        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(5, 0, 0, 0));
        return rld;
    }

    /**
     * @return the components of the bar, left ones first
     */
    public ArrayList<Component> getDataActions() {
        // A new list is returned, so changing it does not change the bar.
        ArrayList<Component> dataActions = new ArrayList<Component>(_leftDataActions);
        dataActions.addAll(_rightDataActions);
        return dataActions;
    }

    public FormMode getMode() {
        return _mode;
    }

    /**
     * Shows the actions on the left in view mode and hides them in any other mode.
     */
    public void setMode(FormMode mode) {
        _mode = mode;
        updateLeftDataActions();
    }

    /**
     * Shows or hides the actions (buttons and icons) on the left; they stay hidden while the form
     * is not in view mode.
     */
    public void setLeftDataActionsVisible(boolean visible) {
        _leftDataActionsVisible = visible;
        updateLeftDataActions();
    }

    /**
     * Shows or hides everything on the left, actions and other components.
     */
    public void setLeftComponentsVisible(boolean visible) {
        // This hides the whole left side, a separate switch from the left data actions flag.
        setLeftVisible(visible);
    }

    /**
     * Shows or hides everything on the right.
     */
    public void setRightDataActionsVisible(boolean visible) {
        getRightRow().setVisible(visible);
    }

    private boolean areLeftDataActionsShown() {
        // A null mode counts as VIEW.
        return _leftDataActionsVisible && (_mode == null || _mode == FormMode.VIEW);
    }

    private void updateLeftDataActions() {
        boolean shown = areLeftDataActionsShown();
        for (Component c : _leftDataActions) {
            if (isDataAction(c)) {
                if (shown) {
                    // In VIEW, a button whose action reports invisible stays hidden. For example,
                    // going EDIT→VIEW brings back only the actions that are visible themselves.
                    c.setVisible(getAction(c) == null || getAction(c).isVisible());
                } else {
                    c.setVisible(false);
                }
            }
        }
    }

    private static boolean isDataAction(Component c) {
        return c instanceof ActionButton || c instanceof ActionIcon;
    }

    private static com.jalvolio.ui.action.Action getAction(Component c) {
        if (c instanceof ActionButton) {
            return ((ActionButton) c).getAction();
        }
        if (c instanceof ActionIcon) {
            return ((ActionIcon) c).getAction();
        }
        return null;
    }
}
