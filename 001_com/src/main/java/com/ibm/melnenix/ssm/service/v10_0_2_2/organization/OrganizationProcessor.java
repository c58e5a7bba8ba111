/*
 * Applies web-service create, update and delete requests for organizations by turning the request
 * object, held as the business object key, into one batch-upload row and running it through the
 * organization batch processor. The public entry points each build an
 * OrganizationServiceBatchProcessor, whose constructor sets this processor's ignore-null-fields
 * flag. Its update method validates phone numbers, copies the request fields into attribute
 * values, then uploads and commits the row in batch mode, rolling back on failure. update(boolean)
 * resolves the stored organization first, caching it in _organization for findObject and using it
 * to fill fields the request left empty. getParentHeirachy reads the ancestor chain with a
 * hierarchical SQL query.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.organization;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;
import com.jalvolio.app.gateway.org.DeleteOrganizationAction;
import com.jalvolio.app.gateway.org.OrganizationBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.UserId;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The business object key is cast to the v10 Organization request type throughout, so callers must
 * pass a key of that type for the attribute copying to work.
 */
public class OrganizationProcessor extends WebServiceProcessor
{
    /**
     * Set only by update(boolean) from the resolved key; findObject returns it instead of looking
     * the row up again, while create leaves it unset so the normal lookup runs.
     */
    private Organization _organization;
    /**
     * Created lazily by getAbstractFormService and then reused by every batch processor built from
     * this instance.
     */
    private OrganizationFormService _formService;

    public OrganizationProcessor(OrganizationKey businessObjectKey) throws RMException
    {
        // Binds the processor to the organization type, so the upload definition and key
        // attributes come from Organization.DEFINITION.
        super(Organization.DEFINITION, businessObjectKey);
    }

    /**
     * Form service that runs as the current application user and, on create, resets the primary
     * address type to its form default.
     */
    protected class OrganizationFormService extends com.jalvolio.app.gateway.org.OrganizationFormService
    {
        public OrganizationFormService()
        {
            ApplicationUser user = Application.getInstance().getApplicationUser();
            ApplicationAccount account = Application.getInstance().getApplicationUser().getApplicationAccount();
            // The user id combines the account's id and company name with the user's id and
            // username; the last part is passed as null.
            _userId = new UserId(account.getId(), account.getCompanyName(), user.getId(), user.getUsername(), null);
            // Uses the class of the business object definition's default form, so forms built
            // later match the organization's standard form.
            setFormClassName(getBusinessObjectDefinition().createDefaultForm().getClass().getName());
        }

        @Override
        protected BaseForm createAndInitializeForm(Persistent object, int action, Class collectionElementClass) throws RMException
        {
            BaseForm form = super.createAndInitializeForm(object, action, collectionElementClass);
            // Only on create, and only when a form was built, is the primary address type control
            // reset; updates keep whatever value the stored object supplies.
            if (OrganizationProcessor.this.isCreate() && form != null)
            {
                FormControl control = form.getControl(Organization.primaryAddress().type());
                // A form without a primary address type control is returned unchanged.
                if (control != null)
                {
                    control.setValue(control.getDefault());
                }
            }
            return form;
        }
    }

    protected WebServiceFormProcessor getWebServiceFormProcessor()
    {
        return _wsFromProcessor;
    }

    /**
     * Bridges the request to the generic organization batch upload; each instance carries one
     * upload through update, or one delete action through performDataAction.
     */
    private class OrganizationServiceBatchProcessor extends OrganizationBatchProcessor
    {
        public OrganizationServiceBatchProcessor()
        {
            // The no-argument form, used by delete, turns ignore-null-fields on.
            this(true);
        }

        public OrganizationServiceBatchProcessor(boolean ignoreNullFields)
        {
            // The flag is stored on the enclosing processor, not on this object, so later calls
            // such as validateOrgModules and the address processor read it from there.
            OrganizationProcessor.this.setIgnoreNullFields(ignoreNullFields);
        }

        @Override
        protected void performDataAction(DataAction action, Persistent persistent) throws RMException, ValidationException
        {
            // Delegates unchanged; delete calls this on a fresh instance to run the delete action.
            super.performDataAction(action, persistent);
        }

