/*
 * Decides how an incoming supplier record enters master data. It can create a new master copy,
 * link the record to an existing master, mark it as a duplicate of a record from the same source,
 * or hand it to workflow or manual hierarchy resolution. Subclasses call either createMaster
 * directly or createMasterOrMarkDuplicate, which runs a fuzzy match search first and falls back to
 * createMaster when nothing matches. Both paths first pass the record through canMasterSupplier,
 * which checks the parent hierarchy and records on the shared status object the parent propagate
 * option that createMaster later applies. setDataSourceRule must run before
 * createMasterOrMarkDuplicate, which reads its thresholds and max threshold action.
 */
package com.jalvolio.app.mdm.supplier.rule;

import com.ibm.melnenix.ssm.indexserver.mdm.ClosestSupplierMatchSearchHelper;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.integration.DataSourceProcessor;
import com.jalvolio.app.mdm.integration.DataSourceProcessorFactory;
import com.jalvolio.app.mdm.matching.MatchingCriteria;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

abstract class AbstractSupplierMasterRule implements SupplierMasterRule {
    /**
     * Set only through setDataSourceRule and null until then; createMasterOrMarkDuplicate reads
     * the score thresholds and the max threshold action from it.
     */
    protected DataSourceRule _dataSourceRule;
    protected SupplierManager _supplierManager;

    public AbstractSupplierMasterRule() {
        // Each rule instance keeps the manager returned by SupplierManager.getInstance at
        // construction time.
        _supplierManager = SupplierManager.getInstance();
    }

    /**
     * @see com.jalvolio.app.mdm.supplier.rule.SupplierMasterRule#setDataSourceRule(com.jalvolio.model.mdm.DataSourceRule)
     */
    @Override
    public void setDataSourceRule(final DataSourceRule dataSourceRule) {
        _dataSourceRule = dataSourceRule;
    }

    /**
     * @return the dataSourceRule
     */
    protected DataSourceRule getDataSourceRule() {
        return _dataSourceRule;
    }

    /**
     * @return the supplierManager
     */
    protected SupplierManager getSupplierManager() {
        return _supplierManager;
    }

    /**
     * Try to create supplier master record.
     *
     * @param supplier
     * @throws PersistenceException
     * @throws Exception
     */
    @Transactional(rollbackFor = Throwable.class)
    protected SupplierMasterStatus createMaster(final Supplier supplier) throws PersistenceException, Exception {
        // canMasterSupplier fills this status; when mastering is refused it is returned with only
        // the RESOLVE_HIERARCHY_MANUALLY action set and no supplier.
        SupplierMasterStatus masterStatus = new SupplierMasterStatus();
        if (canMasterSupplier(supplier, masterStatus)) {
            // canMasterSupplier sets 0 when the parent was mastered and 3 when the parent was not
            // mastered but the supplier is external; with no parent it leaves the status value
            // untouched.
            int parentPropagateOption = masterStatus.getParentPropagateOption();
            DataSource master = (DataSource) DataSource.getMaster();
            // The source record is pointed at its new master and flagged as the primary source, so
            // later lookups go from source to master.
            Supplier newMaster = supplier.createMasterRecord(master);
            supplier.setMasterRecord(newMaster);
            supplier.setPrimarySource(true);
            // Application users attached to the source supplier are moved to the new master and
            // saved one by one, so they stop referring to the source record.
            ObjectQuery contactQuery = ApplicationUser.select().where(
                    ApplicationUser.SUPPLIER.isEqualTo(supplier));
            List applicationUserContacts = contactQuery.execute();
            for (Iterator contactsIter = applicationUserContacts.iterator(); contactsIter.hasNext();) {
                ApplicationUser element = (ApplicationUser) contactsIter.next();
                element.setSupplier(newMaster);
                element.saveOrUpdate();
                newMaster.addContactOrUser(element);
            }
            newMaster.setNewMasterCreate(true);
            newMaster.setParentPropagateOption(parentPropagateOption);
            // option 0: the parent was mastered, so use the parent's master record
            if (parentPropagateOption == 0 && supplier.getParent() != null) {
                newMaster.setParent(supplier.getParent().getMasterRecord());
            }

            // copy other addresses, the legal address and pobox address are
            // copied when creating master record
            Set additionalAddresses = supplier.getAddresses();
            for (Iterator addressIter = additionalAddresses.iterator(); addressIter.hasNext();) {
                Address address = (Address) addressIter.next();
                // The clone's reference goes back onto the source address, so each copied address
                // can be traced from source to master.
                if (!ObjectUtil.equals(address, supplier.getLegalAddress())
                        && !ObjectUtil.equals(address, supplier.getPoboxAddress())) {
                    Address addressClone = (Address) address.clone();
                    addressClone.setSupplier(newMaster);
                    addressClone.saveOrUpdate();
                    newMaster.addAddresse(addressClone);
                    address.setReferenceMasterRecord(addressClone);
                }
            }

            // copy other phone numbers, the primary phone number and primary
            // fax number are copied when creating master record
            Set additionalPhones = supplier.getPhoneNumbers();
            for (Iterator phoneIter = additionalPhones.iterator(); phoneIter.hasNext();) {
                SupplierPhoneNumber phoneNum = (SupplierPhoneNumber) phoneIter.next();
                // The same copy rule applies as for addresses: every number except the primary
                // phone and fax is cloned, saved against the master and referenced from the source
                // number.
                if (!ObjectUtil.equals(phoneNum, supplier.getPrimaryPhoneNumber())
                        && !ObjectUtil.equals(phoneNum, supplier.getPrimaryFaxNumber())) {
                    SupplierPhoneNumber phoneNumberClone = (SupplierPhoneNumber) phoneNum.clone();
                    phoneNumberClone.setSupplier(newMaster);
                    phoneNumberClone.saveOrUpdate();
                    newMaster.addPhoneNumber(phoneNumberClone);
                    phoneNum.setReferenceMasterRecord(phoneNumberClone);
                }
            }

            // The master data source processor runs only after all users, addresses and phone
            // numbers are attached, so it sees the complete master.
            DataSourceProcessor mdp = DataSourceProcessorFactory.getInstance().getProcessor(
                    "Supplier", master);
            mdp.process(newMaster);

            masterStatus.setSupplier(newMaster);
            Supplier qualifiedSourceSupplier = supplier.getQualifiedSourceSupplier();
            if (qualifiedSourceSupplier != null) {
                _supplierManager.linkQualifiedSourceSupplierToMaster(newMaster, qualifiedSourceSupplier);
            }
        }
        return masterStatus;
    }

