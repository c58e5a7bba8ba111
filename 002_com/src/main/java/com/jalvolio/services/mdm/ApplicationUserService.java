/*
 * Extends the base application-user service with rules for one ApplicationUser, held in _user
 * alongside the copy given to the superclass. The constructor or setApplicationUser must set _user
 * before any method reads it. Category queries are limited to categories whose data source is
 * named Master. The class also validates the user's suite applications and filters groups by
 * application and by whether the user and the group are internal or external.
 * updateAppGroupsFromRefs stores an application name that createTrackingForUserGroups later passes
 * along with the old and new group names.
 */
package com.jalvolio.services.mdm;

import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.security.Group;
import com.jalvolio.service.ObjectLocator;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApplicationUserService extends com.jalvolio.service.ApplicationUserService {
	private ApplicationUser _user;
	/**
	 * Set by updateAppGroupsFromRefs and read by createTrackingForUserGroups; it keeps the value
	 * from the last call and stays null until that method runs.
	 */
	private String _applicationTrackingName;
	
  public ApplicationUserService(ApplicationUser user) {
    super(user);
    _user = user;

  }

  /**
   * Leaves _user null, so setApplicationUser must be called before sync, getCategories or any
   * other method that dereferences _user; otherwise a NullPointerException is thrown.
   */
  public ApplicationUserService() {
	    super(null);
	    _user = null;
	  }
  public void setApplicationUser(ApplicationUser user) {
	  // Updates both the superclass and the local field, so inherited logic and the checks in this
	  // class see the same user.
	  super.setApplicationUser(user);
  		this._user = user;
  }
  
  public void sync(){
	  _user.sync();
  }
  
  public List<Persistent> find(BusinessObjectDefinition<? extends Persistent> bod, Map<String, String> locatorValues) {
	  // Casts the definition to its raw type and hands it, with the locator key-value map, to
	  // ObjectLocator, returning whatever list ObjectLocator finds.
	  return new ObjectLocator((BusinessObjectDefinition) bod, locatorValues).findObjects();
}
  
  
  /**
	 * Gets the row-level-secured query of master categories, excluding the given ids.
	 * 
	 * @return the category query
	 */
	public ObjectQuery<Category> getCategoryRowLevelSecurity(List<Long> categoryIds)
	{
		// Starts from the definition's row-level security query and narrows it to the Master data
		// source before the id exclusion is added.
		ObjectQuery<Category> categoryQuery = Category.DEFINITION
				.getRowLevelSecurity()
				.and(Category.dataSource().name().isEqualTo("Master"));
		return categoryQuery.and(QueryUtil.createNotInClause(Category.ID, categoryIds));
	}
	
	public Set<UserCategory> getCategories()
	{
		return _user.getUserCategories();
	}
	
	/**
	 * gets the Category Query associated with the user
	 * 
	 * @return the category Query
	 */
	protected ObjectQuery<? extends Persistent> getCategoryQuery() {
		ObjectQuery<? extends Persistent> categoryQuery = null;
			// Joins through categoryUsers to the categories linked to _user and keeps only the
			// Master, Active ones; the query is built here but not executed.
			categoryQuery = Category.select()
					.where(Category.categoryUsers().user().isEqualTo(_user)
							.and(Category.dataSource().name().isEqualTo("Master")).and(Category.STATUS.isEqualTo("Active")));
			// Distinct, so a category reached through more than one matching categoryUsers row
			// comes back once.
			categoryQuery.setDistinct(true);

		return categoryQuery;
	}
	
	public void applicationEnablement() throws RMException{
		// Validates the user's applications in order; the first ValidationException ends the loop
		// and propagates, and the remaining applications are left unchecked.
		for(SuiteApplication app:_user.getApplications()){
			validate(app);
		}
	}
	
	protected void validate(SuiteApplication app) throws ValidationException {
		// A supplier is required only when the user is external and the application definition is
		// named SLM; an internal user with an SLM application and no supplier passes.
		if(_user.isExternal() && "SLM".equals(app.getSuiteApplicationDefinition().getName())){
			if(app.getSupplier()==null)
				throw new ValidationException(MessageVSM.FIELD_CANNOT_BE_NULL.args(SuiteApplication.SUPPLIER.getFormLabel()));
		}
		//The ESP application needs at least one role
		if("ESP".equals(app.getSuiteApplicationDefinition().getName()))
		if(app.getRoles()==null || app.getRoles().isEmpty())
			throw new ValidationException(MessageVSM.SOURCING_ROLE_HAS_TO_BE_SPECIFIED);
	}
	
	/**
	 * A password reset is considered only for ROLE updates of an active user whose password is
	 * empty and who cannot authenticate. It is flagged when any new group has the
	 * EnableShowLoginAction ALLOWED property set to true. The inherited update runs first, and the
	 * reset follows it, with any RMException ignored. sync then runs in every case that gets past
	 * super.updateGroups.
	 */
	@Override
	public <T extends AdfGroup> void updateGroups(List<T> groups, Group.GroupType type) throws ValidationException, PersistenceException {
        boolean needToResetPassword = false;

        if (type == Group.GroupType.ROLE && _user.isActive()) {
            // check if we will need to reset the password
            if (StringUtil.isEmptyString(_user.getPassword()) && !_user.canAuthenticate()) {
                for (AdfGroup group : groups) {
                    // Entries that are really Group instances are unwrapped to their AdfGroup,
                    // which holds the property; the Object casts let the instanceof test compile
                    // against the generic type.
                    if ((Object) group instanceof Group)
                        group = ((Group) (Object) group).getAdfGroup();

                    AdfConfiguredProperty property = group.getProperty(new EnableShowLoginAction().getRef(), DataAction.ALLOWED.getName());
                    // parseBoolean is true only for the text true, ignoring case, so a null or any
                    // other value leaves the flag false; the loop stops at the first match.
                    if (property != null && Boolean.parseBoolean(property.getCurrentValue())) {
                        needToResetPassword = true;

                        break;
                    }
                }
            }
        }

        super.updateGroups(groups, type);

        if (needToResetPassword) {
            try {
                // A failed reset is swallowed, so the group update above is not undone here and
                // sync still runs.
                _user.resetPassword();
            } catch (RMException ignore) {
            }
        }
        _user.sync();
    }
	
	/*
	 * Keeps only the groups that are not tied to a specific application.
	 */
	public @Override ObjectList<AdfGroup> getRelatedGroups(Group.GroupType type) {
		// Casts the inherited result to an AdfGroup list and keeps only the groups whose
		// applications value is null; any non-null value leaves the group out.
		ObjectList<AdfGroup> groups = (ObjectList<AdfGroup>) super.getRelatedGroups(type);
		ObjectList<AdfGroup> genericGroupsRoles=new DefaultObjectList<>();
		for(AdfGroup adfGroup:groups)
			if(adfGroup.getApplications()==null)
				genericGroupsRoles.add(adfGroup);
			
		return genericGroupsRoles;
	}
	
	/*
	 * Without an application, only groups with no "APPLICATIONS" value are valid;
	 * with one, only groups whose "APPLICATIONS" equals the application name.
	 */
	protected  <T extends Persistent> boolean isValidGroup(Group group, T app) {
		// For example, a null app with a group whose applications is ESP returns false, while a
		// SuiteApplication named ESP with that group goes on to the user-type check; any app that
		// is not a SuiteApplication returns false.
		if(app == null && group.getApplications() == null){			
			return isGroupCorrectForUserType(group);
		}else if(app instanceof SuiteApplication && ((SuiteApplication)app).getName().equals(group.getApplications())){
			return isGroupCorrectForUserType(group);
		}else
			return false;
		
    }

	private boolean isGroupCorrectForUserType(Group group) {
		// An internal user is refused the two named external groups outright. Beyond that, a user
		// passes only when its internal or external flag matches the group's kind, so a user that
		// reports neither gets false.
		if(_user.isInternal() && ( "External User".equals(group.getName()) ||
				"External User Administrator".equals(group.getName()))){
			return false;
		}
		//group is external if its "EXTERNAL" custom column equals Y or it is "External User" or "External User Administrator"
		boolean isExternalGroup = isExternalGroup(group);
		boolean isInternalGroup = !isExternalGroup;
		if((_user.isInternal() && isInternalGroup) || (_user.isExternal() && isExternalGroup )) {
            return true;
        }
		return false;
	}

	private boolean isExternalGroup(Group group) {
		String externalValue = (String)group.getAdfGroup().getCustomValue("EXTERNAL");
		// Only the exact text Y marks a group as external, so y or Yes do not; the two named
		// groups count as external whatever their column holds.
		boolean isExternalGroup = (externalValue!= null && externalValue.equals("Y"));
		if(group.getName().equals("External User") || group.getName().equals("External User Administrator"))
			isExternalGroup = true;
		return isExternalGroup;
	}	
   
	public void updateAppGroupsFromRefs(List<String> groupRefs, Group.GroupType type, String appName) throws PersistenceException {
		// Stored on the instance before the update so that createTrackingForUserGroups can pass it
		// on; the value stays until the next call.
		_applicationTrackingName = appName;
        String auId = _user.getId();
        // Collects the refs of every group tied to appName, then narrows the user's current group
        // links to those refs, so updateGroupsFromRefs receives only this application's existing
        // links as the starting set.
        List<String> appRefs = AdfGroup.select(AdfGroup.REF).where(AdfGroup.APPLICATIONS.isEqualTo(appName)).execute();

		List<ApplicationUserGroup> allUserGroups = ApplicationUserGroup.select()
                .where(ApplicationUserGroup.user().id().isEqualTo(auId)
                        .and(ApplicationUserGroup.GROUP_REF.isContainedIn(appRefs))).execute();

       updateGroupsFromRefs(allUserGroups, groupRefs, type);
    }

	protected void createTrackingForUserGroups(
			List<com.jalvolio.model.metadata.ApplicationUserGroup> appUserGroups,
			List<String> groupRefs, Group.GroupType type)
			throws PersistenceException {
		Message attributeLabel = null;
       	// Any type other than GROUP, ROLE included, is labelled with ROLES.
       	if(type.equals(Group.GroupType.GROUP)){
       		attributeLabel = new Message(((Object) ApplicationUser.GROUPS).toString());
       	}else{
       		attributeLabel = new Message(((Object) ApplicationUser.ROLES).toString());
       	}
       	
       	ArrayList<String> currentlyAssignedRolesOrGroups = new ArrayList<String>();
       	// Both lists hold names from getGroupName: the new ones come from groupRefs and the old
       	// ones from the user's existing links, so tracking records compare names rather than refs.
       	for (String eachEntry : groupRefs)
       	{
       		currentlyAssignedRolesOrGroups.add(getGroupName(type, eachEntry));
       	}
       	ArrayList<String> originallyAssignedRolesOrGroups = new ArrayList<String>();
       	for(ApplicationUserGroup appUserGroup : appUserGroups){
       		originallyAssignedRolesOrGroups.add(getGroupName(type,appUserGroup.getGroupRef() ));
       	}
       
       	//now update
       	this._user.createAppTrackingForUser(attributeLabel, originallyAssignedRolesOrGroups, currentlyAssignedRolesOrGroups, _applicationTrackingName);
		
	}
}
