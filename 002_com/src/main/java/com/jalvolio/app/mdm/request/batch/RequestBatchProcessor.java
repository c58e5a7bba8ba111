/*
 * Loads batch rows for Request objects, and downloads them. It reshapes each row's update values
 * before the inherited insert/update logic saves the request, then applies user assignment and
 * contract-link checks to the saved request. Each validator reads the map returned by
 * getUpdateValuesByAttributeName and writes resolved or defaulted values back into it, or removes
 * them. The assigned username is the one piece of per-row state: validateCreateOrUpdate takes it
 * out of the map, assignUser applies it after the save, and uploadRow clears it. A whole upload
 * runs with a thread-local persistence cache that is cleared when it ends.
 */
package com.jalvolio.app.mdm.request.batch;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.app.mdm.request.action.AssignRequestAction;
import com.jalvolio.app.mdm.request.action.LinkContractToRequestAction;
import com.jalvolio.app.pm.batch.AbstractPGMInsertUpdateBatchProcessor;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequestBatchProcessor extends  AbstractPGMInsertUpdateBatchProcessor {

	public static final Logger s_log = Logger.getLogger(RequestBatchProcessor.class.getName());

    /**
     * Full attribute names used as keys into the per-row update map.
     */
    protected static final String s_requestTypeKey = Request.TYPE.getFullName();
    protected static final String s_assignedUserNameKey = Request.assignedUser().username().getFullName();
    protected static final String s_descriptionKey = Request.DESCRIPTION.getFullName();
    protected static final String s_statusKey = Request.STATUS.getFullName();
    protected static final String s_submittedKey = Request.SUBMITTED.getFullName();
    protected static final String s_supplierNameKey = Request.SUPPLIER_NAME.getFullName();
    protected static final String s_requestedDueDateKey = Request.REQUESTED_DUE_DATE.getFullName();
    protected static final String s_categoryKey = Request.CATEGORY.getFullName();
    protected static final String s_supplierKey = Request.SUPPLIER.getFullName();
    protected static final String s_ContractEcmIdKey = Request.contract().ecmId().getFullName();
    protected static final String s_ContractIdKey = Request.contract().id().getFullName();

    /**
     * Per-row state. It is captured and trimmed in validateCreateOrUpdate, consumed by assignUser
     * after the save, and reset in uploadRow's finally block so a value never carries over to the
     * next row.
     */
    protected String i_assignedUsername = null;
    
    protected String i_submitted = null;
    
    /**
     * Attribute names filled once in the static block below. getBatchUploadAttributesToHide hands
     * out this same list object rather than a copy, so a caller that changes it changes it for
     * every later caller.
     */
    protected static final ArrayList<String> s_attributesToHideInRequestBatch = new ArrayList<String>();
    static {
    	s_attributesToHideInRequestBatch.add(Request.ACTUAL_COMPLETION_DATE.getFullName());
    	s_attributesToHideInRequestBatch.add(Request.CONTRACT_LINK.getFullName());
    	s_attributesToHideInRequestBatch.add(Request.CONTRACT_STATUS.getFullName());
    	s_attributesToHideInRequestBatch.add(Request.INITIAL_ASSIGNMENT_DATE.getFullName());
    	s_attributesToHideInRequestBatch.add(Request.START_DATE.getFullName());
    	s_attributesToHideInRequestBatch.add(Request.STATUS.getFullName());
    	s_attributesToHideInRequestBatch.add(Request.SOURCING_EVENT_CODE.getFullName());
    	s_attributesToHideInRequestBatch.add(Request.SOURCING_LINK.getFullName());
    }
    
    public static List<String> getBatchUploadAttributesToHide(){
    	return s_attributesToHideInRequestBatch;
    }
    
    public RequestBatchProcessor() {
        setSupportBatchUpdates(true);
    }

    public Message getName() {
        return MessagePGM.REQUEST_UPLOADER_BATCH_PROCESSOR;
    }

    public BatchUploadForm createUploadForm() {
        return new BatchUploadForm();
    }
    
    /**
     * Builds one download column per column definition, in sorted order. A definition with no
     * attribute name gets a null attribute and Format.NONE. The fourth DownloadColumn argument is
     * true unless the definition's download reference is exactly "display", so a null reference
     * also gives true.
     */
    public DownloadData download(BatchUploadDefinition batchDefn, BaseTable table) throws DownloadException {
        BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition) MetadataManager.getInstance().getType(batchDefn.getObjectClassName());

        // A sorted copy is made so the definition's own column list keeps its order.
        List<BatchUploadColumnDefinition> columnDefns = new ArrayList<BatchUploadColumnDefinition>(batchDefn.getColumnDefinitions());
        Collections.sort(columnDefns);

        List<DownloadColumn> columns = new ArrayList<DownloadColumn>();
        for (BatchUploadColumnDefinition colDefn : columnDefns) {
            String attributeName = colDefn.getAttributeName();
            Attribute attribute = null;
            Format format = Format.NONE;
            if (attributeName != null) {
                attribute = bod.getAttribute(attributeName);
                format = getDownloadAttributeFormat(attribute);
            }

            columns.add(new DownloadColumn(colDefn.getColumnLabel(), format, attribute, !ObjectUtil.equals("display",
                    batchDefn.getDownloadReference()), batchDefn.isDownloadCurrency()));
        }

        return table.getDownloadData(columns);
    }

    public BusinessObjectDefinition<?> getBusinessObjectDefinition() {
        return Request.DEFINITION;
    }
    
    /**
     * Rows are grouped 100 at a time between commits; see onPostBatchCommit.
     */
    protected int getBatchSize() {
        return 100;
    }

    public List<BatchUploadColumnDefinition> getDefaultColumns() {
        // Type and description labels get a leading "* ". Category is keyed by code plus data
        // source name, and supplier is keyed by company name, matching what validateCategory and
        // validateSupplier resolve.
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
        addColumn(columns, "*" + " " + Message.TYPE.getTranslatedText(), Request.TYPE, "update");
        addColumn(columns, "*"+ " " + Message.DESCRIPTION_0.getTranslatedText(), Request.DESCRIPTION, "update");
        addColumn(columns, Message.REQUESTED_DUE_DATE.getTranslatedText(), Request.REQUESTED_DUE_DATE, "update");
        addColumn(columns, Message.CATEGORY.getTranslatedText(), Request.category().code(), "update");
        addColumn(columns, MessageVSM.CATEGORY_DATASOURCE.getTranslatedText(), Request.category().dataSource().name(), "update");
        addColumn(columns, Message.ASSIGNED_USER.getTranslatedText(), Request.assignedUser().username(), "update");
        addColumn(columns, MessageVSM.SUPPLIER.getTranslatedText(), Request.supplier().companyName(), "update");
        addColumn(columns, MessagePGM.REQUEST_UPLOADER_SUPPLIER_NAME.getTranslatedText(), Request.SUPPLIER_NAME, "update");
        addColumn(columns, MessagePGM.REQUEST_UPLOADER_SUBMITTED.getTranslatedText(), Request.SUBMITTED, "update");
        return columns;
    }

    @Override
    public void upload(BatchUpload batchUpload) throws UploadException {
        try {
        	// The cache covers every row of the upload. The finally block clears it even when the
        	// upload throws, so cached objects do not outlive this upload on the thread.
        	PersistenceService.enableThreadLocalCache();
            super.upload(batchUpload);
        } finally {
        	PersistenceService.clearThreadLocalCache();
        }
    }
    
    @Override
    protected void uploadRow(UploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException {
        // A skipped row is rethrown unchanged so it is still reported as a skip. Any other
        // failure, including runtime ones, becomes a row error instead of aborting the whole
        // upload.
        try {
            super.uploadRow(uploadRow);
        } catch (UploadRowSkippedException e) {
            throw e;
        } catch (Exception e) {
            throw new UploadRowErrorException(e);
        } finally {
            i_assignedUsername = null;
        }
    }
    
    @Override
    protected void validateCreateOrUpdate(int isCreateOrUpdate)  throws RMException {
        super.validateCreateOrUpdate(isCreateOrUpdate);
        List<Message> errors = new ArrayList<Message>();
        
        HashMap<String, Object> updateMap = getUpdateValuesByAttributeName();
        
        // The username is taken out of the map so the inherited save does not write the
        // assigned-user path directly. It is applied later through assignUser, and only after it
        // has been trimmed.
        if (updateMap.containsKey(s_assignedUserNameKey)) {
            i_assignedUsername = (String) updateMap.remove(s_assignedUserNameKey);
            i_assignedUsername = i_assignedUsername == null ? null : i_assignedUsername.trim();
        }
        
        // An update to a request whose status is "Closed" fails at once with this single message,
        // before any of the collected checks below run.
        if(isCreateOrUpdate == 1) {
        	Request request = (Request) getSavedObject();
        	if(ObjectUtil.equals(request.getValue(Request.STATUS), "Closed")) {
        		throw new ValidationException(MessagePGM.REQUEST_UPLOADER_CLOSED_REQUEST_CAN_NOT_BE_EDITED);
        	}
        }
        
        // The checks below add to one shared list, and all problems are then thrown together in a
        // single ValidationException. The due-date step only adjusts the map and never adds an
        // error.
        validateLengthOfStringAttribute(Request.DESCRIPTION, (String)updateMap.get(s_descriptionKey), errors);
        validateLengthOfStringAttribute(Request.SUPPLIER_NAME, (String)updateMap.get(s_supplierNameKey), errors);
        validateType(errors, isCreateOrUpdate);
        validateRequestedDueDate(isCreateOrUpdate);
        validateCategory(errors);
        validateSubmitted(errors, isCreateOrUpdate);
        validateSupplier(errors);
        validateContract(errors, isCreateOrUpdate);
        
        if (errors.size() > 0) {
            throw new ValidationException(errors);
        }
    }
    
    /**
     * On create (0), a missing or null due date becomes the current time. On update (1), a null
     * entry is removed, so a blank cell leaves the stored due date as it is rather than clearing
     * it.
     */
    private void validateRequestedDueDate(int isCreateOrUpdate) {
    	HashMap<String, Object> updateMap = getUpdateValuesByAttributeName();
    	if(isCreateOrUpdate == 0) {
    		Date now = new Date();
    		if(updateMap.containsKey(s_requestedDueDateKey)) {
    			if(updateMap.get(s_requestedDueDateKey) == null) {
    				updateMap.put(s_requestedDueDateKey, now);
    			}
    		} else {
    			updateMap.put(s_requestedDueDateKey, now);
    		}
    	}
    	
    	if(isCreateOrUpdate == 1 && updateMap.containsKey(s_requestedDueDateKey) && updateMap.get(s_requestedDueDateKey) == null) {
    		updateMap.remove(s_requestedDueDateKey);
    	}
    }
    
    /**
     * Only updates are checked; on create the type passes through untouched. A blank cell gives an
     * error. Otherwise the cell may hold either a reference's text or its subcategory, and is
     * mapped to that subcategory before being compared with the saved type. For example, a cell
     * holding the text of the reference whose subcategory equals the saved type passes; any other
     * value gives the can-not-be-changed error.
     */
    private void validateType(List<Message> errors, int isCreateOrUpdate) {
    	HashMap<String, Object> updateMap = getUpdateValuesByAttributeName();
    	
    	if (updateMap.containsKey(s_requestTypeKey)) {
    		String i_requestType = (String) updateMap.get(s_requestTypeKey);
    		i_requestType = i_requestType == null || StringUtil.isEmptyString(i_requestType) ? null : i_requestType.trim();
    		
    		if(isCreateOrUpdate == 1 && i_requestType == null) {
    			errors.add(MessagePGM.REQUEST_UPLOADER_REQUEST_TYPE_CAN_NOT_BE_CHANGED);
        	}
    		
    		if(isCreateOrUpdate == 1 && i_requestType != null) {
        		Map<String, Reference> validTypes = Reference.getReferenceMap("request_type");
        		
        		for (Iterator<String> keyIt = validTypes.keySet().iterator(); keyIt.hasNext();) {
        			Reference ref = validTypes.get(keyIt.next());
        			if(i_requestType.equals(ref.getText()) || i_requestType.equals(ref.getSubcategory())) {
        				i_requestType = ref.getSubcategory();
        				break;
        			}
        		}
    			
        		Request request = (Request) getSavedObject();
    			if(!ObjectUtil.equals(i_requestType, request.getValue(Request.TYPE))) {
    				errors.add(MessagePGM.REQUEST_UPLOADER_REQUEST_TYPE_CAN_NOT_BE_CHANGED);
    			}
    			return;
    		}
    	}
    }
    
    /**
     * Resolves a category cell to a Category object and puts it in the map. A plain value such as
     * "C100" is looked up as code C100 in data source "Master". "EU|C100" means data source EU and
     * code C100.
     */
    private void validateCategory(List<Message> errors) {
    	HashMap<String, Object> updateMap = getUpdateValuesByAttributeName();
    	if (updateMap.containsKey(s_categoryKey)) {
    		Object category = updateMap.get(s_categoryKey);
    		if(category instanceof String) {
    			String categoryKeys = (String) category;
    			if(!StringUtil.isEmptyString(categoryKeys)) {
    				String[] categorySearchParts = null;
    				String dataSourceName = "Master";
    				String categoryCode = null;
    				
    				// Input like "A|B|C" splits into three parts and is invalid. "EU|" also fails
    				// the length check, because split drops trailing empty strings. "|C100" splits
    				// into two parts, but the data source is empty, so it is rejected by the
    				// emptiness check.
    				if(categoryKeys.contains("|")) {
    					categorySearchParts = categoryKeys.split("\\|");
        				if(categorySearchParts.length != 2) {
        					errors.add(MessagePGM.REQUEST_UPLOADER_CATEGORY_CRITERIA_IS_NOT_VALID);
            				return;
        				}
        				dataSourceName = categorySearchParts[0];
        				categoryCode = categorySearchParts[1];
        				
	    				if (categoryCode.isEmpty() || dataSourceName.isEmpty()) {
	    					errors.add(MessagePGM.REQUEST_UPLOADER_CATEGORY_CRITERIA_IS_NOT_VALID);
		        			return;
	    				}
    				} else {
    					categoryCode = categoryKeys;
    				}
    				
    				categoryCode = categoryCode == null ? null : categoryCode.trim();
	    			dataSourceName = dataSourceName == null ? null : dataSourceName.trim();
    				
    				// Only entries of type "category" are matched. Zero matches or more than one
    				// both report the category as missing, and the original string is then left in
    				// the map.
    				ObjectQuery<Category> categoryQuery = Category.select().where(Category.CODE.isEqualTo(categoryCode)
    						.and(Category.dataSource().name().isEqualTo(dataSourceName)
    								.and(Category.TYPE.isEqualTo("category"))));
        			
        			ObjectList<Category> categoryResult = categoryQuery.execute();
        			if(categoryResult.size() == 1) {
        				updateMap.put(s_categoryKey, categoryResult.get(0));
        			} else {
            			errors.add(MessagePGM.REQUEST_UPLOADER_CATEGORY_DOES_NOT_EXISTS);
        			}
    			}
    		}
    	}
    }
    
    /**
     * Follows the same key format as validateCategory, but matches on company name with no type
     * filter. Unlike the category lookup, more than one match gives its own multiple-supplier
     * error instead of the does-not-exist error.
     */
    private void validateSupplier(List<Message> errors) {
    	HashMap<String, Object> updateMap = getUpdateValuesByAttributeName();
    	if (updateMap.containsKey(s_supplierKey)) {
    		Object supplier = updateMap.get(s_supplierKey);
    		if(supplier != null && !ObjectUtil.equals("", supplier)) {
    			String supplierKeys = (String) supplier;
    			
    			String[] supplierSearchParts = null;
				String dataSourceName = "Master";
				String supplierCompanyName = null;
				
				if(supplierKeys.contains("|")) {
					supplierSearchParts = supplierKeys.split("\\|");
    				if(supplierSearchParts.length != 2) {
    					errors.add(MessagePGM.REQUEST_UPLOADER_SUPPLIER_CRITERIA_IS_NOT_VALID);
        				return;
    				}
    				dataSourceName = supplierSearchParts[0];
    				supplierCompanyName = supplierSearchParts[1];
    				
    				if ( supplierCompanyName.isEmpty() || dataSourceName.isEmpty()) {
    					errors.add(MessagePGM.REQUEST_UPLOADER_SUPPLIER_CRITERIA_IS_NOT_VALID);
	        			return;
    				}
				} else {
					supplierCompanyName = supplierKeys;
				}
				
				supplierCompanyName = supplierCompanyName == null ? null : supplierCompanyName.trim();
				dataSourceName = dataSourceName == null ? null : dataSourceName.trim();
    			
    			ObjectQuery<Supplier> supplierQuery = Supplier.select().where(Supplier.COMPANY_NAME.isEqualTo(supplierCompanyName)
    						.and(Supplier.dataSource().name().isEqualTo(dataSourceName)));
    			
    			ObjectList<Supplier> supplierResult = supplierQuery.execute();
    			if(supplierResult.size() == 1) {
    				updateMap.put(s_supplierKey, supplierResult.get(0));
    			} else if(supplierResult.size() > 1) {
    				errors.add(MessagePGM.REQUEST_UPLOADER_MULTIPLE_SUPPLIER);
    			} else {
        			errors.add(MessagePGM.REQUEST_UPLOADER_SUPPLIER_DOES_NOT_EXISTS);
    			}
    		}
    	}
    }
    
    /**
     * On update, records the saved request's current contract as its previous contract before the
     * save. processAdditionalAttributesPostUpload later compares the two ecm ids. This method
     * always returns true.
     */
    private boolean validateContract(List<Message> errors, int isCreateOrUpdate) {
    	boolean valid = true;
    	
    	boolean isUpdate = isCreateOrUpdate == 1;
    	    	
    	if(isUpdate) {
    		Request request = (Request) getSavedObject();
    		request.setPreviousContract(request.getContract());
    	}
    	
    	return valid;
    }
    
    /**
     * Turns the submitted cell into a status. On create: a blank or absent cell, or true, gives
     * "Submitted", and false gives "Incomplete". On update: true moves an "Incomplete" request to
     * "Submitted"; false on a "Submitted" request is an error; a blank cell or a matching status
     * changes nothing. Any other status is left unchanged.
     */
    private void validateSubmitted(List<Message> errors, int isCreateOrUpdate) {
    	HashMap<String, Object> updateMap = getUpdateValuesByAttributeName();
    	
    	if (updateMap.containsKey(s_submittedKey)) {
    		Object submitted = updateMap.get(s_submittedKey);
    		
    		Boolean submittedValue = null;
    		
    		// A value is tested as submitted first, then as not submitted. Anything that is
    		// neither gives an invalid-value error and an early return.
    		if(submitted != null && !ObjectUtil.equals("", submitted)) {
    			if(isSubmitted(submitted)) {
    				submittedValue = true;
    			} else if (isNotSubmitted(submitted)) {
        			submittedValue = false;
    			} else {
    				errors.add(MessagePGM.REQUEST_UPLOADER_INVALID_SUBMITTED_VALUE);
        			return;
    			}
    		}
    		
    		if(isCreateOrUpdate == 0) {
    			if(submittedValue == null) {
    				updateMap.put(s_statusKey, "Submitted");
    			} else if(submittedValue.equals(false)) {
    				updateMap.put(s_statusKey, "Incomplete");
    			} else if(submittedValue.equals(true)) {
    				updateMap.put(s_statusKey, "Submitted");
    			} else {
    				errors.add(MessagePGM.REQUEST_UPLOADER_INVALID_SUBMITTED_VALUE);
    			}
    		}
    		
    		if(isCreateOrUpdate == 1) {
    			Request request = (Request) getSavedObject();
    			String requestStatus = (String) request.getValue(Request.STATUS);
    			
    			if(submittedValue == null) {
    				// nothing to change
    			} else if(ObjectUtil.equals(submittedValue, true) && requestStatus.equals("Submitted")) {
    				// status already matches
    			} else if(ObjectUtil.equals(submittedValue, false) && requestStatus.equals("Incomplete")) {
    				// status already matches
    			} else if(submittedValue.equals(true)) {
    					if(requestStatus.equals("Incomplete")) {
        					updateMap.put(s_statusKey, "Submitted");
    					}
    			} else if(submittedValue.equals(false)) {
					if(requestStatus.equals("Submitted")) {
	    				errors.add(MessagePGM.REQUEST_UPLOADER_CAN_NOT_CHANGE_STATUS_OF_SUBMITTED_REQUEST);
					}
    			} else {
    				errors.add(MessagePGM.REQUEST_UPLOADER_INVALID_SUBMITTED_VALUE);
    			}
    		}
    		
        } else {
        	if(isCreateOrUpdate == 0) {
        		updateMap.put(s_statusKey, "Submitted");
        	}
        }
    	// Only the derived status is kept; the raw submitted cell is removed so it is not written
    	// as given.
    	updateMap.remove(s_submittedKey);
    }
    
    /**
     * True when the value converts to boolean false through getServiceRequestBoolean, or when it
     * equals the draft message in its untranslated or translated text, ignoring case. A value that
     * cannot be converted only fails the boolean test instead of throwing.
     */
    private boolean isNotSubmitted(Object value) {
    	boolean isBooleanFalse = false;
    	try {
    		isBooleanFalse = Boolean.FALSE.equals(ObjectUtil.getServiceRequestBoolean(value));
    	} catch (RMRuntimeException e) {
    		// Value is not boolean
    	}
    	if (ObjectUtil.equalsIgnoreCase(value, MessagePGM.DRAFT.getUnTranslatedText()) 
    			|| ObjectUtil.equalsIgnoreCase(value, MessagePGM.DRAFT.getTranslatedText()) || isBooleanFalse) {
    		return true; 
        }
    	return false;
    }
    
    /**
     * Mirror of isNotSubmitted: true for a boolean true value or for the submitted message text,
     * ignoring case.
     */
    private boolean isSubmitted(Object value) {
    	boolean isBooleanTrue = false;
    	try {
    		isBooleanTrue = Boolean.TRUE.equals(ObjectUtil.getServiceRequestBoolean(value));
    	} catch (RMRuntimeException e) {
    		// Value is not boolean
    	}
        if (ObjectUtil.equalsIgnoreCase(value, MessagePGM.SUBMITTED.getUnTranslatedText())
        		|| ObjectUtil.equalsIgnoreCase(value, MessagePGM.SUBMITTED.getTranslatedText()) || isBooleanTrue) {
        	return true; 
        }
        return false;
    }
    
    /**
     * If Supplier Name is not provided then Supplier Legal Name is populated for Supplier Name
     * @param request
     */
    protected void populateSupplierName(Request request) {
    	HashMap<String, Object> updateMap = getUpdateValuesByAttributeName();
    	// Checks the row's supplier-name cell rather than the request's stored name. So when the
    	// row gives a supplier but a blank supplier name, the legal name replaces any name already
    	// on the request.
    	if(request.getSupplier() != null && StringUtil.isEmptyString((String)updateMap.get(s_supplierNameKey))) {
    		request.setSupplierName(request.getSupplier().getLegalName());
    	}
    }
    
    /**
     * Runs after the request has been saved. Rows without a key are ignored. Assignment goes
     * first, and its failure is raised as a runtime exception carrying only the first message.
     * After that the supplier name is filled in and the contract link is checked.
     */
    protected void processAdditionalAttributesPostUpload(UploadRow uploadRow)
    		throws RMException {
    	if(uploadRow.getKey() == null) return;
        List<Message> errors = new ArrayList<Message>();
        if (!assignUser(errors)) {
            throw new RMRuntimeException(errors.get(0).getTranslatedText());
        }
        
        Request request = (Request)getCreatedOrUpdatedObject();

        populateSupplierName(request);
        
        // Contract link may have changed; if so, validate the link action.
        if(uploadRow.wasCreated()) {
        	// A new request is checked only when it has a contract with an ecm id. An updated one
        	// is checked only when its ecm id differs from the previous one recorded in
        	// validateContract, with null treated as a value. For example, null to "X" is checked,
        	// while "X" to "X" is not.
        	if(request.getContract() != null && request.getContract().getEcmId() != null) {
	            LinkContractToRequestAction action = new LinkContractToRequestAction();
	            validateDataAction(action, request);
	        }
        } else {
        	String ecmId = (request.getContract() == null) ? null : request.getContract().getEcmId();
        	String previousEcmId = (request.getPreviousContract() == null) ? null : request.getPreviousContract().getEcmId();

        	if(!ObjectUtil.equals(ecmId, previousEcmId)) {
        		LinkContractToRequestAction action = new LinkContractToRequestAction();
        		validateDataAction(action, request);
        	}
        }
    }

    @Override
    protected void onPostBatchCommit(List<UploadRow> committedRows) throws PersistenceException {
        // The persistence service's batch commit runs before the inherited post-commit handling of
        // the committed rows.
        PersistenceService.batchCommit();
        super.onPostBatchCommit(committedRows);
    }

    /**
     * A blank username does nothing and returns true. Otherwise the user is looked up by the
     * trimmed username. An unknown user gives an error. An already-assigned user gives no action.
     * A different user is set through AssignRequestAction.
     */
    private boolean assignUser(List<Message> errors) {
        boolean valid = true;
        if (!StringUtil.isEmptyString(i_assignedUsername)) {
                ApplicationUser existingUser = null;
                Request request = null;
                try {
                    request = (Request)getCreatedOrUpdatedObject();
                    if (request != null) {
                        existingUser =  request.getAssignedUser();

                        ApplicationUser user = (ApplicationUser) ApplicationUser.findByUsername(i_assignedUsername);

                        if (user == null) {
                            errors.add(MessagePGM.TASK_UPLOADER_COULD_NOT_FIND_ASSIGNED_USER.args(i_assignedUsername));
                            valid = false;
                        } else if( !ObjectUtil.equals(existingUser, user) ) {
                            AssignRequestAction assignRequestAction = new AssignRequestAction();
                            assignRequestAction.setCandidateUser(user);
                            try {
                                performDataAction(assignRequestAction, request);
                            } catch (RMException e) {
                                errors.add(new Message(e.getMessage()));
                                valid = false;
                            }
                        }
                    }
                } catch(Exception e) {
                    if(request != null) {
                        request.setAssignedUser(existingUser);
                    }
                    errors.add(new Message(e.getMessage()));
                    valid = false;
                }
        }
        return valid;
    }

}
