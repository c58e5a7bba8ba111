package com.jalvolio.security;

import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.AdfGroupObject;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.PromptConfiguration;
import com.jalvolio.or.QueryColumn;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.DataActionManager;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.ServerType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps track of the groups the user is in and delegates functions to the current group
 */
public class ApplicationSecurityManager implements Serializable {
    private static final Logger s_log = Logger.getLogger(ApplicationSecurityManager.class.getName());

    private List<Group> _groups;
    /**
     * Counts nested setGroup() calls. Only the first call installs the override groups, and the
     * override is only dropped when revertToAssignedGroups() has brought this back to zero, so the
     * calls must be balanced.
     */
    private int _groupOverrideCounter;
    /**
     * When non-empty, this always starts with the default role, followed by at most one overriding
     * group.
     */
    private List<Group> _overrideGroups;
    private PersonalGroup _personalGroup;
    private SecurityProfile _securityProfile;
    /**
     * Cached personal values keyed as "<configurable ref>.<property name>". They take precedence
     * over the security profile in getValue().
     */
    private Map<String, Object> _personalProperties;

    public ApplicationSecurityManager(ApplicationUser user) {
        this(user, true);
    }

    /**
     * Builds the assigned list in a fixed order: the default role first, then the other roles,
     * then groups, then the personal group. Later code that walks the groups in order relies on
     * this. The collections returned by the user are modified in place to add the default group
     * and default role refs.
     */
    public ApplicationSecurityManager(ApplicationUser user, boolean initializePersonalGroup) {
        _groups = new ArrayList<Group>();
        _groupOverrideCounter = 0;
        _overrideGroups = new ArrayList<Group>();
        _personalProperties = new HashMap<String, Object>();

        if (s_log.isDebugEnabled()) s_log.debug("Initializing security manager");

        Collection<String> groupRefs = user.getGroupRefs();
        Collection<String> roleRefs = user.getRoleRefs();

        // Every user always belongs to the default group and the default role, even if none are
        // stored for them. Admin users also always get both administrator roles.
        if (!groupRefs.contains("Default.Root.Default")) {
            groupRefs.add("Default.Root.Default");
        }
        if (!roleRefs.contains("Roles.Root.Default")) {
            roleRefs.add("Roles.Root.Default");
        }
        if (user.isAdminUser()) {
            if (!roleRefs.contains("Roles.Root.Administrator")) {
                roleRefs.add("Roles.Root.Administrator");
            }
            if (!roleRefs.contains("Roles.Root.System Administrator")) {
                roleRefs.add("Roles.Root.System Administrator");
            }
        }

        if (s_log.isDebugEnabled()) s_log.debug("roles: " + roleRefs);
        if (s_log.isDebugEnabled()) s_log.debug("groups: " + groupRefs);

        // make sure default role is always first
        _groups.add(DefaultRole.getInstance());

        // add roles first
        for (String ref : roleRefs) {
            Role role = GroupManager.getInstance().getRole(ref);
            // The default role was already added at position zero, so it is skipped here to keep
            // it from being added twice.
            if (role instanceof DefaultRole) {
                continue;
            } else if (ServerType.getInstance() == ServerType.TELCO_INTERFACE &&
                    !(role instanceof DefaultRole) &&
                    !ClassUtil.instanceOf(role, "com.jalvolio.app.security.role.ServiceProviderRole") &&
                    !ClassUtil.instanceOf(role, "com.jalvolio.app.security.role.TelcoInterfaceAdministratorRole")) {
                // On the telco interface server type, only service provider roles and telco
                // interface administrator roles are kept. This check runs before the null check,
                // so a ref that cannot be resolved is logged as ignored here rather than as not
                // found.
                s_log.warn("Ignoring role '" + role + " within Telco Interface");
                continue;
            }
            if (role == null) {
                s_log.warn("Role referenced as '" + ref + "' not found!");
            } else if (_groups.contains(role)) {
                if (s_log.isDebugEnabled()) s_log.debug("Groups already contains " + ref);
            } else {
                _groups.add(role);
            }
        }

        for (String ref : groupRefs) {
            Group group = GroupManager.getInstance().getGroup(ref);
            if (group == null) {
                s_log.warn("Group referenced as '" + ref + "' not found!");
            } else if (group instanceof PersonalGroup) {
                // _personalGroup is created below, this set could have one at this point, don't want two
            } else if (_groups.contains(group)) {
                if (s_log.isDebugEnabled()) s_log.debug("Groups already contains " + ref);
            } else {
                _groups.add(group);
            }
        }

        // Skipped when initializePersonalGroup is false. In that case the personal group is only
        // created later, on demand by getPersonalGroup() or createInstances().
        if (initializePersonalGroup) {
            PersonalGroup personalGroup = getPersonalGroup();
            if (!_groups.contains(personalGroup)) {
                _groups.add(personalGroup);
            }
        }

        // The profile has to be built after the group list is complete, because it is derived from
        // exactly the groups present at this point.
        _securityProfile = SecurityProfile.getInstance(getGroups());

        if (initializePersonalGroup) {
            refreshPersonalProperties();
        }
    }


