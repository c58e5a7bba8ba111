package com.jalvolio.ui.form.file;

import com.jalvolio.config.AccessHelper;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

import nextapp.echo2.app.filetransfer.UploadSelect;

/**
 * A base UploadSelect which automatically sets an aria-label and the
 * language attribute.
 */
public class BaseUploadSelect
extends UploadSelect {

    /**
     * With no label given, the aria-label falls back to the standard notice that choosing a file
     * starts the upload at once.
     */
    public BaseUploadSelect() {
        this(MessageAdministration.SELECTING_A_FILE_WILL_AUTOMATICALLY_UPLOAD_THE_FILE);
    }

    public BaseUploadSelect(Message label) {
        setElementAttribute("aria-label", label.getTranslatedText());
        AccessHelper.setLanguage(this);
    }
}
