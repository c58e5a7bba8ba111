/*
 * Collects pending property edits and factory deletions for one group's property cache, then
 * applies them. setProperty folds repeated edits of the same property into one entry, and
 * deleteFactory queues a factory once. commit applies each entry to the in-memory cache and writes
 * it to ADF_CONFIGURED_PROPERTY, by SQL or, for values over 4000 characters, through the
 * persistence service. It then deletes the queued factories, commits the persistence service only
 * if that path was used, and refreshes the group's registry entries. getChangesToCascade and
 * cascadeChanges find the pending changes that other non-default groups also override, strip those
 * overrides in memory and in the table, reload the default group and save cascade tracking
 * records; commit leaves the pending lists in place.
 */
package com.jalvolio.security;

import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.ConfigurableFactory;
import com.jalvolio.config.component.ObjectQueryFactory;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class PendingChanges represents a list of pending changes to property values.
 * 
 * At any given time, caller can do one of the following: 
 * 
 *     1) Invoke commit(). This will commit all property updates to the ADF_CONFIGURED_PROPERTY table 
 *        via our own SQL
 *     2) Invoke getChangesToCascade(). This will return a list of property changes that would impact
 *        other groups if cascaded
 *     3) Invoke cascadeChanges(...). This will cascade all property updates then create the 
 *           appropriate tracking records
 */
public class PendingChanges implements Serializable {
    
    private static final Logger s_log = Logger.getLogger( PendingChanges.class.getName() );
    
    /**
     * The cache of the group being edited: commit changes its factories and ComponentProperties,
     * and every SQL statement takes GROUP_ID from it.
     */
    private final PropertyCache _cache;
    /**
     * Pending updates grouped by ref; setProperty keeps at most one entry per property instance
     * and component type in each list. HashMap iteration fixes no order for refs during commit or
     * cascade.
     */
    private final Map<String,List<PendingPropertyUpdate>> _pendingUpdatesByRef = 
    new HashMap<String,List<PendingPropertyUpdate>>();
    /**
     * Factories queued for deletion; deleteFactory's contains check, which uses equals, keeps
     * duplicates out.
     */
    private final List<ConfigurableFactory> _pendingFactoriesToDelete = 
    new ArrayList<ConfigurableFactory>();
    
    /**
     * Set only by writePropertyAsObject, whose saveOrUpdate is not committed there; commit clears
     * it first and calls the persistence service's commit only when it was set during that call.
     */
    private boolean _psCommitNeeded = false;
    
    PendingChanges( PropertyCache cache ) {
        _cache = cache;
    }
    
    /**
     * Records a change or merges it into an earlier one for the same property. A match needs the
     * same ConfigurableProperty instance and the same component type; the value and both flags are
     * overwritten, but the base value from the first call is kept. Example: setting a property to
     * 1 and then to 2 leaves one entry with value 2 and the base value given with 1.
     */
    void setProperty(
            String ref,
            ConfigurableProperty property,
            Object baseValue,
            Object value,
            boolean insert,
            boolean delete ) {
        
        // The list for a ref is created on first use, so a ref appears in the map only once it has
        // at least one update.
        List<PendingPropertyUpdate> pendingUpdates = _pendingUpdatesByRef.get( ref );
        if ( pendingUpdates == null ) {
            pendingUpdates = new ArrayList<PendingPropertyUpdate>();
            _pendingUpdatesByRef.put( ref, pendingUpdates );
        }

        String componentType = property.getComponentType();
        
        for ( PendingPropertyUpdate pendingUpdate : pendingUpdates ) {
            // Identity comparison: a different ConfigurableProperty object with the same name is
            // stored as a separate entry.
            if ( pendingUpdate.getProperty() == property &&
                 pendingUpdate.getComponentType().equals(componentType) ) {
                
                pendingUpdate.setValue( value );
                // re-set the insert flag since this set could be the initial insert
                // of this same property
                pendingUpdate.setInsert( insert );
                // re-set the delete flag if delete flag had been turned on earlier and now off
                pendingUpdate.setDelete( delete );
                // Returning here stops a second entry being added for a property already pending.
                return;
            }
        }

        // First change for this property; its base value is what writePropertyViaSQLInsert and
        // writePropertyAsObject later store as BASE_VALUE.
        pendingUpdates.add( 
                new PendingPropertyUpdate(
                    componentType,
                    ref,
                    property,
                    baseValue,
                    value,
                    insert,
                    delete )
        );    
    }
    