    /**
     * Rebuilds the cache from the personal group's component properties. For example, ref "Foo"
     * with property "size" is stored under the key "Foo.size". Personal values edited in this
     * manager without being saved to the group are lost here.
     */
    public void refreshPersonalProperties() {
        _personalProperties.clear(); // clear out cached properties

        // get all personal props and cache them
        for (ComponentProperties cp : getPersonalGroup().getComponentProperties()) {
            Map<ConfigurableProperty, Object> valuesByProperty = cp.getValuesByProperty();
            for (ConfigurableProperty property : valuesByProperty.keySet()) {
                String key = cp.getRef() + "." + property.getName();
                Object groupValue = valuesByProperty.get(property);
                _personalProperties.put(key, groupValue);
            }
        }
    }

    /**
     * Get property value of a configurable, looking first at the personal properties,
     * then at the security profile.
     * @return configurable property value
     */
    public Object getProperty(String ref, ConfigurableProperty property) {
        return getValue(ref + '.' + property.getName());
    }

    /**
     * A null personal value falls through to the profile. Because of this, a personal value
     * explicitly set to null cannot hide the value from the profile.
     */
    public Object getValue(String key) {
        Object value = _personalProperties.get(key);
        if (value == null)
            value = _securityProfile.getValue(key);
        return value;
    }

    /**
     * If the group cannot be found by its ref, the call is silently ignored and the counter is not
     * incremented, so it must not be paired with revertToAssignedGroups(). While an override is
     * already active, a nested call only bumps the counter, and the group passed in is not
     * applied.
     */
    public void setGroup(Group group) {
        if (group == null) {
            throw new IllegalArgumentException();
        } else if (GroupManager.getInstance().getGroupOrRole(group.getRef()) == null) {
            // if the group does not exist, keep the assigned groups and do not override them
            return;
        } else {
            _groupOverrideCounter++;
            if (_overrideGroups.isEmpty()) {
                // The override always keeps the default role first, so the defaults it supplies
                // still apply.
                _overrideGroups.add(DefaultRole.getInstance());
                if (!(group instanceof DefaultRole)) {
                    _overrideGroups.add(group);
                }
                _securityProfile = SecurityProfile.getInstance(getGroups());
            }
        }
    }

    /**
     * Does nothing while no override is active. This keeps the counter from going negative when
     * there are extra revert calls.
     */
    public void revertToAssignedGroups() {
        if (!_overrideGroups.isEmpty()) {
            _groupOverrideCounter--;
            if (_groupOverrideCounter == 0) {
                s_log.debug("reverting to assigned groups!");
                // we've reverted to the assigned groups rather than an overridden group
                _overrideGroups.clear();
                _securityProfile = SecurityProfile.getInstance(getGroups());
            }
        }
    }

    /**
     * Returns the profile of the groups to which this user is assigned.
     * This does not consider group level overrides like setGroup()
     */
    public SecurityProfile getAssignedSecurityProfile() {
        // While an override is active, a fresh profile is built from the assigned groups on every
        // call.
        if(_overrideGroups.isEmpty()) {
            return _securityProfile;
        } else {
            return SecurityProfile.getInstance(_groups);
        }
    }

    /**
     * The group business object is special-cased and limited to the ids of the allowed groups. If
     * the allowed list is empty, the id list is empty too.
     */
    public ObjectQuery<? extends Persistent> getRowLevelSecurity(BusinessObjectDefinition<? extends Persistent> bod) {
        ObjectQuery<? extends Persistent> rls;
        // groups themselves are restricted to the allowed groups
        if (bod == AdfGroup.DEFINITION) {
            List<Long> groupIdList = new ArrayList<Long>();
            for (Group group : GroupManager.getInstance().getAllowedGroups(true, true, true, true, false)) {
                groupIdList.add(group.getId());
            }
            rls = AdfGroup.select()
                    .where(AdfGroup.ID.isContainedIn(groupIdList))
                    .orderBy(AdfGroup.NAME, SortDirection.ASCENDING);
            rls.setName(Message.ALL_OBJECTS.args(AdfGroup.DEFINITION.getPlural()));
            return rls;
        }

        rls = getRowLevelSecurity(bod, null);
        // The generic query's name and sort order are replaced by the name and order by chosen
        // from the configured groups, searched in priority order.
        rls.setName(getRowLevelSecurityName(bod));

        List<OrderBy> rlsOrderBy = getRowLevelSecurityOrderBy(bod);
        if (rlsOrderBy != null) {
            rls.setOrderBy(rlsOrderBy);
        }

        return rls;
    }

