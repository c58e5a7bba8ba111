package com.jalvolio.app.mdm.supplier;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.mdm.discovery.DiscoveryServiceProvider;
import com.jalvolio.app.mdm.discovery.DiscoveryServiceProviderFactory;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.app.mdm.supplier.action.CreateMasterSupplierAction;
import com.jalvolio.app.mdm.supplier.action.CreateSupplierAction;
import com.jalvolio.app.mdm.supplier.integration.InternalDataSourceSupplierProcessor;
import com.jalvolio.app.mdm.supplier.integration.MasterSupplierCopyJobProcessor;
import com.jalvolio.app.mdm.supplier.integration.SupplierFieldTrackingHelper;
import com.jalvolio.app.mdm.supplier.rule.SupplierMasterRuleProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.mdm.SupplierQualification;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Singleton: the constructor is private, so callers obtain the one instance through getInstance.
 */
public class SupplierManager {

	/**
	 * Created eagerly when the class loads; no method keeps state in fields, so the instance can
	 * be shared by every caller.
	 */
	private static SupplierManager _instance = new SupplierManager();
	private SupplierManager(){
		
	}
	public static SupplierManager getInstance()
	{
		return _instance;
	}
	/**
	 * Master record action link all source records to masters 
	 * @param masterSupplier master record
	 * @param selectedSourceSiplierRecords
	 * @throws PersistenceException 
	 */
	
	@Transactional(rollbackFor = Throwable.class, propagation = Propagation.REQUIRED)
	public void linkToMasterSupplier(Supplier masterSupplier, List<? extends Persistent> selectedSourceSiplierRecords) throws PersistenceException {
		// Delegates with propagateParent set to true, so the master's parent is pushed to the
		// selected records, with tracking, after they are linked.
		linkToMasterSupplier(masterSupplier, selectedSourceSiplierRecords, true);
	}
	
	/**
	 * The four-argument overload calls this with propagateParent false, because it has already
	 * propagated a parent itself and a second pass would overwrite that result.
	 */
	@Transactional(rollbackFor = Throwable.class, propagation = Propagation.REQUIRED)
	private void linkToMasterSupplier(Supplier masterSupplier, List<? extends Persistent> selectedSourceSiplierRecords, boolean propagateParent) throws PersistenceException {
		
		// Maps each data source to the master's primary source record for that source and is
		// updated in place. Example: linking A and B, both from DS1, while the map has no DS1
		// entry makes A primary and puts it in the map, so B finds A and stays non-primary.
		Map dsRecordsMap = masterSupplier.getPrimarySourceRecordMap() ;
		
		// First pass: every record is linked and saved before any parent propagation or
		// reprocessing starts.
		for(Persistent source: selectedSourceSiplierRecords) {
			Supplier dsSupplier = (Supplier) source;
			dsSupplier.setMasterRecord(masterSupplier);
			// Attached records are later found by vsm id (see
			// updateAdditionaAddressForAllAttachedSources), so the master's id must be copied here
			// before that lookup runs.
			dsSupplier.setVsmId(masterSupplier.getVsmId());
			dsSupplier.setRecordState(0);
			dsSupplier.setLinkingStatus("Mastered");
			dsSupplier.setLinked(true);
			if(dsRecordsMap.get(dsSupplier.getDataSource()) == null){
				dsSupplier.setPrimarySource(true);
				dsRecordsMap.put(dsSupplier.getDataSource(), dsSupplier);
			}
	
			// link supplier contacts to master supplier
			linkSupplierContacts(masterSupplier, dsSupplier);
			// Runs before the copy to the master so that the legal and PO box addresses are
			// already in the additional set and are cloned onto the master as well.
			movePrimaryAddressesToAdditionalAddresses (dsSupplier);
			copySourceAddressesToMaster(masterSupplier, dsSupplier);
			movePrimaryPhonesToAdditionalPhones (dsSupplier);
			copySourcePhonesToMaster(masterSupplier, dsSupplier);
			// Saved inside the loop so that the records are persisted before
			// propagateParentChanges reads and saves them again.
			dsSupplier.saveOrUpdate();	
	
		}
		// Assume tracking and replicate parent changes, unless the caller already propagated them
		if(propagateParent)
			propagateParentChanges(masterSupplier, selectedSourceSiplierRecords, true);
		
		// set master attributes to all new linked source records
		for(Persistent source: selectedSourceSiplierRecords ) {
			// Second pass, run only after every record is linked and its parent set, so processing
			// sees the final state of the whole selection.
			Supplier dsSupplier = (Supplier) source;
			
			// force the update of all fields in the source record
			dsSupplier.setForceUpdateSourceRecord(true);
			// With the force flag set, the processor updates every field of the source record
			// rather than only changed ones.
			DataSourceProcessorManager.getInstance().process (dsSupplier);

		}
		

		// Runs after both passes, so addresses just cloned from one source onto the master are
		// also handed to the other attached sources; phones follow the same way on the next line.
		updateAdditionaAddressForAllAttachedSources(masterSupplier);
		updateAdditionaPhonesForAllAttachedSources(masterSupplier);
	}
	
		
	/**
	 *Master record action link all source records to masters 
	 * @param masterSupplier
	 * @param parentSupplier
	 * @param selectedSourceSiplierRecords
	 * @param propagateOption
	 * @throws PersistenceException
	 */
	public void linkToMasterSupplier(Supplier masterSupplier, Supplier parentSupplier, List<? extends Persistent> selectedSourceSiplierRecords, 
			 int propagateOption) throws PersistenceException {
	
		// With an explicit parent, the parent's source records replace the
		// parents of the selected records.
		if(parentSupplier != null){  // assume tracking is on
			// Each selected non-external record gets the parent's primary source record for its
			// own data source; the master's stored option is not consulted on this path.
			propagateParentSourceRecords(masterSupplier, parentSupplier, selectedSourceSiplierRecords, true);	
		}else {
			// With no explicit parent, the caller's option is used in place of the option stored
			// on the master.
			propagateParentChanges(masterSupplier, selectedSourceSiplierRecords, propagateOption, true);
		}
		// Reset to -1 so the caller's option is not kept on the master; the nested link call
		// skips its own propagation so the result above stands.
		masterSupplier.setParentPropagateOption(-1);
		linkToMasterSupplier(masterSupplier,selectedSourceSiplierRecords, false);
						

	}
	
	
	/**
	 * Update all source records with the master parent, create tracking message
	 * @param masterSupplier
	 * @param sourceChildSuppliers
	 * @throws PersistenceException
	 */
	public void propagateParentChanges(Supplier masterSupplier, List <? extends Persistent> sourceChildSuppliers 
			) throws PersistenceException {
		// Uses the option stored on the master and reaches the three-argument overload, which runs
		// with tracking turned off.
		propagateParentChanges(masterSupplier, sourceChildSuppliers, masterSupplier.getParentPropagateOption());
	}
	
