/*
 * Adapts BaseTableListener so that all five callbacks do nothing. A term search dialog subclasses
 * it and overrides only the events it needs, typically the selection change.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;

/**
 * Listener adapter for the result table of a search dialog: every event is ignored unless the
 * dialog overrides its method (typically selectionChanged, to enable OK).
 */
public abstract class ContractTermTableListener implements BaseTableListener {

    @Override
    public void tableChanged(BaseTableEvent e) {
        // ignored unless overridden
    }

    @Override
    public void tableStyleChanged(BaseTableEvent e) {
        // ignored unless overridden
    }

    /**
     * Has no effect unless overridden, so a dialog that does not override it never reacts to
     * selection.
     */
    @Override
    public void selectionChanged(BaseTableEvent e) {
        // ignored unless overridden
    }

    @Override
    public void actionPerformed(BaseTableEvent e) {
        // ignored unless overridden
    }

    @Override
    public void newObjectCreated(Persistent object) {
        // ignored unless overridden
    }
}
