/*
 * Builds and caches merged security settings for a set of groups: each profile combines its
 * groups' component property values into one map keyed "ref.propertyName", which getValue reads.
 * Instances come only from getInstance, which drops personal groups and caches one profile per
 * sorted set of group refs in a class-wide map guarded by the class lock. refresh rebuilds the
 * merged map in three steps. Non-boolean values are reconciled group by group, boolean values are
 * resolved per group with fallbacks to the default role and the group's base value, and folder
 * name values from the system group are added last. The refresh helpers rebuild cached profiles
 * that list a changed group, and serialization replaces a profile by its group refs and resolves
 * it back to the cached instance.
 */
package com.jalvolio.security;

import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.util.ObjectUtil;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents security settings for a group of users with the same roles, groups,
 * and permissions.
 *
 */
public class SecurityProfile implements Comparable<SecurityProfile>, Serializable
{
    /**
     * Also used by the serialization proxy to log group lookups that fail.
     */
    private static final Logger s_log = Logger.getLogger(SecurityProfile.class.getName());
    //
    // Profiles cached by their sorted group refs.
    // 
    private static Map<String, SecurityProfile> _profilesByKey = new HashMap();
    //
    // Private properties.
    // 
    private List<Group> _groups; 
    /**
     * Merged values keyed ref + "." + property name; refresh replaces the whole map at its end
     * rather than filling it in place.
     */
    private Map<String, Object> _values = new HashMap();
    /**
     * Labels by bare property name, filled during refresh; a name used in several components keeps
     * the label of the last one processed.
     */
    private Map<String, Message> _labelsByPropName = new HashMap();
    
    /**
     * Only reached from getInstance, which passes a fresh list; the profile keeps that list and
     * later changes it through removeGroup.
     */
    private SecurityProfile(List<Group> groups)
    {
        _groups = groups;
        // Configure the profile.
        refresh();
    }
    
