/*
 * Configurable table of report folders whose rows edit each folder's ALLOWED and MANAGE flags for
 * a group. The folder constructor lists a folder's children, leaving out any whose ref starts with
 * "Shared Reports.Dashboard Reports". Rows are built as ReportFolderTableRow so that the MANAGE
 * checkbox follows the viewable one. This table turns off both the tracking action and the
 * tracking comment prompt.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.security.Group;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

public class ReportFolderTable extends ConfigurableTable
{
   protected ReportFolderTable(ConfigurableTreeNode root, Group group)
   {
      super(root, group, Message.DASHBOARD, "dashboard", true, false);
   }

   ReportFolderTable(ConfigurableTreeNode root, Group group, Folder folder)
   {
      super(root, group, MessageAdministration.FOLDERS, null, false, false);

      ArrayList<Configurable> configurableObjects = new ArrayList<Configurable>();
      for (Folder child : folder.getChildren())
      {
         // Because this is a prefix test, the dashboard reports folder and everything under it are
         // excluded.
         if (!child.getRef().startsWith("Shared Reports.Dashboard Reports"))
            configurableObjects.add(child);
      }
      setConfigurableObjects(configurableObjects);
   }

   @Override
   protected List<ConfigurableProperty> getEditableProperties()
   {
      // ReportFolderTableRow treats column 1 as the viewable checkbox and toggles column 2 from
      // it, so the order of these properties matters.
      ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
      properties.add(Folder.ALLOWED);
      properties.add(Folder.MANAGE);
      return properties;
   }

   @Override
   protected Message getRevertPrompt()
   {
      throw new UnsupportedOperationException();
   }

   @Override
   protected Message getRevertRecursivelyPrompt()
   {
      throw new UnsupportedOperationException();
   }

   @Override
   protected ResourcePath getIconPath()
   {
      return ResourcePath.IMAGE_REPORT;
   }

   @Override
   protected TableRow createRow(int row, Configurable configurable, List<ConfigurableProperty> properties)
   {
      // The row index is passed in so each row can later find its own column-2 control.
      return new ReportFolderTableRow(this, getGroup(), configurable, properties, row);
   }

   @Override
   protected boolean shouldAddTrackingAction()
   {
      return false;
   }
   
   @Override
   protected boolean shouldDisplayCommentPromptForTracking()
   {
      return false;
   }
}
