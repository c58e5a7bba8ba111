/*
 * Builds criteria for finding attachment file metadata. Attachments are scoped to a business
 * object by matching the file path against that object's attachment directory, which is resolved
 * when the criteria are built. A key with an internal ID matches on the ID alone; otherwise the
 * name and the owning object's directory are combined. getAttributeName maps the key's internal ID
 * property to the metadata ID attribute and passes other names through.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AttachmentKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches an attachment from the web service or the database
 */
public class AttachmentCriteria extends BusinessObjectCriteria {
	private static Map<String, String>	s_nameMap	= null;
	
	/**
	 * Constructor
	 */
	private AttachmentCriteria() {
		super(FileMetadata.DEFINITION);
	}
	
	/**
	 * Constructor
	 * 
	 * @param criteria
	 *            A list of WHERE clauses to select attachments with
	 * @param businessObject
	 *            An object that the attachment is related to
	 * @throws RMException
	 *             on error
	 */
	public AttachmentCriteria(Criteria criteria, BusinessObjectKey businessObject)
	throws RMException {
		this();
		setCriteria(criteria);
		
		// A null business object adds no directory filter, so only the caller's clauses apply.
		if (businessObject != null) {
			Persistent bo = businessObject.resolve(false);
			String dir = AttachmentUtil.getActualAttachmentDirectory(bo);
			// An empty or null directory adds no path filter.
			if (!StringUtil.isEmptyString(dir)) {
				// The caller's criteria may arrive without a where list, so one is created before
				// the path clause is added.
				if (getCriteria().getWheres() == null) {
					getCriteria().setWheres(new ArrayList<>());
				}
				getCriteria().getWheres().add(new WhereMatchesString(FileMetadata.FILE_PATH.getFullName(), dir));
			}
		}
	}
	
	/**
	 * Constructor
	 * 
	 * @param file
	 *            The file to find
	 * @throws RMException
	 *             on error
	 */
	public AttachmentCriteria(AttachmentKey file)
	throws RMException {
		this();
		
		// With an internal ID set, the name and business object on the key are not used.
		if (file.getInternalId() != null) {
			getCriteria().getWheres().add(new WhereMatchesNumber(FileMetadata.ID.getFullName(), file.getInternalId()));
		} else {
			if (!StringUtil.isEmptyString(file.getName())) {
				getCriteria().getWheres().add(new WhereMatchesString(FileMetadata.NAME.getFullName(), file.getName()));
			}
			if (file.getBusinessObject() != null) {
				// Resolving the business object happens during construction, so a failure here
				// surfaces as an RMException from the constructor.
				Persistent bo = file.getBusinessObject().resolve(false);
				String dir = AttachmentUtil.getActualAttachmentDirectory(bo);
				getCriteria().getWheres().add(new WhereMatchesString(FileMetadata.FILE_PATH.getFullName(), dir));
			}
		}
	}
	
	@Override
	protected String getAttributeName(String pojoName) {
		if (s_nameMap == null) {
			s_nameMap = new HashMap<String, String>();
			s_nameMap.put("internalId", FileMetadata.ID.getFullName()); // NO l18n
		}
		
		// Only "internalId" is translated; any other name is returned unchanged.
		return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
	}
}