    /**
     * Try to create supplier master record, or mark the supplier as duplicate
     * of the matching suppliers.
     *
     * @param supplier
     * @throws PersistenceException
     * @throws Exception
     */
    @Transactional(rollbackFor = Throwable.class)
    protected SupplierMasterStatus createMasterOrMarkDuplicate(final Supplier supplier) throws PersistenceException, Exception {
        SupplierMasterStatus masterStatus = null;
        // This configured sample size caps how many fuzzy matches the search returns.
        int fuzzyMatchResultSampleSize = GatewayProperties.getSupplierFuzzyMatchResultSampleSize();
        MatchingCriteria criteria = new MatchingCriteria();
        // Matches are searched among master records and among records from the supplier's own data
        // source.
        criteria.addDataSource("Master");
        criteria.addDataSource(supplier.getDataSource().getName());
        criteria.setSource(supplier);
        criteria.setMatchingScoreThreshold(_dataSourceRule.getMinScoreThreshold());
        criteria.setMaxResults(fuzzyMatchResultSampleSize);
        criteria.setBoostAttribute(GatewayProperties.getSupplierMatchingBoostAttribute());
        List matchingSuppliers = ClosestSupplierMatchSearchHelper.getInstance().search(criteria);
        // For example, when there are no matches and the supplier is not yet flagged as a
        // duplicate, a new master is created. A supplier already flagged as a duplicate with no
        // matches goes to the else branch and usually ends as SEND_TO_WORKFLOW.
        if (matchingSuppliers.isEmpty() && !supplier.isDuplicate()) {
            masterStatus = createMaster(supplier);
        } else {
            masterStatus = new SupplierMasterStatus();
            if (canMasterSupplier(supplier, masterStatus)) {
                Integer maxScoreThreshold = _dataSourceRule.getMaxScoreThreshold();
                DataSource sourceDs = supplier.getDataSource();
                DataSource masterDs = null;
                boolean markedAsDuplicateOrLinked = false;
                // This action code picks which branch of the loop runs; any other value makes the
                // loop do nothing, so the result is SEND_TO_WORKFLOW.
                final Integer NONE_MAX_THRESHOLD_ACTION = _dataSourceRule.getMaxThresholdAction();
                boolean isDuplicate = false;
                boolean maxDuplicateThresholdsBreached = false;
                Supplier dsSupplierMatchingCriteria = null;
                // only the first match above the max threshold is acted upon
                for (Iterator suppliersIter = matchingSuppliers.iterator(); suppliersIter.hasNext();) {
                    Supplier ms = (Supplier) suppliersIter.next();
                    // Link action: only master records whose score is at or above the max
                    // threshold count. For example, with a threshold of 90, a master match scoring
                    // 92 is linked and the loop stops, while one scoring 85 is skipped.
                    if (DataSourceRule.MAX_THRESHOLD_LINK_TO_MASTER_ACTION.equals(NONE_MAX_THRESHOLD_ACTION)) {
                        if (masterDs == null) {
                            masterDs = (DataSource) DataSource.getMaster();
                        }
                        if (masterDs.equals(ms.getDataSource())) {
                            Integer matchingScore = ms.getScore();
                            if (matchingScore.intValue() >= maxScoreThreshold.intValue()) {
                                // link the new supplier to existing master one
                                List matchingSuppliersArray = new ArrayList();
                                matchingSuppliersArray.add(supplier);
                                _supplierManager.linkToMasterSupplier(ms, matchingSuppliersArray);

                                // link finished
                                masterStatus = new SupplierMasterStatus();
                                masterStatus.setResultAction(SupplierMasterStatus.ResultAction.LINKED_TO_MASTER);
                                masterStatus.setSupplier(ms);
                                markedAsDuplicateOrLinked = true;
                                break;
                            }
                        }
                    } else {
                        // Duplicate action: only matches from the supplier's own data source
                        // count. The first one at or above the threshold stops the loop, either as
                        // an already known duplicate or as the candidate target.
                        if (DataSourceRule.MAX_THRESHOLD_DUPLICATE_ACTION.equals(NONE_MAX_THRESHOLD_ACTION)) {
                            if (sourceDs.equals(ms.getDataSource())) {
                                Integer matchingScore = ms.getScore();
                                if (matchingScore.intValue() >= maxScoreThreshold.intValue()) {
                                    maxDuplicateThresholdsBreached = true;
                                    // When the match is already in this supplier's duplicates,
                                    // isDuplicate skips the duplicate logic below, and the result
                                    // falls through to SEND_TO_WORKFLOW.
                                    if (supplier.getDuplicates().contains(ms)) {
                                        isDuplicate = true;
                                    } else {
                                        dsSupplierMatchingCriteria = ms;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                // Duplicate threshold instance breached and not already
                // linked as duplicate so do duplicate logic
                if (maxDuplicateThresholdsBreached && DataSourceRule.MAX_THRESHOLD_DUPLICATE_ACTION.equals(NONE_MAX_THRESHOLD_ACTION)
                        && !isDuplicate) {
                    // The first search result, not the breaching match, is checked here. If it is
                    // a master record, its primary source record for the supplier's data source
                    // replaces the loop's candidate as the target.
                    Supplier ms = (Supplier) matchingSuppliers.get(0);
                    if (ms.isMaster()) {
                        Supplier primaryRecord = ms.getPrimarySourceRecord(supplier.getDataSource());
                        if (primaryRecord != null) {
                            dsSupplierMatchingCriteria = primaryRecord;
                        }
                    }
                    // A target that is itself a duplicate is followed to the non-duplicate record
                    // at the end of its chain, so the supplier joins that record.
                    if (dsSupplierMatchingCriteria.isDuplicate()) {
                        // if supplier is duplicate then find the duplicate destination
                        dsSupplierMatchingCriteria = findParentOfDuplicate(dsSupplierMatchingCriteria);
                    }
                    // If not marked as duplicate, then set duplicate
                    if (!supplier.isDuplicate()) {
                        // Set as duplicate
                        dsSupplierMatchingCriteria.addDuplicate(supplier);
                        supplier.setStatus("Duplicate");
                        ms.saveOrUpdate();
                    }
                    // Now duplicate has been set. Update as such
                    masterStatus = new SupplierMasterStatus();
                    masterStatus.setResultAction(SupplierMasterStatus.ResultAction.DUPLICATED);
                    masterStatus.setSupplier(dsSupplierMatchingCriteria);
                    markedAsDuplicateOrLinked = true;
                }
                // Reached when mastering is allowed but no match triggered a link or a duplicate,
                // for example when every score is below the max threshold.
                if (!markedAsDuplicateOrLinked) {
                    masterStatus = new SupplierMasterStatus();
                    masterStatus.setResultAction(SupplierMasterStatus.ResultAction.SEND_TO_WORKFLOW);
                }
            }
        }
        return masterStatus;
    }

    /**
     * Find the parent of the supplier. If the supplier is a duplicate, then we
     * need to recurse until not dupe.
     *
     * @param supplier the supplier
     * @return the found supplier
     */
    private Supplier findParentOfDuplicate(final Supplier supplier) {
        if (supplier.isDuplicate()) {
            // Recursion follows getDuplicateOf one step per call until it reaches a record that is
            // not flagged as a duplicate.
            return findParentOfDuplicate(supplier.getDuplicateOf());
        } else {
            return supplier;
        }
    }

    /**
     * Test if we can master the supplier record. Master record can't be created
     * if it has parent supplier but the parent supplier has not been mastered
     * yet and the parent supplier is not external.
     *
     * @param supplier
     * @param status
     */
    protected boolean canMasterSupplier(final Supplier supplier, final SupplierMasterStatus status) {
        // Outcomes: with no parent it returns true and leaves the option unset. A mastered parent
        // gives true and option 0. An unmastered parent with an external supplier gives true and
        // option 3. An unmastered parent with an internal supplier gives false and
        // RESOLVE_HIERARCHY_MANUALLY.
        boolean canMaster = true;
        Supplier parentSupplier = supplier.getParent();
        if (parentSupplier != null) {
            // if parent is set and it wasn't mastered yet
            if (!parentSupplier.wasMastered()) {
                // and the supplier itself is not external, break the process
                if (!supplier.isExternalSupplier()) {
                    status.setResultAction(SupplierMasterStatus.ResultAction.RESOLVE_HIERARCHY_MANUALLY);
                    canMaster = false;
                } else {
                    status.setParentPropagateOption(3);
                }
            } else {
                status.setParentPropagateOption(0);
            }
        }

        return canMaster;
    }
}