	/**
	 * Each non-external source record gets the parent's primary source record from its own data
	 * source; with no such record its parent becomes null. Tracking is written for the master.
	 */
	private void propagateParentSourceRecords(Supplier masterSupplier, Supplier parentSupplier, List <? extends Persistent> sourceChildSuppliers, boolean trackChanges) throws PersistenceException {
		// Keyed by data source; a source whose data source has no entry under the parent gets a
		// null parent below.
		Map parentSourceRecords = parentSupplier.getPrimarySourceRecordMap();
		for (Persistent childSource : sourceChildSuppliers) {
			Supplier source = (Supplier) childSource;
			// Don't propagate change to External source record
			DataSource ds = source.getDataSource();
			// Records from an external data source are left untouched; a record whose data source
			// is null counts as non-external and is updated.
			if(ds!= null && ds.isExternal()){
				continue;
			}
			Supplier newParentSource = (Supplier) parentSourceRecords.get(source.getDataSource());
			// Tracking is written before setParent so that source.getParent() still returns the
			// old parent as the previous value.
			SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment (Supplier.PARENT, masterSupplier, source,  newParentSource, source.getParent(), trackChanges);
			source.setParent(newParentSource);
			source.saveOrUpdate();
		}
	}
	
	
	/**
	 * Update all source records with the master parent, create tracking message
	 * @param masterSupplier
	 * @param sourceChildSuppliers
	 * @param createTracking
	 * @throws PersistenceException
	 */
	public void propagateParentChanges(Supplier masterSupplier, List <? extends Persistent> sourceChildSuppliers , boolean createTracking
			) throws PersistenceException {
		// Same as the overload above, but the caller chooses whether tracking entries are written.
		propagateParentChanges(masterSupplier, sourceChildSuppliers, masterSupplier.getParentPropagateOption(), createTracking);
	}
	
	
	
	
	/**
	 * Update all source records with the master parent with the given option, without tracking changes
	 * @param masterSupplier
	 * @param sourceChildSuppliers
	 * @param propagateOption
	 * @throws PersistenceException
	 */
	public void propagateParentChanges(Supplier masterSupplier, List <? extends Persistent> sourceChildSuppliers, int propagateOption
			) throws PersistenceException {
		
		// Tracking is turned off for this overload.
		propagateParentChanges(masterSupplier, sourceChildSuppliers, propagateOption, false);
	}
	
	
	/**
	 * Update all source records with the master parent with the given option, 
	 * @param masterSupplier
	 * @param sourceChildSuppliers
	 * @param propagateOption = 3 detaches source records from their parent
	 * @throws PersistenceException
	 */
	public void propagateParentChanges(Supplier masterSupplier, List <? extends Persistent> sourceChildSuppliers, int propagateOption, boolean trackChanges
			) throws PersistenceException {
		 
		// Option 3, as the javadoc states, clears the parent on every non-external record; any
		// other value makes the records follow the master's own parent.
		if(3 == propagateOption)  {
			for (Persistent childSource : sourceChildSuppliers) {
				Supplier source = (Supplier) childSource;
				// Don't propagate change to External source record
				DataSource ds = source.getDataSource();
				if(ds!= null && ds.isExternal()){
					continue;
				}
				SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment (Supplier.PARENT, masterSupplier, source,  null, source.getParent(), trackChanges);
				source.setParent(null);
				source.saveOrUpdate();
				
			}
		}else{
			// When the master has no parent, the records change only if that parent was reset to
			// null by hand; otherwise they keep their current parents.
			if(masterSupplier.getParent() == null) {
				if(masterSupplier.isParentResetManuallyToNull()){
					for (Persistent childSource : sourceChildSuppliers) {
						Supplier source = (Supplier) childSource;
						// Don't propagate change to External source record
						DataSource ds = source.getDataSource();
						if(ds!= null && ds.isExternal()){
							continue;
						}
						// The master's parent is null on this branch, so the tracking entry
						// records a change from the old parent to null.
						SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment (Supplier.PARENT, masterSupplier, source,  masterSupplier.getParent(), source.getParent(),trackChanges);
						source.setParent(masterSupplier.getParent());
						source.saveOrUpdate();
					}
				}
			}else {
				// The master's parent is itself a master, so each record receives that parent's
				// primary source record from its own data source instead of the master record.
				propagateParentSourceRecords(masterSupplier, masterSupplier.getParent(), sourceChildSuppliers, trackChanges);
			}
		}
		
	}
	
		
	/**
	 * Adds the legal and PO box addresses to the additional address set without clearing the
	 * primary fields; external suppliers are left as they are.
	 */
	public  void movePrimaryAddressesToAdditionalAddresses(Supplier supplier){
		if(supplier.isExternalSupplier())
			return;
		Address  legalAddress = supplier.getLegalAddress();
		Address pobox = supplier.getPoboxAddress();
		if(legalAddress != null)
			supplier.addAddresse(legalAddress);
		if(pobox != null)
			supplier.addAddresse(pobox);
	}
	
	
	/**
	 * Adds the primary fax and phone numbers to the additional phone set, fax first, without
	 * clearing the primary fields; external suppliers are skipped.
	 */
	public  void movePrimaryPhonesToAdditionalPhones(Supplier supplier){
		if(supplier.isExternalSupplier())
			return;
		SupplierPhoneNumber  present = supplier.getPrimaryPhoneNumber();
		SupplierPhoneNumber  fax = supplier.getPrimaryFaxNumber();
		if(fax != null)
			supplier.addPhoneNumber(fax);
		if(present != null)
			supplier.addPhoneNumber(present);
	}
	
	/** Merges source addresses into the master address list and attaches
	 * the matching master address as reference to each source address
	 * @param sourceSupplier
	 * @param masterSupplier
	 * @throws CloneNotSupportedException 
	 * @throws PersistenceException 
	 */
	public void copySourceAddressesToMasterAndAttachMasterReferenceToSourceAddress(Supplier sourceSupplier, Supplier masterSupplier) throws CloneNotSupportedException, PersistenceException
	{
		
		// Reads the source's addresses from the database through a query rather than from the
		// supplier's in-memory address set.
		ObjectQuery query = Address.select().where(Address.SUPPLIER.isEqualTo(sourceSupplier));
		// When the master's last updated source record is a different record, every source address
		// is cloned onto the master; only for the last updated source are matching primary
		// addresses linked to the master's primaries instead of cloned.
		if(! ObjectUtil.equals(masterSupplier.getLastUpdatedSourceRecord(), sourceSupplier))
		{
			List<Address> newSourceAddressList  = query.execute(); 
			Iterator<Address> iter = newSourceAddressList.iterator();
			while(iter.hasNext()){
				Address newSourceAddress = iter.next();
				cloneAddressToMaster(masterSupplier, newSourceAddress);
			}
			
		}
		else //existing source
		{
			// Both ids start at 0 and are replaced only when the primary address exists, so the
			// equals checks in the loop need no null handling.
			Long sLegalAddressId =  new Long(0);
			Long sPoBoxAddresId = new Long(0);
			if(sourceSupplier.getLegalAddress() != null)
				sLegalAddressId = sourceSupplier.getLegalAddress().getId(); 
			if(sourceSupplier.getPoboxAddress() != null)
				sPoBoxAddresId = sourceSupplier.getPoboxAddress().getId(); 
			
			List<Address> sourceAddressList  = query.execute(); 
			Iterator<Address> iter = sourceAddressList.iterator();
			while(iter.hasNext())
			{
				Address sourceAddress = iter.next(); 
				// An address is primary when its id equals the source's legal or PO box address
				// id.
				if(sourceAddress.getId().equals(sLegalAddressId)  || sourceAddress.getId().equals(sPoBoxAddresId)) //primary addresses
				{
					// Example: a source legal address with the same city, country, postal code,
					// state, streets and type as the master's legal address is pointed at the
					// master's copy; if only the city differs, the else branch clones it as an
					// additional master address.
					if( (sourceAddress.getId().equals(sLegalAddressId) && addressesEqual(sourceAddress, masterSupplier.getLegalAddress()))
						 || (sourceAddress.getId().equals(sPoBoxAddresId) && addressesEqual(sourceAddress, masterSupplier.getPoboxAddress()))) //primary address matches master
					{
							
						// The master address is chosen by the type string; a primary address whose
						// type is neither "legal" nor "pobox" gets no reference but is still
						// saved.
						if(sourceAddress.getType().equals("legal"))
							sourceAddress.setReferenceMasterRecord(masterSupplier.getLegalAddress());
						else if(sourceAddress.getType().equals("pobox"))
							sourceAddress.setReferenceMasterRecord(masterSupplier.getPoboxAddress());
						PersistenceService.getInstance().saveOrUpdate(sourceAddress);
					}
					else //primary address differs from master
					{
						// A primary address that differs from the master's primary becomes an
						// extra address on the master rather than replacing the master's primary.
						cloneAddressToMaster(masterSupplier, sourceAddress);
					}
				}
				else //non primary address to be copied onto master list
				{
					cloneAddressToMaster(masterSupplier, sourceAddress);
				}
			}
		}
		
	}
	
	/**
	 * Saves the clone under the master before pointing the source address at it, then saves the
	 * source address; only the master's in-memory set is changed, and the master itself is not
	 * saved here.
	 */
	private void cloneAddressToMaster(Supplier masterSupplier, Address additionalSourceAddress) throws CloneNotSupportedException, PersistenceException 
	{
		// The cast assumes Address.clone returns an Address; a CloneNotSupportedException is
		// passed on to the caller.
		Address additionalAddressToCreate = (Address)additionalSourceAddress.clone();
		additionalAddressToCreate.setSupplier(masterSupplier);
		PersistenceService.getInstance().saveOrUpdate(additionalAddressToCreate);
		additionalSourceAddress.setReferenceMasterRecord(additionalAddressToCreate);
		PersistenceService.getInstance().saveOrUpdate(additionalSourceAddress);
		masterSupplier.addAddresse(additionalAddressToCreate);
	}
	
	
	/** Merges source phone numbers into the master phone number list and attaches
	 * the matching master phone as reference to each source phone
	 * @param sourceSupplier
	 * @param masterSupplier
	 * @throws CloneNotSupportedException 
	 * @throws PersistenceException 
	 */
	public void copySourcePhoneNumbersToMasterAndAttachMasterReferenceToPhoneNumbers(Supplier sourceSupplier, Supplier masterSupplier) throws CloneNotSupportedException, PersistenceException
	{
		// Reads the source's phone numbers from the database rather than from the in-memory phone
		// set.
		ObjectQuery query = SupplierPhoneNumber.select().where(SupplierPhoneNumber.SUPPLIER.isEqualTo(sourceSupplier));
		// The same rule as for addresses: all phones are cloned unless this source is the master's
		// last updated source record.
		if(! ObjectUtil.equals(masterSupplier.getLastUpdatedSourceRecord(), sourceSupplier))
		{
				List<SupplierPhoneNumber> newSourcePhoneList  = query.execute(); 
				Iterator<SupplierPhoneNumber> iter = newSourcePhoneList.iterator();
				while(iter.hasNext()){
					SupplierPhoneNumber newSourcePhoneNumber = iter.next();
					clonePhoneNumberToMasterSupplier(masterSupplier, newSourcePhoneNumber);
				}
				
		}
		else //existing source or single source
		{
			// Both ids start at 0 and are replaced only when the primary phone or fax exists, so
			// the id checks below need no null handling.
			Long sPrimaryPhone =  new Long(0);
			Long sPrimaryFax = new Long(0);
			if(sourceSupplier.getPrimaryPhoneNumber() != null)
				sPrimaryPhone = sourceSupplier.getPrimaryPhoneNumber().getId(); 
			if(sourceSupplier.getPrimaryFaxNumber() != null)
				sPrimaryFax = sourceSupplier.getPrimaryFaxNumber().getId();
			List<SupplierPhoneNumber> sourcePhoneList  = query.execute(); 
			Iterator<SupplierPhoneNumber> iter = sourcePhoneList.iterator();
			while(iter.hasNext())
			{
				SupplierPhoneNumber sourcePhoneNumber = iter.next(); 
				if(sourcePhoneNumber.getId().equals(sPrimaryPhone) || sourcePhoneNumber.getId().equals(sPrimaryFax) ) //primary phones
				{
					// Example: a source main phone whose number and type equal the master's
					// primary phone is pointed at it; a changed number falls to the else branch
					// and is cloned as an additional master phone.
					if((sourcePhoneNumber.getId().equals(sPrimaryPhone) &&  phoneNumbersEqual(sourcePhoneNumber, masterSupplier.getPrimaryPhoneNumber()))
							|| (sourcePhoneNumber.getId().equals(sPrimaryFax) &&  phoneNumbersEqual(sourcePhoneNumber, masterSupplier.getPrimaryFaxNumber())) )//primary phone matches master
					{
						
						// The master phone is chosen by the type string "main" or "fax"; any other
						// type gets no reference but is still saved.
						if(sourcePhoneNumber.getType().equals("main"))
							sourcePhoneNumber.setReferenceMasterRecord(masterSupplier.getPrimaryPhoneNumber());
						else if(sourcePhoneNumber.getType().equals("fax"))
							sourcePhoneNumber.setReferenceMasterRecord(masterSupplier.getPrimaryFaxNumber());
						PersistenceService.getInstance().saveOrUpdate(sourcePhoneNumber);
						
					}
					else  //primary phone was updated copy changes to additional Phones
					{
						clonePhoneNumberToMasterSupplier(masterSupplier, sourcePhoneNumber);
					}
				}
				else //non primary phone to be copied onto master list
				{
					clonePhoneNumberToMasterSupplier(masterSupplier, sourcePhoneNumber);
				}
			}
		}
		
	}
	