    /**
     * Rebuilds the merged values from each group's current configuration. Synchronized on the
     * instance, so two refreshes of one profile do not interleave, but getValue takes no lock and
     * reads whichever map was last assigned.
     */
    public synchronized void refresh()
    {
        long t0 = System.currentTimeMillis();
        Map<String, Object> values = new HashMap();
        Map<Group, GroupBooleanProperties> groupBooleanPropsByGroup = new HashMap();
        // Boolean values are kept per group here because they are resolved group by group later,
        // once every group's settings are known.
        for (Group group : _groups) {
            GroupBooleanProperties groupBooleanProps = new GroupBooleanProperties();
            groupBooleanPropsByGroup.put(group, groupBooleanProps);
            // Set values from the source group configuration. 
            for (Iterator iter = group.getComponentProperties().iterator(); iter.hasNext();) {
                ComponentProperties cp = (ComponentProperties) iter.next();
                Map<ConfigurableProperty, Object> valuesByProperty = cp.getValuesByProperty();
                for (ConfigurableProperty property : valuesByProperty.keySet()) {
                    String ref = cp.getRef();
                    Object groupValue = valuesByProperty.get(property);
                    //
                    // BooleanProperties are handled differently than others.
                    //
                    if (property instanceof BooleanProperty) {
                        // A null boolean value is not recorded, so the later lookup for this group
                        // returns null and the fallbacks apply.
                        if (groupValue != null) {
                            if (!(groupValue instanceof Boolean)) {
                                // A non-Boolean value for a boolean property aborts the whole
                                // refresh, and the previously assigned values map stays in place.
                                throw new RMRuntimeException();
                            }
                            groupBooleanProps.add(new MyBooleanProperty(ref, (BooleanProperty) property, (Boolean) groupValue));
                        }
                    } 
                    else {
                        // A value equal to "none", ignoring case, is offered to reconcileValue as
                        // null.
                        if (ObjectUtil.equalsIgnoreCase(groupValue, "none")) {
                            groupValue = null;
                        }
                        // For example, ref "account" and property name "view" give key
                        // "account.view"; groups are visited in list order, so the second group's
                        // value is reconciled against the first group's result.
                        String key = ref + "." + property.getName();
                        Object currentValue = values.get(key);
                        // Ask the property which value to use based on the current and offered values.
                        Object reconciledValue = property.reconcileValue(groupValue, currentValue);
                        values.put(key, reconciledValue);
                    }
                    // Get the label.
                    _labelsByPropName.put(property.getName(), property.getLabel());
                }
            }
        }
        //
        // Handle boolean properties, which (because of boolean logic) require special treatment.
        //
        Map<String, BooleanProperty> booleanPropsByKey = getBooleanPropertiesByKey(groupBooleanPropsByGroup);
        DefaultRole defaultRole = DefaultRole.getInstance();
        // This is null when the default role is not in the profile, and the default-role
        // fallback below is then skipped.
        GroupBooleanProperties defaultRoleBooleanProps = groupBooleanPropsByGroup.get(defaultRole);
        // A profile made of the default role alone takes its boolean values as they are, with no
        // reconciling and no base-value fallback.
        boolean isJustDefaultRole = (_groups.size() == 1) && (_groups.get(0) instanceof DefaultRole);
        for (String key : booleanPropsByKey.keySet()) {
            BooleanProperty property = booleanPropsByKey.get(key);
            if (isJustDefaultRole) {
                // Every key came from this single group's map, so the value found here is never
                // null.
                GroupBooleanProperties groupBooleanProps = groupBooleanPropsByGroup.get(_groups.get(0));
                Object groupValue = groupBooleanProps.getValue(key);
                values.put(key, groupValue);
                continue;
            }
            // Each non-default group offers its own setting, else the default role's, else TRUE
            // when its base value is true, else nothing. Example: if A sets the key false, and B
            // has no setting and no default-role value but a true base value, reconcileValue is
            // offered false and then TRUE, in that order.
            for (Group group : _groups) {
                // Don't check default role for boolean props if there are other groups.
                if (group instanceof DefaultRole) {
                    continue;
                }
                GroupBooleanProperties groupBooleanProps = groupBooleanPropsByGroup.get(group);
                Object groupValue = groupBooleanProps.getValue(key);
                if (groupValue == null) {
                    // Fall back on default role.
                    groupValue = (defaultRoleBooleanProps != null) ? defaultRoleBooleanProps.getValue(key) : null;
                    if (groupValue == null) {
                        // Fall back on base boolean value.
                        if (group.isBaseValueTrue(key)) {
                            groupValue = Boolean.TRUE;
                        }
                    }
                }
                // A group that yields no value leaves the current value untouched, so a key no
                // group resolves never enters the map.
                if (groupValue != null) {
                    Object currentValue = values.get(key);
                    // Ask the property which value to use based on the current and offered values.
                    Object reconciledValue = property.reconcileValue(groupValue, currentValue);
                    values.put(key, reconciledValue);
                }
            }
        }
        // Add security properties for the system group.
        for (Iterator iter = SystemGroup.getInstance().getComponentProperties().iterator(); iter.hasNext();) {
            ComponentProperties cp = (ComponentProperties) iter.next();
            Map<ConfigurableProperty, Object> valuesByProperty = cp.getValuesByProperty();
            for (ConfigurableProperty property : valuesByProperty.keySet()) {
                // Only the folder component's Folder.NAME property is copied, matched by identity;
                // its value is stored directly, replacing anything merged above under the same key
                // without reconciling.
                if (!property.getComponentType().equals("folder")) {
                	continue;
                }
                else if (property != Folder.NAME) {
                    continue;
                }
                else {
                    values.put(cp.getRef() + "." + property.getName(), valuesByProperty.get(property));
                    _labelsByPropName.put(property.getName(), property.getLabel());
                }
            }
        }
        long t1 = System.currentTimeMillis();
        if (s_log.isDebugEnabled()) {
            s_log.debug(this + " initialized in " + (t1 - t0) + "ms (" + values.size() + " configured properties)");
        }
        // Assigning the finished map in one step means getValue and getValues see either the old
        // map or the complete new one, never a half-built one.
        _values = values;
    }
    
    /**
     * Collects the BooleanProperty for each key across all groups; when several groups carry the
     * same key the first one met is kept, and which one that is depends on HashMap iteration
     * order.
     */
    private static Map<String, BooleanProperty> getBooleanPropertiesByKey(Map<Group, GroupBooleanProperties> groupBooleanPropsByGroup)
    {
        Map<String, BooleanProperty> booleanPropsByKey = new HashMap();
        for (GroupBooleanProperties groupBooleanProps : groupBooleanPropsByGroup.values()) {
        Map<String, MyBooleanProperty> myBooleanPropsByKey = groupBooleanProps.getMyBooleanPropsByKey();
            for (String key : myBooleanPropsByKey.keySet()) {
                if (booleanPropsByKey.containsKey(key)) {
                    continue;
                }
                MyBooleanProperty myProp = myBooleanPropsByKey.get(key);
                booleanPropsByKey.put(key, myProp._property);
            }
        }
        return booleanPropsByKey;
    }
    
    /**
     * Returns null both for an unknown key and for a key whose reconciled value is null.
     */
    public Object getValue(String key)
    {
        return _values.get(key);
    }
    
    //
    // Static factory methods.
    //
    