    /**
     * If group is null, the group queries and role queries are each ORed together and then ANDed
     * with each other. A non-role group returns only its group part, and a role returns only its
     * role part, without the explicitly assigned objects and without resetting the page size.
     */
    public ObjectQuery<? extends Persistent> getRowLevelSecurity(BusinessObjectDefinition<? extends Persistent> bod, Group group) {
        ObjectQuery<? extends Persistent> groupRls = null;
        if (group == null || !group.isRole()) {
            // get query that allows access to objects
            for (ObjectQuery<? extends Persistent> query : getGroupQueries(bod, true, group)) {
                if (groupRls == null) {
                    groupRls = query;
                } else {
                    groupRls = combineQueriesByOring(groupRls, query);
                }
            }
        }

        // Check that the default group query doesn't have a ref, which would null out
        // all other query refs. The default group should never have a ref.
        if (groupRls != null && groupRls.getRef() != null) {
            // this shouldn't happen, but check for it here anyway
            throw new RMRuntimeException();
        }

        if (group != null && !group.isRole()) {
            // only return group query if called directly
            return groupRls;
        }

        ObjectQuery<? extends Persistent> roleRls = null;
        if (group == null || group.isRole()) {
            // get query for roles
            for (ObjectQuery<? extends Persistent> query : getRoleQueries(bod, true, group)) {
                if (roleRls == null) {
                    roleRls = query;
                } else {
                    roleRls = combineQueriesByOring(roleRls, query);
                }
            }
        }

        // Check that the default role rls doesn't have a ref, which would null out all other refs
        // The default role rls should never have a ref
        if (roleRls != null && roleRls.getRef() != null) {
            // this shouldn't happen, but check for it here anyway
            throw new RMRuntimeException();
        }

        if (group != null && group.isRole()) {
            // only return role query if called directly
            return roleRls;
        }

        // if groups and role rls existed, combine with Anding (reducing allowed objects)
        ObjectQuery<? extends Persistent> rls = null;
        // Both parts present: the ANDed result narrows access. A missing part places no limit.
        if (groupRls == null && roleRls != null) {
            rls = roleRls;
        } else if (groupRls != null && roleRls == null) {
            rls = groupRls;
        } else if (groupRls != null && roleRls != null) {
            // Passing false means that when only one side has a where, that side's where is kept.
            rls = combineQueriesByAnding(groupRls, roleRls, false);
        }

        boolean addExplicitlyAssignedObjects = true;

        // No query at all leads to an unrestricted query over the whole business object.
        if (rls == null) {
            rls = new ObjectQuery(bod);
            rls.setName(Message.ALL_OBJECTS.args(bod.getPlural()));
        } else if (rls.getWhere() == null) {
            // rls returns everything, so do NOT add in explicitly assigned objects
            addExplicitlyAssignedObjects = false;
        }

        // add in explicitly assigned objects
        if (addExplicitlyAssignedObjects) {
            long t0 = System.currentTimeMillis();

            List<Long> groupIds = new ArrayList<Long>();
            for (Group aGroup : getGroups()) {
                // Only groups that have any explicitly assigned objects of this type are included,
                // so the lookup query is skipped when there are none.
                if (bod.anyExplicitlyAssignedObjects(aGroup)) {
                    groupIds.add(aGroup.getId());
                }
            }

            if (!groupIds.isEmpty()) {

                AttributeQuery explicitlyAssignedObjectsQuery = AdfGroupObject.select(AdfGroupObject.OBJECT_ID)
                        .where(AdfGroupObject.group().id().isContainedIn(groupIds)
                                .and(AdfGroupObject.OBJECT_CLASS_NAME.isEqualTo(bod.getClassName())));
                explicitlyAssignedObjectsQuery.setDistinct(true);

                AttributeList objectIds = explicitlyAssignedObjectsQuery.execute();
                if (!objectIds.isEmpty()) {
                    List<String> explicitlyAssignedIds = new ArrayList<String>();
                    explicitlyAssignedIds.addAll(objectIds);
                    
                    // The assigned object ids are combined with OR, so they are added to the
                    // current result. With an empty id list, nothing is changed.
                    rls = rls.or(QueryUtil.createInClause(bod.getKeyAttribute(), explicitlyAssignedIds));

                    long t1 = System.currentTimeMillis();
                    if (s_log.isDebugEnabled()) s_log.debug("It took " + (t1 - t0) + "ms to add explicitly assigned objects to RLS");
                }
            }
        }

        // The message is compared by reference with UNDEFINED.
        if (rls.getName() == null || rls.getName() == Message.UNDEFINED) {
            rls.setName(Message.ALL_OBJECTS.args(bod.getPlural()));
        }
        // A page size of 0 means no paging, so a security query never returns only a partial set
        // of rows.
        rls.setPageSize(0); // don't allow paging on row level security queries
        return rls;
    }

    public List<ObjectQuery<? extends Persistent>> getQueries() {
        return getQueries(null);
    }

