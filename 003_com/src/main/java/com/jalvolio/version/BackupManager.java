/*
 * Snapshots configured properties into versioned backup tables and restores them. A backup saves a
 * new AdfConfigurationVersion first. It then copies rows without blob data through a bulk mover,
 * and rows with blob data one object at a time, each tied to that version. A restore checks that
 * every group the version references is still active, then deletes the current properties of those
 * groups and reinserts the plain rows by JDBC batch. Finally it recreates the blob rows through
 * the object layer and reloads GroupManager. One eagerly created instance is shared through
 * getInstance.
 */
package com.jalvolio.version;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.BulkDataMover;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.model.metadata.AdfConfigurationVersion;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfConfiguredPropertyBackup;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class BackupManager {

	private static final BackupManager s_instance = new BackupManager();

	private BackupManager() {
		// disallow
	};

	public static BackupManager getInstance() {
		return s_instance;
	}

	public List<AdfConfigurationVersion> getVersions() {
		return AdfConfigurationVersion.select().orderBy(AdfConfigurationVersion.ID, SortDirection.DESCENDING).execute();
	}

	public void backup() throws PersistenceException {
		// Both shorter overloads end in backup(comments, 0), and a group id of 0 means every group
		// in GroupManager's list.
		backup(null);
	}

	public void backup(String comments) throws PersistenceException {
		backup(comments, 0);
	}

	@Transactional(rollbackFor = Throwable.class)
	public void backup(String comments, long groupId) throws PersistenceException {

		AdfConfigurationVersion version = AdfConfigurationVersion.DEFINITION.newInstance();
		version.setComments(comments);
		// The version is saved first because its generated id keys every backup row written below.
		version.saveOrUpdate();
		long versionId = version.getId();

		copyPropertiesWithoutBlobs(versionId, groupId);
		// The blob pass takes the version object, not just its id, because it links each backup
		// entity to it.
		copyPropertiesWithBlobs(version, groupId);
	}

	public void restore(AdfConfigurationVersion version) throws PersistenceException {

		if (version.getGroupId() != null) {
			throw new UnsupportedOperationException(); // not supported yet
		}

		// ensure referenced groups exist
		List<Long> referencedGroupIds = version.getReferencedGroupIds();
		List<Long> existingGroupIds = getExistingGroupIds();
		List<Long> groupIdsNotFound = new ArrayList<Long>();
		// Every missing id is gathered rather than stopping at the first, so the error names all
		// of them.
		for (Long groupId : referencedGroupIds) {
			if (!existingGroupIds.contains(groupId)) {
				groupIdsNotFound.add(groupId);
			}
		}
		if (!groupIdsNotFound.isEmpty()) {
			throw new PersistenceException(MessageAdministration.CONFIGURATION_VERSION_REFERENCES_GROUP_IDS_WHICH_DO_NOT_EXIST_ANYMORE.args(groupIdsNotFound));
		}

		long versionId = version.getId();
		// Order matters: the JDBC pass deletes all current properties of the backed-up groups,
		// blob rows included, so the blob pass must run after it or its rows would be deleted
		// again.
		restorePropertiesWithoutBlobs(versionId);
		PersistenceService.closeInstance();
		restorePropertiesWithBlobs(versionId);

		GroupManager.getInstance().reload(true, true, true, false, false, false);
	}

	@Transactional(rollbackFor = Throwable.class)
	private static void restorePropertiesWithoutBlobs(long versionId) throws PersistenceException {

		java.sql.Statement stmt = null;
		java.sql.PreparedStatement prepStmt = null;
		java.sql.ResultSet rs = null;
		String sequenceName = AdfConfiguredProperty.DEFINITION.getSequenceGeneratorValue();
		// One timestamp and one user id are shared by every reinserted row.
		java.sql.Timestamp now = new java.sql.Timestamp(System.currentTimeMillis());
		String createdBy = Application.getInstance().getUserId();

		try {
			Connection con = PersistenceService.getInstance().getConnection();

			String groupIds = getGroupIds(versionId);
			// The groups come from the backup rows, e.g. "3, 7", so groups absent from the backup
			// keep their current properties.
			JDBCUtil.executeUpdate("delete from adf_configured_property where group_id in (" + groupIds + ")", con);

			try {
				stmt = con.createStatement();
				// Only rows whose blob column is null are copied here; the rest are left to
				// restorePropertiesWithBlobs.
				rs = stmt.executeQuery("select action, base_value, component_type, current_value, group_id, prop_name, ref" + " from adf_configured_property_bak"
						+ " where configuration_version_id = '" + versionId + "' and adf_configured_property_data is null");

				prepStmt = con
						.prepareStatement("insert into adf_configured_property (action, base_value, component_type, current_value," + " group_id, prop_name, ref, creation_date, created_by,"
								+ " configured_property_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

				int batchCount = 0;

				while (rs.next()) {
					prepStmt.setString(1, rs.getString(1));
					prepStmt.setString(2, rs.getString(2));
					prepStmt.setString(3, rs.getString(3));
					prepStmt.setString(4, rs.getString(4));
					prepStmt.setLong(5, rs.getLong(5));
					prepStmt.setString(6, rs.getString(6));
					prepStmt.setString(7, rs.getString(7));
					prepStmt.setTimestamp(8, now);
					prepStmt.setString(9, createdBy);
					// Each row gets a fresh id from the sequence rather than its backed-up id.
					prepStmt.setLong(10, SequenceManager.getInstance().getNextSequence(sequenceName));

					prepStmt.addBatch();
					// batchCount is tested before it is incremented, so the first flush carries
					// 101 rows (counts 0 to 100) and later flushes carry 100 each; e.g. 250 rows
					// go out as 101, 100, then 49 in the final executeBatch.
					if (batchCount > 0 && (batchCount % 100) == 0) {
						prepStmt.executeBatch();
					}
					batchCount++;
				}

				prepStmt.executeBatch();
			} catch (java.sql.SQLException e) {
				throw new PersistenceException(e);
			} finally {
				// Close failures are swallowed so they cannot replace the exception already in
				// flight, and each resource is closed on its own.
				if (rs != null) {
					try {
						rs.close();
					} catch (java.sql.SQLException sqlEx) {
						// ignore
					}
				}
				if (prepStmt != null) {
					try {
						prepStmt.close();
					} catch (SQLException sqlEx) {
						// ignore
					}
				}
				if (stmt != null) {
					try {
						stmt.close();
					} catch (java.sql.SQLException sqlEx) {
						// ignore
					}
				}
			}

		} catch (SQLException e) {
			// Catches an SQLException raised outside the inner try, such as while obtaining the
			// connection or running the delete.
			throw new PersistenceException(e);
		}
	}

	private static String getGroupIds(long versionId) {
		StringBuffer groupIds = new StringBuffer();
		// Builds the comma-separated id list for the SQL IN clause; no matching rows give an empty
		// string.
		ResultSet rs = JDBCUtil.executeQuery("select distinct group_id from adf_configured_property_bak where configuration_version_id = " + versionId);
		int numRows = rs.getRowCount();
		for (int i = 0; i < numRows; i++) {
			if (groupIds.length() > 0) {
				groupIds.append(", ");
			}
			groupIds.append(rs.getRow(i).getLong(0));
		}
		return groupIds.toString();
	}

	@Transactional(rollbackFor = Throwable.class)
	private static void restorePropertiesWithBlobs(long versionId) throws PersistenceException {
		ObjectQuery query = AdfConfiguredPropertyBackup.select().where(
				AdfConfiguredPropertyBackup.version().id().isEqualTo(versionId).and(AdfConfiguredPropertyBackup.DATA.isNotNull()));
		// Each backup with data becomes a new AdfConfiguredProperty through its copy constructor
		// and is saved individually.
		for (Iterator<AdfConfiguredPropertyBackup> i = (Iterator<AdfConfiguredPropertyBackup>) query.execute().iterator(); i.hasNext();) {
			AdfConfiguredPropertyBackup backup = i.next();
			AdfConfiguredProperty configured = new AdfConfiguredProperty(backup);
			configured.saveOrUpdate();
		}
	}

	private static List<Long> getExistingGroupIds() {
		List<Long> existingGroupIds = new ArrayList<Long>();
		ResultSet temp = JDBCUtil.executeQuery("select distinct group_id from adf_group where record_state = 0");
		int numRows = temp.getRowCount();
		for (int i = 0; i < numRows; i++) {
			existingGroupIds.add(temp.getRow(i).getLong(0));
		}
		return existingGroupIds;
	}

	private static void copyPropertiesWithoutBlobs(long versionId, long groupId) throws PersistenceException {
		// The row copy itself is done by ConfiguredPropertyBulkDataMover, given the version and
		// group ids.
		BulkDataMover bulkDataMover = new ConfiguredPropertyBulkDataMover(versionId, groupId);
		bulkDataMover.execute();
	}

	@Transactional(rollbackFor = Throwable.class)
	private static void copyPropertiesWithBlobs(AdfConfigurationVersion version, long groupId) throws PersistenceException {
		List groupIdList = GroupManager.getInstance().getGroupIdList();
		ObjectQuery query = null;
		Expression expression = null;
		// 0 selects all groups in GroupManager's list; any other value limits the copy to that one
		// group.
		if (groupId == 0) {
			expression = AdfConfiguredProperty.group().id().isContainedIn(groupIdList);
		} else {
			expression = AdfConfiguredProperty.group().id().isEqualTo(groupId);
		}
		query = AdfConfiguredProperty.select().where(expression.and(AdfConfiguredPropertyBackup.DATA.isNotNull()));

		for (Iterator<AdfConfiguredProperty> i = (Iterator<AdfConfiguredProperty>) query.execute().iterator(); i.hasNext();) {
			AdfConfiguredProperty configured = i.next();
			AdfConfiguredPropertyBackup backup = new AdfConfiguredPropertyBackup(configured);
			backup.setVersion(version);
			backup.saveOrUpdate();
		}
	}

}
