/*
 * Applies contract changes received through an HTTP sync servlet to the matching local Contract
 * record. sync finds the contract by the numeric VSM id in the incoming DTO. It then either runs
 * the deletion handling or copies the header fields and mapped custom terms onto the contract,
 * saves, commits and runs update workflows for the contract's undeleted requests and tasks. An
 * admin-authenticated Application is created when none is held and is disposed in a finally block.
 * Time zone display names are loaded once into a static list and used to normalise the incoming
 * zone.
 */
package com.jalvolio.app.mdm.datasyncclient.listeners;

import com.melnenix.sync.client.servlet.SpringHttpSyncClientServlet;
import com.melnenix.sync.service.SynchronizationException;
import com.ibm.emptoris.contracts.sync.dto.ContractDTO;
import com.ibm.emptoris.contracts.sync.dto.ContractEntityStatus;
import com.ibm.emptoris.contracts.sync.dto.ContractHeader;
import com.ibm.emptoris.contracts.sync.dto.ContractTerm;
import com.ibm.emptoris.contracts.sync.dto.ContractTermDataType;
import com.jalvolio.app.pm.contract.TermHelper;
import com.jalvolio.bpm.BusinessProcessEngine;
import com.jalvolio.exception.RMException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.TimeZone;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Currency;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ContractHttpSyncClientListener extends SpringHttpSyncClientServlet<ContractDTO>
{
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(ContractHttpSyncClientListener.class);

    /**
     * Lives only for one sync call, because the finally block disposes and clears it; sync is
     * synchronized, so concurrent calls cannot share or dispose each other's instance.
     */
    private Application _appInstance = null;

    /**
     * The Application is created for the AdminUser singleton, and the lookups and saves in sync
     * run while it is held.
     */
    private void createApplicationInstance() throws PersistenceException
    {
	AdminUser sysUser = AdminUser.getInstance();
	_appInstance = Application.createAuthenticatedInstance(sysUser);
    }

    /**
     * Nulling the field after dispose makes the next sync create a fresh instance instead of
     * reusing a disposed one.
     */
    private void disposeApplicationInstance()
    {
	if (_appInstance != null)
	{
	    _appInstance.dispose();
	    _appInstance = null;
	}
    }

    @Override
    protected synchronized void sync(ContractDTO contractDTO) throws Exception
    {
	// A DTO without a VSM id cannot be matched to a local contract, so it is rejected before any
	// Application is created.
	if (contractDTO.getContractVSMId() == null)
	{
	    String errorMessage = "Got Contract with ECM Id [" + contractDTO.getContractId() + "] with no VSM Id. Ignoring this sync";
	    LOG.error(errorMessage);
	    throw new SynchronizationException(errorMessage, new Exception(errorMessage));
	}
	LOG.info("Synching Contract with VSM Id [" + contractDTO.getContractVSMId() + "]");

	try
	{
	    // Normally null here, since the previous call's finally block cleared it.
	    if (_appInstance == null)
	    {
		createApplicationInstance();
	    }

	    PersistenceService ps = PersistenceService.getInstance();

	    Contract contract = null;
	    try
	    {
		// Only RMException is turned into a SynchronizationException; a non-numeric VSM id throws
		// NumberFormatException out of sync, after the finally block has run.
		contract = Contract.findByKey(Long.parseLong(contractDTO.getContractVSMId()));
	    }
	    catch (RMException e)
	    {
		String errorMessage = "Failed to find contract with VSM ID: " + contractDTO.getContractVSMId();
		LOG.error(errorMessage);
		throw new SynchronizationException(errorMessage, e);
	    }

	    // Status is compared by enum name, so any other value, including null, takes the update
	    // path.
	    if (ContractEntityStatus.DELETED.name().equals(contractDTO.getEntityStatus()))
	    {
		LOG.info("Deleting Contract with VSM Id [" + contractDTO.getContractVSMId() + "]");
		contract.handleContractDeletionInECM();
		ps.commit();
	    }
	    else
	    {
		// Update-workflow initialisation runs on the contract and its undeleted requests and tasks
		// before the header and terms change; the matching executeWorkflowsForUpdated calls come
		// only after the commit.
		contract.initUpdateWorkflowsToExecute();
		for (Request request : contract.getUndeletedRequests())
		{
		    request.initUpdateWorkflowsToExecute();
		}
		for (Task task : contract.getUndeletedTasks())
		{
		    task.initUpdateWorkflowsToExecute();
		}
		syncContractHeader(contractDTO, contract);
		syncContractTerms(contractDTO, contract);
		// If header or term syncing throws, neither this save nor the commit is reached.
		ps.saveOrUpdate(contract);
		ps.commit();
		// Workflows are executed for requests and tasks only; the contract itself is not passed to
		// executeWorkflowsForUpdated.
		BusinessProcessEngine businessProcessEngine = BusinessProcessEngine.getInstance();
		for (Request request : contract.getUndeletedRequests())
		{
		    businessProcessEngine.executeWorkflowsForUpdated(request);
		}
		for (Task task : contract.getUndeletedTasks())
		{
		    businessProcessEngine.executeWorkflowsForUpdated(task);
		}
	    }
	}
	finally
	{
	    // Runs on success and on every exception, so a failed sync never keeps the admin
	    // Application.
	    disposeApplicationInstance();
	}
    }

    /**
     * Copies each incoming term into every contract custom attribute that TermHelper maps the term
     * name to. A null term list leaves all attributes untouched, and an unmapped term is logged
     * and skipped. More than one value, an unparseable number or date, a missing attribute
     * descriptor or a type mismatch aborts the whole sync. Terms set before such a failure stay
     * only on the in-memory contract, because sync then never reaches saveOrUpdate.
     */
    private void syncContractTerms(ContractDTO contractDTO, Contract contract) throws SynchronizationException
    {
	List<ContractTerm> terms = contractDTO.getContractTerms();
	if (terms == null)
	{
	    return;
	}
	Map<String, List<String>> termAttributeNamesMap = TermHelper.getTermAttributeNamesMap();
	for (ContractTerm term : terms)
	{
	    String termName = term.getTermName();
	    if (!termAttributeNamesMap.containsKey(termName))
	    {
		LOG.error("Contract term: " + termName + " not mapped in PGM.");
		continue;
	    }
	    List<String> termValueList = term.getTermValue();
	    // A null value list counts as zero values, which later becomes a null value that clears
	    // the mapped attributes.
	    int termValueCount = (termValueList == null) ? 0 : termValueList.size();
	    if (termValueCount > 1)
	    {
		// handle case when multiple values assigned to single term
		String errorMessage = "Multiple values received for contract term: " + termName;
		LOG.error(errorMessage);
		throw new SynchronizationException(errorMessage, new Exception(errorMessage));
	    }
	    else
	    {
		String termValue = (termValueCount > 0) ? termValueList.get(0) : null;
		String termType = term.getDataType();
		boolean isNumericTerm = false;
		boolean isDateTerm = false;
		boolean isStringTerm = false;
		// Decimal, Currency and Percent all count as numeric, and Date counts as date; any other
		// type name, including null, is treated as a string.
		if (ContractTermDataType.Decimal.name().equals(termType) || ContractTermDataType.Currency.name().equals(termType) || ContractTermDataType.Percent.name().equals(termType))
		{
		    isNumericTerm = true;
		}
		else if (ContractTermDataType.Date.name().equals(termType))
		{
		    isDateTerm = true;
		}
		else
		{
		    isStringTerm = true;
		}

		boolean isNullValue = false;
		Double numberValue = null;
		Date dateValue = null;
		// Both a missing value and the literal text "null" clear the mapped attributes.
		if (termValue == null || "null".equals(termValue))
		{
		    isNullValue = true;
		}
		else
		{
		    if (isNumericTerm)
		    {
			try
			{
			    numberValue = Double.valueOf(termValue);
			}
			catch (NumberFormatException e)
			{
			    String errorMessage = "Invalid value <" + termValue + "> for numeric term: " + termName;
			    LOG.error(errorMessage);
			    throw new SynchronizationException(errorMessage, e);
			}
		    }
		    else if (isDateTerm)
		    {
			try
			{
			    // Date terms arrive as epoch milliseconds; for example "86400000" becomes one day
			    // after the epoch, while a formatted date string fails the parse and aborts.
			    dateValue = new Date(Long.parseLong(termValue));
			}
			catch (NumberFormatException e)
			{
			    String errorMessage = "Invalid value <" + termValue + "> for date term: " + termName;
			    LOG.error(errorMessage);
			    throw new SynchronizationException(errorMessage, e);
			}
		    }
		}

		for (String attrName : termAttributeNamesMap.get(termName))
		{
		    Attribute attr = Contract.DEFINITION.getAttribute(attrName);
		    if (attr == null)
		    {
			String errorMessage = "Missing attribute descriptor for attrName: " + attrName;
			LOG.error(errorMessage);
			throw new SynchronizationException(errorMessage, new Exception(errorMessage));
		    }
		    String attrType = null;
		    boolean isNumericAttr = false;
		    boolean isDateAttr = false;
		    boolean isStringAttr = false;
		    // attrType only feeds the mismatch message; the check uses the three flags, so a
		    // Currency term can fill a plain Decimal attribute without error.
		    if (attr.isNumeric())
		    {
			isNumericAttr = true;
			if (Format.CURRENCY.equals(attr.getFormat()))
			{
			    attrType = ContractTermDataType.Currency.name();
			}
			else if (Format.PERCENTAGE.equals(attr.getFormat()))
			{
			    attrType = ContractTermDataType.Percent.name();
			}
			else
			{
			    attrType = ContractTermDataType.Decimal.name();
			}
		    }
		    else if (attr.isDate())
		    {
			isDateAttr = true;
			attrType = ContractTermDataType.Date.name();
		    }
		    else
		    {
			isStringAttr = true;
			attrType = "String";
		    }

		    // Exactly one flag is set on each side, so any XOR is true whenever the categories
		    // differ; a Date term mapped to a numeric attribute gives isNumericAttr true and
		    // isNumericTerm false.
		    if ((isNumericAttr ^ isNumericTerm) || (isDateAttr ^ isDateTerm) || (isStringAttr ^ isStringTerm))
		    {
			String errorMessage = "Type mismatch for contract term: " + termName + ", attrName" + attrName + ", termType=" + termType + ", attrType=" + attrType;
			LOG.error(errorMessage);
			throw new SynchronizationException(errorMessage, new Exception(errorMessage));
		    }

		    if (isNullValue)
		    {
			contract.setCustomValue(attrName, null);
		    }
		    else if (isNumericTerm)
		    {
			contract.setCustomValue(attrName, numberValue.doubleValue());
		    }
		    else if (isDateTerm)
		    {
			contract.setCustomValue(attrName, dateValue);
		    }
		    else
		    {
			// For String attributes, truncate value if too long
			String stringValue = StringUtil.truncate(termValue, attr);
			// The lengths are compared only to log a warning; the truncated value is stored either
			// way.
			int termValueLength = termValue.length();
			int truncatedValueLength = stringValue.length();
			if (truncatedValueLength != termValueLength)
			{
			    LOG.warn("Contract term: " + termName + " truncated to " + truncatedValueLength + " characters for attribute: " + attrName + ".");
			}

			contract.setCustomValue(attrName, stringValue);
		    }
		}
	    }
	}
    }

    /**
     * Filled on first use and kept for the life of the class; later time zone rows are not picked
     * up.
     */
    private static List<String> TIME_ZONE_NAMES = null;

    /**
     * The first call loads the list, and later calls return the same cached list.
     */
    public static List<String> getTimeZoneNames()
    {
	if (TIME_ZONE_NAMES == null)
	{
	    initTimeZones();
	}

	return TIME_ZONE_NAMES;
    }

    private static synchronized void initTimeZones()
    {
	TIME_ZONE_NAMES = new ArrayList<String>();
	List<OrderBy> orderBy = new ArrayList<OrderBy>();
	// Sorted by region and then by name, and stored as each zone's toDisplay text, which is the
	// form getTimeZone matches against.
	orderBy.add(new OrderBy(TimeZone.REGION));
	orderBy.add(new OrderBy(TimeZone.NAME));
	for (TimeZone timeZone : TimeZone.select().orderBy(orderBy).execute())
	{
	    TIME_ZONE_NAMES.add(timeZone.toDisplay());
	}
    }

    /**
     * Returns the incoming name if it is a listed display name. Otherwise it resolves the name
     * with java.util.TimeZone and returns the first ID with the same raw UTC offset that is also
     * listed, or null. For example, an unlisted "US/Eastern" has offset -18000000 ms, and the
     * first listed ID with that offset is used. Only the raw offset is compared, not daylight
     * saving rules. java.util.TimeZone maps an unknown ID to GMT, so an unrecognised name can
     * resolve to a listed zero-offset zone.
     */
    private static String getTimeZone(String contractTimeZone)
    {
	if (contractTimeZone != null)
	{
	    List<String> timeZoneNames = getTimeZoneNames();
	    if (timeZoneNames.contains(contractTimeZone))
	    {
		return contractTimeZone;
	    }

	    java.util.TimeZone tz = java.util.TimeZone.getTimeZone(contractTimeZone);
	    for (String synonym : java.util.TimeZone.getAvailableIDs(tz.getRawOffset()))
	    {
		if (timeZoneNames.contains(synonym))
		{
		    return synonym;
		}
	    }
	}
	return null;
    }

    /**
     * Overwrites every header field from the DTO, so a null in the DTO clears the field instead of
     * keeping the old value. Dates arrive as epoch millisecond Longs. Organizations and users are
     * resolved by UUID: a UUID that matches nothing aborts the sync, and a null UUID clears the
     * reference.
     */
    private void syncContractHeader(ContractDTO contractDTO, Contract contract) throws Exception
    {

	contract.setEcmId(contractDTO.getContractId());

	ContractHeader contractHeader = contractDTO.getContractHeader();
	contract.setContractNumber(contractHeader.getContractNumber());
	contract.setTemplateName(contractHeader.getTemplateName());
	contract.setEcmTemplateId(contractHeader.getTemplateId());
	contract.setContractClass(contractHeader.getContractClass());
	contract.setContractTotal(contractHeader.getContractTotal());
	contract.setCurrency((Currency) Currency.findByKey(contractHeader.getCurrencyCode()));
	contract.setName(contractHeader.getContractName());
	contract.setStatus(contractHeader.getContractStatus());
	contract.setSubStatus(contractHeader.getSubStatus());
	contract.setApprovalStatus(contractHeader.getApprovalStatus());
	contract.setTitle(contractHeader.getContractTitle());
	contract.setContractCategory(contractHeader.getContractCategory());

	contract.setOrigin(contractHeader.getOrigin());

	// Null when the DTO's zone is null or no listed zone matches, which clears the contract's time
	// zone.
	contract.setTimeZone(getTimeZone(contractDTO.getContractTimeZone()));

	Long effectiveStartDate = contractHeader.getEffectiveStartDate();
	if (effectiveStartDate != null)
	{
	    contract.setEffectiveStartDate(new Date(effectiveStartDate));
	}
	else
	{
	    contract.setEffectiveStartDate(null);
	}

	Long effectiveEndDate = contractHeader.getEffectiveEndDate();
	if (effectiveEndDate != null)
	{
	    contract.setEffectiveEndDate(new Date(effectiveEndDate));
	}
	else
	{
	    contract.setEffectiveEndDate(null);
	}

	Long executionDate = contractHeader.getExecutionDate();
	if (executionDate != null)
	{
	    contract.setExecutionDate(new Date(executionDate));
	}
	else
	{
	    contract.setExecutionDate(null);
	}
	Long terminationDate = contractHeader.getTerminationDate();
	if (terminationDate != null)
	{
	    contract.setTerminationDate(new Date(terminationDate));
	}
	else
	{
	    contract.setTerminationDate(null);
	}

	String owningOrgUUID = contractHeader.getOwningOrgVSMID();
	if (owningOrgUUID != null)
	{
	    Organization owningOrganization = Organization.findByUUID(owningOrgUUID);
	    if (owningOrganization == null)
	    {
		String errorMessage = "Failed to find owning internal organization with UUID ID: " + owningOrgUUID;
		LOG.error(errorMessage);
		throw new SynchronizationException(errorMessage, new Exception(errorMessage));
	    }
	    contract.setOwningOrganization(owningOrganization);
	}
	else
	{
	    contract.setOwningOrganization(null);
	}

	// The primary internal individual VSM id is resolved as an Organization and stored as the
	// primary organization.
	String primaryOrgUUID = contractHeader.getPrimaryInternalIndividualVSMID();
	if (primaryOrgUUID != null)
	{
	    Organization primaryOrganization = Organization.findByUUID(primaryOrgUUID);
	    if (primaryOrganization == null)
	    {
		String errorMessage = "Failed to find primary internal organization with UUID ID: " + primaryOrgUUID;
		LOG.error(errorMessage);
		throw new SynchronizationException(errorMessage, new Exception(errorMessage));
	    }
	    contract.setPrimaryOrganization(primaryOrganization);
	}
	else
	{
	    contract.setPrimaryOrganization(null);
	}

	String primaryInternalUUID = contractHeader.getPrimaryInternalContactVSMID();
	if (primaryInternalUUID != null)
	{
	    ApplicationUser primaryInternalContact = ApplicationUser.findByUUID(primaryInternalUUID);
	    if (primaryInternalContact == null)
	    {
		String errorMessage = "Failed to find primary internal individual with UUID ID: " + primaryInternalUUID;
		LOG.error(errorMessage);
		throw new SynchronizationException(errorMessage, new Exception(errorMessage));
	    }
	    contract.setPrimaryContact(primaryInternalContact);

	    // The owner account follows the primary internal contact and is cleared together with it
	    // when no contact is given.
	    ApplicationAccount account = primaryInternalContact.getApplicationAccount();

	    contract.setOwnerAccount(account);
	}
	else
	{
	    contract.setPrimaryContact(null);
	    contract.setOwnerAccount(null);
	}

	// This value is either a numeric supplier key or an external user UUID. Parsing it as a Long
	// and looking up a Supplier decides which, and any Throwable from that attempt is swallowed
	// and treated as the UUID case.
	String primaryExternalPartyVsmId = contractHeader.getPrimaryExternalIndividualVSMID();
	if (primaryExternalPartyVsmId != null)
	{
	    Supplier primarySupplier = null;
	    try
	    {
		Long supplierId = Long.valueOf(primaryExternalPartyVsmId);
		primarySupplier = Supplier.findByKey(supplierId);
	    }
	    catch (Throwable t)
	    {
		// Not an Id, so assume this is external user Uuid.
	    }
	    if (primarySupplier == null)
	    {
		// This is the external user Uuid, so set the Primary User and
		// Supplier fields.
		contract.setSupplier(null);

		// UUID case: the user must exist, otherwise the sync aborts.
		ApplicationUser primaryUser = ApplicationUser.findByUUID(primaryExternalPartyVsmId);
		if (primaryUser == null)
		{
		    String errorMessage = "Failed to find primary external party with VSM ID: " + primaryExternalPartyVsmId;
		    LOG.error(errorMessage);
		    throw new SynchronizationException(errorMessage, new Exception(errorMessage));
		}
		contract.setPrimaryExternalUser(primaryUser);

		// For an external user, the supplier comes from the user's "ECM" suite application. A
		// missing suite application or supplier is only logged, the supplier stays null, and the
		// sync continues.
		if (primaryUser.isExternal())
		{
		    SuiteApplication ecmSuiteApp = primaryUser.getSuiteApplication("ECM");
		    if (ecmSuiteApp != null)
		    {
			primarySupplier = ecmSuiteApp.getSupplier();
			if (primarySupplier == null)
			{
			    String errorMessage = "Failed to find SuiteApplication Supplier record for Contract Management for user: " + primaryExternalPartyVsmId;
			    LOG.error(errorMessage);
			}
			contract.setSupplier(primarySupplier);
		    }
		    else
		    {
			String errorMessage = "Failed to find SuiteApplication record for Contract Management for user: " + primaryExternalPartyVsmId;
			LOG.error(errorMessage);
		    }
		}

	    }
	    else
	    {
		// Supplier-key case: the primary external user comes from the separate primary external
		// contact UUID instead.
		contract.setSupplier(primarySupplier);

		// OK, this is the PRIMARY SUPPLIER ID.

		String primaryExternalUUID = contractHeader.getPrimaryExternalContactVSMID();
		if (primaryExternalUUID != null)
		{
		    ApplicationUser primaryExternalContact = ApplicationUser.findByUUID(primaryExternalUUID);
		    if (primaryExternalContact == null)
		    {
			String errorMessage = "Failed to find primary external individual with UUID ID: " + primaryExternalUUID;
			LOG.error(errorMessage);
			throw new SynchronizationException(errorMessage, new Exception(errorMessage));
		    }
		    contract.setPrimaryExternalUser(primaryExternalContact);
		}
		else
		{
		    contract.setPrimaryExternalUser(null);
		}

	    }
	}
	else
	{
	    // With no external party, both the supplier and the primary external user are cleared.
	    contract.setSupplier(null);
	    contract.setPrimaryExternalUser(null);
	}

    }
}