	/**
	 * Saves the clone under the master first so the source phone can then reference a persisted
	 * record; only the master's in-memory phone set changes here.
	 */
	private void clonePhoneNumberToMasterSupplier(Supplier masterSupplier, SupplierPhoneNumber additionalSourcePhonNumber) throws CloneNotSupportedException, PersistenceException 
	{
		SupplierPhoneNumber additionalPhoneToCreate = (SupplierPhoneNumber)additionalSourcePhonNumber.clone();
		additionalPhoneToCreate.setSupplier(masterSupplier);
		PersistenceService.getInstance().saveOrUpdate(additionalPhoneToCreate);
		additionalSourcePhonNumber.setReferenceMasterRecord(additionalPhoneToCreate);
		PersistenceService.getInstance().saveOrUpdate(additionalSourcePhonNumber);
		masterSupplier.addPhoneNumber(additionalPhoneToCreate);
	}
	
	
	
	/** Copies additional source addresses onto the master address list
	 * @param masterSupplier
	 * @param supplierToBeLinked
	 * @throws PersistenceException 
	 */
	private void copySourceAddressesToMaster(Supplier masterSupplier, Supplier supplierToBeLinked) throws PersistenceException
	{
		// Walks the in-memory address set of the record being linked, which by this point also
		// holds its legal and PO box addresses, and saves the master after each clone.
		try {
			for(Address addtionalSourceAddress : supplierToBeLinked.getAddresses())
			{
				
				cloneAddressToMaster(masterSupplier, addtionalSourceAddress);
				PersistenceService.getInstance().saveOrUpdate(masterSupplier);		
				
			}
		}catch(CloneNotSupportedException exception) {
			// Clone failures are rethrown as PersistenceException, so callers of the link methods
			// handle only persistence errors.
			throw new PersistenceException(exception);
		}
		
	}
	
	/**
	 * Two nulls count as equal and a single null as different; otherwise city, country, postal
	 * code, state, both streets and type are compared, while id and owning supplier are ignored.
	 */
	private boolean addressesEqual(Address address1, Address address2)
	{
		if(address1 == null && address2== null)
			return true;
		else if(address1 == null || address2== null)
			return false;
		return ObjectUtil.equals(address1.getCity(), address2.getCity()) &&
			  ObjectUtil.equals(address1.getCountry(), address2.getCountry()) &&
			   ObjectUtil.equals(address1.getPostalCode(), address2.getPostalCode()) &&
			    ObjectUtil.equals(address1.getState(), address2.getState()) &&
			     ObjectUtil.equals(address1.getStreet1(), address2.getStreet1()) &&
			     ObjectUtil.equals(address1.getStreet2(), address2.getStreet2()) &&
			     ObjectUtil.equals(address1.getType(), address2.getType());
	}
	
	/**
	 * Two nulls count as equal and a single null as different; otherwise only number and type are
	 * compared.
	 */
	private boolean phoneNumbersEqual(SupplierPhoneNumber phone1, SupplierPhoneNumber phone2)
	{
		if(phone1 == null && phone2== null)
			return true;
		else if(phone1 == null || phone2== null)
			return false;
		return ObjectUtil.equals(phone1.getNumber(), phone2.getNumber()) &&
			  ObjectUtil.equals(phone1.getType(), phone2.getType());
	}
	
	
	/**
	 * Clones every phone in the record's in-memory phone set onto the master and saves the master
	 * after each one; clone failures become PersistenceException.
	 */
	private void copySourcePhonesToMaster(Supplier masterSupplier, Supplier supplierToBeLinked) throws PersistenceException
	{
		try {
			for(SupplierPhoneNumber addtionalSourcePhones : supplierToBeLinked.getPhoneNumbers())
			{	
					clonePhoneNumberToMasterSupplier(masterSupplier, addtionalSourcePhones);
					PersistenceService.getInstance().saveOrUpdate(masterSupplier);		
					
				}
		}catch(CloneNotSupportedException exception) {
			throw new PersistenceException(exception);
		}
		
	}
	
	/**
	 * For each data source with supplier subscriptions, finds the records sharing the master's vsm
	 * id and clones to each one every non-primary master address that none of its addresses yet
	 * references. Example: master addresses 10 (legal), 11 and 12, and a source whose address
	 * references 11: only 12 is cloned.
	 */
	private void  updateAdditionaAddressForAllAttachedSources(Supplier masterSupplier ) throws PersistenceException {
		
		try {

		PersistenceService ps = PersistenceService.getInstance();
		// The loop elements are cast to com.jalvolio.model.DataSource, not to the imported
		// com.jalvolio.model.mdm.DataSource.
		List validDataSources = DataSource.getDataSourcesWithSubscriptionOptions(Supplier.DEFINITION, true);
		for (Iterator iterator = validDataSources.iterator(); iterator.hasNext();) {
			com.jalvolio.model.DataSource dataSource = (com.jalvolio.model.DataSource) iterator.next();
			// Records are matched by vsm id and data source, so the records just linked in
			// linkToMasterSupplier are included because their vsm id was already set.
			ObjectQuery query  = Supplier.DEFINITION.select().where(Supplier.VSM_ID.isEqualTo(masterSupplier.getVsmId()))
			.and(Supplier.DATA_SOURCE.isEqualTo(dataSource));
			 List attachedSuppliers = query.execute();
			for (Iterator iterator2 = attachedSuppliers.iterator(); iterator2.hasNext();) {
				Supplier attachedSupplier = (Supplier) iterator2.next();
				Set attachedSupplierAddresses = attachedSupplier.getAddresses();
				// Holds the ids of master addresses this source already copies, so running the
				// method again creates no second clone of the same master address.
				Set attachedSupplierAddressIdSet = new HashSet();
				for (Iterator iterator3 = attachedSupplierAddresses.iterator(); iterator3.hasNext();) {
					Address address = (Address) iterator3.next();
					if(address.getReferenceMasterRecord() != null){
						attachedSupplierAddressIdSet.add(address.getReferenceMasterRecord().getId());
					}
				}
				
				ObjectQuery addressQuery = Address.select().where(Address.SUPPLIER.isEqualTo(masterSupplier));
				
				
				// The master's legal and PO box ids start at 0 and are filled in when present;
				// those primaries are never cloned as additional addresses.
				Long sLegalAddressId =  new Long(0);
				Long sPoBoxAddresId = new Long(0);
				if(masterSupplier.getLegalAddress() != null)
					sLegalAddressId = masterSupplier.getLegalAddress().getId(); 
				if(masterSupplier.getPoboxAddress() != null)
					sPoBoxAddresId = masterSupplier.getPoboxAddress().getId(); 
				
					    List masterSupplierAddresses = addressQuery.execute();
						for (Iterator iterator3 = masterSupplierAddresses.iterator(); iterator3.hasNext();) {
							Address masterSupplierAddress = (Address) iterator3.next();
							if(!attachedSupplierAddressIdSet.contains(masterSupplierAddress.getId()) && !(masterSupplierAddress.getId().equals(sLegalAddressId)
									|| masterSupplierAddress.getId().equals(sPoBoxAddresId))){
								// The clone keeps a reference to its master address, so its id
								// lands in the reference set on the next run.
								Address additionalAddressToCreate = (Address) masterSupplierAddress.clone();
								additionalAddressToCreate.setSupplier(attachedSupplier);
								additionalAddressToCreate.setReferenceMasterRecord(masterSupplierAddress);
								ps.saveOrUpdate(additionalAddressToCreate);
								attachedSupplier.addAddresse(additionalAddressToCreate);
								ps.saveOrUpdate(attachedSupplier);
							}
							
						}
						
				}
				// Commits once per data source, so the clones made for earlier data sources are
				// already committed if a later one fails.
				ps.commit();
		}
		
		}catch(CloneNotSupportedException exception) {
			throw new PersistenceException(exception);
		}	
	}
	
	
	/**
	 * The phone counterpart of the address method: it compares reference ids the same way but
	 * saves through the objects themselves and does not commit.
	 */
	@Transactional(rollbackFor = Throwable.class, propagation = Propagation.MANDATORY)
	private void  updateAdditionaPhonesForAllAttachedSources(Supplier masterSupplier ) throws PersistenceException {
		try {

		
		List validDataSources = DataSource.getDataSourcesWithSubscriptionOptions(Supplier.DEFINITION, true);
		for (Iterator iterator = validDataSources.iterator(); iterator.hasNext();) {
			com.jalvolio.model.DataSource dataSource = (com.jalvolio.model.DataSource) iterator.next();
			ObjectQuery query  = Supplier.DEFINITION.select().where(Supplier.VSM_ID.isEqualTo(masterSupplier.getVsmId()))
			.and(Supplier.DATA_SOURCE.isEqualTo(dataSource));
			 List attachedSuppliers = query.execute();
			for (Iterator iterator2 = attachedSuppliers.iterator(); iterator2.hasNext();) {
				Supplier attachedSupplier = (Supplier) iterator2.next();
				Set attachedSupplierPhones = attachedSupplier.getPhoneNumbers();
				Set attachedSupplierPhoneIdSet = new HashSet();
				for (Iterator iterator3 = attachedSupplierPhones.iterator(); iterator3.hasNext();) {
					SupplierPhoneNumber phone = (SupplierPhoneNumber) iterator3.next();
					if(phone.getReferenceMasterRecord() != null){
						attachedSupplierPhoneIdSet.add(phone.getReferenceMasterRecord().getId());
					}
				}
				
				ObjectQuery phoneQuery = SupplierPhoneNumber.select().where(SupplierPhoneNumber.SUPPLIER.isEqualTo(masterSupplier) );
				
				
				// The master's primary phone and fax ids start at 0 and are filled in when
				// present; those primaries are not copied to the sources.
				Long sPrimaryPhone =  new Long(0);
				Long sPrimaryFax = new Long(0);
				if(masterSupplier.getPrimaryPhoneNumber() != null)
					sPrimaryPhone = masterSupplier.getPrimaryPhoneNumber().getId(); 
				if(masterSupplier.getPrimaryFaxNumber() != null)
					sPrimaryFax = masterSupplier.getPrimaryFaxNumber().getId();
				
				List masterSupplierPhones = phoneQuery.execute();
				for (Iterator iterator3 = masterSupplierPhones.iterator(); iterator3.hasNext();) {
							SupplierPhoneNumber masterSupplierPhone = (SupplierPhoneNumber) iterator3.next();
							if(!attachedSupplierPhoneIdSet.contains(masterSupplierPhone.getId())
									&& !(masterSupplierPhone.getId().equals(sPrimaryPhone) ||  masterSupplierPhone.getId().equals(sPrimaryFax)) ){ //copy over nonprimary phones
								// The clone points back at its master phone, so a later run finds
								// its id in the reference set and skips it.
								SupplierPhoneNumber additionalPhoneToCreate = (SupplierPhoneNumber) masterSupplierPhone.clone();
								additionalPhoneToCreate.setSupplier(attachedSupplier);
								additionalPhoneToCreate.setReferenceMasterRecord(masterSupplierPhone);
								additionalPhoneToCreate.saveOrUpdate();
								attachedSupplier.addPhoneNumber(additionalPhoneToCreate);
								attachedSupplier.saveOrUpdate();
							}
							
						}
				
				}
				
		}
		
		}catch(CloneNotSupportedException exception) {
			throw new PersistenceException(exception);
		}	
	}
	
