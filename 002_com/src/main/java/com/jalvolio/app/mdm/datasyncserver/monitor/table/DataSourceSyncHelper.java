/*
 * Resolves the persistent domain object behind a data sync row. A table row holds either a sync
 * record or an audit record, and both give an entity ID string and a DTO type name. A chain of
 * type checks picks the matching model lookup and parses the ID as needed. The result is unwrapped
 * from any Hibernate proxy before it is returned. Callers reach it through the shared instance
 * from getInstance().
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.table;

import com.melnenix.vsm.sync.dto.CategoryDTO;
import com.melnenix.vsm.sync.dto.CountryDTO;
import com.melnenix.vsm.sync.dto.OrganizationDTO;
import com.melnenix.vsm.sync.dto.RegionDTO;
import com.melnenix.vsm.sync.dto.StateDTO;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.melnenix.vsm.sync.dto.UserGroupDTO;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSyncAuditRecord;
import com.jalvolio.model.mdm.DataSyncRecord;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.table.BaseTable;

import org.hibernate.proxy.HibernateProxy;

public class DataSourceSyncHelper {

	private static final Logger s_log = Logger.getLogger(DataSourceSyncHelper.class.getName());

	
	/**
	 * Each type key is the canonical class name of a sync DTO. A record's ENTITY_TYPE must equal
	 * one of these exactly, or no lookup runs.
	 */
	public static final String ENTITY_REGION =  getEntityTypeName(RegionDTO.class);
	public static final String ENTITY_CATEGORY = getEntityTypeName(CategoryDTO.class);
	public static final String ENTITY_COUNTRY = getEntityTypeName(CountryDTO.class);
	public static final String ENTITY_USER =  getEntityTypeName(UserDTO.class);
	public static final String ENTITY_ORGANIZATION =  getEntityTypeName(OrganizationDTO.class);
	public static final String ENTITY_STATE =  getEntityTypeName(StateDTO.class);
	public static final String ENTITY_SUPPLIER_ORG =  getEntityTypeName(SupplierOrganizationDTO.class);
	public static final String ENTITY_USER_GROUP = getEntityTypeName(UserGroupDTO.class);

	
	/**
	 * Built during class initialisation after the constants above it. The constructor is
	 * protected, so subclasses can exist, but getInstance() always returns this one object.
	 */
	private static DataSourceSyncHelper s_instance = new DataSourceSyncHelper();
	
	protected DataSourceSyncHelper() {
	}


	public static DataSourceSyncHelper getInstance() {
		return s_instance;
	}

	/**
	 * Returns null when the row holds neither record kind. Otherwise it delegates by runtime type
	 * to the matching overload.
	 */
	public Persistent getEntity(BaseTable table, int row) throws Exception {
		Persistent syncRecord = table.getObject(row);
		if (syncRecord instanceof DataSyncRecord) {
			return getEntity((DataSyncRecord)syncRecord);
		}
		if(syncRecord instanceof DataSyncAuditRecord) {
			return getEntity((DataSyncAuditRecord)syncRecord);
		}
		return null;
	}


	private static String getEntityTypeName(Class clazz) {
		return clazz.getCanonicalName();
	}

	public Persistent getEntity(DataSyncAuditRecord syncRecord) throws NoSuchObjectException {
		String objectId = syncRecord.getENTITY_ID();
		String objectType = syncRecord.getENTITY_TYPE();
		return getEntity(objectId,objectType);
	}

	public Persistent getEntity(DataSyncRecord syncRecord) throws NoSuchObjectException {
		String objectId = syncRecord.getENTITY_ID();
		String objectType = syncRecord.getENTITY_TYPE();
		return getEntity(objectId,objectType);
	}

	/**
	 * The keys are compared in a fixed order, and at most one branch runs. Most branches parse the
	 * ID with Long.parseLong, which throws NumberFormatException for non-numeric text. User and
	 * country keys are passed as strings. An unknown type leaves pObject null.
	 */
	private Persistent getEntity(String objectId, String objectType) throws NoSuchObjectException {
		Persistent pObject = null;
		if(ENTITY_USER.equals(objectType))
		{
			pObject = ApplicationUser.findByKey(objectId);
		}
		else if(ENTITY_CATEGORY.equals(objectType))
		{
			pObject = Category.findByKey(Long.parseLong(objectId));
		}
		else if(ENTITY_COUNTRY.equals(objectType))
		{
			pObject = Country.findByKey(objectId);
		}
		else if(ENTITY_ORGANIZATION.equals(objectType))
		{
			// Organization IDs may carry extra fields after a pipe. Only the first field is used:
			// "42|abc" looks up organization 42, and a plain "42" gives the same result.
			String[] args = objectId.split("\\|");
			String orgId = args[0];
			pObject = Organization.findByKey(Long.parseLong(orgId));
		}
		else if(ENTITY_REGION.equals(objectType))
		{
			pObject = Region.findByKey(Long.parseLong(objectId));
		}
		else if(ENTITY_STATE.equals(objectType))
		{
			pObject = State.findByKey(Long.parseLong(objectId));
		}
		else if(ENTITY_SUPPLIER_ORG.equals(objectType))
		{
			pObject = Supplier.findByKey(Long.parseLong(objectId));
		}
		else if(ENTITY_USER_GROUP.equals(objectType))
		{
			String[] args = objectId.split("\\|");
			String groupId = args[0];
			// Group IDs split the same way, but the first field is trimmed before parsing, so "7
			// |x" resolves to group 7.
			pObject = GroupManager.getInstance().getGroupById(Long.parseLong(groupId.trim()));
		}
		// A null result is only logged as a warning, both for an unknown type and for a key that
		// is not found. Callers must handle the null.
		if(pObject == null) {
			s_log.warn("Could not find DataSyncRecord [object type: " + objectType + " object id: " + objectId +"]");
		} else if (pObject instanceof HibernateProxy) {
			// Replaces a lazy proxy with its real implementation, so callers see the concrete
			// model class in instanceof checks and casts.
			pObject = (Persistent)  ((HibernateProxy)pObject).getHibernateLazyInitializer().getImplementation();
		}
		return pObject;
	}
}
