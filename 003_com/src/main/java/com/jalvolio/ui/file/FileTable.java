/*
 * Shows the entries of one directory as a paged table with name, size, type and modification-date
 * columns, and lets the user open folders, go up a level, create folders and delete selected
 * entries. refresh lists the directory into FileTableRow objects, and MyTableCellProvider draws
 * those rows, turning folder names into hyperlink cells for doActionPerformed. When a
 * FileSubModuleTreeNode is supplied, navigation selects nodes of that tree instead of assigning
 * the shown directory here, and deletes and new folders also refresh the node. The constructor
 * ends with refresh and sort, so the directory must be usable when the table is built.
 */
package com.jalvolio.ui.file;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.FileFactory;
import com.jalvolio.file.FileUtil;
import com.jalvolio.file.site.SiteConnectionException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.ActionIcon;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.ui.table.cell.BaseLabelCell;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.ui.table.cell.TableCellRow;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ResourcePath;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Browse the filesystem
 * 
 */
public class FileTable extends BaseTable
{

  /**
   * Directory whose entries are listed; it is replaced here only when no tree node is present.
   */
  private File _directory;
  private FileSelectionMode _selectionMode;
  /**
   * Optional tree node; when non-null, navigation goes through node selection rather than through
   * assignments to _directory.
   */
  private AbstractTreeNode _node;

  
  /**
   * Builds a table with no tree node, so folder clicks, going up and new folders all change
   * _directory directly.
   */
  public FileTable(File directory, FileSelectionMode selectionMode, boolean upload,
                  boolean download, boolean delete, boolean makeDirectory,
                  boolean downloadToExcel, boolean upOneLevel)
  {
    this(directory, selectionMode, upload, download, delete, makeDirectory, downloadToExcel,
         upOneLevel, null);
  }
  

