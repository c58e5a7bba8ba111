/*
 * Loads region, country and state reference data from CSV resources into the persistence layer,
 * inserting records that are missing and updating those that exist. synchronize runs three loaders
 * in a fixed order. Each loader first reads the whole file into memory through readSeedData, then
 * walks the rows, looks up the existing record by its key and fills in the row's values. Records
 * created here get the admin user as creator and the current time as creation date. Countries link
 * to regions by region code, and states link to countries by country code.
 */
package com.jalvolio.app.gateway.seeddata;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileRow;
import com.jalvolio.file.csv.CsvIterator;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.State;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.util.StreamUtil;
import com.jalvolio.version.install.seeddata.SeedData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Seed data class for inserting and updating Region, Country and State data.
 */
public class RegionSeedData extends SeedData
{
    /**
     * Used for the debug trace of the install language and for error logs when a country's region
     * or a state's country cannot be found.
     */
    public static final Logger s_log = Logger.getLogger(RegionSeedData.class
            .getName());

    /**
     * Base names only; getSeedDataPath prefixes the package folder and appends ".csv".
     */
    private String _countryFileName = "COUNTRY"; //$NON-NLS-1$
    private String _stateFileName = "states_full_name"; //$NON-NLS-1$
    
    /**
     * Resolves the resource through getSeedDataPath and fails fast with the full path in the
     * message, so callers never receive a null stream.
     */
    private InputStream getStream(String baseFileName)
    {
        InputStream is = StreamUtil.getStream(getSeedDataPath(baseFileName));
        if (is == null)
        {
            throw new RMRuntimeException("Seed data not found: " //$NON-NLS-1$
                    + getSeedDataPath(baseFileName));
        }
        return is;
    }
    