    void deleteFactory( ConfigurableFactory factory ) {
        // Queuing the same factory twice has no extra effect, so it is deleted once in commit.
        if ( !_pendingFactoriesToDelete.contains( factory ) ) {
            _pendingFactoriesToDelete.add( factory );
        }
    }
    
    /**
     * Order matters: property writes first, then factory deletions, which remove 'I' rows
     * including any written just before, then the persistence commit, and registry refreshes last
     * so they see the new data.
     */
    void commit() throws PersistenceException {
        _psCommitNeeded = false;
        
        // Both flags are set by component type during the loops so each registry refresh runs at
        // most once, however many entries touch it.
        boolean refreshFormRegistryEntries = false, refreshTableRegistryEntries = false;
        
        for ( String ref : _pendingUpdatesByRef.keySet() ) {
            for ( PendingPropertyUpdate pendingUpdate : _pendingUpdatesByRef.get(ref) ) {
                if ( pendingUpdate.getComponentType().equals("formRegistryEntry") ) {
                    refreshFormRegistryEntries = true;
                } else if ( pendingUpdate.getComponentType().equals("tableRegistryEntry") ) {
                    refreshTableRegistryEntries = true;
                }
                
                s_log.debug( "Committing: " + pendingUpdate );
                commit( pendingUpdate );
            }
        }
        
        for ( ConfigurableFactory factory : _pendingFactoriesToDelete ) {
            s_log.debug( "Deleting factory: " + factory );
            deleteFactoryViaSQL( factory );
            
            if ( factory.getComponentType().equals("formRegistryEntry") ) {
                refreshFormRegistryEntries = true;
            } else if ( factory.getComponentType().equals("tableRegistryEntry") ) {
                refreshTableRegistryEntries = true;
            }
        }
        
        // Plain SQL statements go through JDBCUtil; only writes routed through
        // writePropertyAsObject need this commit.
        if ( _psCommitNeeded ) {
            PersistenceService.getInstance().commit();
            _psCommitNeeded = false;
        }
        
        if ( refreshFormRegistryEntries ) {
            _cache.getGroup().refreshFormRegistryEntries();
        }
        
        if ( refreshTableRegistryEntries ) {
            _cache.getGroup().refreshTableRegistryEntries();
        }
    }
    
    /**
     * Applies one entry to the cache and then to the table. Delete plus insert removes the
     * property from the inserted component's factory and drops the factory once empty; delete
     * alone removes the override from ComponentProperties and drops them once empty; insert sets
     * the value on a factory created on demand; any other case sets it on ComponentProperties
     * created on demand.
     */
    void commit( PendingPropertyUpdate pendingUpdate ) throws PersistenceException {
        String componentType = pendingUpdate.getComponentType();
        String ref = pendingUpdate.getRef();
        ConfigurableProperty property = pendingUpdate.getProperty();
        Object value = pendingUpdate.getValue();
        
        if ( pendingUpdate.isDelete() ) {
            if ( pendingUpdate.isInsert() ) {
                // Deleting a property of an inserted component: it lives on the component's
                // factory, not in ComponentProperties.
                ConfigurableFactory factory = _cache.getFactory( componentType, ref );
                if ( factory != null ) {
                    factory.removeProperty( property );
                    if ( factory.isEmpty() ) {
                        _cache.removeFactory( componentType, ref );
                    }
                }
            } else {
                ComponentProperties cp = _cache.getComponentProperties( componentType, ref );
                if ( cp != null ) {
                    cp.removeProperty( property );
                    if ( cp.isEmpty() ) {
                        _cache.removeComponentProperties( componentType, pendingUpdate.getRef() );
                    }
                }
            }
            
        } else if ( pendingUpdate.isInsert() ) {
            // A missing factory is built by ConfigurableFactory.getFactory and put in the cache
            // before the value is set, so later entries for the same ref find it.
            ConfigurableFactory factory = _cache.getFactory( componentType, ref );
            if ( factory == null ) {
                factory = ConfigurableFactory.getFactory( componentType, ref );
                _cache.putFactory( factory );
            }
            
            factory.setValue( property, value );
            
            // Inserted queries are also kept by the group, so update the group's query too
            if ( componentType.equals("query") ) {
                _cache.getGroup().updateQuery( ref, property, value );
            }
            
        } else {
            // Overrides of existing components are held in ComponentProperties, created and cached
            // on first use.
            ComponentProperties cp = _cache.getComponentProperties( componentType, ref );
            if ( cp == null ) {
                cp = new ComponentProperties( componentType, ref );
                _cache.putComponentProperties( cp );
            }
            
            cp.setValue( property, value );
        }
        
        // Runs in every branch, after the cache change, so memory and table are updated together.
        writeProperty( pendingUpdate );
    }
    
