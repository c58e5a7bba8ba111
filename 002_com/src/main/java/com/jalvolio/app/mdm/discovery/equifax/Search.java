/*
 * Runs a criteria-based company search against the remote SOAP service and maps the hits to
 * Supplier records in the local store. The public WebServiceParameter constants describe each
 * search field, and the static initializer fills option lists for the numeric range fields.
 * execute turns its nullable inputs into the empty-string or code form that the generated
 * Search_Elements takes, and sends it with an authentication header. It then loads already stored
 * suppliers for all returned ids in one query, so rows for known companies reuse those records and
 * new ones are created and committed through createSupplier and createAddress. Checked URL,
 * service, SOAP, remote and persistence errors all surface as DiscoveryException.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.mdm.discovery.WebServiceParameter;
import com.jalvolio.app.mdm.discovery.equifax.generated.EquifaxCISDMWebServicesLocator;
import com.jalvolio.app.mdm.discovery.equifax.generated.EquifaxCISDMWebServicesSoap_PortType;
import com.jalvolio.app.mdm.discovery.equifax.generated.SearchResult;
import com.jalvolio.app.mdm.discovery.equifax.generated.Search_Elements;
import com.jalvolio.app.mdm.discovery.equifax.generated.Search_Result;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;

public class Search
{
   /**
    * The constants list the search fields in the same order as execute's matching arguments. Each
    * pairs a display message with, where given, the value type of the field.
    */
   public static final WebServiceParameter COMPANY_NAME =
           new WebServiceParameter(MessageVSM.COMPANY_NAME);
   public static final WebServiceParameter KEYWORDS =
           new WebServiceParameter(MessageVSM.KEYWORDS_0);
   public static final WebServiceParameter RELATIONSHIP_ID =
           new WebServiceParameter(MessageVSM.RELATIONSHIP_ID);
   public static final WebServiceParameter PHONE_NUMBER =
           new WebServiceParameter(MessageVSM.PHONE_NUMBE);
   public static final WebServiceParameter SEARCH_SCOPE =
           new WebServiceParameter(MessageVSM.SEARCH_SCOPE,
                                   SearchScope.class, false);
   public static final WebServiceParameter PARENT_RECORDS_ONLY =
           new WebServiceParameter(MessageVSM.PARENT_RECORDS_ONLY,
                                   Boolean.class, false);
   public static final WebServiceParameter INCLUDE_OUT_OF_BUSINESS =
           new WebServiceParameter(MessageVSM.INCLUDE_OUT_OF_BUSINESS,
                                   Boolean.class, false);
   public static final WebServiceParameter LINKAGE_TYPE =
           new WebServiceParameter(MessageVSM.LINKAGE_TYPE,
                                   LinkageType.class, false);
   /**
    * A country supplied for this field only decides whether the state is sent. The request itself
    * always carries a fixed country code, as set in execute.
    */
   public static final WebServiceParameter COUNTRY_CODE =
           new WebServiceParameter(MessageVSM.COUNTRY_CODE_0);
   public static final WebServiceParameter STREET_NUM_MIN =
           new WebServiceParameter(MessageVSM.STREET_NUM_MIN,
                                   Integer.class, false);
   public static final WebServiceParameter STREET_NUM_MAX =
           new WebServiceParameter(MessageVSM.STREET_NUM_MAX,
                                   Integer.class, false);
   public static final WebServiceParameter STREET_NAME =
           new WebServiceParameter(MessageVSM.STREET_NAME);
   public static final WebServiceParameter CITY =
           new WebServiceParameter(Message.CITY);
   public static final WebServiceParameter POSTAL_CODE =
           new WebServiceParameter(Message.POSTAL_CODE);
   /**
    * execute receives a State object for this field and sends its short name.
    */
   public static final WebServiceParameter US_STATE_SHORT =
           new WebServiceParameter(MessageVSM.US_STATE_SHORT);
   /**
    * Options run from 5 to 100 in steps of 5 and are filled in the static block below.
    */
   public static final WebServiceParameter POSTAL_RADIUS =
           new WebServiceParameter(MessageVSM.POSTAL_RADIUS,
                                   Integer.class, false);
   public static final WebServiceParameter ESTABLISHED_YEAR_MIN =
           new WebServiceParameter(MessageVSM.ESTABLISHED_AFTER,
                                   Integer.class, false);
   public static final WebServiceParameter ESTABLISHED_YEAR_MAX =
           new WebServiceParameter(MessageVSM.ESTABLISHED_BEFORE,
                                   Integer.class, false);
   public static final WebServiceParameter ANNUAL_SALES_MIN =
           new WebServiceParameter(MessageVSM.REVENUES_GREATER_THAN,
                                   Integer.class, false);
   public static final WebServiceParameter ANNUAL_SALES_MAX =
           new WebServiceParameter(MessageVSM.REVENUES_LESS_THAN,
                                   Integer.class, false);
   public static final WebServiceParameter EMPLOYEE_NUM_MIN =
           new WebServiceParameter(MessageVSM.EMPLOYEES_GREATER_THAN,
                                   Integer.class, false);
   public static final WebServiceParameter EMPLOYEE_NUM_MAX =
           new WebServiceParameter(MessageVSM.EMPLOYEES_LESS_THAN,
                                   Integer.class, false);
   public static final WebServiceParameter STOCK_SYMBOL =
           new WebServiceParameter(MessageVSM.STOCK_SYMBOL);
   public static final WebServiceParameter OWNERSHIP_GENDER =
           new WebServiceParameter(MessageVSM.OWNERSHIP_GENDER,
                                   OwnershipGender.class, false);
   public static final WebServiceParameter OWNERSHIP_ETHNICITY =
           new WebServiceParameter(MessageVSM.OWNERSHIP_ETHNICITY,
                                   OwnershipEthnicity.class, false);
   /**
    * The label is built with the Category definition's name as its argument.
    */
   public static final WebServiceParameter OWNERSHIP_CATEGORY =
           new WebServiceParameter(MessageVSM.OWNERSHIP_CATEGORY.
                   args(Category.DEFINITION.getName()),
                                   OwnershipCategory.class, false);
   public static final WebServiceParameter OWNERSHIP_CATEGORY_LEVEL =
           new WebServiceParameter(MessageVSM.OWNERSHIP_CATEGORY_LEVEL,
                                   OwnershipCategoryLevel.class, false);
   public static final WebServiceParameter PRIMARY_INDUSTRY_CODE_ONLY =
           new WebServiceParameter(MessageVSM.PRIMARY_INDUSTRY_CODE_ONLY,
                                   Boolean.class, false);
   public static final WebServiceParameter MANUFACTURING_INDUSTRY_GROUP_ONLY =
           new WebServiceParameter(
                   MessageVSM.MANUFACTURING_INDUSTRY_GROUP_ONLY,
                   Boolean.class, false);
   public static final WebServiceParameter INDUSTRY_CODES =
           new WebServiceParameter(MessageVSM.INDUSTRY_CODES);

   /**
    * Each range list starts with a null option labelled as no limit, so leaving the field unchosen
    * gives execute a null, which it sends as an empty string.
    */
   static
   {
      ESTABLISHED_YEAR_MIN.addOption(null, MessageVSM.ANY_YEAR);
      // Years run newest first from the year read at class load down to 1900. In year Y that gives
      // Y - 1899 year options plus the null one. The same range is built for the maximum list
      // below.
      for (int i = Calendar.getInstance().get(Calendar.YEAR); i >= 1900; i--)
      {
         ESTABLISHED_YEAR_MIN.addOption(i, new Message("" + i));
      }

      ESTABLISHED_YEAR_MAX.addOption(null, MessageVSM.ANY_YEAR);
      for (int i = Calendar.getInstance().get(Calendar.YEAR); i >= 1900; i--)
      {
         ESTABLISHED_YEAR_MAX.addOption(i, new Message("" + i));
      }

      // The "#,##0" pattern groups thousands with commas and drops decimals, so 1000000 is shown
      // as $1,000,000. Only the label is formatted, and the option value stays the plain integer.
      DecimalFormat formatter = new DecimalFormat("#,##0");
      ANNUAL_SALES_MIN.addOption(null, MessageVSM.NO_MINIMUM);
      // This gives ten options, 1,000,000 to 10,000,000 in steps of one million, and the maximum
      // list repeats them.
      for (int i = 1000000; i <= 10000000; i += 1000000)
      {
         ANNUAL_SALES_MIN.addOption(i, new Message("$" + formatter.format(i)));
      }

      ANNUAL_SALES_MAX.addOption(null, MessageVSM.NO_MAXIMUM);
      for (int i = 1000000; i <= 10000000; i += 1000000)
      {
         ANNUAL_SALES_MAX.addOption(i, new Message("$" + formatter.format(i)));
      }

      EMPLOYEE_NUM_MIN.addOption(null, MessageVSM.ANY_SIZE);
      // This gives one hundred options from 1,000 to 100,000 in steps of 1,000, shown without a
      // dollar sign.
      for (int i = 1000; i <= 100000; i += 1000)
      {
         EMPLOYEE_NUM_MIN.addOption(i, new Message(formatter.format(i)));
      }

      EMPLOYEE_NUM_MAX.addOption(null, MessageVSM.ANY_SIZE);
      for (int i = 1000; i <= 100000; i += 1000)
      {
         EMPLOYEE_NUM_MAX.addOption(i, new Message(formatter.format(i)));
      }

      POSTAL_RADIUS.addOption(null, MessageVSM.ANY_DISTANCE);
      // This gives twenty options, 5 to 100 in steps of 5. Each label comes from NUM_MILES with
      // the number as argument.
      for (int i = 5; i <= 100; i += 5)
      {
         POSTAL_RADIUS.addOption(i, MessageVSM.NUM_MILES.args(i));
      }
   }

   /**
    * Only static members are used, so instances are not created.
    */
   private Search()
   {
   }

   /**
    * Any object argument may be null: a null string, enum or number is sent as an empty string,
    * and a null code list as an empty code string. The result is never null. It is empty when the
    * service returns no response or no rows, and otherwise holds at most 100 suppliers in row
    * order. Calling it may commit new Supplier and Address records as a side effect.
    */
   public static ObjectList<Supplier> execute(DataSource source,
                                              String username,
                                              String password,
                                              String url,
                                              String companyName,
                                              String keywords,
                                              String relationshipId,
                                              String phoneNumber,
                                              SearchScope searchScope,
                                              boolean parentRecordsOnly,
                                              boolean includeOutOfBusiness,
                                              LinkageType linkageType,
                                              String countryCode,
                                              Integer streetNumberMin,
                                              Integer streetNumberMax,
                                              String streetName,
                                              String city,
                                              String postalCode,
                                              State state,
                                              Integer postalRadius,
                                              Integer establishedYearMin,
                                              Integer establishedYearMax,
                                              Integer annualSalesMin,
                                              Integer annualSalesMax,
                                              Integer employeeNumberMin,
                                              Integer employeeNumberMax,
                                              String stockSymbol,
                                              OwnershipGender ownershipGender,
                                              OwnershipEthnicity
                                                      ownershipEthnicity,
                                              OwnershipCategory
                                                      ownershipCategory,
                                              OwnershipCategoryLevel
                                                      ownershipCategoryLevel,
                                              boolean primaryIndustryCodeOnly,
                                              boolean
                                                      manufacturingIndustryGroupOnly,
                                              List<String> industryCodes)
           throws DiscoveryException
   {
      EquifaxCISDMWebServicesLocator locator =
              new EquifaxCISDMWebServicesLocator();
      DefaultObjectList<Supplier> suppliers = new DefaultObjectList<Supplier>();

      try
      {
         // new URL throws MalformedURLException for a badly formed address, which is caught below
         // and wrapped.
         EquifaxCISDMWebServicesSoap_PortType service =
                 locator.getEquifaxCISDMWebServicesSoap12(new URL(url));

         // The port is cast to the Axis Stub so the AuthHeader, with Username and Password
         // children, is attached to the search call.
         Stub stub = (Stub) service;
         SOAPHeaderElement header =
                 new SOAPHeaderElement("EFXDMWS" ,"AuthHeader");
         SOAPElement node = header.addChildElement("Username");
         node.addTextNode(username);
         node = header.addChildElement("Password");
         node.addTextNode(password);
         stub.setHeader(header);

         // Null text criteria become empty strings, so Search_Elements never receives null for
         // these fields.
         if (companyName == null)
         {
            companyName = "";
         }
         if (keywords == null)
         {
            keywords = "";
         }
         if (relationshipId == null)
         {
            relationshipId = "";
         }
         if (phoneNumber == null)
         {
            phoneNumber = "";
         }
         // Enum criteria are sent by their code, and a null enum as an empty string. The same
         // pattern is used for linkage type and the ownership fields below.
         String searchScopeCode = "";
         if (searchScope != null)
         {
            searchScopeCode = searchScope.getCode();
         }
         String linkageTypeCode = "";
         if (linkageType != null)
         {
            linkageTypeCode = linkageType.getCode();
         }

         String stateCode = "";
         // The state short name is sent only when a non-blank country code and a state are both
         // given. For example, a country code of " " with a state sends no state.
         if (countryCode != null && countryCode.trim().length() > 0
                 && state != null)
         {
            stateCode = state.getShortName();
         }
         // Whatever country code came in, the request carries the fixed code "840". The input only
         // affected the state step above.
         countryCode = "840";

         // Numbers are sent as plain decimal strings, so 1000000 becomes "1000000", not the
         // formatted option label.
         String streetNumberMinString = "";
         if (streetNumberMin != null)
         {
            streetNumberMinString = "" + streetNumberMin;
         }
         String streetNumberMaxString = "";
         if (streetNumberMax != null)
         {
            streetNumberMaxString = "" + streetNumberMax;
         }
         if (streetName == null)
         {
            streetName = "";
         }
         if (city == null)
         {
            city = "";
         }
         if (postalCode == null)
         {
            postalCode = "";
         }
         String postalRadiusString = "";
         if (postalRadius != null)
         {
            postalRadiusString = "" + postalRadius;
         }
         String establishedYearMinString = "";
         if (establishedYearMin != null)
         {
            establishedYearMinString = "" + establishedYearMin;
         }
         String establishedYearMaxString = "";
         if (establishedYearMax != null)
         {
            establishedYearMaxString = "" + establishedYearMax;
         }
         String annualSalesMinString = "";
         if (annualSalesMin != null)
         {
            annualSalesMinString = "" + annualSalesMin;
         }
         String annualSalesMaxString = "";
         if (annualSalesMax != null)
         {
            annualSalesMaxString = "" + annualSalesMax;
         }
         String employeeNumberMinString = "";
         if (employeeNumberMin != null)
         {
            employeeNumberMinString = "" + employeeNumberMin;
         }
         String employeeNumberMaxString = "";
         if (employeeNumberMax != null)
         {
            employeeNumberMaxString = "" + employeeNumberMax;
         }
         if (stockSymbol == null)
         {
            stockSymbol = "";
         }
         String ownershipGenderCode = "";
         if (ownershipGender != null)
         {
            ownershipGenderCode = ownershipGender.getCode();
         }
         String ownershipEthnicityCode = "";
         if (ownershipEthnicity != null)
         {
            ownershipEthnicityCode = ownershipEthnicity.getCode();
         }
         String ownershipCategoryCode = "";
         if (ownershipCategory != null)
         {
            ownershipCategoryCode = ownershipCategory.getCode();
         }
         String ownershipCategoryLevelCode = "";
         if (ownershipCategoryLevel != null)
         {
            ownershipCategoryLevelCode = ownershipCategoryLevel.getCode();
         }
         // Codes are joined with commas and no spaces: ["A", "B"] gives "A,B". A null or empty
         // list gives "", and a null element is appended as the text null.
         StringBuffer industryCodeString = new StringBuffer();
         if (industryCodes != null)
         {
            for (String code : industryCodes)
            {
               if (industryCodeString.length() > 0)
               {
                  industryCodeString.append(",");
               }
               industryCodeString.append(code);
            }
         }

         // The arguments are positional and must stay in the generated constructor's order. The
         // two boolean flags pass through unconverted.
         Search_Elements parameters =
                 new Search_Elements(companyName, keywords, relationshipId,
                                     phoneNumber, searchScopeCode,
                                     parentRecordsOnly, includeOutOfBusiness,
                                     linkageTypeCode, countryCode,
                                     streetNumberMinString, streetNumberMaxString,
                                     streetName, city,
                                     postalCode, stateCode, postalRadiusString,
                                     establishedYearMinString, establishedYearMaxString,
                                     annualSalesMinString, annualSalesMaxString,
                                     employeeNumberMinString, employeeNumberMaxString,
                                     stockSymbol,
                                     ownershipGenderCode, ownershipEthnicityCode,
                                     ownershipCategoryCode, ownershipCategoryLevelCode,
                                     primaryIndustryCodeOnly,
                                     manufacturingIndustryGroupOnly,
                                     industryCodeString.toString());

         Search_Result response = service.search(parameters);

         // A null response or a null row array leaves suppliers empty.
         if (response != null)
         {
            SearchResult[] resultArray = response.getSearchResult();

            // This caps how many rows become suppliers. Ids are still collected for every row.
            final int maxResults = 100;
            if (resultArray != null)
            {
               List<String> equifaxIds = new ArrayList<String>();
               Map<String, Supplier> suppliersByEquifaxId =
                       new HashMap<String, Supplier>();
               for (SearchResult result : resultArray)
               {
                  // The id is turned into a string the same way createSupplier stores it, so the
                  // lookup and the map keys match stored equifax numbers.
                  equifaxIds.add("" + result.getEFX_ID());
               }

               // Only suppliers in record states 0, 3 and 4 are reused. A row whose id matches a
               // supplier in any other state gets a new supplier created for it.
               List<Integer> recordStates = new ArrayList<Integer>();
               recordStates.add(0);
               recordStates.add(3);
               recordStates.add(4);
               // One query fetches all stored suppliers whose record state is 0, 3 or 4 and whose
               // equifax number is among the returned ids, instead of one lookup per row.
               ObjectQuery<Supplier> suppliersQuery =
                       Supplier.select().
                               where(Supplier.RECORD_STATE.isContainedIn(
                                       recordStates).
                               and(Supplier.EQUIFAX_NUMBER.isContainedIn(
                                       equifaxIds)));
               // Logically deleted suppliers are included, so a deleted record with a matching id
               // is reused and returned.
               suppliersQuery.setShowLogicalDeletes(true);
               ObjectList<Supplier> existingSuppliers =
                       suppliersQuery.execute();
               for (Supplier supplier : existingSuppliers)
               {
                  // If two stored suppliers share an equifax number, the one later in the query
                  // result replaces the earlier in the map.
                  suppliersByEquifaxId.put(supplier.getEquifaxNumber(), supplier);
               }

               int numResults = 0;
               for (SearchResult result : resultArray)
               {
                  numResults++;

                  Supplier supplier =
                          suppliersByEquifaxId.get("" + result.getEFX_ID());

                  // The new supplier is put into the map, so a second row with the same id in this
                  // response reuses it instead of creating another. The returned list then holds
                  // that supplier twice.
                  if (supplier == null)
                  {
                     supplier = createSupplier(source, result);
                     suppliersByEquifaxId.put(supplier.getEquifaxNumber(),
                                              supplier);
                  }

                  suppliers.add(supplier);

                  // The loop stops after the 100th row. With 150 rows, the last 50 are neither
                  // returned nor created as suppliers.
                  if (numResults == maxResults)
                  {
                     break;
                  }
               }
            }
         }
      }
      catch (MalformedURLException e)
      {
         // Each checked failure is wrapped with the original as its cause, so callers catch a
         // single exception type. The same is done in each catch below.
         throw new DiscoveryException(e);
      }
      catch (ServiceException e)
      {
         throw new DiscoveryException(e);
      }
      catch (PersistenceException e)
      {
         throw new DiscoveryException(e);
      }
      catch (SOAPException e)
      {
         throw new DiscoveryException(e);
      }
      catch (RemoteException e)
      {
         throw new DiscoveryException(e);
      }

      return suppliers;
   }

   /**
    * Persists a new supplier from one search row, with source, status "Discovery" and record state
    * 4. That state is in the set reused by execute(), so a later search finds this supplier again.
    */
   private static Supplier createSupplier(DataSource source,
                                          SearchResult result)
           throws PersistenceException
   {
      Supplier supplier = Supplier.DEFINITION.newInstance();

      supplier.setDataSource(source);
      supplier.setEquifaxNumber("" + result.getEFX_ID());
      // The service's company name fills both the company name and the legal name.
      supplier.setCompanyName(result.getCompany_Name());
      supplier.setLegalName(result.getCompany_Name());
      supplier.setStatus("Discovery");
      supplier.setRecordState(4);
      // The supplier is committed before any address exists. It is committed again after the
      // address is added to its address list and set as its legal address.
      supplier.commit();

      Address address = createAddress(result);
      // The method name addAddresse is used as it stands.
      supplier.addAddresse(address);
      supplier.setLegalAddress(address);
      supplier.commit();

      return supplier;
   }

   private static Address createAddress(SearchResult result)
   {
      Address address = Address.DEFINITION.newInstance();

      // Every address built here is typed "legal", matching its use as the supplier's legal
      // address.
      address.setType("legal");
      address.setStreet1(result.getStreet());
      address.setCity(result.getCity());

      // The country is looked up from the row's country field. If none is found or created,
      // country and state stay unset while street, city and postal code are still filled.
      Country country =
              Country.getOrCreateCountry(result.getCountry());

      if (country != null)
      {
         address.setCountry(country);

         // The state is looked up, or created, under that country from the row's state or region
         // value.
         State state = country.getOrCreateState(result.getState_Region());
         address.setState(state);
      }

      address.setPostalCode(result.getPostal_Code());

      return address;
   }
}
