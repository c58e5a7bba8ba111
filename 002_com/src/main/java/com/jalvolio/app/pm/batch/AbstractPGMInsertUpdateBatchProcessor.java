/*
 * Runs PGM batch uploads in a per-thread headless gateway application and provides shared checks
 * and lookups for subclasses. upload swaps the thread's current Application and PersistenceService
 * for the gateway application. It then requires the user to have an enabled "pgm" suite
 * application and delegates to the generic processor. Afterwards it restores the previous
 * application and calls resetProjectMap. switchToPGMApplication must run before
 * switchToExistingApplication, because it stores the application to restore. The helpers check
 * values against validation values, reference types and sizes. They also find one Project or one
 * Persistent from dotted attribute maps, using getRelatedAttributes.
 */
package com.jalvolio.app.pm.batch;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractPGMInsertUpdateBatchProcessor extends GenericInsertUpdateBatchProcessor {


    public static final Logger s_logger = Logger.getLogger (AbstractPGMInsertUpdateBatchProcessor.class.getName ());
    /**
     * Holds one gateway application per thread; switchToPGMApplication creates it on first use and
     * reuses it on later uploads in the same thread.
     */
    private static ThreadLocal<Application> s_PGMApplicationInstance = new ThreadLocal<Application>();

    /**
     * Attribute queried by getObject to filter on record state when showAllRecordStates is set.
     */
    protected static String RECORD_STATE_ATTRIBUTE_NAME = "recordState";

    /**
     * Separator between a base attribute name and its sub-attribute, as in "project.name".
     */
    private static String DOT = ".";

    /**
     * Needs a current Application with an ApplicationUser. The current application is flagged to
     * ignore dispose and parked in the gateway class for switchToExistingApplication, which clears
     * the flag again. The thread's gateway application is then installed as both Application
     * instance and PersistenceService, and logged in with the same user id.
     */
    protected static void switchToPGMApplication () throws PersistenceException {
        Application existingApp = Application.getInstance();
        ApplicationUser currentUser = (ApplicationUser)existingApp.getApplicationUser();
        existingApp.setIgnoreDispose(true);
        ServiceHeadlessGatewayApplication.setExistingApplication(existingApp);
        Application app = s_PGMApplicationInstance.get();
        if (app == null)
            app = new ServiceHeadlessGatewayApplication();
        app.setIgnoreDispose(true);
        s_PGMApplicationInstance.set(app);
        Application.setInstance(app);
        // Clears the persistence singleton before setting it, so later queries go through the
        // gateway application's service.
        PersistenceService.clearInstance();
        PersistenceService.setInstance(app.getPersistenceService());
        app.setLoggedIn(currentUser.getUserId(), false);
    }

    /**
     * Restores the application parked by switchToPGMApplication, if there is one; otherwise it
     * changes nothing. The thread's gateway instance stays stored for reuse.
     */
    protected static void switchToExistingApplication () {
        Application m_existingApp = ServiceHeadlessGatewayApplication.getExistingApplication();
        if (m_existingApp != null) {
            m_existingApp.setIgnoreDispose(false);
            Application.setInstance(m_existingApp);
            PersistenceService.clearInstance();
            PersistenceService.setInstance(m_existingApp.getPersistenceService());
        }
    }

    /**
     * In unit-test mode no switch happens, so the stored gateway may be null; the PGM check is
     * then skipped and only the generic upload runs.
     */
    public void upload (BatchUpload batchUpload) throws UploadException {
        try {
            if (!Mode.isUnitTest()) {
                switchToPGMApplication();
            }
            Application app = s_PGMApplicationInstance.get();
            if (app != null) {
                boolean isPGMEnabled = false;
                ApplicationUser currentUser = (ApplicationUser)app.getApplicationUser();
                // The suite application name is compared case-insensitively; a user with no
                // enabled "pgm" entry gets an UploadException that names them.
                for (SuiteApplication sapp : currentUser.getApplications()) {
                    if (sapp.isEnabled() && sapp.getName().equalsIgnoreCase("pgm")) {
                        isPGMEnabled = true;
                        break;
                    }
                }
                if (!isPGMEnabled) {
                    throw new UploadException(MessagePGM.TASK_UPLOADER_CURRENT_USER_DOES_NOT_HAVE_PGM_APPLICATION_ENABLED.args(currentUser.getUsername()));
                }
            }
            super.upload(batchUpload);   
        } catch (PersistenceException e) {
            // Persistence failures, including ones from switching applications, are rethrown as
            // UploadException carrying the failure's reason.
            throw new UploadException(e.getReason());
        } finally {
            // Runs on success and on failure, so the thread never stays on the gateway
            // application, and resetProjectMap runs after every upload.
            if (!Mode.isUnitTest()) {
                switchToExistingApplication();
            }
            resetProjectMap ();
        }
    }
    
    /**
     * Returns true only when this call added no errors to the list. Columns whose usage is
     * "ignore", and attributes with no update value, are not checked. A value passes if it equals
     * the translated display text, the string value or the raw value of any validation value. So
     * an attribute with no validation values rejects every value it is given.
     */
    protected boolean validateValidationValues (Attribute attribute, List<Message> errors) {
        int errorCount = errors.size();
        BatchUploadColumnDefinition def = getColumnDefinition(attribute.getFullName());
        if (def == null || !"ignore".equals(def.getColumnUsage()) ) {
            if (getUpdateValuesByAttributeName().containsKey(attribute.getFullName())) {
                boolean foundValue = false;
                Object value = getUpdateValuesByAttributeName().get(attribute.getFullName()); 
                for (ValidationValue validationValue : attribute.getValidationValues()) {
                    if (ObjectUtil.equals(validationValue.getDisplayValue().getTranslatedText(), value)) {
                        foundValue = true;
                        break;                        
                    } else if (ObjectUtil.equals(validationValue.getStringValue(), value)) {
                        foundValue = true;
                        break;
                    } else if (ObjectUtil.equals(validationValue.getValue(), value)) {
                        foundValue = true;
                        break;
                    }                
                }
                if (!foundValue) {
                    errors.add(MessagePGM.INVALID_VALUE_FOR_ATTRIBUTE.args(attribute.getFullName(), value));
                }
            }
        }        
        return (errors.size() == errorCount);
    }

    public AttributeSelectionMode getAttributeSelectionMode() {
        return AttributeSelectionMode.PGM_BATCH_UPLOAD;
    }

    /**
     * A null type is accepted. Otherwise the value must equal, case-sensitively, the text or the
     * subcategory of some Reference in the map for referenceType. If none match, TYPE_IS_NOT_VALID
     * is added and false is returned.
     */
    protected boolean validateType (String referenceType, String typeValue, List<Message> errors) {
        if (typeValue == null) {
            return true;
        }
        Map validTypes = Reference.getReferenceMap(referenceType);
        Iterator keyIt = validTypes.keySet().iterator();
        while (keyIt.hasNext()) {
            Reference ref = (Reference)validTypes.get(keyIt.next());
            if (typeValue.equals(ref.getText())) {
                return true;
            } else if (typeValue.equals(ref.getSubcategory())) {
                return true;
            }
        }
        errors.add(MessagePGM.TYPE_IS_NOT_VALID.args(typeValue));
        return false;
    }

    /**
     * Null or empty values are skipped. With a size of 10, an 11-character value adds
     * LENGTH_TOO_LONG. Nothing is returned, so callers check the error list.
     */
    protected void validateLengthOfStringAttribute (Attribute attr, String attrValue, List<Message> errors) {
        if (!StringUtil.isEmptyString(attrValue)) {
            if (attrValue.length()>attr.getSize())
                errors.add(MessageVSM.LENGTH_TOO_LONG.args(attr, attr.getSize()));
        }
    }

    /**
     * Converts the value to an Integer and returns it only if it equals some validation value's
     * value; otherwise it returns null.
     */
    protected Integer getIntegerValidationValues (Attribute attr, Object value) {
        Integer intValue = null;
        if (value instanceof String) {
            try {
                // Numeric strings are parsed as double and truncated, so "2.9" becomes 2. A
                // non-numeric string is instead matched to a validation value's untranslated
                // display text.
                intValue = Double.valueOf((String)value).intValue();
            } catch (NumberFormatException nfe) {
                for (ValidationValue validationValue : (List<ValidationValue>)attr.getValidationValues()) {
                    if (validationValue.getDisplayValue().getUnTranslatedText().equals(value)) {
                        intValue = (Integer)validationValue.getValue();
                        break;
                    }
                } 
            }
        } else if (value instanceof Integer) {
            intValue = (Integer)value;
        } else if (value instanceof Number) {
            intValue = ((Number)value).intValue();
        }
        // The candidate is checked even when it came from a display-text match. Values of other
        // types never get a candidate, so they yield null.
        if (intValue != null) {
            boolean validValue = false;
            for (ValidationValue validationValue : (List<ValidationValue>)attr.getValidationValues()) {
                if (intValue.equals(validationValue.getValue())) {
                    validValue = true;
                    break;
                }
            }
            if (!validValue) {
                intValue = null;
            }
        }
        return intValue;
    }

    /**
     * A null value passes; a non-null value that getIntegerValidationValues cannot map adds an
     * error and returns false.
     */
    protected boolean validateIntegerValidationValues (Attribute attr, Object value, List<Message> errors) {
        Integer intValue = getIntegerValidationValues(attr, value);
        if (value != null && intValue == null) {
            errors.add(MessagePGM.TASK_UPLOADER_SPECIFIED_ATTRIBUTE_IS_INVALID_OBJECT.args(attr, value));
            return false;
        }
        return true;
    }

    /**
     * An empty or null name gives null. The query matches the exact name and asks to show logical
     * deletes, but excludes record state 1. Zero or several matches also give null.
     */
    protected Project getProject (String projectName) {
        if (!StringUtil.isEmptyString(projectName)) {
            ObjectQuery<Project> query = Project.select().where(Project.NAME.isEqualTo(projectName).and(Project.RECORD_STATE.isNotEqualTo(1)));
            query.setShowLogicalDeletes(true);
            ObjectList<Project> result = query.execute();
            if (result.size() == 1)
                return result.get(0);
        } 
        return null;
    } 

    /**
     * Finds the single object that the attributes grouped under attributeBaseName describe. Null
     * or empty input, or a null definition, gives null.
     */
    protected Persistent getObject(Map<String, Object> allAttributes, BusinessObjectDefinition<?> objectDefinition, String attributeBaseName, boolean showAllRecordStates) {
        if (s_logger.isDebugEnabled()){
            s_logger.debug("getObjectList, allAttributes=" + allAttributes + ", objectDefinition=" + objectDefinition + ", attributeBaseName=" + attributeBaseName + ", showAllRecordStates=" + showAllRecordStates);
        }

        if (allAttributes == null || allAttributes.isEmpty() || objectDefinition == null) {
            return null;
        }

        // Null values are kept so they become isNull conditions. For example,
        // {project.name:"Alpha", project.description:null} with base "project" queries name equal
        // to "Alpha", ignoring case, and description null.
        Map<String, Object> attributesOfRelatedObject = getRelatedAttributes(allAttributes, attributeBaseName, true);

        // When the base key is the only grouped entry, its value is already the object. It is
        // returned as is when it is Persistent or null; any other type throws.
        if (attributeBaseName != null && attributesOfRelatedObject.size() == 1 && attributesOfRelatedObject.containsKey(attributeBaseName)) {
            Object obj = allAttributes.get(attributeBaseName);
            if (obj instanceof Persistent || obj == null) {
                return (Persistent)obj;
            } else {
                throw new RMRuntimeException("Invalid data type " + obj.getClass().getName() + ", for attribute: " + attributeBaseName);
            }
        }

        // No key lies under the base name, so there is nothing to query on.
        if (attributesOfRelatedObject.isEmpty()) {
            return null;
        }

        ObjectQuery<? extends Persistent> query = objectDefinition.select();
        // Same record-state filter as getProject, applied through the definition's recordState
        // attribute.
        if (showAllRecordStates) {
            query.setShowLogicalDeletes(true);
            query = query.where(objectDefinition.getAttribute(RECORD_STATE_ATTRIBUTE_NAME).isNotEqualTo(1));
        }

        for (String attributeOfObject : attributesOfRelatedObject.keySet()) {
            // The base key's own value is not a column of the object, so it adds no condition.
            if (attributeBaseName != null && attributeOfObject.equals(attributeBaseName))
                continue;
            Object value = attributesOfRelatedObject.get(attributeOfObject);
            if (value == null) {
                query = query.where(objectDefinition.getAttribute(attributeOfObject).isNull());
            } else {
                query = query.where(objectDefinition.getAttribute(attributeOfObject).isEqualToIgnoreCase(value));
            }
        }

        ObjectList<? extends Persistent> entityList = query.execute();
        // Zero or several matches both give null, so callers cannot tell them apart.
        if (entityList.size() == 1) {
            return entityList.get(0);
        }
        return null;
    }

    /**
     * Return related attributes whose attribute name starts with attributeBaseName,
     * keyed by the part after "attributeBaseName.". Only attributes one level below
     * the base are selected; a key equal to attributeBaseName is kept as is.
     * If attributeBaseName is null or empty, only top level attributes are selected.
     * 
     * For example: allAttributes may contain: 
     * {name, budget, project, project.name, project.description, company.project.owner.name}
     * attributeBaseName=project, containNullValue=true, return {project, name, description}
     * attributeBaseName=project, containNullValue=false, entries with null values are left out
     * attributeBaseName=null, return {name, budget, project}
     */
    protected Map<String, Object> getRelatedAttributes(Map<String, Object> allAttributes, String attributeBaseName, boolean containNullValue) {
        Map<String, Object> attributesOfRelatedObject = new HashMap<String, Object>();
        
        Iterator<String> keyIt = allAttributes.keySet().iterator();
        // the dot right after attributeBaseName must be the last dot of the key
        int expectedDotIndex = attributeBaseName!=null ? attributeBaseName.length() : -1;
        String key = null;
        while (keyIt.hasNext()) {
            key = keyIt.next();
            // With containNullValue false, entries whose value is null never reach the result.
            if (!containNullValue && allAttributes.get(key)==null)
                continue;
            // With no base, keys are copied unchanged only if they contain no dot.
            if (StringUtil.isEmptyString(attributeBaseName)) {
                if (!key.contains (DOT))
                    attributesOfRelatedObject.put(key, allAttributes.get(key));
            } else {
                if (key.equals(attributeBaseName)) {
                    attributesOfRelatedObject.put(key, allAttributes.get(key));
                } else if (key.startsWith (attributeBaseName) && key.lastIndexOf(DOT)==expectedDotIndex) {
                    // Drops the base name and its dot, so "project.name" is stored as "name".
                    attributesOfRelatedObject.put(key.substring(expectedDotIndex+1), allAttributes.get(key));
                }
            }
        }

        if (s_logger.isDebugEnabled()){
            s_logger.debug("getRelatedAttributes, returns: " + attributesOfRelatedObject);
        }
        return attributesOfRelatedObject;
    }

    /**
     * Returns the form class from the mdm batch package rather than the imported admin form type.
     */
    public BatchUploadDefinitionForm createUploadDefinitionForm() {
        return new com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm();
    }

    /**
    ** Reset all thread local attributes
    */
    public void resetProjectMap () {;}
}
