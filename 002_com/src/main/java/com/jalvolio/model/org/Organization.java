/*
 * Represents one organization node in a parent/child tree whose fields, apart from the id, are
 * read and written through attribute handles taken from the type's metadata definition by way of
 * getValue and setValue. updateParentInfo keeps the depth and ten stored ancestor slots in step
 * with the parent chain and pushes the change down to every descendant. The scope on the
 * organization detail decides which organization is the top level, and that organization's detail
 * supplies the application and module lists. In the beforeCommit hook the organization is
 * synchronized to each eligible installed application, and hierarchical SQL answers subtree
 * questions such as descendant ids and whether users exist.
 */
package com.jalvolio.model.org;

import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.Hierarchy;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.UserChildOrg;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.OrganizationAddressAttributes;
import com.jalvolio.model.mdm.attributes.UserChildOrgAttributes;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.org.attributes.OrganizationDetailAttributes;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Organization extends Persistent implements Hierarchy {

	public final static String TYPE_INTERNAL_ORG = "internal_org";

	/**
	 * Every Attribute constant in the class is resolved from DEFINITION, and static fields
	 * initialize in textual order, so this lookup has to stay declared before all of them.
	 */
	public final static BusinessObjectDefinition<Organization> DEFINITION = (BusinessObjectDefinition<Organization>)MetadataManager.getInstance().getType("com.jalvolio.model.org.Organization");
	/**
	 * Shared path builder behind the static relation methods such as children() and
	 * organizationDetail(), which return typed attribute paths for building queries.
	 */
	private static final OrganizationAttributes ATTRIBUTES = new OrganizationAttributes();

	public static final Attribute ID                  = DEFINITION.getAttribute("id");
	public static final Attribute CHILDREN            = DEFINITION.getAttribute("children");
	public static final Attribute CODE                = DEFINITION.getAttribute("code");
	public static final Attribute CREATED_BY          = DEFINITION.getAttribute("createdBy");
	public static final Attribute CREATION_DATE       = DEFINITION.getAttribute("creationDate");
	public static final Attribute DESCRIPTION         = DEFINITION.getAttribute("description");
	public static final Attribute LEVEL               = DEFINITION.getAttribute("level");
	public static final Attribute LEVEL1              = DEFINITION.getAttribute("level1");
	public static final Attribute LEVEL2              = DEFINITION.getAttribute("level2");
	public static final Attribute LEVEL3              = DEFINITION.getAttribute("level3");
	public static final Attribute LEVEL4              = DEFINITION.getAttribute("level4");
	public static final Attribute LEVEL5              = DEFINITION.getAttribute("level5");
	public static final Attribute LEVEL6              = DEFINITION.getAttribute("level6");
	public static final Attribute LEVEL7              = DEFINITION.getAttribute("level7");
	public static final Attribute LEVEL8              = DEFINITION.getAttribute("level8");
	public static final Attribute LEVEL9              = DEFINITION.getAttribute("level9");
	public static final Attribute LEVEL10             = DEFINITION.getAttribute("level10");
	public static final Attribute MODIFICATION_DATE   = DEFINITION.getAttribute("modificationDate");
	public static final Attribute NAME                = DEFINITION.getAttribute("name");
	public static final Attribute OWNER_ACCOUNT       = DEFINITION.getAttribute("ownerAccount");
	public static final Attribute PARENT              = DEFINITION.getAttribute("parent");
	public static final Attribute RECORD_STATE        = DEFINITION.getAttribute("recordState");
	public static final Attribute STATUS              = DEFINITION.getAttribute("status");
	public static final Attribute TYPE                = DEFINITION.getAttribute("type");

	private Long _id;

	protected Organization() {
	}

	/**
	 * Getter for id.
	 */
	public Long getId() {
		return _id;
	}

	/**
	 * Setter for id.
	 */
	public void setId(Long id) {
		_id = id;
	}

	public int getChildrenCount() {
		return getChildren().size();
	}

	/**
	 * The child's parent link is set before the membership check, so adding an organization
	 * already in the set still re-points its parent while the set keeps a single entry; the
	 * child's level fields are not recomputed here, which is what updateParentInfo does.
	 */
	public void addChildren(Organization children) {
		children.setParent(this);
		if (!getChildren().contains(children)) {
			getChildren().add(children);
		}
	}

	/**
	 * Only drops the child from the set; the child's parent attribute is left as it was.
	 */
	public void removeChildren(Organization children) {
		getChildren().remove(children);
	}

	public void removeAllChildren() {
		getChildren().clear();
	}

	/**
	 * Returns the set held as the attribute value itself, so the add, remove and clear helpers and
	 * any caller that modifies it change this organization's children directly.
	 */
	public Set<Organization> getChildren() {
		return (Set<Organization>) getValue(CHILDREN, false);
	}

	protected void setChildren(Set<Organization> children) {
		setValue(CHILDREN, children, false);
	}

	public String getCode() {
		return (String)getValue(CODE, false);
	}

	public void setCode(String code) {
		setValue(CODE, code, false);
	}	

	public ApplicationUser getCreatedBy() {
		return (ApplicationUser) getValue(CREATED_BY, false);
	}

	public void setCreatedBy(ApplicationUser createdBy) {
		setValue(CREATED_BY, createdBy, false);
	}

	public Date getCreationDate() {
		return (Date)getValue(CREATION_DATE, false);
	}

	public void setCreationDate(Date creationDate) {
		setValue(CREATION_DATE, creationDate, false);
	}

	public String getDescription() {
		return (String)getValue(DESCRIPTION, false);
	}

	public void setDescription(String description) {
		setValue(DESCRIPTION, description, false);
	}

	public Integer getLevel() {
		return (Integer) getValue(LEVEL, false);
	}

	public void setLevel(Integer level) {
		setValue(LEVEL, level, false);
	}

	public Organization getLevel1() {
		return (Organization) getValue(LEVEL1, false);
	}

	public void setLevel1(Organization level1) {
		setValue(LEVEL1, level1, false);
	}

	public Organization getLevel2() {
		return (Organization) getValue(LEVEL2, false);
	}

	public void setLevel2(Organization level2) {
		setValue(LEVEL2, level2, false);
	}

	public Organization getLevel3() {
		return (Organization) getValue(LEVEL3, false);
	}

	public void setLevel3(Organization level3) {
		setValue(LEVEL3, level3, false);
	}

	public Organization getLevel4() {
		return (Organization) getValue(LEVEL4, false);
	}

	public void setLevel4(Organization level4) {
		setValue(LEVEL4, level4, false);
	}

	public Organization getLevel5() {
		return (Organization) getValue(LEVEL5, false);
	}

	public void setLevel5(Organization level5) {
		setValue(LEVEL5, level5, false);
	}

	public Organization getLevel6() {
		return (Organization) getValue(LEVEL6, false);
	}

	public void setLevel6(Organization level6) {
		setValue(LEVEL6, level6, false);
	}

	public Organization getLevel7() {
		return (Organization) getValue(LEVEL7, false);
	}

	public void setLevel7(Organization level7) {
		setValue(LEVEL7, level7, false);
	}

	public Organization getLevel8() {
		return (Organization) getValue(LEVEL8, false);
	}

	public void setLevel8(Organization level8) {
		setValue(LEVEL8, level8, false);
	}

	public Organization getLevel9() {
		return (Organization) getValue(LEVEL9, false);
	}

	public void setLevel9(Organization level9) {
		setValue(LEVEL9, level9, false);
	}

	public Organization getLevel10() {
		return (Organization) getValue(LEVEL10, false);
	}

	public void setLevel10(Organization level10) {
		setValue(LEVEL10, level10, false);
	}

	public Date getModificationDate() {
		return (Date)getValue(MODIFICATION_DATE, false);
	}

	public void setModificationDate(Date modificationDate) {
		setValue(MODIFICATION_DATE, modificationDate, false);
	}

	public String getName() {
		return (String)getValue(NAME, false);
	}

	public void setName(String name) {
		setValue(NAME, name, false);
	}

	public ApplicationAccount getOwnerAccount() {
		return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
	}

	public void setOwnerAccount(ApplicationAccount ownerAccount) {
		setValue(OWNER_ACCOUNT, ownerAccount, false);
	}

	public Organization getParent() {
		return (Organization) getValue(PARENT, false);
	}

	public void setParent(Organization parent) {
		setValue(PARENT, parent, false);
	}

	public Integer getRecordState() {
		return (Integer) getValue(RECORD_STATE, false);
	}

	public void setRecordState(Integer recordState) {
		setValue(RECORD_STATE, recordState, false);
	}

	public String getStatus() {
		return (String)getValue(STATUS, false);
	}

	public void setStatus(String status) {
		setValue(STATUS, status, false);
	}

	public String getType() {
		return (String)getValue(TYPE, false);
	}

	public void setType(String type) {
		setValue(TYPE, type, false);
	}

	/**
	 * Static relation paths, each delegating to the shared ATTRIBUTES builder; findByUUID chains
	 * organizationDetail().uuId() in the same way to filter on a field of a related object.
	 */
	public static OrganizationAttributes children() {
		return ATTRIBUTES.children();
	}

	public static ApplicationUserAttributes createdBy() {
		return ATTRIBUTES.createdBy();
	}

	public static OrganizationAttributes level1() {
		return ATTRIBUTES.level1();
	}

	public static OrganizationAttributes level2() {
		return ATTRIBUTES.level2();
	}

	public static OrganizationAttributes level3() {
		return ATTRIBUTES.level3();
	}

	public static OrganizationAttributes level4() {
		return ATTRIBUTES.level4();
	}

	public static OrganizationAttributes level5() {
		return ATTRIBUTES.level5();
	}

	public static OrganizationAttributes level6() {
		return ATTRIBUTES.level6();
	}

	public static OrganizationAttributes level7() {
		return ATTRIBUTES.level7();
	}

	public static OrganizationAttributes level8() {
		return ATTRIBUTES.level8();
	}

	public static OrganizationAttributes level9() {
		return ATTRIBUTES.level9();
	}

	public static OrganizationAttributes level10() {
		return ATTRIBUTES.level10();
	}

	public static ApplicationAccountAttributes ownerAccount() {
		return ATTRIBUTES.ownerAccount();
	}

	public static OrganizationAttributes parent() {
		return ATTRIBUTES.parent();
	}

	public static ObjectQuery<Organization> select() {
		return new ObjectQuery<Organization>(DEFINITION);
	}

	/**
	 * Query that returns the values of a single attribute rather than whole organizations.
	 */
	public static AttributeQuery select(Attribute attribute) {
		return new AttributeQuery(DEFINITION, attribute);

	}

	/**
	 * Also sees logically deleted rows because of setShowLogicalDeletes(true); no match raises
	 * NoSuchObjectException with the id in brackets, and more than one match raises an unchecked
	 * RuntimeException, so a caller gets exactly one organization or an exception.
	 */
	public static Organization findByKey(Long id) throws NoSuchObjectException {
		ObjectQuery<Organization> request = new ObjectQuery<Organization>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		request.setShowLogicalDeletes(true);
		List objects = request.where(expression).execute();
		if (objects.size() == 0) {
			throw new NoSuchObjectException(Organization.class, "[" + id + "]");
		} else if (objects.size() > 1) {
			throw new RuntimeException("More than one com.jalvolio.model.org.Organization found with key [" + id + "]!");
		}
		return (Organization)objects.get(0);
	}

	/**
	 * Save the organization to database.
	 *
	 * @throws PersistenceException
	 */
	public void commit() throws PersistenceException {
		// Hands this organization to saveOrUpdate first and only then commits on the same
		// singleton service.
		PersistenceService.getInstance().saveOrUpdate(this);

		PersistenceService.getInstance().commit();
	}

	/**
	 * equals and hashCode only delegate to the persistent base class, so the rules for duplicate
	 * detection in the child and address sets come from there.
	 */
	public boolean equals(Object o) {
		return super.equals(o);
	}

	public int hashCode() {
		return super.hashCode();
	}


	/**
	 * Prefixes the name with one space; a null name yields " null" through string concatenation.
	 */
	public String toDisplay() {
		return " " + getName();
	}

	/**
	 * Update the parent level info according its parent.
	 *
	 */
	public void updateParentInfo() {
		// A root gets level 1 and all ten ancestor slots cleared. A child copies the parent's
		// slots and then stores the parent itself in the slot numbered by the parent's level.
		// Example: a parent at level 2 with level1 = R and no level2 gives a child at level 3 with
		// level1 = R and level2 = the parent. The loop at the end repeats this for every
		// descendant, so after a subtree moves, calling this on the subtree root updates all of
		// it.
		Organization parent = getParent();
		if (parent == null) {
			//top level organization.
			setLevel(1);
			setLevel1(null);
			setLevel2(null);
			setLevel3(null);
			setLevel4(null);
			setLevel5(null);
			setLevel6(null);
			setLevel7(null);
			setLevel8(null);
			setLevel9(null);
			setLevel10(null);
		} else {
			// The parent's level must already be set, since it is unboxed here to compute the
			// depth.
			setLevel(parent.getLevel() + 1);
			setLevel1(parent.getLevel1());
			setLevel2(parent.getLevel2());
			setLevel3(parent.getLevel3());
			setLevel4(parent.getLevel4());
			setLevel5(parent.getLevel5());
			setLevel6(parent.getLevel6());
			setLevel7(parent.getLevel7());
			setLevel8(parent.getLevel8());
			setLevel9(parent.getLevel9());
			setLevel10(parent.getLevel10());

			// The slot is addressed by name, so a parent at level 3 fills "level3". A parent
			// deeper than 10 has no slot, so organizations at level 12 and below carry only the
			// ten inherited ancestors.
			if(parent.getLevel() <=10)
				setValue("level"+parent.getLevel(), parent);
		}
		//update all descendent
		for(Organization child : getChildren()){
			// Each child recomputes from this organization's freshly updated values, which is why
			// the update runs top-down, parent before children.
			child.updateParentInfo();
		}
	}



	/**
	 * Return <code>true</code> if this Organization  is a descendant of the given Organization
	 */
	public boolean isDescendant(Hierarchy hierarchy) {
		// Treats the argument as the candidate ancestor: the result is true when it is this
		// organization itself or when this organization turns up anywhere in its subtree, found by
		// depth-first search over children; a null argument gives false. An argument that is not
		// an Organization fails at the cast with ClassCastException.
		Organization ancestor = (Organization)hierarchy;
		if (ancestor == null) return false;
		if (ancestor.equals(this)) return true;
		for (Organization child : ancestor.getChildren()) {
			if (isDescendant(child)) return true;
		}
		return false;
	}

	/** return all descendants of this organization. */
	public List<Organization> getDescendants() {
		// Preorder depth-first list in which each child is followed by its own descendants and
		// this organization itself is left out. Example: children A and B, where A has child A1,
		// give [A, A1, B], with A and B in the set's iteration order.
		List<Organization> descendants = new ArrayList<Organization>();
		for (Organization child : getChildren()) {
			descendants.add(child);
			descendants.addAll(child.getDescendants());
		}
		return descendants;
	}

	/**
	 * Declared here among the methods, yet still initialized after DEFINITION because it comes
	 * later in the text.
	 */
	public static final Attribute ORGANIZATION_DETAIL = DEFINITION.getAttribute("organizationDetail");

	/**
	 * Getter for organizationDetail.
	 */
	public OrganizationDetail getOrganizationDetail() {
		return (OrganizationDetail) getValue(ORGANIZATION_DETAIL, false);
	}

	/**
	 * Setter for organizationDetail.
	 */
	public void setOrganizationDetail(OrganizationDetail organizationDetail) {
		setValue(ORGANIZATION_DETAIL, organizationDetail, false);
	}
	public static OrganizationDetailAttributes organizationDetail() {
		return ATTRIBUTES.organizationDetail();
	}

	/**
	 * Runs the base hook first and then sync; a failed synchronization leaves this hook as the
	 * unchecked RMRuntimeException wrapping the RMException.
	 */
	@Override
	public void beforeCommit(boolean readOnly) {
		super.beforeCommit(readOnly);
		try {
			sync();
		} catch (RMException e) {
			throw new RMRuntimeException(e);
		}
	}


	// _recursiveSyncApps is the list of applications associated with this org, that should be
	// sync'd recursively to the child orgs
	private transient List<String> _recursiveSyncApps = null;

	/**
	 * Sets which application names sync also pushes to every descendant; sync clears the list in
	 * its finally block, so it covers only the next sync run and has to be set again before each
	 * commit that needs it.
	 */
	public void setRecursiveSyncApps(List<String> recursiveSyncApps) {
		_recursiveSyncApps = recursiveSyncApps;
	}


	/**
	 * Shared unmodifiable empty result, so callers of convertStringToList and of the top-level
	 * list getters cannot add to what they get back in the empty case.
	 */
	public static final List<String> EMPTY_LIST = Collections.unmodifiableList(new ArrayList<String>());

	/**
	 * Trims only the whole string and then splits on commas, so the parts keep their own spaces: "
	 * a, b " yields ["a", " b"]. A non-empty result comes from Arrays.asList, which is fixed-size,
	 * so neither outcome can be grown by the caller.
	 */
	public static List<String> convertStringToList(String string) {
		if (string == null || string.trim().length() == 0) {
			return EMPTY_LIST;
		} else {
			return Arrays.asList(string.trim().split(","));
		}
	}

	/**
	 * Get the top level organization's associate application names.
	*/
	public List<String> getTopLevelOrgApps() {
		// Public scope on the top-level detail means every installed application name; any other
		// scope reads the stored comma-separated orgApps value, and a missing top-level
		// organization gives the shared empty list.
		OrganizationDetail topLevelOrgDetails = getTopLevelOrgDetails();
		if (topLevelOrgDetails == null) {
			return EMPTY_LIST;
		}
		if(AppScope.Public.name().equals(topLevelOrgDetails.getScope()))
			return SuiteApplicationsProperty.getInstance().getInstalledAppNames();
		else
			return convertStringToList(topLevelOrgDetails.getOrgApps());
	}
	

	/**
	 * Get the top level organization's associate application modules.
	*/
	public List<String> getTopLevelOrgModules() {
		// Modules come only from the stored comma-separated value, whatever the scope.
		OrganizationDetail topLevelOrgDetails = getTopLevelOrgDetails();
		if (topLevelOrgDetails == null) {
			return EMPTY_LIST;
		}
		return convertStringToList(topLevelOrgDetails.getOrganizationModule());
	}

	/**
	 * Synchronize organization and child organization information to dependent
	 * applications. This method is automatically called before data persisted
	 * to database.
	 * @throws RMException
	 */
	public void sync() throws RMException {
		// Nothing is synchronized when this organization has no detail of its own, even though the
		// application list comes from the top-level organization's detail. An application is sent
		// only when it is installed and listed in ORGANIZATION_APP_NAMES; it goes first to this
		// organization and then, if named in the recursive list, to every descendant.
		try {
			OrganizationDetail orgDetail = getOrganizationDetail();
			if (orgDetail != null) {
				SuiteApplicationsProperty sap = SuiteApplicationsProperty.getInstance();
				final List<String> orgApps = getTopLevelOrgApps();
				for (String app : orgApps) {
					if (sap.isAppInstalled(app) && SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.contains(app)) {
						syncToChannel(app);
						if (_recursiveSyncApps != null && _recursiveSyncApps.contains(app)) {
							recursiveSyncToChannel(this, app);
						}
					}
				}
			}
		} catch (SynchronizationException e) {
			// The first failing application ends the loop, so any applications after it are not
			// synchronized in this run.
			e.printStackTrace();
			throw new RMException(e);
		} finally {
			// Runs on success and failure alike, so the recursive list never carries over to a
			// later sync.
			_recursiveSyncApps = null;
		}
	}

	/**
	 * Depth-first: each child is synchronized before its own children, covering the whole subtree
	 * below org but not org itself, which sync has already sent.
	 */
	private void recursiveSyncToChannel(Organization org, String channel) throws SynchronizationException {
		for (Organization child : org.getChildren()) {
			child.syncToChannel(channel);
			recursiveSyncToChannel(child, channel);
		}
	}

	private void syncToChannel(String channel) throws SynchronizationException {
		// Sends the id as a string together with the channel, which is the application name; the
		// id must be set, because toString is called on it.
		VSMDataSyncHelper.getInstance().getOrganizationSyncService().sync(getId().toString(), channel);
	}



	public static final Attribute CHILD_ORG_USERS = DEFINITION.getAttribute("childOrgUsers");

	/**
	 * Get the number of childOrgUsers associated with this Organization. 
	 */
	@SuppressWarnings("unchecked")
	public int getChildOrgUserCount() {
		return getChildOrgUsers().size();
	}

	/**
	 * Add the childOrgUser to childOrgUsers.
	 */
	public void addChildOrgUser (UserChildOrg childOrgUser) {
		// Unlike addChildren, no back-reference is set on the link object; the contains check
		// keeps an entry that is already present from being added again.
		if (!getChildOrgUsers().contains(childOrgUser)) {
			getChildOrgUsers().add(childOrgUser); 
		}
	}

	/**
	 * Remove the childOrgUser from the childOrgUsers.
	 */
	public void removeChildOrgUser(UserChildOrg childOrgUser) {
		getChildOrgUsers().remove(childOrgUser);
	}

	/**
	 * Removes all childOrgUsers from this object.
	 */
	@SuppressWarnings("unchecked")
	public void removeAllChildOrgUsers() {
		getChildOrgUsers().clear();
	}

	/**
	 * Get the childOrgUsers associated with this object.
	 */
	public Set<UserChildOrg> getChildOrgUsers() {
		return (Set<UserChildOrg>)getValue(CHILD_ORG_USERS, false);
	}

	/**
	 * Set the childOrgUsers for this  Organization object. 
	 */
	protected void setChildOrgUsers(Set<UserChildOrg> childOrgUsers) {
		setValue(CHILD_ORG_USERS, childOrgUsers, false);
	}
	public static UserChildOrgAttributes childOrgUsers() {
		return ATTRIBUTES.childOrgUsers();
	}

	public static final Attribute MODIFIED_BY = DEFINITION.getAttribute("modifiedBy");

	/**
	 * Getter for modifiedBy.
	 */
	public ApplicationUser getModifiedBy() {
		return (ApplicationUser) getValue(MODIFIED_BY, false);
	}

	/**
	 * Setter for modifiedBy.
	 */
	public void setModifiedBy(ApplicationUser modifiedBy) {
		setValue(MODIFIED_BY, modifiedBy, false);
	}
	public static ApplicationUserAttributes modifiedBy() {
		return ATTRIBUTES.modifiedBy();
	}

	/**
	 * Counting query with no attribute, only the COUNT operator.
	 */
	public static AttributeQuery selectCount() {
		return new AttributeQuery(DEFINITION, null, AttributeOperator.COUNT);
	}
	
	/* returns null when the list holds no non-null items */
	public static String listToString(List col)
	{
		// Null items are skipped and the rest joined with ", "; for example [1, null, 3] gives "1,
		// 3", and hasUsers treats a null result as nothing to check.
		if (col == null || col.size() == 0) {
			return null;
		}

		boolean addedAny = false;
		StringBuilder ret = new StringBuilder();
		for (Object item : col) {

			if (item == null) {
				continue;
			}

			// The flag puts the separator only between written items, so there is no leading or
			// trailing ", ".
			if (addedAny) {
				ret.append(", ");
			} else {
				addedAny = true;
			}

			ret.append(String.valueOf(item));
		}

		if (!addedAny) {
			return null;
		}

		return ret.toString();
	}
	

	/**
	 * The ids string is spliced into an IN list, and the hierarchical START WITH ... CONNECT BY
	 * query walks from those roots through parent_hierarchy_id to cover each whole subtree, roots
	 * included. Application users are counted first, and suite_application is counted only when
	 * none are found, so true means either kind of record hangs somewhere in those subtrees.
	 */
	public static boolean hasUsers(List<Long> ids) {
		String idsString = listToString(ids);
		if (idsString == null) return false;

		String sql = "SELECT COUNT(1)\n" +
				"FROM application_user\n" +
				"WHERE hierarchy_id IN (\n" +
				"  SELECT hierarchy_id\n" +
				"  FROM hierarchy\n" +
				"  START WITH hierarchy_id IN (" + idsString + ")\n" +
				"  CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id\n" +
				")";
		ResultSet rs = JDBCUtil.executeQuery(sql);
		// A COUNT query returns one row, so row 0, column 0 holds the total.
		int countUsers = rs.getRow(0).getInt(0);

		if(countUsers > 0) return true;
		
		sql = "SELECT COUNT(1)\n" +
				"FROM suite_application\n" +
				"WHERE hierarchy_id IN (\n" +
				"  SELECT hierarchy_id\n" +
				"  FROM hierarchy\n" +
				"  START WITH hierarchy_id IN (" + idsString + ")\n" +
				"  CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id\n" +
				")";
		rs = JDBCUtil.executeQuery(sql);
		countUsers = rs.getRow(0).getInt(0);
		
		return countUsers > 0 ;
	}
	
	/**
	 * @return all children Organizations' id including itself
	 */
	@SuppressWarnings("unchecked")
	public List<Long> getOrgAndDescendentOrgIds()
	{
		// Starting the walk at this organization's own id makes its row part of the result, so the
		// list holds this id followed by the ids of every descendant in the hierarchy table.
		List<Long> orgIdsList = new ArrayList<Long>();
		String sql = "SELECT hierarchy_id\n" +
					"FROM hierarchy\n" +
					"START WITH hierarchy_id = "+getId()+"\n" +
					"CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id";
		
		ResultSet rs = JDBCUtil.executeQuery(sql);
		for(int i=0;i<rs.getRowCount();i++)
		{
			Row row = rs.getRow(i);
			long orgId = row.getLong(0);
			orgIdsList.add(orgId);
		}
		
		return orgIdsList;
	}
	
	public static final Attribute TOP_LEVEL_ORG = DEFINITION.getAttribute("topLevelOrg");

	/**
	 * Getter for topLevelOrg.
	 */
	public Organization getTopLevelOrg() {
		// A stored value is returned as it is. Otherwise the fallback reads the scope on this
		// organization's detail, which therefore must be set; any scope other than Public or
		// Restricted, such as Private, yields null.
		Organization topLevelOrg = (Organization) getValue(TOP_LEVEL_ORG, false);
		if(topLevelOrg != null) return topLevelOrg;
		// a public or restricted org without a stored top level org is its own top level org
		String scope = getOrganizationDetail().getScope();
		if(AppScope.Public.name().equals(scope) || AppScope.Restricted.name().equals(scope)){
			return this;
		}
		return null;
	}

	/**
	 * Setter for topLevelOrg.
	 */
	public void setTopLevelOrg(Organization topLevelOrg) {
		setValue(TOP_LEVEL_ORG, topLevelOrg, false);
	}
	public static OrganizationAttributes topLevelOrg() {
		return ATTRIBUTES.topLevelOrg();
	}
	
	
	/**
	 * Determine if this org is private.
	 * @return Return <code>true</code> if it is private, otherwise, return <code>false</code>
	 */
	public boolean isPrivate() {
		// An unsaved organization is never reported private, whatever its detail says, and for a
		// saved one the detail must be present; isRestricted and isPublic follow the same rule.
		if(!isSaved()) return false;
		OrganizationDetail orgDetail = getOrganizationDetail();
		return AppScope.Private.name().equals(orgDetail.getScope());
	}

	/**
	 * Determine if this org is restricted.
	 * @return Return <code>true</code> if it is restricted, otherwise, return <code>false</code>
	 */
	public boolean isRestricted() {
		if(!isSaved()) return false;
		OrganizationDetail orgDetail = getOrganizationDetail();
		return AppScope.Restricted.name().equals(orgDetail.getScope());
	}

	/**
	 * Determine if this org is public.
	 * @return Return <code>true</code> if it is public, otherwise, return <code>false</code>
	 */
	public boolean isPublic() {
		if(!isSaved()) return false;		
		OrganizationDetail orgDetail = getOrganizationDetail();
		return AppScope.Public.name().equals(orgDetail.getScope());
	}

	
	/**
	 * Determine if the org is the top-level org of the application groups. It returns 
	 * true if this org is independent or this org is the sub-org of the PrivateOrg.
	 */
	public boolean isTopLevelOrg() {
		// Example: a Public or Restricted root is top level, a Private root is not, each direct
		// child of a Private organization is, and a grandchild below it is not. Since isPrivate is
		// false before saving, an unsaved root counts as top level.
		Organization parent = getParent();
		return (parent == null && !isPrivate()) || (parent != null && parent.isPrivate());
	}
	
	/**
	 * Get the top level organization's details. This method is used to determine
	 * if a organization is private or not, and get the applications and modules 
	 * associated with this organization.
	 */
	public OrganizationDetail getTopLevelOrgDetails() {
		// Null whenever getTopLevelOrg gives null, which the application and module getters turn
		// into the empty list.
		Organization topLevelOrg = getTopLevelOrg();
		if (topLevelOrg == null) {
			return null;
		}
		return topLevelOrg.getOrganizationDetail();
	}
	
	/**
	 * Deletes the addresses and then the UserChildOrg links before the organization itself, so
	 * dependent records go first; the loop walks an array copy of the address set rather than the
	 * set itself while the deletions run.
	 */
	@Override
	public void delete(boolean physical) throws PersistenceException {
		Set<OrganizationAddress> addresses = getAddresses();
		Object[] addressesArray = addresses.toArray();
		
		for(int i=0; i<addressesArray.length; i++)
		{
			// delete all the addresses
			((OrganizationAddress)(addressesArray[i])).delete();
		}
		
		UserChildOrg.delete(this.getId());

		super.delete(physical);
	}

	
	public static final Attribute ADDRESSES = DEFINITION.getAttribute("addresses");

	/**
	 * Get the number of addresses associated with this Organization. 
	 */
	@SuppressWarnings("unchecked")
	public int getAddresseCount() {
		return getAddresses().size();
	}

	/**
	 * Add the addresse to addresses.
	 */
	public void addAddresse (OrganizationAddress addresse) {
		// Sets the address's back-reference first, in the same way addChildren sets the parent.
		addresse.setOrganization(this);
		if (!getAddresses().contains(addresse)) {
			getAddresses().add(addresse); 
		}
	}

	/**
	 * Remove the addresse from the addresses.
	 */
	public void removeAddresse(OrganizationAddress addresse) {
		getAddresses().remove(addresse);
	}

	/**
	 * Removes all addresses from this object.
	 */
	@SuppressWarnings("unchecked")
	public void removeAllAddresses() {
		getAddresses().clear();
	}

	/**
	 * Get the addresses associated with this object.
	 */
	public Set<OrganizationAddress> getAddresses() {
		return (Set<OrganizationAddress>)getValue(ADDRESSES, false);
	}

	/**
	 * Set the addresses for this  Organization object. 
	 */
	protected void setAddresses(Set<OrganizationAddress> addresses) {
		setValue(ADDRESSES, addresses, false);
	}
	public static OrganizationAddressAttributes addresses() {
		return ATTRIBUTES.addresses();
	}

	public static final Attribute PRIMARY_ADDRESS = DEFINITION.getAttribute("primaryAddress");

	/**
	 * Getter for primaryAddress.
	 */
	public OrganizationAddress getPrimaryAddress() {
		// Derived on every call from the address set: the first address whose primary flag is
		// Boolean.TRUE, with a null flag counted as not primary; when several are flagged, the
		// set's iteration order decides.
		Set<OrganizationAddress> addresses = getAddresses();
		for (OrganizationAddress address : addresses) {
			if (Boolean.TRUE.equals(address.isPrimary())) {
				return address;
			}
		}
		return null;
	}

	/**
	 * Setter for primaryAddress. Does nothing; the primary address is
	 * derived from the addresses' primary flag.
	 */
	public void setPrimaryAddress(OrganizationAddress primaryAddress) {
	}
	
	public static OrganizationAddressAttributes primaryAddress() {
		return ATTRIBUTES.primaryAddress();
	}

	/**
	 * Filters on the related detail's uuId; no match gives null and several matches give the first
	 * one, with no exception, and unlike findByKey it leaves the query's default handling of
	 * logical deletes in place.
	 */
	public static Organization findByUUID(String UUID) {
		ObjectList<Organization> orgs = select().where(organizationDetail().uuId().isEqualTo(UUID)).execute();
		Organization org = null;
		if (orgs != null && !orgs.isEmpty())
			org = orgs.get(0) ;
		return org;
	}	

	/**
	 * The detail is refetched only when it exists and this organization is saved, so an unsaved
	 * organization gets only the base refresh.
	 */
	public void refresh() throws PersistenceException {
		super.refresh();
		if(this.getOrganizationDetail() != null && this.isSaved()){
			this.getOrganizationDetail().refetch();
		}
	}

}