	/**
	 * Re-points every user of the source record to the master and flushes each one, then refreshes
	 * the suite applications of the master's contacts.
	 */
	private void linkSupplierContacts(Supplier masterSupplier, Supplier dsSupplier)  throws PersistenceException {
		
		ObjectQuery query = ApplicationUser.select().where(ApplicationUser.SUPPLIER.isEqualTo(dsSupplier));
		ObjectList contacts = query.execute();
		for (Object user : contacts) {
			ApplicationUser applicationUser = (ApplicationUser) user;
			applicationUser.setSupplier(masterSupplier);
			applicationUser.saveOrUpdateAndFlush();
		}
		
		// Runs after the loop so the refresh covers the contacts that were just moved.
		updateMasterSupplierContacts(masterSupplier);
		
	}
	
	/**
	 * Sets the source supplier's primary contact on the target supplier and tracks the change
	 * @param masterSupplier
	 * @param sourceSupplier
	 * @throws PersistenceException 
	 */
	public void checkAndSetPrimaryContact(Supplier masterSupplier, Supplier sourceSupplier) throws PersistenceException{
		// Same as the three-argument form with tracking turned off.
		checkAndSetPrimaryContact(masterSupplier, sourceSupplier, false);
	}
	/**
	 * Copies the source's primary contact to the target. If the target is external and has a data
	 * source, nothing changes; if the source has no primary contact, the target's is cleared with
	 * no tracking entry.
	 */
	public void checkAndSetPrimaryContact(Supplier masterSupplier, Supplier sourceSupplier, boolean trackChanges) throws PersistenceException{
		
		ApplicationUser primaryContact = sourceSupplier.getPrimaryContact();
		if(primaryContact == null){
			masterSupplier.setPrimaryContact(null);
			return;
		}
		
		if(!masterSupplier.isExternalSupplier() && masterSupplier.getDataSource() != null){
			// Looks up the contact's suite application by the name of the target's data source.
			SuiteApplication suiteApp = primaryContact.getSuiteApplication(masterSupplier.getDataSource().getName());
			// When that application already belongs to the target, only the primary contact is
			// set; otherwise the contact is also moved to the target's master record and its suite
			// applications are updated for the target.
			if(suiteApp != null && masterSupplier.equals(suiteApp.getSupplier())){
				SupplierFieldTrackingHelper.trackPrimaryContactChangeOnSupplier(sourceSupplier, masterSupplier, primaryContact, masterSupplier.getPrimaryContact(), trackChanges);
				masterSupplier.setPrimaryContact(primaryContact);
			}else{
				SupplierFieldTrackingHelper.trackPrimaryContactChangeOnSupplier(sourceSupplier, masterSupplier, primaryContact, masterSupplier.getPrimaryContact(), trackChanges);
				masterSupplier.setPrimaryContact(primaryContact);
	    		primaryContact.setSupplier(masterSupplier.getMasterRecord());
	    		primaryContact.addOrUpdateSuiteApplications(masterSupplier);
			}
		}else if(masterSupplier.getDataSource() ==  null){
			SupplierFieldTrackingHelper.trackPrimaryContactChangeOnSupplier(sourceSupplier, masterSupplier, primaryContact, masterSupplier.getPrimaryContact(), trackChanges);
			masterSupplier.setPrimaryContact(primaryContact);
			primaryContact.setSupplier(masterSupplier.getMasterRecord());
			primaryContact.addOrUpdateSuiteApplications(masterSupplier);
		}
		
	}
	
	
	/**
	 * Detaches each record from the master, replaces it as primary source when it was primary,
	 * detaches its suite applications and clears its address and phone references, then
	 * reprocesses every touched record after the loop.
	 */
	@Transactional(rollbackFor = Throwable.class, propagation = Propagation.REQUIRED)
	public void unlinkSupplierFromMaster(Supplier master , List<Persistent> linkedSourceRecords ) throws PersistenceException {
		PersistenceService peristenceService = PersistenceService.getInstance();
		// Updated when a replacement primary is chosen, so a later record from the same data
		// source in this list is compared with the new primary, not the old one.
		Map master_sourceRecordsMap = master.getPrimarySourceRecordMap();
		List processedSuppliers = new ArrayList();
		List masterSourceRecords = null;
		for (int i = 0; i < linkedSourceRecords.size(); i++) {
			Supplier sourceSupplier = (Supplier) linkedSourceRecords.get(i);
			Supplier masterSourceRecord = (Supplier) master_sourceRecordsMap.get(sourceSupplier.getDataSource());
			// if unlinked record is the primary source replace it with new primary source
			if(masterSourceRecord != null && sourceSupplier.equals(masterSourceRecord)){
				// Loaded from the database once and only when a primary source record is being
				// unlinked.
				if (masterSourceRecords == null) {
					masterSourceRecords = getMasterSourceRecordsOrderByCreationDate(master);	
				}
				for (Iterator iterator = masterSourceRecords.iterator(); iterator.hasNext();) {
				
					Supplier nextSourceRecord = (Supplier) iterator.next();
					// Candidates come from the same data source and are neither the record being
					// unlinked nor in the unlink list; the first one in creation order wins.
					// Example: A (primary), B and C from DS1 in that order; unlinking A and B
					// makes C primary.
					if(nextSourceRecord.getDataSource() !=null &&
							 ObjectUtil.equals(nextSourceRecord.getDataSource(), sourceSupplier.getDataSource())
							&& !ObjectUtil.equals(sourceSupplier, nextSourceRecord) && !linkedSourceRecords.contains(nextSourceRecord)){
						nextSourceRecord.setPrimarySource(true);
						// The new primary receives the master's company name when
						// propagateCompanyName's conditions hold.
						propagateCompanyName(master, nextSourceRecord);
						peristenceService.saveOrUpdate(nextSourceRecord);
						processedSuppliers.add(nextSourceRecord);
						//set the primary source record value in the map to the new value
						master_sourceRecordsMap.put(sourceSupplier.getDataSource(), nextSourceRecord);
						break;
					} 
				}	
			}
			
			// Clears the mastering fields; the record becomes unmastered with no vsm id, so later
			// vsm-id lookups no longer attach it to this master.
			sourceSupplier.setPrimarySource(false);
			sourceSupplier.setMasterRecord(null);
			sourceSupplier.setVsmId(null);
			sourceSupplier.setMasterCompanyName(null);
			sourceSupplier.setRecordState(0);
			sourceSupplier.setLinkingStatus("Unmastered");
			ObjectQuery rls = null;
			// unattach all suiteapps for this supplier
			rls = SuiteApplication.DEFINITION.select().and(SuiteApplication.supplier().id().isEqualTo(sourceSupplier.getId()));  
			ObjectList suiteApplications = rls.execute();
			for (Object object : suiteApplications) {
				SuiteApplication suiteApplication = (SuiteApplication) object;
				suiteApplication.setSupplier(null);			
				peristenceService.saveOrUpdate(suiteApplication);
			}
			
			// set the reference master record of this source supplier addresses and phones to null  
			for (Address addressObj : sourceSupplier.getAddresses()) {
				
				Address address = addressObj;
				address.setReferenceMasterRecord(null);
				peristenceService.saveOrUpdate(address);
			}
			for (SupplierPhoneNumber phoneObj: sourceSupplier.getPhoneNumbers()) {
				SupplierPhoneNumber phone = phoneObj;
				phone.setReferenceMasterRecord(null);
				peristenceService.saveOrUpdate(phone);
			}
			// unset primary contact when it is not belong to the source record
			if(sourceSupplier.getPrimaryContact() != null && !ObjectUtil.equals(sourceSupplier, sourceSupplier.getPrimaryContact().getSupplier())){
				sourceSupplier.setPrimaryContact(null);
			}
				
			peristenceService.saveOrUpdate(sourceSupplier);
			processedSuppliers.add(sourceSupplier);
		}
		// The in-memory map of primary sources is emptied after the loop.
		master_sourceRecordsMap.clear();

		// Now that all records were processed and updated, replicate them
		for (Iterator iterator = processedSuppliers.iterator(); iterator.hasNext();) {
			// Replication runs only after every record has been updated, so each record is
			// processed in its final state.
			Supplier supplier = (Supplier) iterator.next();
			DataSourceProcessorManager.getInstance().processSupplier(supplier, false, false);
		}
	
	}
	
