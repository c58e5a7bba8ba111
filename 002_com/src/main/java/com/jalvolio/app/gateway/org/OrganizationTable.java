/*
 * Lists organizations in a hierarchy table with code, name, scope and five level-name columns, and
 * adjusts deletion, cell display and downloads for them. Before the inherited delete prompt runs,
 * doPromptDelete collects the ids of the selected rows and passes them to
 * DeleteOrganizationAction.canDelete. setTableColumns ends by installing CustomValueCellProvider,
 * which shows linked-organization names for levels 6 to 10 and adds a tooltip to Restricted scope
 * cells. processDownloadCollectionValue turns an organization's assigned modules or applications
 * into one CSV-escaped string and leaves every other attribute to the parent table.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.app.hierarchy.HierarchyTable;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.org.AppScope;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.Component;

public class OrganizationTable extends HierarchyTable {
   
   public OrganizationTable() {
      super(Organization.DEFINITION, new String[]{null, "internal_org"});
   }

   @Override
   public void doPromptDelete(){
      // Each selected object is cast to Organization below, so a selection of any other persistent
      // type throws ClassCastException.
      List<Persistent> objectsToDelete = getSelectedObjects();
      List<Long> orgIds = new ArrayList<Long>();
      for(Persistent obj: objectsToDelete){
         Long orgId = ((Organization)obj).getId();
         orgIds.add(orgId);
      }
      // The inherited confirmation is reached only when canDelete accepts the whole id list;
      // otherwise the method returns and nothing is deleted here.
      if(!DeleteOrganizationAction.canDelete(orgIds))
         return;
      else
         super.doPromptDelete();
   }

   protected void setTableColumns(BusinessObjectDefinition<? extends Persistent> bod) {
      // Only these eight columns are added, in this order, and the order sets their left-to-right
      // position.
      addColumn(bod.getAttribute("code"), true);
      addColumn(bod.getAttribute("name"), true);
      addColumn(bod.getAttribute("organizationDetail.scope"), false);
      // Each level column shows the linked organization's name but takes its header from the level
      // attribute itself, so the header reads as the level rather than as a generic name label.
      addColumn(bod.getAttribute("level1.name"), bod.getAttribute("level1").getColumnLabel());
      addColumn(bod.getAttribute("level2.name"), bod.getAttribute("level2").getColumnLabel());
      addColumn(bod.getAttribute("level3.name"), bod.getAttribute("level3").getColumnLabel());
      addColumn(bod.getAttribute("level4.name"), bod.getAttribute("level4").getColumnLabel());
      addColumn(bod.getAttribute("level5.name"), bod.getAttribute("level5").getColumnLabel());
      // The provider is installed after the columns are added, and it replaces the default cell
      // rendering for every column.
      setCellProvider(new CustomValueCellProvider(this));
   }
   
   @Override
   public void setSearchMode() {
      removeInsertAction();
      // The insert action is removed first, so a table in search mode never offers one.
      super.setSearchMode();      
   }
   
   /**
    * Cell provider that shows names for organization levels 6 to 10 and adds a tooltip to the
    * scope column; every other cell comes from the default provider.
    */
   private class CustomValueCellProvider extends DefaultTableCellProvider {

      /**
       * Create a new <code>CustomValueCellProvider</code>.
       *
       * @param table The table to be created for.
       */
      private CustomValueCellProvider(BaseTable table) {
         super(table);
      }

      /**
       * @see com.jalvolio.ui.table.cell.AbstractTableCellProvider#createTableCell(com.jalvolio.ui.table.BaseTable, int, com.jalvolio.metadata.Attribute)
       */
      public Component createTableCell(BaseTable table, int row, Attribute attribute) {
         // Every row object is assumed to be an Organization.
         Organization org = (Organization)table.getObject(row);

         String orgName = null;

         // A level attribute only matches when its linked organization is set; for example,
         // attribute level7 with getLevel7() null leaves orgName null, and the default cell is
         // used.
         if (attribute.equals(Organization.level6()) && org.getLevel6() != null) {
            orgName = org.getLevel6().getName();
         }
         else if (attribute.equals(Organization.level7()) && org.getLevel7() != null) {
            orgName = org.getLevel7().getName();
         }
         else if (attribute.equals(Organization.level8()) && org.getLevel8() != null) {
            orgName = org.getLevel8().getName();
         }
         else if (attribute.equals(Organization.level9()) && org.getLevel9() != null) {
            orgName = org.getLevel9().getName();
         }
         else if (attribute.equals(Organization.level10()) && org.getLevel10() != null) {
            orgName = org.getLevel10().getName();
         }

         if (orgName != null) {
            // The name is shown as a plain text cell aligned to the west edge.
            return new TableCell(orgName, row, BaseAlignment.WEST, false);
         }
         else {
            // The tooltip step below casts this result to TableCell, so it relies on the default
            // provider returning one for the scope attribute.
            Component tableCell = super.createTableCell(table, row, attribute);
            // A Restricted scope cell gets a tooltip listing the translated applications of the
            // top-level organization; other scopes, and an organization without detail, keep the
            // default cell unchanged.
            if(attribute.equals(Organization.organizationDetail().scope()) && org.getOrganizationDetail() != null){
               String scope = org.getOrganizationDetail().getScope();
               // The stored scope string is compared with the enum constant's name, so a null or
               // differently cased scope gets no tooltip.
               if(AppScope.Restricted.name().equals(scope)){
                  ((TableCell)tableCell).setToolTipText(SuiteApplicationDefinition.translate(org.getTopLevelOrgApps()));
               }        
               
            }
            return tableCell;
         }  
      }
      
   }  
   
   @SuppressWarnings("unchecked")
   @Override
   protected Object processDownloadCollectionValue(Persistent object, DownloadColumn column, Attribute attribute){
      // Only an AttributePath can match the organization-detail paths below; any other attribute
      // leaves attributePath null.
      Organization organization = (Organization)object;
      AttributePath attributePath = null;
      
      if(attribute instanceof AttributePath)
         attributePath = (AttributePath)attribute;
      
      // Both the module path and the assigned-modules path are exported from the same
      // assigned-modules list.
      if(ObjectUtil.equals(attributePath, Organization.organizationDetail().organizationModule()) ||
         ObjectUtil.equals(attributePath, Organization.organizationDetail().assignedOrganizationModules())){
         // LinkedHashSet keeps the first-seen order and drops repeats, so two strings that differ
         // only in case and match one constant appear once.
         Set<SourcingVisibilityModuleEnum> moduleSet = new LinkedHashSet<SourcingVisibilityModuleEnum>();
         // Without organization detail the loop is skipped and the export is the CSV form of an
         // empty list.
         if(organization.getOrganizationDetail() != null)
         for(String module :organization.getOrganizationDetail().getAssignedOrganizationModules()){
            for(SourcingVisibilityModuleEnum visEnum :SourcingVisibilityModuleEnum.values()){
             // The match ignores case, and a string that matches no constant is left out of the
             // export.
             if(module.equalsIgnoreCase(visEnum.name())){
                moduleSet.add(visEnum);
                break;
             }   
            }
         }
         List<String> modules = new ArrayList<String>();
         for(SourcingVisibilityModuleEnum module : moduleSet){
            // A column set to use reference codes gets the constant names; otherwise it gets the
            // translated display text.
            modules.add(column.isUseReferenceCode() ? module.name() : module.getMessage().getTranslatedText());
         }
         return StringUtil.getCsvEscapedStringFromList(modules);
      }else if(ObjectUtil.equals(attributePath, Organization.organizationDetail().orgApps()) ||
              ObjectUtil.equals(attributePath, Organization.organizationDetail().assignedOrganizationApplications())){
         // Applications are copied in stored order, with no translation and no removal of
         // duplicates.
         List<String> apps = new ArrayList<String>();
         if(organization.getOrganizationDetail() != null)
         for(String app : organization.getOrganizationDetail().getAssignedOrganizationApplications()){
            apps.add(app);
         }
         return StringUtil.getCsvEscapedStringFromList(apps);
      }

      // Any attribute not handled above keeps the parent table's export logic.
      return super.processDownloadCollectionValue(object, column,attribute);
  }
   @Override
	protected Message getDeletePrompt() {
		// Replaces the table's default delete confirmation with an organization-specific message.
		return MessageVSM.ARE_YOU_SURE_DELETE_ORGANIZATION;
	}
}
