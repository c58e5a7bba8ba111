/*
 * Edits file metadata records by binding the standard edit action to FileMetadata.DEFINITION;
 * nothing else is added.
 */
package com.jalvolio.ui.file;

import com.jalvolio.file.FileMetadata;
import com.jalvolio.ui.action.EditAction;

/**
 * Edit action of file metadata records. Whether it is allowed also decides whether the
 * attachments of business objects may be changed (AttachmentTab, attachment web service).
 */
public class EditFileMetadataAction extends EditAction {

    public EditFileMetadataAction() {
        super(FileMetadata.DEFINITION);
    }
}
