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
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.ObjectUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractDataSourceSupplierProcessor implements DataSourceProcessor<Supplier>
{
    private boolean _enableFieldTracking = true;
    private boolean _clonePrimaryContact = false;

    @Override
    public Supplier create( Supplier masterSupplier, DataSource targetDataSource )
            throws Exception
    {
        //Though we should be looking for a supplier based on vsmID/dataSource
        //in this class, only the appropriate super class is looking for the
        //supplier based on the config in the datasource.

        //Each sub classes should be calling clone(Supplier, DS) to clone the
        //record.
        return null;
    }

    @Override
    public void writeToQueue ( Supplier supplier )
        throws RMException
    {
        //If the data source is internal, then write the supplier
        //id to the DSF channel because the data source is managed
        //and therefore we need to republish any changes...
        DataSource ds = supplier.getDataSource ();
        // Only suppliers from internal data sources are published; a supplier with a null data
        // source is skipped.
        if ( ds != null && ds.isIsInternal () )
        {
            writeToDSFChannel ( supplier );
        }
    }

    public static void writeToDSFChannel ( Supplier supplier )
        throws RMException
    {
        try
        {
            // This needs a saved supplier with an ID and a data source; both sync failure types
            // are rethrown as RMException.
            VSMDataSyncHelper.getInstance()
                    .getSupplierOrganizationSyncService()
                    .sync( supplier.getId().toString(), supplier.getDataSource().getName() );
        }
        catch( SynchronizationException e )
        {
            throw new RMException( e );
        }
        catch( SynchronizationServiceRuntimeException e )
        {
            throw new RMException( e );
        }
    }


    /**
     * If several records match, which one comes first depends on the query's order; null is
     * returned when none match.
     */
    protected Supplier findSupplierByVsmIdAndDataSource( String vsmId, DataSource ds )
    {
        //Uniqueness on vsmID and datasource is not enforced here; the first
        //matching record is returned.
        ObjectQuery<Supplier> query = Supplier.DEFINITION.select()
                .where( Supplier.VSM_ID.isEqualTo( vsmId ) )
                .and( Supplier.DATA_SOURCE.isEqualTo( ds ) );

        ObjectList<Supplier> suppliers = query.execute();

        return ( suppliers.size() > 0 ) ? suppliers.get( 0 ) : null;
    }

      protected ObjectList<Supplier> findAllSupplierByVsmIdAndDataSource( String vsmId, DataSource ds )
    {
        ObjectQuery<Supplier> query = Supplier.DEFINITION.select()
                .where( Supplier.VSM_ID.isEqualTo( vsmId ) )
                .and( Supplier.DATA_SOURCE.isEqualTo( ds ) );

        ObjectList<Supplier> suppliers = query.execute();

        return suppliers;
    }

    /**
     * This shouldn't be called directly by subclasses as some of the logic here only works if the
     * called it via the super-classes create(Supplier, DS) method. That's basically because certain
     * steps rely on the object graph to already be in place from how the merge gets done at the
     * service layer. Until this is put into a transaction-script - we don't want to directly call
     * this method via someone else's merge path (e.g. Atlas import).
     */
    protected Supplier clone( Supplier sourceSupplier, DataSource targetDataSource )
            throws CloneNotSupportedException, PersistenceException
    {
        // The clone starts with the source's data source, record state and references; the steps
        // below replace or clear them before the attributes are copied.
        Supplier targetSupplier = (Supplier) sourceSupplier.clone();

        //This looks like the beginning of all logic in child classes. We start with
        //cloning the source and ensure we've got the right data source.
        targetSupplier.setDataSource( targetDataSource );
        // Record state is reset so that the clone starts in state 0 whatever the state of the
        // source.
        targetSupplier.setRecordState( 0 );
        // Unless contact cloning is enabled, the contact copied by clone() is deleted and
        // unlinked, so the new record does not share it with the source.
        if( !_clonePrimaryContact )
        {
            ApplicationUser contact = targetSupplier.getPrimaryContact();
            if( contact != null ) {
                contact.delete(true);
                targetSupplier.setPrimaryContact( null );
            }
        }

        //Removing Model dependency
        Address legalAddress = targetSupplier.getLegalAddress();
        if( legalAddress != null ) {
            targetSupplier.setLegalAddress( null );
        }
        Address poboxAddress = targetSupplier.getPoboxAddress();
        if( poboxAddress != null ) {
            targetSupplier.setPoboxAddress( null );
        }
        SupplierPhoneNumber primaryPhone = targetSupplier.getPrimaryPhoneNumber();
        if( primaryPhone != null ) {
            targetSupplier.setPrimaryPhoneNumber( null );
        }
        SupplierPhoneNumber faxNumber = targetSupplier.getPrimaryFaxNumber();
        if( faxNumber != null ) {
            targetSupplier.setPrimaryFaxNumber( null );
        }

        //Now let's do some additional copying based on the logic in this class.
        updateSupplier( sourceSupplier, targetSupplier );

        return targetSupplier;
    }

    /**
     * A null data source counts as non-master.
     */
    protected boolean isMasterSupplier( Supplier supplier )
    {
        if( supplier.getDataSource() != null
                && supplier.getDataSource().isMaster() )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    protected void updateSupplier( Supplier sourceSupplier, Supplier targetSupplier )
            throws PersistenceException, CloneNotSupportedException
    {
        //If the supplier is from the master datasource, copy the company name change
        //to the masterCompanyName field
        if ( isMasterSupplier( sourceSupplier ) )
        {
            //If the source supplier's company name is not the same as the company name
            //of the target supplier, we can assume this is a company name change from
            //the master data source - we're going to store that name in
            //masterCompanyName
            if ( !sourceSupplier.getCompanyName().equals( targetSupplier.getCompanyName() ) )
            {
                targetSupplier.setMasterCompanyName( sourceSupplier.getCompanyName() );
            }
            //If the target supplier already has a masterCompanyName but it is not the
            //same as the source supplier's companyName, its time to update it...
            else if ( targetSupplier.getMasterCompanyName () != null &&
                      !targetSupplier.getMasterCompanyName().equals( sourceSupplier.getCompanyName() ) )
            {
                targetSupplier.setMasterCompanyName( sourceSupplier.getCompanyName() );
            }

            // The master's contact is only filled in when the target has none; an existing contact
            // on the target is kept.
            if ( targetSupplier.getPrimaryContact () == null )
            {
                targetSupplier.setPrimaryContact ( sourceSupplier.getPrimaryContact() );
            }

            //If the config property is enabled, update the PRIMARY companyName and
            //MasterCompanyName from this CHANGED master...
            if ( GatewayProperties.isPropagateCompanyNameChangeToPrimarySuppliersProperty () )
            {
                //If the target supplier is also the primary source and it is NOT the
                //external supplier
                if ( targetSupplier.isPrimarySource () && !targetSupplier.isExternalSupplier () )
                {
                    targetSupplier.setCompanyName( sourceSupplier.getCompanyName() );
                    targetSupplier.setMasterCompanyName( sourceSupplier.getCompanyName() );
                }

                //This code will check if the sourceSupplier was ever saved or not. If it was
                //saved, its in the DB and we'll have to get all the primary source records then
                //update their companyName and MasterCompanyName.
                if ( sourceSupplier.isSaved () )
                {
                    Map<DataSource, Supplier> primaryDSRecords = sourceSupplier.getPrimarySourceRecordMap();
                    for ( Supplier supplier : primaryDSRecords.values() )
                    {
                        if ( !supplier.isExternalSupplier () )
                        {
                            supplier.setCompanyName( sourceSupplier.getCompanyName() );
                            supplier.setMasterCompanyName( sourceSupplier.getCompanyName() );
                        }
                    }
                }
            }
        }
        else
        {
            //If the supplier is NOT from the master data source, then the
            //name change should be propagated to the current supplier. No
            //other supplier records of the same VSM ID should change what
            //it believes is it name - ONLY the master datasource should
            //update the company name.
            setAttributeValue( Supplier.COMPANY_NAME, sourceSupplier, targetSupplier );
        }

        //The remaining attributes
        setAttributeValue( Supplier.LEGAL_NAME, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.WEBSITE, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.ALIAS, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.ANNUAL_SALES, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.APPROVED, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.BUSINESS_DESCRIPTION, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.NARRATIVE_DESCRIPTION, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.BUSINESS_TYPE, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.DATE_ESTABLISHED, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.NUM_EMPLOYEES, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.DEAD_STATUS, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.DEAD_DATE, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.EMAIL_ADDRESS, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.FISCAL_YEAR_END, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.STOCK_EXCHANGE, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.STOCK_SYMBOL, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.OWNERSHIP_CITIZENSHIP, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.OWNERSHIP_DISABLED, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.OWNERSHIP_GENDER, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.OWNERSHIP_ETHNICITY, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.OWNERSHIP_VETERAN, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.TAX_EXEMPT, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.W9_NAME, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.W9_BUSINESS_NAME, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.CMSA, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.CMSA_DESCRIPTION, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.PMSA, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.PMSA_DESCRIPTION, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.CBSA, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.CBSA_DESCRIPTION, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.CBSA_TYPE, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.CONGRESSIONAL_DISTRICT, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.EQUIFAX_RATING, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.EQUIFAX_NUMBER, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.DUNS_NUMBER, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.ERP_NUMBER, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.BVD_NUMBER, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.SAP_ID, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.FEDERAL_TAX_ID, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.VAT_NUMBER, sourceSupplier, targetSupplier );

        // VSM_ID is also copied here for every source, so the vsmId check near the end of this
        // method only matters when field tracking is off.
        setAttributeValue( Supplier.VSM_ID, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.EXT_ID1, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.EXT_ID2, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.EXT_ID3, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.EXT_ID4, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.EXT_ID5, sourceSupplier, targetSupplier );
        setAttributeValue( Supplier.MERGED_VSM_ID, sourceSupplier, targetSupplier );

        //Update the various addresses.
        updateLegalAddress( sourceSupplier, targetSupplier );
        updatePoboxAddress( sourceSupplier, targetSupplier );

        //Update ONLY IF the Source supplier is from the MASTER datasource.
        //and we're going to treat the rest as "child records"
        if( isMasterSupplier( sourceSupplier ) )
            updateAdditionalAddresses( sourceSupplier, targetSupplier );

        //Make sure primary contact is set
        SupplierManager.getInstance().checkAndSetPrimaryContact(targetSupplier, sourceSupplier.getPrimaryContact());

        //Update the various phone numbers
        updatePrimaryPhoneNumber( sourceSupplier, targetSupplier );
        updatePrimaryFaxNumber( sourceSupplier, targetSupplier );

        //Update ONLY IF the Source supplier is from the MASTER datasource.
        //and we're going to treat the rest as "child records"
        if( isMasterSupplier( sourceSupplier ) )
            updateAdditionalPhoneNumbers( sourceSupplier, targetSupplier );

        //Always primary naics
        targetSupplier.setPrimaryNaics( sourceSupplier.getPrimaryNaics() );

        //Always primary sic
        targetSupplier.setPrimarySic( sourceSupplier.getPrimarySic() );
        
        //Set vsmId if we don't have one
        if ( sourceSupplier.getDataSource().isMaster() && targetSupplier.getVsmId() == null )
            targetSupplier.setVsmId( sourceSupplier.getVsmId() );

        //update the last-updated reference
        targetSupplier.setLastUpdatedSourceRecord( sourceSupplier );
    }

    /*-
     * The Source Supplier should be the MASTER data source record which
     * will always have a list of valid additional addresses. Using this
     * list, make sure the target supplier has the same list by cloning
     * and adding the missing ones.
     */
    private void updateAdditionalAddresses( Supplier sourceSupplier, Supplier targetSupplier )
            throws CloneNotSupportedException, PersistenceException
    {
        // This holds the IDs of master records that the target already has copies of, so they are
        // not cloned a second time.
        Set<Long> targetSupplierAddressIdSet = new HashSet<Long>();
        // An unsaved target has no persisted addresses to query, so the set stays empty and every
        // eligible master address is cloned.
        if ( targetSupplier.isSaved () )
        {
            ObjectQuery<Address> targetAddresses =
                    Address.select().where( Address.SUPPLIER.isEqualTo( targetSupplier ) );
            for ( Address address : targetAddresses.execute() )
            {
                if ( address.getReferenceMasterRecord() != null )
                {
                    targetSupplierAddressIdSet.add ( address.getReferenceMasterRecord().getId() );
                }
            }
        }

        /*-
         * Get the legal and POBox address IDs to avoid creating
         * child copies of them. They will be shown in their own
         * right in the GUI presentation layer.
         */
        Long legalAddressId = new Long ( 0 );
        Long poboxAddressId = new Long ( 0 );
        if ( sourceSupplier.getLegalAddress () != null )
            legalAddressId = sourceSupplier.getLegalAddress ().getId ();
        if ( sourceSupplier.getPoboxAddress () != null )
            poboxAddressId = sourceSupplier.getPoboxAddress ().getId ();

        if ( sourceSupplier.isSaved () )
        {
            ObjectQuery<Address> addressQuery =
                    Address.select().where( Address.SUPPLIER.isEqualTo( sourceSupplier ) );
            for ( Address masterSupplierAddress : addressQuery.execute () )
            {
                // Legal and POBox addresses are skipped because updateLegalAddress and
                // updatePoboxAddress already handle them as primary fields.
                if ( targetSupplierAddressIdSet.contains( masterSupplierAddress.getId() ) || 
                     masterSupplierAddress.getId().equals( legalAddressId ) ||
                     masterSupplierAddress.getId().equals( poboxAddressId ) )
                {
                    continue;
                }
                else
                {
                    Address additionalAddressToCreate = (Address) masterSupplierAddress.clone();
                    additionalAddressToCreate.setSupplier( targetSupplier );
                    additionalAddressToCreate.setReferenceMasterRecord( masterSupplierAddress );
                    // Each clone is saved here, before the surrounding supplier is saved.
                    PersistenceService.getInstance().saveOrUpdate( additionalAddressToCreate );
                    targetSupplier.addAddresse( additionalAddressToCreate );
                }
            }
        }
        else
        {
            //Not saved: the source supplier better have an in-memory collection of
            //(3rd) addresses and this collection better be the same as the addresses
            //in the target supplier's collection...
            Set<Address> additionalAddresses = sourceSupplier.getAddresses();
            // An unsaved source has nothing to query, so its in-memory addresses are used; unlike
            // the saved branch, the legal and POBox addresses are not excluded here.
            for( Address address : additionalAddresses )
            {
                // If TRUE, we're in trouble...
                if ( ObjectUtil.equals( sourceSupplier.getLastUpdatedSourceRecord(),
                                        targetSupplier ) )
                    continue;

                Address additionalAddress = (Address) address.clone();
                additionalAddress.setSupplier( targetSupplier );
                additionalAddress.setReferenceMasterRecord( address );
                PersistenceService.getInstance().saveOrUpdate( additionalAddress );
                targetSupplier.addAddresse( additionalAddress );
            }
        }
    }

    private void updateLegalAddress( Supplier sourceSupplier, Supplier targetSupplier )
            throws CloneNotSupportedException
    {
        Address sourceLegalAddress = sourceSupplier.getLegalAddress();
        if( sourceLegalAddress != null )
        {
            boolean hasAddressBeenSet = false;

            /*
             * First check all of the supplier's existing addresses to see if we can find a match.
             */
            for( Address targetSupplierAddress : targetSupplier.getAddresses() )
            {
                // skip the POBox address...we're only interested in the legal address here...
                if( ObjectUtil.equals( targetSupplierAddress, targetSupplier.getPoboxAddress() ) )
                    continue;

                // Logically, there is no reason for this not to be the case...
                if( targetSupplierAddress != null && targetSupplierAddress.getReferenceMasterRecord() != null )
                {
                    // An unsaved reference record has no ID yet, so only object identity can match
                    // it; the saved branch below compares IDs instead.
                    if( !targetSupplierAddress.getReferenceMasterRecord().isSaved() )
                    {
                        // The reference address hasn't been saved because the ongoing supplier init flow 
                        // is still on going - this happens for supplier initialization/creation only!
                        
                        // In this case, we can't just use the ID as there isn't one. We need to simply 
                        // compare whether this is the same object.
                        if ( ObjectUtil.equals( targetSupplierAddress.getReferenceMasterRecord(), sourceLegalAddress ) )
                        {
                            targetSupplierAddress.setAddressDetails( sourceLegalAddress );
                            targetSupplier.setLegalAddress( targetSupplierAddress );
                            hasAddressBeenSet = true;
                        }
                    }
                    else
                    {
                        // Master data source records have already been assigned an ID, so that's
                        // straightforward to evaluate...
                        if( ObjectUtil.equals( sourceLegalAddress.getId(), targetSupplierAddress.getReferenceMasterRecord().getId() ) )
                        {
                            targetSupplierAddress.setAddressDetails( sourceLegalAddress );
                            targetSupplier.setLegalAddress( targetSupplierAddress );
                            hasAddressBeenSet = true;
                        }
                    }
                }
            }

            // No existing target address pointed at the source legal address, so the target's
            // current legal address is reused or a new clone is created.
            if( !hasAddressBeenSet )
            {
                Address targetLegalAddress = targetSupplier.getLegalAddress();
                if( targetLegalAddress == null )
                {
                    targetLegalAddress = (Address) sourceLegalAddress.clone();
                    targetLegalAddress.setSupplier( targetSupplier );
                }
                else
                {
                    targetLegalAddress.setAddressDetails( sourceLegalAddress );
                }

                // Set the reference master record if the source supplier is from the master
                // data source
                if( sourceSupplier.getDataSource().isMaster() )
                    targetLegalAddress.setReferenceMasterRecord( sourceLegalAddress );

                targetSupplier.setLegalAddress( targetLegalAddress );
            }
        }
        else
        {
            //If the source is MASTER, setting the address to null
            //is ok as the source has not legal address. However,
            //if the source is NOT the MASTER, we can't overwrite
            //our legal address because the provider may have simply
            //skipped its value and its ok to keep the existing value
            if ( sourceSupplier.isMaster() )
            {
                targetSupplier.setLegalAddress( sourceLegalAddress );
            }
        }
    }

    private void updatePoboxAddress( Supplier sourceSupplier, Supplier targetSupplier )
            throws CloneNotSupportedException
    {
        Address sourcePoboxAddress = sourceSupplier.getPoboxAddress();
        if( sourcePoboxAddress != null )
        {
            boolean hasAddressBeenSet = false;

            /*
             * First check all of the supplier's existing addresses to see if we can find a match.
             */
            for( Address targetSupplierAddress : targetSupplier.getAddresses() )
            {
                // skip the legal address...we're only interested in the POBox address here...
                if( ObjectUtil.equals( targetSupplierAddress, targetSupplier.getLegalAddress() ) )
                    continue;

                // Logically, there is no reason for this not to be the case...
                if( targetSupplierAddress != null && targetSupplierAddress.getReferenceMasterRecord() != null )
                {
                    if( !targetSupplierAddress.getReferenceMasterRecord().isSaved() )
                    {
                        // The reference address hasn't been saved because the ongoing supplier init flow 
                        // is still on going - this happens for supplier initialization/creation only!
                        
                        // In this case, we can't just use the ID as there isn't one. We need to simply 
                        // compare whether this is the same object. This also means we need this sequence
                        // of checks to happen AFTER the legal logic in the updateLegalAddress() method
                        // so that master address records get set appropriately before they are referenced.
                        if ( ObjectUtil.equals( targetSupplierAddress.getReferenceMasterRecord(), sourcePoboxAddress ) )
                        {
                            targetSupplierAddress.setAddressDetails( sourcePoboxAddress );
                            targetSupplier.setPoboxAddress( targetSupplierAddress );
                            hasAddressBeenSet = true;
                        }
                    }
                    else
                    {
                        // Master data source records have already been assigned an ID, so that's
                        // straightforward to evaluate...
                        if( ObjectUtil.equals( sourcePoboxAddress.getId(), targetSupplierAddress.getReferenceMasterRecord().getId() ) )
                        {
                            targetSupplierAddress.setAddressDetails( sourcePoboxAddress );
                            targetSupplier.setPoboxAddress( targetSupplierAddress );
                            hasAddressBeenSet = true;
                        }
                    }
                }
            }

            if( !hasAddressBeenSet )
            {
                Address targetPoboxAddress = targetSupplier.getPoboxAddress();
                if( targetPoboxAddress == null )
                {
                    targetPoboxAddress = (Address) sourcePoboxAddress.clone();
                    targetPoboxAddress.setSupplier( targetSupplier );
                }
                else
                {
                    targetPoboxAddress.setAddressDetails( sourcePoboxAddress );
                }

                // Set the reference master record if the source supplier is from the master
                // data source
                if( sourceSupplier.getDataSource().isMaster() )
                    targetPoboxAddress.setReferenceMasterRecord( sourcePoboxAddress );

                targetSupplier.setPoboxAddress( targetPoboxAddress );
            }
        }
        else
        {
            //If the source is MASTER, setting the address to null
            //is ok as the source has no pobox address. However, if
            //the source is NOT the MASTER, we can't overwrite our
            //pobox address because the provider might have simply
            //skipped the POBox attribute when making its updates.
            if( sourceSupplier.isMaster() )
                targetSupplier.setPoboxAddress( sourcePoboxAddress );
        }
    }

    /**
     * Trusted sources can have mult-valued attributes..We might want to revisit the setting of
     * child-record references. But for this scenario, since we only care about the primary fields,
     * we're not going to set either a child reference in memory or in the database..
     *
     */
    private void updateTrustedLegalAddress( Supplier trustedSupplier, Supplier masterSupplier )
            throws CloneNotSupportedException
    {
        // A trusted address that already links to a master record updates that record in place;
        // otherwise a clone is made for the master and the trusted address is linked to it.
        Address trustedLegalAddress = trustedSupplier.getLegalAddress();
        if( trustedLegalAddress != null )
        {
            if( trustedLegalAddress.getReferenceMasterRecord() != null )
            {
                masterSupplier.setLegalAddress( trustedLegalAddress.getReferenceMasterRecord() );
                masterSupplier.getLegalAddress().setAddressDetails( trustedSupplier.getLegalAddress() );
            }
            else
            {
                Address targetLegalAddress = (Address) trustedLegalAddress.clone();
                targetLegalAddress.setSupplier( masterSupplier );
                trustedLegalAddress.setReferenceMasterRecord( targetLegalAddress );
                masterSupplier.setLegalAddress( targetLegalAddress );
            }
        }
        else
        {
            //Destroy whatever is on the master.
            masterSupplier.setLegalAddress( null );
        }
    }

    private void updateTrustedPOBoxAddress( Supplier trustedSupplier,
                                            Supplier masterSupplier )
            throws CloneNotSupportedException
    {
        Address trustedPOBoxAddress = trustedSupplier.getPoboxAddress();
        if( trustedPOBoxAddress != null )
        {
            if( trustedPOBoxAddress.getReferenceMasterRecord() != null )
            {
                masterSupplier.setPoboxAddress( trustedPOBoxAddress.getReferenceMasterRecord() );
                masterSupplier.getPoboxAddress().setAddressDetails( trustedSupplier.getPoboxAddress() );
            }
            else
            {
                Address targetPOBoxAddress = (Address) trustedPOBoxAddress.clone();
                targetPOBoxAddress.setSupplier( masterSupplier );
                trustedPOBoxAddress.setReferenceMasterRecord( targetPOBoxAddress );
                masterSupplier.setPoboxAddress( targetPOBoxAddress );
            }
        }
        else
        {
            //Destroy whatever is on the master.
            masterSupplier.setPoboxAddress( null );
        }
    }

    private void updateTrustedPrimaryPhone( Supplier trustedSupplier,
                                            Supplier masterSupplier )
            throws CloneNotSupportedException
    {
        SupplierPhoneNumber trustedPrimaryPhone = trustedSupplier.getPrimaryPhoneNumber();
        if( trustedPrimaryPhone != null )
        {
            if( trustedPrimaryPhone.getReferenceMasterRecord() != null )
            {
                masterSupplier.setPrimaryPhoneNumber( trustedPrimaryPhone.getReferenceMasterRecord() );
                masterSupplier.getPrimaryPhoneNumber().setPhoneNumberDetails( trustedPrimaryPhone );
            }
            else
            {
                SupplierPhoneNumber primaryPhone = (SupplierPhoneNumber) trustedPrimaryPhone.clone();
                primaryPhone.setSupplier( masterSupplier );
                masterSupplier.setPrimaryPhoneNumber( primaryPhone );
                trustedPrimaryPhone.setReferenceMasterRecord( primaryPhone );
            }
        }
        else
        {
            //Destroy
            masterSupplier.setPrimaryPhoneNumber( null );
        }
    }

    private void updateTrustedPrimaryFax( Supplier trustedSupplier,
                                          Supplier masterSupplier )
            throws CloneNotSupportedException
    {
        SupplierPhoneNumber trustedFax = trustedSupplier.getPrimaryFaxNumber();
        if( trustedFax != null )
        {
            if( trustedFax.getReferenceMasterRecord() != null )
            {
                masterSupplier.setPrimaryFaxNumber( trustedFax.getReferenceMasterRecord() );
                masterSupplier.getPrimaryFaxNumber().setPhoneNumberDetails( trustedFax );
            }
            else
            {
                SupplierPhoneNumber faxPhone = (SupplierPhoneNumber) trustedFax.clone();
                faxPhone.setSupplier( masterSupplier );
                masterSupplier.setPrimaryFaxNumber( faxPhone );
                trustedFax.setReferenceMasterRecord( faxPhone );
            }
        }
        else
        {
            //Destroy
            masterSupplier.setPrimaryFaxNumber( null );
        }
    }

    private void updatePrimaryPhoneNumber( Supplier sourceSupplier, Supplier targetSupplier )
            throws CloneNotSupportedException
    {
        SupplierPhoneNumber primaryPhone = sourceSupplier.getPrimaryPhoneNumber();
        if( primaryPhone != null )
        {
            boolean hasPhoneBeenSet = false;

            /*
             * First check all of the supplier's existing phone numbers to see if we can find a match.
             */
            for( SupplierPhoneNumber phone : targetSupplier.getPhoneNumbers() )
            {
                // skip the fax nubmer...we're only interested in the main phone number here...
                if( ObjectUtil.equals( phone, targetSupplier.getPrimaryFaxNumber() ) )
                    continue;

                // there really is some reason for this not to be the case...
                if( phone != null && phone.getReferenceMasterRecord() != null )
                {
                    if( !phone.getReferenceMasterRecord().isSaved() )
                    {
                        // The reference phone number hasn't been saved because the ongoing supplier init flow is 
                        // still on going - this happens for supplier initialization/creation only.
                        
                        // In this case, we can't just use the ID as there isn't one. We need to simply 
                        // compare whether this is the same object.
                        if ( ObjectUtil.equals( phone.getReferenceMasterRecord(), primaryPhone ) )
                        {
                            phone.setPhoneNumberDetails( primaryPhone );
                            targetSupplier.setPrimaryPhoneNumber( phone );
                            hasPhoneBeenSet = true;
                        }
                    }
                    else
                    {
                        // Master data source records have already been assigned an ID, so that's
                        // straightforward to evaluate...
                        if( ObjectUtil.equals( phone.getReferenceMasterRecord().getId(), primaryPhone.getId() ) )
                        {
                            phone.setPhoneNumberDetails( primaryPhone );
                            targetSupplier.setPrimaryPhoneNumber( phone );
                            hasPhoneBeenSet = true;
                        }
                    }
                }
            }

            if( !hasPhoneBeenSet )
            {
                SupplierPhoneNumber primaryPhone2 = targetSupplier.getPrimaryPhoneNumber();
                if( primaryPhone2 == null )
                {
                    primaryPhone2 = (SupplierPhoneNumber) primaryPhone.clone();
                    primaryPhone2.setSupplier( targetSupplier );
                    targetSupplier.setPrimaryPhoneNumber( primaryPhone2 );
                }
                else
                {
                    primaryPhone2.setPhoneNumberDetails( primaryPhone );
                }

                // Set the reference master record if the source supplier is from the master
                // data source
                if( sourceSupplier.getDataSource().isMaster() )
                    primaryPhone2.setReferenceMasterRecord( primaryPhone );
            }
        }
        else
        {
            // If the source is NOT the master, use target's primary phone number,
            // otherwise, sync up the source phone number value
            if ( sourceSupplier.isMaster() )
                targetSupplier.setPrimaryPhoneNumber( primaryPhone );
        }
    }

    private void updatePrimaryFaxNumber( Supplier sourceSupplier, Supplier targetSupplier )
            throws CloneNotSupportedException
    {
        SupplierPhoneNumber primaryFax = sourceSupplier.getPrimaryFaxNumber();
        if( primaryFax != null )
        {
            boolean hasPhoneBeenSet = false;

            /*
             * First check all of the supplier's existing fax numbers to see if we can find a match.
             */
            for( SupplierPhoneNumber fax : targetSupplier.getPhoneNumbers() )
            {
                // skip the "regular" phone number...we're only interested in the fax number here...
                if( ObjectUtil.equals( fax, targetSupplier.getPrimaryPhoneNumber() ) )
                    continue;

                // there really is some reason for this not to be the case...
                if( fax != null && fax.getReferenceMasterRecord() != null )
                {
                    if( !fax.getReferenceMasterRecord().isSaved() )
                    {
                        // The reference fax number hasn't been saved because the ongoing 
                        // supplier init flow is still on going - this happens for supplier 
                        // initialization/creation only!
                        
                        // In this case, we can't just use the ID as there isn't one. We need 
                        // to simply compare whether this is the same object.
                        if ( ObjectUtil.equals( fax.getReferenceMasterRecord(), primaryFax ) )
                        {
                            fax.setPhoneNumberDetails( primaryFax );
                            targetSupplier.setPrimaryFaxNumber( fax );
                            hasPhoneBeenSet = true;
                        }
                    }
                    else
                    {
                        // Master data source records have already been assigned an ID, so 
                        // that's straightforward to evaluate...
                        if( ObjectUtil.equals( fax.getReferenceMasterRecord().getId(), primaryFax.getId() ) )
                        {
                            fax.setPhoneNumberDetails( primaryFax );
                            targetSupplier.setPrimaryFaxNumber( fax );
                            hasPhoneBeenSet = true;
                        }
                    }
                }
            }

            if( !hasPhoneBeenSet )
            {
                SupplierPhoneNumber primaryFax2 = targetSupplier.getPrimaryFaxNumber();
                if( primaryFax2 == null )
                {
                    primaryFax2 = (SupplierPhoneNumber) primaryFax.clone();
                    primaryFax2.setSupplier( targetSupplier );
                    targetSupplier.setPrimaryFaxNumber( primaryFax2 );
                }
                else
                {
                    primaryFax2.setPhoneNumberDetails( primaryFax );
                }

                // Set the reference master record if the source supplier is from the master
                // data source
                if( sourceSupplier.getDataSource().isMaster() )
                    primaryFax2.setReferenceMasterRecord( primaryFax );
            }
        }
        else
        {
            //Overwrite Fax Number
            //That being said, if the fax supplier phone number is NOT master, then we can't overwrite our
            //our value as the person doing the update may not have purposely cleared out the fax number
            //or may have simply not care about the fax number...
            if ( sourceSupplier.isMaster() )
                targetSupplier.setPrimaryFaxNumber ( primaryFax );
        }
    }

    private void setAttributeValue( Attribute attribute, Supplier source, Supplier target )
            throws PersistenceException
    {
        // When field tracking is disabled this returns before copying, so every attribute routed
        // through here is left unchanged on the target, not just untracked.
        if( !_enableFieldTracking )
            return;

        Object targetValue = target.getValue( attribute );
        Object sourceValue = source.getValue( attribute );
        // ObjectUtil.equals is used so that a null on either side compares without throwing; null
        // to null is no change and writes nothing.
        if( !ObjectUtil.equals( targetValue, sourceValue ) )
        {
            // The value is written even when the target is unsaved; only the FieldTracking row
            // needs a persisted target to reference.
            target.setValue( attribute, sourceValue );

            if( target.isSaved() )
            {
                // The tracking row records the old target value and the new source value, so the
                // earlier value must be read before setValue overwrites it.
                FieldTracking fieldTracking =
                        FieldTracking.createTrackingForUpdate( target,
                                                               attribute,
                                                               targetValue,
                                                               sourceValue );

                PersistenceService.getInstance().saveOrUpdate( fieldTracking );
            }
        }
    }

    /*-
     * The source supplier should be the MASTER data source record which
     * will always have a list of valid additional phone numbers. Using
     * this list, make sure the target supplier has the same list by
     * cloning and adding the missing ones.
     */
    private void updateAdditionalPhoneNumbers( Supplier sourceSupplier, Supplier targetSupplier )
            throws CloneNotSupportedException, PersistenceException
    {
        // This works the same way as updateAdditionalAddresses, but for phone numbers, with the
        // primary phone and fax excluded.
        Set<Long> targetSupplierPhoneIdSet = new HashSet<Long>();
        if ( targetSupplier.isSaved () )
        {
            ObjectQuery<SupplierPhoneNumber> phoneNumberQuery =
                    SupplierPhoneNumber.select().where( SupplierPhoneNumber.SUPPLIER.isEqualTo( targetSupplier ) );
            for ( SupplierPhoneNumber phone : phoneNumberQuery.execute() )
            {
                if ( phone.getReferenceMasterRecord() != null )
                {
                    targetSupplierPhoneIdSet.add ( phone.getReferenceMasterRecord().getId() );
                }
            }
        }

        // Zero is used as the ID when there is no primary phone or fax, so that the equals checks
        // never meet a null.
        Long primaryPhoneId = new Long ( 0 );
        Long faxNumberId = new Long ( 0 );
        if ( sourceSupplier.getPrimaryPhoneNumber () != null )
            primaryPhoneId = sourceSupplier.getPrimaryPhoneNumber ().getId ();
        if ( sourceSupplier.getPrimaryFaxNumber () != null )
            faxNumberId = sourceSupplier.getPrimaryFaxNumber ().getId ();

        if ( sourceSupplier.isSaved () )
        {
            ObjectQuery<SupplierPhoneNumber> phoneNumberQuery =
                    SupplierPhoneNumber.select().where( SupplierPhoneNumber.SUPPLIER.isEqualTo( sourceSupplier ) );
            for ( SupplierPhoneNumber masterSupplierPhoneNumber : phoneNumberQuery.execute() )
            {
                if ( targetSupplierPhoneIdSet.contains( masterSupplierPhoneNumber.getId() ) ||
                     masterSupplierPhoneNumber.getId().equals( primaryPhoneId ) || 
                     masterSupplierPhoneNumber.getId().equals( faxNumberId ) )
                {
                    continue;
                }
                else
                {
                    SupplierPhoneNumber additionalPhonesToCreate =
                            (SupplierPhoneNumber) masterSupplierPhoneNumber.clone();
                    additionalPhonesToCreate.setSupplier( targetSupplier );
                    additionalPhonesToCreate.setReferenceMasterRecord( masterSupplierPhoneNumber );
                    PersistenceService.getInstance().saveOrUpdate( additionalPhonesToCreate );
                    targetSupplier.addPhoneNumber( additionalPhonesToCreate );
                }
            }
        }
        else
        {
            //Not saved: the source supplier better have an in-memory collection of
            //(3rd) phone numbers and this collection better be the same as the phone
            //numbers in the target supplier's collection...
            Set<SupplierPhoneNumber> additionalPhones = sourceSupplier.getPhoneNumbers();
            for( SupplierPhoneNumber phone : additionalPhones )
            {
                // If TRUE, we're in trouble...
                if ( ObjectUtil.equals( sourceSupplier.getLastUpdatedSourceRecord(),
                                        targetSupplier ) )
                    continue;

                SupplierPhoneNumber additionalPhone = (SupplierPhoneNumber) phone.clone();
                additionalPhone.setSupplier( targetSupplier );
                additionalPhone.setReferenceMasterRecord( phone );
                PersistenceService.getInstance().saveOrUpdate( additionalPhone );
                targetSupplier.addPhoneNumber( additionalPhone );
            }
        }
    }

    /**
     * Copies the attributes the source's data source is trusted for onto the master record.
     *
     * @return true if the data source has any trusted attributes
     */
    protected boolean copyTrustedAttributes( Supplier sourceSupplier, Supplier masterRecord )
            throws Exception
    {
        List<String> dsTrustedAttributes = TrustedAttributeRuleHelper.getInstance ()
                .getTrustedAttribute ( Supplier.DEFINITION.getName ().toString (),
                                       sourceSupplier.getDataSource() );
        // With no trusted attributes, nothing on the master changes, not even the last-updated
        // reference.
        if ( dsTrustedAttributes.size () > 0 )
        {
            for ( String attributeName : dsTrustedAttributes )
            {
                // The address, phone and contact attributes are handled by hand so that child
                // records are relinked; all other attributes go through setAttributeValue and
                // therefore depend on field tracking being enabled.
                Attribute attribute = Supplier.DEFINITION.getAttribute( attributeName );
                if ( Supplier.PRIMARY_CONTACT.equals( attribute ) )
                {
                    ApplicationUser primaryContact = sourceSupplier.getPrimaryContact();
                    if ( primaryContact != null )
                    {
                        masterRecord.setPrimaryContact( primaryContact );
                        primaryContact.setSupplier( masterRecord );
                        primaryContact.addOrUpdateSuiteApplications();

                        DataSource ds = sourceSupplier.getDataSource();

                        if( ds!= null && ds.isIsInternal() )
                        {
                            // For an internal data source, this assumes the contact has a suite
                            // application named after the data source, or app is null and the next
                            // line throws a NullPointerException.
                            SuiteApplication app = primaryContact
                                    .getSuiteApplication( sourceSupplier
                                                                  .getDataSource()
                                                                  .getName() );
                            app.setSupplier(sourceSupplier);
                        }
                    }
                    else
                    {
                        // A trusted source with no primary contact clears the master's.
                        masterRecord.setPrimaryContact( null );
                    }

                }
                else if ( Supplier.LEGAL_ADDRESS.equals( attribute ) )
                {
                    updateTrustedLegalAddress( sourceSupplier, masterRecord );
                }
                else if ( Supplier.POBOX_ADDRESS.equals( attribute ) )
                {
                    updateTrustedPOBoxAddress( sourceSupplier, masterRecord );
                }
                else if ( Supplier.PRIMARY_PHONE_NUMBER.equals( attribute ) )
                {
                    updateTrustedPrimaryPhone( sourceSupplier, masterRecord );
                }
                else if ( Supplier.PRIMARY_FAX_NUMBER.equals( attribute ) )
                {
                    updateTrustedPrimaryFax( sourceSupplier, masterRecord );
                }
                else
                {
                    setAttributeValue( attribute, sourceSupplier, masterRecord );
                }

            }
            //Update the last-updated reference.
            masterRecord.setLastUpdatedSourceRecord( sourceSupplier );
            return true;
        }
        else
        {
            return false;
        }
    }


    protected void syncPrimaryContact ( Supplier supplier )
    {
        if ( supplier.getPrimaryContact() != null )
        {
            // This does nothing when there is no primary contact.
            supplier.getPrimaryContact().sync();
        }
    }

    public void setEnableFieldTracking( boolean enableFieldTracking )
    {
        _enableFieldTracking = enableFieldTracking;
    }

    public void setClonePrimaryContact( boolean clonePrimaryContact )
    {
        _clonePrimaryContact = clonePrimaryContact;
    }
}
