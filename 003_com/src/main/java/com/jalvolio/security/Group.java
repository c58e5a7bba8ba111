/*
 * Represents a user group or role as an in-memory AdfGroup that holds the configuration it grants
 * and lazily mirrors its database row. Base groups record grants through setProperty while they
 * are constructed. After reloadFrom, the configured properties read from the row feed a
 * PropertyCache, and every value read, change, revert, delete and commit goes through that cache.
 * Queries, form and table registry entries and event configurations are built on first use from
 * the cache or the database, and held in transient maps that clearComponentCaches drops whenever
 * the property source changes. Personal groups hand their cache work to the instance the session's
 * security manager holds, membership joins assigned users with an optional dynamic expression, and
 * toXML exports everything grouped by business object.
 */
package com.jalvolio.security;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.ConfigurableFactory;
import com.jalvolio.config.component.eventconfig.EventConfigData;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.AdfGroupSecurity;
import com.jalvolio.model.metadata.EventConfig;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.app.TableRegistryEntry;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.xml.Element;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A group or role of users and the configuration it grants.
 *
 * A group is an in-memory AdfGroup. A base group (one the application defines in code) records
 * its grants as configured properties of this in-memory AdfGroup while it is constructed; the
 * GroupRegistry copies them into the database. At run time the group reads its configured
 * properties from its database row (see reload) into a PropertyCache, through which values are
 * read and changed; changes stay pending until commit writes them.
 */
public class Group extends AdfGroup {
    /**
     * Used only for the debug message written when a stored id no longer matches any row.
     */
    private static final Logger s_log = Logger.getLogger(Group.class.getName());

    /**
     * Whether a Group is a group of users or a role.
     */
    public enum GroupType {
        /**
         * Not stored on the group; getType derives it from isRole each time.
         */
        GROUP, ROLE
    }

    /**
     * The custom value of the ADF_GROUP row that holds the dynamic membership expression (XML).
     */
    public static final String DYNAMIC_EXPRESSION = "DYNAMIC_EXPRESSION";

    /**
     * Decides whether reloadFrom keeps the name set in code (true) or takes the row's name
     * (false); the single-argument constructor sets it true and the row constructor sets it false.
     */
    private boolean _base;

    /**
     * The persistent row of this group, once found.
     */
    private transient AdfGroup _adfGroup;

    /**
     * The configured properties read from the database by the last reload; null until then, in
     * which case the in-memory (base) properties of this group are used.
     */
    private List<AdfConfiguredProperty> _loadedProperties;

    /**
     * Built lazily by getCache and set back to null by reload, reloadFrom and by setProperty
     * before the first reload, so the next access rebuilds it from whatever property source is
     * current.
     */
    private PropertyCache _cache;
    /**
     * Holds keys of the form ref + "." + property name whose base value is "true" in any case. For
     * example a property with ref "Order", name "allowed" and base value "TRUE" gives the key
     * "Order.allowed". The list is replaced as a whole each time getCache builds a cache, which is
     * why isBaseValueTrue calls getCache before reading it.
     */
    private List<String> _keysWhoseBaseValueIsTrue = new ArrayList<String>();

    /**
     * Each list holds a group class at most once, and grantEdit and grantGrant also add the class
     * to the viewers. The run-time checks isViewable, isEditable and isGrantable do not read these
     * lists; they query AdfGroupSecurity rows instead.
     */
    private final List<Class<? extends Group>> _viewers = new ArrayList<Class<? extends Group>>();
    private final List<Class<? extends Group>> _editors = new ArrayList<Class<? extends Group>>();
    private final List<Class<? extends Group>> _granters = new ArrayList<Class<? extends Group>>();

    /**
     * Queries this group holds only in memory (see setRowLevelSecurity(ObjectQuery, boolean)), by
     * business object; they survive reloads.
     */
    private final Map<BusinessObjectDefinition<? extends Persistent>, List<ObjectQuery<? extends Persistent>>> _memoryQueries =
        new HashMap<BusinessObjectDefinition<? extends Persistent>, List<ObjectQuery<? extends Persistent>>>();

    /**
     * Queries per business object built by getQueries(bod); null until first use and reset by
     * clearComponentCaches. A null key is allowed and maps to an empty list.
     */
    private transient Map<BusinessObjectDefinition<? extends Persistent>, List<ObjectQuery<? extends Persistent>>> _queriesByBod;
    /**
     * All queries of the group, those the cache creates plus the memory queries. addQuery appends
     * to it only once it has been built; otherwise getQueries() builds it later from the cache and
     * _memoryQueries alone.
     */
    private transient List<ObjectQuery<? extends Persistent>> _allQueries;
    /**
     * Form registry entries per business object, built from the cache on first request and dropped
     * by refreshFormRegistryEntries or clearComponentCaches.
     */
    private transient Map<BusinessObjectDefinition<? extends Persistent>, List<FormRegistryEntry>> _formRegistryEntries;
    /**
     * Table registry entries per business object, built and dropped the same way as the form
     * registry entries.
     */
    private transient Map<BusinessObjectDefinition<? extends Persistent>, List<TableRegistryEntry>> _tableRegistryEntries;
    /**
     * Event configurations per form ref, read from the database by getEventConfigs;
     * resetEventConfigCache drops one form, clearComponentCaches drops all.
     */
    private transient Map<String, List<EventConfig>> _eventConfigsByFormRef;

    /**
     * Creates a base group defined by the application, under the default group hierarchy.
     *
     * @param name the name of the group
     */
    public Group(String name) {
        // The ref is composed from the name alone, so two base groups built with the same name get
        // the same ref and therefore look up the same row.
        this(name, "Default." + ROOT_NAME + "." + name, true);
    }

    /**
     * @param name the name
     * @param ref the ref (for example "Default.Root.Buyers" or "Roles.Root.Administrator")
     * @param base whether the application defines this group in code
     */
    public Group(String name, String ref, boolean base) {
        super(name, ref);
        _base = base;
        // Starts with the row level security flag off; reloadFrom overwrites it only when the row
        // holds a non-null flag.
        setRowLevelSecurityInferred(false);
    }

    /**
     * Creates a group from its database row.
     *
     * @param adfGroup the row
     */
    public Group(AdfGroup adfGroup) {
        // Passing base false makes reloadFrom take the row's name. The id is set before
        // reloadFrom, which sets it again only when the row has one.
        this(adfGroup.getName(), adfGroup.getRef(), false);
        setId(adfGroup.getId());
        reloadFrom(adfGroup);
    }

    /**
     * A group is described by the AdfGroup metadata, whatever its class.
     */
    @Override
    public BusinessObjectDefinition<? extends Persistent> getDefinition() {
        // Every subclass reports the AdfGroup definition, so persistence and metadata treat all
        // groups as AdfGroup rows regardless of their Java class.
        return AdfGroup.DEFINITION;
    }

    // ------------------------------------------------------------------------------------------
    // Identity
    // ------------------------------------------------------------------------------------------

    /**
     * A group not yet read from the database looks its id up by ref on first use.
     */
    @Override
    public Long getId() {
        // Reads the stored id through super so the lookup below cannot recurse into this method.
        Long id = super.getId();
        // When no id is stored yet, findAdfGroup searches by ref; a found id is kept, so later
        // calls skip the search. If no row exists, every call searches again and returns null.
        if (id == null) {
            AdfGroup adfGroup = findAdfGroup();
            if (adfGroup != null) {
                id = adfGroup.getId();
                setId(id);
            }
        }
        return id;
    }

