package com.jalvolio.ui.file;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * Table listing the files in a directory, keeping their stored FileMetadata rows in step with what
 * is on disk on every refresh.
 */
public abstract class AbstractFileMetadataTable
    extends BaseTable {
    private static Logger s_log = Logger.getLogger(AttachmentControl.class.getName());
    private String _directory;
    private String _displayDirectory;

    /**
     * directory is where files are read from; displayDirectory is the path value that metadata
     * rows are matched on.
     */
    public AbstractFileMetadataTable(final String directory, final String displayDirectory) {
        super(FileMetadata.DEFINITION);
        _directory = directory;
        _displayDirectory = displayDirectory;
        setActionBarVisible(true);
        setAdvanceSearchLinkVisible(false);
        setMultiSelectMode(true);
        setOptionsVisible(false);
        setPagingBarVisible(false);
        setQueriesVisible(false);
        setSearchable(false);
        setSelectable(true);
        setSortable(false);

        getInsertDataAction().setVisible(false);
        getDeleteDataAction().setVisible(false);
    }

    /*
     * (non-Jsdoc)
     * @see com.jalvolio.ui.table.BaseTable#refresh()
     */
    @Transactional(rollbackFor = Throwable.class)
    @Override
    public void refresh() {
        // need to sync the files in the directory with those in the db
        // first get list from directory
        // then get list from the db
        // for each file in directory
        // search the db metadata list for the file info
        // if there is no metadata yet, create it
        // otherwise compare the stored size with the file info and update it if it differs

        // get list of files
        Collection files = null;
        try {
            files = FileManager.getDirectoryListing(_directory);
        } catch(final FileException e) {
            throw new RMRuntimeException(e);
        }

        // get the list of metadata from db
        final Map metadataByName = new HashMap();
        // Metadata is keyed by file name, so if two rows share a name under the same path, the
        // later one replaces the earlier.
        for(final Iterator i = FileMetadata.select().where(FileMetadata.FILE_PATH.isEqualTo(_displayDirectory)).execute().iterator(); i.hasNext();/**/) {
            final FileMetadata m = (FileMetadata) i.next();
            try {
                m.refresh();
            } catch(final PersistenceException e) {
                throw new RMRuntimeException(e);
            }
            metadataByName.put(m.getName(), m);
        }

        // Fill in the table with list of files
        final List attributes = getAttributes();
        final List rows = new ArrayList();
        int i = 0;
        // i counts rows in the order the files are listed and is handed to each row as its index.
        for(final Iterator iter = files.iterator(); iter.hasNext(); i++) {

            final FileInfo fileInfo = (FileInfo) iter.next();
            FileMetadata metadata = (FileMetadata) metadataByName.get(fileInfo.getName());

            try {
                // A file with no stored metadata yet has it created, along with metadata for
                // anything in its subfolders.
                if(metadata == null) {
                    // this should create obj, and if has subfolders, it should create
                    // more objs for the files in these subfolders.
                    metadata = saveFileInfo(fileInfo, metadata, ""); //$NON-NLS-1$
                } else {
                    // this will refresh the size
                    if(metadata.getSize() == null || fileInfo.getSize() != metadata.getSize().longValue()) {
                        metadata.setSize(Long.valueOf(fileInfo.getSize()));
                        metadata.commit();
                    }
                }

            } catch(final PersistenceException e) {
                // A persistence failure is only logged, so the row is still built from whatever
                // metadata is in hand.
                s_log.error(e);
            }
            // If saveFileInfo returned null, this line throws NullPointerException.
            metadata.setInfo(fileInfo);
            final TableRow row = createTableRow(this, attributes, metadata, fileInfo, Format.getNumberFormatter(0), i);
            rows.add(row);
        }
        setRows(rows);
    }

    /**
     * Recursively creates metadata for parent and, when it is a directory, for every file beneath
     * it. Children are processed first, and each recursive call overwrites metadata, so the return
     * value is the metadata of parent itself.
     */
    public FileMetadata saveFileInfo(final FileInfo parent, FileMetadata metadata, final String localFileDirectory) {
        // this will create an obj for the file and any files in its subfolders.
        try {
            String localPath = localFileDirectory;
            Collection files = null;
            if(parent.isDirectory()) {
                // localPath grows by one separator and one name per level; the listing reads
                // _directory followed by that relative path.
                localPath = localFileDirectory + File.separator + parent.getName();
                try {
                    files = FileManager.getDirectoryListing(_directory + localPath);
                } catch(final FileException e) {
                    throw new RMRuntimeException(e);
                }
                for(final Iterator iter = files.iterator(); iter.hasNext();/**/) {
                    final FileInfo childFile = (FileInfo) iter.next();
                    metadata = saveFileInfo(childFile, metadata, localPath);
                }
            }
            // The stored path is the parent's directory, not localPath, so a child's path stops at
            // the folder that holds it.
            metadata = FileMetadata.createMetadata(StringUtil.replace(_displayDirectory + localFileDirectory, "\\", File.separator), parent);
            metadata.setCreationDate(new Date(parent.getLastModified()));
            metadata.commit();
        } catch(final Exception e) {
            s_log.error(e);
        }
        return metadata;
    }

    protected String getDirectory() {
        return _directory;
    }

    protected String getDisplayDirectory() {
        return _displayDirectory;
    }

    /**
     * Subclasses build the row widget; row is the index counted in refresh.
     */
    protected abstract TableRow createTableRow(BaseTable table, List<Attribute> attributes, FileMetadata assignment, FileInfo fileInfo, Format formatter, int row);

}