    /**
     * Non-security queries are matched across groups and roles by their untranslated lowercase
     * name. Queries with the same name are ORed within the groups and within the roles, then ANDed
     * between them. The result is sorted with the queries' natural order.
     */
    public List<ObjectQuery<? extends Persistent>> getQueries(BusinessObjectDefinition<? extends Persistent> bod) {
        // first get names of each query
        ArrayList<String> queryNames = new ArrayList<String>();
        HashMap<String, ObjectQuery<? extends Persistent>> groupQueriesByName = new HashMap<String, ObjectQuery<? extends Persistent>>();
        // collect all the queries of type group first
        for (ObjectQuery<? extends Persistent> query : getGroupQueries(bod, false, null)) {
            // Using the lowercase name makes "Open" and "open" the same query.
            String queryName = query.getName().getUnTranslatedText().toLowerCase();
            if (!queryNames.contains(queryName)) {
                queryNames.add(queryName);
            }
            if (groupQueriesByName.containsKey(queryName)) {
                groupQueriesByName.put(queryName, combineQueriesByOring(groupQueriesByName.get(queryName), query));
            } else {
                groupQueriesByName.put(queryName, query);
            }
        }
        HashMap<String, ObjectQuery<? extends Persistent>> roleQueriesByName = new HashMap<String, ObjectQuery<? extends Persistent>>();
        for (ObjectQuery<? extends Persistent> query : getRoleQueries(bod, false, null)) {
            String queryName = query.getName().getUnTranslatedText().toLowerCase();
            if (!queryNames.contains(queryName)) {
                queryNames.add(queryName);
            }
            if (roleQueriesByName.containsKey(queryName)) {
                roleQueriesByName.put(queryName, combineQueriesByOring(roleQueriesByName.get(queryName), query));
            } else {
                roleQueriesByName.put(queryName, query);
            }
        }

        List<ObjectQuery<? extends Persistent>> allQueries = new ArrayList<ObjectQuery<? extends Persistent>>();

        for (String queryName : queryNames) {
            ObjectQuery<? extends Persistent> groupQuery = groupQueriesByName.get(queryName);
            ObjectQuery<? extends Persistent> roleQuery = roleQueriesByName.get(queryName);
            ObjectQuery<? extends Persistent> combinedQuery = null;

            if (groupQuery == null && roleQuery != null) {
                combinedQuery = roleQuery;
            } else if (groupQuery != null && roleQuery == null) {
                combinedQuery = groupQuery;
            } else if (groupQuery != null && roleQuery != null) {
                combinedQuery = combineQueriesByAnding(groupQuery, roleQuery, false);
            }

            allQueries.add(combinedQuery);
        }

        List<ObjectQuery<? extends Persistent>> temp = new ArrayList<ObjectQuery<? extends Persistent>>();
        for (ObjectQuery<? extends Persistent> query : allQueries) {
            ObjectQuery<? extends Persistent> objectQuery;
            // A ref makes a copy so it can be changed. A query derived from a base keeps no ref,
            // so it is not treated as the base query itself.
            if (query.getRef() != null) {
                // Only set the ref on the new query if this was not derived from a base query.
                objectQuery = new ObjectQuery(query);
                if (!query.isBase()) {
                    objectQuery.setRef(query.getRef());
                }
            } else {
                // queries without a ref are used as is
                objectQuery = query;
            }
            temp.add(objectQuery);
        }
        allQueries = temp;

        Collections.sort(allQueries);

        return allQueries;
    }

    /**
     * Each base action may be replaced in place by its custom implementation class. Extra actions
     * configured for "<bod ref>." are added only if their text differs from the actions already
     * present. The list returned by the data action manager is modified in place.
     */
    public List<DataAction> getDataActions(BusinessObjectDefinition<? extends Persistent> bod) {

        List<DataAction> dataActions = DataActionManager.getDataActionManager(bod).getDataActions();
        int numDataActions = dataActions.size();

        List<Message> dataActionTexts = new ArrayList<Message>();
        for (int i = 0; i < numDataActions; i++) {
            DataAction dataAction = dataActions.get(i);

            // allow custom data action implementation to override base implementation
            String impl = dataAction.getImplementation();
            if (impl != null && impl.trim().length() > 0) {
                try {
                    Class c = ClassUtil.createClass(impl);
                    Object o = ClassUtil.newInstance(c);
                    // If the class cannot be built, or does not produce a DataAction, the error is
                    // logged and the base action is kept.
                    if (!(o instanceof DataAction)) {
                        s_log.error("Custom DataAction implementation did not return an instance of DataAction!");
                    } else {
                        dataAction = (DataAction) o;
                        dataActions.set(i, dataAction);
                    }
                } catch (RMException e) {
                    s_log.error(e);
                }
            }

            dataActionTexts.add(dataAction.getText());
        }

        String refPrefix = bod.getRef() + '.';
        for (Object o : createInstances(bod, refPrefix, "action")) {
            DataAction dataAction = (DataAction) o;
            if (!dataActionTexts.contains(dataAction.getText())) {
                dataActions.add(dataAction);
                dataActionTexts.add(dataAction.getText());
            }
        }

        // sort DataActions
        Collections.sort(dataActions);
        return dataActions;
    }

    /**
     * Get group level queries for this business object
     *
     * If rls == true, only row level security queries will be returned
     */
    private List<ObjectQuery<? extends Persistent>> getGroupQueries(BusinessObjectDefinition<? extends Persistent> bod, boolean rls, Group group) {
        return getQueries(bod, rls, Group.GroupType.GROUP, group);
    }

    private List<ObjectQuery<? extends Persistent>> getRoleQueries(BusinessObjectDefinition<? extends Persistent> bod, boolean rls, Group group) {
        return getQueries(bod, rls, Group.GroupType.ROLE, group);
    }