    static synchronized SecurityProfile getInstance(List<Group> groups) 
    {
    	// Exclude personal groups.
		List<Group> nonPersonalGroups = new ArrayList();
        // Personal groups never take part in a profile, so users who differ only in personal
        // groups share one cached instance.
        for (Group group : groups) {
            if (group instanceof PersonalGroup) {
                continue;
            }
            else {
                nonPersonalGroups.add(group);
            }
        }
        // Get the instance.
        String key = getKey(nonPersonalGroups);
        SecurityProfile profile = _profilesByKey.get(key);
        if (profile == null) {
            // Building the profile runs a full refresh while the class lock is held, so concurrent
            // callers with the same key wait and then get this same instance.
            profile = new SecurityProfile(nonPersonalGroups);
            _profilesByKey.put(key, profile);
        }
        return profile;
    }

	/**
	 * Sorting makes the key independent of list order; a ref listed twice appears twice in the
	 * key.
	 */
	private static String getKey(List<Group> groups)
    {
        List<String> groupRefs = new ArrayList();
	    for (Group group : groups) {
	        groupRefs.add(group.getRef());
	    }
	    Collections.sort(groupRefs);
	    StringBuffer key = new StringBuffer();
	    for (String ref : groupRefs) {
	        if (key.length() > 0) {
	            key.append(",");
	        }
	        key.append(ref);
	    }
	    return key.toString();
    }
    
    public static void refreshAll() 
    {
        // The cached profiles are copied under the class lock, then refreshed outside it.
        List<SecurityProfile> profiles;
        synchronized (SecurityProfile.class) {
            profiles = new ArrayList(_profilesByKey.values());
        }
        // Each profile is refreshed under its own lock only, so getInstance and other class-locked
        // calls are not held up meanwhile.
        for (SecurityProfile profile : profiles) {
            profile.refresh();
        }
    }
    
    /**
     * Returns a new list sorted by compareTo, that is, by each profile's translated display text.
     */
    public static synchronized List<SecurityProfile> getProfiles()
    {
        List<SecurityProfile> securityProfiles = new ArrayList();
        securityProfiles.addAll(_profilesByKey.values());
        Collections.sort(securityProfiles);
        return securityProfiles;
    }
    
    public static void refreshProfilesReferencing(Group group)
    {
    	List<Group> groups = new ArrayList();
    	groups.add(group);
        refreshProfilesReferencing(groups);
    }

	/**
	 * Each personal group triggers a refresh of personal properties through the security manager
	 * instead of a profile refresh, since profiles never contain personal groups. Every other
	 * group adds the cached profiles that list it, and those are refreshed after the scan.
	 */
	public static void refreshProfilesReferencing(Collection<? extends Group> groups)
    {
        List<SecurityProfile> profilesToRefresh = new ArrayList();
        for (Group group : groups) {
            if (group instanceof PersonalGroup) {
                // Refresh personal component properties.
                Application.getInstance().getSecurityManager().refreshPersonalProperties(); 
                continue;
            } else {
                List<SecurityProfile> instances = getInstancesReferencing(group);
                for (SecurityProfile profile : instances) {
                    // SecurityProfile does not override equals, so this check is by identity and a
                    // profile referencing several of the groups is refreshed once.
                    if (!profilesToRefresh.contains(profile)) {
                        profilesToRefresh.add(profile);
                    }
                }
            }
        }
        for (SecurityProfile profile : profilesToRefresh) {
            profile.refresh();
        }
    }

    /**
     * Scans the cache under the class lock and returns a separate list, so the caller can refresh
     * outside the lock.
     */
    private static synchronized List<SecurityProfile> getInstancesReferencing(Group group)
    {
        List<SecurityProfile> profiles = new ArrayList();
        for (SecurityProfile profile : _profilesByKey.values()) {
            if (profile.references(group)) {
                profiles.add(profile);
            }
        }
        return profiles;
    }
    
    /**
     * Membership follows Group.equals through List.contains.
     */
    private boolean references(Group group)
    {
        return _groups.contains(group);
    }
    
    /**
     * Orders by translated display text, so the order in getProfiles can change with the language
     * in use; a null argument compares as equal.
     */
    public int compareTo(SecurityProfile that)
    {
        if (that == null) {
            return 0;
        } else {
            return this.toString().compareTo(that.toString());
        }
    }

    /**
     * Returns the profile's own list, not a copy; removeGroup changes it in place.
     */
    public List<Group> getGroups() 
    {
        return _groups;
    }
    
    public Map<String, Object> getValues() 
    {
        return this._values;
    }
    
    /**
     * Looks up a label by bare property name, without the component ref.
     */
    public Message getLabelsByPropName(String propName) 
    {
        return _labelsByPropName.get(propName);
    }