    /**
     * Delete entries remove the table rows; others are written with action "I", or "U" when
     * isUpdate is true. Both base and current values are converted to strings by the property's
     * own toString.
     */
    private void writeProperty( PendingPropertyUpdate pendingUpdate ) throws PersistenceException {
        if ( pendingUpdate.isDelete() ) {
            deletePropertyViaSQL( pendingUpdate );
        } else {
            long groupId = _cache.getGroupId();
            String componentType = pendingUpdate.getComponentType();
            String ref = pendingUpdate.getRef();
    
            // With no property there is no PROP_NAME to write; the cache changes made in
            // commit(pendingUpdate) have already happened, and only the database write is skipped.
            if ( pendingUpdate.getProperty() == null ) {
                s_log.error( "PendingUpdate.getProeprty() returns null!" );
                return;
            }
            
            String propName = pendingUpdate.getProperty().getName();
            // ACTION separates rows for inserted components ("I") from overriding rows ("U"); the
            // update, lookup and delete statements all filter on it.
            String action = "I";
            if ( pendingUpdate.isUpdate() ) {
                action = "U";
            }
            String baseStringValue = pendingUpdate.getProperty().toString( pendingUpdate.getBaseValue() );
            String stringValue = pendingUpdate.getProperty().toString( pendingUpdate.getValue() );
            
            // If value is greater than 4000, the character limit, we must save as an object
            if ( stringValue != null && stringValue.length() > 4000 ) {
                // A value of exactly 4000 characters still takes the SQL path; 4001 or more goes
                // here and sets _psCommitNeeded.
                writePropertyAsObject( groupId, componentType, ref, propName, action, baseStringValue, stringValue );
            } else {
                writePropertyViaSQL( componentType, ref, propName, action, baseStringValue, stringValue );
            }
        }
    }
    
    /**
     * A null action leaves the ACTION filter out, so both "I" and "U" rows for this property are
     * removed.
     */
    private void deletePropertyViaSQL( PendingPropertyUpdate pendingUpdate ) {
        deletePropertyViaSQL( 
                pendingUpdate.getComponentType(),
                pendingUpdate.getRef(),
                pendingUpdate.getProperty().getName(),
                null );
    }

    /**
     * Builds a literal DELETE; quotes in ref are doubled to stay inside the string literal, e.g.
     * O'Neil becomes O''Neil. The group id is a number and is appended as is.
     */
    private void deletePropertyViaSQL( String componentType, String ref, String propName, String action ) {
        StringBuffer sql = new StringBuffer();
        sql.append( "DELETE FROM ADF_CONFIGURED_PROPERTY WHERE GROUP_ID = " );
        sql.append( _cache.getGroupId() );
        sql.append( " AND COMPONENT_TYPE = '" );
        sql.append( componentType );
        
        sql.append( "' AND REF = '" );
        sql.append( StringUtil.replace(ref, "'", "''") );
        
        sql.append( "' AND PROP_NAME = '" );
        sql.append( propName );
        sql.append( "'" );
        
        if ( action != null ) {
            sql.append(" AND ACTION = '");
            sql.append(action);
            sql.append("'");
        }
        
        JDBCUtil.executeUpdate( sql.toString() );
    }

