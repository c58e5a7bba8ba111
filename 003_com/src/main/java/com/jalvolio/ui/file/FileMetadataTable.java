package com.jalvolio.ui.file;

import com.jalvolio.exception.RMException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.file.home.HomeSiteConnection;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.TableRowInterval;

import java.util.ArrayList;
import java.util.List;

/**
 * Table that pairs each `FileMetadata` row with its `FileInfo`, shows the size in KB and opens
 * folders on a name click.
 */
public class FileMetadataTable extends AbstractFileMetadataTable {

    public FileMetadataTable(String directory, String displayDirectory) {
        super(directory, displayDirectory);

        // The `true` flag is passed only for the name column.
        addColumn(FileMetadata.NAME, true);
        addColumn(FileMetadata.TITLE);
        addColumn(FileMetadata.DESCRIPTION);
        addColumn(FileMetadata.CREATED_BY);
        addColumn(FileMetadata.CREATION_DATE);
        addColumn(FileMetadata.SIZE);

        // Refreshing in the constructor fills the table as soon as it is created.
        refresh();
    }

    /**
     * Catches a click on Name column of a folder and opens the folder in a file explorer dialog.
     * Returns null for directories under a tmp directory.
     */
    @Override
    public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException {
        String directory = getDirectory();
        // Either separator style counts, so "/data/tmp/x" or "C:\data\tmp\x" yields no action and
        // null.
        if (directory.indexOf("\\tmp\\")==-1 && directory.indexOf("/tmp/")==-1) { 
            if (attribute.getName().equals("name") && ((FileTableRow)getRow(row)).getFileInfo().isDirectory()){
                String fileName = getValueAt(row,FileMetadata.NAME).toString();
                // The opened path is the directory plus "/" plus the clicked name, so "docs" and
                // "reports" give "docs/reports".
                FileExplorerDialog dialog = new FileExplorerDialog(new Message(fileName), new HomeSiteConnection().getFile(directory.concat("/"+fileName)), FileSelectionMode.ONE_FILE, false, true, false, true, false, true, true);
                return new FileExplorerForm(dialog);
            }
            return super.doActionPerformed(row, attribute);
        }
        else return null;
    }

    private static final class FileExplorerForm extends BaseForm {

        /**
         * Its only job is to show the explorer dialog, which becomes visible as soon as the form
         * is constructed.
         */
        FileExplorerForm(FileExplorerDialog fileExplorerDialog) {
            fileExplorerDialog.setVisible(true);
        }

    }

    protected ObjectTableRow<Persistent> createRow(Persistent object) {
        FileMetadata metadata = (FileMetadata)object;
        FileInfo f = metadata.getInfo();
        // The row keeps the metadata's own `FileInfo`, which `getSelectedFiles` and the size
        // column read.
        return new FileTableRow(this, getAttributes(), metadata, f, Format.getNumberFormatter(0));
    }

    List<FileInfo> getSelectedFiles() {
        ArrayList<FileInfo> selectedFiles = new ArrayList<FileInfo>();
        List<TableRowInterval> intervals = getSelectionIntervals();
        // Intervals are inclusive at both ends. Each row is still checked with `isSelected` before
        // its file is added.
        for (TableRowInterval interval : intervals) {
            int firstRow = interval.getFirstRow();
            int lastRow = interval.getLastRow();
            for (int i = firstRow; i <= lastRow; i++) {
                if (isSelected(i)) {
                    FileTableRow row = (FileTableRow)getRow(i);
                    FileInfo f = row.getFileInfo();
                    selectedFiles.add(f);
                }
            }
        }
        return selectedFiles;
    }

    protected TableRow createTableRow(BaseTable table, List<Attribute> attributes, FileMetadata metadata, FileInfo f, Format formatter, int row) {
        // Builds the same row as `createRow`, using this table's attributes and a new number
        // formatter rather than the arguments passed in.
        return new FileTableRow(table, getAttributes(), metadata, f, Format.getNumberFormatter(0));
    }

    private static final class FileTableRow extends ObjectTableRow {
        private FileInfo _f;
        private Format _formatter;

        private FileTableRow(BaseTable table, List<Attribute> attributes, FileMetadata metadata, FileInfo f, Format formatter) {
            super(table, attributes, metadata);
            _f = f;
            _formatter = formatter;
        }

        private FileInfo getFileInfo() {
            return _f;
        }

        public String getFormattedValue(int col) {
            if (getTable().getAttribute(col) == FileMetadata.SIZE) {
                String size = "";
                // Directories show an empty size. Files show whole kilobytes from integer
                // division, so 5000 bytes shows as 4 KB and anything under 1024 bytes as 0 KB.
                if (!_f.isDirectory()) {
                    size = _formatter.getFormattedValue(new Long(_f.getSize()/1024)) + " " + Message.KB.getTranslatedText();
                }
                return size;
            } else {
                return super.getFormattedValue(col);
            }
        }
    }

    /**
     * Editing all rows at once is turned off for this table.
     */
    public boolean isEditAllApplicable() {
        return false;
    }
}
