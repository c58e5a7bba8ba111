/*
 * A selectable three-column table (term definition, label, type) that holds the rows of a contract
 * term search.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.ui.table.BaseTable;

/**
 * The table of the contract terms a term search found: name, label and data type, in the order
 * ContractTermSearchDialog adds the row values.
 */
public class ContractTermTable extends BaseTable {

    private static final long serialVersionUID = 1L;

    public ContractTermTable() {
        addColumn(MessagePGM.CONTRACT_TERM_DEFINITION);
        addColumn(MessagePGM.CONTRACT_TERM_LABEL);
        addColumn(Message.TYPE);
        // Makes the rows selectable so that the search dialog can return the chosen term.
        setSelectable(true);
    }
}
