/*
 * Copies supplier data between records held in different data sources, and hands suppliers from an
 * internal data source to the supplier organization sync service. clone builds a copy of a
 * supplier for a target data source, strips its contact, addresses and primary phone and fax, and
 * then runs updateSupplier. updateSupplier copies a fixed list of attributes one by one through
 * setAttributeValue, reconciles the legal and PO box addresses and the primary phone and fax, and,
 * for a source in a master data source, adds the remaining addresses and phone numbers as linked
 * clones. copyTrustedAttributes works in the opposite direction: each attribute that
 * TrustedAttributeRuleHelper lists for the source's data source is written onto the master record,
 * which is then saved and may have its status propagated. Two instance flags steer these methods:
 * field tracking, passed to every tracking call, and primary-contact cloning, read by clone.
 */
package com.jalvolio.app.mdm.supplier.integration;

import com.melnenix.sync.common.SynchronizationServiceRuntimeException;
import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.datarule.TrustedAttributeRuleHelper;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.app.mdm.integration.DataSourceProcessor;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.util.ObjectUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * Abstract Data Source Supplier Processor.
 * </p>
 */
public abstract class AbstractDataSourceSupplierProcessor implements DataSourceProcessor<Supplier> {

    /**
     * Passed to the field-tracking helper on every change this class records, so a caller can
     * switch off tracking entries while the values are still copied; tracking is on by default.
     */
    private boolean _enableFieldTracking = true;

    /**
     * While false, which is the default, clone deletes the primary contact it finds on the copied
     * supplier and unlinks it, so a new record starts without a contact.
     */
    private boolean _clonePrimaryContact = false;

    public Supplier create(Supplier masterSupplier, DataSource targetDataSource) throws Exception {
        return null;
    }

