/*
 * Builds a D&B discovery search form, turns the entered criteria into a JSON advanced company
 * search, and maps each hit to a Supplier record. The constructor lays out four groups of
 * controls, and the industry tree, the add and remove buttons and the chosen-industries list
 * cooperate through the list model and updateIndustryButtons. search() reads the gateway settings
 * and form values. It either short-circuits to a DUNS lookup or calls the add*Criteria helpers in
 * turn before sending the request. getSuppliers reuses Supplier rows that already exist for the
 * same DUNS number and data source, and creates and commits new Supplier, Address and, when
 * needed, Country rows for the rest.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.mdm.discovery.DiscoverySearchForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseListBox;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.ui.tree.TreeListener;
import com.jalvolio.util.StringUtil;

import echopointng.ContainerEx;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;
import nextapp.echo2.app.list.DefaultListModel;
import nextapp.echo2.app.list.ListSelectionModel;

import org.apache.axis.utils.StringUtils;

class DNBSearchForm extends DiscoverySearchForm
{
   /**
    * Every supplier lookup in searchByDunsNumber and getSuppliers is filtered by this data source,
    * and every new Supplier is assigned it.
    */
   private DataSource _dataSource;
   private FormControl _country;
   private SelectControl _state;
   private IndustryTree _tree;
   /**
    * Holds either the single all-industries placeholder Message or one or more DNBIndustry values,
    * never both; search() keeps only the DNBIndustry entries.
    */
   private BaseListBox _industries;
   private BaseButton _addIndustry;
   private BaseButton _removeIndustry;
   private BaseCheckBox _primaryIndustryOnly;
   private static final Logger s_log = Logger.getLogger(DNBSearchForm.class.getName());

   /**
    * Constructor
    */
   DNBSearchForm(
      DataSource dataSource
   )
   {
      _dataSource = dataSource;
      addGroup(MessageVSM.GENERAL_SEARCH);
      addPrompt(DNBSearch.COMPANY_NAME);
      addPrompt(DNBSearch.INCLUDE_OUT_OF_BUSINESS);
      addPrompt(DNBSearch.STOCK_SYMBOL);
      addPrompt(DNBSearch.KEYWORDS);
      addPrompt(DNBSearch.ANNUAL_SALES_MIN);
      addPrompt(DNBSearch.ANNUAL_SALES_MAX);

      addPrompt(DNBSearch.EMPLOYEE_NUM_MIN);
      addPrompt(DNBSearch.EMPLOYEE_NUM_MAX);
      addPrompt(DNBSearch.ESTABLISHED_YEAR_MIN);
      addPrompt(DNBSearch.ESTABLISHED_YEAR_MAX);
      addPrompt(DNBSearch.DUNS_NUMBER);

      // The location, ownership and industry groups are created here but collapsed only at the end
      // of the constructor, after all their controls are added.
      CollapsableControlGroup searchByLocation = (CollapsableControlGroup)addGroup(MessageVSM.SEARCH_BY_LOCATION, 3);
      addPrompt(DNBSearch.STREET_NAME);
      startNewRow();
      addPrompt(DNBSearch.CITY);

      // State options depend on the country, so the select starts empty and read-only;
      // doCountryChanged fills it each time the country changes.
      _state = new SelectControl(Supplier.legalAddress().state().getFormLabel(), false);
      _state.setNullText(Message.ANY);
      _state.setEditable(false);
      addControl(_state);

      _country = new SelectControl(Supplier.legalAddress().country().getFormLabel(), false);
      // Country options come from DNBClient.getCountries(), so the DNBCountry value read in
      // search() always carries the id and code used by addLocationCriteria.
      for(DNBCountry dnbCountry : DNBClient.getCountries())
      {
         ((SelectControl)_country).addOption(dnbCountry, new Message(dnbCountry.getName()));
      }
      _country.addActionListener(
         new BaseActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               doCountryChanged();
            }
         }
      );
      addControl(_country);

      addPrompt(DNBSearch.POSTAL_CODE);
      addPrompt(DNBSearch.POSTAL_RADIUS);

      CollapsableControlGroup searchByOwnership = (CollapsableControlGroup)addGroup(MessageVSM.SEARCH_BY_OWNERSHIP);
      addPrompt(DNBSearch.MINORITY_OWNED);
      addPrompt(DNBSearch.OWNERSHIP_ETHNICITY);
      addPrompt(DNBSearch.WOMEN_OWNED);

      CollapsableControlGroup searchByIndustry = (CollapsableControlGroup)addGroup(MessageVSM.SEARCH_BY_INDUSTRY, 1);
      Row row = new Row();
      _tree = new IndustryTree();
      // Selecting a tree node only enables or disables the buttons; nothing is added to the list
      // until the add button is pressed.
      _tree.addListener(
         new TreeListener()
         {
            public void treeSelectionChanged(AbstractTreeNode selectedNode) 
            {
               updateIndustryButtons();
            }
         }
      );

      ContainerEx panel = new ContainerEx();
      panel.setHeight(new Extent(300));
      panel.setWidth(new Extent(300));
      panel.setScrollBarPolicy(4);
      panel.add(_tree);
      RowLayoutData rld = new RowLayoutData();
      rld.setInsets(new Insets(0,0,0,10));
      panel.setLayoutData(rld);
      row.add(panel);

      Column industryButtonsColumn = new Column();
      _addIndustry = new BaseButton(new Message(">"));
      _addIndustry.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               doAddIndustry();
            }
         }
      );
      // Both arrow buttons start disabled because nothing is selected yet; updateIndustryButtons
      // re-enables them from the current selections.
      _addIndustry.setEnabled(false);
      ColumnLayoutData cld = new ColumnLayoutData();
      cld.setAlignment(BaseAlignment.CENTERED);
      _addIndustry.setLayoutData(cld);
      industryButtonsColumn.add(_addIndustry);

      _removeIndustry = new BaseButton(new Message("<"));
      _removeIndustry.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               doRemoveIndustry();
            }
         }
      );
      _removeIndustry.setEnabled(false);
      cld = new ColumnLayoutData();
      cld.setInsets(new Insets(0,10,0,0));
      cld.setAlignment(BaseAlignment.CENTERED);
      _removeIndustry.setLayoutData(cld);
      industryButtonsColumn.add(_removeIndustry);


      rld = new RowLayoutData();
      rld.setInsets(new Insets(10,0,10,0));
      rld.setAlignment(BaseAlignment.CENTERED);
      industryButtonsColumn.setLayoutData(rld);
      row.add(industryButtonsColumn);         

      // The list is seeded with the all-industries placeholder so it is never empty; doAddIndustry
      // removes it before the first real industry and doRemoveIndustry restores it when the list
      // empties.
      _industries = new BaseListBox();
      // Multiple selection is what lets doRemoveIndustry remove several selected entries in one
      // pass.
      _industries.setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);
      ((DefaultListModel)_industries.getModel()).add(MessageVSM.SEARCH_ACROSS_ALL_INDUSTRIES);
      _industries.setHeight(new Extent(300));
      _industries.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               updateIndustryButtons();
            }
         }
      );

      rld = new RowLayoutData();
      rld.setInsets(new Insets(0,0,0,10));
      _industries.setLayoutData(rld);
      row.add(_industries);

      Column col = new Column();
      col.add(row);
      addControl(col);

      row = new Row();
      row.add(new BaseLabel(MessageVSM.PRIMARY_INDUSTRY_CODE_ONLY.append(":")));
      _primaryIndustryOnly = new BaseCheckBox();
      rld = new RowLayoutData();
      rld.setInsets(new Insets(10,0,0,0));
      _primaryIndustryOnly.setLayoutData(rld);
      row.add(_primaryIndustryOnly);
      addControl(row);

      setMode(FormMode.EDIT);

      // Collapsing after setMode leaves the general group open, so a plain name or DUNS search
      // needs no expanding.
      searchByLocation.setCollapsed();
      searchByOwnership.setCollapsed();
      searchByIndustry.setCollapsed();
   }

   /**
    * Adds the selected tree node's industry to the chosen list and then clears the tree selection,
    * so the add button is disabled again until a new node is picked.
    */
   private void doAddIndustry() 
   {
      DNBIndustry industry = (DNBIndustry)_tree.getSelectedNode().getValue();
      if (industry != null)
      {
         DefaultListModel model = (DefaultListModel)_industries.getModel();
         int numIndustries = model.size();
         for(int i=0; i<numIndustries; i++)
         {
            // Duplicates are detected with equals against every entry, including the placeholder,
            // and the method returns without clearing the selection or updating the buttons.
            if (model.get(i).equals(industry))
            {
               return;  // dont insert duplicates
            }
         }
         // When the first entry is the placeholder Message it is removed. For example, a list of
         // [all industries] becomes [Mining] rather than [all industries, Mining].
         if (model.get(0) instanceof Message)
         {
            model.remove(0);
         }
         model.add(industry);
      }
      _tree.clearSelection();
      updateIndustryButtons();
   }

   private void doRemoveIndustry()
   {
      // Removes the first selected entry, then re-reads the selection, because the indices of the
      // remaining entries shift after each removal.
      int[] selectedIndices = _industries.getSelectedIndices();
      DefaultListModel model = (DefaultListModel)_industries.getModel();
      while(selectedIndices != null && selectedIndices.length > 0)
      {
         model.remove(selectedIndices[0]);
         selectedIndices = _industries.getSelectedIndices();
      }
      // An emptied list gets the placeholder back, which keeps the rule that search() with no real
      // industries sends no industry block.
      if (model.size() == 0)
      {
         model.add(MessageVSM.SEARCH_ACROSS_ALL_INDUSTRIES);
      }
      updateIndustryButtons();
   }

   private void updateIndustryButtons()
   {
      // Add needs a selected tree node and remove needs at least one selected list entry; the
      // placeholder counts as a selected entry here.
      _addIndustry.setEnabled(_tree.getSelectionCount() > 0);
      _removeIndustry.setEnabled(_industries.getSelectedValues() != null && _industries.getSelectedValues().length > 0);
   }

   /**
    * @return ObjectList<Supplier> - The list of suppliers resulting from this search
    */
   public ObjectList<Supplier> search() throws DiscoveryException
   {
      String url = GatewayProperties.getDNBDiscoveryURL();
      String key = GatewayProperties.getDNBDiscoveryKey();
      String username = GatewayProperties.getDNBDiscoveryUsername();
      String password = GatewayProperties.getDNBDiscoveryPassword();

      // If any one of the four gateway settings is missing, the user sees an error dialog and gets
      // an empty result instead of an exception.
      if (username == null || password == null || url == null || key == null)
      {
         new MessageDialog(Message.ERROR, MessageVSM.DNB_NOT_CONFIGURED, Buttons.OK).setVisible(true);
         return new DefaultObjectList<Supplier>();
      }

      // A non-empty DUNS number overrides every other criterion, so nothing else on the form is
      // read or sent in that case.
      String dunsNumber = getString(DNBSearch.DUNS_NUMBER);
      if (!StringUtils.isEmpty(dunsNumber))
      {
         return searchByDunsNumber(dunsNumber);
      }

      String companyName = getString(DNBSearch.COMPANY_NAME);
      String keywords = getString(DNBSearch.KEYWORDS);
      Boolean includeOutOfBusiness = getBoolean(DNBSearch.INCLUDE_OUT_OF_BUSINESS);

      DNBCountry country = (DNBCountry)_country.getValue();
      String streetName = getString(DNBSearch.STREET_NAME);
      String city = getString(DNBSearch.CITY);
      String postalCode = getString(DNBSearch.POSTAL_CODE);
      DNBState state = (DNBState)_state.getValue();
      PostalRadius postalRadius = (PostalRadius)getValue(DNBSearch.POSTAL_RADIUS);

      Integer establishedYearMin = getInteger(DNBSearch.ESTABLISHED_YEAR_MIN);
      Integer establishedYearMax = getInteger(DNBSearch.ESTABLISHED_YEAR_MAX);
      Integer annualSalesMin = getInteger(DNBSearch.ANNUAL_SALES_MIN);
      Integer annualSalesMax = getInteger(DNBSearch.ANNUAL_SALES_MAX);
      Integer employeeNumMin = getInteger(DNBSearch.EMPLOYEE_NUM_MIN);
      Integer employeeNumMax = getInteger(DNBSearch.EMPLOYEE_NUM_MAX);

      String stockSymbol = getString(DNBSearch.STOCK_SYMBOL);
      
      Boolean womenOwned = getBoolean(DNBSearch.WOMEN_OWNED);
      OwnershipEthnicity ownershipEthnicity = (OwnershipEthnicity)getValue(DNBSearch.OWNERSHIP_ETHNICITY);
      Boolean minorityOwned = getBoolean(DNBSearch.MINORITY_OWNED);

      boolean primaryIndustryCodeOnly = _primaryIndustryOnly.isSelected();

      // Only DNBIndustry entries are collected, so a list holding just the placeholder yields an
      // empty list, which is then turned into null.
      List<DNBIndustry> industries = new ArrayList<DNBIndustry>();
      DefaultListModel model = (DefaultListModel)_industries.getModel();
      int numIndustries = model.size();
      for(int i=0; i<numIndustries; i++)
      {
         if (model.get(i) instanceof DNBIndustry)
         {
            industries.add((DNBIndustry)model.get(i));
         }
      }
      if (industries.isEmpty())
      {
         industries = null;
      }

      // A radius choice with no radius value is treated as no radius, so addLocationCriteria sends
      // a plain postal code instead of a zipAreaSearch.
      if (postalRadius != null && postalRadius.getRadius() == null)
      {
         postalRadius = null;
      }
      // An ethnicity choice with a null code is dropped, so it neither adds an ethnicity array nor
      // by itself creates a specialtyCriteria block.
      if (ownershipEthnicity != null && ownershipEthnicity.getCode() == null)
      {
         ownershipEthnicity = null;
      }

      DNBClient client = new DNBClient(key, username, password);
  
      // Each helper adds its own top-level block only when at least one of its values is non-null,
      // so an all-empty form produces an empty JSON object, apart from the industry block, which
      // is always absent in that case.
      JSONDocument json = new JSONDocument();
      addSpecialtyCriteria(json, companyName, keywords, establishedYearMin, establishedYearMax, stockSymbol, minorityOwned, ownershipEthnicity, womenOwned);
      addCompanySizeCriteria(json, annualSalesMin, annualSalesMax, employeeNumMin, employeeNumMax);
      addLocationCriteria(json, country, streetName, city, postalCode, state, postalRadius);
      addIndustryCriteria(json, industries, primaryIndustryCodeOnly);
      addNonMarketableCompanyFilterOptions(json, includeOutOfBusiness);

      // A trailing slash is ensured before appending the path, so a base ending in /v1 and one
      // ending in /v1/ both become /v1/search/company/advanced.
      if (!url.endsWith("/"))
      {
         url += "/";
      }
      url += "search/company/advanced";
      s_log.debug("D&B Search Url:" + url);
      s_log.debug("request:");
      s_log.debug(json);

      try
      {
         // The same limit is passed to sendRequest and to getSuppliers, which stops after that
         // many hits even if the response holds more.
         int maxResults = 100;
         JSONDocument response = new JSONDocument(client.sendRequest(url, json.toString(), 0, maxResults));
         return getSuppliers(response, maxResults);
      }
      catch(ParseException pe)
      {
         throw new DiscoveryException(pe);
      }
      catch(PersistenceException pe)
      {
         throw new DiscoveryException(pe);
      }
   }

   /**
    * Looks up suppliers for one DUNS number in this data source. If none exist it enriches a new,
    * uncommitted Supplier, otherwise it enriches each existing one; either way every result passes
    * through the provider's enrich call.
    */
   protected DefaultObjectList<Supplier> searchByDunsNumber(
      String dunsNumber
   ) throws DiscoveryException
   {
      DefaultObjectList<Supplier> result = new DefaultObjectList<Supplier>();

      // Record state 4 is the state createSupplier assigns, so suppliers created by earlier
      // discovery searches are matched as existing.
      List<Integer> recordStates = new ArrayList<Integer>();
      recordStates.add(0);
      recordStates.add(4);
      ObjectQuery<Supplier> existingSuppliersQuery = Supplier.select().where(
         Supplier.RECORD_STATE.isContainedIn(recordStates).and(
         Supplier.DUNS_NUMBER.isEqualTo(DNBNumberFormatter.format(dunsNumber))).and(
         Supplier.DATA_SOURCE.isEqualTo(_dataSource))
      );
      // Logically deleted rows are included, so a deleted supplier with the same DUNS number is
      // returned rather than duplicated.
      existingSuppliersQuery.setShowLogicalDeletes(true);
      ObjectList<Supplier> existingSuppliers = existingSuppliersQuery.execute();
      if (existingSuppliers.isEmpty())
      {
         Supplier supplier = Supplier.DEFINITION.newInstance();
         supplier.setDataSource(_dataSource);
         supplier.setDunsNumber(DNBNumberFormatter.format(dunsNumber));
         DNBDiscoveryServiceProvider.getInstance().enrich(supplier);
         result.add(supplier);
      }
      else
      {
         for (Supplier supplier : existingSuppliers)
         {
            DNBDiscoveryServiceProvider.getInstance().enrich(supplier);
            result.add(supplier);
         }
      }
      return result;
   }

   private void addLocationCriteria(
      JSONDocument json,
      DNBCountry country,
      String streetName,
      String city,
      String postalCode,
      DNBState state,
      PostalRadius postalRadius
   )
   {
      // The location block is added only when at least one location value is set. For example, a
      // city alone yields location.city = [city] with no other keys.
      if (country != null
         || streetName != null || city != null || postalCode != null || state != null || postalRadius != null)
      {
         JSONElement location = json.add("location");
         if (country != null)
         {
            location.setArray("countryId", country.getId());
         }
         if (streetName != null)
         {
            location.setArray("streetAddress", streetName);
         }
         if (city != null)
         {
            location.setArray("city", city);
         }
         if (state != null)
         {
            // The state code goes under usStateCanadaProvince only when the country code is us or
            // ca, ignoring case. Any other country, or no country at all, sends it as globalState.
            if (country != null && (country.getCode().equalsIgnoreCase("us") || country.getCode().equalsIgnoreCase("ca")))
            {
               location.setArray("usStateCanadaProvince", state.getCode());  // set either United States or Canada as state or province
            }
            else
            {
               location.setArray("globalState", state.getCode()); // international as province or state
            }
         }
         if (postalCode != null)
         {
            // Without a radius the postal code is sent as an array. With one it becomes a
            // zipAreaSearch object, for example zipCode 10001, radius 25 and scale miles.
            if (postalRadius == null)
            {
               location.setArray("postalCode", postalCode);
            }
            else
            {
               JSONElement zipAreaSearch = location.add("zipAreaSearch");
               zipAreaSearch.set("zipCode", postalCode);
               zipAreaSearch.set("radius", postalRadius.getRadius());
               zipAreaSearch.set("scale", "miles");
            }
         }
      }
   }

   private void addIndustryCriteria(
      JSONDocument json,
      List<DNBIndustry> industries,
      boolean primaryIndustryCodeOnly
   )
   {
      // Only the numeric industry codes are sent, and primaryOnly is written only when the
      // checkbox is ticked, never as false.
      if (industries != null && !industries.isEmpty())
      {
         JSONElement industry = json.add("industry");
         List<Integer> industryCodes = new ArrayList<Integer>();
         for(DNBIndustry dnbIndustry : industries)
         {
            industryCodes.add(dnbIndustry.getCode());
         }
         industry.set("dnbIndustryCode", industryCodes);
         if (primaryIndustryCodeOnly)
         {
            industry.set("primaryOnly", true);
         }
      }      
   }

   private void addNonMarketableCompanyFilterOptions(
      JSONDocument json,
      Boolean includeOutOfBusiness
   )
   {
      // A null value leaves the filter block out entirely, while an explicit false is still sent
      // as includeOutOfBusiness false.
      if (includeOutOfBusiness != null)
      {
         JSONElement nonMarketableCompanyFilterOptions = json.add("nonMarketableCompanyFilterOptions");
         nonMarketableCompanyFilterOptions.set("includeOutOfBusiness", includeOutOfBusiness);
      }         
   }

   private void addCompanySizeCriteria(
      JSONDocument json,
      Integer annualSalesMin,
      Integer annualSalesMax,
      Integer employeeNumMin,
      Integer employeeNumMax
   )
   {
      // Each bound is written only when it is present, so a minimum of 50 with no maximum sends
      // salesFrom 50 and no salesTo.
      if (annualSalesMin != null || annualSalesMax != null || employeeNumMin != null || employeeNumMax != null)
      {
         JSONElement companySize = json.add("companySize");
         if (annualSalesMin != null)
         {
            companySize.set("salesFrom", annualSalesMin);
         }
         if (annualSalesMax != null)
         {
            companySize.set("salesTo", annualSalesMax);
         }
         if (employeeNumMin != null)
         {
            companySize.set("employeesFrom", employeeNumMin);
         }
         if (employeeNumMax != null)
         {
            companySize.set("employeesTo", employeeNumMax);
         }
         json.set("companySize", companySize);
      }
   }

   /**
    * Copies each non-null specialty value into specialtyCriteria. The stock symbol and ethnicity
    * code are written as arrays, while the other values are written as single values.
    */
   private void addSpecialtyCriteria(
      JSONDocument json,
      String companyName,
      String keywords,
      Integer establishedYearMin,
      Integer establishedYearMax,
      String stockSymbol,
      Boolean minorityOwned,
      OwnershipEthnicity ethnicity,
      Boolean womenOwned
   )
   {
      // Ethnicity is part of this test. If it is the only specialty value given, a
      // specialtyCriteria block is still added to carry it.
      if (companyName != null || keywords != null || establishedYearMin != null || establishedYearMax != null || stockSymbol != null 
         || minorityOwned != null || ethnicity != null || womenOwned != null)
      {
         JSONElement specialtyCriteria = json.add("specialtyCriteria");
         if (companyName != null)
         {
            specialtyCriteria.set("companyName", companyName);
         }
         if (keywords != null)
         {
            specialtyCriteria.set("companyKeyword", keywords);
         }
         if (establishedYearMin != null)
         {
            specialtyCriteria.set("yearFoundingFrom", establishedYearMin);
         }
         if (establishedYearMax != null)
         {
            specialtyCriteria.set("yearFoundingTo", establishedYearMax);
         }
         if (stockSymbol != null)
         {
            specialtyCriteria.setArray("stockTicker", stockSymbol);
         }
         if (minorityOwned != null)
         {
            specialtyCriteria.set("minorityOwned", minorityOwned);
         }
         if (ethnicity != null)
         {
            specialtyCriteria.setArray("ethnicity", ethnicity.getCode());
         }
         if (womenOwned != null)
         {
            specialtyCriteria.set("womenOwned", womenOwned);
         }
      }
   }


   /**
    * Works in two passes over the companies hits. The first collects DUNS numbers and loads the
    * matching existing suppliers, and the second builds the result in hit order, creating
    * suppliers only for unmatched numbers.
    */
   private ObjectList<Supplier> getSuppliers(
      JSONDocument response,
      int maxResults
   )
   throws PersistenceException
   {
      // build a map of existing countries
      Map<String, Country> countriesByName = new HashMap<String, Country>();
      // Keys are lower-cased names, so createAddress can match a response country name without
      // regard to case.
      for(Country country : Country.selectAllCountries().execute())
      {
         countriesByName.put(country.getName().toLowerCase(), country);
      }

      // build a map of suppliers resulting from the search
      List<String> dunsNumbers = new ArrayList<String>();
      Map<String, Supplier> suppliersByDunsNumber = new HashMap<String, Supplier>();
      JSONElement companies = response.getElement("companies");
      // Both the raw and the formatted DUNS of every hit go into the query list, so stored numbers
      // in either form match the IN condition.
      for (JSONElement hit : companies.getElements("hit"))
      {
         JSONElement company = hit.getElement("companyResults");
         dunsNumbers.add(company.getString("duns"));
         String duns = DNBNumberFormatter.format(company.getString("duns"));
         dunsNumbers.add(duns);
      }

      List<Integer> recordStates = new ArrayList<Integer>();
      recordStates.add(0);
      recordStates.add(4);
      ObjectQuery<Supplier> existingSuppliersQuery = Supplier.select().where(
         Supplier.RECORD_STATE.isContainedIn(recordStates).and(
         Supplier.DUNS_NUMBER.isContainedIn(dunsNumbers))
         ).and(Supplier.DATA_SOURCE.isEqualTo(_dataSource)
      );
      existingSuppliersQuery.setShowLogicalDeletes(true);
      ObjectList<Supplier> existingSuppliers = existingSuppliersQuery.execute();
      // Existing suppliers are keyed by their formatted number, the same form used for lookups in
      // the second pass.
      for(Supplier existing : existingSuppliers)
      {
         suppliersByDunsNumber.put(DNBNumberFormatter.format(existing.getDunsNumber()), existing);
      }

      // create new suppliers from the query results and add them to the search results
      ObjectList<Supplier> suppliers = new DefaultObjectList<Supplier>();
      int numResults = 0;
      for (JSONElement hit : companies.getElements("hit"))
      {
         numResults++;
         JSONElement company = hit.getElement("companyResults");
         String duns = DNBNumberFormatter.format(company.getString("duns"));
         Supplier supplier = suppliersByDunsNumber.get(duns);
         // A new supplier is put into the map at once, so a DUNS number that appears twice in the
         // response maps to one created supplier instead of two.
         if (supplier == null)
         {
            supplier = createSupplier(company, countriesByName);
            suppliersByDunsNumber.put(DNBNumberFormatter.format(supplier.getDunsNumber()), supplier);
         }
         suppliers.add(supplier);
         // The counter rises before the check, so with maxResults 100 the hundredth hit is added
         // and then the loop stops.
         if (numResults == maxResults)
         {
            break;
         }
      } 

      return suppliers;
   }

   /**
    * Creates and commits a discovery supplier from one hit, then commits again after its legal
    * address is attached. Status Discovery and record state 4 let the record-state filter in the
    * lookup queries match it on later searches.
    */
   private Supplier createSupplier(
      JSONElement company,
      Map<String, Country> countriesByName
   ) throws PersistenceException
   {
      Supplier supplier = Supplier.DEFINITION.newInstance();
      supplier.setDataSource(_dataSource);
      // The empty-string prefix turns a null duns into the text null rather than passing null to
      // the formatter.
      String dunsNumber = ""+company.getString("duns");
      supplier.setDunsNumber(DNBNumberFormatter.format(dunsNumber));
      supplier.setLegalName(company.getString("companyName"));
      supplier.setCompanyName(company.getString("companyName"));
      supplier.setStatus("Discovery");
      supplier.setRecordState(4);
      supplier.setWebsite(company.getString("primaryUrl"));
      supplier.commit();

      Address address = createAddress(company, countriesByName);
      supplier.addAddresse(address);
      supplier.setLegalAddress(address);   
      supplier.commit();
      return supplier;
   }

   /**
    * Builds an uncommitted legal Address from one hit and resolves its country. It may create and
    * commit a Country, and it may obtain a State through getOrCreateState.
    */
   private static Address createAddress(
      JSONElement company,
      Map<String, Country> countriesByName
   ) throws PersistenceException
   {
      Address address = Address.DEFINITION.newInstance();
      address.setType("legal");
      address.setStreet1(company.getString("address1"));
      address.setCity(company.getString("city"));

      String countryName = company.getString("country");
      Country country = null;
      if (countryName != null)
      {
         // Truncation can return null for a blank name, and the next line then calls toLowerCase
         // on that result.
         countryName = truncate(countryName, 50);
         country = countriesByName.get(countryName.toLowerCase());
         // Resolution order: first the lower-cased name, then the code from
         // DNBClient.getCountryCode compared with each known country code ignoring case. A match
         // by code is cached under the name for later hits in the same response.
         if (country == null)
         {
            String countryCode = DNBClient.getCountryCode(countryName);
            for(Country aCountry : countriesByName.values())
            {
               if (aCountry.getCountryCode().equalsIgnoreCase(countryCode))
               {
                  country = aCountry;
                  countriesByName.put(countryName.toLowerCase(), aCountry);
                  break;
               }
            }
            // A new Country is created and committed only for a two-letter code; for example, code
            // de becomes DE. Otherwise the address is left with no country and so with no state.
            if (country == null && countryCode != null && countryCode.length() == 2)
            {
               country = Country.DEFINITION.newInstance();
               country.setCountryCode(countryCode.toUpperCase());
               country.setName(countryName);
               country.commit();
               countriesByName.put(countryName.toLowerCase(), country);
            }
         }
      }
      // The state is resolved only when a country was found, since getOrCreateState is called on
      // that country.
      if (country != null)
      {
         address.setCountry(country);
         String stateName = company.getString("stateOrProvince");
         if (stateName != null)
         {
            stateName = truncate(stateName, 100);
            // When DNBClient has no code for the state, the truncated state name itself becomes
            // the code, cut to 15 characters.
            String stateCode = DNBClient.getStateCode(countryName, stateName);
            if (stateCode == null)
            {
               stateCode = stateName;
            }
            stateCode = truncate(stateCode, 15);
            State state = country.getOrCreateState(stateCode, stateName, true);
            address.setState(state);
         }
      }

      address.setPostalCode(company.getString("postalCode"));
      return address;
   }

   /**
    * Normalizes text before storage. Null or blank input returns null, and otherwise the text is
    * trimmed, stripped of every character outside 0x00 to 0x7F and passed to StringUtil.truncate
    * with the limit.
    */
   private static String truncate(
      String s,
      int length
   )
   {
      if(s == null)
      {
         return null;
      }
      s = s.trim();
      if(s.length() == 0)
      {
         return null;
      }
      // Characters are removed, not replaced, so a name with one accented letter loses that letter
      // and the string gets one character shorter.
      s = s.replaceAll("[^\\x00-\\x7F]", "");
      s = StringUtil.truncate(s, length);
      return s;
   }

   /**
    * Rebuilds the state options for the selected country and locks the select again first, so a
    * stale state from the previous country cannot remain selected.
    */
   private void doCountryChanged()
   {
      _state.removeAllOptions();
      _state.setEditable(false);
      DNBCountry dnbCountry = (DNBCountry)_country.getValue();
      if (dnbCountry != null)
      {
         for(DNBState dnbState : dnbCountry.getStates())
         {
            _state.addOption(dnbState, new Message(dnbState.getName()));
         }
         // The select becomes editable only when the country has more than one state; zero or one
         // option leaves it read-only.
         if (_state.getOptionCount() > 1)
         {
            _state.setEditable(true);
         }
      }
   }

   /**
    * A tree with a hidden root that has no value; the root's children are the top-level
    * industries.
    */
   private final static class IndustryTree extends BaseTree
   {      
      private IndustryTree()
      {
         super();
         setRootVisible(false);
   
         // set the root
         IndustryNode rootNode = new IndustryNode(this);
         setRoot(rootNode);
      }
   }

   /**
    * Tree node whose value is a DNBIndustry. Only the root node has a null value, which isLeaf and
    * createChildren use to tell it apart.
    */
   private final static class IndustryNode extends AbstractTreeNode
   {
      private IndustryNode(
         BaseTree tree
      )
      {
         super(tree);
      }

      private IndustryNode(
         BaseTree tree,
         AbstractTreeNode parent,
         DNBIndustry industry
      )
      {
         super(tree, parent, industry);
      }

      /**
       * A node is a leaf when its industry has a null or empty child list; the root is never a
       * leaf, so its children can be loaded.
       */
      public boolean isLeaf()
      {
         DNBIndustry industry = (DNBIndustry)getValue();
         if (industry == null)
         {
            return false;  // the root is not a leaf
         }
         return industry.getChildren() == null || industry.getChildren().isEmpty();
      }

      /**
       * The root loads the top-level list from DNBClient.getIndustries(), while every other node
       * wraps its own industry's children. A null child list yields an empty collection.
       */
      protected Collection<? extends AbstractTreeNode> createChildren()
      {
         DNBIndustry parent = (DNBIndustry)getValue();
         List<IndustryNode> children = new ArrayList<IndustryNode>();
         BaseTree tree = getTree();
         if (parent == null)
         {
            for(DNBIndustry industry : DNBClient.getIndustries())
            {
               children.add(new IndustryNode(tree, this, industry));
            }
         }
         else if (parent.getChildren() != null)
         {
            for(DNBIndustry child : parent.getChildren())
            {
               children.add(new IndustryNode(tree, this, child));
            }
         }

         return children;
      }

      /**
       * Clicks need no work here; the add and remove buttons follow the TreeListener registered in
       * the form constructor.
       */
      public void doTreeNodeClicked()
      {
      }
   }
}