	/**
	 * Source records of the master ordered by creation date; unlinking uses this order to pick the
	 * replacement primary source.
	 */
	private List<Supplier> getMasterSourceRecordsOrderByCreationDate(Supplier master) {
		ObjectQuery query = Supplier.select().where(Supplier.MASTER_RECORD.isEqualTo(master)).orderBy(Supplier.CREATION_DATE);
		return query.execute();
	}
	
	
	

	/**
	 * Syncs the supplier's users when activation touched more records than the supplier's source
	 * count. Example: a master reporting 2 source records whose activation returns those 2 plus
	 * itself (3 > 2) syncs; a non-master returns only itself (1, not > 1) and does not.
	 */
	public void activate(Supplier supplier) throws RMException {
		int srcRecordCount = 1;
		if(supplier.isMaster())
			srcRecordCount = supplier.getSourceRecordCount();
		List activatedSuppliers = activateOrDiscontinue(supplier, true);
		
		if(activatedSuppliers.size() > srcRecordCount ) {
			// refresh users that points to this master/source
			ObjectQuery contactsQuery = ApplicationUser.select().where(ApplicationUser.SUPPLIER.isEqualTo(supplier));
			ObjectList users = contactsQuery.execute();
			for (Object object : users) {
				ApplicationUser user = (ApplicationUser) object;
				user.sync();
			}
		}
	}
	
	/**
	 * Activates each supplier in turn and commits once after all of them.
	 */
	public void activate(List<Persistent> suppliers) throws RMException {
		
		List activatedSuppliers = new ArrayList();
		for (Persistent supplier: suppliers) {
			List discontinueSuppliers = activateOrDiscontinue((Supplier) supplier, true);
			activatedSuppliers.addAll(discontinueSuppliers);
		}
		PersistenceService.getInstance().commit();
	}
	
	
	/**
	 * Discontinues one supplier without committing; the caller decides when to commit.
	 */
	public void discontinue(Supplier supplier) throws RMException {
		activateOrDiscontinue(supplier, false);
	}
	
	/**
	 * Discontinues each supplier in turn and commits once after all of them.
	 */
	public void discontinue(List<Persistent> suppliers) throws RMException {
		
		List discontinuedSuppliers = new ArrayList();
		for (Persistent supplier: suppliers) {
			List discontinueSuppliers = activateOrDiscontinue((Supplier) supplier, false);
			discontinuedSuppliers.addAll(discontinueSuppliers);
		}
		PersistenceService.getInstance().commit();
		
	}
	

	/**
	 * Saves the approval flag and then hands the supplier to the processor so the change is
	 * replicated.
	 */
	public void approve(Supplier supplier, Boolean approve) throws RMException {
		supplier.setApproved(approve);
		supplier.saveOrUpdate();
		DataSourceProcessorManager.getInstance().process(supplier);
	}


	/**
	 * Marks every supplier in the set as a duplicate of the target; the merged vsm id is set only
	 * when both the target and the duplicate are masters.
	 */
	public void mergeSuppliers(Set<Supplier> markedForDuplicates,
			Supplier target) throws RMException {
		for (Iterator iterator = markedForDuplicates.iterator(); iterator.hasNext();) {
			Supplier duplicteSupplier = (Supplier) iterator.next();
			duplicteSupplier.setStatus("Duplicate");
			if(target.isMaster() && duplicteSupplier.isMaster())
				duplicteSupplier.setMergedVsmId(target.getVsmId());
			
			target.addDuplicate(duplicteSupplier);
		}
		// Runs before the commit so that primary phones and addresses reassigned to the target are
		// saved in the same commit.
		setMergedTargetSupplierRelatedPrimaryObjects(target);
		target.commit();
		// reprocess all updated records so that they are replicated 
		
		DataSourceProcessorManager.getInstance().process(target);
		
		// The duplicates are reprocessed after the target and only after the commit.
		for (Iterator iterator = markedForDuplicates.iterator(); iterator.hasNext();) {
			Supplier duplicteSupplier = (Supplier) iterator.next();
			DataSourceProcessorManager.getInstance().process(duplicteSupplier);
		}
	}
	
	
	/**
	 * Each of the target's primary phone, fax, legal address and PO box address that belongs to
	 * another supplier is moved to the target and given the type matching its slot; each present
	 * one is saved either way.
	 */
	private void  setMergedTargetSupplierRelatedPrimaryObjects (Supplier mergeTarget) throws RMException{
		
		SupplierPhoneNumber primaryPhoneNumber = mergeTarget.getPrimaryPhoneNumber();
		if (primaryPhoneNumber != null) {
			if(!mergeTarget.equals(primaryPhoneNumber.getSupplier() ) ){
				primaryPhoneNumber.setSupplier(mergeTarget);
				primaryPhoneNumber.setType("main");
			}
			PersistenceService.getInstance().saveOrUpdate(primaryPhoneNumber);
		}
		
		SupplierPhoneNumber primaryFaxNumber = mergeTarget.getPrimaryFaxNumber();
		if (primaryFaxNumber != null) {
			if(!mergeTarget.equals(primaryFaxNumber.getSupplier() ) ){
				primaryFaxNumber.setSupplier(mergeTarget);
				primaryFaxNumber.setType("fax");
			}
			PersistenceService.getInstance().saveOrUpdate(primaryFaxNumber);
		}
		
		Address legalAddress = mergeTarget.getLegalAddress();
		if (legalAddress != null) {
			if(!mergeTarget.equals(legalAddress.getSupplier() ) ){
				legalAddress.setSupplier(mergeTarget);
				legalAddress.setType("legal");
			}
			PersistenceService.getInstance().saveOrUpdate(legalAddress);
		}
		
		Address poBoxAddress = mergeTarget.getPoboxAddress();
		if (poBoxAddress != null) {
			if(!mergeTarget.equals(poBoxAddress.getSupplier() ) ){
				poBoxAddress.setSupplier(mergeTarget);
				poBoxAddress.setType("pobox");
			}
			PersistenceService.getInstance().saveOrUpdate(poBoxAddress);
		}
	}
	
	/**
	 * Clears the duplicate state of one supplier and commits at once.
	 */
	public void unmarkDuplicate(Supplier duplicate ) throws RMException {
		clearDuplicateOf(duplicate);
		PersistenceService.getInstance().commit();
	}
	
	/**
	 * Clears the duplicate state of each supplier and commits once after all of them.
	 */
	public void unmarkDuplicate(List<Persistent> editingSupplierList) throws RMException
	{
		
		List unmarkedDuplicateSuppliers = new ArrayList();
		for (Persistent supplier: editingSupplierList) {
			List discontinueSuppliers = clearDuplicateOf((Supplier) supplier);
			unmarkedDuplicateSuppliers.addAll(discontinueSuppliers);
		}
		PersistenceService.getInstance().commit();
	}
	