    /**
     * <p>
     * Writes supplier to the DSF (Data Synchronization Framework) if the source data source is the internal data
     * source.
     * </p>
     * 
     * @param supplier
     *            the Supplier
     * @throws RMException
     *             if the DSF operation fails
     */
    @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Throwable.class)
    public void writeToQueue(Supplier supplier) throws RMException {
        // Only a supplier whose data source is flagged internal is synced; a null or non-internal
        // data source makes this call do nothing.
        DataSource ds = supplier.getDataSource();

        if (ds != null && ds.isIsInternal()) {
            writeToDSFChannel(supplier);
        }
    }

    /**
     * <p>
     * Writes the suppplier to DSF.
     * </p>
     * 
     * @param supplier
     *            the Supplier
     * @throws RMException
     *             if the DSF operation fails
     */
    @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Throwable.class)
    public static void writeToDSFChannel(Supplier supplier) throws RMException {
        try {
            // The sync is keyed by the supplier id as a string plus the data source name, so both
            // the id and the data source must be set before this is called.
            VSMDataSyncHelper.getInstance().getSupplierOrganizationSyncService()
                    .sync(supplier.getId().toString(), supplier.getDataSource().getName());
        } catch (SynchronizationException e) {
            // Checked and runtime sync failures are both wrapped in RMException, so callers deal
            // with a single exception type.
            throw new RMException(e);
        } catch (SynchronizationServiceRuntimeException e) {
            throw new RMException(e);
        }
    }

    /**
     * <p>
     * Searches for Supplier with the given VSM id and the given data source.
     * </p>
     * 
     * @param vsmId
     *            the supplier VSM id
     * @param ds
     *            the data source
     * 
     * @return the Supplier
     */
    protected Supplier findSupplierByVsmIdAndDataSource(String vsmId, DataSource ds) {
        // Filters on the VSM id and the data source together, so a supplier with the same VSM id
        // in another data source does not match.
        ObjectQuery query = Supplier.DEFINITION.select().where(Supplier.VSM_ID.isEqualTo(vsmId)).and(
                Supplier.DATA_SOURCE.isEqualTo(ds));
        ObjectList suppliers = query.execute();

        // No match yields null, and with several matches only the first in the list the query
        // returns is given back; findAllSupplierByVsmIdAndDataSource exposes every match.
        return suppliers.size() > 0 ? (Supplier) suppliers.get(0) : null;
    }

    /**
     * <p>
     * Finds for Supplier with the given VSM id and the given data source.
     * </p>
     * 
     * @param vsmId
     *            the supplier VSM id
     * @param ds
     *            the data source
     * 
     * @return ObjectList of Suppliers
     */
    protected ObjectList<Supplier> findAllSupplierByVsmIdAndDataSource(String vsmId, DataSource ds) {
        ObjectQuery query = Supplier.DEFINITION.select().where(Supplier.VSM_ID.isEqualTo(vsmId)).and(
                Supplier.DATA_SOURCE.isEqualTo(ds));
        // Same query as the single-result lookup, but the whole result list goes back to the
        // caller with no size check.
        ObjectList<Supplier> suppliers = query.execute();

        return suppliers;
    }

    /**
     * <p>
     * Clones the suppier given by sourceSupplier to the data source given by the targetDataSource.
     * </p>
     * 
     * @param sourceSupplier
     *            the source supplier
     * @param targetDataSource
     *            the target data source
     * @return the newly cloned Supplier
     * @throws CloneNotSupportedException
     *             if the clone operation fails
     * @throws PersistenceException
     *             if the create operation fails
     */
    protected Supplier clone(Supplier sourceSupplier, DataSource targetDataSource) throws CloneNotSupportedException,
            PersistenceException {
        // Passes true, so the copy also goes through SupplierManager.checkAndSetPrimaryContact
        // inside updateSupplier.
        return clone(sourceSupplier, targetDataSource, true);
    }

    /**
     * <p>
     * Clones the suppier given by sourceSupplier to the data source given by the targetDataSource.
     * </p>
     * 
     * @param sourceSupplier
     *            the source supplier
     * @param targetDataSource
     *            the target data source
     * @param updatePrimaryContact
     *            flag to decide whether to update the primary contact
     * @return the newly cloned Supplier
     * @throws CloneNotSupportedException
     *             if the clone operation fails
     * @throws PersistenceException
     *             if the create operation fails
     */
    protected Supplier clone(Supplier sourceSupplier, DataSource targetDataSource, boolean updatePrimaryContact)
            throws CloneNotSupportedException, PersistenceException {
        // The copy starts as a clone of the source, is rebound to the target data source, and gets
        // record state 0 instead of the value copied from the source.
        Supplier targetSupplier = (Supplier) sourceSupplier.clone();
        targetSupplier.setDataSource(targetDataSource);
        targetSupplier.setRecordState(0);

        // Only a master source becomes the copy's master record; cloning a non-master leaves
        // whatever master record the clone carried over.
        if (sourceSupplier.isMaster()) {
            targetSupplier.setMasterRecord(sourceSupplier);
        }

        // Unless primary-contact cloning was switched on, the contact reachable from the copy is
        // deleted and unlinked, and the contact is then decided later by updateSupplier's
        // primary-contact steps.
        if (!_clonePrimaryContact) {
            ApplicationUser contact = targetSupplier.getPrimaryContact();
            if (contact != null) {
                contact.delete(true);
                targetSupplier.setPrimaryContact(null);
            }
        }

        // The two addresses and the primary phone and fax are cleared here so that the update
        // methods reached through updateSupplier find an empty slot and, unless a linked entry
        // turns up in the copy's collections, clone the source value into a new object for the
        // target instead of keeping the source's.
        Address legalAddress = targetSupplier.getLegalAddress();
        if (legalAddress != null) {
            targetSupplier.setLegalAddress(null);
        }

        Address poboxAddress = targetSupplier.getPoboxAddress();
        if (poboxAddress != null) {
            targetSupplier.setPoboxAddress(null);
        }

        SupplierPhoneNumber primaryPhone = targetSupplier.getPrimaryPhoneNumber();
        if (primaryPhone != null) {
            targetSupplier.setPrimaryPhoneNumber(null);
        }

        SupplierPhoneNumber faxNumber = targetSupplier.getPrimaryFaxNumber();
        if (faxNumber != null) {
            targetSupplier.setPrimaryFaxNumber(null);
        }

        // The original serves as the source, so attribute copying and tracking behave as they
        // would for an update of an existing record; the copy is returned without being saved
        // here.
        updateSupplier(sourceSupplier, targetSupplier, updatePrimaryContact);
        return targetSupplier;
    }

    /**
     * <p>
     * Checks if the supplier is in the master data source.
     * </p>
     * 
     * @param supplier
     *            the Supplier
     * @return a boolean value for whether it is the master supplier or not
     */
    protected boolean isMasterSupplier(Supplier supplier) {
        // Reads the master flag of the data source, not Supplier.isMaster(); a supplier without a
        // data source counts as non-master. The removal branches in the address and phone methods
        // use Supplier.isMaster() instead.
        if ((supplier.getDataSource() != null) && supplier.getDataSource().isMaster()) {
            return true;
        }
        return false;
    }

    /**
     * <p>
     * Updates attributes from the sourceSupplier.
     * </p>
     * 
     * @param sourceSupplier
     *            the source supplier
     * @param targetSupplier
     *            the target supplier
     * @throws PersistenceException
     *             if the save operation fails
     * @throws CloneNotSupportedException
     *             if the clone operation fails
     */
    @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Throwable.class)
    protected void updateSupplier(Supplier sourceSupplier, Supplier targetSupplier) throws PersistenceException,
            CloneNotSupportedException {
        // Delegates with updatePrimaryContact set to true.
        updateSupplier(sourceSupplier, targetSupplier, true);
    }

    /**
     * <p>
     * Updates attributes from the sourceSupplier.
     * </p>
     * 
     * @param sourceSupplier
     *            the source supplier
     * @param targetSupplier
     *            the target supplier
     * @param updatePrimaryContact
     *            flag to decide whether to update the primary contact
     * @throws PersistenceException
     *             if the save operation fails
     * @throws CloneNotSupportedException
     *             if the clone operation fails
     */
    @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Throwable.class)
    protected void updateSupplier(Supplier sourceSupplier, Supplier targetSupplier, boolean updatePrimaryContact)
            throws PersistenceException, CloneNotSupportedException {
        // Company name gets special handling only when the source's data source is master; any
        // other source has it copied like a plain attribute in the else branch. The source company
        // name is dereferenced, so it must not be null on this path.
        if (isMasterSupplier(sourceSupplier)) {
            // Example: source name "Acme Corp", target name "Acme", target master name "Acme":
            // tracking is logged under MASTER_COMPANY_NAME from "Acme" to "Acme Corp", and only
            // the master name changes; the target's own company name stays "Acme" unless the
            // propagation step below applies.
            if (!sourceSupplier.getCompanyName().equals(targetSupplier.getCompanyName())) {
                SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(
                        Supplier.MASTER_COMPANY_NAME, sourceSupplier, targetSupplier,
                        sourceSupplier.getCompanyName(), targetSupplier.getMasterCompanyName(),
                        isEnableFieldTracking());

                // The target's own company name is left alone here; only the propagation block
                // below can overwrite it.
                targetSupplier.setMasterCompanyName(sourceSupplier.getCompanyName());
            } else if ((targetSupplier.getMasterCompanyName() != null)
                    && (!targetSupplier.getMasterCompanyName().equals(sourceSupplier.getCompanyName()))) {
                // If company name in the master record is where its being updated
                // then it should be updated in target supplier record
                // and in all records where it primary source.
                SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.COMPANY_NAME,
                        sourceSupplier, targetSupplier, sourceSupplier.getCompanyName(), targetSupplier
                                .getMasterCompanyName(), isEnableFieldTracking());
                // Reached when the names already agree but the stored master name is stale, for
                // example both "Acme" with master name "Old Acme"; this is tracked under
                // COMPANY_NAME. A null master name with matching names changes nothing.
                targetSupplier.setMasterCompanyName(sourceSupplier.getCompanyName());
            }

            // Primary contact could be set by trust attribute propagation logic.
            if (targetSupplier.getPrimaryContact() == null) {
                // Only fills an empty slot, so a contact already present on the target is kept.
                targetSupplier.setPrimaryContact(sourceSupplier.getPrimaryContact());
            }

            // A gateway property decides whether a master company name change overwrites the
            // company name itself on primary-source records.
            if (GatewayProperties.isPropagateCompanyNameChangeToPrimarySuppliersProperty()) {
                // Update companyName
                if ((targetSupplier.isPrimarySource()) && (!targetSupplier.isExternalSupplier())) {
                    SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(
                            Supplier.COMPANY_NAME, sourceSupplier, targetSupplier, sourceSupplier.getCompanyName(),
                            targetSupplier.getCompanyName(), isEnableFieldTracking());
                    targetSupplier.setCompanyName(sourceSupplier.getCompanyName());
                    targetSupplier.setMasterCompanyName(sourceSupplier.getCompanyName());
                }
                // Update the primary source records if the source is saved
                if (sourceSupplier.isSaved()) {
                    Map<DataSource, Supplier> primaryDSRecords = sourceSupplier.getPrimarySourceRecordMap();

                    Supplier supplier;
                    for (Iterator iter = primaryDSRecords.values().iterator(); iter.hasNext();) {
                        supplier = (Supplier) iter.next();
                        if (!supplier.isExternalSupplier()) {
                            SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(
                                    Supplier.COMPANY_NAME, sourceSupplier, supplier, sourceSupplier.getCompanyName(),
                                    supplier.getCompanyName(), isEnableFieldTracking());
                            supplier.setCompanyName(sourceSupplier.getCompanyName());
                            supplier.setMasterCompanyName(sourceSupplier.getCompanyName());
                        }
                    }
                }
            }
        } else {
            // Non-master source: company name is copied only when it differs and is tracked like
            // any other attribute.
            setAttributeValue(Supplier.COMPANY_NAME, sourceSupplier, targetSupplier);
        }

        // Each call copies one attribute only when source and target differ and logs a tracking
        // entry for it; each call touches a different attribute, so their order among themselves
        // has no effect.
        setAttributeValue(Supplier.LEGAL_NAME, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.WEBSITE, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.ALIAS, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.ANNUAL_SALES, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.APPROVED, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.BUSINESS_DESCRIPTION, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.NARRATIVE_DESCRIPTION, sourceSupplier, targetSupplier);

        setAttributeValue(Supplier.BUSINESS_TYPE, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.DATE_ESTABLISHED, sourceSupplier, targetSupplier);

        setAttributeValue(Supplier.NUM_EMPLOYEES, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.DEAD_STATUS, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.DEAD_DATE, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.EMAIL_ADDRESS, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.FISCAL_YEAR_END, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.STOCK_EXCHANGE, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.STOCK_SYMBOL, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.OWNERSHIP_CITIZENSHIP, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.OWNERSHIP_DISABLED, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.OWNERSHIP_GENDER, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.OWNERSHIP_ETHNICITY, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.OWNERSHIP_VETERAN, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.TAX_EXEMPT, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.W9_NAME, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.W9_BUSINESS_NAME, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.CMSA, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.CMSA_DESCRIPTION, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.PMSA, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.PMSA_DESCRIPTION, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.CBSA, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.CBSA_DESCRIPTION, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.CBSA_TYPE, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.CONGRESSIONAL_DISTRICT, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.EQUIFAX_RATING, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.EQUIFAX_NUMBER, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.DUNS_NUMBER, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.ERP_NUMBER, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.BVD_NUMBER, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.SAP_ID, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.FEDERAL_TAX_ID, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.VAT_NUMBER, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.VSM_ID, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.EXT_ID1, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.EXT_ID2, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.EXT_ID3, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.EXT_ID4, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.EXT_ID5, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.MERGED_VSM_ID, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.PRIMARY_NAICS, sourceSupplier, targetSupplier);
        setAttributeValue(Supplier.PRIMARY_SIC, sourceSupplier, targetSupplier);

        // The legal address goes first because updatePoboxAddress skips whatever the target's
        // legal address is at that point, which keeps one address from filling both slots;
        // updateLegalAddress in turn skips the current PO box.
        updateLegalAddress(sourceSupplier, targetSupplier);
        updatePoboxAddress(sourceSupplier, targetSupplier);

        // Extra addresses come only from a source in a master data source, and they leave out the
        // source's legal and PO box addresses.
        if (isMasterSupplier(sourceSupplier)) {
            updateAdditionalAddresses(sourceSupplier, targetSupplier);
        }

        // With updatePrimaryContact false the contact check is skipped, leaving the target's
        // contact as set above.
        if (updatePrimaryContact) {
            SupplierManager.getInstance().checkAndSetPrimaryContact(targetSupplier, sourceSupplier,
                    isEnableFieldTracking());
        }

        // Primary phone before fax for the same reason as the addresses: the fax search skips
        // whatever the target's primary phone is by then.
        updatePrimaryPhoneNumber(sourceSupplier, targetSupplier);
        updatePrimaryFaxNumber(sourceSupplier, targetSupplier);
        if (isMasterSupplier(sourceSupplier)) {
            updateAdditionalPhoneNumbers(sourceSupplier, targetSupplier);
        }
        // Only for a master data source, and only when the target has no VSM id yet; the source
        // must have a data source here because it is dereferenced.
        if (sourceSupplier.getDataSource().isMaster() && targetSupplier.getVsmId() == null) {
            targetSupplier.setVsmId(sourceSupplier.getVsmId());
        }
        // updateAdditionalAddresses and updateAdditionalPhoneNumbers read this link on the source
        // side when the source is not saved.
        targetSupplier.setLastUpdatedSourceRecord(sourceSupplier);

    }

    /**
     * Copies each source address that is not the source's legal or PO box address onto the target
     * as a clone linked back to its original through its reference master record, and saves each
     * clone at once.
     */
    private void updateAdditionalAddresses(Supplier sourceSupplier, Supplier targetSupplier)
            throws CloneNotSupportedException, PersistenceException {

        // Ids of source addresses the target already points to; the target is queried only when
        // saved or being saved, otherwise the set stays empty and nothing gets skipped on this
        // account.
        Set targetSupplierAddressIdSet = new HashSet();
        if (targetSupplier.isSaved() || targetSupplier.isSaving()) {
            ObjectQuery targetAddresses = Address.select().where(Address.SUPPLIER.isEqualTo(targetSupplier));
            for (Address address : (ObjectList<Address>) targetAddresses.execute()) {
                if (address.getReferenceMasterRecord() != null)
                    targetSupplierAddressIdSet.add(address.getReferenceMasterRecord().getId());
            }
        }

        // With no legal or PO box address on the source the id stays 0, so the exclusion below
        // skips only an address whose id equals 0.
        Long legalAddressId = new Long(0);
        Long poboxAddressId = new Long(0);

        if (sourceSupplier.getLegalAddress() != null) {
            legalAddressId = sourceSupplier.getLegalAddress().getId();
        }

        if (sourceSupplier.getPoboxAddress() != null) {
            poboxAddressId = sourceSupplier.getPoboxAddress().getId();
        }

        Address additionalAddress;
        // Saved source: addresses come from a query. Example: source addresses 11 (legal), 12 (PO
        // box), 13 and 14, with the target already linked to 13, so only 14 is cloned, linked,
        // saved and added.
        if (sourceSupplier.isSaved() || sourceSupplier.isSaving()) {
            ObjectQuery addressQuery = Address.select().where(Address.SUPPLIER.isEqualTo(sourceSupplier));
            for (Address masterSupplierAddress : (ObjectList<Address>) addressQuery.execute()) {

                // Skip addresses the target already references.
                if (targetSupplierAddressIdSet.contains(masterSupplierAddress.getId())) {
                    continue;
                }

                if ((!masterSupplierAddress.getId().equals(legalAddressId))
                        && (!masterSupplierAddress.getId().equals(poboxAddressId))) {
                    Address additionalAddressToCreate = (Address) masterSupplierAddress.clone();
                    additionalAddressToCreate.setSupplier(targetSupplier);
                    additionalAddressToCreate.setReferenceMasterRecord(masterSupplierAddress);
                    additionalAddressToCreate.saveOrUpdate();
                    targetSupplier.addAddresse(additionalAddressToCreate);
                }
            }
        } else {
            // Unsaved source: addresses come from the in-memory set, legal and PO box ids are not
            // excluded, and each address is copied only if the source's last updated record is not
            // the target.
            Set additionalAddresses = sourceSupplier.getAddresses();
            for (Address address : (Set<Address>) additionalAddresses) {
                // Skip when the target was the last source record to update this supplier
                if ((!ObjectUtil.equals(sourceSupplier.getLastUpdatedSourceRecord(), targetSupplier))) {
                    additionalAddress = (Address) address.clone();
                    additionalAddress.setSupplier(targetSupplier);
                    additionalAddress.setReferenceMasterRecord(address);
                    additionalAddress.saveOrUpdate();
                    targetSupplier.addAddresse(additionalAddress);
                }
            }
        }
    }

    /**
     * Makes the target's legal address match the source's: first it looks among the target's
     * addresses for one linked to the source legal address and refreshes it; failing that, it
     * refreshes the current legal address in place or clones a new one.
     */
    private void updateLegalAddress(Supplier sourceSupplier, Supplier targetSupplier)
            throws CloneNotSupportedException, PersistenceException {

        Address sourceLegalAddress = sourceSupplier.getLegalAddress();
        Address targetLegalAddress;

        if (sourceLegalAddress != null) {
            boolean hasAddressBeenSet = false;

            for (Address targetSupplierAddress : targetSupplier.getAddresses()) {
                // The target's current PO box is never taken as the legal address.
                if (ObjectUtil.equals(targetSupplierAddress, targetSupplier.getPoboxAddress())) {
                    continue;
                }

                // Without a reference master record an address cannot be tied to the source, so it
                // is passed over.
                if ((targetSupplierAddress == null) || (targetSupplierAddress.getReferenceMasterRecord() == null)) {
                    continue;
                }

                // An unsaved referenced record is compared as an object, and a saved one is
                // compared by id.
                if (!targetSupplierAddress.getReferenceMasterRecord().isSaved()) {
                    if (ObjectUtil.equals(targetSupplierAddress.getReferenceMasterRecord(), sourceLegalAddress)) {
                        SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(sourceLegalAddress,
                                targetSupplierAddress, Supplier.LEGAL_ADDRESS, sourceSupplier, targetSupplier,
                                isEnableFieldTracking());

                        targetSupplierAddress.setAddressDetails(sourceLegalAddress);
                        targetSupplier.setLegalAddress(targetSupplierAddress);
                        // The loop does not stop at a match, so if several addresses match, the
                        // last one visited becomes the legal address.
                        hasAddressBeenSet = true;
                    }
                } else {
                    if (ObjectUtil.equals(sourceLegalAddress.getId(),
                            targetSupplierAddress.getReferenceMasterRecord().getId())) {
                        SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(sourceLegalAddress, targetSupplier
                                .getLegalAddress(), Supplier.LEGAL_ADDRESS, sourceSupplier, targetSupplier,
                                isEnableFieldTracking());

                        targetSupplierAddress.setAddressDetails(sourceLegalAddress);
                        targetSupplier.setLegalAddress(targetSupplierAddress);
                        hasAddressBeenSet = true;
                    }
                }
            }

            // No linked address was found, so the current legal address is overwritten in place,
            // or, when there is none, the source address is cloned into a new address owned by the
            // target.
            if (!hasAddressBeenSet) {
                targetLegalAddress = targetSupplier.getLegalAddress();

                if (targetLegalAddress == null) {
                    SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(sourceLegalAddress, targetLegalAddress,
                            Supplier.LEGAL_ADDRESS, sourceSupplier, targetSupplier, isEnableFieldTracking());
                    targetLegalAddress = (Address) sourceLegalAddress.clone();
                    targetLegalAddress.setSupplier(targetSupplier);
                } else {
                    SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(sourceLegalAddress, targetLegalAddress,
                            Supplier.LEGAL_ADDRESS, sourceSupplier, targetSupplier, isEnableFieldTracking());

                    targetLegalAddress.setAddressDetails(sourceLegalAddress);
                }

                // The link back to the source address is set only when the source's data source is
                // master; that link is what lets the matching loop above find this address next
                // time.
                if (sourceSupplier.getDataSource().isMaster()) {
                    targetLegalAddress.setReferenceMasterRecord(sourceLegalAddress);
                }

                targetSupplier.setLegalAddress(targetLegalAddress);
            }
        } else {
            // If legal address is removed from master update target supplier else ignore
            if (sourceSupplier.isMaster()) {
                // legal address not provided by source (a.k.a. delete)
                SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(sourceLegalAddress, null,
                        Supplier.LEGAL_ADDRESS, sourceSupplier, targetSupplier, isEnableFieldTracking());

                // Reached only when the source has no legal address, so this clears the target's.
                // It happens only for a source that Supplier.isMaster() reports as master; any
                // other source with no legal address leaves the target's untouched.
                targetSupplier.setLegalAddress(sourceLegalAddress);
            }
        }
    }

    /**
     * Same steps as updateLegalAddress applied to the PO box slot, skipping whatever the target's
     * legal address currently is.
     */
    private void updatePoboxAddress(Supplier sourceSupplier, Supplier targetSupplier)
            throws CloneNotSupportedException, PersistenceException {

        Address sourcePoboxAddress = sourceSupplier.getPoboxAddress();
        Address targetPoboxAddress;

        if (sourcePoboxAddress != null) {
            boolean hasAddressBeenSet = false;

            for (Address targetSupplierAddress : targetSupplier.getAddresses()) {
                // Skipping the current legal address, which updateSupplier has already set, keeps
                // one address out of both slots.
                if (ObjectUtil.equals(targetSupplierAddress, targetSupplier.getLegalAddress())) {
                    continue;
                }

                if ((targetSupplierAddress == null) || (targetSupplierAddress.getReferenceMasterRecord() == null)) {
                    continue;
                }

                // As for the legal address: object comparison for an unsaved referenced record, id
                // comparison for a saved one; the last match wins.
                if (!targetSupplierAddress.getReferenceMasterRecord().isSaved()) {
                    if (ObjectUtil.equals(targetSupplierAddress.getReferenceMasterRecord(), sourcePoboxAddress)) {
                        SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(sourcePoboxAddress,
                                targetSupplierAddress, Supplier.POBOX_ADDRESS, sourceSupplier, targetSupplier,
                                isEnableFieldTracking());

                        targetSupplierAddress.setAddressDetails(sourcePoboxAddress);
                        targetSupplier.setPoboxAddress(targetSupplierAddress);
                        hasAddressBeenSet = true;
                    }
                } else {
                    if (ObjectUtil.equals(sourcePoboxAddress.getId(),
                            targetSupplierAddress.getReferenceMasterRecord().getId())) {
                        SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(sourcePoboxAddress, targetSupplier
                                .getPoboxAddress(), Supplier.POBOX_ADDRESS, sourceSupplier, targetSupplier,
                                isEnableFieldTracking());

                        targetSupplierAddress.setAddressDetails(sourcePoboxAddress);
                        targetSupplier.setPoboxAddress(targetSupplierAddress);
                        hasAddressBeenSet = true;
                    }
                }
            }

            // With no linked match, the existing PO box is refreshed in place or a clone owned by
            // the target is made.
            if (!hasAddressBeenSet) {
                targetPoboxAddress = targetSupplier.getPoboxAddress();

                if (targetPoboxAddress == null) {
                    SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(sourcePoboxAddress, targetPoboxAddress,
                            Supplier.POBOX_ADDRESS, sourceSupplier, targetSupplier, isEnableFieldTracking());
                    targetPoboxAddress = (Address) sourcePoboxAddress.clone();
                    targetPoboxAddress.setSupplier(targetSupplier);
                } else {
                    SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(sourcePoboxAddress, targetPoboxAddress,
                            Supplier.POBOX_ADDRESS, sourceSupplier, targetSupplier, isEnableFieldTracking());

                    targetPoboxAddress.setAddressDetails(sourcePoboxAddress);
                }

                // Link set only for a master data source, so later passes can find this address by
                // reference.
                if (sourceSupplier.getDataSource().isMaster()) {
                    targetPoboxAddress.setReferenceMasterRecord(sourcePoboxAddress);
                }

                targetSupplier.setPoboxAddress(targetPoboxAddress);
            }
        } else {
            // If pobox address is removed from master update target supplier else ignore
            if (sourceSupplier.isMaster()) {
                SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(sourcePoboxAddress, null,
                        Supplier.POBOX_ADDRESS, sourceSupplier, targetSupplier, isEnableFieldTracking());
                // Clears the target's PO box only for a source that Supplier.isMaster() reports as
                // master.
                targetSupplier.setPoboxAddress(sourcePoboxAddress);
            }
        }
    }

    /**
     * Pushes a trusted source's legal address onto the master record, used by
     * copyTrustedAttributes when LEGAL_ADDRESS is trusted.
     */
    private void updateTrustedLegalAddress(Supplier trustedSupplier, Supplier masterSupplier)
            throws CloneNotSupportedException, PersistenceException {

        Address trustedLegalAddress = trustedSupplier.getLegalAddress();

        if (trustedLegalAddress != null) {
            // The trusted address already points to a master-side address: that address becomes
            // the master's legal address and receives the trusted details.
            if (trustedLegalAddress.getReferenceMasterRecord() != null) {
                SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.LEGAL_ADDRESS,
                        trustedSupplier, masterSupplier, trustedLegalAddress.getReferenceMasterRecord(),
                        masterSupplier.getLegalAddress(), isEnableFieldTracking());

                masterSupplier.setLegalAddress(trustedLegalAddress.getReferenceMasterRecord());

                SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(trustedSupplier.getLegalAddress(),
                        masterSupplier.getLegalAddress(), Supplier.LEGAL_ADDRESS, trustedSupplier, masterSupplier,
                        isEnableFieldTracking());
                masterSupplier.getLegalAddress().setAddressDetails(trustedSupplier.getLegalAddress());
            } else {
                // First push: the trusted address is cloned for the master and then linked to the
                // clone, so the next push takes the branch above and updates that clone.
                Address targetLegalAddress = (Address) trustedLegalAddress.clone();
                targetLegalAddress.setSupplier(masterSupplier);

                SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.LEGAL_ADDRESS,
                        trustedSupplier, masterSupplier, trustedLegalAddress, masterSupplier.getLegalAddress(),
                        isEnableFieldTracking());

                trustedLegalAddress.setReferenceMasterRecord(targetLegalAddress);
                masterSupplier.setLegalAddress(targetLegalAddress);
            }
        } else {
            SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.LEGAL_ADDRESS,
                    trustedSupplier, masterSupplier, null, masterSupplier.getLegalAddress(), isEnableFieldTracking());
            // A trusted source without a legal address clears the master's, after logging the
            // change.
            masterSupplier.setLegalAddress(null);
        }
    }

    /**
     * Same flow as updateTrustedLegalAddress for the PO box slot: reuse the linked master address,
     * else clone and link it, or clear the slot when the trusted source has none.
     */
    private void updateTrustedPOBoxAddress(Supplier trustedSupplier, Supplier masterSupplier)
            throws CloneNotSupportedException, PersistenceException {

        Address trustedPOBoxAddress = trustedSupplier.getPoboxAddress();

        if (trustedPOBoxAddress != null) {
            if (trustedPOBoxAddress.getReferenceMasterRecord() != null) {
                SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.POBOX_ADDRESS,
                        trustedSupplier, masterSupplier, trustedPOBoxAddress.getReferenceMasterRecord(),
                        masterSupplier.getPoboxAddress(), isEnableFieldTracking());

                masterSupplier.setPoboxAddress(trustedPOBoxAddress.getReferenceMasterRecord());
                SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(trustedSupplier.getPoboxAddress(),
                        masterSupplier.getPoboxAddress(), Supplier.POBOX_ADDRESS, trustedSupplier, masterSupplier,
                        isEnableFieldTracking());
                masterSupplier.getPoboxAddress().setAddressDetails(trustedSupplier.getPoboxAddress());
            } else {
                Address targetPOBoxAddress = (Address) trustedPOBoxAddress.clone();
                targetPOBoxAddress.setSupplier(masterSupplier);

                SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.POBOX_ADDRESS,
                        trustedSupplier, masterSupplier, trustedPOBoxAddress, masterSupplier.getPoboxAddress(),
                        isEnableFieldTracking());

                trustedPOBoxAddress.setReferenceMasterRecord(targetPOBoxAddress);
                masterSupplier.setPoboxAddress(targetPOBoxAddress);
            }
        } else {
            SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.POBOX_ADDRESS,
                    trustedSupplier, masterSupplier, null, masterSupplier.getPoboxAddress(), isEnableFieldTracking());
            masterSupplier.setPoboxAddress(null);
        }
    }

    /**
     * Same flow for the primary phone: a linked master phone is reused and refreshed with
     * setPhoneNumberDetails, an unlinked one is cloned for the master and linked back, and a
     * missing one clears the master's.
     */
    private void updateTrustedPrimaryPhone(Supplier trustedSupplier, Supplier masterSupplier)
            throws CloneNotSupportedException, PersistenceException {

        SupplierPhoneNumber trustedPrimaryPhone = trustedSupplier.getPrimaryPhoneNumber();

        if (trustedPrimaryPhone != null) {
            if (trustedPrimaryPhone.getReferenceMasterRecord() != null) {
                SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.PRIMARY_PHONE_NUMBER,
                        trustedSupplier, masterSupplier, trustedPrimaryPhone.getReferenceMasterRecord(), masterSupplier
                                .getPrimaryPhoneNumber(), isEnableFieldTracking());
                masterSupplier.setPrimaryPhoneNumber(trustedPrimaryPhone.getReferenceMasterRecord());
                SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(trustedPrimaryPhone, masterSupplier
                        .getPrimaryPhoneNumber(), Supplier.PRIMARY_PHONE_NUMBER, trustedSupplier, masterSupplier,
                        isEnableFieldTracking());
                masterSupplier.getPrimaryPhoneNumber().setPhoneNumberDetails(trustedPrimaryPhone);
            } else {
                SupplierPhoneNumber primaryPhone = (SupplierPhoneNumber) trustedPrimaryPhone.clone();
                primaryPhone.setSupplier(masterSupplier);

                SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.PRIMARY_PHONE_NUMBER,
                        trustedSupplier, masterSupplier, trustedPrimaryPhone, masterSupplier.getPrimaryPhoneNumber(),
                        isEnableFieldTracking());

                masterSupplier.setPrimaryPhoneNumber(primaryPhone);

                // The trusted phone now refers to the new master phone, so the next run takes the
                // reuse branch.
                trustedPrimaryPhone.setReferenceMasterRecord(primaryPhone);
            }
        } else {
            SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.PRIMARY_PHONE_NUMBER,
                    trustedSupplier, masterSupplier, null, masterSupplier.getPrimaryPhoneNumber(),
                    isEnableFieldTracking());
            masterSupplier.setPrimaryPhoneNumber(null);
        }
    }

    /**
     * Same flow for the primary fax as for the primary phone.
     */
    private void updateTrustedPrimaryFax(Supplier trustedSupplier, Supplier masterSupplier)
            throws CloneNotSupportedException, PersistenceException {

        SupplierPhoneNumber trustedFax = trustedSupplier.getPrimaryFaxNumber();

        if (trustedFax != null) {
            if (trustedFax.getReferenceMasterRecord() != null) {
                SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.PRIMARY_FAX_NUMBER,
                        trustedSupplier, masterSupplier, trustedFax.getReferenceMasterRecord(), masterSupplier
                                .getPrimaryFaxNumber(), isEnableFieldTracking());

                masterSupplier.setPrimaryFaxNumber(trustedFax.getReferenceMasterRecord());
                SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(trustedFax, masterSupplier.getPrimaryFaxNumber(),
                        Supplier.PRIMARY_FAX_NUMBER, trustedSupplier, masterSupplier, isEnableFieldTracking());
                masterSupplier.getPrimaryFaxNumber().setPhoneNumberDetails(trustedFax);
            } else {
                SupplierPhoneNumber faxPhone = (SupplierPhoneNumber) trustedFax.clone();
                faxPhone.setSupplier(masterSupplier);

                SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.PRIMARY_FAX_NUMBER,
                        trustedSupplier, masterSupplier, trustedFax, masterSupplier.getPrimaryFaxNumber(),
                        isEnableFieldTracking());

                masterSupplier.setPrimaryFaxNumber(faxPhone);
                // Back link makes later runs update this fax instead of cloning again.
                trustedFax.setReferenceMasterRecord(faxPhone);
            }
        } else {
            SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.PRIMARY_FAX_NUMBER,
                    trustedSupplier, masterSupplier, null, masterSupplier.getPrimaryFaxNumber(),
                    isEnableFieldTracking());
            masterSupplier.setPrimaryFaxNumber(null);
        }
    }

    /**
     * Matches the source's primary phone to a target phone the same way updateLegalAddress matches
     * addresses, skipping the target's current fax; a fresh clone is both set as primary and added
     * to the target's phone numbers.
     */
    private void updatePrimaryPhoneNumber(Supplier sourceSupplier, Supplier targetSupplier)
            throws CloneNotSupportedException, PersistenceException {

        SupplierPhoneNumber primaryPhone = sourceSupplier.getPrimaryPhoneNumber();
        SupplierPhoneNumber primaryPhone2;

        if (primaryPhone != null) {
            boolean hasPhoneBeenSet = false;

            for (SupplierPhoneNumber phone : targetSupplier.getPhoneNumbers()) {
                if (ObjectUtil.equals(phone, targetSupplier.getPrimaryFaxNumber())) {
                    continue;
                }

                if ((phone == null) || (phone.getReferenceMasterRecord() == null)) {
                    continue;
                }

                // An unsaved referenced record is compared as an object, and a saved one is
                // compared by id; the last match wins.
                if (!phone.getReferenceMasterRecord().isSaved()) {
                    if (ObjectUtil.equals(phone.getReferenceMasterRecord(), primaryPhone)) {
                        SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryPhone, targetSupplier
                                .getPrimaryPhoneNumber(), Supplier.PRIMARY_PHONE_NUMBER, sourceSupplier,
                                targetSupplier, isEnableFieldTracking());

                        phone.setPhoneNumberDetails(primaryPhone);
                        targetSupplier.setPrimaryPhoneNumber(phone);
                        hasPhoneBeenSet = true;
                    }
                } else {
                    if (ObjectUtil.equals(phone.getReferenceMasterRecord().getId(), primaryPhone.getId())) {
                        SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryPhone, targetSupplier
                                .getPrimaryPhoneNumber(), Supplier.PRIMARY_PHONE_NUMBER, sourceSupplier,
                                targetSupplier, isEnableFieldTracking());

                        phone.setPhoneNumberDetails(primaryPhone);
                        targetSupplier.setPrimaryPhoneNumber(phone);
                        hasPhoneBeenSet = true;
                    }
                }
            }

            // No linked phone found: the existing primary phone is refreshed in place, or a clone
            // owned by the target is created.
            if (!hasPhoneBeenSet) {
                primaryPhone2 = targetSupplier.getPrimaryPhoneNumber();

                if (primaryPhone2 == null) {
                    SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryPhone, targetSupplier
                            .getPrimaryPhoneNumber(), Supplier.PRIMARY_PHONE_NUMBER, sourceSupplier, targetSupplier,
                            isEnableFieldTracking());

                    primaryPhone2 = (SupplierPhoneNumber) primaryPhone.clone();
                    primaryPhone2.setSupplier(targetSupplier);
                    targetSupplier.setPrimaryPhoneNumber(primaryPhone2);
                    targetSupplier.addPhoneNumber(primaryPhone2);
                } else {
                    primaryPhone2.setPhoneNumberDetails(primaryPhone);
                }

                // Link back to the source phone only for a master data source, so later runs match
                // it in the loop.
                if (sourceSupplier.getDataSource().isMaster()) {
                    primaryPhone2.setReferenceMasterRecord(primaryPhone);
                }
            }
        } else {
            // If primary phone number is removed from master update target supplier else ignore
            if (sourceSupplier.isMaster()) {
                SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryPhone, targetSupplier
                        .getPrimaryPhoneNumber(), Supplier.PRIMARY_PHONE_NUMBER, sourceSupplier, targetSupplier,
                        isEnableFieldTracking());
                // Clears the target's primary phone only for a source that Supplier.isMaster()
                // reports as master.
                targetSupplier.setPrimaryPhoneNumber(primaryPhone);
            }
        }
    }

    /**
     * Same flow as updatePrimaryPhoneNumber for the fax slot, skipping whatever the target's
     * primary phone is after that method ran.
     */
    private void updatePrimaryFaxNumber(Supplier sourceSupplier, Supplier targetSupplier)
            throws CloneNotSupportedException, PersistenceException {

        SupplierPhoneNumber primaryFax = sourceSupplier.getPrimaryFaxNumber();
        SupplierPhoneNumber primaryFax2;

        if (primaryFax != null) {
            boolean hasPhoneBeenSet = false;

            for (SupplierPhoneNumber fax : targetSupplier.getPhoneNumbers()) {
                if (ObjectUtil.equals(fax, targetSupplier.getPrimaryPhoneNumber())) {
                    continue;
                }

                if ((fax == null) || (fax.getReferenceMasterRecord() == null)) {
                    continue;
                }

                // Object comparison for an unsaved referenced record, id comparison for a saved
                // one; the last match wins.
                if (!fax.getReferenceMasterRecord().isSaved()) {
                    if (ObjectUtil.equals(fax.getReferenceMasterRecord(), primaryFax)) {
                        SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryFax, targetSupplier
                                .getPrimaryFaxNumber(), Supplier.PRIMARY_FAX_NUMBER, sourceSupplier, targetSupplier,
                                isEnableFieldTracking());

                        fax.setPhoneNumberDetails(primaryFax);
                        targetSupplier.setPrimaryFaxNumber(fax);
                        hasPhoneBeenSet = true;
                    }
                } else {
                    if (ObjectUtil.equals(fax.getReferenceMasterRecord().getId(), primaryFax.getId())) {
                        SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryFax, targetSupplier
                                .getPrimaryFaxNumber(), Supplier.PRIMARY_FAX_NUMBER, sourceSupplier, targetSupplier,
                                isEnableFieldTracking());

                        fax.setPhoneNumberDetails(primaryFax);
                        targetSupplier.setPrimaryFaxNumber(fax);
                        hasPhoneBeenSet = true;
                    }
                }
            }

            // No linked fax found: refresh the current fax in place or clone and add a new one.
            if (!hasPhoneBeenSet) {
                primaryFax2 = targetSupplier.getPrimaryFaxNumber();

                if (primaryFax2 == null) {
                    SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryFax, targetSupplier
                            .getPrimaryFaxNumber(), Supplier.PRIMARY_FAX_NUMBER, sourceSupplier, targetSupplier,
                            isEnableFieldTracking());

                    primaryFax2 = (SupplierPhoneNumber) primaryFax.clone();
                    primaryFax2.setSupplier(targetSupplier);
                    targetSupplier.setPrimaryFaxNumber(primaryFax2);
                    targetSupplier.addPhoneNumber(primaryFax2);
                } else {
                    SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryFax, targetSupplier
                            .getPrimaryFaxNumber(), Supplier.PRIMARY_FAX_NUMBER, sourceSupplier, targetSupplier,
                            isEnableFieldTracking());
                    primaryFax2.setPhoneNumberDetails(primaryFax);
                }

                // Link back only for a master data source.
                if (sourceSupplier.getDataSource().isMaster()) {
                    primaryFax2.setReferenceMasterRecord(primaryFax);
                }
            }
        } else {
            // If fax number is removed from master update target supplier else ignore
            if (sourceSupplier.isMaster()) {
                SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryFax, targetSupplier
                        .getPrimaryFaxNumber(), Supplier.PRIMARY_FAX_NUMBER, sourceSupplier, targetSupplier,
                        isEnableFieldTracking());
                // Clears the target's fax only for a source that Supplier.isMaster() reports as
                // master.
                targetSupplier.setPrimaryFaxNumber(primaryFax);
            }

        }
    }

    /**
     * Single-attribute copy shared by updateSupplier and copyTrustedAttributes; when
     * ObjectUtil.equals finds the values equal, nothing is set and nothing is tracked.
     */
    private void setAttributeValue(Attribute attribute, Supplier source, Supplier target) throws PersistenceException {
        Object targetValue = target.getValue(attribute);
        Object sourceValue = source.getValue(attribute);

        if (!ObjectUtil.equals(targetValue, sourceValue)) {
            // Example: ALIAS "ACME" on the target and "Acme Inc" on the source: the target becomes
            // "Acme Inc" and tracking gets new "Acme Inc", old "ACME"; the old value was read
            // before the set, so the order here does not lose it.
            target.setValue(attribute, sourceValue);
            SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(attribute, source, target,
                    sourceValue, targetValue, isEnableFieldTracking());
        }
    }

    /**
     * Phone counterpart of updateAdditionalAddresses: source phones other than the primary phone
     * and fax are cloned onto the target, linked to their originals, saved and added.
     */
    private void updateAdditionalPhoneNumbers(Supplier sourceSupplier, Supplier targetSupplier)
            throws CloneNotSupportedException, PersistenceException {
        // Ids of source phones the target already links to; queried only when the target is saved
        // or being saved.
        Set targetSupplierPhoneIdSet = new HashSet();
        if (targetSupplier.isSaved() || targetSupplier.isSaving()) {
            ObjectQuery phoneNumberQuery = SupplierPhoneNumber.select().where(
                    SupplierPhoneNumber.SUPPLIER.isEqualTo(targetSupplier));
            for (SupplierPhoneNumber phone : (ObjectList<SupplierPhoneNumber>) phoneNumberQuery.execute()) {
                if (phone.getReferenceMasterRecord() != null)
                    targetSupplierPhoneIdSet.add(phone.getReferenceMasterRecord().getId());
            }
        }

        // A missing primary phone or fax leaves its id at 0, so only a phone with id 0 would be
        // excluded for that slot.
        Long primaryPhoneId = new Long(0);
        Long faxNumberId = new Long(0);

        if (sourceSupplier.getPrimaryPhoneNumber() != null) {
            primaryPhoneId = sourceSupplier.getPrimaryPhoneNumber().getId();
        }

        if (sourceSupplier.getPrimaryFaxNumber() != null) {
            faxNumberId = sourceSupplier.getPrimaryFaxNumber().getId();
        }

        SupplierPhoneNumber additionalPhone;

        // Saved source: phones come from a query, with already linked ones and the primary phone
        // and fax skipped.
        if (sourceSupplier.isSaved() || sourceSupplier.isSaving()) {
            ObjectQuery phoneNumberQuery = SupplierPhoneNumber.select().where(
                    SupplierPhoneNumber.SUPPLIER.isEqualTo(sourceSupplier));
            for (SupplierPhoneNumber masterSupplierPhoneNumber : (ObjectList<SupplierPhoneNumber>) phoneNumberQuery
                    .execute()) {

                if (targetSupplierPhoneIdSet.contains(masterSupplierPhoneNumber.getId())) {
                    continue;
                }

                if ((!masterSupplierPhoneNumber.getId().equals(primaryPhoneId))
                        && (!masterSupplierPhoneNumber.getId().equals(faxNumberId))) {
                    SupplierPhoneNumber additionalPhonesToCreate = (SupplierPhoneNumber) masterSupplierPhoneNumber
                            .clone();
                    additionalPhonesToCreate.setSupplier(targetSupplier);
                    additionalPhonesToCreate.setReferenceMasterRecord(masterSupplierPhoneNumber);
                    additionalPhonesToCreate.saveOrUpdate();
                    targetSupplier.addPhoneNumber(additionalPhonesToCreate);
                }
            }
        } else {
            // Unsaved source: phones come from the in-memory set, primary and fax are not
            // excluded, and the same last-updated test applies to every phone, so either all are
            // copied or none.
            Set additionalPhones = sourceSupplier.getPhoneNumbers();
            for (SupplierPhoneNumber phone : (Set<SupplierPhoneNumber>) additionalPhones) {
                if ((!ObjectUtil.equals(sourceSupplier.getLastUpdatedSourceRecord(), targetSupplier))) {
                    additionalPhone = (SupplierPhoneNumber) phone.clone();
                    additionalPhone.setSupplier(targetSupplier);
                    additionalPhone.setReferenceMasterRecord(phone);
                    additionalPhone.saveOrUpdate();
                    targetSupplier.addPhoneNumber(additionalPhone);
                }
            }
        }
    }

    /**
     * <p>
     * Copies trusted attributes to masterRecord.
     * </p>
     * 
     * @param source
     *            the Supplier
     * @param masterRecord
     *            the master record
     * @return a boolean value
     * @exception Exception
     *                if copying fails
     */
    protected boolean copyTrustedAttributes(Supplier source, Supplier masterRecord) throws Exception {
        // Attribute names trusted for the source's data source; an empty list returns false
        // without touching or saving the master.
        List dsTrustedAttributes = TrustedAttributeRuleHelper.getInstance().getTrustedAttribute(
                Supplier.DEFINITION.getName().toString(), source.getDataSource());
        Attribute attribute;
        String trustedStatusAttributeValue = null;

        if (dsTrustedAttributes.size() > 0) {
            ApplicationUser primaryContact;
            // Each trusted attribute is routed: primary contact, the two addresses and the primary
            // phone and fax have their own handlers, status is held back, and all others go
            // through setAttributeValue.
            for (String attributeName : (List<String>) dsTrustedAttributes) {
                attribute = Supplier.DEFINITION.getAttribute(attributeName);
                if (Supplier.PRIMARY_CONTACT.equals(attribute)) {
                    primaryContact = source.getPrimaryContact();
                    if (primaryContact != null) {
                        SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(
                                Supplier.PRIMARY_CONTACT, source, masterRecord, primaryContact, masterRecord
                                        .getPrimaryContact(), _enableFieldTracking);
                        // The contact is moved onto the master and pointed back at it, and its
                        // suite applications are added or updated afterwards.
                        masterRecord.setPrimaryContact(primaryContact);
                        primaryContact.setSupplier(masterRecord);

                        primaryContact.addOrUpdateSuiteApplications();

                        DataSource dataSource = source.getDataSource();
                        // For an internal data source the contact's suite application named after
                        // that data source is pointed at the source supplier, not the master.
                        if (dataSource != null && dataSource.isIsInternal()) {
                            SuiteApplication suiteApp = primaryContact.getSuiteApplication(source.getDataSource()
                                    .getName());
                            suiteApp.setSupplier(source);
                        }
                    } else {
                        // A trusted source with no contact clears the master's, and no tracking
                        // entry is made on this path.
                        masterRecord.setPrimaryContact(null);
                    }
                } else if (Supplier.LEGAL_ADDRESS.equals(attribute)) {
                    // sets legal address
                    updateTrustedLegalAddress(source, masterRecord);
                } else if (Supplier.POBOX_ADDRESS.equals(attribute)) {
                    // sets po box address
                    updateTrustedPOBoxAddress(source, masterRecord);
                } else if (Supplier.PRIMARY_PHONE_NUMBER.equals(attribute)) {
                    // set primary phone number
                    updateTrustedPrimaryPhone(source, masterRecord);
                } else if (Supplier.PRIMARY_FAX_NUMBER.equals(attribute)) {
                    // set primary fax number
                    updateTrustedPrimaryFax(source, masterRecord);
                } else if (Supplier.STATUS.equals(attribute)) {
                    // Status is only remembered here; a null status means nothing is propagated.
                    if (source.getValue(attribute) != null) {
                        trustedStatusAttributeValue = source.getValue(attribute).toString();
                    }
                } else {
                    setAttributeValue(attribute, source, masterRecord);
                }
            }

            // Set before saveOrUpdate so the save includes the link to the source that last
            // updated the master.
            masterRecord.setLastUpdatedSourceRecord(source);
            masterRecord.saveOrUpdate();
            if (trustedStatusAttributeValue != null) {
                // Status propagation runs after the master is saved, using the trusted source's
                // status text.
                SupplierManager.getInstance().propagateStatus(masterRecord, trustedStatusAttributeValue);
            }
            return true;
        } else {
            // False tells the caller that no trusted attributes apply to this data source and the
            // master was left unchanged.
            return false;
        }
    }

    /**
     * <p>
     * Syncs the primary contact.
     * </p>
     * 
     * @param supplier
     *            the Supplier
     */
    protected void syncPrimaryContact(Supplier supplier) {
        // A supplier without a primary contact is left alone.
        if (supplier.getPrimaryContact() != null) {
            supplier.getPrimaryContact().sync();
        }
    }

    /**
     * 
     * <p>
     * Sets enable field tracking.
     * </p>
     * 
     * @param enableFieldTracking
     *            a boolean value
     */
    public void setEnableFieldTracking(boolean enableFieldTracking) {
        // Applies to every later call on this instance, since each tracking call reads this flag
        // at call time.
        this._enableFieldTracking = enableFieldTracking;
    }

    public boolean isEnableFieldTracking() {
        return _enableFieldTracking;
    }

    /**
     * Read by clone; true keeps the copied primary contact instead of deleting it.
     */
    public void setClonePrimaryContact(boolean clonePrimaryContact) {
        this._clonePrimaryContact = clonePrimaryContact;
    }
}
