/*
 * Table group whose table is built once, in the constructor, and returned on every createTable
 * call. populateTable does nothing, so the rows come only from what the form sets on that table.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.table.BaseTable;

/**
 * Group of the terms of use form previewing the term's saved content, one row per enabled
 * language (see {@link TOUContentPreviewTable}). It keeps its preview table for every term; the
 * form fills it (TOUContentPreviewTable.setTerm).
 */
class TOUContentPreviewGroup extends TableControlGroup {

    private final BaseTable _previewTable;

    TOUContentPreviewGroup(TOUContentForm form) {
        super(form, MessageVSM.TERMS_OF_USE_CONTENT_PREVIEW, new TOUContentPreviewTable(), false);
        // Kept from the base constructor, so createTable hands back this same instance instead of
        // building another.
        _previewTable = getTable();
    }

    @Override
    protected BaseTable createTable() {
        return _previewTable;
    }

    @Override
    protected void populateTable() {
    }
}