	/**
	 * For a master, every source record is reactivated and loses its merged ids before the master
	 * itself is reset; for any other record only the record is reset and its merged vsm id is
	 * kept.
	 */
	protected List<Supplier> clearDuplicateOf(Supplier supplier) throws RMException {
		List processedSuppliers = new ArrayList();
		PersistenceService ps = PersistenceService.getInstance();
	
		if(supplier.isMaster()) {
			Set children = supplier.getSourceRecords();
			for (Iterator iterator = children.iterator(); iterator.hasNext();) {
				Supplier child  = (Supplier) iterator.next();
				child.setActive(true);
				child.setMergedVsmId(null); 
				child.setUltimateMergedVsmId(null);
				child.setStatus("Active");
				ps.saveOrUpdate(child);
				processedSuppliers.add(child);
			}
			supplier.setActive(true);
			supplier.setDuplicateOf(null);
			supplier.setMergedVsmId(null);
			supplier.setStatus("Active");
			ps.saveOrUpdate(supplier);
			processedSuppliers.add(supplier);
		}else {
			supplier.setActive(true);
			supplier.setDuplicateOf(null);
			supplier.setStatus("Active");
			ps.saveOrUpdate(supplier);
			processedSuppliers.add(supplier);
		}
		return processedSuppliers;
	}
	
	
	/**
	 * Returns the records it saved: for a master its source records and the master, plus any
	 * children it detached; for other records the record and any children it detached. Nothing is
	 * committed here.
	 */
	protected List<Supplier> activateOrDiscontinue(Supplier supplier, boolean activate) throws RMException{
		
		List processedSuppliers = new ArrayList();
		PersistenceService psInstance= PersistenceService.getInstance();
		
		if(supplier.isMaster()) {
			// Missing internal source records are created first so that they are activated along
			// with the existing ones.
			if(activate){
				//creates missing source suppliers for internal data sources
				createMissingDataSourceSuppliers(supplier);
			}else {
				// load the source records
				Set children = supplier.getSourceRecords();
			}
			
			// When activating, this is the set to which createMissingDataSourceSuppliers just
			// added the new records.
			Set<Supplier> sourceRecords=  supplier.getSourceRecords();
			for (Iterator iterator = sourceRecords.iterator(); iterator.hasNext();) {
				Supplier child  = (Supplier) iterator.next();
				child.setActive(activate);
				convertToTopLevel(psInstance, child, activate, processedSuppliers);
				activateContactsAndUsers( child,  activate);	
				psInstance.saveOrUpdate(child);
				processedSuppliers.add(child);
			}
			
			// Activating a master whose parent is inactive makes the master top level.
			if(activate){
				if(supplier.getParent() != null && !supplier.getParent().isActive()){
					supplier.setParent(null);
				}
			}else {
				// Discontinuing a master detaches its active direct children and, for each child
				// that is a master, that child's active source records as well.
				Set children = supplier.getChildren();
				for (Iterator iterator = children.iterator(); iterator.hasNext();) {
					// set parent to null on direct child
					Supplier child = (Supplier) iterator.next();
					if(child.isMaster()) {
						
						for (Iterator iterator2 = child.getSourceRecords().iterator(); iterator2.hasNext();) {
							// set parent to null on all source supplier children
							Supplier srcChild  = (Supplier) iterator2.next();
							if(srcChild.isActive()) {
								srcChild.setParent(null);
								psInstance.saveOrUpdate(srcChild);
								processedSuppliers.add(srcChild);
							}
						}
					}
					if(child.isActive()) {
						child.setParent(null);
						psInstance.saveOrUpdate(child);
						processedSuppliers.add(child);
					}
				}
			}
			
		}else {
			// A non-master only gets the top-level handling; its contacts and state follow below.
			convertToTopLevel(psInstance, supplier, activate, processedSuppliers);
		}
		
		// The supplier itself is updated last, after its sources and children, and added last to
		// the returned list.
		supplier.setActive(activate);
		// Contacts of the record follow its new state.
		activateContactsAndUsers( supplier,  activate);	
		psInstance.saveOrUpdate(supplier);
		processedSuppliers.add(supplier);
		return processedSuppliers;
	}
	
	// Set top level if parent not active
	private void convertToTopLevel(PersistenceService psInstance,	Supplier supplier, boolean activate, List<Supplier> processedSuppliers) throws PersistenceException {
		
		
		// On activation the supplier loses a parent that is inactive; on discontinuation its
		// active children lose it as parent and are added to the list.
		if(activate){
			if(supplier.getParent() != null && !supplier.getParent().isActive()){
				supplier.setParent(null);
			}
		}else {
			Set children = supplier.getChildren();
			for (Iterator iterator = children.iterator(); iterator.hasNext();) {
				Supplier child = (Supplier) iterator.next();
				if(child.isActive()) {
					child.setParent(null);
					psInstance.saveOrUpdate(child);
					processedSuppliers.add(child);
				}
			}
		}
	}
	
	/**
	 * Contacts already in memory are pointed at the master and their suite applications refreshed;
	 * otherwise, for a saved master, its external contacts and users are loaded and refreshed. An
	 * unsaved master with no contacts is left alone.
	 */
	public void updateMasterSupplierContacts(Supplier master) throws PersistenceException{
		
		
		if(!master.getContactsOrUsers().isEmpty()){
			for (Iterator iter = master.getContactsOrUsers().iterator(); iter.hasNext();)
	      	{
	    		ApplicationUser contact = (ApplicationUser)iter.next();
	    		contact.setSupplier(master);
	    		contact.addOrUpdateSuiteApplications();
	      	}	      		
			
		}else if(master.isSaved()){
			// load contacts just in-case it wasn't loaded
			Expression isExternal = ApplicationUser.TYPE.isEqualTo((ApplicationUser.UserType.External_Contact).name());
			
			isExternal = isExternal.or(ApplicationUser.TYPE.isEqualTo((ApplicationUser.UserType.External_User).name()));
			// The query already filters by the master, so the loaded contacts are refreshed
			// without being re-pointed.
			ObjectQuery contactsQuery = ApplicationUser.select().where(ApplicationUser.SUPPLIER.isEqualTo(master).and(isExternal));
			ObjectList masterContacts = contactsQuery.execute();
			if(!masterContacts.isEmpty()){
				for (Iterator iterator = masterContacts.iterator(); iterator.hasNext();) {
					ApplicationUser contact = (ApplicationUser) iterator.next();
		    		contact.addOrUpdateSuiteApplications();
				}
				
			}
		}
	}
	
	/**
	 * Sets contacts to the record's new state. For saved records this happens only for masters or
	 * records without a vsm id, and a tracking entry is written only when an active contact is
	 * discontinued.
	 */
	public void activateContactsAndUsers(Supplier record, boolean activate) throws RMException {
		PersistenceService ps = PersistenceService.getInstance();
		
		if(record.isSaved()){
			//Set contacts active state to the record's state
			if(record.isMaster() || record.getVsmId()== null){
				// The primary contact is handled first and skipped in the loop below so it is not
				// toggled twice; it is toggled even if it is not linked to this record.
				ApplicationUser pc = record.getPrimaryContact();
				if(pc != null){
					boolean currentActive = pc.isActive();
					if(activate){
						pc.activate();
					}else{
						pc.suspend();
					}
					ps.saveOrUpdate(pc);
					
					//Create Tracking message 
					if(!activate && currentActive){
						pc.createTrackingForDiscontinuedSupplierUserOrContact();	
					}
				}
				
				ObjectQuery contactsQuery = ApplicationUser.select().where(ApplicationUser.SUPPLIER.isEqualTo(record));
				ObjectList contacts = contactsQuery.execute();
				for (int i = 0 ; i < contacts.size() ; i++) {
					ApplicationUser contact = (ApplicationUser)contacts.get(i);
					if(!contact.equals(pc)){
						boolean currentActive = contact.isActive();
						if(activate){
							contact.activate();
						}else{
							contact.suspend();
						}
						ps.saveOrUpdate(contact);
						
						//Create Tracking message 
						if(!activate && currentActive){
							contact.createTrackingForDiscontinuedSupplierUserOrContact();
						}
					}   
		    		
		    		
				}
			}
			
			// Suspend all suiteapps attached to this record 
			if(record.isFromInternalApp() && !activate){
				ObjectQuery query = SuiteApplication.select().where(
						SuiteApplication.SUPPLIER.isEqualTo(record));
				ObjectList suiteApps = query.execute();
				for (int i = 0; i < suiteApps.size(); i++) {
					SuiteApplication suiteApp = (SuiteApplication)suiteApps.get(i);
					suiteApp.setEnabled(activate);
					ps.saveOrUpdate(suiteApp);
				}
			}
			
		}else {
			// Unsaved records use their in-memory contacts, and only when no vsm id is set.
			if(!record.getContactsOrUsers().isEmpty()){
				if(record.getVsmId()== null){
					for (Iterator iterator = record.getContactsOrUsers().iterator(); iterator.hasNext();) {// not yet commited to db
						ApplicationUser user = (ApplicationUser)iterator.next();
						boolean currentActive = user.isActive();
						if(activate){
							user.activate();
						}else{
							user.suspend();
						}
						ps.saveOrUpdate(user);
						//Create Tracking message 
						if(!activate && currentActive){
							user.createTrackingForDiscontinuedSupplierUserOrContact();
						}
					}
				}
				
			}
		}			
	}
	
	
	/** Clones data source record
	 * @param primarySupplier
	 * @param targetDS
	 * @return
	 * @throws Exception
	 */
	public Supplier cloneDataSourceSupplier(Supplier primarySupplier, DataSource targetDS) throws Exception{
		
		// Creates the new record in the target data source without field tracking, with the
		// primary contact cloned, then clones all contacts of the original record onto it.
		PersistenceService ps = PersistenceService.getInstance();
		InternalDataSourceSupplierProcessor dsProcessor = new InternalDataSourceSupplierProcessor();
		dsProcessor.setEnableFieldTracking(false);
		dsProcessor.setClonePrimaryContact(true);
		Supplier dsSupplier = dsProcessor.create(primarySupplier, targetDS);
		
		//Copy contacts
		ApplicationUser pc = dsSupplier.getPrimaryContact();
		String pcUuId = null;
		if(pc != null){
			pcUuId = pc.getUuId();
		}
		
		ObjectQuery contactsQuery = ApplicationUser.select().where(ApplicationUser.SUPPLIER.isEqualTo(primarySupplier));
		ObjectList dsContacts = contactsQuery.execute();
		if(!dsContacts.isEmpty()){
			
			for (Iterator iterator = dsContacts.iterator(); iterator.hasNext();) {
				ApplicationUser pContact = (ApplicationUser)iterator.next();
				boolean isPrimary = false;
				// The clone that becomes the new record's primary contact is the one whose
				// original has the same uuid, compared case-insensitively, as the primary contact
				// the processor gave the new record.
				if(pcUuId != null && pcUuId.equalsIgnoreCase(pContact.getUuId())){
					
					isPrimary = true;
				}
				// Each cloned contact loses its uuid, username and applications before it is
				// turned into a supplier contact of the new record.
				ApplicationUser newContact = (ApplicationUser) pContact.clone();
				newContact.setSupplier(dsSupplier);
				newContact.setUuId(null);
				newContact.setUsername(null);
				newContact.removeAllApplications();
				// clone contacts
				dsSupplier.convertToSupplierContact(newContact);
				if(isPrimary){
					dsSupplier.setPrimaryContact(newContact);
				}
			    ps.saveOrUpdate(newContact);
			}
		}
		dsSupplier.setLastUpdatedSourceRecord(null);
		 
		// Records that the new record was qualified from the original.
		SupplierQualification supplierQualification = SupplierQualification.DEFINITION.newInstance();
		supplierQualification.setSupplier(primarySupplier);
		supplierQualification.setQualifySupplier(dsSupplier);
        ps.saveOrUpdate(supplierQualification);
		ps.saveOrUpdate(dsSupplier);
		ps.commit();
		// Queued only after the commit, so processing starts from a committed record.
		dsProcessor.writeToQueue (dsSupplier);
		return dsSupplier;
	}
	
