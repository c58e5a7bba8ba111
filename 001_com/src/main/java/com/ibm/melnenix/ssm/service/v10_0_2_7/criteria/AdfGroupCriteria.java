package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AdfGroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;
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
 * Fetches a group from the web service or the database
 */
public class AdfGroupCriteria
extends BusinessObjectCriteria {
	private static Map<String, String>	s_nameMap	= null;
	
	private boolean						_includeDefaults;
	
	/**
	 * Constructor
	 */
	protected AdfGroupCriteria() {
		super(AdfGroup.DEFINITION);
		
		// Only the no-argument path leaves defaults out; every public or key-based constructor
		// switches them on.
		_includeDefaults = false;
	}
	
	/**
	 * Constructor
	 * @param criteria A list of WHERE clauses to select groups with
	 */
	public AdfGroupCriteria(Criteria criteria) {
		this();
		setCriteria(criteria);
		
		_includeDefaults = true;
	}
	
	/**
	 * Constructor
	 * @param group The group to find
	 */
	protected AdfGroupCriteria(AdfGroupKey group) {
		this();
		
		_includeDefaults = true;
		// Internal id beats name; an empty name adds no condition, which can leave the criteria
		// unfiltered.
		if (group.getInternalId() != null) {
			getCriteria().getWheres().add(new WhereMatchesNumber(Group.ID.getFullName(), group.getInternalId()));
		} else if (!StringUtil.isEmptyString(group.getName())) {
			getCriteria().getWheres().add(new WhereMatchesString(Group.NAME.getFullName(), group.getName()));
		}
	}
	
	/**
	 * Constructor
	 * @param group The group to find
	 */
	public AdfGroupCriteria(GroupKey group) {
		this((AdfGroupKey)group);
		
		// Remote id and UUID are added only when there is no internal id, on top of any name
		// condition from the delegated constructor.
		if (group.getInternalId() == null && !StringUtil.isEmptyString(group.getRemoteId())) {
			getCriteria().getWheres().add(new WhereMatchesString("REMOTE_ID", group.getRemoteId()));
		}
		if (group.getInternalId() == null && !StringUtil.isEmptyString(group.getUuid())) {
			getCriteria().getWheres().add(new WhereMatchesString("UUID", group.getUuid()));
		}
	}
	
	/**
	 * True if this is for groups
	 */
	protected boolean isGroup() {
		// Groups and roles are mutually exclusive; subclasses override isRole to turn this into a
		// role query.
		return !isRole();
	}
	
	/**
	 * True if this is for roles
	 */
	protected boolean isRole() {
		return false;
	}
	
	/**
	 * The message to pass to RLS
	 */
	protected Message getRlsMessage() {
		return new Message("Groups"); // NO l18n
	}
	
	/**
	 * Returns an object query over the allowed groups
	 */
	@Override
	public ObjectQuery<? extends Persistent> getObjectQuery() {
		List<Long> groupIdList = new ArrayList<Long>();
		// The result is limited to groups the GroupManager allows; defaults are requested only for
		// the kind (group or role) this criteria is for.
		for (Group group : GroupManager.getInstance().getAllowedGroups(isGroup(), isRole(), _includeDefaults && isGroup(), _includeDefaults && isRole(), false)) {
			groupIdList.add(group.getId());
		}
		
		// An empty allowed list gives an empty containment set, sorted by name ascending.
		return AdfGroup.select().where(AdfGroup.ID.isContainedIn(groupIdList)).orderBy(AdfGroup.NAME, SortDirection.ASCENDING);
	}
	
	@Override
	protected String getAttributeName(String pojoName) {
		if (s_nameMap == null) {
			s_nameMap = new HashMap<String, String>();
			s_nameMap.put("internalId", Group.ID.getFullName()); // NO l18n
			s_nameMap.put("application", Group.APPLICATIONS.getFullName()); // NO l18n
			s_nameMap.put("remoteId", "REMOTE_ID"); // NO l18n
		}
		
		return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
	}
}