    //
    // Group removal helpers.
    // 

    private void removeGroup(Group group)
    {
        // Rebuilds right after removing, so the profile never keeps values from a group it no
        // longer lists.
        _groups.remove(group);
        refresh();
    }

    /**
     * Holds the class lock throughout; the keys are copied first because entries are removed and
     * added while looping.
     */
    static synchronized void removeGroupFromProfiles(Group group)
    {
        List<String> keys = new ArrayList(_profilesByKey.keySet());
        for (String key : keys) {
            SecurityProfile profile = _profilesByKey.get(key);
            if (profile.references(group)) {
                profile.removeGroup(group);
                // The profile is re-keyed by its remaining groups. If that key already exists, the
                // profile stays under its old key so that both remain cached.
                String newKey = getKey(profile.getGroups());
                if (!_profilesByKey.containsKey(newKey)) {
                    _profilesByKey.remove(key);
                    _profilesByKey.put(newKey, profile);
                }
            } 
        }
    }

    /**
     * Serialization writes only the group refs; on reading, the proxy resolves them back to the
     * cached instance, so values and labels are rebuilt locally rather than carried in the stream.
     */
    private Object writeReplace() throws java.io.ObjectStreamException 
    {
        return new SecurityProfileProxy(this._groups);
    }
    
    /**
     * Formats the translated message with a bracketed group list such as "[Sales, Support]";
     * compareTo and the debug log rely on this text.
     */
    public String toString()
    {
        return MessageCommon.SECURITY_PROFILE_FOR_0.args(getGroupsList()).getTranslatedText();
    }

    private String getGroupsList()
    {
        Iterator iter = _groups.iterator();
        StringBuffer groupsList = new StringBuffer();
        groupsList.append("[");
        while (iter.hasNext()) {
            Group group = (Group) iter.next();
            // Each name is translated through Message and followed by ", "; with no groups the
            // buffer holds only "[" and the result is "[]".
            groupsList.append(new Message(group.getName()).getTranslatedText() + ", ");
        }
        // Drop the trailing separator, if any.
        String groups = groupsList.length() > 1 ? groupsList.substring(0, groupsList.length() - 2) : groupsList.toString();
        groups = groups + "]";
        return groups;
    }

    /**
     * Holds one group's boolean settings by "ref.propertyName" key; adding a second setting for
     * the same key replaces the first.
     */
    private static final class GroupBooleanProperties 
    {
        private Map<String, MyBooleanProperty> _myBooleanPropsByKey = new HashMap();
        
        private void add(MyBooleanProperty myBooleanProperty)
        {
            String key = myBooleanProperty._ref + "." + myBooleanProperty._property.getName();
            _myBooleanPropsByKey.put(key, myBooleanProperty);
        }

        private Map<String, MyBooleanProperty> getMyBooleanPropsByKey()
        {
            return _myBooleanPropsByKey;
        }

        /**
         * Returns null when the group has no setting for the key, which is what triggers the
         * fallbacks in refresh.
         */
        private Boolean getValue(String key)
        {
            MyBooleanProperty booleanProp = this._myBooleanPropsByKey.get(key);
            if (booleanProp != null) {
                return Boolean.valueOf(booleanProp._value);
            } 
            else {
                return null;
            }
        }
    }
    /**
     * Pairs one boolean setting with the component ref it belongs to; the ref and the property
     * name together form its key.
     */
    private static final class MyBooleanProperty 
    {
        private String _ref;
        private BooleanProperty _property;
        private boolean _value;

        private MyBooleanProperty(String ref, BooleanProperty property, boolean value)
        {
            super();
            this._ref = ref;
            this._property = property;
            this._value = value;
        }
    }

    /**
     * Serialized form of a profile, carrying only group refs.
     */
    private static class SecurityProfileProxy implements Serializable
    {
        private List<String> _groupRefs = new ArrayList(); 
        
        private SecurityProfileProxy(List<Group> groups)
        {
            for (Group group : groups) {
                _groupRefs.add(group.getRef());
            }
        }
        
        /**
         * Each ref is looked up again; a ref that fails to resolve is logged and left out, and if
         * none resolve the profile deserializes as null. Otherwise getInstance returns the cached
         * profile for the surviving groups, creating and refreshing one if needed.
         */
        private Object readResolve() throws java.io.ObjectStreamException
        {
            List<Group> groups = new ArrayList();
            for (String groupRef : _groupRefs) {
                try {
                    groups.add(GroupManager.getInstance().getGroupOrRole(groupRef));
                } catch (Throwable t) {
                    s_log.error(t);
                }
            }
            if (groups.isEmpty()) {
                return null;
            }
            else {
                return getInstance(groups);
            }
        }
        
    }
}
