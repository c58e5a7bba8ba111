/*
 * Supplies a FileTable's delete action through the standard DeleteAction, with no business object
 * behind it.
 */
package com.jalvolio.ui.file;

import com.jalvolio.ui.action.DeleteAction;

/**
 * Delete action of a FileTable: after the confirmation the table deletes the selected files and
 * directories (FileTable.doDelete). It is not tied to a business object.
 */
public class DeleteFileAction extends DeleteAction {

    public DeleteFileAction() {
        super();
    }

    /**
     * Kept out of the administration module.
     */
    @Override
    public boolean shouldDisplayInAdministrationModule() {
        return false;
    }
}
