/*
 * Receives the events a BaseTable fires, plus each new object created through its forms, which
 * arrives as the object itself rather than as an event.
 */
package com.jalvolio.ui.table;

import com.jalvolio.or.Persistent;

import java.util.EventListener;

/**
 * Listens to a BaseTable: its rows, selection and style, the rows the user acts on and the
 * objects created through the table's forms.
 */
public interface BaseTableListener extends EventListener {

    void tableChanged(BaseTableEvent e);

    void tableStyleChanged(BaseTableEvent e);

    void selectionChanged(BaseTableEvent e);

    void actionPerformed(BaseTableEvent e);

    void newObjectCreated(Persistent object);
}
