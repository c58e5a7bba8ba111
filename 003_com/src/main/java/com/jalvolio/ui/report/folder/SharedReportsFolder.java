/*
 * Root of the shared report tree, held as one static instance created with base set and an empty
 * child list. Its folders persist through the system group, and validateFolder reserves a name
 * prefix for base folders. getReports returns the allowed reports that the report manager files
 * under a folder. getChildren hides folders the user may not see, or that the current account's
 * wireless-store setting excludes. reset walks the tree and marks each folder so that its next
 * getChildren reloads its children.
 */
package com.jalvolio.ui.report.folder;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.report.SQLReportDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.util.Mode;

import java.util.ArrayList;
import java.util.List;

public class SharedReportsFolder extends ReportsFolder
{

  private static final SharedReportsFolder s_instance = new SharedReportsFolder();

  /**
   * While this is false, the next getChildren call sets it and reloads child folders through
   * createInstances; reset clears it.
   */
  private boolean _initialized = true;

  /**
   * Constructor for SharedReportsFolder.
   */
  private SharedReportsFolder() {
    super(Message.SHARED_REPORTS, true);

    setChildren(new ArrayList<Folder>());
  }


  /**
   * Constructor for SharedReportsFolder.
   * @param parent SharedReportsFolder
   * @param name Message
   * @param base boolean
   */
  private SharedReportsFolder(SharedReportsFolder parent, Message name, boolean base) {
    super(parent, name, base);
  }


  /**
   * Method getInstance.
   * @return SharedReportsFolder
   */
  public static SharedReportsFolder getInstance() {
    return s_instance;
  }


  /**
   * Method createFolder.
   * @param name Message
   * @param base boolean
   * @return Folder
   */
  @Override
  public Folder createFolder(Message name, boolean base) {
    return new SharedReportsFolder(this, name, base);
  }


  /**
   * Method validateFolder.
   * @param name String
   * @param base boolean
   * @throws ValidationException
   */
  @Override
  public void validateFolder(String name, boolean base)
    throws ValidationException
  {
    // Only non-base folders are checked, so base folders may use the reserved prefix. The match is
    // case-sensitive.
    if (!base && name.startsWith("Dashboard Reports")) {
      throw new ValidationException(MessageReport.FOLDER_NAMES_MAY_NOT_START_WITH);
    }
  }


  /**
   * Method getReports.
   * @return List<ReportDefinition>
   */
  @Override
  public List<ReportDefinition> getReports() {
    List<ReportDefinition> reports = new ArrayList<ReportDefinition>();

    // Unlike the personal folder, this list is not sorted here, and reports are filtered by
    // isAllowed rather than by customer id.
    for (ReportDefinition report: ReportManager.getInstance().getReports(this)) {
      
      if (Mode.isDesign() && !(report instanceof SQLReportDefinition)) {
        continue;
      }
      if (!report.isAllowed()) {
        continue;
      }
      reports.add(report);
    }
    return reports;
  }


  /**
   * Method getGroup.
   * @return Group
   */
  @Override
  protected Group getGroup() {
    return SystemGroup.getInstance();
  }


  /**
   * Method getChildren.
   * @return List<Folder>
   */
  @Override
  public List<Folder> getChildren() {
    if (!_initialized) {
      _initialized = true;
      createInstances();
    }
    
    // With no Application instance, the children are returned unfiltered.
    if (Application.getInstance() != null) {
      ApplicationAccount customer = Application.getInstance().getApplicationAccount();
      Message wirelessStoreMsg = new Message("Wireless Store");
      Message wirelessStoreSupportMsg = new Message("Wireless Store Support");
      List<Folder> children = new ArrayList<Folder>();

      Message realTimeWirelessMsg = new Message("Real-time Wireless");
      
      for (Folder folder: super.getChildren()) {
        if (!folder.isAllowed()) {
          continue;
        }
        
        // the real-time wireless folder is always hidden
        boolean rwumEnabled = false;
        if (!rwumEnabled && folder.getName().equalsIgnoreCase(realTimeWirelessMsg)) {
          continue;
        }
  
        // A folder is kept when there is no account, when the account has the wireless store
        // enabled, or when the folder's name matches neither wireless store name. Names are
        // compared case-insensitively.
        if ((customer == null || customer.isWirelessStoreEnabled()) ||
          (!folder.getName().equalsIgnoreCase(wirelessStoreMsg) && 
           !folder.getName().equalsIgnoreCase(wirelessStoreSupportMsg)))
        {
          children.add(folder);
        }
      }
      return children;
    } else{
      return super.getChildren();
    }
    
    
    
  }


  /**
   * Children are reset before this folder's flag is cleared. Each child must be a
   * SharedReportsFolder, or the cast throws.
   */
  public void reset() {
    for (Folder folder: getChildren()) {
      ((SharedReportsFolder) folder).reset();
    }

    _initialized = false;
  }
}