    private String getSeedDataPath(String baseFileName)
    {
        // For example "COUNTRY" becomes "com/jalvolio/app/gateway/seeddata/COUNTRY.csv".
        return "com/jalvolio/app/gateway/seeddata/" + baseFileName + ".csv"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * The order is required: countries resolve their region by code, so regions must exist first,
     * and a state row whose country is absent is logged and skipped, so countries must come before
     * states.
     */
    public void synchronize() throws RMException
    {
        loadRegionSeedData();
        loadCountrySeedData();
        loadStateSeedData();
        
    }

    /**
     * Loads data from the regions seed data file.
     */
    @SuppressWarnings("unchecked")
    private void loadRegionSeedData() throws RMException
    {
        // The region file depends on the install language; all rows are read before any record is
        // touched.
        String regionFileName = setUpLangForRegions();
        List<FileRow> rows = readSeedData(regionFileName);

        for (FileRow row : rows)
        {
            // Regions are looked up by code as each row is processed, so a row whose ParentCode
            // names a region that appears later in the file, and is not already stored, gets a
            // null parent on this pass.
            loadRegionSeedDataTx(row);
        }
    }

    /**
     * This is a separate method so we can wrap with a transaction per row
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Throwable.class)
    private void loadRegionSeedDataTx(FileRow row) throws PersistenceException
    {
        String code = row.getString("Code"); //$NON-NLS-1$
        String name = row.getString("Name"); //$NON-NLS-1$
        // Names are cut to their first 50 characters, so a 63-character name keeps only its first
        // 50.
        if (name.length() > 50)
        	name = name.substring(0, 50);
        String parentCode = row.getString("ParentCode");  //$NON-NLS-1$
        
        Region region = null;
        // NoSuchObjectException means "not stored yet" here; region stays null and a new one is
        // built below.
        try {
            region = Region
                    .findByDataSourceAndCode(
                            (DataSource) DataSource.getMaster(), code);
        } catch (NoSuchObjectException e) {
            // ok
        }
        
        // Creator, creation date, data source and owner account are set only on creation; an
        // existing region keeps its original values.
        if (region == null) {
            region = (Region) Region.DEFINITION.newInstance();
            region.setDataSource((DataSource) DataSource.getMaster());
            region.setCreatedBy(AdminUser.getInstance().getUser());
            region.setCreationDate(Calendar.getInstance().getTime());
            region.setOwnerAccount(AdminUser.getInstance().getUser().getApplicationAccount());
        }

        // Code and name are written on every run, so a changed name in the file replaces the
        // stored one.
        region.setCode(code);
        region.setName(name);
        
        Region parent = null;
        // A blank ParentCode or an unknown parent code both leave parent null rather than failing
        // the row.
        if (parentCode != null) {
            try {
                parent = Region.findByDataSourceAndCode(
                        (DataSource) DataSource.getMaster(), parentCode);
            } catch (NoSuchObjectException e) {
                // ok
            }
        }
        
        //parent can still be null, by this point if it was intended to be.
        region.setParent(parent);
        // Runs after setParent, so the parent assigned for this row is already in place.
        region.updateParentInfo();
                
        // The same call covers both the newly built region and the updated existing one.
        region.saveOrUpdate();
    }
       
    /**
     * Maps GatewayProperties.DEFAULT_LANGUAGE to a region file name, ignoring case: "DE" gives
     * "Region_de"; fr, es, it and pt give matching suffixes; null, empty or any other value falls
     * back to "Region_en".
     */
    private String setUpLangForRegions() {
    	// get the selected language for install
		String langSelectedForInstall = GatewayProperties.DEFAULT_LANGUAGE;
	 
        if (s_log.isDebugEnabled()) {
            s_log.debug("Selected language for install " + langSelectedForInstall);
        }

        String tmpName = "Region"; //$NON-NLS-1$
        String regionFileName = "Region_en"; //$NON-NLS-1$

		// use this if condition to add more languages
		if(langSelectedForInstall!=null && !langSelectedForInstall.isEmpty()){
		    if (langSelectedForInstall.equalsIgnoreCase("fr")) { //$NON-NLS-1$
		        regionFileName = tmpName + "_fr"; //$NON-NLS-1$
		    } else if (langSelectedForInstall.equalsIgnoreCase("de")) { //$NON-NLS-1$
		        regionFileName = tmpName + "_de"; //$NON-NLS-1$
		    } else if (langSelectedForInstall.equalsIgnoreCase("es")) { //$NON-NLS-1$
		        regionFileName = tmpName + "_es"; //$NON-NLS-1$
		    } else if (langSelectedForInstall.equalsIgnoreCase("it")) { //$NON-NLS-1$
		        regionFileName = tmpName + "_it"; //$NON-NLS-1$
		    } else if (langSelectedForInstall.equalsIgnoreCase("pt")) { //$NON-NLS-1$
		        regionFileName = tmpName + "_pt"; //$NON-NLS-1$
		    } 
		}
		
		return regionFileName;
    }
    
   /**
     * Loads data from the country seed data file.
     */
    @SuppressWarnings("unchecked")
    private void loadCountrySeedData() throws RMException
    {
        // One PersistenceService instance is used for the whole file, and its single commit comes
        // only after every row has been saved.
        List<FileRow> rows = readSeedData(_countryFileName);
        PersistenceService ps = PersistenceService.getInstance();
        
        
        for (FileRow row : rows)
        {
        	
            // Code is stored as the numerical code, while countryCode is the key used to find an
            // existing country.
            String code = row.getString("Code"); //$NON-NLS-1$
            String name = row.getString("Name"); //$NON-NLS-1$
            if (name.length() > 50)
            	name = name.substring(0, 50);
            String iso3Code = row.getString("ISO3Code"); //$NON-NLS-1$
            String regionCode = row.getString("regionCode"); //$NON-NLS-1$
            String countryCode = row.getString("countryCode"); //$NON-NLS-1$
                    
            // If several countries share the code, only the first result is updated.
            ObjectList matchingCountries = 
            	Country.select().where(
            			Country.COUNTRY_CODE.isEqualTo(countryCode)
            			).execute();
            
            Country country = null;
            
            if (matchingCountries.size() > 0) {
            	country = (Country)matchingCountries.get(0);
            }
            
            // countryCode is set only on a new country, because an existing match already carries
            // it.
            if (country == null) {
            	country = (Country) Country.DEFINITION.newInstance();
            	country.setCreatedBy(AdminUser.getInstance().getUser());
            	country.setCreationDate(Calendar.getInstance().getTime());
            	country.setCountryCode(countryCode);
            }
            
           
            Region region = null;
            
            // A missing region is logged but does not stop the row; the country is still saved
            // with a null region.
            try {
                region = Region.findByDataSourceAndCode(
                                (DataSource) DataSource.getMaster(), regionCode);
            } catch (NoSuchObjectException e) {
            	s_log.error("unable to find Region for country: " + regionCode + " - " + e.getMessage());
            }
            
            // These fields are overwritten on every run, so a rerun refreshes name, ISO3 code and
            // region.
            country.setNumericalCode(code);
            country.setName(name);
            country.setIso3Code(iso3Code);
            country.setRegion(region);
            ps.saveOrUpdate(country);
 
        }
        // Nothing saved in the loop above is committed until this point.
        ps.commit();
    }
    
    /**
     * Loads data from the states seed data file.
     */
    @SuppressWarnings("unchecked")
    private void loadStateSeedData() throws RMException
    {
        // Rows are read all at once; each row is matched against countries loaded by
        // loadCountrySeedData.
        List<FileRow> rows = readSeedData(_stateFileName);
        PersistenceService ps = PersistenceService.getInstance();
        ObjectList matchingCountries;
        
        for (FileRow row : rows)
        {
        	
            // The Country column holds a country code matched against Country.COUNTRY_CODE, not a
            // country name.
            String countryCode = row.getString("Country"); //$NON-NLS-1$
            String shortName = row.getString("Subdivision"); //$NON-NLS-1$
            String name = row.getString("Name"); //$NON-NLS-1$
            
            matchingCountries = 
            	Country.select().where(
            			Country.COUNTRY_CODE.isEqualTo(countryCode)
            			).execute();
            
            Country country = null;
            
            if (matchingCountries.size() > 0) {
            	
            	country = (Country)matchingCountries.get(0);
            	
                // A state is identified by its short name within one country, so the same short
                // name under two countries gives two separate states.
                ObjectList matchingStates = 
                	State.select().where(
                			State.SHORT_NAME.isEqualTo(shortName).and(State.COUNTRY.isEqualTo(country))
                			).execute();
                
                // When none match, a new state is appended to the result list so the loop below
                // names and saves it just as it does existing ones.
                if (matchingStates.size() == 0) {
                	
                	State state = (State)State.DEFINITION.newInstance();
                	state.setCreatedBy(AdminUser.getInstance().getUser());
                	state.setCreationDate(Calendar.getInstance().getTime());
                	state.setShortName(shortName);
                	state.setCountry(country);
                	matchingStates.add(state);
                }
                
                // Every matching state gets the row's name, and each save is committed right away.
                for (Object matching : matchingStates) {
                    com.jalvolio.model.State state = (com.jalvolio.model.State) matching;
                    state.setName(name);
                    ps.saveOrUpdate(state);
                    ps.commit();
                }
            } else {
            	// Without a country the row is skipped entirely; only this log records it.
            	s_log.error("unable to find Country " + countryCode + " for state " + shortName + ", state seeding ignored.");
            }
        }
    }

    /**
     * Read the rows of the given seed data file.
     */
    private List<FileRow> readSeedData(String fileName)
    {
        // Reads every row of the named CSV into a list. A file for which the iterator yields no
        // rows, or one that fails to read, raises RMRuntimeException naming the resource path.
        InputStream is = getStream(fileName);
        CsvIterator iter = null;
        try
        {
            iter = new CsvIterator(is, true, ',');
            if (!iter.hasNext())
            {
                throw new RMRuntimeException("Invalid seed data: " //$NON-NLS-1$
                        + getSeedDataPath(fileName));
            }
            List<FileRow> rows = new ArrayList<FileRow>();
            while (iter.hasNext())
            {
                rows.add(iter.next());
            }
            return rows;
        } catch (IOException e)
        {
            throw new RMRuntimeException("Invalid seed data: " //$NON-NLS-1$
                    + getSeedDataPath(fileName), e);
        } finally
        {
            // The iterator and the stream are both closed on success and on failure; an error
            // while closing the stream is ignored.
            if (iter != null) iter.close();
            try
            {
                is.close();
            } catch (IOException e)
            {
                // ignored
            }
        }
    }
}
