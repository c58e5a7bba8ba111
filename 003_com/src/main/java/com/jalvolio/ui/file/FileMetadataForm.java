/*
 * A fixed form for the metadata of an attached file, built entirely in the constructor on the
 * FileMetadata definition. It adds a general-information group of eight controls, then a second
 * group for the description and notes, and finally makes every general control except the title
 * read-only. So only the title, description and notes can be changed.
 */
package com.jalvolio.ui.file;

import com.jalvolio.file.FileMetadata;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.BaseForm;

/**
 * Default form of the metadata of an attached file: the title, description and notes may be
 * changed; the file's name, location, size and creation are shown only.
 */
public class FileMetadataForm extends BaseForm {

    public FileMetadataForm() {
        // The definition passed to the base form must be the one whose attributes are added below.
        super(FileMetadata.DEFINITION);

        addGroup(Message.GENERAL_INFO);
        addControl(FileMetadata.NAME);
        addControl(FileMetadata.TITLE);
        addControl(FileMetadata.FILE_PATH);
        addControl(FileMetadata.SIZE);
        addControl(FileMetadata.CREATED_BY);
        addControl(FileMetadata.CREATION_DATE);
        addControl(FileMetadata.MODIFIED_BY);
        addControl(FileMetadata.MODIFICATION_DATE);

        // The second group takes its heading from the DESCRIPTION attribute's own form label
        // instead of a Message constant.
        addGroup(FileMetadata.DESCRIPTION.getFormLabel(), 1);
        addControl(FileMetadata.DESCRIPTION);
        addControl(FileMetadata.NOTES);

        // Seven of the eight general controls are locked here, and TITLE is the one left out, so
        // TITLE, DESCRIPTION and NOTES stay editable.
        setEditable(FileMetadata.NAME, false);
        setEditable(FileMetadata.FILE_PATH, false);
        setEditable(FileMetadata.SIZE, false);
        setEditable(FileMetadata.CREATED_BY, false);
        setEditable(FileMetadata.CREATION_DATE, false);
        setEditable(FileMetadata.MODIFIED_BY, false);
        setEditable(FileMetadata.MODIFICATION_DATE, false);
    }
}