        protected Long update() throws RMException
        {
            // Both phone lookups run before any attribute is added, so a duplicate or unknown
            // phone type fails before the row is built.
            validatePhoneNumbers();
            OrganizationProcessor.this.initRow();
            // With an internal id, ID is the only value passed with true and code and the detail
            // ids are ordinary values; without one, code, uuid, external id and additional code
            // are all passed with true instead.
            if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getInternalId() != null)
            {
                OrganizationProcessor.this.addAttributeValue(Organization.ID, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getInternalId(), true);
                OrganizationProcessor.this.addAttributeValue(Organization.CODE, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getCode(), false);
                // The uuid is sent only on create in the internal-id branch, so an update by id
                // leaves the stored uuid as it is.
                if (OrganizationProcessor.this.isCreate())
                {
                    OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().uuId(), ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getUuid(), false);
                }
                OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().ssoId(), ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getExternalId(), false);
                OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().additionalCode(), ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getAdditionalCode(), false);
            }
            else
            {
                OrganizationProcessor.this.addAttributeValue(Organization.CODE, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getCode(), true);
                OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().uuId(), ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getUuid(), true);
                OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().ssoId(), ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getExternalId(), true);
                OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().additionalCode(), ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getAdditionalCode(), true);
            }
            OrganizationProcessor.this.addAttributeValue(Organization.NAME, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getName(), false);
            OrganizationProcessor.this.addAttributeValue(Organization.DESCRIPTION, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getDescription(), false);

            try
            {
                // The parent key is resolved to an organization and only its code is sent; with no
                // parent the attribute gets null.
                OrganizationProcessor.this.addAttributeValue(Organization.parent().code(), ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getParent() == null ? null : ((Organization)((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getParent().resolve(false)).getCode(), false);
            }
            catch (RMException rme)
            {
                // Reached when resolving or adding the parent fails, so the error names the parent
                // attribute and the parent key the request gave.
                OrganizationProcessor.this.throwAttributeResolveException(Organization.PARENT, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getParent().getKeyIdentifier(), rme);
            }
            OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().email(), ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getEmail(), false);
            // Fax and phone come from the typed phone list: the single "fax" entry and the single
            // "main" entry respectively.
            OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().fax(), getPhoneNumber(true), false);
            OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().homePage(), ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getHomePage(), false);
            OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().organizationModule(), OrganizationProcessor.this.convertSourcingVisibilityModuleEnum(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getOrganizationModule()), false);
            OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().phone(), getPhoneNumber(false), false);
            OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().scope(), ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getScope(), false);
            OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().orgApps(), convertApplications(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getApplications()), false);
            OrganizationProcessor.this.addCustomAttributes();

            boolean isCommittedSuccessfully = false;
            try
            {
                // Builds the upload row from the attribute values gathered above; the key
                // attributes are added to the lookup attributes so the batch upload finds an
                // existing record by them.
                ServiceUploadRow uploadRow = OrganizationProcessor.this.createServiceUpLoadRow(getColumnsByLabelOrIndex(), null);
                getLookupAttributes().addAll(OrganizationProcessor.this.getKeyAttributes());
                // Switches to the definition named by the row's batch upload definition, so the
                // upload uses the type the row was built for.
                setBusinessObjectDefinition((BusinessObjectDefinition) MetadataManager.getInstance().getType(uploadRow.getBatchUploadDefinition().getObjectClassName()));
                // The thread-local cache and batch mode are enabled just before the upload so
                // every write of this row lands in one batch that batchCommit then commits.
                PersistenceService.enableThreadLocalCache();
                PersistenceService.enableBatchMode();
                uploadRow(uploadRow);
                PersistenceService.batchCommit();
                // Set only after the commit returns, so any exception thrown earlier, checked or
                // not, leads to the rollback in the finally block.
                isCommittedSuccessfully = true;
                // The row key is converted through the ID attribute's type, giving the
                // organization's numeric id to return from create.
                return (Long)Organization.ID.getType().toValue(uploadRow.getKey());
            }
            catch (UploadRowErrorException ure)
            {
                // Both upload-row failures are rethrown as RMException carrying the same reason
                // and cause, so callers see a single exception type.
                throw new RMException(ure.getReason(), ure.getCause());
            }
            catch (UploadRowSkippedException uls)
            {
                throw new RMException(uls.getReason(), uls.getCause());
            }
            finally
            {
                if (!isCommittedSuccessfully)
                {
                    PersistenceService.rollbackInstance();
                }
                // Cleared whether or not the commit succeeded, so no cached objects stay on the
                // thread after this call.
                PersistenceService.clearThreadLocalCache();
            }
        }

        protected void validateOrgModules(Organization organization, Organization parent, String scope, List<String> orgApps, boolean ignoreEmptyModulesValue) throws com.jalvolio.exception.ValidationException
        {
            // The ignoreEmptyModulesValue argument is not passed on; the enclosing processor's
            // ignore-null-fields flag is used in its place.
            super.validateOrgModules(organization, parent, scope, orgApps, OrganizationProcessor.this.isIgnoreNullFields());
        }

        /**
         * Joins application names with commas, for example [HR, FIN] becomes "HR,FIN"; a null list
         * gives null, while an empty list gives an empty string.
         */
        private String convertApplications(List<DataSourceKey> applications)
        {
            if (applications == null)
            {
                return null;
            }
            else
            {
                StringBuffer buf = new StringBuffer();
                for (DataSourceKey app : applications)
                {
                    if (buf.length() > 0)
                    {
                        buf.append(",");
                    }
                    buf.append(app.getName());

                }
                return buf.toString();
            }
        }

        protected AbstractFormService<Persistent> getAbstractFormService()
        {
            // One form service per OrganizationProcessor, shared by all its batch processors.
            if (_formService == null)
            {
                _formService = new OrganizationFormService();
            }
            return (AbstractFormService) _formService;
        }

        protected Organization findObject(Map<String, Object> lookupMap)
        {
            // It has been resolved successfully in the beginning.
            if (_organization != null)
            {
                return _organization;
            }
            return super.findObject(lookupMap);
        }

        private void validatePhoneNumbers() throws ValidationException
        {
            // Called only for the exceptions they throw; the numbers are fetched again when the
            // attributes are added.
            getPhoneNumber(true);
            getPhoneNumber(false);
        }

        /**
         * Scans every entry whatever type is sought, so an entry that is neither "fax" nor "main"
         * always throws, even when it is not the type looked for. For example, with [main 111, fax
         * 222, main 333], the fax lookup returns 222 and the phone lookup throws
         * SINGLE_PHONE_ALLOWED at 333.
         */
        private String getPhoneNumber(boolean findFax) throws ValidationException
        {
            PhoneNumber found = null;
            List<PhoneNumber> phones = ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getPhoneNumbers();
            if (phones != null)
            {
                for (PhoneNumber phone : phones)
                {
                    // A null type matches neither literal and reaches the invalid-type error.
                    if ("fax".equals(phone.getType()))
                    {
                        if (findFax)
                        {
                            if (found != null)
                            {
                                throw new ValidationException(MessageWS.SINGLE_FAX_ALLOWED);
                            }
                            found = phone;
                        }
                    }
                    else if ("main".equals(phone.getType()))
                    {
                        if (!findFax)
                        {
                            if (found != null)
                            {
                                throw new ValidationException(MessageWS.SINGLE_PHONE_ALLOWED);
                            }
                            found = phone;
                        }
                    }
                    else
                    {
                        throw new ValidationException(MessageVSM.INVALID_PHONE_TYPE.args(phone.getType()));
                    }
                }
            }
            // No matching entry, or no phone list, gives null for that attribute.
            return found == null ? null : found.getNumber();
        }

        /**
         * Only columns whose usage is "ignore" can be dropped when empty, and only during an
         * update; every other column is kept.
         */
        protected boolean removeEmptyColumn(boolean isUpdate, String key)
        {
            BatchUploadColumnDefinition columnDefinition = getColumnDefinition(key);
            if (columnDefinition != null && "ignore".equals(columnDefinition.getColumnUsage()))
            {
                return isUpdate;
            }
            return false;
        }

        protected void processCollectionAttributes(HashMap<String, BatchUploadColumnDefinition> collectionAttributes, Persistent uploadedObject) throws UploadRowErrorException
        {
            // Runs the standard collection handling first; addresses are then applied from the
            // request by AddressProcessor with the same create and ignore-null-fields flags.
            super.processCollectionAttributes(collectionAttributes, uploadedObject);
            if (uploadedObject instanceof Organization)
            {
                try
                {
                    new AddressProcessor((Organization) uploadedObject, OrganizationProcessor.this.isCreate(), OrganizationProcessor.this.isIgnoreNullFields()).update(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) OrganizationProcessor.this.getBusinessObjectKey()).getAddresses());
                }
                catch (RMException e)
                {
                    // The error message names the organization type, the address type, the
                    // request's key identifier and the addresses attribute, with the address error
                    // as the cause.
                    throw new UploadRowErrorException(new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(_bod.getSimpleName(),
                                                                                                             Organization.ADDRESSES.getType().getSimpleName(),
                                                                                                             OrganizationProcessor.this.getBusinessObjectKey().getKeyIdentifier(),
                                                                                                             Organization.ADDRESSES.getName()), e));
                }
            }
        }
    }

    /**
     * Updates an existing organization; when ignoreNullFields is true, fields left null in the
     * request take their stored values before the upload runs.
     */
    public void update(boolean ignoreNullFields) throws RMException
    {
        ((OrganizationKey) getBusinessObjectKey()).validate();
        try
        {
            // An exception from resolve is wrapped as UNABLE_2_UPDATE_BO below; validate() runs
            // before the try, so its errors reach the caller unwrapped.
            _organization = (Organization) getBusinessObjectKey().resolve(false); // cache the resolved object for later use
            if (ignoreNullFields)
            {
                // fill values missing from the request with those of the stored organization
                if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) getBusinessObjectKey()).getAddresses() == null && (_organization.getAddresses() == null || _organization.getAddresses().isEmpty()))
                {
                    ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) getBusinessObjectKey()).setAddresses(new ArrayList<>());
                }
                // Scope, parent and applications are copied from the stored organization only
                // where the request left them null; values the request supplied always win.
                if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) getBusinessObjectKey()).getScope() == null)
                {
                    ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) getBusinessObjectKey()).setScope(_organization.getOrganizationDetail().getScope());
                }
                // The parent is sent back as a key built from the stored parent's id, which update
                // later resolves to its code.
                if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) getBusinessObjectKey()).getParent() == null && _organization.getParent() != null)
                {
                    ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) getBusinessObjectKey()).setParent(new OrganizationKey(_organization.getParent().getId()));
                }
                // The stored comma-separated application string is turned into keys only when it
                // is not empty, so a missing value stays null.
                if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) getBusinessObjectKey()).getApplications() == null && !StringUtil.isEmptyString(_organization.getOrganizationDetail().getOrgApps()))
                {
                    ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization) getBusinessObjectKey()).setApplications(ServiceUtility.getInstance().convertApplications(_organization.getOrganizationDetail()));
                }
            }
        }
        catch (RMException rme)
        {
            throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(Organization.DEFINITION.getSimpleName()), rme);
        }
        // The batch processor is built after the cache and defaults are set, since its update
        // reads both.
        new OrganizationServiceBatchProcessor(ignoreNullFields).update();
    }

    public void delete() throws RMException
    {
        // An organization that is already deleted is left alone, with no error.
        Organization organization = (Organization) getBusinessObjectKey().resolve(true);
        if (!organization.isDeleted())
        {
            // Deletion is refused while any users belong to the organization.
            if (Organization.hasUsers(Collections.singletonList(organization.getId())))
            {
                throw new RMException(MessageVSM.CANT_DELETE_ORGANIZATIONS_WITH_ACTIVE_DELETED_USERS);
            }
            // Every child must already be logically deleted before the parent can go; the first
            // live child stops the delete with the parent's code in the message.
            for (Organization child : organization.getChildren())
            {
                if (!child.isLogicallyDeleted())
                {
                    throw new RMException(MessageCommon.HIERARCHY_DELETE_CHILDREN_FIRST.args(organization.getCode()));
                }
            }
            new OrganizationServiceBatchProcessor().performDataAction(new DeleteOrganizationAction(), organization);
        }
    }

    public Long create() throws RMException
    {
        // The authorization check runs before any attribute is gathered or written.
        authorized4Create();
        // ignoreNullFields is forced to true, and _organization stays unset, so findObject falls
        // back to the lookup map.
        return new OrganizationServiceBatchProcessor(true).update();
    }

    /**
     * Returns keys for the organization and all its ancestors; an unresolved key gives an empty
     * list.
     */
    public List<OrganizationKey> getParentHeirachy(boolean topDown) throws RMException
    {
        List<OrganizationKey> results = new ArrayList<OrganizationKey>();
        Persistent staringWith = getBusinessObjectKey().resolve(true);
        if (staringWith != null)
        {
            // START WITH picks the organization itself and CONNECT BY PRIOR makes each next row
            // the previous row's parent, so rows run from the organization up to the root.
            String selectString = "SELECT HIERARCHY_ID, CODE FROM HIERARCHY WHERE HIERARCHY_TYPE = 'internal_org' START WITH HIERARCHY_ID = " + String.valueOf(((Organization) staringWith).getId()) + "  CONNECT BY PRIOR PARENT_HIERARCHY_id = HIERARCHY_ID";
            ResultSet rs = JDBCUtil.executeQuery(selectString);
            for (int i = 0; i < rs.getRowCount(); i++)
            {
                Row row = rs.getRow(i);
                // topDown inserts each row at the front, reversing the order: for C under B under
                // A the rows come as C, B, A, giving [A, B, C] when topDown is true and [C, B, A]
                // otherwise.
                results.add(topDown ? 0 : results.size(), new OrganizationKey(row.getLong(0), row.getString(1)));
            }
        }
        return results;
    }
}