  /**
   * Each boolean flag decides whether its matching action is put on the action bar, while the
   * refresh action is added in every case.
   */
  public FileTable(File directory, FileSelectionMode selectionMode, boolean upload,
                  boolean download, boolean delete, boolean makeDirectory,
                  boolean downloadToExcel, boolean upOneLevel, FileSubModuleTreeNode node)
  {
    _directory = directory;
    _selectionMode = selectionMode;
    _node = node;
    
    // Add columns
    Attribute name = addColumn(Message.NAME.getUnTranslatedText(), Message.NAME, true);
    // Column order matters: doActionPerformed and the cell provider find the name, size and date
    // columns by index 0, 1 and 3.
    addColumn(Message.SIZE);
    addColumn(Message.TYPE);
    addColumn(Message.DATE_MODIFIED);

    // Add row selection
    switch (_selectionMode)
    {
      // NONE makes rows unselectable, the ONE_ modes allow selection, and the ONE_OR_MORE_ modes
      // also turn on multi-select.
      case NONE:
        setSelectable(false);
        break;
        
      case ONE_DIRECTORY:
      case ONE_FILE:
        setSelectable(true);
        break;
        
      case ONE_OR_MORE_DIRECTORIES:
      case ONE_OR_MORE_FILES:
      case ONE_OR_MORE_FILES_OR_DIRECTORIES:
        setSelectable(true);
        setMultiSelectMode(true);
        break;
        
      // A mode not listed above makes construction fail with an RMRuntimeException.
      default:
        throw new RMRuntimeException();
    }

    // Add actions
    setActionBarVisible(true);
    if (delete)
    {
      addDataAction(new DeleteFileAction());
    }
    if (download)
    {
      addDataAction(new DownloadFileAction());
    }
    if (upload)
    {
      // The upload action receives the directory passed to the constructor together with this
      // table.
      addDataAction(new UploadFileAction(directory, this));
    }
    if (upOneLevel)
    {
      addDataAction(new ActionIcon(new UpOneLevelAction(this)));
    }
    if (makeDirectory)
    {
      addDataAction(new ActionIcon(new MakeDirectoryAction(this)));
    }
    if (downloadToExcel)
    {
      getDownloadTableToExcelAction();
    }
    getRefreshTableAction();
    
    // Properties
    setBusinessObjectName(Message.FILE);
    setBusinessObjectPlural(Message.FILES);
    setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "folder24"));
    setQueriesVisible(false);
    setSearchVisible(false);
    setAdvanceSearchLinkVisible(false);
    setCellProvider(new MyTableCellProvider(this));
    setPagingBarVisible(true);
    setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
    setOptionsVisible(false);
    validate();
    // Lists the directory first, then sorts by the name column returned by the first addColumn
    // call.
    refresh();
    sort(name);
  }
  

  /**
   * Only the name column (index 0) is handled as navigation into a directory; every other column
   * falls back to BaseTable. Without a tree node, clicking 'docs' sets _directory to the File that
   * FileFactory builds from the current directory and 'docs', then relists the table.
   */
  public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException
  {
    // If directory was clicked...
    if (attribute == getAttribute(0))
    {
      // The name column holds the plain file name added by FileTableRow.
      String dirName = (String)getValueAt(row, attribute);
      
      if (_node != null)
      {
        // If we have a node, select the appropriate child --
        // this will update both the tree and the select FileTable
        if (!_node.containsChild(dirName))
        {
          // Refreshing the node first lets a folder created since the node was last loaded be
          // found by getChild.
          _node.refresh();
        }
        
        _node.getChild(new Message(dirName)).setSelected();
      }
      else
      {
        // Otherwise we update the FileTable ourself
        // since there's no TreeNode to communicate with
        _directory = FileFactory.getInstance().createFile(_directory, dirName, true);
        refresh();
      }
      
      return null;
    }
    else
    {
      return super.doActionPerformed(row, attribute);
    }
  }
  

  /**
   * Get a list of all currently selected files.
   * 
   * @return a List of File objects
   */
  List<File> getSelectedFiles()
  {
    // Walks each selection interval row by row and rechecks every row with isSelected, so only
    // selected rows are kept; an empty selection gives an empty list.
    ArrayList<File> selectedFiles = new ArrayList<File>();
    List<TableRowInterval> intervals = getSelectionIntervals();
    
    for (TableRowInterval interval : intervals)
    {
      int firstRow = interval.getFirstRow();
      int lastRow = interval.getLastRow();
      
      for (int i = firstRow; i <= lastRow; i++)
      {
        if (isSelected(i))
        {
          // The cast holds because refresh fills this table only with FileTableRow rows.
          FileTableRow row = (FileTableRow)getRow(i);
          File f = row.getFile();
          selectedFiles.add(f);
        }
      }
    }
    
    return selectedFiles;
  }
  

  @Override
  public void refresh()
  {
    // Rebuilds every row from a fresh listing, skipping entries that
    // FileSubModuleTreeNode.shouldDisplayFileInTreeNode rejects so the table and the tree show the
    // same entries.
    ArrayList<FileTableRow> rows = new ArrayList<FileTableRow>();
    
    try
    {
      // listFiles returns null when the path is not a readable directory, which leaves the table
      // empty.
      File[] files = _directory.listFiles();
      if (files != null)
      {
        for (File f : files)
        {
          // Don't add files which can't be displayed in the tree node
          if (FileSubModuleTreeNode.shouldDisplayFileInTreeNode(f))
          {
            rows.add(new FileTableRow(this, f));
          }
        }
      }
    }
    catch (Throwable t)
    {
      // A failure while listing is shown in a dialog, and the rows gathered before it are still
      // set below.
      new ErrorDialog(t).setVisible(true);
    }
    setRows(rows);
    // The title shows the full path of the current directory.
    setTitle(new Message(_directory.toString()));
  }
  
  
  @Override
  public void doDelete() throws ValidationException, PersistenceException
  {
    // Deletes each selected entry, then refreshes the tree node (if any) before relisting so both
    // views drop the removed entries.
    List<TableRowInterval> intervals = getSelectionIntervals();
    
    for (TableRowInterval interval : intervals)
    {
      int firstRow = interval.getFirstRow();
      int lastRow = interval.getLastRow();
      
      for (int i = firstRow; i <= lastRow; i++)
      {
        if (isSelected(i))
        {
          FileTableRow row = (FileTableRow)getRow(i);
          File f = row.getFile();
          
          // Plain File objects go through FileUtil.delete,
          // File subclasses use their own delete
          if (f.getClass() == File.class)
          {
            FileUtil.delete(f);
          }
          else
          {
            f.delete();
          }
        }
      }
    }
    
    if (_node != null)
    {
      _node.refresh();
    }
    
    refresh();
  }

  
  /**
   * One row per file, holding values in column order: name, size in bytes (0 for anything that is
   * not a regular file), upper-cased extension or the translated folder text, and a formatted
   * modification date.
   */
  private static final class FileTableRow extends BaseTableRow
  {

    private File _f;

    
    private FileTableRow(BaseTable table, File f)
    {
      super(table);
      _f = f;

      String name = f.getName();
      addValue(name);

      long size = 0;
      if (f.isFile())
      {
        size = f.length();
      }
      addValue(size);

      // Example: 'report.tar.gz' gives 'GZ', 'README' keeps '?', and '.bashrc' gives 'BASHRC'
      // because the dot at index 0 still counts.
      String type = "?";
      if (f.isDirectory())
      {
        type = Message.FILE_FOLDER.getTranslatedText();
      }
      else
      {
        int index = name.lastIndexOf(".");
        if (index != -1)
        {
          type = name.substring(index + 1);
        }
        type = type.toUpperCase();
      }
      addValue(type);

      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(f.lastModified());
      String dateMod = DateUtil.formatDate(cal.getTime(), true, false, true);
      addValue(dateMod);
    }


    private File getFile()
    {
      return _f;
    }

  }

  /**
   * Replaces the cells of three columns: the name column shows a file or folder icon beside the
   * name, the size column shows blank for folders, UNKNOWN for zero length or a formatted number,
   * and the date column shows UNKNOWN for years before 2000. The type column and dates from 2000
   * on keep the default cell built from the row value.
   */
  private static final class MyTableCellProvider extends DefaultTableCellProvider
  {

    private Format _formatter = Format.getNumberFormatter(0);


    private MyTableCellProvider(FileTable table)
    {
      super(table);
    }


    @Override
    public Component createTableCell(BaseTable table, int row, Attribute attribute)
    {
      // The File is taken from the row, not from the cell value, so its type, length and time can
      // be read directly.
      File f = ((FileTableRow)table.getRow(row)).getFile();

      Component cell = null;
      
      if (attribute == table.getAttribute(0))
      {
        TableCellRow nameRow = new TableCellRow();
        
        String iconName = "file";
        Message altText = Message.FILE;
        if (f.isDirectory())
        {
          iconName = "folder";
          altText = MessageAdministration.FOLDER;
        }
        nameRow.add(new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName), altText));
        
        Component name = null;
        if (f.isDirectory())
        {
          // Directory names get a HyperlinkTableCell built with this row and attribute, which
          // makes them clickable; file names get a plain TableCell.
          name = new HyperlinkTableCell(row, attribute, new Message(f.getName()),
                                        BaseAlignment.WEST, true);
        }
        else
        {
          name = new TableCell(new Message(f.getName()), row, BaseAlignment.WEST, true);
        }
        
        RowLayoutData rld = new RowLayoutData();
        // A left inset of 5 separates the name from the icon.
        rld.setInsets(new Insets(5, 0, 0, 0));
        name.setLayoutData(rld);
        nameRow.add(name);
        
        cell = nameRow;
      }
      else if (attribute == table.getAttribute(1))
      {
        if (f.isDirectory())
        {
          cell = new BaseLabelCell(Message.BLANK);
        }
        else
        {
          // Zero length is shown as UNKNOWN because File.length also returns 0 when the size
          // cannot be read.
          if (f.length() == 0)
          {
            cell = new BaseLabelCell(Message.UNKNOWN);
          }
          else
          {
            cell = new TableCell(new Message(_formatter.getFormattedValue(new Long(f.length()))),
                                 row, BaseAlignment.EAST, false);
          }
        }
      }
      else if (attribute == table.getAttribute(3))
      {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(f.lastModified());
        // Times before the year 2000, including the 0 that File.lastModified returns when the time
        // is unknown, show UNKNOWN; later dates leave cell null so the default cell shows the
        // row's formatted date.
        if (cal.get(Calendar.YEAR) < 2000)
        {
          cell = new TableCell(Message.UNKNOWN, row, BaseAlignment.EAST, false);
        }
      }
      

      // A null cell means this column needs no special rendering.
      if (cell == null)
      {
        return super.createTableCell(table, row, attribute);
      }

      applyDefaultLayout(cell, row);
      return cell;
    }
  }


  /**
   * @return the directory currently shown in the FileTable
   */
  public File getDirectory()
  {
    return _directory;
  }


  /**
   * Update the table with the given directory
   * 
   * @param directory a directory that acts as the root for this table
   */
  void setDirectory(File directory)
  {
    // With a tree node the directory argument is ignored and the parent node is selected instead,
    // only when that parent is a FileSubModuleTreeNode; this is how upOneLevel moves up when a
    // node is present.
    if (_node != null)
    {
      // Only if this table was instantiated with a TreeNode can this table
      // do anything useful
      if (_node.getParent() != null && _node.getParent() instanceof FileSubModuleTreeNode)
      {
        _node.getParent().setSelected();
      }
    }
    else
    {
      // Otherwise this is just a straight select of a different directory
      _directory = directory;
      refresh();
    }
  }


  /**
   * Create a directory in the current Table directory
   */
  void createDirectory(String name)
  {
    // Create the file
    File dir = null;
    // A connection failure while building the File shows an error dialog and leaves the table
    // unchanged.
    try
    {
      dir = FileFactory.getInstance().createFile(_directory, name, true);
    }
    catch (SiteConnectionException e)
    {
      new ErrorDialog(e).setVisible(true);
      return;
    }

    // mkdirs also returns false when the directory already exists, so an existing name is reported
    // as an error.
    if (!dir.mkdirs())
    {
      new MessageDialog(Message.ERROR_CREATING_DIRECTORY,
                              Message.AN_ERROR_OCCURRED_TRYING_TO_CREATE_THE_DIRECTORY,
                              Buttons.OK).setVisible(true);
      return;
    }

    // Then update the table
    if (_node != null)
    {
      // The node is refreshed first so the new folder exists as a child, then that child is
      // selected to show it.
      _node.refresh();
      AbstractTreeNode child = _node.getChild(new Message(name));
      if (child != null)
      {
        child.setSelected();
      }
    }
    else
    {
      // Without a tree node the table moves into the new folder.
      _directory = dir;
      refresh();
    }
  }
  

  /**
   * Update the table with the parent directory of the current table directory
   */
  void upOneLevel()
  {
    // Does nothing at a filesystem root, where getParentFile returns null, or when the parent
    // resolves to the same absolute path.
    File parent = _directory.getParentFile();
    if (parent != null && !parent.getAbsolutePath().equals(_directory.getAbsolutePath()))
    {
      setDirectory(parent);
    }
  }

}