    /**
     * If group is non-null, only that exact instance (compared with ==) is used. With rls set to
     * true, only security queries that have a where, or whose group allows all, are kept. With rls
     * set to false, only allowed queries that are not security queries are kept.
     */
    private List<ObjectQuery<? extends Persistent>> getQueries(BusinessObjectDefinition<? extends Persistent> bod, boolean rls, Group.GroupType type, Group group) {
        ArrayList<ObjectQuery<? extends Persistent>> queries = new ArrayList<ObjectQuery<? extends Persistent>>();
        for (Group aGroup : getGroups()) {

            if (group != null && aGroup != group) {
                continue;
            }

            // check if type matches
            switch (type) {
                case GROUP:
                    if (aGroup.isRole()) {
                        continue;
                    }
                    break;
                case ROLE:
                    if (!aGroup.isRole()) {
                        continue;
                    }
                    break;
            }

            // check whether the business object is allowed for this group (not checked for personal groups)
            if (!(aGroup instanceof PersonalGroup) && bod != null) {
                boolean bodAllowed = getBoolean(aGroup, bod, BusinessObjectDefinition.ALLOWED);
                if (!bodAllowed) {
                    continue;
                }
            }

            // add the group's queries
            for (ObjectQuery<? extends Persistent> query : aGroup.getQueries(bod)) {
                if (rls) {
                    if (!query.isRowLevelSecurity()) {
                        continue;
                    }
                } else {
                    if (query.isRowLevelSecurity()) {
                        continue;
                    }
                    boolean allowed = getBoolean(aGroup, query, ObjectQuery.ALLOWED);
                    if (!allowed) {
                        continue;
                    }
                }

                // check allow all flag or where statement (allow all could be selected and the where is not null)
                boolean allowAll = false;
                if (rls) {
                    // Allow-all is read from the business object, not the query, so it applies to
                    // every security query of the group.
                    allowAll = getBoolean(aGroup, bod, BusinessObjectDefinition.ALLOW_ALL);
                    Expression where = getExpression(aGroup, query, ObjectQuery.WHERE);
                    if (!allowAll && where == null) {
                        continue;
                    }
                }

                ObjectQuery<? extends Persistent> objectQuery = cloneQuery(query, aGroup);

                // if allow all flag set, then create where that returns all objects
                if (rls && allowAll) {
                    // Setting the where to null on the clone is how "all rows" is expressed, and
                    // combineQueriesByOring() understands it that way.
                    objectQuery.setWhere(null);
                }

                // this simplifies things in a number of places if we
                // make it personal when copying
                if (aGroup instanceof PersonalGroup) {
                    objectQuery.setPersonal(true);
                    // A personal copy keeps the source ref, unlike other clones whose ref is not
                    // set, so it can be matched back to the stored personal query.
                    objectQuery.setRef(query.getRef());
                }

                objectQuery.setGrantedBy(aGroup); // who is responsible for giving access to this query
                queries.add(objectQuery);

                // The first allow-all query ends the search and drops everything else collected so
                // far, since ORing anything with "all rows" still gives all rows.
                if (rls && allowAll) {
                    // if allow all flag has been set, then this should be the only query for which to use
                    queries.clear();
                    queries.add(objectQuery);
                    return queries;
                }
            }
        }
        return queries;
    }

