package com.ibm.melnenix.ssm.service.v10_0_2_7.suiteapplication;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SuiteApplication;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;
import com.jalvolio.app.mdm.user.HrBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuiteApplicationProcessor extends WebServiceProcessor
{
   // Non Public Data Members
   private SuiteApplication _suiteApplication;


   /*
    * Construct the processor for the suite application
    */
   public SuiteApplicationProcessor()
   {
      super(com.jalvolio.model.suiteapplication.SuiteApplication.DEFINITION);
   }


   /*
    * Convert the member suite application into a map of values keyed by
    * attribute name
    */
   public HashMap<String, Object> convertSuiteApplication() throws RMException
   {
      // Every other key is always put, even when the passed value is null, so callers see null for
      // fields not supplied.
      HashMap<String, Object> updateCollectionValuesByAttributeName = new HashMap<String, Object>();

      // Was a date format passed
      updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationDateFormatKey, _suiteApplication.getDateFormat());

      // Was a wizard mode passed
      updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationDefaultWizardModeKey, _suiteApplication.getDefaultWizardMode());

      // Were linked organizations passed
      if("ESP".equals(_suiteApplication.getName()))
      {
         updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_linkedChildOrgsKey,convertOrganizations(_suiteApplication.getBusinessUnits()));
      }

      // Enabled status
      updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationEnabledKey, _suiteApplication.getEnabled());

      // First day of week
      updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationFirstDayOfTheWeekKey, _suiteApplication.getFirstDayOfTheWeekPref());

      // Were groups passed
         updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationGroupsKey, ServiceUtility.getInstance().convertGroups(_suiteApplication.getGroups()));

      // Was a homepage passed
      updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationHomepageKey, _suiteApplication.getHomepage());

      //Was a landing page passed
      updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationLandingPageKey, _suiteApplication.getLandingPage());

      // Was a language passed
      updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationLanguageKey, _suiteApplication.getLanguage());

      // Was a name passed
      updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationKey, _suiteApplication.getName());

      // Was a number format passed
      updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationNumberFormatKey, _suiteApplication.getNumberFormat());

      // Attempt to translate the passed in org id
      try
      {
         // Store the resolved organization code rather than the key; a null organization key
         // stores null.
         updateCollectionValuesByAttributeName.put(ApplicationUser.organization().code().getFullName(),
                  ((null == _suiteApplication.getOrganization())? null:((Organization)_suiteApplication.getOrganization().resolve(false)).getCode()));
      } // WEB SERVICE API user not a valid organization code
      catch(RMException rme)
      {
         // Rewrap the resolution failure with the application name, entity type, key identifier
         // ("null" when absent) and attribute, keeping the cause.
         throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(new Object[]{_suiteApplication.getName(), Organization.DEFINITION.getSimpleName(),
                  ((null == _suiteApplication.getOrganization())? "null":_suiteApplication.getOrganization().getKeyIdentifier()),
                  ApplicationUser.organization().getFullName()}),rme);
      }

      // Was the organization module visibility passed
      updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationVisibilityModulesKey, convertSourcingVisibilityModuleEnum(_suiteApplication.getOrganizationModule()));

      // Were roles passed
         updateCollectionValuesByAttributeName.put(HrBatchProcessor.s_applicationRolesKey, ServiceUtility.getInstance().convertGroups(_suiteApplication.getRoles()));

      // Was a supplier passed
      if((null != _suiteApplication.getSupplier()) && (null == _suiteApplication.getSupplier().getDataSource())) {_suiteApplication.getSupplier().setDataSource(new DataSourceKey(_suiteApplication.getName()));}
      // Default the supplier key's data source to the application name before resolving, so a
      // supplier passed without a data source is looked up within this application; this mutates
      // the caller's SuiteApplication.
      try
      {
         // Resolve the supplier key to its id; a null supplier key stores null under the supplier
         // id attribute.
         Long supplier = ((null == _suiteApplication.getSupplier())? null : ((Supplier)_suiteApplication.getSupplier().resolve(false)).getId());
         updateCollectionValuesByAttributeName.put(ApplicationUser.supplier().id().getFullName(), supplier);
      } // WEB SERVICE API user not a valid supplier
      catch(RMException rme)
      {
         throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(new Object[]{_suiteApplication.getName(), Supplier.DEFINITION.getSimpleName(),
                  ((null == _suiteApplication.getSupplier())? "null":_suiteApplication.getSupplier().getKeyIdentifier()),
                  ApplicationUser.supplier().getName()}),rme);
      }
      return(updateCollectionValuesByAttributeName);
   }


   /*
    * Convert source list of organization(s) to a comma separated list. Return the target list
    * otherwise return null when no source list exists
    */
   private String convertOrganizations(List<OrganizationKey> a_sourceList)
   {
      String l_targetList = null;
      // Null input yields null, while an empty list yields an empty string; for codes A and B the
      // result is "A,B".
      if(null != a_sourceList)
      {
         StringBuffer buf = new StringBuffer();
         for(OrganizationKey org: a_sourceList)
         {
            // Add a separator only before the second and later codes, giving no leading or
            // trailing comma.
            if(0 < buf.length()){buf.append(",");}
            buf.append(org.getCode());
         }
         l_targetList = buf.toString();
      }
      return(l_targetList);
   }


   /*
    * Returns the list of assigned groups or assigned roles for a_type passed for the
    * a_suiteApplication passed.
    */
   public <T extends Group> List<T> getAppSpecificUserGroups(com.jalvolio.model.suiteapplication.SuiteApplication a_suiteApplication, Group.GroupType a_type)
   {
      // Returns groups or roles, depending on a_type, that the application's user belongs to,
      // dynamic matches first in reference order, then static assignments.
      ApplicationUser user = a_suiteApplication.getUser();
      List<T> refs = new ArrayList<T>();
      // Retrieve all app groups only in the assigned application
      AttributeList<String> appRefs =
         AdfGroup.select(AdfGroup.REF).where(AdfGroup.APPLICATIONS.contains(a_suiteApplication.getName())).orderBy(AdfGroup.REF).execute();
      for(String appRef: appRefs)
      {
         // Role references are recognised only by the "Roles." prefix; any other reference is
         // treated as a group.
         boolean isRole = appRef.startsWith("Roles.");
         T group = null;
         // A role reference requested as GROUP falls through to getGroup, so GROUP results may
         // include entries whose reference starts with "Roles.".
         if(isRole && Group.GroupType.ROLE.equals(a_type)) {group = (T) GroupManager.getInstance().getRole(appRef);}
         else if(Group.GroupType.GROUP.equals(a_type)) {group = (T) GroupManager.getInstance().getGroup(appRef);}
         if(null != group)
         {
            // Membership is evaluated with the application temporarily enabled
            boolean appEnabled = a_suiteApplication.isEnabled();
            // Dynamic membership is evaluated as if the application were enabled, so a disabled
            // application still reports its dynamic groups and roles.
            a_suiteApplication.setEnabled(true);
            if (group.isDynamicMember(user))
            {
               if(isRole && Group.GroupType.ROLE.equals(a_type)) {refs.add(group);}
               else if(Group.GroupType.GROUP.equals(a_type)) {refs.add(group);}
            }
            // Restore the caller's enabled flag on the model after each check; an exception from
            // isDynamicMember would leave it set to true.
            a_suiteApplication.setEnabled(appEnabled);
         }
      }

      // Add the user's static group assignments for this application
      ObjectList<ApplicationUserGroup> appUserGroups = ApplicationUserGroup.select().where(ApplicationUserGroup.USER.isEqualTo(user)).orderBy(ApplicationUserGroup.GROUP_REF).execute();
      for (ApplicationUserGroup appUserGroup: appUserGroups)
      {
         String ref = appUserGroup.getGroupRef();
         boolean isRole = ref.startsWith("Roles.");
         T group = null;
         if(isRole && Group.GroupType.ROLE.equals(a_type)) {group = (T) GroupManager.getInstance().getRole(ref);}
         else if(Group.GroupType.GROUP.equals(a_type)) {group = (T) GroupManager.getInstance().getGroup(ref);}
         if(null != group)
         {
            // A group with no applications is skipped rather than compared, which avoids calling
            // equals on null.
            if(null == group.getApplications()){}
            // Groups without an application are skipped
            // Else if for this application
            else if(group.getApplications().equals(a_suiteApplication.getName()))
            {
               if (isRole)
               {
                  // Skip groups already added from the dynamic pass so each group appears once;
                  // this relies on the group's equals.
                  if(!refs.contains(group)){refs.add(group);}
               }
               else
               {
                  if(!refs.contains(group)){refs.add(group);}
               }
            }
         }
      }
      return(refs);
   }


   /*
    * Returns the member suiteApplication
    */
   public SuiteApplication getSuiteApplication()
   {
      return(_suiteApplication);
   }


   /*
    * Assign the member suiteApplication to be returned
    */
   public void setSuiteApplication(SuiteApplication a_suiteApplication)
   {
      _suiteApplication = a_suiteApplication;
   }

   /*
    * Not needed for this class
    */
   @Override
   protected <E extends Persistent> WebServiceFormProcessor<E> getWebServiceFormProcessor() {return null;}
}
