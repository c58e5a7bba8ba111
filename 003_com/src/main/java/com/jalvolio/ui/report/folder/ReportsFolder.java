/*
 * Shared base for report folders. Each subclass chooses the security group and supplies the report
 * list for its folders. This class uses that group to persist a folder and load its child folders,
 * and on delete it also removes the reports filed in the folder.
 */
package com.jalvolio.ui.report.folder;

import com.jalvolio.i18n.Message;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.Folder;

import java.util.Collection;
import java.util.List;

public abstract class ReportsFolder extends Folder
{

  
  /**
   * Constructor for ReportsFolder.
   * @param name Message
   * @param base boolean
   */
  protected ReportsFolder(Message name, boolean base) {
    super(name, base);
  }


  /**
   * Constructor for ReportsFolder.
   * @param parent Folder
   * @param name Message
   * @param base boolean
   */
  protected ReportsFolder(Folder parent, Message name, boolean base) {
    super(parent, name, base);
  }


  /**
   * Method commit.
   */
  @Override
  protected void commit() {
    // The folder is marked allowed and manageable, and its creator and name are stored as group
    // values. All values must be set before group.commit persists them.
    Group group = getGroup();

    group.setValue(this, Folder.ALLOWED, Boolean.valueOf(true));
    group.setValue(this, Folder.MANAGE, Boolean.valueOf(true));

    group.setValue(this, Folder.CREATED_BY_ID, getCreatedById());
    group.setValue(this, Folder.NAME, getName());

    group.commit();
  }


  /**
   * Method createInstances.
   */
  @Override
  protected void createInstances() {
    // Child folders are looked up under this folder's ref followed by a dot; for example, ref "r1"
    // gives the prefix "r1.".
    String refPrefix = getRef() + ".";
    
    getGroup().createInstances(this, refPrefix, "folder");
  }

  protected abstract Group getGroup();

  public abstract List<ReportDefinition> getReports();


  @Override
  public void delete(Group group) {
    // The folder itself is removed first. Then every report whose folder ref equals this folder's
    // ref is deleted with the same group. Reports in nested subfolders carry other refs and are
    // not matched here.
    super.delete(group);
    
    // also delete the reports stored in this folder
    Collection instances = Application.getInstance().getSecurityManager().createInstances(
      null, null, "report");

    String folderRef = getRef();
    for (Object o: instances) {
      ReportDefinition report = (ReportDefinition) o;
      Folder rptFolder = report.getFolder();

      if (rptFolder != null && rptFolder.getRef().equals(folderRef)) 
      {
        report.delete(group);
      }
    }
  }
  
  


}