    /**
     * Each property is resolved to the value actually in effect: the group's own value, then the
     * default role's value, then the unconfigured value. The list values are copied so that
     * changes to the clone do not affect the group's configuration. The clone is never marked as a
     * base query.
     */
    private static ObjectQuery<? extends Persistent> cloneQuery(ObjectQuery<? extends Persistent> query, Group group) {
        // Note: all query parameters get set, so the clone carries the effective configuration of the query

        ObjectQuery clone = new ObjectQuery(query.getFrom());

        // get effective values for each query property (configured value, group default value, unconfigured value)
        clone.setValue(ObjectQuery.ALLOWED, getValue(group, query, ObjectQuery.ALLOWED));
        clone.setValue(ObjectQuery.DEFAULT, getValue(group, query, ObjectQuery.DEFAULT));
        clone.setValue(ObjectQuery.IS_QUERY_FOLDER, getValue(group, query, ObjectQuery.IS_QUERY_FOLDER));
        clone.setValue(ObjectQuery.NAME, getValue(group, query, ObjectQuery.NAME));
        clone.setValue(ObjectQuery.PAGE_SIZE, getValue(group, query, ObjectQuery.PAGE_SIZE));
        clone.setValue(ObjectQuery.ROW_LEVEL_SECURITY, getValue(group, query, ObjectQuery.ROW_LEVEL_SECURITY));
        clone.setValue(ObjectQuery.SHOW_LOGICAL_DELETES, getValue(group, query, ObjectQuery.SHOW_LOGICAL_DELETES));
        clone.setValue(ObjectQuery.SHOW_TOTALS, getValue(group, query, ObjectQuery.SHOW_TOTALS));
        clone.setValue(ObjectQuery.SQL, getValue(group, query, ObjectQuery.SQL));
        clone.setValue(ObjectQuery.TYPE, getValue(group, query, ObjectQuery.TYPE));
        // The where uses the unconfigured fallback, and "everything" is reduced to null, which is
        // how open access is expressed.
        clone.setValue(ObjectQuery.WHERE, getExpression(group, query, ObjectQuery.WHERE, true));
        clone.setValue(ObjectQuery.OWNER, getValue(group, query, ObjectQuery.OWNER));

        clone.setOrigRef(query.getRef());

        // need to account for null values for list queryProperties
        List<OrderBy> orderBy = (List<OrderBy>) getValue(group, query, ObjectQuery.ORDER_BY);
        if (orderBy != null)
            clone.setValue(ObjectQuery.ORDER_BY, new ArrayList(orderBy));

        List<QueryColumn> columns = (List<QueryColumn>) getValue(group, query, ObjectQuery.COLUMNS);
        if (columns != null)
            clone.setValue(ObjectQuery.COLUMNS, new ArrayList(columns));

        List<PromptConfiguration> promptConfig =
                (List<PromptConfiguration>) getValue(group, query, ObjectQuery.PROMPT_CONFIG);
        if (promptConfig != null)
            clone.setValue(ObjectQuery.PROMPT_CONFIG, new ArrayList(promptConfig));

        Boolean distinct = (Boolean) getValue(group, query, ObjectQuery.DISTINCT);
        // Queries on application users are always forced to distinct, whatever is configured.
        if (query.getFrom() != null && query.getFrom().equals(ApplicationUser.DEFINITION)) {
            distinct = true;
        }

        clone.setValue(ObjectQuery.DISTINCT, distinct);

        clone.setApplyDatasetExpression(query.shouldApplyDatasetExpression());
        clone.setCountSQL(query.getCountSQL());
        clone.setFirstResult(0);
        clone.setGrantedBy(query.getGrantedBy());
        clone.setHQL(query.getHQL());
        clone.setTransient(query.isTransient());
        clone.setuseParameters(query.getUseParameters());

        if (query.getEagerFetchAttributes() != null) {
            clone.setEagerFetchAttributes(new ArrayList<>(query.getEagerFetchAttributes()));
        }
        
        clone.setPersonal(query.isPersonal());

        clone.setBase(false);

        return clone;
    }

    /**
     * The default role is not checked again when the group is itself the default role. A null
     * value is only returned if all three levels are null.
     */
    private static Object getValue(Group group, Configurable configurable, ConfigurableProperty property) {
        Object value = group.getValue(configurable, property, false);
        if (value == null && !(group instanceof DefaultRole)) {
            value = DefaultRole.getInstance().getValue(configurable, property, false);
        }
        if (value == null) {
            value = group.getUnconfiguredValue(configurable, property);
        }
        return value;
    }

    /**
     * A missing or null flag counts as false.
     */
    private static boolean getBoolean(Group group, Configurable configurable, ConfigurableProperty property) {
        Boolean value = (Boolean) getValue(group, configurable, property);
        if (value == null) {
            value = false;
        }
        return value;
    }

    /**
     * Expression.EVERYTHING is turned into null at each level, so callers only ever see null for
     * "all rows". With returnUnconfiguredIfNotSet, the group's own lookup may already return its
     * unconfigured value.
     */
    private static Expression getExpression(Group group, Configurable configurable,
                                            ConfigurableProperty property, boolean returnUnconfiguredIfNotSet) {
        Expression value = (Expression) group.getValue(configurable, property, returnUnconfiguredIfNotSet);
        // null the expression out if it returns everything
        if (value == Expression.EVERYTHING) {
            value = null;
        } else {
            // here the group has not set the value
            if (value == null && !(group instanceof DefaultRole)) {
                // check the default role
                value = (Expression) DefaultRole.getInstance().getValue(configurable, property, false);
                if (value == Expression.EVERYTHING) {
                    value = null;
                } else {
                    if (value == null) {
                        // neither the group nor the default role have any values assigned, use unconfigured value
                        value = (Expression) group.getUnconfiguredValue(configurable, property);
                        if (value == Expression.EVERYTHING) {
                            value = null;
                        }
                    }
                }
            }
        }
        return value;
    }

    private static Expression getExpression(Group group, Configurable configurable, ConfigurableProperty property) {
        return getExpression(group, configurable, property, false);
    }

    /**
     * Combine two queries using Oring
     */
    private ObjectQuery<? extends Persistent> combineQueriesByOring(ObjectQuery<? extends Persistent> query1,
                                                                    ObjectQuery<? extends Persistent> query2) {

        ObjectQuery<? extends Persistent> query;
        if (query1.getWhere() == null && query2.getWhere() == null) {
            // everything x everything = everything
            query = new ObjectQuery(query1);
            reconcileOrderBy(query2.getOrderBy(), query);
            return query;
        } else if (query1.getWhere() != null && query2.getWhere() != null) {
            // If the where conditions are the same then no need to OR them.
            if (query1.getWhere().equals(query2.getWhere())) {
                query = new ObjectQuery(query1);
                reconcileOrderBy(query2.getOrderBy(), query);
                return query;
            }
            else {
                // somethingA x somethingB = somethingA.or(somethingB)
                query = query1.or(query2.getWhere());
                reconcileOrderBy(query2.getOrderBy(), query);
                return query;
            }
        } else {
            // everything x something = everything
            // something x everything = everything
            query = new ObjectQuery(query1);
            query.setWhere(null);

            // retain orderBy configuration of the query returning everything
            if (query1.getWhere() == null) {
                query.setOrderBy(query1.getOrderBy());
            } else if (query2.getWhere() == null) {
                query.setOrderBy(query2.getOrderBy());
            }
            return query;
        }
    }

