/*
 * Base form control for a directory's files. It holds the directory path and one Column that
 * subclasses fill, and returns that same Column in view mode, so both modes show the same
 * component.
 */
package com.jalvolio.ui.file;

import com.jalvolio.exception.RMException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.control.FormControl;

import java.util.Collection;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;

/**
 * Form control over the files of one directory. The backing component is a Column that the
 * subclasses fill (file table, upload field, error note); it is shown as it is in view mode too.
 * Instances are made by FileControlFactory.
 */
public abstract class FileControl extends FormControl {

    private final String _directory;

    protected FileControl(ControlType controlType, String directory, Message label, boolean required) {
        // The empty Column becomes the control component that subclasses fill.
        super(controlType, new Column(), label, required);
        _directory = directory;
    }

    /**
     * @return the directory (relative to the Jalvolio home) the files of this control are kept in
     */
    public String getDirectory() {
        return _directory;
    }

    /**
     * @return the files and directories currently in the control's directory
     */
    public Collection<FileInfo> getDirectoryListing() throws RMException {
        // Asks FileManager on every call; nothing is cached here.
        return FileManager.getDirectoryListing(getDirectory());
    }

    @Override
    protected Component createViewModeComponent() {
        return getControl();
    }
}