	/**
	 * Enqueues the unmastered suppliers of the given data source, together with their children,
	 * unless they are already waiting or in progress.
	 */

	public void writeUnprocessedDataToDataSourceProcessDataQueue(DataSource ds) throws RMException{

		// Queues, with status WAIT and no retries, the suppliers of this data source with record
		// state 0 and no vsm id, skipping any already queued as WAIT or INPROGRESS.
		StringBuilder insertSql = new StringBuilder();
		insertSql.append("INSERT INTO DS_DATA_PROC_QUEUE (DS_DATA_PROC_ID,BUSINESS_OBJECT,BUSINESS_OBJECT_ID,DS_SOURCE_ID,RETRY_ATTEMPTS,STATUS,CREATION_DATE,OWNER_AID) ");
		// The Oracle-style START WITH and CONNECT BY walk from top-level suppliers down their
		// children, and the WHERE conditions then filter the visited rows.
		insertSql.append( "( SELECT DS_DATA_PROC_QUEUE_SEQ.nextVal,'").append(Supplier.DEFINITION.getClassName()).append("'").
		append(",supplier_id").//BUSINESS_OBJECT_ID
		append(",data_source_id").//DS_SOURCE_ID
		append(",0").//RETRY_ATTEMPTS
		append(",'").append("WAIT").append("'").//STATUS
		append(",sysdate").//CREATION_DATE
		append(", owner_aid ").
		append(" FROM supplier s WHERE NOT EXISTS ( SELECT business_object_id from ds_data_proc_queue q ").
		append(" WHERE q.status IN ('").append("WAIT").append("','").append("INPROGRESS").append("')").
		append(" AND q.business_object_id = s.supplier_id AND q.business_object = '").append(Supplier.DEFINITION.getClassName()).append("') ").
		append(" AND data_source_id = ").append(ds.getId()).
		append(" AND record_state = 0 AND vsm_id IS NULL ").
		append(" START WITH parent_supplier_id IS NULL CONNECT BY PRIOR supplier_id = parent_supplier_id ) ");
		JDBCUtil.executeUpdate(insertSql.toString());
	}
		
	
	
	/** Get supplier by looking up maintained trusted attributes in the data source
	 * @param supplier
	 * @param ds data source for which trusted attributes should be lookup
	 * @param trustedAttributeCondition comma separated list of attributes
	 * @return
	 * @throws ValidationException
	 */
	@SuppressWarnings("unchecked")
	public Supplier getSupplier(Supplier supplier, DataSource ds, String trustedAttributeCondition) throws ValidationException {
		// Attribute names are taken exactly as split on commas, so "a, b" looks up the name " b".
		Collection<Attribute> conditionTrustedAttributes = null;
		conditionTrustedAttributes = new ArrayList<Attribute>();
		for (String attribute : trustedAttributeCondition.split(",")) {
			Attribute att = Supplier.DEFINITION.getAttribute(attribute);
			conditionTrustedAttributes.add(att);
		}
		ObjectQuery q = null;
		q = Supplier.DEFINITION.select();
		for(Attribute attribute: conditionTrustedAttributes){
			
			// A null value becomes an is-null condition, a collection a contained-in condition on
			// a copy, and any other value an equality condition; the query is then limited to the
			// given data source.
			Object attributeToCompare = supplier.getValue(attribute);
		
			if(attributeToCompare == null){
				q = q.where(attribute.isNull());
			}else if(attributeToCompare instanceof Collection){
				
				Collection comparingCollection = (Collection) attributeToCompare;
				q = q.where(attribute.isContainedIn(new ArrayList(comparingCollection)));
			}else{
				q = q.where(attribute.isEqualTo(attributeToCompare));
			}
		}
		q = q.where(Supplier.DATA_SOURCE.isEqualTo(ds));
		ObjectList result = q.execute();
		// Exactly one match is returned; two or more raise a ValidationException; none returns
		// null.
		if(result.size() ==1){
			return (Supplier)result.get(0);
		}else if (result.size() >0){
			throw new ValidationException(MessageVSM.FOUND_MORE_THAN_ONE_SUPPLIER_FOUND_WITH_TRUSTED_ATTRIBUTE_ERROR
				.args(new Object[] { Supplier.DEFINITION.getName() }));
		}
		return null;
	}
	
	/**
	 * Applies the master rules only when the record's data source has active rules; when no rule
	 * returns a duplicate, or no rules ran, the record is cloned into the data source named "SLM".
	 */
	@Transactional(rollbackFor = Throwable.class, propagation = Propagation.REQUIRED)
	public void qualifySupplier(Supplier dsSupplier) throws Exception
	{
		dsSupplier.setStatus("Qualify");
		dsSupplier.setRecordState(0);
		Supplier duplicateSupplier = null;		
		// The record's data source must not be null here.
		if(dsSupplier.getDataSource().hasActiveRules()){
			duplicateSupplier = SupplierMasterRuleProcessor.getInstance().applyRules(dsSupplier);
		}
		if(duplicateSupplier == null){
			SupplierManager.getInstance().cloneDataSourceSupplier(dsSupplier, DataSource.findByName("SLM"));	
		}
	}
	