    /**
     * Update first, insert only if needed. No rows updated means a new insert; one row means done;
     * more rows means every row with that key and action is deleted and a single one inserted.
     * Example: 3 matching rows log a warning, are deleted, and 1 row is inserted. An update never
     * changes BASE_VALUE.
     */
    private void writePropertyViaSQL( String componentType, String ref, String propName, String action,
            String baseStringValue, String stringValue ) {
        int numRowsAffected = writePropertyViaSQLUpdate( componentType, ref, propName, action, stringValue );
        
        if ( numRowsAffected == 0 ) {
            // Try insert
        } else if ( numRowsAffected == 1 ) {
            return;
        } else {
            // Found more than one row; delete then insert
            s_log.warn( "Found more than one row in adf_configured_property for " +
                    "group " + _cache.getGroupId() + ", " + componentType + ", " +
                    ref + ", " + propName + ", " + action + "; will delete redundant " +
                    "copies and re-insert" );
            deletePropertyViaSQL( componentType, ref, propName, action );
        }

    	// Reached when the update hit no row or after redundant rows were deleted.
    	writePropertyViaSQLInsert( componentType, ref, propName, action, baseStringValue, stringValue );
    }
    
    /**
     * Inserts one row with the creating user's id. The SQL Server branch leaves
     * CONFIGURED_PROPERTY_ID out of the column list; other dialects take it from the
     * ADF_CONFIGURED_PROPERTY_SEQ sequence.
     */
    private void writePropertyViaSQLInsert( String componentType, String ref, String propName, String action,
            String baseStringValue, String stringValue ) {
        
        // One Date object is used for both CREATION_DATE and MODIFICATION_DATE so a new row has
        // them equal.
        Date date = new Date();

        if ( DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER ) {
            String sql = 
                "INSERT INTO ADF_CONFIGURED_PROPERTY (GROUP_ID, COMPONENT_TYPE, " +
                "REF, ACTION, PROP_NAME, BASE_VALUE, CURRENT_VALUE, CREATION_DATE, " +
                "MODIFICATION_DATE, CREATED_BY) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                JDBCUtil.executeUpdate(
                    sql,
                    _cache.getGroupId(),
                    componentType,
                    ref,
                    action,
                    propName,
                    getStringValue(baseStringValue),
                    getStringValue(stringValue),
                    date, date, 
                    Application.getInstance().getUserId() );
        } else { // the ID comes from a sequence
            String sql = 
                "INSERT INTO ADF_CONFIGURED_PROPERTY (CONFIGURED_PROPERTY_ID, " +
                "GROUP_ID, COMPONENT_TYPE, REF, ACTION, PROP_NAME, BASE_VALUE, " +
                "CURRENT_VALUE, CREATION_DATE, MODIFICATION_DATE, CREATED_BY) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                JDBCUtil.executeUpdate(
                    sql,
                    SequenceManager.getInstance().getNextSequence("ADF_CONFIGURED_PROPERTY_SEQ"),
                    _cache.getGroupId(),
                    componentType,
                    ref,
                    action,
                    propName,
                    getStringValue(baseStringValue),
                    getStringValue(stringValue),
                    date, date,
                    Application.getInstance().getUserId() );
        }
    }
    
    /**
     * Changes only CURRENT_VALUE and MODIFICATION_DATE on rows matching group, component type,
     * ref, property name and action; the returned row count drives writePropertyViaSQL.
     */
    private int writePropertyViaSQLUpdate( String componentType, String ref, String propName, 
            String action, String stringValue ) {
        String sql = 
            "UPDATE ADF_CONFIGURED_PROPERTY SET CURRENT_VALUE = ?, MODIFICATION_DATE = ? " +
            "WHERE GROUP_ID = ? AND COMPONENT_TYPE = ? AND REF = ? AND PROP_NAME = ? " +
            "AND ACTION = ?";
        return JDBCUtil.executeUpdate(
            sql,
            getStringValue(stringValue),
            new Date(),
            _cache.getGroupId(),
            componentType,
            ref,
            propName,
            action );
    }
    
    /**
     * In case where stringValue is greater than the character limit, we must save the property
     * as an object
     */
    private void writePropertyAsObject( long groupId, String componentType, String ref, 
            String propName, String action, String baseStringValue, String stringValue ) 
    throws NoSuchObjectException, PersistenceException {

    	// Finds a row with the same five key fields through the object query layer and reuses the
    	// first one; only a new row gets group, keys and base value. The save is not committed
    	// here; _psCommitNeeded makes commit() do it.
    	AdfConfiguredProperty confProp = null;
        ObjectList<AdfConfiguredProperty> confProps = AdfConfiguredProperty.select()
        .where( AdfConfiguredProperty.group().id().isEqualTo(groupId).and(
        AdfConfiguredProperty.COMPONENT_TYPE.isEqualTo(componentType).and(
        AdfConfiguredProperty.REF.isEqualTo(ref).and(
        AdfConfiguredProperty.NAME.isEqualTo(propName).and(
        AdfConfiguredProperty.ACTION.isEqualTo(action))))))
        .execute();
        // When several rows match, only the first returned is updated.
        if ( !confProps.isEmpty() ) {
            confProp = confProps.get(0);
        }
        if ( confProp == null ) {
            confProp = AdfConfiguredProperty.DEFINITION.newInstance();
            confProp.setGroup( AdfGroup.findByKey(groupId) );
            confProp.setComponentType( componentType );
            confProp.setRef( ref );
            confProp.setName( propName );
            confProp.setAction( action );
            // An existing row keeps its base value; only the current value and modification date
            // change.
            confProp.setBaseValue( baseStringValue );
        }
        confProp.setValue( stringValue );
        confProp.setModificationDate( new java.util.Date() );
        PersistenceService.getInstance().saveOrUpdate( confProp );
        _psCommitNeeded = true;
    }

    /**
     * Deletes factory via SQL, basically removes the inserted ADF_CONFIGURED_PROPERTY
     * records for this factory
     *
     */
    private void deleteFactoryViaSQL( ConfigurableFactory factory ) {
        // Drops the factory from the cache, then deletes only its ACTION 'I' rows; 'U' rows for
        // the same type and ref stay. Query factories are also removed from the group's queries.
        _cache.removeFactory( factory.getComponentType(), factory.getRef() );
        
        StringBuffer sql = new StringBuffer();
        sql.append( "DELETE FROM ADF_CONFIGURED_PROPERTY WHERE GROUP_ID = " );
        sql.append( _cache.getGroupId() );
        sql.append( " AND COMPONENT_TYPE = '" );
        sql.append( factory.getComponentType() );
        sql.append( "' AND REF = '" );
        // Quotes in the ref are doubled, as in deletePropertyViaSQL.
        sql.append( StringUtil.replace(factory.getRef(), "'", "''") );
        sql.append( "' AND ACTION = 'I'" );
        JDBCUtil.executeUpdate( sql.toString() );

        if ( factory instanceof ObjectQueryFactory ) {
            _cache.getGroup().removeQuery( factory.getRef() );
        }
    }
    
    /**
     * Maps blank or whitespace-only input to null and returns anything else unchanged, untrimmed:
     * "  " becomes null, " a " stays " a ", null stays null.
     */
    private static String getStringValue(String s) {
        if ( s != null && s.trim().length() == 0 ) {
            return null;
        } else {
            return s;
        }
    }
    
    /**
     * Gets all property changes that, if cascaded, would impact other groups, i.e. those that
     * some other non-default group has overridden. New inserts are only considered for
     * businessObject/attribute properties.
     * 
     */
    public List<PendingPropertyUpdate> getChangesToCascade() {

        // Only non-default groups and roles are checked; the default one is what the edit itself
        // changes.
        List<Group> groups = new ArrayList<Group>();
        for ( Group group : GroupManager.getInstance().getGroupsAndRoles() ) {
            if ( !(group instanceof DefaultRole) ) {
                groups.add( group );
            }
        }
        
        List<PendingPropertyUpdate> changesToCascade = new ArrayList<PendingPropertyUpdate>();
        for ( String ref : _pendingUpdatesByRef.keySet() ) {
            for ( PendingPropertyUpdate pendingUpdate : _pendingUpdatesByRef.get(ref) ) {
            
                // Deletes and updates are always checked; insert-only entries are skipped unless
                // the component type is businessObject or attribute.
                if ( !(pendingUpdate.isDelete() || pendingUpdate.isUpdate()) ) {
                    // If this property change represents a new insert, still include it
                    // ONLY IF it is a businessObject/attribute
                    if ( pendingUpdate.isInsert() && 
                    		!(pendingUpdate.getComponentType().equals("businessObject") || 
                    				pendingUpdate.getComponentType().equals("attribute")) ) {
                        continue;
                    }
                }
                
                // One group holding the property is enough; the loop stops at the first. Example:
                // an update to an attribute's property that group 7 also sets is included even if
                // no other group sets it.
                boolean foundAtLeastOneGroupWithThisProperty = false;
                for ( Group group : groups ) {
                    ComponentProperties cp = group.getComponentProperties(
                            pendingUpdate.getComponentType(), 
                            pendingUpdate.getRef() );
                    if ( cp != null && cp.propertyExists(pendingUpdate.getProperty()) ) {
                        foundAtLeastOneGroupWithThisProperty = true;
                        break;
                    }
                }
                
                if ( foundAtLeastOneGroupWithThisProperty ) {
                    changesToCascade.add( pendingUpdate );
                }
            }
        }
        
        return changesToCascade;
    }
    
    /**
     * Cascades the pending changes by removing the overriding properties from the other
     * groups, then tracks the cascade.
     * 
     */
    public void cascadeChanges(String componentType, String fieldName, 
            String configurationComment) {
        cascadeChanges(componentType, fieldName, configurationComment, null);
    }
    
    /**
     * The ref, if given, is recorded on the cascade tracking records
     */
    public void cascadeChanges(String componentType, String fieldName, 
            String configurationComment, String ref) {
        // Splits groups into the DefaultRole one and the rest, whose ids form the IN list, e.g.
        // ids 3 and 7 give "3, 7". For each change to cascade it removes the property from every
        // other group's ComponentProperties, drops any left empty, then deletes those groups' 'U'
        // rows. A group is recorded for tracking once, whenever it has ComponentProperties for the
        // component.
        List<Group> groups = new ArrayList<Group>();
        StringBuffer groupIds = new StringBuffer();
        List<AdfGroup> cascadeToGroups = new ArrayList<AdfGroup>();
        String refForTracking = ref;
        
        Group defaultGroup = null;
        for ( Group group : GroupManager.getInstance().getGroupsAndRoles() ) {
            if ( group instanceof DefaultRole ) {
                defaultGroup = group;
            } else {
                groups.add( group );
                if ( groupIds.length() > 0 ) {
                    groupIds.append(", ");
                }
                groupIds.append( group.getId() );
            }
        }
        
        // getChangesToCascade is re-run here, so the same filter decides what is cascaded.
        for ( PendingPropertyUpdate pendingUpdate : getChangesToCascade() ) {
            for ( Group group : groups ) {
                AdfGroup adfGroup = group.getAdfGroup();

                ComponentProperties cp = group.getComponentProperties(
                        pendingUpdate.getComponentType(), 
                        pendingUpdate.getRef() );
                if ( cp != null ) {
                    

                    // Delete it
                    cp.removeProperty( pendingUpdate.getProperty() );
                    if ( cp.isEmpty() ) {
                        group.removeComponentProperties( 
                                pendingUpdate.getComponentType(), 
                                pendingUpdate.getRef() );
                    }
                    // Add this group to cascade-to list so we can track it later
                    if ( !cascadeToGroups.contains(adfGroup) ) {
                        cascadeToGroups.add( adfGroup );
                    }
                }
            }
            
            StringBuffer sql = new StringBuffer();
            // One statement per change covers all non-default groups, including any whose cache
            // held no ComponentProperties for the component.
            sql.append( "DELETE FROM ADF_CONFIGURED_PROPERTY WHERE GROUP_ID IN (" );
            sql.append( groupIds );
            sql.append(") AND COMPONENT_TYPE = '" );
            sql.append( pendingUpdate.getComponentType() );
            
            // Replace single quote with two single quotes
            sql.append( "' AND REF = '" );
            sql.append( StringUtil.replace(pendingUpdate.getRef(), "'", "''") );
            sql.append( "' AND PROP_NAME = '" );
            sql.append( pendingUpdate.getProperty().getName() );
            // Only 'U' rows, the overrides, are removed; other groups' 'I' rows are left alone.
            sql.append( "' AND ACTION = 'U'" );
            JDBCUtil.executeUpdate( sql.toString() );
        }
        
        // Reloads the default group after the deletes; any failure is rethrown unchecked and the
        // tracking records below are not written.
        try {
            defaultGroup.refetch();
            defaultGroup.reload( true, false );
        } catch (Exception e) {
            throw new RMRuntimeException( e );
        }
        
        // Tracking comes last; its failures are only logged, so the completed deletes stand.
        insertCascadeTrackings(cascadeToGroups, componentType, fieldName, 
                configurationComment, refForTracking);
    }
    
    /**
     * Counts refs with pending updates plus queued factory deletions, not single updates: two
     * properties on one ref and one factory give 2.
     */
    int size() {
        return _pendingUpdatesByRef.size() + _pendingFactoriesToDelete.size();
    }
    
    /*
     * Cascading is done via raw SQL deletes on ADF_CONFIGURED_PROPERTY rather than via
     * tracked configurations. Instead, for each group we cascaded to, a tracking record of
     * the cascade category is saved.
     */
    private void insertCascadeTrackings( List<AdfGroup> cascadeToGroups,
            String componentType, String fieldName, 
            String configurationComment, String refForTracking ) {
        // Builds one cascade-category tracking record per affected group, sets the ref only when
        // given, saves them all and commits once. With no groups nothing is saved or committed;
        // any exception is logged and swallowed.
        try {
            List<ConfigurationTracking> cascadeTrackingList = 
                new ArrayList<ConfigurationTracking>();
            
            for ( AdfGroup adfGroup : cascadeToGroups ) {
                ConfigurationTracking configurationTracking = 
                    ConfigurationTracking.createTrackingByCategory(
                        adfGroup,
                        ConfigurationTracking.CATEGORY_CASCADE,
                        componentType,
                        fieldName,
                        configurationComment );
                if (refForTracking != null) {
                    configurationTracking.setRef(refForTracking);
                }
                cascadeTrackingList.add( configurationTracking );
            }
            PersistenceService ps = PersistenceService.getInstance();
            for ( ConfigurationTracking configurationTracking : cascadeTrackingList ) {
                ps.saveOrUpdate( configurationTracking );
            }
            if ( !cascadeTrackingList.isEmpty() ) {
                ps.commit();
            }
        } catch ( Exception e ) {
            s_log.error( e );
        }
    }

    /**
     * Lists every pending update in map order, then each queued factory as DeleteFactory(type,
     * ref), all separated by commas.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for ( String ref : _pendingUpdatesByRef.keySet() ) {
            List<PendingPropertyUpdate> pendingUpdates = _pendingUpdatesByRef.get( ref );
            for ( PendingPropertyUpdate pendingUpdate : pendingUpdates ) {
                if ( sb.length() > 0 ) {
                    sb.append( ", " );
                }
                sb.append( pendingUpdate );
            }    
        }
        for ( ConfigurableFactory factory : _pendingFactoriesToDelete ) {
            if ( sb.length() > 0 ) {
                sb.append( ", " );
            }
            sb.append( "DeleteFactory(" );
            sb.append( factory.getComponentType() );
            sb.append( ", " );
            sb.append( factory.getRef() );
            sb.append( ")" );
        }
        return sb.toString();
    }
    
}
