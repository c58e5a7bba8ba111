/*
 * Wraps the standard attachment list of a branding package with a help note. The note and the edit
 * action both depend on isChangeable: a deployed or system package shows the read-only message and
 * offers no edit action.
 */
package com.jalvolio.app.branding;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.AttachmentTab;
import com.jalvolio.ui.misc.NoteLabel;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;

/**
 * Attachments of a branding package (its uploaded files). A deployed or system package cannot be
 * changed, so its files can only be viewed and downloaded.
 */
public class BrandingAttachmentsTab extends AttachmentTab {

    @Override
    protected Component createRelatedContent(Persistent object) {
        // The file list is built by the superclass first. The note is then placed above it in a
        // new column.
        Component files = super.createRelatedContent(object);
        Column content = new Column();
        content.add(new NoteLabel(isChangeable(object) ? MessageAdministration.BRANDING_ATTACHMENTS_HELP
                : MessageAdministration.BRANDING_ATTACHMENTS_TAB_MESSAGE));
        content.add(files);
        return content;
    }

    @Override
    protected boolean shouldAddEditAction() {
        // Decides on the form's current object, so the result follows whichever package the form
        // shows.
        return isChangeable(getForm().getObject());
    }

    private static boolean isChangeable(Persistent object) {
        if (object instanceof Branding) {
            Branding branding = (Branding) object;
            // Null flags count as not set. For example, active null and system false gives true,
            // while active TRUE gives false.
            return !Boolean.TRUE.equals(branding.isActive()) && !Boolean.TRUE.equals(branding.isSystemPackage());
        }
        // Any object that is not a Branding, null included, is treated as changeable.
        return true;
    }
}
