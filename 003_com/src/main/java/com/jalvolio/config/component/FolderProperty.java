/*
 * Stores a report folder as its dotted ref and resolves it back by checking the shared reports
 * root first and then, when an application instance exists, the current user's own reports root.
 * The edit control is a read-only text field.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.report.folder.MyReportsFolder;
import com.jalvolio.ui.report.folder.SharedReportsFolder;

/**
 * The folder a report is kept in, stored as the folder's ref (such as "Shared Reports.Finance").
 * Folders are found below the shared reports folder or the current user's own reports folder.
 */
public class FolderProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    public FolderProperty(String componentType, String name) {
        super(componentType, name, MessageAdministration.FOLDER, ControlType.TEXT_FIELD);
    }

    /**
     * Returns the folder of the stored ref, or null when it is below neither root folder (for
     * example another user's folder outside a user session).
     */
    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String ref = configured.getValue();
        if (ref == null || ref.trim().length() == 0) {
            return null;
        }
        // Trimmed so that spaces around the stored value do not break the prefix match below.
        ref = ref.trim();
        Folder shared = SharedReportsFolder.getInstance();
        if (isInside(ref, shared)) {
            // The shared root wins when a ref lies under both roots, since it is checked first.
            return shared.getFolder(ref, false);
        }
        Application app = Application.getInstance();
        // Without an application instance there is no user, so only shared folders can be
        // resolved.
        if (app != null) {
            MyReportsFolder mine = app.getMyReportsFolder();
            if (isInside(ref, mine)) {
                return mine.getFolder(ref, false);
            }
        }
        return null;
    }

    private static boolean isInside(String ref, Folder root) {
        // The dot is part of the prefix test, so for the root "Shared Reports" the ref "Shared
        // Reports.Finance" matches but "Shared ReportsOld" does not; the root's own ref also
        // matches.
        return root != null && (ref.equals(root.getRef()) || ref.startsWith(root.getRef() + "."));
    }

    @Override
    public String toString(Object value) {
        if (value instanceof Folder) {
            // Writes the folder's ref, the same form that toValue reads back.
            return ((Folder) value).getRef();
        }
        return value == null ? null : value.toString();
    }

    /**
     * The folder is shown, not chosen here: reports are moved between folders with their own
     * action.
     */
    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        TextFieldControl ctrl = new TextFieldControl(getLabel(), false);
        ctrl.setEditable(false);
        return ctrl;
    }
}
