/*
 * Stands in for a file control when a directory cannot be used. It shows only the given error
 * message in red under the label, reports an empty listing and a null value, and ignores value and
 * width changes. The display directory is passed to the superclass as the directory.
 */
package com.jalvolio.ui.file;

import com.jalvolio.exception.RMException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;

import java.util.ArrayList;
import java.util.Collection;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;

class FileControlWithErrors extends FileControl {
    FileControlWithErrors(Message label, boolean required, String displayDirectory, Message error) {
        super(ControlType.FILE_ATTACHMENT, displayDirectory, label, required);

        Column col = (Column)getControl();
        BaseLabel l = new NoteLabel(error);
        l.setForeground(BaseColor.DEFAULT_RED);
        col.add(l);
    }

    public Collection<FileInfo> getDirectoryListing() throws RMException {
        return new ArrayList<FileInfo>();
    }

    protected Object getControlValue() {
        return null;
    }

    protected void setControlValue(Object value) {
    }

    public Extent getWidth() {
        return null;
    }

    public void setWidth(Extent width) {
    }
}
