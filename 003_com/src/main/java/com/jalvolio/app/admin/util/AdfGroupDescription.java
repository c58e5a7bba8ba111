package com.jalvolio.app.admin.util;

import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroupSecurity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Helper class which represents intermediate information about any AdfGroup: when it is 
 * importing record
 * from XML file as well as when exporting certain AdfGroup in to XML file. 
 * Provides easy way to 
 * prepare AdfGroup record and hold all additional information about export-import AdfGroup.
 */
public class AdfGroupDescription
extends ComponentDescription {

    /**
     * Table of permission for inner 
     * {@link com.jalvolio.model.metadata.AdfGroupRight AdfGroupRights} of current 
     * Group.
     */
    private HashMap<String,PermissionDesc> _permissions;

    /**
     * AdfGroupRef property.
     */
    private String _ref;

    /**
     * List of inner property updates for inner
     * {@link com.jalvolio.model.metadata.AdfGroupProperty AdfGroupProperty} object to export/import
     * when we do that for current AdfGroup.
     */
    private ArrayList<AdfConfiguredProperty> _updates;

    /**
     * List of inner AdfGroupProperties to insert when importing current AdfGroup.
     */
    private ArrayList<AdfConfiguredProperty> _inserts;

    /**
     * List of types objects to which current AdfGroup is applicable.
     */
    private String _applications;

    /**
     * External system property.
     */
    private String _external;

    /**
     * Group security entries that go along with this group when it is imported or exported.
     */
    private ArrayList<AdfGroupSecurity> _securities;

    /**
     * Constructor which prepares new instance of AdfGroupDescription.
     * @param permissions			List of inner permission objects currently provided to AdfGroup
     * @param updates				List of inner AdfGroupProperties to update currently provided to AdfGroup.
     * @param inserts				List of inner AdfGroupProperties to insert currently provided to AdfGroup
     * @param ref					AdfGroupRef property
     * @param name					AdfGroupName property
     * @param applications			AdfGroupApplications property
     * @param type					Type definition (For patterns in XML import case)
     * @param external				AdfGroupExternal property
     * @param isNew					Flag which tells us if group with such properties is new for current system
     * @param isImplPropFound		Flag if implementation property with bsh code inside is found in 
     * definition
     * @param securities			List of inner AdfGroupSecurity objects to update currently provided to AdfGroup
     */
    public AdfGroupDescription(HashMap<String,PermissionDesc> permissions,
                               ArrayList<AdfConfiguredProperty> updates,
                               ArrayList<AdfConfiguredProperty> inserts,
                               String ref, String name, String applications,
                               String type, String external, boolean isNew,
                               boolean isImplPropFound,
                               ArrayList<AdfGroupSecurity> securities)  {
        // The name, type, new-group flag and script-property flag are kept by
        // ComponentDescription.
        super(name, type, isNew, isImplPropFound);
        _external = external;
        _applications = applications;
        // Keyed by String; the keys are not checked here.
        _permissions = permissions;
        _ref = ref;
        _updates = updates;
        _inserts = inserts;
        // Any of these collections may be null; nothing here prevents it.
        _securities = securities;
    }


    /**
     * Returns inner permission objects currently provided to AdfGroup.
     * @return		List of PermissionDesc objects in hash map
     */
    public HashMap<String,PermissionDesc> getPermissions() {
        // Returns the map itself, so changes by the caller show up in this description.
        return _permissions;
    }

    /**
     * Returns 
     * {@link com.jalvolio.model.metadata.AdfGroup#getRef() 'AdfGroupRef'} property.
     * @return		'AdfGroupRef' property.
     */
    public String getRef() {
        return _ref;
    }

    /**
     * Returns currently updated inner {@link com.jalvolio.model.metadata.AdfConfiguredProperty
     * AdfGroupProperties}.
     * @return		List of inner AdfGroupProperties to update
     */
    public List<AdfConfiguredProperty> getUpdates() {
        // Returns the list itself, not a copy.
        return _updates;
    }

    /**
     * Returns currently new inner {@link com.jalvolio.model.metadata.AdfConfiguredProperty
     * AdfGroupProperties}.
     * @return		List of inner AdfGroupProperties to insert
     */
    public List<AdfConfiguredProperty> getInserts() {
        // Returns the list itself, not a copy.
        return _inserts;
    }

    /**
     * Returns currently configured inner {@link com.jalvolio.model.metadata.AdfGroupSecurity 
     * AdfGroupSecurity} objects.
     * @return		List of inner 
     * {@link com.jalvolio.model.metadata.AdfGroupSecurity 
     * AdfGroupSecurity} objects.
     */
    public List<AdfGroupSecurity> getSecurities() {
        // Returns the list itself, not a copy.
        return _securities;
    }

    /**
     * Returns {@link com.jalvolio.model.metadata.AdfGroup#getExternal() 'AdfGroupExternal'}
     * property
     * @return		'AdfGroupExternal' property
     */
    public String getExternal() {
        return _external;
    }

    /**
     * Returns {@link com.jalvolio.model.metadata.AdfGroup#getApplications() 'AdfGroupApplications'}
     * property
     * @return		'AdfGroupApplications' property
     */
    public String getApplications() {
        return _applications;
    }

    /**
     * Class to hold necessary information about right permission objects for certain type.
     */
    public static final class PermissionDesc {

        /**
         * Relates to same property in 
         * {@link com.jalvolio.model.metadata.AdfGroupRight}.
         */
        private boolean _allowed;

        /**
         * Relates to same property in 
         * {@link com.jalvolio.model.metadata.AdfGroupRight}.
         */
        private boolean _insertable;

        /**
         * Relates to same property in 
         * {@link com.jalvolio.model.metadata.AdfGroupRight}.
         */
        private boolean _editable;

        /**
         * Relates to same property in 
         * {@link com.jalvolio.model.metadata.AdfGroupRight}.
         */
        private boolean _deletable;

        /**
         * Holds the four permission flags as given; they can't be changed afterwards.
         */
        public PermissionDesc(boolean allowed, boolean insertable,
                              boolean editable, boolean deletable)    {
            _allowed = allowed;
            _insertable = insertable;
            _editable = editable;
            _deletable = deletable;
        }

        /**
         * Returns if it is allowed for certain object.
         * @return	Flag if it is allowed
         */
        public boolean isAllowed() {
            return _allowed;
        }

        /**
         * Returns if it is allowed to delete for certain object.
         * @return	Flag if it is allowed to delete
         */
        public boolean isDeletable() {
            return _deletable;
        }

        /**
         * Returns if it is allowed to edit certain object.
         * @return	Flag if it is allowed to edit
         */
        public boolean isEditable() {
            return _editable;
        }

        /**
         * Returns if it is allowed to insert certain object.
         * @return	Flag if it is allowed to insert
         */
        public boolean isInsertable() {
            return _insertable;
        }
    }
}
