/*
 * Builds the report security form for a group and one report folder, with a folder table and a
 * report table, each initialised by the reports tree node. For the folder whose ref is "Shared
 * Reports", it first adds a labelled SharedReportsFolder.MANAGE checkbox. Saving validates first.
 * It then either opens the tracking comment dialog and stops, or saves the form's own values, the
 * folder table and the report table in that order, re-enables the comment prompt and refreshes the
 * tree node. Change checks and the tracking comment are passed on to each of the three parts that
 * has changes.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.BasicControlGroup;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.report.folder.SharedReportsFolder;

import java.util.ArrayList;
import java.util.List;

public class ReportSecurityForm extends ConfigurableForm
{
   private ConfigurableTreeNode _reportsNode;
   private Group _group;
   private Folder _folder;
   private ReportFolderTable folderTable;
   private ReportTable reportsTable;

   public ReportSecurityForm(ConfigurableTreeNode reportsNode, Group group, Folder reportsFolder)
   {
      super(reportsNode, group, reportsFolder, false, true, false, true, false);
      _reportsNode = reportsNode;
      _group = group;
      _folder = reportsFolder;

      if (reportsFolder.getRef().equals("Shared Reports"))
      {         
         BasicControlGroup controlGroup = new BasicControlGroup(this, 1, true, BaseAlignment.WEST);
         FormControl checkBoxControl = getControl(reportsFolder,
                  SharedReportsFolder.MANAGE);
         checkBoxControl.setLabel(MessageAdministration.SAVE_TO_SHARE_REPORT_FOLDER);
         controlGroup.addControl(checkBoxControl);
         addGroup(controlGroup);
      }

      folderTable = new ReportFolderTable(reportsNode, _group, _folder);
      // Each table is initialised by the tree node before it is added to the form as a titled
      // control group.
      reportsNode.initConfigurableTable(folderTable);
      TableControlGroup folderControlGroup = (TableControlGroup) addConfigurableTable(folderTable);
      folderControlGroup.setTitle(MessageAdministration.FOLDERS);

      reportsTable = new ReportTable(reportsNode, _group, _folder);
      reportsNode.initConfigurableTable(reportsTable);
      TableControlGroup reportsControlGroup = (TableControlGroup) addConfigurableTable(reportsTable);
      reportsControlGroup.setTitle(Message.REPORTS);
      
      initOrigValuesMapForTracking();
   }

   @Override
   protected List<? extends ConfigurableProperty> getEditableProperties()
   {
      ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
      properties.add(SharedReportsFolder.MANAGE);
      return properties;
   }

   /**
    * Left empty, so this form sets no ref on the configurable.
    */
   @Override
   protected void setRef(Configurable configurable)
   {
   }

   @Override
   protected Message getRevertPrompt()
   {
      return null;
   }

   @Override
   protected Message getRevertRecursivelyPrompt()
   {
      return null;
   }

   @Override
   public void refresh()
   {
      // Refreshes the whole reports tree node, not just this form.
      _reportsNode.refresh();
   }
   
   @Override
   protected Expression getTrackingExpression()
   {
      List<String> folderProperties = new ArrayList<String>();
      folderProperties.add(Folder.ALLOWED.getName());
      folderProperties.add(Folder.MANAGE.getName());
      
      List<String> reportProperties = new ArrayList<String>();
      reportProperties.add(ReportDefinition.ALLOWED.getName());
      
      // Folder entries match on ALLOWED or MANAGE or on a tracking category. Report entries match
      // on ALLOWED or on a category. The two filters are joined with or.
      Expression folderTrackingExpression = ConfigurationTracking.COMPONENT_TYPE.isEqualTo("folder").and(ConfigurationTracking.PROP_NAME.isContainedIn(folderProperties).or(ConfigurationTracking.CATEGORY.isContainedIn(getTrackingCategories())));
      Expression reportTrackingExpression = ConfigurationTracking.COMPONENT_TYPE.isEqualTo("report").and(ConfigurationTracking.PROP_NAME.isContainedIn(reportProperties).or(ConfigurationTracking.CATEGORY.isContainedIn(getTrackingCategories())));
      return folderTrackingExpression.or(reportTrackingExpression);
   }
   
   @Override
   public void saveChanges() throws ValidationException, PersistenceException, RMException
   {
      validateControls();
      // When tracking is on, the prompt is enabled and something has changed, only the comment
      // dialog is shown and nothing is saved in this call.
      if (shouldEnableTracking() && shouldDisplayCommentPromptForTracking() && isChangeFound())
      {
         promptCommentDialogForTracking(ConfigurationTracking.CATEGORY_EDIT);
         return;
      }
      
      super.saveChanges();
      // The form's own values are saved before the folder table, and the folder table before the
      // report table.
      folderTable.saveChanges();
      reportsTable.saveChanges();
      // Turns the comment prompt back on so the next save asks again.
      setShouldDisplayCommentPromptForTracking(true);
      refresh();
   }

   @Override
   protected boolean isChangeFound()
   {
      // Changes in any one of the three parts count as a change.
      return super.isChangeFound() || folderTable.isChangesFound() || reportsTable.isChangesFound();
   }
   
   @Override
   public void setConfigurationCommentForTracking(String configurationCommentForTracking)
   {
      // The comment goes only to the parts that have changes; unchanged tables do not receive it.
      if (super.isChangeFound())
         super.setConfigurationCommentForTracking(configurationCommentForTracking);
      if (folderTable.isChangesFound())
         folderTable.setConfigurationCommentForTracking(configurationCommentForTracking);
      if (reportsTable.isChangesFound())
         reportsTable.setConfigurationCommentForTracking(configurationCommentForTracking);
   }

}
