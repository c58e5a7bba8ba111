/*
 * Delete action for file metadata objects that stays hidden from the administration module.
 */
package com.jalvolio.ui.file;

import com.jalvolio.file.FileMetadata;
import com.jalvolio.ui.action.DeleteAction;

public class DeleteFileMetadataAction extends DeleteAction {
    public DeleteFileMetadataAction() {
        super(FileMetadata.DEFINITION);
    }

    public boolean shouldDisplayInAdministrationModule() {
        return false;
    }
}
