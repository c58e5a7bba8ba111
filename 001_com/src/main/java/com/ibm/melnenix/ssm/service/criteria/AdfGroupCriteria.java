/*
 * Limits ADF group lookups to the groups GroupManager returns as allowed, and the where clauses
 * from a key or from the caller's criteria narrow that set further. The constructors build the
 * wheres, getRowLevelSecurity supplies the base query, and getAttributeName maps web-service field
 * names to group attributes. isRole and getRlsMessage are hooks a subclass can override to query
 * roles instead of groups. The name map is static, so all instances share it.
 */
package com.ibm.melnenix.ssm.service.criteria;

import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10.type.key.AdfGroupKey;
import com.ibm.melnenix.ssm.service.v10.type.key.GroupKey;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The criteria for finding ADF groups.
 */
public class AdfGroupCriteria extends BusinessObjectCriteria {
	
	/** The name map. */
	private static Map<String, String> s_nameMap;
	
	/** The include defaults. */
	private boolean _includeDefaults = false;
	
	/**
	 * Instantiates a new adf group criteria.
	 */
	protected AdfGroupCriteria() {
		super(AdfGroup.DEFINITION);
	}
	
	/**
	 * Instantiates a new adf group criteria.
	 *
	 * @param criteria the criteria
	 */
	public AdfGroupCriteria(Criteria criteria) {
		// Uses the caller's criteria as given and includes default groups when querying.
		this();
		// The given criteria replaces the empty one the base constructor created, so its wheres,
		// order and paging are used as they are.
		setCriteria(criteria);
		_includeDefaults=true;
	}
	
	/**
	 * Instantiates a new adf group criteria.
	 *
	 * @param group the group
	 */
	protected AdfGroupCriteria(AdfGroupKey group) {
		this();
		// The GroupKey constructor also runs through this one, so every key-based lookup includes
		// default groups too.
		_includeDefaults=true;
		// Internal id takes precedence over name; an empty name adds no where.
		if (group.getInternalId() != null) {
			getCriteria().getWheres().add(new WhereMatchesNumber(Group.ID.getFullName(), group.getInternalId()));

		} else if (!StringUtil.isEmptyString(group.getName())) {
			getCriteria().getWheres().add(new WhereMatchesString(Group.NAME.getFullName(), group.getName()));
		}		
	}

	/**
	 * Instantiates a new adf group criteria.
	 *
	 * @param group the group
	 */
	public AdfGroupCriteria(GroupKey group) {
		// Remote id and UUID wheres are added only when there is no internal id, on top of any
		// name where from the other constructor.
		this((AdfGroupKey) group);
		if (group.getInternalId() == null && !StringUtil.isEmptyString(group.getRemoteId())) {
			// Remote id and UUID are matched by literal attribute names rather than definition
			// constants. "REMOTE_ID" is the same name getAttributeName maps "remoteId" to.
			getCriteria().getWheres().add(new WhereMatchesString("REMOTE_ID", group.getRemoteId()));
		}
		if (group.getInternalId() == null && !StringUtil.isEmptyString(group.getUuid())) {
			getCriteria().getWheres().add(new WhereMatchesString("UUID", group.getUuid()));
		}
		
		
	}

	/**
	 * Checks if is group.
	 *
	 * @return true, if is group
	 */
	protected boolean isGroup() {
		// Subclasses can override isRole to switch between groups and roles; the two are always
		// opposites.
		return !isRole();
	}

	/**
	 * Checks if is role.
	 *
	 * @return true, if is role
	 */
	protected boolean isRole() {
		// Returns false, so a plain AdfGroupCriteria queries groups only.
		return false;
	}

	/**
	 * Gets the rls message.
	 *
	 * @return the rls message
	 */
	protected Message getRlsMessage() {
		// The label for this kind of object; a role subclass can return its own.
		return new Message("Groups");
	}

	/*
	 *@see com.ibm.melnenix.ssm.service.criteria.BusinessObjectCriteria#getRowLevelSecurity()
	 */
	@Override
	public ObjectQuery<? extends Persistent> getRowLevelSecurity() {
		// The allowed list is fetched again on every call, so the query reflects the manager's
		// state at the time it is built.
		List<Long> groupIdList = new ArrayList<Long>();
		// Defaults are requested only for the kind being queried, groups or roles, and only when
		// _includeDefaults is set.
		List<Group> groups = GroupManager.getInstance().getAllowedGroups(isGroup(), isRole(), _includeDefaults && isGroup(), _includeDefaults  && isRole(), false);
		// With _includeDefaults true on a plain group criteria, the call above is
		// getAllowedGroups(true, false, true, false, false), and only the ids are kept for the
		// query.
		for (Group group : groups) {
			groupIdList.add(group.getId());
		}
		// The result is limited to groups the manager allows, sorted by name, and does not use the
		// definition's row-level security query. An empty allowed list passes an empty id list to
		// isContainedIn.
		return AdfGroup.select().where(AdfGroup.ID.isContainedIn(groupIdList)).orderBy(AdfGroup.NAME,SortDirection.ASCENDING);
	}
	
	/*
	 *@see com.ibm.melnenix.ssm.service.criteria.BusinessObjectCriteria#getAttributeName(java.lang.String)
	 */
	@Override
	protected String getAttributeName(String pojoName) {
		// Lazily built shared map; names that are not mapped pass through unchanged.
		if (s_nameMap == null) {
			s_nameMap = new HashMap<String, String>();
			s_nameMap.put("internalId", Group.ID.getFullName());
			s_nameMap.put("application", Group.APPLICATIONS.getFullName());
			s_nameMap.put("remoteId", "REMOTE_ID");
		}
		// For example, "internalId" becomes the full name of Group.ID, and "title" stays "title".
		return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
	}

}
