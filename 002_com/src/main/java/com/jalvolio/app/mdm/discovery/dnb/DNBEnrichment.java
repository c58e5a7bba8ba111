/*
 * Looks up a company by DUNS number on a remote REST service and copies the JSON reply onto a
 * Supplier and its related records. The entry point fetches the details and hands them to the
 * private enrich overload. That overload sets scalar attributes and commits them, then adds phone
 * numbers, addresses, executive contacts, industry codes and a parent link. Most child steps
 * commit on their own. Linking a parent can run createSupplier, which fetches the parent's details
 * and runs the same enrichment on it, so the work can climb a chain of parents.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.model.HrInfo;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.UuidUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class DNBEnrichment
{
	/**
	 * Every member is static, so the constructor is private and the class is never instantiated.
	 */
	private DNBEnrichment()
	{
	}
	
	/**
	 * Enrich the provided <code>Supplier</code>
	 * 
	 * @param supplier
	 * @throws DiscoveryException
	 * @throws ParseException 
	 * @throws PersistenceException 
	 */
	static void enrich( 
		String url,
		String key, 
		String username, 
		String password,		 
		Supplier supplier,
		DataSource dataSource) throws DiscoveryException, ParseException, PersistenceException
	{		
		// Get the details for company from D&B
		JSONDocument details = getDetails( url, key, username, password, supplier.getDunsNumber() );

		// Enrich the information
		enrich( url, key, username, password, supplier, dataSource, details );
	}

	/**
	 * Builds the company endpoint from the base URL and sends a GET. For example, base "base/v1"
	 * and DUNS "123456789" become "base/v1/company/123456789". The reply text is wrapped in a
	 * JSONDocument that every enrich helper reads.
	 */
	private static JSONDocument getDetails( 
		String url, 
		String key, 
		String username, 
		String password, 
		String dunsNumber) throws DiscoveryException, ParseException
	{		
		// Build the URL
		StringBuffer sb = new StringBuffer( url );
		
		// Adds a separator only when one is missing, so a base that ends in a slash does not get a
		// double slash.
		if ( !url.endsWith( "/" ) )
		{
			sb.append( "/" );
		}
		
		sb.append( "company/" );
		sb.append( dunsNumber );
				
		// Send the request and parse the response
		DNBClient client = new DNBClient( key, username, password );		
		return new JSONDocument( client.sendRequest( sb.toString(), DNBClient.RequestMethod.GET, null, 0, 0 ) );
	}
	
	/**
	 * The order of the steps matters. Scalar attributes are written first and committed at once.
	 * After that come the steps that create or look up related records (phones, addresses,
	 * contacts, industries) and refer to this supplier. The parent is resolved last.
	 */
	private static void enrich( 
		String url,
		String key, 
		String username, 
		String password,
		Supplier supplier, 
		DataSource dataSource,
		JSONDocument details ) throws PersistenceException, DiscoveryException
	{				
		// Company name and legal name both come from the single "name" field.
		enrich( supplier, Supplier.COMPANY_NAME, details, "name" );
		enrich( supplier, Supplier.LEGAL_NAME, details, "name" );
		enrich( supplier, Supplier.BUSINESS_DESCRIPTION, details, "fullDescription" );
		enrich( supplier, Supplier.BUSINESS_TYPE, details, "legalStatus" );
		enrich( supplier, Supplier.VAT_NUMBER, details, "vat" );
		enrich( supplier, Supplier.NARRATIVE_DESCRIPTION, details, "synopsis" );
		enrich( supplier, Supplier.OWNERSHIP_ETHNICITY, details, "ethnicity");
		// The helpers from here to enrichWebsite only set values, except enrichFinancials, which
		// commits by itself. The commit below saves whatever they changed.
		enrichAlias( supplier, details );		
		enrichDateEstablished( supplier, details );
		enrichFinancials( supplier, details );
		enrichOwnershipGender( supplier, details );
		enrichStockInfo( supplier, details );
		enrichWebsite( supplier, details );		
						
		// Save changes to supplier
		supplier.commit();
		
		// Enrich phone numbers
		JSONElement phones = details.getElement( "phones" );
		
		// When the reply has no "phones" element, no phone numbers are touched.
		if ( phones != null )
		{
			// Fax numbers are handled before main numbers. Each call walks its own list under the
			// shared phones element.
			enrichPhoneNumbers( supplier, phones, "faxNumber", "fax" );
			enrichPhoneNumbers( supplier, phones, "phoneNumber", "main" );
		}		
	
		// Enrich the addresses
		try
		{
			// RMException from address handling is rethrown as DiscoveryException, so callers only
			// see the declared exception types.
			enrichAddresses( supplier, details );
		}
		catch( RMException re )
		{
			throw new DiscoveryException( re );
		}

		// Enrich the contacts
		enrichContacts( supplier, dataSource, details );
		
		// Enrich the industries
		enrichIndustries( supplier, details );
		
		// Enrich the parent
		Integer parentDuns = details.getInt( "parentDuns" );
		
		// Zero or a missing parentDuns means there is no parent. The number is passed on
		// unformatted, and enrichParent formats it.
		if ( parentDuns != null && parentDuns > 0 )
		{						
			try
			{
				enrichParent( url, key, username, password, supplier, dataSource, parentDuns + "" );
			}
			catch( ParseException e )
			{
				// A ParseException from fetching the parent's details is wrapped the same way.
				throw new DiscoveryException( e );
			}
		}		
	}

	/**
	 * Takes the sales figure and employee count from the period with the highest fiscal year.
	 * Example: FY2009 sales "1.5", then FY2011 "2.0", then FY2010 "1.8". The first sets 2009 and
	 * 1.5, FY2011 is later so it wins with 2.0, and FY2010 is not later, so the result is 2.0.
	 */
	private static void enrichFinancials( Supplier supplier, JSONDocument details ) throws PersistenceException
	{
		JSONElement keyNumbersHistory = details.getElement( "keyNumbersHistory" );		
		String sales = null;
		Integer numEmployees = null;
		Integer fiscalYear = null;
		
		if ( keyNumbersHistory != null )
		{
			JSONElement annualKeyNumbersHistory = keyNumbersHistory.getElement( "annualKeyNumbersHistory" );
			
			if ( annualKeyNumbersHistory != null )
			{
				for ( JSONElement keyNumber :  annualKeyNumbersHistory.getElements( "keyNumbers" ) )
				{
					// e.g.  "fiscalPeriod":"FY2009"
					String fiscalPeriod = keyNumber.getString( "fiscalPeriod" );
					
					Integer numEmployeesForPeriod = keyNumber.getInt( "employeesTotal" );
					String salesForPeriod = keyNumber.getString( "sales" );
					
					Integer fiscalYearForPeriod = null;
					
					// Only values of exactly six characters that start with "FY" give a year.
					// "FY2009" gives 2009, while "2009" or "FY09" leave the year null.
					if ( fiscalPeriod != null && fiscalPeriod.startsWith( "FY" ) && fiscalPeriod.length() == "FYnnnn".length() )
					{
						fiscalYearForPeriod = Integer.parseInt( fiscalPeriod.substring( "FY".length() ) );
					}
					
					if ( numEmployeesForPeriod != null )
					{
						// While no year is known yet, each period that has a value overwrites the
						// previous one. Among periods that have no parsable year, the last one
						// wins.
						if ( numEmployees == null || fiscalYear == null )
						{
							numEmployees = numEmployeesForPeriod;
						}
						else if ( fiscalYearForPeriod != null && fiscalYearForPeriod.intValue() > fiscalYear.intValue() )
						{
							numEmployees = numEmployeesForPeriod;
						}
					}
					
					if ( salesForPeriod != null )
					{
						if ( sales == null || fiscalYear == null )
						{
							sales = salesForPeriod;
						}
						else if ( fiscalYearForPeriod != null && fiscalYearForPeriod.intValue() > fiscalYear.intValue() )
						{
							sales = salesForPeriod;
						}
					}
					
					// This runs after the value checks, so each period is compared with the best
					// year seen before it. A period with no year can still set fiscalYear to null
					// while fiscalYear is null.
					if ( fiscalYear == null || ( fiscalYearForPeriod != null && fiscalYearForPeriod.intValue() > fiscalYear.intValue() ) ) 
					{
						fiscalYear = fiscalYearForPeriod;
					}
				}
			}
		}
		
		if ( sales != null )
		{
			// Sales are read as millions. "2.5" becomes 2,500,000, and "12000" becomes 1.2e10,
			// which the cap below lowers to 9,999,999,999.
			BigDecimal bd = new BigDecimal( sales );
			double annualSales = bd.doubleValue() * 1000000;
						
			// Cap the annual sales at 9,999,999,999
			if ( annualSales > 9999999999D )
			{
				annualSales = 9999999999D;
			}
			
			supplier.setAnnualSales( annualSales );
		}
		
		if ( numEmployees != null )
		{
			supplier.setNumEmployees( numEmployees );
		}
		
		// Commits even when neither value was found.
		supplier.commit();
	}
	
	private static void enrichDateEstablished( Supplier supplier, JSONDocument details )
	{
		Integer yearFounded = details.getInt( "yearFounded" );
		
		if ( yearFounded != null && yearFounded > 0 )
		{
			// clear() zeroes the time fields, so the date is midnight on 1 January of the founding
			// year in the default time zone. For example, 1998 becomes 1 January 1998 00:00.
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.set( yearFounded, Calendar.JANUARY, 1 );
			supplier.setDateEstablished( cal.getTime() );
		}
	}
	
	private static void enrichParent( 
		String url,
		String key, 
		String username, 
		String password,
		Supplier supplier, 
		DataSource dataSource, 
		String parentDunsNumber) throws DiscoveryException, PersistenceException, ParseException
	{		
		// The formatted DUNS is compared with the supplier's own DUNS, so a company that lists
		// itself as its parent is skipped.
		String fmtParentDunsNumber = DNBNumberFormatter.format( parentDunsNumber );
		
		if ( ObjectUtil.equals( supplier.getDunsNumber(), fmtParentDunsNumber ) )
		{
			return;
		}
		
		// Only records in state 0 or 4 count as matches. Stub parents made by createSupplier are
		// given state 4, so a later run finds them instead of creating a duplicate.
		List<Integer> recordStates = new ArrayList<Integer>();
		recordStates.add( Integer.valueOf( 0 ) );
		recordStates.add( Integer.valueOf( 4 ) );
		
		// Select any existing records with the same DUNS number
		@SuppressWarnings("unchecked")		
		ObjectQuery<Supplier> existingSuppliersQuery = Supplier.select().where( 
			Supplier.DATA_SOURCE.isEqualTo( dataSource ).and( 
				Supplier.DUNS_NUMBER.isEqualTo( parentDunsNumber ).or( Supplier.DUNS_NUMBER.isEqualTo( fmtParentDunsNumber ) ) ) ).and( 
					Supplier.RECORD_STATE.isContainedIn( recordStates ) );
		
		// Logically deleted records are included, so a deleted parent is still matched rather than
		// re-created.
		existingSuppliersQuery.setShowLogicalDeletes( true );
		
		ObjectList<Supplier> existingSuppliers = existingSuppliersQuery.execute();
		Supplier parent  = null;
		
		// When nothing matches, a stub parent is fetched and created, and it is fully enriched in
		// the process. When more than one record matches, parent stays null and no link is made.
		if ( existingSuppliers.isEmpty() )
		{			
			// The parent does not exist.  Create the (stub) parent with a minimal amount
			// of information and return a reference to the parent.
			parent = createSupplier( url, key, username, password, parentDunsNumber, dataSource );
		}		
		else if ( existingSuppliers.size() == 1 )
		{
			parent = existingSuppliers.get( 0 );
		}
		
		// Also refuses to link a supplier to itself by id. This catches a match on the raw DUNS
		// form that the formatted check above did not.
		if ( parent != null && !supplier.getId().equals( parent.getId() ) )
		{		
			supplier.setParent(  parent );
			supplier.commit();
		}
	}
	
	/**
	 * Create a new <code>Supplier</code> for the specified D&B company
	 * 
	 * @param dunsNumber
	 * @param dataSource
	 * @return
	 * @throws DiscoveryException
	 * @throws ParseException 
	 */
	static Supplier createSupplier( 
		String url,
		String key, 
		String username, 
		String password,
		String dunsNumber,
		DataSource dataSource ) throws DiscoveryException, ParseException
	{
		// A null or blank DUNS fails before any request is sent. The message names the Supplier
		// type.
		if ( dunsNumber == null || dunsNumber.trim().length() == 0 )
		{
			throw new DiscoveryException( MessageVSM.SUPPLIER_DOES_NOT_HAVE_A_DUNS_NUMBER.args( 
				Supplier.DEFINITION.getName() ) );
		}
		
		// Get the details for company from D&B
		JSONDocument details = getDetails( url, key, username, password, dunsNumber );

		if ( details == null )
		{
			throw new DiscoveryException( MessageVSM.NO_DETAIL_AVAILABLE_FOR_DUNS.args( dunsNumber ) );
		}
		
		Supplier supplier = Supplier.DEFINITION.newInstance();
		
		supplier.setDataSource( dataSource );
		// The DUNS is stored in formatted form. enrichParent's query checks both the raw and the
		// formatted form.
		supplier.setDunsNumber( DNBNumberFormatter.format( dunsNumber ) );
		supplier.setCompanyName( details.getString( "name" ) );
		supplier.setLegalName( details.getString( "name" ) );
		supplier.setStatus( "Discovery" );
		// State 4 is the value the parent lookup in enrichParent accepts. Changing it means
		// changing that query's list as well.
		supplier.setRecordState( 4 );

		try
		{		
			// The supplier is committed before enrichment, so it is persisted before the contacts,
			// addresses and phone records that point to it. enrich may in turn call createSupplier
			// for this company's own parent.
			supplier.commit();

			enrich( url, key, username, password, supplier, dataSource, details );
			return supplier;
		}
		catch( PersistenceException pe )
		{
			// Persistence failures during creation or enrichment reach callers as
			// DiscoveryException.
			throw new DiscoveryException( pe );
		}		
	}

	private static void enrichStockInfo( Supplier supplier, JSONDocument response )
	{
		JSONElement stocks = response.getElement( "stocks" );
				
		if ( stocks != null )
		{			
			// "exchangePrimary" is read from the top level of the reply, not from inside "stocks",
			// and only when "stocks" is present. When it is absent, only the US ticker under
			// stocks is used and the exchange is left unchanged.
			JSONElement exchangePrimary = response.getElement( "exchangePrimary" );
			
			if ( exchangePrimary != null )
			{
				enrich( supplier, Supplier.STOCK_SYMBOL, exchangePrimary, "tickerSymbol" );
				enrich( supplier, Supplier.STOCK_EXCHANGE, exchangePrimary, "exchangeName" );
			}
			else
			{
				enrich( supplier, Supplier.STOCK_SYMBOL, stocks, "tickerUS" );
			}
		}		
	}

	private static void enrichOwnershipGender( Supplier supplier, JSONDocument response )
	{
		Boolean womenOwned = response.getBoolean( "womenOwned" );
		
		// Only an explicit true sets the value. False or a missing field leaves any existing
		// ownership gender as it was.
		if ( womenOwned != null && womenOwned.booleanValue() )
		{
			supplier.setOwnershipGender( "Women Owned" );
		}
	}
	
	private static void enrichWebsite( Supplier supplier, JSONDocument response )
	{
		JSONElement primaryURLs = response.getElement( "primaryURLs" );
		
		if ( primaryURLs != null )
		{
			// Only the first primaryUrl entry is used. The break ends the loop after one pass.
			for ( JSONElement primaryUrl : primaryURLs.getElements( "primaryUrl" ) )
			{
				enrich( supplier, Supplier.WEBSITE, primaryUrl, "url" );
				break;
			}
		}		
	}	
	
	private static void enrichAlias( Supplier supplier, JSONDocument response )
	{
		Object dba;		
		JSONElement dbaNames = response.getElement( "dbaNames" );
		
		if ( dbaNames != null)
		{
			// The first non-null entry in the "dba" list becomes the alias, through toString.
			// Later names are ignored.
			for ( Object names : dbaNames.getList( "dba" ) )
			{			
				dba = names;
				
				if ( dba != null)
				{
					supplier.setAlias( dba.toString() );
					break;
				}
			}
		}		
	}	
	
	/**
	 * A missing or blank field returns without writing, so existing data is never cleared by an
	 * empty reply. Strings are trimmed before the check.
	 */
	private static void enrich( Supplier supplier, Attribute attribute, JSONElement response, String name )
	{
		Object value = response.get( name );
		
		if ( value != null )
		{
			if ( value instanceof String )
			{
				value = ((String)value).trim();
				
				if ( ((String)value).length() == 0 )
				{
					return;
				}
			}
			
			// Ensure the string will be able to fit in the destination attribute
			Object nativeValue = attribute.getType().toValue( value );
			
			// Only STRING attributes with a positive size are cut. For example, with size 10,
			// "Acme Holdings Ltd" (17 characters) is stored as "Acme Holdi". Other types keep the
			// converted value as it is.
			if (
				nativeValue instanceof String && 
				attribute.getType() == SimpleType.STRING &&
				attribute.getSize() > 0 &&
				( ( String )nativeValue ).length() > attribute.getSize() )
			{
				nativeValue = ( ( String )nativeValue ).subSequence( 0, attribute.getSize() );
			}
			
			supplier.setValue( attribute, nativeValue );
		}
	}
	
	private static void enrichIndustries( Supplier supplier, JSONDocument response ) throws PersistenceException
	{
		JSONElement industries = response.getElement( "industries" );
		
		if ( industries != null )
		{
			// NAICS
			
			Integer primaryNaicsCode = industries.getInt( "primaryNAICS" );
			JSONElement allNAICS = industries.getElement( "allNAICS" );
			
			// Only the entry in allNAICS whose code equals primaryNAICS is used, because that
			// entry supplies the description. If no entry matches, the attribute is left
			// unchanged.
			if ( primaryNaicsCode != null && allNAICS != null )
			{
				for ( JSONElement item : allNAICS.getElements( "item" ) )
				{
					int code = item.getInt( "naics" );
					
					// The Integer is unboxed, so the codes are compared by value and not by
					// reference.
					if ( code == primaryNaicsCode )
					{
						String description = item.getString( "description" );
						
						// The type strings "industry" here and "sic" below are the IndustryCode
						// types that enrichIndustry looks up and creates.
						enrichIndustry( supplier, Supplier.PRIMARY_NAICS, code, description, "industry" );
						break;
					}
				}
			}
			
			// SIC
			
			Integer primarySicCode = industries.getInt( "primaryUSSIC" );
			JSONElement allUSSIC = industries.getElement( "allUSSIC" );
			
			if ( primarySicCode != null && allUSSIC != null )
			{
				for ( JSONElement item : allUSSIC.getElements( "item" ) )
				{
					int code = item.getInt( "ussic" );
					
					if ( code == primarySicCode )
					{
						String description = item.getString( "description" );
						
						enrichIndustry( supplier, Supplier.PRIMARY_SIC, code, description, "sic" );
						break;
					}
				}
			}
		}
	}
	
	private static void enrichContacts( Supplier supplier, DataSource dataSource, JSONDocument response ) throws PersistenceException
	{
		JSONElement topExecutives = response.getElement( "topExecutives" );		

		if ( topExecutives != null )
		{						
			// Every listed official is created or updated. Only the first one becomes the primary
			// contact, and only if the supplier has none yet.
			for ( JSONElement contact : topExecutives.getElements( "official" ) )
			{
				ApplicationUser aContact = enrichContact( supplier, dataSource, contact );
				
				if ( supplier.getPrimaryContact() == null )
				{
					supplier.setPrimaryContact( aContact );
					supplier.commit();
				}
			}
		}
	}
	
	private static void enrichAddresses( Supplier supplier, JSONDocument response ) throws RMException
	{
		JSONElement locations = response.getElement( "locations" );
		
		if ( locations != null )
		{
			// Each location is matched to an existing address or added as a new one.
			for ( JSONElement location : locations.getElements( "location" ) )
			{
				enrichAddress( supplier, location );
			}
		}		
	}
	
	private static void enrichPhoneNumbers( Supplier supplier, JSONElement phoneParent, String elementName, String type ) throws PersistenceException
	{	
		// Evaluate the phone elements with the given name
		List<JSONElement> phones = phoneParent.getElements( elementName );
		
		// A parent with no entries under this name adds nothing.
		if ( phones != null )
		{
			for ( JSONElement phone : phones )
			{
				String areaCode = phone.getString( "areaCode" );
				String phoneNumber = phone.getString( "phoneNumber" );
				
				if ( phoneNumber != null && phoneNumber.trim().length() > 0 )
				{
					StringBuffer number = new StringBuffer();
					
					if ( areaCode != null && areaCode.trim().length() > 0 )
					{
						number.append( areaCode.trim() );
						number.append( "-" );
					}
					// Seven-digit local numbers get a dash after the third digit. Area code "212"
					// with number "5551234" becomes "212-555-1234". Other lengths are kept trimmed
					// but otherwise unchanged.
					if ( phoneNumber.trim().length() == 7 )
					{
						phoneNumber = phoneNumber.trim().substring( 0, 3 ) + "-" + phoneNumber.trim().substring( 3 );
					}
					
					number.append( phoneNumber.trim() );
					enrichPhoneNumber( supplier, type, number.toString() );
				}
			}
		}		
	}
	
	private static void enrichIndustry( Supplier supplier, Attribute attribute, int code, String description, String type ) throws PersistenceException
	{
		// Zero or negative codes are ignored and no IndustryCode is created for them.
		if ( code <= 0 )
		{
			return;
		}
		
		ObjectList<IndustryCode> industryCodes = IndustryCode.select().where( 
			IndustryCode.TYPE.isEqualTo( type ).and( 
				IndustryCode.CODE.isEqualTo( code + "" ) ) ).execute();
		
		IndustryCode industryCode = null;
		
		// A code not yet stored under this type is created. The name is capped at 50 characters
		// and the description at 255, each cut to three fewer characters plus "...". For example,
		// a 60-character text becomes 47 characters plus "...", which is 50 in total.
		if ( industryCodes.isEmpty() )
		{
			industryCode = IndustryCode.DEFINITION.newInstance();
			
			industryCode.setCode( code + "" );
		
			String name = description;
			
			if ( name.length() > 50 )
			{
				name = name.substring( 0, 50 - 3 ) + "...";
			}
			
			industryCode.setName( name );
			
			if ( description.length() > 255 )
			{
				description = description.substring( 0, 255 - 3 ) + "...";
			}
			
			industryCode.setDescription( description );			
			industryCode.setType( type );		
			industryCode.setLevel( 1 );
			industryCode.commit();
		}
		else
		{
			// When codes already exist for this type, the first one is reused.
			industryCode = industryCodes.get( 0 );
		}
		
		supplier.setValue( attribute, industryCode );
		supplier.commit();
	}

	/**
	 * Reuses the first user of this supplier with the same first and last name. Otherwise it
	 * creates an external-contact user together with an account link, Contact, HrInfo and suite
	 * application. It then brings the display name and title in line with the reply.
	 */
	@SuppressWarnings("unchecked")
	private static ApplicationUser enrichContact( Supplier supplier, DataSource dataSource, JSONElement contactElement ) throws PersistenceException
	{		
		// Attempt to select a supplier user that belongs to the same supplier 
		// with the same first and last name
		JSONElement person = contactElement.getElement( "person" );
		String firstName = person.getString( "firstName" );
		String lastName = person.getString( "lastName" );
		
		PersistenceService ps = PersistenceService.getInstance();
		ObjectQuery<com.jalvolio.model.ApplicationUser> supplierUsersQuery = ApplicationUser.select().where( 
			ApplicationUser.SUPPLIER.isEqualTo( 
				supplier ).and( 
					ApplicationUser.contact().firstName().isEqualTo( firstName ).and( 
						ApplicationUser.contact().lastName().isEqualTo( lastName ) ) ) );
			
		ApplicationUser user = null;
		Contact appUserContact = null;
		Date now = new Date();
		
		ObjectList<com.jalvolio.model.ApplicationUser> results = supplierUsersQuery.execute();
		
		if ( results.size() > 0 )  // Contact already exists
		{
			user = ( ApplicationUser )results.get( 0 );
			
		}		
			
		if ( user == null )
		{
			// Get the current application account
			ApplicationAccount applicationAccount = Application.getInstance().getApplicationAccount();
									
			// ... and the current application user
			com.jalvolio.model.ApplicationUser currentUser = Application.getInstance().getApplicationUser();	
			
			// Create the new contact user record for the supplier
			user = ( ApplicationUser )ApplicationUser.DEFINITION.newInstance();
			// The new user is tied to the account and user of the current session. Records made
			// here therefore depend on the Application context that is active when enrichment
			// runs.
			user.setDefaultApplicationAccount( applicationAccount );
			user.setPrimaryApplicationGroup( DefaultGroup.getInstance().getAdfGroup().getApplicationGroup() );			
			user.setCreatedBy( currentUser );
			user.setCreationDate( now );
			user.setModificationDate( now );
			user.setDisplayName( firstName + " " + lastName );
			// One fresh UUID serves as both the user's UUID and its username.
			String uuId = UuidUtil.newUuid();
			user.setUuId( uuId );
			user.setType( ApplicationUser.UserType.External_Contact.name() );
			user.setUsername( uuId );
			user.setUserStatus( "None" );			
			user.setSupplier( supplier );
			
			// Set the supplier contact as the primary contact if one is not already set
			if ( supplier != null && supplier.getPrimaryContact() == null )
			{
				supplier.setPrimaryContact( user );
			}
			
			
			// Add the user to this application Account
			ApplicationUserAccount appUserAcct = ApplicationUserAccount.DEFINITION.newInstance();
			appUserAcct.setCreatedBy( currentUser );
			appUserAcct.setCreationDate( now );
			appUserAcct.setModificationDate( now );
			appUserAcct.setUser( user );
			appUserAcct.setAccount( applicationAccount );
			// The account link, contact, HR record and suite application are each saved before the
			// user. The user is saved last, once all of them are attached.
			ps.saveOrUpdate( appUserAcct );

			// Create a contact and associate it with the user			
			appUserContact = ( Contact )Contact.DEFINITION.newInstance();
			appUserContact.setCreatedBy( currentUser );
			appUserContact.setCreationDate( now );
			appUserContact.setModificationDate( now );			
			appUserContact.setFirstName( firstName );
			appUserContact.setLastName( lastName );
			appUserContact.setUser( user );			
			ps.saveOrUpdate( appUserContact );
			
			// Create an hrinfo record
			HrInfo hrInfo = HrInfo.DEFINITION.newInstance();
			hrInfo.setOwnerAccount( applicationAccount );
			hrInfo.setCreatedBy( currentUser );
			hrInfo.setCreationDate( now );
			hrInfo.setModificationDate( now );
			hrInfo.setFirstName( firstName );
			hrInfo.setLastName( lastName );
			hrInfo.setUser( user );
			ps.saveOrUpdate( hrInfo );

			SuiteApplication suiteApplication = null;
			
			suiteApplication = SuiteApplication.DEFINITION.newInstance();
			// Each new contact gets its own suite application, named after the data source.
			suiteApplication.setName( dataSource.getName() );
			suiteApplication.setSupplier( supplier );
			suiteApplication.setEnabled( true );
			suiteApplication.setUser( user );
			ps.saveOrUpdate( suiteApplication );

			user.addApplication( suiteApplication );			
			user.addApplicationUserAccount( appUserAcct );
			user.setContact( appUserContact );
			user.setHrInfo( hrInfo );			
			ps.saveOrUpdate( user );
		}
		else
		{
			appUserContact = ( Contact )user.getContact();
		}
		
		// The display name is rebuilt from the reply even for a user created just above. With no
		// first name, "null Smith" from the line that built it becomes "Smith" here, because the
		// two differ. The last name is appended without trimming.
		boolean changesMade = false;		
		StringBuffer displayName = new StringBuffer();

		// Set the Display Name = First Last		
		if ( person.getString( "firstName" ) != null )
		{
			displayName.append( person.getString( "firstName" ).trim() );
		}
		
		if ( person.getString( "lastName" ) != null )
		{
			if ( displayName.length() > 0 )
			{
				displayName.append( " " );
			}
			
			displayName.append( person.getString( "lastName" ) );
		}
		
		if ( displayName.toString().trim().length() > 0 && !ObjectUtil.equals( user.getDisplayName(), displayName.toString().trim() ) )
		{
			user.setDisplayName( displayName.toString().trim() );
			changesMade = true;
		}
		
		JSONElement latestPosition = contactElement.getElement( "latestPosition" );
		
		if ( latestPosition != null )
		{
			String title = latestPosition.getString( "title" );
			
			// The title is only replaced by a non-blank value that differs from the current one.
			if ( ( title != null ) && ( title.trim().length() > 0 ) && !( ObjectUtil.equals( title, appUserContact.getTitle() ) ) )
			{
				appUserContact.setTitle( title );
				changesMade = true;
			}			
		}			
		
		// Commits only when the display name or the title changed, so an unchanged existing
		// contact causes no write.
		if ( changesMade )
		{
			PersistenceService.getInstance().saveOrUpdate( user );
			PersistenceService.getInstance().saveOrUpdate( appUserContact );
			PersistenceService.getInstance().commit();
		}
		
		return user;
	}
	
	private static void enrichPhoneNumber( Supplier supplier, String type, String phone ) throws PersistenceException
	{
		if ( phone == null || phone.trim().length() == 0 )
		{
			return;
		}
		
		SupplierPhoneNumber spn = null;
		
		// Does the number already exist?
		for ( SupplierPhoneNumber phoneNumber : supplier.getPhoneNumbers() ) 
		{
			if ( ObjectUtil.equalsIgnoreCase(  phoneNumber.getNumber(), phone ) )
			{
				spn = phoneNumber;
				break;
			}			
		}
		
		// A new number is committed with the type it was found under.
		if ( spn == null )
		{
			// Add a supplier phone number record
			spn = SupplierPhoneNumber.DEFINITION.newInstance();
			spn.setNumber( phone );
			spn.setType( type );
			supplier.addPhoneNumber( spn );			
			spn.commit();
		}
		
		// Set the main number
		if ( supplier.getPrimaryPhoneNumber() == null && type.equals( "main" ) )
		{
			supplier.setPrimaryPhoneNumber( spn );
			spn.setSupplier( supplier );
			supplier.commit();
		}
		else if ( supplier.getPrimaryFaxNumber() == null && type.equals( "fax" ) )
		{
			// Set the fax #
			supplier.setPrimaryFaxNumber( spn );
			spn.setSupplier( supplier );
			supplier.commit();
		}		
	}	
	
	private static Address enrichAddress( Supplier supplier, JSONElement address ) throws RMException
	{
		Address addr = null;
		
		String street1 = address.getString( "address1" );
				
		// Addresses are matched on their first street line, ignoring case. Any other location with
		// the same street line updates the matched address.
		for ( Address anAddress : supplier.getAddresses() )
		{
			if ( ObjectUtil.equalsIgnoreCase( anAddress.getStreet1(), street1 ) )
			{
				addr = anAddress;
				break;
			}
		}
		
		if ( addr == null )
		{
			addr = Address.DEFINITION.newInstance();
			addr.setType( "legal" );
			addr.setStreet1( street1 );
			supplier.addAddresse( addr );
		}
		
		// The city, second line, postal code and type are overwritten on every match, even with
		// null values from the reply.
		addr.setCity( address.getString( "city" ) );
		
		Integer countryId = address.getInt( "countryId" );
		DNBCountry dnbCountry = null;
		
		if ( countryId != null )
		{
			// The service's country id is first mapped to a DNBCountry, and that country's code is
			// then looked up as a Country. If either step fails, country and state stay as they
			// were.
			dnbCountry = DNBClient.getCountry( countryId );			
		}
		
		// The country and state are only set when a matching country is found
		if ( dnbCountry != null )
		{
			Country country = Country.getCountry( dnbCountry.getCode() );
			
			if ( country != null )
			{
				addr.setCountry( country );
					
				String stateCode = address.getString( "state" );
				
				// The state is skipped when it is blank or equals the country's name, ignoring
				// case. A value such as "France" given as the state for France is not looked up.
				if (
					stateCode != null && 
					stateCode.trim().length() > 0 &&
					!country.getName().equalsIgnoreCase( stateCode ) )
				{
					State state = State.getState( country, stateCode );
					addr.setState( state );
				}
			}
		}
		
		addr.setStreet1( street1 );
		addr.setStreet2( address.getString( "address2" ) );
		addr.setPostalCode( address.getString( "zip" ) );
		// Existing matched addresses are also set to type "legal".
		addr.setType( "legal" );
		addr.setSupplier( supplier );
		addr.commit();	
		
		return addr;
	}
}
