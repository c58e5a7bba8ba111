package com.jalvolio.app.mdm.batch;

import com.jalvolio.app.mdm.datarule.DataSourceRuleProcessorJob;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.system.Cluster;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.util.List;

/**
 * Static checks used to decide whether data source rule work or batch uploads for supplier-related
 * objects are already active.
 */
public class BatchJobUtil {
	public static boolean isDataSourceRulesJobRunning()
	{
		List<Integer> nodeIds = Cluster.getInstance().getNodeIds();
		
		// Counts jobs of the rule processor class whose status is 2 or 0 and that started on a
		// node of this cluster. An empty node list yields "in ()", which the database may reject.
		String sql = "select count(*) from job where class_name = '" 
			+ DataSourceRuleProcessorJob.class.getName() + "'"
			+ " and status in (" + 2 + "," 
			+ 0 + ")"
			+ " and originating_node_id in ("
			+ StringUtil.getStringCSVFromList(nodeIds) + ")";
		
		int count = JDBCUtil.executeCount(sql);
		
		if (count > 0)
			return true;
		
		return false;
	}	
	
	/**
	 * Returns true if there is batch upload jobs in scheduled or inprogress state for the given BOD
	 * 
	 * @param bodName - Formal name of the BOD{@link BusinessObjectDefinition} e.g. "com.jalvolio.model.mdm.supplier"
	 */
	public static boolean IsBatchUploadJobRunning(String bodName)
	{
		if (hasBatchCommitSupport(bodName))
		{
			// Only objects with batch commit support are queried. Any other object returns false
			// without touching the database.
			String sql = "select count(*) from batch_upload a, "
					+ " batch_upload_defn b where a.batch_upload_defn_id = b.batch_upload_defn_id"
					+ " and b.obj_class_name = '" + bodName + "' and a.status in ('"
					+ "scheduled" + "','" + "in_progress" + "')";
			
			int count = JDBCUtil.executeCount(sql);
			if (count > 0)
				return true;	
		}
		return false;
	
	}
	
	/**
	 * Return true if this BOD is supplier, address or supplier phone number
	 */
	public static boolean isSupplierRelatedObject(String bodName)
	{
		// Matches on the exact class name, so a null or differently cased name returns false.
		if (Supplier.class.getName().equals(bodName)
				|| SupplierPhoneNumber.class.getName().equals(bodName)
				|| Address.class.getName().equals(bodName) )
			return true;
		
		return false;
	}
	
	/**
	 * Returns true if this BOD supports batch commit mode
	 * 
	 * @param bodName - Formal name of the BOD{@link BusinessObjectDefinition}  e.g. "com.jalvolio.model.mdm.supplier"
	 */
	public static boolean hasBatchCommitSupport(String bodName)
	{
		// Application users support batch commit even though they are not supplier related.
		if (isSupplierRelatedObject(bodName)
				|| ApplicationUser.class.getName().equals(bodName))
			return true;
		return false;
	}
	
	public static boolean isAnySupplierRelatedBatchUploadJobRunning()
	{
		// Checks each object in turn and stops at the first running upload, so at most four count
		// queries run.
		if (IsBatchUploadJobRunning(Supplier.class.getName())
				|| IsBatchUploadJobRunning(Address.class.getName())
				|| IsBatchUploadJobRunning(SupplierPhoneNumber.class.getName())
				|| IsBatchUploadJobRunning(ApplicationUser.class.getName()))
			return true;
		return false;
	}

}
