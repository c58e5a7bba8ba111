/*
 * Holds one user's settings for one suite application: its enabled flag, preferences such as
 * language, formats, homepage and wizard mode, and links to the owning user, supplier and
 * organization. Each property is read and written through an Attribute constant resolved from the
 * metadata definition, and the same constants build the static queries. Group and role membership
 * is not kept on this record; it is read from and written to the owning user's
 * application-user-group set, filtered to groups whose applications value equals this record's
 * name. Static helpers decide whether a suite application applies to a user, and suspension turns
 * the flag off and records a tracking entry on the user.
 */
package com.jalvolio.model.suiteapplication;

import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationRegistry;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.FieldTracking;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.UserChildOrg;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.suiteapplication.attributes.SuiteApplicationAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public class SuiteApplication extends Persistent
{
    public static final String SOURCING_DATE_FORMAT_REF = "sourcing_date_format";
    public static final String SOURCING_LANGUAGE_REF = "sourcing_language";
    public static final String SOURCING_NUMBER_FORMAT_REF = "sourcing_number_format";
    public static final String SOURCING_HOMEPAGE_REF = "sourcing_homepage";
    public static final String SOURCING_WIZARD_MODE_REF = "sourcing_wizard_mode";
    public static final String CONTRACT_MANAGEMENT_LANDING_PAGE_REF = "contract_management_landing_page";

    public static final String SUITE_APP_GROUPS = "Groups";
    public static final String SUITE_APP_ROLES = "Roles";
    public static final String SUITE_APP_DYNAMIC_GROUPS = "DynamicGroups";
    public static final String SUITE_APP_DYNAMIC_ROLES = "DynamicRoles";
    public static final String EMPTY_GROUP_OR_ROLE_LIST = ",";

    /**
     * Must be declared before every Attribute constant below, because static initializers run in
     * textual order and each constant calls DEFINITION.getAttribute while the class loads;
     * constants placed further down, such as LANGUAGE, still run before any instance method can
     * use them.
     */
    public static final BusinessObjectDefinition<SuiteApplication> DEFINITION = (BusinessObjectDefinition<SuiteApplication>)MetadataManager.getInstance().getType("com.jalvolio.model.suiteapplication.SuiteApplication");

    /**
     * Shared helper behind the static path accessors such as createdBy(), user(), supplier() and
     * organization(), which return attribute sets of related types for building queries.
     */
    private static final SuiteApplicationAttributes ATTRIBUTES = new SuiteApplicationAttributes();
    
    public static final Attribute ID                       = DEFINITION.getAttribute("id");
    public static final Attribute CREATED_BY               = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE            = DEFINITION.getAttribute("creationDate");
    public static final Attribute MODIFICATION_DATE        = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NAME                     = DEFINITION.getAttribute("name");
    public static final Attribute ASSOCIATED_ORGANIZATIONS = DEFINITION.getAttribute("associatedOrganizations");
    public static final Attribute USER                     = DEFINITION.getAttribute("user");
    public static final Attribute SUPPLIER                 = DEFINITION.getAttribute("supplier");
    public static final Attribute ENABLED                  = DEFINITION.getAttribute("enabled");
    public static final Attribute FIRST_DAY_OF_THE_WEEK_PREF = DEFINITION.getAttribute("firstDayOfTheWeekPref");
    public static final Attribute GROUPS                   = DEFINITION.getAttribute("groups");

    /**
     * The id is kept in a plain field, unlike every other property here, which goes through
     * getValue and setValue.
     */
    private Long _id;

    /**
     * Not public, so classes outside the package and outside subclasses cannot create instances
     * with new.
     */
    protected SuiteApplication()
    {
    }

    // Whether the given suite application applies to the user, as seen by the current application user
    public static boolean isApplicableForUserType(String suiteAppName, ApplicationUser user)
    {
        // The acting user is the current application user, compared by reference with the user
        // being checked so the rules can differ when a user looks at their own record.
        ApplicationUser actor = (ApplicationUser)Application.getInstance().getApplicationUser();
        // For SLM and ECM, another user's record is hidden only when all four hold: that user is
        // external, has the app disabled, and the actor is external with the app disabled too; for
        // example an external actor without ECM viewing an external user without ECM gets false.
        // On their own record the actor needs user-admin rights over themselves or the app
        // enabled.
        if ("SLM".equals(suiteAppName) || "ECM".equals(suiteAppName))
        {
            // Unaffiliated contacts are excluded from SLM before any other check, even on their
            // own record.
            if ("SLM".equals(suiteAppName) && user.isUnaffiliatedContact())
                return false;
            if (user != actor)
                return !(user.isExternalUser() && !user.isSuiteAppEnabled(suiteAppName)
                        && !actor.isSuiteAppEnabled(suiteAppName) && actor.isExternalUser());
            return actor.canAdministerUsers(user) || actor.isSuiteAppEnabled(suiteAppName);
        }
        // PGM and Spend apply only to internal users; for another user's record that alone is
        // enough, while on the actor's own record an admin passes if internal or enabled, and
        // anyone else needs the app enabled.
        if ("PGM".equals(suiteAppName) || "Spend".equals(suiteAppName))
        {
            if (!user.isInternalUser())
                return false;
            if (user != actor)
                return true;
            if (actor.canAdministerUsers(user))
                return actor.isInternalUser() || actor.isSuiteAppEnabled(suiteAppName);
            return actor.isSuiteAppEnabled(suiteAppName);
        }
        // ESP uses the same rules as SLM and ECM but only when user.isUserType() holds; otherwise,
        // and for any name not listed here, the result is false.
        if ("ESP".equals(suiteAppName) && user.isUserType())
        {
            if (user != actor)
                return !(user.isExternalUser() && !user.isSuiteAppEnabled(suiteAppName)
                        && !actor.isSuiteAppEnabled(suiteAppName) && actor.isExternalUser());
            return actor.canAdministerUsers(user) || actor.isSuiteAppEnabled(suiteAppName);
        }
        return false;
    }

    @SuppressWarnings("unused")
    public Long getId()
    {
        return _id;
    }

    @SuppressWarnings("unused")
    public void setId(Long id)
    {
        _id = id;
    }

    public ApplicationUser getCreatedBy()
    {
        return (ApplicationUser)getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy)
    {
        setValue(CREATED_BY, createdBy, false);
    }

    @SuppressWarnings("unused")
    public Date getCreationDate()
    {
        return (Date)getValue(CREATION_DATE, false);
    }

    @SuppressWarnings("unused")
    public void setCreationDate(Date creationDate)
    {
        setValue(CREATION_DATE, creationDate, false);
    }

    @SuppressWarnings("unused")
    public Date getModificationDate()
    {
        return (Date)getValue(MODIFICATION_DATE, false);
    }

    @SuppressWarnings("unused")
    public void setModificationDate(Date modificationDate)
    {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }

    public String getName()
    {
        return (String)getValue(NAME, false);
    }

    public void setName(String name)
    {
        setValue(NAME, name, false);
    }

    public static ApplicationUserAttributes createdBy()
    {
        return ATTRIBUTES.createdBy();
    }

    public static ObjectQuery<SuiteApplication> select()
    {
        // Starts an object query over every SuiteApplication; the caller adds conditions and runs
        // it.
        return new ObjectQuery<SuiteApplication>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute)
    {
        // Projects a single attribute instead of whole objects, as getUserFirstDayOfTheWeekPref
        // does.
        return new AttributeQuery(DEFINITION, attribute);
    }
    
    // Key
    public static SuiteApplication findByKey(Long id) throws NoSuchObjectException
    {
        ObjectQuery<SuiteApplication> request = new ObjectQuery(DEFINITION);
        Expression expression = ID.isEqualTo(id);
        // Logically deleted rows are included, so a record removed that way can still be found by
        // its key.
        request.setShowLogicalDeletes(true);
        ObjectList<SuiteApplication> objects = request.where(expression).execute();
        // Zero matches raise NoSuchObjectException and more than one raise a RuntimeException, so
        // a normal return always holds exactly one object.
        if(objects.size() == 0)
            throw new NoSuchObjectException(SuiteApplication.class, "[" + id  + "]");
        if(objects.size() > 1)
            throw new RuntimeException("More than one com.jalvolio.model.suiteapplication.SuiteApplication found with key [" + id + "]" + "!");
        return objects.get(0);
    }
    
    public static Integer getUserFirstDayOfTheWeekPref(String userId,String moduleName) throws NoSuchObjectException
    {
        AttributeQuery query = new AttributeQuery(DEFINITION, FIRST_DAY_OF_THE_WEEK_PREF);
        // Matches on both the owning user and the application name, so each user/application pair
        // is expected to have at most one row.
        Expression expression = USER.isEqualTo(userId).and(NAME.isEqualTo(moduleName));
        List<Integer> objects = query.where(expression).execute();
        // No row yields null, not an exception, so callers must handle a missing preference.
        if ( objects.isEmpty() )
            return null;
        
        if(objects.size() > 1)
            throw new RuntimeException("More than one com.jalvolio.metadata.Attribute found with userId [" 
                                        + userId + "]"
                                        + "and productName " 
                                        + "[" + moduleName+ "]" + "!");
        
        return objects.get(0);
    }

    @Override
    public boolean equals(Object o)
    {
        return super.equals(o);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public String toDisplay()
    {
        // Looks up this application's definition in the registry by name and returns its display
        // name without translation; toDisplay is also the label passed into field tracking.
        return getSuiteApplicationDefinition().getDisplayName().getUnTranslatedText();
    }

    public ApplicationUser getUser()
    {
        return (ApplicationUser)getValue(USER, false);
    }

    public void setUser(ApplicationUser user)
    {
        setValue(USER, user, false);
    }

    public static ApplicationUserAttributes user()
    {
        return ATTRIBUTES.user();
    }
    
    @Override
    protected void onInsert() throws RMException
    {
        // The base insert logic runs first, then the record is added to the collection returned by
        // the owning user's getApplications().
        super.onInsert();
        getUser().getApplications().add(this);
    }

    public Supplier getSupplier()
    {
        return (Supplier)getValue(SUPPLIER, false);
    }

    public void setSupplier(Supplier supplier)
    {
        setValue(SUPPLIER, supplier, false);
    }

    public static SupplierAttributes supplier()
    {
        return ATTRIBUTES.supplier();
    }

    public Boolean isEnabled()
    {
        Boolean enabled = (Boolean)getValue(ENABLED, false);
        // A stored null counts as disabled, so callers always get a Boolean that is never null.
        if (enabled == null)
        {
            enabled = false;
        }
        // In design mode only PGM may be enabled.
        if (Mode.isDesign() && !getName().equalsIgnoreCase("PGM") )
                enabled = false;
        return enabled;
    }

    public void setEnabled(Boolean enabled)
    {
        setValue(ENABLED, enabled, false);
    }

    public Integer getFirstDayOfTheWeekPref()
    {
        return (Integer)getValue(FIRST_DAY_OF_THE_WEEK_PREF, false);
    }

    public void setFirstDayOfTheWeekPref(Integer firstDayOfTheWeekPref)
    {
        setValue(FIRST_DAY_OF_THE_WEEK_PREF, firstDayOfTheWeekPref, false);
    }
    
    public SuiteApplicationDefinition getSuiteApplicationDefinition()
    {
        // Resolved by name on every call, so renaming the record changes which definition, and
        // which display name, it uses.
        return SuiteApplicationRegistry.getInstance().getApplication(getName());
    }
    
    // Groups
    public String getGroups()
    {
        // Group refs come from the owning user, not from this record, and are narrowed to this
        // application by the helper below.
        List<String> roleRefList = getUser().getGroupRefs();
        return getGroupRefsListAsCommaSeparated(roleRefList);
    }

    // get and return the group refs of this application in comma separated format
    private String getGroupRefsListAsCommaSeparated(List<String> groupRefs) 
    {
        StringBuffer sb = new StringBuffer();
        // A null or empty list skips the query and yields the empty string.
        if ((groupRefs != null) && (!groupRefs.isEmpty()))
        {
            // Keeps only the refs whose AdfGroup row has an applications value equal to this
            // record's name; refs with no matching row are dropped.
            ObjectList<AdfGroup> list = AdfGroup.select().where(AdfGroup.REF.isContainedIn(groupRefs))
            .and(AdfGroup.APPLICATIONS.isEqualTo(this.getName())).execute();           
            for(AdfGroup adfGroup : list)
            {
                sb.append(adfGroup.getRef()).append(",");
            }
        }
        // Removes the trailing comma; for matched refs A and B the buffer holds "A,B," and the
        // result is "A,B".
        if (sb.length() > 0)
            sb.setLength(sb.length() - 1);

        return sb.toString();
    }

    public void setGroups(String groups)
    {
        // A null argument leaves memberships untouched, while a non-null list replaces this
        // application's Default groups.
        if (groups == null)
            return;
        addApplicationUserGroupsByType(groups, "Default.");
    }
    
    // add new roles and delete the roles of this application that are no longer in the list
    private void addApplicationUserGroupsByType(String rolesString, String groupType)
    {
        // Each name is trimmed and turned into a full ref: groupType "Roles." with name " Buyer"
        // becomes "Roles.Root.Buyer".
        List<String> roleNames = StringUtil.toList(rolesString, ",");
        List<String> roleRefs = new ArrayList<String>();
        //store the refs of roles exist in the list as String
        for (String roleName : roleNames)
        {
            roleRefs.add(groupType + "Root." + roleName.trim());
        }
        List<ApplicationUserGroup> applicationUserGroupsToRemove = new ArrayList<ApplicationUserGroup>();
        // Scans the user's current groups with the same prefix; a group is removed only when
        // exactly one AdfGroup has its ref, that group's applications equals this record's name
        // and its ref is not in the new list, so other applications' groups under the same prefix
        // are kept.
        for (ApplicationUserGroup applicationUserGroup : getApplicationUserGroupsByType(groupType))
        {
            final String groupRef = applicationUserGroup.getGroupRef();
            ObjectList<AdfGroup> groups = AdfGroup.select().where(AdfGroup.REF.isEqualTo(groupRef)).execute();
           
            if ( groups.size() == 1 )
            {
                AdfGroup group = groups.get(0);
                if ( group.getApplications() != null && group.getApplications().equals(this.getName())
                        && !roleRefs.contains(applicationUserGroup.getGroupRef()))
                {
                    applicationUserGroupsToRemove.add(applicationUserGroup);
                }
            }
           
        }
     // finally remove all the ApplicationUserGroup at once
        for (ApplicationUserGroup applicationUserGroupToRemove : applicationUserGroupsToRemove)
        {
            removeApplicationUserGroup(applicationUserGroupToRemove);
        }
       
        for (String roleRef : roleRefs)
        {
            boolean exists = false;
            // skip if the list already exists the roleNames
            for (String groupRef : getApplicationUserGroupRefsByType(groupType))
            {
                if (groupRef.equals(roleRef))
                {
                    exists = true;
                    break;
                }
            }
            // if role does not exists then add it to the object list
            if (!exists)
            {
                // The lookup ignores case, and the new link stores the ref as held by the AdfGroup
                // row; names with no matching row are skipped without error.
                ObjectList<AdfGroup> rolesList = AdfGroup.select().where(AdfGroup.REF.isEqualToIgnoreCase(roleRef)).execute();
                if (!rolesList.isEmpty())
                {
                    AdfGroup role = rolesList.get(0);
                    // create the application user group for the role
                    ApplicationUserGroup applicationUserGroup = ApplicationUserGroup.DEFINITION.newInstance();
                    applicationUserGroup.setGroupRef(role.getRef());
                    addApplicationUserGroup(applicationUserGroup);
                }
            }
        }
       
    }
    /**
     * Selects by plain prefix on the ref, for example "Default." or "Roles.", and returns a new
     * list, so changing the list does not change the user's set.
     */
    public List<ApplicationUserGroup> getApplicationUserGroupsByType(String groupType)
    {
        List<ApplicationUserGroup> appUserGroups = new ArrayList<ApplicationUserGroup>();
        for (ApplicationUserGroup applicationUserGroup : getApplicationUserGroups())
        {
            if (applicationUserGroup.getGroupRef().startsWith(groupType))
                appUserGroups.add(applicationUserGroup);
        }
        return appUserGroups;
    }
    
    private Set<ApplicationUserGroup> getApplicationUserGroups()
    {
        ApplicationUser user = getUser();        
        // The set belongs to the owning user; every add and remove in this class acts on it, so
        // membership changes are the user's, not this record's.
        return user.getApplicationUserGroups();
    }
    
    public void removeApplicationUserGroup(ApplicationUserGroup applicationUserGroup)
    {
        getApplicationUserGroups().remove(applicationUserGroup);
    }
    
    /**
     * Return a list of role refs respect to the groupType
     * @param groupType
     */
    public List<String> getApplicationUserGroupRefsByType(String groupType)
    {
        List<String> roles = new ArrayList<String>();
        for (ApplicationUserGroup applicationUserGroup : getApplicationUserGroupsByType(groupType))
        {
            roles.add(applicationUserGroup.getGroupRef());
        }
        return roles;
    }
    
    /**
     * The link is bound to this record's user before the check, so its user is set even when an
     * equal link is already present and nothing is added.
     */
    public void addApplicationUserGroup(ApplicationUserGroup applicationUserGroup)
    {
        applicationUserGroup.setUser(getUser());
        // Adds only when the set holds no equal element, so calling twice with equal links leaves
        // one entry.
        if (!getApplicationUserGroups().contains(applicationUserGroup))
        {
            getApplicationUserGroups().add(applicationUserGroup);
        }
    }
    
    // Language
    public String getLanguage()
    {
        return (String)getValue(LANGUAGE, false);
    }

    public void setLanguage(String language)
    {
        setValue(LANGUAGE, language, false);
    }

    public static final Attribute LANGUAGE = DEFINITION.getAttribute("language");
    
    // Default wizard mode
    public String getDefaultWizardMode()
    {
            return (String)getValue(DEFAULT_WIZARD_MODE, false);
    }

    public void setDefaultWizardMode(String defaultWizardMode)
    {
        setValue(DEFAULT_WIZARD_MODE, defaultWizardMode, false);
    }

    public static final Attribute DEFAULT_WIZARD_MODE = DEFINITION.getAttribute("defaultWizardMode");
    
    // Homepage
    public String getHomepage()
    {
        return (String)getValue(HOMEPAGE, false);
    }

    public void setHomepage(String homepage)
    {
        setValue(HOMEPAGE, homepage, false);
    }

    public static final Attribute HOMEPAGE = DEFINITION.getAttribute("homepage");
    
    // Landing page
    public String getLandingPage()
    {
        return (String)getValue(LANDING_PAGE, false);
    }

    public void setLandingPage(String landingPage)
    {
        setValue(LANDING_PAGE, landingPage, false);
    }

    public static final Attribute LANDING_PAGE = DEFINITION.getAttribute("landingPage");
    
    // Organization Module
    public String getOrganizationModule()
    {
        return (String) getValue(ORGANIZATION_MODULE, false);
    }

    public void setOrganizationModule(String organizationModule)
    {
        setValue(ORGANIZATION_MODULE, organizationModule, false);
    }

    public static final Attribute ORGANIZATION_MODULE = DEFINITION.getAttribute("organizationModule");

    // Date Format
    public String getDateFormat()
    {
        return (String)getValue(DATE_FORMAT, false);
    }

    public void setDateFormat(String dateFormat)
    {
        setValue(DATE_FORMAT, dateFormat, false);
    }

    public static final Attribute DATE_FORMAT = DEFINITION.getAttribute("dateFormat");
    
    // Number format
    public String getNumberFormat()
    {
        return (String)getValue(NUMBER_FORMAT, false);
    }

    public void setNumberFormat(String numberFormat)
    {
        setValue(NUMBER_FORMAT, numberFormat, false);
    }

    public static final Attribute NUMBER_FORMAT = DEFINITION.getAttribute("numberFormat");
    
    //Roles
    public String getRoles()
    {
        // Same as getGroups, but starting from the user's role refs.
        List<String> roleRefList = getUser().getRoleRefs();
        return getGroupRefsListAsCommaSeparated(roleRefList);
    }

    public void setRoles(String roles)
    {
        if (roles == null)
            return;
        // Roles use the "Roles." prefix, so only role links are replaced and Default group links
        // are left alone.
        addApplicationUserGroupsByType(roles, "Roles.");
    
    }
    
    public static final Attribute ROLES = DEFINITION.getAttribute("roles");
    
    // Organization
    public Organization getOrganization()
    {
        return (Organization)getValue(ORGANIZATION, false);
    }

    public void setOrganization(Organization organization)
    {
        setValue(ORGANIZATION, organization, false);
    }

    public static OrganizationAttributes organization()
    {
        return ATTRIBUTES.organization();
    }
    
    public static final Attribute ORGANIZATION = DEFINITION.getAttribute("organization");

    public static final Attribute ASSIGNED_GROUPS = DEFINITION.getAttribute("assignedGroups");
    public static final Attribute ASSIGNED_ROLES = DEFINITION.getAttribute("assignedRoles");
    public static final Attribute BUSINESS_UNITS = DEFINITION.getAttribute("businessUnits");
    public static final Attribute MODULE_VISIBILITY = DEFINITION.getAttribute("moduleVisibility");
    
    /**
     * Resolves each ref as a group or a role through GroupManager, depending on type, and keeps it
     * only if it exists and its applications value equals this record's name; results go into a
     * HashSet, so duplicate groups count once.
     */
    private Set<AdfGroup> filterAdfGroups(List<String> groupRefs, Group.GroupType type)
    {
        Set<AdfGroup> groups = new HashSet<>();
        if ((groupRefs != null) && (!groupRefs.isEmpty()))
        {
            String appName = getName();
            for (String groupRef : groupRefs)
            {
                Group group = (type == Group.GroupType.GROUP) ? GroupManager.getInstance().getGroup(groupRef) : GroupManager.getInstance().getRole(groupRef);
                if ((group != null) && (ObjectUtil.equals(appName, group.getApplications())))
                {
                    groups.add(group.getAdfGroup());
                }
            }
        }
        return groups;
    }
    
    public int getAssignedGroupCount()
    {
        // Counts come from building the filtered set again each time, so they are never stored and
        // always match the current membership.
        return getAssignedGroups().size();
    }

    public Set<AdfGroup> getAssignedGroups()
    {
        // Uses the user's group refs fetched with the true flag, then applies this application's
        // filter.
        return filterAdfGroups(getUser().getGroupRefs(true), Group.GroupType.GROUP);
    }

    public int getAssignedRoleCount()
    {
        return getAssignedRoles().size();
    }

    public Set<AdfGroup> getAssignedRoles()
    {
        // Same as getAssignedGroups, but with the user's role refs and role lookup.
        return filterAdfGroups(getUser().getRoleRefs(true), Group.GroupType.ROLE);
    }

    public int getBusinessUnitCount()
    {
        return getBusinessUnits().size();
    }

    public Set<Organization> getBusinessUnits()
    {
       Set<Organization> businessUnits = new HashSet<Organization>();
       // Business units always come from the user's ESP child organizations, whatever this
       // record's name; duplicates collapse in the set.
       Set<UserChildOrg> userChildOrgList = getUser().getUserChildOrgs("ESP");

       for(UserChildOrg userChildOrg : userChildOrgList)
       {
           businessUnits.add(userChildOrg.getChildOrg());
       }

       return businessUnits;
    }
    
    public int getModuleVisibilityCount()
    {
        return getModuleVisibility().size();
    }
    
    public Set<String> getModuleVisibility()
    {
        // Splits the comma-separated organization module value and trims each part; the
        // LinkedHashSet keeps first-seen order and drops repeats, so " HR, Finance,HR" gives HR
        // and Finance.
        List<String> modules = StringUtil.trimElements(StringUtil.toList(getOrganizationModule(), ","));
        return new LinkedHashSet<String>(modules);
    }
    
    public static AdfGroupAttributes assignedGroups()
    {
        return ATTRIBUTES.assignedGroups();
    }

    public static AdfGroupAttributes assignedRoles()
    {
        return ATTRIBUTES.assignedRoles();
    }
    public static OrganizationAttributes businessUnits()
    {
        return ATTRIBUTES.businessUnits();
    }
    
    /**
     * Spring's Transactional with rollbackFor Throwable rolls the transaction back on any
     * exception thrown out of this method.
     */
    @SuppressWarnings("null")
    @Transactional(rollbackFor = {Throwable.class})
    public void suspendAndSave() throws PersistenceException
    {
        
        // we need to check if this application is enabled and turn it off.
        // after that we should create the tracking entry linking to the application user, 
        // specifying that it was changed for suspension.
        
        if(isEnabled())
        {
            // The flag is cleared before the tracking entry is created; the entry is written
            // through the owning user with this record's display name and the suspension message.
            setEnabled(false);
            getUser().createFieldTrackingForEnabledApplications(this.toDisplay(), true, false, MessageVSM.APPLICATION_DISABLED_DUE_TO_USER_SUSPENSION);
        }
    }
    
    @SuppressWarnings("unused")
   public void createFieldTrackingForUpdate(final Attribute attribute,
            final Object oldValue, final Object newValue, final Message description)
            throws PersistenceException {
        // Builds the change record from the attribute and its old and new values, labelled with
        // this record's display name, and saves it at once; a PersistenceException from the save
        // reaches the caller.
        FieldTracking tracking = FieldTracking.createTrackingForUpdate(this, attribute, oldValue, newValue, description, toDisplay());
        tracking.saveOrUpdate();
    }
    
    public int getAssociatedOrganizationCount()
    {
        return getAssociatedOrganizations().size();
    }

    public Set<Organization> getAssociatedOrganizations()
    {
       Set<Organization> associatedOrganizations = new HashSet<Organization>();
       // Associated organizations always come from the user's ECM child organizations, using the
       // same pattern as getBusinessUnits.
       Set<UserChildOrg> userChildOrgList = getUser().getUserChildOrgs("ECM");

       for(UserChildOrg userChildOrg : userChildOrgList)
       {
           associatedOrganizations.add(userChildOrg.getChildOrg());
       }

       return associatedOrganizations;
    }
    
    public static OrganizationAttributes associatedOrganizations()
    {
        return ATTRIBUTES.associatedOrganizations();
    }

}