    /**
     * The query's own order by wins. The previous one is only used when the query has none or an
     * empty one.
     */
    private static void reconcileOrderBy(List<OrderBy> prevOrderBy, ObjectQuery<? extends Persistent> query) {
        if (query.getOrderBy() == null || query.getOrderBy().isEmpty()) {
            query.setOrderBy(prevOrderBy);
        }
    }



    /**
     * Get row level security order by configuration
     */
    private List<OrderBy> getRowLevelSecurityOrderBy(BusinessObjectDefinition<? extends Persistent> bod) {
        // search for orderBy, checking each of the following groups
        // start with the customer group
        List<OrderBy> orderBy = getRowLevelSecurityOrderBy(bod, getCustomerGroup());
        if (orderBy == null) {
            // next is the default role
            orderBy = getRowLevelSecurityOrderBy(bod, DefaultRole.getInstance());
        }
        if (orderBy == null) {
            // next is the default group
            orderBy = getRowLevelSecurityOrderBy(bod, DefaultGroup.getInstance());
        }
        // then check other roles in no particular order
        for (Group aGroup : getGroups()) {
            if (aGroup instanceof PersonalGroup ||
                    !aGroup.isRole() ||
                    aGroup.isDefault()) {
                continue;
            }
            orderBy = getRowLevelSecurityOrderBy(bod, aGroup);
            if (orderBy != null) {
                break;
            }
        }

        // last but not least, check non-roles
        if (orderBy == null) {
            for (Group aGroup : getGroups()) {
                if (aGroup instanceof PersonalGroup ||
                        aGroup.isRole() ||
                        aGroup.isDefault()) {
                    continue;
                }
                orderBy = getRowLevelSecurityOrderBy(bod, aGroup);
                if (orderBy != null) {
                    break;
                }
            }
        }
        return orderBy;
    }