    public boolean isBase() {
        // Reported as set by the constructor or setBase; it only changes how later reloads treat
        // the name.
        return _base;
    }

    public void setBase(boolean base) {
        // Takes effect at the next reloadFrom: a base group keeps its in-memory name, others take
        // the row's name.
        _base = base;
    }

    public GroupType getType() {
        return isRole() ? GroupType.ROLE : GroupType.GROUP;
    }

    /**
     * @return "Role" or "Group"
     */
    public String getTypeName() {
        return isRole() ? "Role" : "Group";
    }

    /**
     * A customer group is a group (not a role) that belongs to one application account.
     */
    public boolean isCustomerGroup() {
        // Roles and personal groups are never customer groups, even when they have an owner
        // account.
        return !isRole() && !isPersonal() && getOwnerAccount() != null;
    }

    /**
     * A group without applications applies everywhere; otherwise it applies when its application
     * is the supplier master itself or is installed.
     */
    public boolean isEnabledForApplication() {
        // Example: applications " A , B" splits into "A" and "B" after trimming; the group applies
        // as soon as one of them is "VSM" or reported installed, and a null or empty string means
        // it applies everywhere.
        String applications = getApplications();
        if (StringUtil.isEmptyString(applications)) {
            return true;
        }
        for (String app : applications.split(",")) {
            app = app.trim();
            if ("VSM".equals(app) || SuiteApplicationsProperty.getInstance().isAppInstalled(app)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Groups are singletons per ref, so identity is equality.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality is identity, so two Group instances for the same row are not equal;
        // getSessionInstance compares ids for that reason.
        return obj == this;
    }

    @Override
    public int hashCode() {
        // Matches the identity equality above, replacing any value-based hash the superclass may
        // define, so groups can serve as map keys by instance.
        return System.identityHashCode(this);
    }

    @Override
    public String toString() {
        // Uses the display text of the group rather than any field dump.
        return toDisplay();
    }

    // ------------------------------------------------------------------------------------------
    // The persistent row
    // ------------------------------------------------------------------------------------------

    /**
     * The group is held across sessions; a row read in an earlier session is read again in the
     * current one, so that it can be saved and referred to there and its collections be read.
     *
     * @return the database row of this group, or null if the group is not in the database yet
     */
    public AdfGroup getAdfGroup() {
        // Reuses the held row while it is still attached to the persistence service; with no
        // service the held row is returned as is.
        AdfGroup adfGroup = _adfGroup;
        com.jalvolio.or.PersistenceService ps = com.jalvolio.or.PersistenceService.getInstance();
        // A missing row or one the persistence service reports as not attached is searched again;
        // a null result is also stored, so the next call searches once more.
        if (adfGroup == null || (ps != null && !ps.isAttached(adfGroup))) {
            adfGroup = findAdfGroup();
            _adfGroup = adfGroup;
        }
        return adfGroup;
    }

    /**
     * Looks the row up by the stored id first and falls back to the ref when the id is unset or
     * has no row. Only the id read through super is used, so this method never triggers the lazy
     * lookup in getId.
     */
    private AdfGroup findAdfGroup() {
        Long id = super.getId();
        if (id != null) {
            try {
                return AdfGroup.findByKey(id);
            } catch (NoSuchObjectException e) {
                // A stale id is only logged at debug level; the search then continues by ref
                // instead of failing.
                s_log.debug("No group row with id " + id + " for " + getRef());
            } catch (PersistenceException e) {
                // Any other persistence failure is turned into an unchecked RMRuntimeException, so
                // callers such as getId need no throws clause.
                throw new RMRuntimeException(e);
            }
        }
        // Without an id or a row for it and without a ref there is nothing left to search by.
        if (getRef() == null) {
            return null;
        }
        // The ref query is built anew on every search; it is the path used by every group that has
        // not learned its id yet.
        ObjectQuery<AdfGroup> query = AdfGroup.select().where(AdfGroup.REF.isEqualTo(getRef()));
        query.setNotCacheable();
        ObjectList<AdfGroup> groups = query.execute();
        // If several rows carry the same ref, the first one returned by the query is used.
        return groups.isEmpty() ? null : groups.get(0);
    }

    /**
     * Reads the row of this group again from the database.
     */
    @Override
    public Persistent refetch() throws PersistenceException {
        // Returns null when the group has no row; otherwise the refetched row replaces the held
        // one, so getAdfGroup returns the fresh copy afterwards.
        AdfGroup adfGroup = getAdfGroup();
        if (adfGroup == null) {
            return null;
        }
        _adfGroup = (AdfGroup) adfGroup.refetch();
        return _adfGroup;
    }

    // ------------------------------------------------------------------------------------------
    // Loading
    // ------------------------------------------------------------------------------------------

    public void reload() {
        // Refreshes the security profiles that include the group but does not tell other cluster
        // nodes.
        reload(true);
    }

    /**
     * Reads this group's row and configured properties from the database again.
     *
     * @param refreshSecurityProfiles whether the security profiles that include this group are
     *            refreshed afterwards
     */
    public void reload(boolean refreshSecurityProfiles) {
        reload(refreshSecurityProfiles, false);
    }

    /**
     * @param refreshSecurityProfiles whether the security profiles that include this group are
     *            refreshed afterwards
     * @param notify whether the other nodes of the cluster are told to reload their groups
     */
    public void reload(boolean refreshSecurityProfiles, boolean notify) {
        // Clearing the held row first forces getAdfGroup to search the database instead of reusing
        // a row that is still attached.
        _adfGroup = null;
        AdfGroup adfGroup = getAdfGroup();
        if (adfGroup != null) {
            reloadFrom(adfGroup);
        } else {
            // not in the database yet: start again from the properties held in memory
            _cache = null;
            // The component caches are dropped as well, since they were built from the properties
            // the dropped cache held.
            clearComponentCaches();
        }
        if (refreshSecurityProfiles) {
            // Runs after the row and cache are updated, so the profiles are refreshed from the new
            // values.
            SecurityProfile.refreshProfilesReferencing(this);
        }
        if (notify) {
            // Broadcast only when asked, as refreshSecurity does; plain reload calls stay local.
            EventType.RELOAD_ROLES_AND_GROUPS.broadcast();
        }
    }

    /**
     * Takes the values and configured properties of the given row.
     *
     * @param adfGroup the row of this group
     */
    protected void reloadFrom(AdfGroup adfGroup) {
        // Keeps the row so later getAdfGroup calls reuse it while it stays attached.
        _adfGroup = adfGroup;
        if (adfGroup.getId() != null) {
            setId(adfGroup.getId());
        }
        // Base groups keep the name set in code; only groups built from rows follow a renamed row.
        if (!_base) {
            setName(adfGroup.getName());
        }
        setApplications(adfGroup.getApplications());
        setOwnerAccount(adfGroup.getOwnerAccount());
        setApplicationGroup(adfGroup.getApplicationGroup());
        setRecordState(adfGroup.getRecordState());
        // A null flag on the row leaves the current flag as it was.
        if (adfGroup.isRowLevelSecurityInferred() != null) {
            setRowLevelSecurityInferred(adfGroup.isRowLevelSecurityInferred());
        }
        // Custom values of the row are copied one by one onto this group; keys the row lacks keep
        // their current values here.
        Map<String, Object> customValues = getCustomValuesOf(adfGroup);
        for (Map.Entry<String, Object> entry : customValues.entrySet()) {
            setCustomValue(entry.getKey(), entry.getValue());
        }
        // The row's list is copied into a new ArrayList. Once this field is non-null no code sets
        // it back to null, so from now on the cache and toXML read these properties instead of the
        // in-memory ones, and setProperty no longer drops the cache.
        _loadedProperties = new ArrayList<AdfConfiguredProperty>(adfGroup.getConfiguredProperties());
        // Dropping the cache makes the next access rebuild it from the list just loaded.
        _cache = null;
        clearComponentCaches();
    }

    /**
     * Never returns null: a null map and a NullPointerException raised while reading custom values
     * both yield an empty map, so reloadFrom can always loop over the result.
     */
    private static Map<String, Object> getCustomValuesOf(AdfGroup adfGroup) {
        try {
            Map<String, Object> values = adfGroup.getCustomValues();
            return values == null ? Collections.<String, Object>emptyMap() : values;
        } catch (NullPointerException e) {
            // a row without any values has no custom values either
            return Collections.emptyMap();
        }
    }

    /**
     * Drops only the derived lists; _memoryQueries is kept, so memory queries reappear in the next
     * build of getQueries.
     */
    private void clearComponentCaches() {
        _queriesByBod = null;
        _allQueries = null;
        _formRegistryEntries = null;
        _tableRegistryEntries = null;
        _eventConfigsByFormRef = null;
    }

    /**
     * The cache is built on first use from the properties read from the database, or, for a
     * group not read yet, from the properties held in memory.
     */
    private synchronized PropertyCache getCache() {
        // A personal group that is not the session's instance uses that instance's cache, so its
        // own _cache stays unused and all instances see the same pending changes.
        Group sessionInstance = getSessionInstance();
        if (sessionInstance != null) {
            return sessionInstance.getCache();
        }
        if (_cache == null) {
            // Before any reload the in-memory configured properties are copied; after one, the
            // list read from the row is used.
            Collection<AdfConfiguredProperty> properties =
                _loadedProperties != null ? _loadedProperties : new ArrayList<AdfConfiguredProperty>(getConfiguredProperties());
            List<String> keysWhoseBaseValueIsTrue = new ArrayList<String>();
            for (AdfConfiguredProperty configured : properties) {
                // Compared ignoring case, so "TRUE" and "True" count; a null base value is simply
                // skipped.
                if ("true".equalsIgnoreCase(configured.getBaseValue())) {
                    keysWhoseBaseValueIsTrue.add(configured.getRef() + "." + configured.getName());
                }
            }
            // Published before the cache is created, so isBaseValueTrue sees the same keys the
            // cache was given.
            _keysWhoseBaseValueIsTrue = keysWhoseBaseValueIsTrue;
            _cache = new PropertyCache(this, properties, keysWhoseBaseValueIsTrue);
        }
        return _cache;
    }

    /**
     * @param key "ref.propertyName"
     * @return whether the base configuration sets the boolean property to true
     */
    public boolean isBaseValueTrue(String key) {
        // A personal group that is not the session's instance answers from that instance's keys.
        Group sessionInstance = getSessionInstance();
        if (sessionInstance != null) {
            return sessionInstance.isBaseValueTrue(key);
        }
        // Called only for its side effect of building the cache and refreshing
        // _keysWhoseBaseValueIsTrue.
        getCache();
        return _keysWhoseBaseValueIsTrue.contains(key);
    }

    /**
     * The instance of this personal group that the session's security manager holds, when this is
     * another one: each PersonalGroup.getInstance() makes a new instance, and all of them share the
     * values and the pending changes of that one (a report saved into My Reports is listed at once).
     *
     * @return null for other groups, outside a session, or for the security manager's instance
     */
    private Group getSessionInstance() {
        // Only personal groups with an id qualify; calling getId here may search the database by
        // ref.
        if (!(this instanceof PersonalGroup) || getId() == null) {
            return null;
        }
        Application app = Application.getInstance();
        ApplicationSecurityManager securityManager = (app == null) ? null : app.getSecurityManager();
        if (securityManager != null) {
            for (Group group : securityManager.getGroups()) {
                // Matches by id and skips this instance itself, since identity equality would
                // never find another instance.
                if (group != this && group instanceof PersonalGroup && ObjectUtil.equals(group.getId(), getId())) {
                    return group;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // Values
    // ------------------------------------------------------------------------------------------

    /**
     * @return the value this group configures, or null
     */
    public Object getValue(Configurable configurable, ConfigurableProperty property) {
        // Passing false makes the result null when the group sets nothing for the property.
        return getValue(configurable, property, false);
    }

    /**
     * @param returnUnconfiguredIfNotSet whether the unconfigured value is returned when this
     *            group sets none
     */
    public Object getValue(Configurable configurable, ConfigurableProperty property, boolean returnUnconfiguredIfNotSet) {
        // Goes through getCache on every call, so a rebuilt cache or the session instance's cache
        // is always the one read.
        return getCache().getValue(configurable, property, returnUnconfiguredIfNotSet);
    }

    public Object getValue(String ref, ConfigurableProperty property, boolean returnUnconfiguredIfNotSet) {
        return getCache().getValue(ref, property, returnUnconfiguredIfNotSet);
    }

    public Object getUnconfiguredValue(Configurable configurable, ConfigurableProperty property) {
        return getCache().getUnconfiguredValue(configurable, property);
    }

    /**
     * Sets a value; it is written by commit.
     *
     * @return true if the value belongs to a component this group inserted, false if it
     *         overrides a component that exists without this group
     */
    @Override
    public boolean setValue(Configurable configurable, ConfigurableProperty property, Object value) {
        // Decides between inserting and overriding before storing, and reports that choice to the
        // caller.
        boolean insert = isInsertedHere(configurable);
        setValue(configurable, property, value, insert);
        return insert;
    }

    public void setValue(Configurable configurable, ConfigurableProperty property, Object value, boolean insert) {
        getCache().setValue(configurable, property, value, insert);
    }

    /**
     * Sets a value of the component with the ref (for example one copied from another group).
     */
    public void setValue(String ref, ConfigurableProperty property, Object value, boolean insert) {
        getCache().setValue(ref, property, null, value, insert);
    }

    public void setValue(String ref, ConfigurableProperty property, Object baseValue, Object value, boolean insert) {
        getCache().setValue(ref, property, baseValue, value, insert);
    }

    private boolean isInsertedHere(Configurable configurable) {
        // A component the cache already holds a factory for was inserted by this group. Otherwise,
        // for example, a non-base component with no creating group, or one created by this group's
        // ref, is inserted here, while a base component or one created by another group's ref is
        // overridden.
        if (getCache().getFactory(configurable.getComponentType(), configurable.getRef()) != null) {
            return true;
        }
        // a component added through configuration belongs to the group that created it; a new one
        // (not created by any group yet) is inserted into this group
        String createdBy = configurable.getCreatedByGroupRef();
        // A base component is never treated as inserted here unless the cache already has its
        // factory.
        return !configurable.isBase() && (createdBy == null || createdBy.equals(getRef()));
    }

    public void unsetValue(String ref, ConfigurableProperty property, boolean insert) {
        getCache().unsetValue(ref, property, insert);
    }

    /**
     * @return whether this group sets the property to something else than its unconfigured value
     */
    public boolean isModified(Configurable configurable, ConfigurableProperty property) {
        // A null value counts as not modified, even when the unconfigured value is non-null.
        Object value = getValue(configurable, property, false);
        // Otherwise the value must differ from the unconfigured one, so setting a property back to
        // its unconfigured value counts as unmodified.
        return value != null && !ObjectUtil.equals(value, getUnconfiguredValue(configurable, property));
    }

    /**
     * @param currentValue the value shown for the property
     * @return whether that value differs from the unconfigured value
     */
    public boolean isModified(Configurable configurable, ConfigurableProperty property, Object currentValue) {
        // Unlike the overload above, the shown value is compared as given, so a null value against
        // a non-null unconfigured value counts as modified.
        return !ObjectUtil.equals(currentValue, getUnconfiguredValue(configurable, property));
    }

    public void revert(Configurable configurable, ConfigurableProperty property) {
        // Reverts by the component's ref, the same path as the ref-based overload.
        getCache().revert(configurable.getRef(), property);
    }

    public void revert(Configurable configurable, List<? extends ConfigurableProperty> properties) {
        getCache().revert(configurable, properties);
    }

    public void revert(String ref, ConfigurableProperty property) {
        getCache().revert(ref, property);
    }

    /**
     * Reverts the descendants of parentRef of the given component types.
     */
    public void revert(String parentRef, String... componentTypes) {
        getCache().revert(parentRef, componentTypes);
    }

    /**
     * Deletes the components this group inserted with the given ref (and, with cascade, their
     * descendants).
     */
    public void delete(String ref, boolean cascade) {
        // Works on this group's cache only; the change is pending until commit.
        getCache().delete(ref, cascade);
    }

    public void delete(Configurable configurable, boolean cascade) {
        getCache().delete(configurable, cascade);
    }

    public void delete(String parentRef, String componentType, List<String> refsToKeep) {
        getCache().delete(parentRef, componentType, refsToKeep);
    }

    public Collection<ComponentProperties> getComponentProperties() {
        // Wraps the cache's collection in a new ArrayList, so callers can change the returned list
        // without touching the cache.
        return new ArrayList<ComponentProperties>(getCache().getComponentProperties());
    }

    public ComponentProperties getComponentProperties(String componentType, String ref) {
        return getCache().getComponentProperties(componentType, ref);
    }

    public void removeComponentProperties(String componentType, String ref) {
        getCache().removeComponentProperties(componentType, ref);
    }

    public Collection<ConfigurableFactory> getFactories() {
        // Returns the cache's collection as is, unlike getComponentProperties.
        return getCache().getFactories();
    }

    public ConfigurableFactory getFactory(String componentType, String ref) {
        return getCache().getFactory(componentType, ref);
    }

    /**
     * Creates the components this group inserted of the given type whose ref starts with
     * refPrefix.
     */
    public Collection<Object> createInstances(Configurable parent, String refPrefix, String componentType) {
        // getQueries() passes a null parent and prefix to collect the queries of every business
        // object.
        return getCache().createInstances(parent, refPrefix, componentType);
    }

    public void dereferenceAttribute(AttributeDefinition attribute) {
        getCache().dereferenceAttribute(attribute);
    }

    public boolean hasPendingChanges() {
        return getCache().hasPendingChanges();
    }

    public String getPendingChangesDescription() {
        return getCache().getPendingChangesDescription();
    }

    public void clearPendingChanges() {
        getCache().clearPendingChanges();
        // Also unregisters the group from the security transactional callback, so it is no longer
        // tracked as having pending changes.
        com.jalvolio.or.PersistenceService.getSecurityTransactionalCallback().clearGroupWithPendingChanges(this);
    }

    /**
     * Writes the pending changes and refreshes the security profiles that include this group.
     */
    @Override
    public void commit() {
        commit(true);
    }

    /**
     * Writes the pending changes.
     *
     * @param refreshSecurityProfiles whether the security profiles that include this group are
     *            refreshed
     * @return the changes written, or null if there were none
     */
    public PendingChanges commit(boolean refreshSecurityProfiles) {
        PendingChanges pendingChanges;
        try {
            // A PersistenceException from the write becomes an RMRuntimeException.
            pendingChanges = getCache().commit();
        } catch (PersistenceException e) {
            throw new RMRuntimeException(e);
        } finally {
            // The finally block unregisters the group from the security transactional callback
            // whether the write succeeds or throws.
            com.jalvolio.or.PersistenceService.getSecurityTransactionalCallback().clearGroupWithPendingChanges(this);
        }
        // Profiles are refreshed only when the cache reports that something was written.
        if (pendingChanges != null && refreshSecurityProfiles) {
            SecurityProfile.refreshProfilesReferencing(this);
        }
        return pendingChanges;
    }

    // ------------------------------------------------------------------------------------------
    // Queries
    // ------------------------------------------------------------------------------------------

    /**
     * @return all queries of this group
     */
    @SuppressWarnings("unchecked")
    public synchronized List<ObjectQuery<? extends Persistent>> getQueries() {
        // Built once from the queries the cache creates for any ref plus every memory query; the
        // held list itself is returned, so later addQuery appends show up in it.
        if (_allQueries == null) {
            List<ObjectQuery<? extends Persistent>> queries = new ArrayList<ObjectQuery<? extends Persistent>>();
            for (Object o : createInstances(null, null, "query")) {
                queries.add((ObjectQuery<? extends Persistent>) o);
            }
            for (List<ObjectQuery<? extends Persistent>> memoryQueries : _memoryQueries.values()) {
                queries.addAll(memoryQueries);
            }
            _allQueries = queries;
        }
        return _allQueries;
    }

    /**
     * @return the queries of this group over the given business object
     */
    @SuppressWarnings("unchecked")
    public synchronized List<ObjectQuery<? extends Persistent>> getQueries(BusinessObjectDefinition<? extends Persistent> bod) {
        // The map is created on first use; each business object's list is built once and then
        // returned as the same object.
        if (_queriesByBod == null) {
            _queriesByBod = new HashMap<BusinessObjectDefinition<? extends Persistent>, List<ObjectQuery<? extends Persistent>>>();
        }
        List<ObjectQuery<? extends Persistent>> queries = _queriesByBod.get(bod);
        if (queries == null) {
            queries = new ArrayList<ObjectQuery<? extends Persistent>>();
            // A null business object gets an empty list, cached under the null key.
            if (bod != null) {
                // The prefix is the business object's ref plus a dot; for ref "Order" it matches
                // "Order.Open" but not "OrderLine.Open".
                for (Object o : createInstances(bod, bod.getRef() + ".", "query")) {
                    queries.add((ObjectQuery<? extends Persistent>) o);
                }
                // Memory queries follow the cache's queries, so list order puts configured queries
                // first.
                List<ObjectQuery<? extends Persistent>> memoryQueries = _memoryQueries.get(bod);
                if (memoryQueries != null) {
                    queries.addAll(memoryQueries);
                }
            }
            _queriesByBod.put(bod, queries);
        }
        return queries;
    }

    /**
     * Adds a query that this group created to the queries held for its business object.
     */
    public synchronized void addQuery(ObjectQuery<? extends Persistent> query) {
        // Marking the query as created by this group's ref makes isInsertedHere treat later
        // changes to it as inserts into this group.
        query.setCreatedByGroupRef(getRef());
        // Goes through getQueries(bod), which builds the per-bod list first if needed, so the new
        // query is appended to a complete list.
        getQueries(query.getFrom()).add(query);
        if (_allQueries != null) {
            _allQueries.add(query);
        }
    }

    /**
     * Applies a committed value to the query held with the given ref.
     */
    public synchronized void updateQuery(String ref, ConfigurableProperty property, Object value) {
        // findQueries collects matches from both cached lists without duplicates, so each held
        // query gets the value once.
        for (ObjectQuery<? extends Persistent> query : findQueries(ref)) {
            query.setValue(property, value);
        }
    }

    public synchronized void removeQuery(String ref) {
        // Removes matches from every per-bod list and from the full list; _memoryQueries is not
        // changed here.
        if (_queriesByBod != null) {
            for (List<ObjectQuery<? extends Persistent>> queries : _queriesByBod.values()) {
                queries.removeAll(findQueries(queries, ref));
            }
        }
        if (_allQueries != null) {
            _allQueries.removeAll(findQueries(_allQueries, ref));
        }
    }

    /**
     * Returns an empty list when neither cache has been built.
     */
    private List<ObjectQuery<? extends Persistent>> findQueries(String ref) {
        List<ObjectQuery<? extends Persistent>> found = new ArrayList<ObjectQuery<? extends Persistent>>();
        if (_queriesByBod != null) {
            for (List<ObjectQuery<? extends Persistent>> queries : _queriesByBod.values()) {
                found.addAll(findQueries(queries, ref));
            }
        }
        if (_allQueries != null) {
            for (ObjectQuery<? extends Persistent> query : findQueries(_allQueries, ref)) {
                // Skips queries already found in a per-bod list, since the same query object
                // usually sits in both caches.
                if (!found.contains(query)) {
                    found.add(query);
                }
            }
        }
        return found;
    }

    /**
     * Scans the given list and returns the matches in list order.
     */
    private static List<ObjectQuery<? extends Persistent>> findQueries(List<ObjectQuery<? extends Persistent>> queries, String ref) {
        List<ObjectQuery<? extends Persistent>> found = new ArrayList<ObjectQuery<? extends Persistent>>();
        for (ObjectQuery<? extends Persistent> query : queries) {
            if (ObjectUtil.equals(ref, query.getRef())) {
                found.add(query);
            }
        }
        return found;
    }

    /**
     * @return the first row level security query of this group over the business object, or
     *         null
     */
    public ObjectQuery<? extends Persistent> getRowLevelSecurity(BusinessObjectDefinition<? extends Persistent> bod) {
        // Returns the first flagged query in list order; since configured queries precede memory
        // ones, a configured row level security wins over a memory default for the same business
        // object.
        for (ObjectQuery<? extends Persistent> query : getQueries(bod)) {
            if (query.isRowLevelSecurity()) {
                return query;
            }
        }
        return null;
    }

    public boolean isRowLevelSecurityDefinedFor(BusinessObjectDefinition<? extends Persistent> bod) {
        return getRowLevelSecurity(bod) != null;
    }

    /**
     * Makes the query the row level security of this group over its business object, as part of
     * the base configuration.
     */
    public void setRowLevelSecurity(ObjectQuery<? extends Persistent> query) {
        setRowLevelSecurity(query, true);
    }

    /**
     * @param base true to record the query in the base configuration, false to hold it in memory
     *            only (for example the "all objects" default that GroupManager gives every group)
     */
    public synchronized void setRowLevelSecurity(ObjectQuery<? extends Persistent> query, boolean base) {
        // The flag is set in both branches, so memory and base queries are both found by
        // getRowLevelSecurity.
        query.setRowLevelSecurity(true);
        if (base) {
            // The base branch records the query as configured properties through addBaseQuery.
            addBaseQuery(query);
            if (query.getWhere() == null) {
                // a row level security without a condition lets the group see all objects
                setProperty(query.getFrom(), BusinessObjectDefinition.ALLOW_ALL, true, true, false);
            }
        } else {
            // Memory queries need a ref too, so findQueries and removeQuery can find them.
            defaultQueryRef(query);
            // The list for the business object is created on first use, so several memory queries
            // may be held for one business object.
            List<ObjectQuery<? extends Persistent>> queries = _memoryQueries.get(query.getFrom());
            if (queries == null) {
                queries = new ArrayList<ObjectQuery<? extends Persistent>>();
                _memoryQueries.put(query.getFrom(), queries);
            }
            queries.add(query);
            // Dropping the component caches makes the next getQueries include the new memory
            // query.
            clearComponentCaches();
        }
    }

    /**
     * Records a query in the base configuration of this group: each property the code set on it
     * becomes an inserted configured property.
     */
    public void addBaseQuery(ObjectQuery<? extends Persistent> query) {
        // The ref is defaulted first, so the properties recorded below carry it.
        defaultQueryRef(query);
        query.setBase(true);
        // Only properties with a non-null unconfigured value become configured properties.
        setBaseProperties(query);
        // the group grants the query it adds (ApplicationSecurityManager.getQueries shows allowed ones)
        setAllowed(query, true);
    }

    private static void defaultQueryRef(ObjectQuery<? extends Persistent> query) {
        if (query.getRef() == null) {
            // Example: a query named "Open" over a business object with ref "Order" gets the ref
            // "Order.Open", which the "Order." prefix in getQueries(bod) matches.
            query.setRef(query.getFrom().getRef() + "." + query.getName());
        }
    }

    // ------------------------------------------------------------------------------------------
    // Form and table registry entries
    // ------------------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    public synchronized List<FormRegistryEntry> getFormRegistryEntries(BusinessObjectDefinition<? extends Persistent> bod) {
        // Same lazy per-bod pattern as getQueries(bod), but the business object must not be null
        // here because its ref is read.
        if (_formRegistryEntries == null) {
            _formRegistryEntries = new HashMap<BusinessObjectDefinition<? extends Persistent>, List<FormRegistryEntry>>();
        }
        List<FormRegistryEntry> entries = _formRegistryEntries.get(bod);
        if (entries == null) {
            entries = new ArrayList<FormRegistryEntry>();
            for (Object o : createInstances(bod, bod.getRef() + ".", "formRegistryEntry")) {
                entries.add((FormRegistryEntry) o);
            }
            _formRegistryEntries.put(bod, entries);
        }
        return entries;
    }

    public synchronized void addFormRegistryEntry(FormRegistryEntry entry) {
        // Marks the entry as created by this group before appending it to the held list.
        entry.setCreatedByGroupRef(getRef());
        getFormRegistryEntries(entry.getBusinessObjectDefinition()).add(entry);
    }

    public synchronized void refreshFormRegistryEntries() {
        // The next request rebuilds every business object's list from the cache.
        _formRegistryEntries = null;
    }

    @SuppressWarnings("unchecked")
    public synchronized List<TableRegistryEntry> getTableRegistryEntries(BusinessObjectDefinition<? extends Persistent> bod) {
        if (_tableRegistryEntries == null) {
            _tableRegistryEntries = new HashMap<BusinessObjectDefinition<? extends Persistent>, List<TableRegistryEntry>>();
        }
        List<TableRegistryEntry> entries = _tableRegistryEntries.get(bod);
        if (entries == null) {
            entries = new ArrayList<TableRegistryEntry>();
            for (Object o : createInstances(bod, bod.getRef() + ".", "tableRegistryEntry")) {
                entries.add((TableRegistryEntry) o);
            }
            _tableRegistryEntries.put(bod, entries);
        }
        return entries;
    }

    public synchronized void refreshTableRegistryEntries() {
        // The next request rebuilds every business object's table registry entries from the cache.
        _tableRegistryEntries = null;
    }

    // ------------------------------------------------------------------------------------------
    // Event configurations
    // ------------------------------------------------------------------------------------------

    /**
     * @return the enabled event configuration of this group for the control of the form and the
     *         event type, or null
     */
    public EventConfigData getEventConfigData(String formRef, String controlRef, String eventType) {
        // The control ref is compared with the configuration's ref and the event type with its
        // event type; a disabled or null enabled flag is skipped, and each match yields a new
        // EventConfigData.
        for (EventConfig eventConfig : getEventConfigs(formRef)) {
            if (ObjectUtil.equals(controlRef, eventConfig.getRef()) && ObjectUtil.equals(eventType, eventConfig.getEventType())
                && Boolean.TRUE.equals(eventConfig.isEnabled())) {
                return new EventConfigData(eventConfig);
            }
        }
        return null;
    }

    private synchronized List<EventConfig> getEventConfigs(String formRef) {
        if (_eventConfigsByFormRef == null) {
            _eventConfigsByFormRef = new HashMap<String, List<EventConfig>>();
        }
        List<EventConfig> eventConfigs = _eventConfigsByFormRef.get(formRef);
        if (eventConfigs == null) {
            eventConfigs = new ArrayList<EventConfig>();
            // Without an id the group has no row, so the list stays empty; that empty list is
            // cached too and is only retried after resetEventConfigCache.
            Long id = getId();
            if (id != null) {
                // Matches refs that start with the form ref plus a dot, for example
                // "OrderForm.save" for form ref "OrderForm".
                eventConfigs.addAll(EventConfig.select().where(
                    EventConfig.group().id().isEqualTo(id).and(EventConfig.REF.startsWith(formRef + "."))).execute());
            }
            _eventConfigsByFormRef.put(formRef, eventConfigs);
        }
        return eventConfigs;
    }

    /**
     * Forgets the event configurations held for the form, so they are read again.
     */
    public synchronized void resetEventConfigCache(String formRef) {
        if (_eventConfigsByFormRef != null) {
            _eventConfigsByFormRef.remove(formRef);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Members
    // ------------------------------------------------------------------------------------------

    /**
     * @return the expression that makes users members of this group without being assigned, or
     *         null
     */
    public Expression getDynamicExpression() {
        // The custom value is expected to hold the expression as an XML string; null or empty
        // means no dynamic members.
        String xml = (String) getCustomValue(DYNAMIC_EXPRESSION);
        if (StringUtil.isEmptyString(xml)) {
            return null;
        }
        try {
            // The expression is parsed against ApplicationUser; any parse failure is wrapped in an
            // RMRuntimeException.
            return Expression.fromXML(ApplicationUser.DEFINITION, xml);
        } catch (Exception e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Sets the dynamic membership expression and saves it with the group's row.
     */
    public void setDynamicExpression(Expression expression) throws PersistenceException {
        // A null expression stores null, which getDynamicExpression then treats as no dynamic
        // members.
        String xml = expression == null ? null : expression.toXML();
        setCustomValue(DYNAMIC_EXPRESSION, xml);
        // The in-memory value is always set; the row is updated and saved only when one exists,
        // otherwise the change lives in memory only.
        AdfGroup adfGroup = getAdfGroup();
        if (adfGroup != null) {
            adfGroup.setCustomValue(DYNAMIC_EXPRESSION, xml);
            adfGroup.saveOrUpdate();
        }
    }

    /**
     * @return whether the user is a member through the dynamic expression
     */
    public boolean isDynamicMember(ApplicationUser user) {
        // The XML is parsed anew on every call.
        Expression expression = getDynamicExpression();
        return expression != null && expression.evaluate(user);
    }

    /**
     * @return a query of the users assigned to this group or members through its dynamic
     *         expression
     */
    public ObjectQuery<ApplicationUser> getUserQuery() {
        // Users qualify either through an assignment whose group ref is this group's ref or
        // through the dynamic expression.
        Expression where = ApplicationUser.applicationUserGroups().groupRef().isEqualTo(getRef());
        Expression dynamic = getDynamicExpression();
        if (dynamic != null) {
            where = where.or(dynamic);
        }
        ObjectQuery<ApplicationUser> query = ApplicationUser.select().where(where);
        // Distinct because the join through the user's group assignments can return the same user
        // more than once.
        query.setDistinct(true);
        return query;
    }

    /**
     * @return the users of this group
     */
    public List<ApplicationUser> getUsers() {
        return getUserQuery().execute();
    }

    // ------------------------------------------------------------------------------------------
    // Security of the group itself
    // ------------------------------------------------------------------------------------------

    public List<Class<? extends Group>> getViewers() {
        // Returns the live list, so callers' changes go straight into this group's base security.
        return _viewers;
    }

    public List<Class<? extends Group>> getEditors() {
        return _editors;
    }

    public List<Class<? extends Group>> getGranters() {
        return _granters;
    }

    /**
     * Lets members of the given group see this group (base security, see GroupRegistry).
     */
    public void grantView(Class<? extends Group> viewer) {
        // Adding an already present class does nothing, so repeated grants are harmless.
        if (!_viewers.contains(viewer)) {
            _viewers.add(viewer);
        }
    }

    /**
     * Lets members of the given group see and edit this group.
     */
    public void grantEdit(Class<? extends Group> editor) {
        // Editors are always viewers too.
        grantView(editor);
        if (!_editors.contains(editor)) {
            _editors.add(editor);
        }
    }

    /**
     * Lets members of the given group see this group and assign users to it.
     */
    public void grantGrant(Class<? extends Group> granter) {
        // Granters are always viewers too.
        grantView(granter);
        if (!_granters.contains(granter)) {
            _granters.add(granter);
        }
    }

    /**
     * Whether the current user may see this group: system administrators and background work
     * may, others when one of their groups is given view on it.
     */
    public boolean isViewable() {
        // isUnrestricted also holds when there is no application or no security manager, so
        // background work sees every group.
        return isUnrestricted() || isGrantedView();
    }

    public boolean isEditable() {
        return isUnrestricted() || hasSecurity(AdfGroupSecurity.EDITABLE);
    }

    public boolean isGrantable() {
        return isUnrestricted() || hasSecurity(AdfGroupSecurity.GRANTABLE);
    }

    /**
     * @return whether one of the current user's groups is given view on this group
     */
    public boolean isGrantedView() {
        return hasSecurity(AdfGroupSecurity.VIEWABLE);
    }

    /**
     * @return whether the current user may change who belongs to this group
     */
    public boolean allowGroupAuthorization() {
        // Changing membership needs the same right as grant.
        return isGrantable();
    }

    private static boolean isUnrestricted() {
        Application app = Application.getInstance();
        // True outside an application, without a security manager, or for a system administrator.
        return app == null || app.getSecurityManager() == null || app.isSystemAdministrator();
    }

    private boolean hasSecurity(com.jalvolio.metadata.Attribute flag) {
        Application app = Application.getInstance();
        Long id = getId();
        // Without a session, security manager or id, no security row can apply, so the answer is
        // false.
        if (app == null || app.getSecurityManager() == null || id == null) {
            return false;
        }
        List<Long> userGroupIds = new ArrayList<Long>();
        // Collects the ids of the current user's groups, skipping those not yet in the database.
        for (Group group : app.getSecurityManager().getGroups()) {
            Long groupId = group.getId();
            if (groupId != null) {
                userGroupIds.add(groupId);
            }
        }
        // An empty id list would make the query below meaningless, so it returns false first.
        if (userGroupIds.isEmpty()) {
            return false;
        }
        // True when a security row names this group as the allowed group, one of the user's groups
        // as the granting group, and the given flag as true.
        return !AdfGroupSecurity.select().where(AdfGroupSecurity.allowedGroup().id().isEqualTo(id)
            .and(AdfGroupSecurity.group().id().isContainedIn(userGroupIds)).and(flag.isEqualTo(Boolean.TRUE))).execute().isEmpty();
    }

    /**
     * Reloads this group and refreshes the security of the current user's session.
     */
    public void refreshSecurity() {
        // Reloads, refreshes the profiles and tells the other nodes, then updates the current
        // session's personal properties.
        reload(true, true);
        Application app = Application.getInstance();
        if (app != null && app.getSecurityManager() != null) {
            app.getSecurityManager().refreshPersonalProperties();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Base configuration (used while a base group is constructed)
    // ------------------------------------------------------------------------------------------

    /**
     * Records a configured property of the base configuration of this group.
     */
    @Override
    public AdfConfiguredProperty setProperty(Configurable configurable, ConfigurableProperty configurableProp, Object baseValue,
                                             Object currentValue, boolean insert, boolean force, boolean isBaseChange) {
        // The superclass records the property; the cache is dropped only before the first reload,
        // because only then is it built from the in-memory properties.
        AdfConfiguredProperty configured =
            super.setProperty(configurable, configurableProp, baseValue, currentValue, insert, force, isBaseChange);
        if (_loadedProperties == null) {
            _cache = null;
            clearComponentCaches();
        }
        return configured;
    }

    /**
     * Records every property the code set on the component as an inserted property.
     */
    protected void setBaseProperties(Configurable configurable) {
        // Each property of the component type with a non-null unconfigured value is recorded as an
        // inserted property with a null base value.
        for (ConfigurableProperty property : ConfigurableProperty.getProperties(configurable.getComponentType())) {
            Object value = configurable.getUnconfiguredValue(property);
            if (value != null) {
                setProperty(configurable, property, null, value, true);
            }
        }
    }

    private void setAllowed(Configurable configurable, boolean allowed) {
        // Base and current value are set to the same Boolean, so the grant counts as base
        // configuration.
        setProperty(configurable, getProperty(configurable, "allowed"), Boolean.valueOf(allowed), Boolean.valueOf(allowed), false);
    }

    /**
     * The checked RMException of the property lookup is wrapped, so callers need no throws clause.
     */
    private static ConfigurableProperty getProperty(Configurable configurable, String name) {
        try {
            return ConfigurableProperty.getProperty(configurable.getComponentType(), name);
        } catch (RMException e) {
            throw new RMRuntimeException(e);
        }
    }

    public void grantRead(BusinessObjectDefinition<? extends Persistent> bod) {
        // Read access is the ALLOWED property of the business object.
        setProperty(bod, BusinessObjectDefinition.ALLOWED, true, true, false);
    }

    /**
     * Each wider grant calls the narrower one first: grantCRUD sets ALLOWED, UPDATABLE, INSERTABLE
     * and DELETABLE and allows the edit, insert and delete actions.
     */
    public void grantReadUpdate(BusinessObjectDefinition<? extends Persistent> bod) {
        grantRead(bod);
        setProperty(bod, BusinessObjectDefinition.UPDATABLE, true, true, false);
        grantDataAction(bod.createEditAction());
    }

    public void grantCreateReadUpdate(BusinessObjectDefinition<? extends Persistent> bod) {
        grantReadUpdate(bod);
        setProperty(bod, BusinessObjectDefinition.INSERTABLE, true, true, false);
        grantDataAction(bod.createInsertAction());
    }

    public void grantCRUD(BusinessObjectDefinition<? extends Persistent> bod) {
        grantCreateReadUpdate(bod);
        setProperty(bod, BusinessObjectDefinition.DELETABLE, true, true, false);
        grantDataAction(bod.createDeleteAction());
    }

    /**
     * Only delete is withdrawn; read, update and insert grants stay as they are.
     */
    public void revokeDelete(BusinessObjectDefinition<? extends Persistent> bod) {
        setProperty(bod, BusinessObjectDefinition.DELETABLE, false, false, false);
        revokeDataAction(bod.createDeleteAction());
    }

    /**
     * Only insert is withdrawn; read, update and delete grants stay as they are.
     */
    public void revokeCreate(BusinessObjectDefinition<? extends Persistent> bod) {
        setProperty(bod, BusinessObjectDefinition.INSERTABLE, false, false, false);
        revokeDataAction(bod.createInsertAction());
    }

    public void grantDataAction(DataAction dataAction) {
        setProperty(dataAction, DataAction.ALLOWED, true, true, false);
    }

    public void revokeDataAction(DataAction dataAction) {
        setProperty(dataAction, DataAction.ALLOWED, false, false, false);
    }

    /**
     * Grants the module and all its sub-modules.
     */
    public void grantModule(Module module) {
        grantModule(module, true);
    }

    /**
     * @param grantSubModules whether all the module's sub-modules are granted too
     */
    public void grantModule(Module module, boolean grantSubModules) {
        // The module is granted first, then each sub-module when asked.
        setProperty(module, Module.ALLOWED, true, true, false);
        if (grantSubModules && module instanceof ModuleWithSubModules) {
            // Sub-modules are granted one by one, so each gets its own ALLOWED property.
            for (SubModule subModule : ((ModuleWithSubModules) module).createSubModules(false, false)) {
                grantSubModule(subModule);
            }
        }
    }

    public void revokeModule(Module module) {
        // Sub-module grants already recorded are left untouched.
        setProperty(module, Module.ALLOWED, false, false, false);
    }

    public void grantSubModule(SubModule subModule) {
        setProperty(subModule, SubModule.ALLOWED, true, true, false);
    }

    public void revokeSubModule(SubModule subModule) {
        setProperty(subModule, SubModule.ALLOWED, false, false, false);
    }

    /**
     * Makes the module the one members of this group start in.
     */
    public void setDefaultModule(Module module) {
        setProperty(module, Module.DEFAULT, true, true, false);
    }

    public void setDefaultSubModule(SubModule subModule) {
        setProperty(subModule, SubModule.DEFAULT, true, true, false);
    }

    /**
     * @param applications the applications (codes, comma separated) this group belongs to
     */
    public void setDefaultApplications(String applications) {
        // Only sets the applications field; isEnabledForApplication reads it.
        setApplications(applications);
    }

    public void grantReport(ReportDefinition report) {
        setProperty(report, ReportDefinition.ALLOWED, true, true, false);
    }

    public void grantFolder(Folder folder) {
        setProperty(folder, Folder.ALLOWED, true, true, false);
    }

    /**
     * Grants a utility (any configurable with an "allowed" property).
     */
    public void grantUtility(Configurable utility) {
        setAllowed(utility, true);
    }

    // ------------------------------------------------------------------------------------------
    // Export
    // ------------------------------------------------------------------------------------------

    /**
     * The configuration of this group as the XML the configuration import reads: one
     * permissionDesc per business object with the view/insert/edit/delete rights and the
     * configured properties below its ref, one per security given on this group, and one (under
     * this group's ref) for the properties of other components.
     */
    @SuppressWarnings("unchecked")
    public String toXML() {
        // Builds a group element with name, ref and, when set, applications and the EXTERNAL
        // custom value.
        Element root = new Element("group");
        root.setAttribute("name", getName());
        root.setAttribute("ref", getRef());
        if (getApplications() != null) {
            root.setAttribute("applications", getApplications());
        }
        // Any non-null value is written through toString.
        Object external = getCustomValue("EXTERNAL");
        if (external != null) {
            root.setAttribute("external", external.toString());
        }

        // Uses the same property source as getCache: the row's properties after a reload,
        // otherwise the in-memory ones.
        Collection<AdfConfiguredProperty> properties =
            _loadedProperties != null ? _loadedProperties : new ArrayList<AdfConfiguredProperty>(getConfiguredProperties());
        List<BusinessObjectDefinition<? extends Persistent>> bods = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
        for (Type type : MetadataManager.getInstance().getTypes()) {
            if (type instanceof BusinessObjectDefinition) {
                bods.add((BusinessObjectDefinition<? extends Persistent>) type);
            }
        }
        // A LinkedHashMap keeps the business objects in order of their first property.
        Map<String, List<AdfConfiguredProperty>> propertiesByBORef = new LinkedHashMap<String, List<AdfConfiguredProperty>>();
        for (AdfConfiguredProperty configured : properties) {
            // Properties whose ref matches no business object fall back to this group's ref.
            String boRef = getRef();
            int longest = -1;
            for (BusinessObjectDefinition<? extends Persistent> bod : bods) {
                String ref = bod.getRef();
                String propRef = configured.getRef();
                // Longest prefix wins: with business objects "Order" and "Order.Line", a property
                // ref "Order.Line.qty" goes to "Order.Line".
                if (propRef != null && ref != null && (propRef.equals(ref) || propRef.startsWith(ref + ".")) && ref.length() > longest) {
                    boRef = ref;
                    longest = ref.length();
                }
            }
            List<AdfConfiguredProperty> list = propertiesByBORef.get(boRef);
            if (list == null) {
                list = new ArrayList<AdfConfiguredProperty>();
                propertiesByBORef.put(boRef, list);
            }
            list.add(configured);
        }

        for (BusinessObjectDefinition<? extends Persistent> bod : bods) {
            // Rights use the unconfigured value when the group sets none; view comes from the
            // business object's ALLOWED, the others from its insert, edit and delete actions.
            Element permission = addPermission(root, bod.getRef(), isTrue(getValue(bod, BusinessObjectDefinition.ALLOWED, true)),
                isTrue(getValue(bod.createInsertAction(), DataAction.ALLOWED, true)),
                isTrue(getValue(bod.createEditAction(), DataAction.ALLOWED, true)),
                isTrue(getValue(bod.createDeleteAction(), DataAction.ALLOWED, true)), false);
            // A business object without properties still gets its permission element, and
            // addProperties leaves the desc empty.
            addProperties(permission.getChild("configurableDesc"), propertiesByBORef.get(bod.getRef()));
        }
        // Leftover properties go into one permission under the group's own ref with every right
        // false.
        List<AdfConfiguredProperty> others = propertiesByBORef.get(getRef());
        if (others != null) {
            Element permission = addPermission(root, getRef(), false, false, false, false, false);
            addProperties(permission.getChild("configurableDesc"), others);
        }

        Long id = getId();
        if (id != null) {
            // One permission per security row naming this group as the allowed group; insert and
            // delete are always false, and the desc names the granting group.
            for (AdfGroupSecurity security : AdfGroupSecurity.select().where(AdfGroupSecurity.allowedGroup().id().isEqualTo(id)).execute()) {
                Element permission = addPermission(root, "security", isTrue(security.isViewable()), false,
                    isTrue(security.isEditable()), false, isTrue(security.isGrantable()));
                Element desc = permission.getChild("configurableDesc").addChild("security");
                desc.setAttribute("type", "security");
                desc.setAttribute("name", security.getGroup().getName());
            }
        }
        return root.toXML(0);
    }

    private static boolean isTrue(Object value) {
        return Boolean.TRUE.equals(value);
    }

    /**
     * Every permission gets an empty configurableDesc child, which the callers then fill.
     */
    private static Element addPermission(Element root, String boRef, boolean view, boolean insert, boolean edit, boolean delete, boolean grant) {
        Element permission = root.addChild("permissionDesc");
        permission.setAttribute("BORef", boRef);
        permission.setAttribute("view", String.valueOf(view));
        permission.setAttribute("insert", String.valueOf(insert));
        permission.setAttribute("edit", String.valueOf(edit));
        permission.setAttribute("delete", String.valueOf(delete));
        permission.setAttribute("grant", String.valueOf(grant));
        permission.addChild("configurableDesc");
        return permission;
    }

    private static void addProperties(Element configurableDesc, List<AdfConfiguredProperty> properties) {
        if (properties == null) {
            return;
        }
        Map<String, Element> components = new HashMap<String, Element>();
        for (AdfConfiguredProperty configured : properties) {
            // A null value is written as the string "null".
            String value = configured.getValue() == null ? "null" : configured.getValue();
            // Inserted properties are grouped under one component element per component type and
            // ref; each update gets its own element.
            if (configured.isInsert()) {
                String key = configured.getComponentType() + "." + configured.getRef();
                Element component = components.get(key);
                if (component == null) {
                    component = configurableDesc.addChild("component");
                    component.setAttribute("type", configured.getComponentType());
                    component.setAttribute("ref", configured.getRef());
                    components.put(key, component);
                }
                Element property = component.addChild("property");
                property.setAttribute("name", configured.getName());
                property.setAttribute("value", value);
            } else {
                Element update = configurableDesc.addChild("update");
                update.setAttribute("name", configured.getName());
                update.setAttribute("value", value);
                update.setAttribute("type", configured.getComponentType());
                update.setAttribute("ref", configured.getRef());
            }
        }
    }
}
