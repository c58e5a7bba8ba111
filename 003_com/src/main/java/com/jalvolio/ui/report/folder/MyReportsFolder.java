/*
 * Lists a user's personal reports. Folder state is committed and loaded through the personal
 * security group. getReports scans the report instances from the security manager and keeps those
 * filed under this folder's ref. Subfolders are built as non-base children of this folder.
 */
package com.jalvolio.ui.report.folder;

import com.jalvolio.i18n.Message;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.SQLReportDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MyReportsFolder extends ReportsFolder
{


  /**
   * Constructor for MyReportsFolder.
   */
  public MyReportsFolder() {
    super(Message.MY_REPORTS, false);
  }


  /**
   * Constructor for MyReportsFolder.
   * @param parent MyReportsFolder
   * @param name Message
   */
  private MyReportsFolder(MyReportsFolder parent, Message name) 
  {
    super(parent, name, false);
  }


  /**
   * Method createFolder.
   * @param name Message
   * @param base boolean
   * @return Folder
   */
  @Override
  public Folder createFolder(Message name, boolean base) {
    // The requested base flag is ignored, so personal subfolders are always created with base
    // false.
    return new MyReportsFolder(this, name);
  }


  /**
   * Method getGroup.
   * @return Group
   */
  @Override
  protected Group getGroup() {
    return PersonalGroup.getInstance();
  }


  /**
   * Method getReports.
   * @return List<ReportDefinition>
   */
  @Override
  public List<ReportDefinition> getReports() {
    List<ReportDefinition> reports = new ArrayList<ReportDefinition>();

    // The result is filtered only in the loop below, so the whole collection is scanned on every
    // call.
    Collection instances = Application.getInstance().getSecurityManager().createInstances(
      null, null, "report");

    String folderRef = getRef();
    for (Object o: instances) {
      ReportDefinition report = (ReportDefinition) o;
      
      if (Mode.isDesign() && !(report instanceof SQLReportDefinition)) {
        continue;
      }

      Folder rptFolder = report.getFolder();
      

      if (rptFolder != null && rptFolder.getRef().equals(folderRef)) {
        String aaId = Application.getInstance().getApplicationAccountId();
        // A report is hidden only when both ids are set and differ. A null account id, or a report
        // with no customer id, keeps the report visible; for example, account "A" hides a report
        // of customer "B" but shows one with no customer.
        if (aaId != null && report.getCustomerId() != null &&
          !ObjectUtil.equals(report.getCustomerId(), aaId))
        {
          continue;
        }
        
        reports.add(report);
      }
    }

    // The list is ordered by the natural ordering of ReportDefinition.
    Collections.sort(reports);
    return reports;
  }


}