    private static List<OrderBy> getRowLevelSecurityOrderBy(BusinessObjectDefinition<? extends Persistent> bod, Group group) {

        if (group != null) {
            // check whether the business object is allowed for this group
            boolean bodAllowed = getBoolean(group, bod, BusinessObjectDefinition.ALLOWED);
            if (bodAllowed) {
                // look at the group's row level security queries
                for (ObjectQuery<? extends Persistent> query : group.getQueries(bod)) {
                    if (query.isRowLevelSecurity()) {
                        List<OrderBy> orderBy = (List<OrderBy>) getValue(group, query, ObjectQuery.ORDER_BY);
                        if (orderBy != null && !orderBy.isEmpty()) {
                            return orderBy;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get row level security query name.  A configured name different from
     * "All <plural>" is preferred; otherwise the default name is returned.
     */
    private Message getRowLevelSecurityName(BusinessObjectDefinition<? extends Persistent> bod) {
        // The default name is built from the unconfigured plural, so a renamed plural still counts
        // as the default.
        Message defaultName = Message.ALL_OBJECTS.args(bod.getUnconfiguredValue(BusinessObjectDefinition.PLURAL));

        Message name;

        // search for name, checking each of the following groups
        // start with the customer group
        name = getRowLevelSecurityName(bod, getCustomerGroup(), defaultName);
        if (name == null) {
            name = getRowLevelSecurityName(bod, DefaultRole.getInstance(), defaultName);
        }
        if (name == null) {
            name = getRowLevelSecurityName(bod, DefaultGroup.getInstance(), defaultName);
        }

        // then check other roles
        for (Group aGroup : getGroups()) {
            if (aGroup instanceof PersonalGroup ||
                    !aGroup.isRole() ||
                    aGroup.isDefault()) {
                continue;
            }
            name = getRowLevelSecurityName(bod, aGroup, defaultName);
            if (name != null) {
                break;
            }
        }

        // last but not least, check non-roles
        if (name == null) {
            for (Group aGroup : getGroups()) {
                if (aGroup instanceof PersonalGroup ||
                        aGroup.isRole() ||
                        aGroup.isDefault()) {
                    continue;
                }
                name = getRowLevelSecurityName(bod, aGroup, defaultName);
                if (name != null) {
                    break;
                }
            }
        }

        if (name == null) {
            name = defaultName;
        }

        return name;
    }

    private static Message getRowLevelSecurityName(BusinessObjectDefinition<? extends Persistent> bod, Group group, Message defaultName) {

        if (group != null) {
            // check whether the business object is allowed for this group
            boolean bodAllowed = getBoolean(group, bod, BusinessObjectDefinition.ALLOWED);
            if (bodAllowed) {
                // look at the group's row level security queries
                for (ObjectQuery<? extends Persistent> query : group.getQueries(bod)) {
                    if (query.isRowLevelSecurity()) {
                        Message name = (Message) getValue(group, query, ObjectQuery.NAME);
                        // A name equal to the default "All ..." name is ignored, so the search
                        // goes on to a more specific name.
                        if (name != null && !name.equals(defaultName)) {
                            return name;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Combine two queries using Anding
     */
    private ObjectQuery<? extends Persistent> combineQueriesByAnding(ObjectQuery<? extends Persistent> query1,
                                                                    ObjectQuery<? extends Persistent> query2,
                                                                    boolean nullExpressionMeansAll) {

        ObjectQuery<? extends Persistent> query;

        if (query1.getWhere() == null && query2.getWhere() == null) {
            query = new ObjectQuery(query1);
            reconcileOrderBy(query2.getOrderBy(), query);
            return query;
        } else if (query1.getWhere() != null && query2.getWhere() != null) {
            // If the where conditions are the same then no need to AND them.
            if (query1.getWhere().equals(query2.getWhere())) {
                query = new ObjectQuery(query1);
                reconcileOrderBy(query2.getOrderBy(), query);
                return query;
            }
            else {
                // allowedSet1 x allowedSet2 = somethingA.and(somethingB)
                query = query1.and(query2.getWhere());
                reconcileOrderBy(query2.getOrderBy(), query);
                return query;
            }
        } else {
            if (nullExpressionMeansAll) {
                // null where clause means dataset includes ALL data
                query = new ObjectQuery(query1);
                query.setWhere(null);
                reconcileOrderBy(query2.getOrderBy(), query);
            } else {
                // null where clause means nothing selected
                if (query1.getWhere() != null) {
                    query = new ObjectQuery(query1);
                    reconcileOrderBy(query2.getOrderBy(), query);
                } else {
                    query = new ObjectQuery(query2);
                    reconcileOrderBy(query1.getOrderBy(), query);
                }
            }
            return query;
        }
    }

    /**
     * The returned list is the live internal list and not a copy. Changes to it, such as those
     * made by createInstances(), change this manager's state.
     */
    public List<Group> getGroups() {
        // if no override set, then return the original group
        if (!_overrideGroups.isEmpty()) {
            return _overrideGroups;
        } else {
            return _groups;
        }
    }

    public PersonalGroup getPersonalGroup() {
        if (_personalGroup == null) {
            _personalGroup = PersonalGroup.getInstance();
        }
        return _personalGroup;
    }

    private Group getCustomerGroup() {
        for (Group group : getGroups()) {
            if (group.isCustomerGroup()) {
                return group;
            }
        }
        return null;
    }

    /**
     * Creates components of componentType from every current group, making sure the personal group
     * is included. Table sub-modules are skipped when their business object name was already
     * added. Other instances are never checked for duplicates.
     */
    public Collection createInstances(Configurable parent, String refPrefix, String componentType) {
        ArrayList<Object> instances = new ArrayList<Object>();
        // business object names of sub modules already added, to skip duplicates
        ArrayList<Message> alreadyAddedSubModules = new ArrayList<Message>();

        List<Group> groups = getGroups();

        // make sure personal group is included
        boolean includesPersonalGroup = false;
        for (Group group : groups) {
            if (group instanceof PersonalGroup) {
                includesPersonalGroup = true;
                break;
            }
        }
        if (!includesPersonalGroup) {
            // This adds the personal group to the live list returned by getGroups(), so it stays
            // there afterwards. It also does not rebuild the security profile.
            groups.add(getPersonalGroup());
        }

        for (Group group : groups) {
            ArrayList<Object> groupInstances = (ArrayList<Object>) group.createInstances(parent, refPrefix, componentType);
            for (Object instance : groupInstances) {
                if (instance instanceof TableSubModule) {
                    TableSubModule subModule = (TableSubModule) instance;
                    if (!alreadyAddedSubModules.contains(subModule.getBusinessObjectName())) {
                        alreadyAddedSubModules.add(subModule.getBusinessObjectName());
                        instances.add(instance);
                    }
                } else {
                    instances.add(instance);
                }
            }
        }
        return instances;
    }

    public void updatePersonalProperty(Configurable configurable, ConfigurableProperty property, Object value) {
        String ref = configurable.getRef();
        String propName = property.getName();
        // Only the cache is updated. The change is lost on the next refreshPersonalProperties()
        // call unless it is also saved to the personal group.
        _personalProperties.put(ref + '.' + propName, value);
    }

    public void clearPersonalProperty(String ref, ConfigurableProperty property) {
        _personalProperties.remove(ref + '.' + property.getName());
    }

    // removes the group from this security manager's assigned and override groups
    public void removeGroup(Group group) {
        
        // make sure it's removed from _groups
        _groups.remove(group);

        // make sure it's removed from _overrideGroups
        _overrideGroups.remove(group);

        // revert back to the assigned groups if no overriding group is left
        if (_overrideGroups.size() < 2) {
            _overrideGroups.clear();
        }

        _securityProfile = SecurityProfile.getInstance(getGroups());
    }
}
