package com.jalvolio.ui.table;

import com.jalvolio.or.Persistent;

/**
 * BaseTableListener whose methods do nothing, for listeners interested in only some of the
 * table's events: subclasses override just those.
 */
public abstract class BaseTableAdapter implements BaseTableListener {

    /** Ignored unless overridden. */
    public void tableChanged(BaseTableEvent e) {
    }

    /** Ignored unless overridden. */
    public void tableStyleChanged(BaseTableEvent e) {
    }

    /** Ignored unless overridden. */
    public void selectionChanged(BaseTableEvent e) {
    }

    /** Ignored unless overridden. */
    public void actionPerformed(BaseTableEvent e) {
    }

    /** Ignored unless overridden. */
    public void newObjectCreated(Persistent object) {
    }
}