	/**
	 * Looks for an existing record matching the provider's trusted attributes; failing that, for
	 * an enabled provider, builds a new record holding the trusted attribute value, then lets the
	 * matching enabled provider enrich it.
	 */
	public Supplier discoverSupplierForEnrichment(Supplier supplier, String dsProviderName) throws DiscoveryException, ValidationException{
		
		List enabledDiscoveryProviderDataSources = DataSource.getEnabledDiscoveryProviderDataSources();
		DataSource ds = DataSource.findByName(dsProviderName);
		String dsTrustedAttributes = ds != null ? ds.getTrustedAttributes(Supplier.DEFINITION) : null;
		Supplier trustedSupplier = ds != null ? getInstance().getSupplier(supplier, ds, dsTrustedAttributes) : null;
		if(trustedSupplier == null && enabledDiscoveryProviderDataSources.contains(dsProviderName) ){
			trustedSupplier = Supplier.DEFINITION.newInstance();
			// The whole trusted-attribute string is used as a single attribute name here.
			Attribute att = Supplier.DEFINITION.getAttribute(dsTrustedAttributes);
			trustedSupplier.setValue(att, supplier.getValue(att));
			trustedSupplier.setDataSource(ds);
		}
		
		// With no data source of that name, nothing is enriched and the method returns null.
		if(ds != null){
			Collection <DiscoveryServiceProvider> dataproviders = DiscoveryServiceProviderFactory.getInstance().getProviders();
			for (Iterator iterator = dataproviders.iterator(); iterator.hasNext();) {
				DiscoveryServiceProvider dsp = (DiscoveryServiceProvider) iterator.next();
				if (dsp.getName().equals(dsProviderName) && enabledDiscoveryProviderDataSources.contains(dsp.getName()) ) {
					dsp.enrich(trustedSupplier);
					break;
				}
			}
		}
		return trustedSupplier;
	}
	
	
	/**
	 * Enriches the record again through the enabled provider of its own data source, then
	 * activates it and its parent, saves, commits and runs the master rules with auto master
	 * creation on.
	 */
	public void enrichAndOnboardDiscoveredSupplier(Supplier enrichedSupplier) throws Exception {
		
		// Enrich again before saving
		List enabledDiscoveryProviderDataSources = DataSource.getEnabledDiscoveryProviderDataSources();
		DataSource ds = enrichedSupplier.getDataSource();
		if(ds != null){
			Collection <DiscoveryServiceProvider> dataproviders = DiscoveryServiceProviderFactory.getInstance().getProviders();
			for (Iterator iterator = dataproviders.iterator(); iterator.hasNext();) {
				DiscoveryServiceProvider dsp = (DiscoveryServiceProvider) iterator.next();
				if (dsp.getName().equals(ds.getName()) && enabledDiscoveryProviderDataSources.contains(dsp.getName()) ) {
					dsp.enrich(enrichedSupplier);
					break;
				}
			}
		}
		
		enrichedSupplier.setStatus("Active");
		enrichedSupplier.setRecordState(0);
		if(enrichedSupplier.getParent() != null){
			Supplier parent = enrichedSupplier.getParent();
			parent.setStatus("Active");
			parent.setRecordState(0);
			PersistenceService.getInstance().saveOrUpdate(parent);
		}
		
		PersistenceService.getInstance().saveOrUpdate(enrichedSupplier);
		PersistenceService.getInstance().commit();
		// The rules run only after the commit, so they see the saved record and parent.
		enrichedSupplier.setApplyautoMasterCreateRule(true);
		SupplierMasterRuleProcessor.getInstance().applyRules(enrichedSupplier);
		
		
	}
	
	
	
	/**
	 * Links without touching addresses, phones or contacts; an external record becomes primary
	 * source and an internal one does not. The master's primary source map is not updated here.
	 */
	public void linkQualifiedSourceSupplierToMaster(Supplier masterSupplier, Supplier sourceSupplierRecord) throws PersistenceException{
		sourceSupplierRecord.setMasterRecord(masterSupplier);
		sourceSupplierRecord.setVsmId(masterSupplier.getVsmId());
		sourceSupplierRecord.setRecordState(0);
		sourceSupplierRecord.setLinkingStatus("Mastered");
		if(sourceSupplierRecord.isExternalSupplier()){
			sourceSupplierRecord.setPrimarySource(true);
		}else{
			sourceSupplierRecord.setPrimarySource(false);
		}
		sourceSupplierRecord.saveOrUpdate();
	}
	
	/**
	 * Maps each foreign-key constraint name to its table, for the ADDRESS and
	 * SUPPLIER_PHONE_NUMBER tables; DB2 reads its catalog for the current schema, and other
	 * databases read the current user's constraint views.
	 */
	private Map<String, String> getSupplierRelatedTableConstraints(){
		Map<String, String> constraintNames = new HashMap<String,String>();
		String constraintsSql = null;
		if(DatabaseDialect.getDialect()== DatabaseDialect.DB2){
			constraintsSql = "select CONSTNAME, TABNAME from syscat.references where TABSCHEMA = '"+SchemaManager.getInstance().getSchemaName()+"'" +
					" and TABNAME IN ('ADDRESS', 'SUPPLIER_PHONE_NUMBER') and REFTABNAME = 'SUPPLIER'";
			
			
		}else {
			constraintsSql = "SELECT CO.CONSTRAINT_NAME, CO.TABLE_NAME " +
					" FROM USER_CONSTRAINTS CO, USER_CONS_COLUMNS CC " +
					"WHERE CO.OWNER = CC.OWNER " +
					"AND CO.CONSTRAINT_NAME = CC.CONSTRAINT_NAME " +
					"AND CO.CONSTRAINT_TYPE = 'R' " +
					"AND CC.COLUMN_NAME = 'SUPPLIER_ID' "+
					"AND CO.TABLE_NAME IN ('ADDRESS', 'SUPPLIER_PHONE_NUMBER')";
		}
		
		ResultSet result = JDBCUtil.executeQuery(constraintsSql);
		for (int i=0;i <result.getRowCount();i++ ) {
			Row row = result.getRow(i);
			constraintNames.put(row.getString(0), row.getString(1));
		}
		return constraintNames;
	}
	
	
	/**
	 * Builds one ALTER per constraint. Example: disabling constraint FK_A on table ADDRESS yields
	 * "ALTER TABLE ADDRESS DISABLE CONSTRAINT FK_A", and on DB2 "ALTER TABLE ADDRESS ALTER FOREIGN
	 * KEY FK_A NOT ENFORCED".
	 */
	public void enableOrDisableSupplierRelatedTableConstraints(boolean enable){
		// MySQL schemas are made without foreign keys (TableDefinition), so there is nothing to switch
		if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL)
			return;
		Map<String, String> constraintNames = getSupplierRelatedTableConstraints();
		for (String constraintName : constraintNames.keySet() ) {
			String sql = "ALTER TABLE "+	constraintNames.get(constraintName);
			if(DatabaseDialect.getDialect()== DatabaseDialect.DB2){
					sql += 	" ALTER FOREIGN KEY "+ constraintName +
					(enable? " ENFORCED" : " NOT ENFORCED");
			}else {
				sql +=	(enable? " ENABLE" : " DISABLE")+      
				" CONSTRAINT "+ constraintName;
			}
			JDBCUtil.executeUpdate(sql);
		}
	}
	
	/**
	 * Changes only primary, non-external source records, and only when the gateway property is on.
	 */
	public  void propagateCompanyName(Supplier mergedSupplier, Supplier dsSupplier){
		// company change propagation to primary source records is controlled by a gateway property
			if(GatewayProperties.isPropagateCompanyNameChangeToPrimarySuppliersProperty() 
					&& dsSupplier.isPrimarySource()
					&& !dsSupplier.isExternalSupplier()){
				// Set with tracking turned off, and the master company name is kept as well.
				dsSupplier.setValue(Supplier.COMPANY_NAME, mergedSupplier.getCompanyName(), false); // dont track attribute change
				dsSupplier.setMasterCompanyName(mergedSupplier.getCompanyName());
			}
	}
	
	/** Create missing DS Suppliers for internal DS of the given master record
	 * @param master
	 * @return all source records including ones that were just created and not committed to DB 
	 * @throws RMException
	 */
	public Set<Supplier> createMissingDataSourceSuppliers(Supplier master) throws RMException{
		// Starts from all internal subscription data sources and removes those already covered by
		// a non-external source; each remaining one gets a new record. Example: internal A and B
		// with a source only in A creates one for B.
		Set<Supplier> sourceSuppliers = master.getSourceRecords();
		List missingInternalDataSources = DataSource.getDataSourcesWithSubscriptionOptions(Supplier.DEFINITION, true, false);
		for (Supplier dsSupplier : sourceSuppliers ) {
			if(!dsSupplier.isExternalSupplier()){
				DataSource ds = dsSupplier.getDataSource();
				if(ds != null){
					missingInternalDataSources.remove(ds);
				}
			}
		}
		
		if(missingInternalDataSources.size() > 0 ){ // create a source record for each missing internal data source
			for (Iterator iterator = missingInternalDataSources.iterator(); iterator.hasNext();) {
				DataSource internalDs = (DataSource) iterator.next();
				MasterSupplierCopyJobProcessor masterDSSupplierProcessor = new MasterSupplierCopyJobProcessor();
				Supplier newSupplier = null;
				try {
					newSupplier = masterDSSupplierProcessor.create(master, internalDs); // create the master data source supplier
				} catch (Exception e) {
					// Any failure while creating a record is rethrown as RMException, which ends
					// the loop.
					throw new RMException(e);
				}
				// Added to the set returned by getSourceRecords, so the returned set includes
				// records not yet committed.
				sourceSuppliers.add(newSupplier);
			}
		}
		return sourceSuppliers;
	}
	
	/**
	 * Needs allow-all rights on suppliers and the create-master action; since the requestor check
	 * requires the opposite of allow-all, no user passes both checks.
	 */
	public boolean isUserDataSteward(){
		return Supplier.DEFINITION.isAllowAll()
			&& new CreateMasterSupplierAction().isAllowed();
	}
	
	/**
	 * Needs supplier access without allow-all, the create-supplier action, and no create-master
	 * action.
	 */
	public boolean isUserDataRequestor(){
		return Supplier.DEFINITION.isAllowed() && !Supplier.DEFINITION.isAllowAll() && new CreateSupplierAction().isAllowed() && !new CreateMasterSupplierAction().isAllowed();
	}
	
	
	/** Propagates the given status to all source records
	 * @param master: master supplier record
	 * @throws RMException
	 */
	public void propagateStatus(Supplier master, String trustedStatusAttributeValue) throws RMException {
		// A null value is ignored; "Discontinued" and "Active" match in any case, any other value
		// changes nothing, and nothing is committed here.
		if(trustedStatusAttributeValue != null){
			if ("Discontinued".equalsIgnoreCase(trustedStatusAttributeValue)) {
				activateOrDiscontinue(master, Boolean.FALSE);
				
			} else if ("Active".equalsIgnoreCase(trustedStatusAttributeValue)) {
				activateOrDiscontinue(master, Boolean.TRUE);
			}
				
		}
	}
}
