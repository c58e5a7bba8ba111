/*
 * Represents a currency as a persistent business object and turns amounts into display text for
 * it. Most fields are read and written through metadata Attributes with getValue/setValue, but the
 * currency code lives in a plain field. Formatting puts together the symbol, the number and,
 * optionally, the code. The symbol is decoded from a numeric character entity and cached until
 * refresh(). The number comes from the currency's own display format or from the shared
 * two-decimal formatter. A static count of active currencies is filled lazily on the first
 * isSingleCurrency() call and refilled by reloadCurrencies(); it decides whether format(Number)
 * appends the code.
 */
package com.jalvolio.model;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.currency.CurrencyFormat;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.metadata.format.NumberWithSeparatorFormat;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.CurrencyAttributes;
import com.jalvolio.model.attributes.CurrencyDisplayFormatAttributes;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.util.UnicodeCharacter;
import com.jalvolio.util.Utility;

import java.util.Date;
import java.util.List;

public class Currency extends Persistent {
   private static final Logger s_log = Logger.getLogger(Currency.class.getName());
   
   /**
    * Shared by all instances; -1 means "not yet counted" and is the only value that makes
    * isSingleCurrency() trigger a recount.
    */
   private static int s_numCurrenciesConfigured = -1;
   /**
    * Values stored in the recordState attribute: 0.0 marks an active currency and 1.0 an inactive
    * one; the select queries and reloadCurrencies compare against these.
    */
   private static final double s_recordStateActive   = 0.0;
   private static final double s_recordStateInactive = 1.0;

   protected Currency() {}
   
   public static final double CURRENCY_LIMIT       = 100000000.0;
   
   /**
    * Static finals initialise in textual order, so DEFINITION must stay above every Attribute
    * constant that calls DEFINITION.getAttribute, or those initialisers would hit a null
    * definition.
    */
   public static final BusinessObjectDefinition<Currency> DEFINITION = (BusinessObjectDefinition<Currency>) MetadataManager.getInstance().getType("com.jalvolio.model.Currency");
   public static final Attribute                          RECORD_STATE = DEFINITION.getAttribute("recordState");

   
   public Double getRecordState() {
      return (Double) getValue(RECORD_STATE, false);
   }
   
   public void setRecordState(Double recordState) {
      setValue(RECORD_STATE, recordState, false);
   }
   
   /**
    * Looks up by currency code and includes logically deleted rows; throws NoSuchObjectException
    * for zero matches and a plain RuntimeException when two or more rows share the code.
    */
   public static Currency findByKey(String currencyCode) throws NoSuchObjectException {
      ObjectQuery<Currency> request = new ObjectQuery<Currency>(Currency.DEFINITION);
      Expression expression = Currency.CURRENCY_CODE.isEqualTo(currencyCode);
      request.setShowLogicalDeletes(true);

      @SuppressWarnings("unchecked")
      List<Currency> objects = (List<Currency>) request.where(expression).execute();
      if ( objects.size() == 0 ) {
         throw new NoSuchObjectException(Currency.class, "[" + currencyCode + "]");
      }
      else if ( objects.size() > 1 ) {
         throw new RuntimeException("More than one com.jalvolio.model.Currency found with key [" + currencyCode + "]!");
      }
      else {
         // Found only one, so return it.
         return objects.get(0);
      }
   }

   /**
    * Equality depends only on the currency code, so this object's code must be non-null or the
    * comparison throws NullPointerException.
    */
   public boolean equals(Object o) {
      if ( o == null ) {
         return false;
      }
      else if (! (o instanceof Currency) ) {
         return false;
      }
      
      Currency that = (Currency) o;      
      return this.getCurrencyCode().equals(that.getCurrencyCode());
   }
   
   public int hashCode() {
      return super.hashCode(); 
   }
   
   /**
    * For code XYZ and symbol S this yields "XYZ (S)"; the symbol comes from getSymbol(), so an
    * entity-encoded symbol is shown decoded.
    */
   public String toDisplay() {
      return this.getCurrencyCode() + " (" + this.getSymbol() + ")";
   }
   
   public static ObjectQuery<Currency> select() {
      return new ObjectQuery<Currency>(Currency.DEFINITION);
   }
   
   public static AttributeQuery select(Attribute attribute) {
      return new AttributeQuery(Currency.DEFINITION, attribute);
   }
   
   public static final Attribute CURRENCY_CODE  = DEFINITION.getAttribute("currencyCode");
   public static final Attribute CURRENCY_NAME  = DEFINITION.getAttribute("currencyName");
   public static final Attribute DISPLAY_FORMAT = DEFINITION.getAttribute("displayFormat");
   public static final Attribute CURRENCY_SYMBOL = DEFINITION.getAttribute("currencySymbol");
   
   /**
    * Kept as an ordinary field rather than through CURRENCY_CODE, so setCurrencyCode does not go
    * through setValue.
    */
   private String _currencyCode;
   
   public String getCurrencyCode() {
      return _currencyCode;
   }
   
   public void setCurrencyCode(String currencyCode) {
      _currencyCode = currencyCode;
   }
   
   public String getCurrencyName() {
      return (String) getValue(CURRENCY_NAME, false);
   }
   
   public void setCurrencyName(String currencyName) {
      setValue(CURRENCY_NAME, currencyName, false);
   }

   public CurrencyDisplayFormat getDisplayFormat() {
      return (CurrencyDisplayFormat) getValue(DISPLAY_FORMAT, false);
   }
   
   public void setDisplayFormat(CurrencyDisplayFormat displayFormat) {
      setValue(DISPLAY_FORMAT, displayFormat, false);
   }

   public String getCurrencySymbol() {
      return (String) getValue(CURRENCY_SYMBOL, false);
   }
   
   public void setCurrencySymbol(String currencySymbol) {
      setValue(CURRENCY_SYMBOL, currencySymbol, false);
   }

   /**
    * This method will determine if the currency should be displayed
    * as part of the string.
    */
   public String format(Number amount, boolean includeCurrencySymbol, boolean includeCurrencyCode) {
      // Delegates with grouping switched on.
      return format(amount, includeCurrencySymbol, includeCurrencyCode, true);
   }

   /**
    * This method will determine if the currency should be displayed
    * as part of the string.
    */
   public String format(Number amount, boolean includeCurrencySymbol, boolean includeCurrencyCode, boolean useGrouping) {
      // A null amount is formatted as zero, so the symbol and code still appear.
      if ( amount == null ) {
         amount = new Integer(0);
      }
      
      StringBuffer sb = new StringBuffer();
      if ( includeCurrencySymbol ) {
         sb.append(getSymbol());   // Append the symbol for display
      }

      // Use the currency's own display format when enabled, otherwise the two-decimal number formatter
      if ( ComponentFactory.getInstance().useCurrencyDisplayFormat() ) {
      	// With no display format, getCurrencyFormat() returns null and the Number's own toString
      	// is appended as is (1234.5 gives "1234.5"); useGrouping has no effect anywhere in this
      	// branch.
      	CurrencyFormat format = getCurrencyFormat();
      	if ( format != null ) {
      		sb.append(format.format(amount.doubleValue()));
      	} else {
      		sb.append(amount);
      	}
      } else {
	      // Only a NumberWithSeparatorFormat receives the useGrouping flag; any other formatter
	      // applies its own grouping rules.
	      if ( Format.getNumberFormatter(2) instanceof NumberWithSeparatorFormat ) {
	    	  sb.append(((NumberWithSeparatorFormat)Format.getNumberFormatter(2)).getFormattedValue(amount, null, useGrouping));
	      } else {
	    	  sb.append(Format.getNumberFormatter(2).getFormattedValue(amount));
	      }
      }
      
      if ( includeCurrencyCode ) {
         // The code is separated by a space, while the symbol is joined to the number with none,
         // e.g. symbol, then number, then " XYZ".
         sb.append(" " + getCurrencyCode());   // Append the currency code for display
      }
         
      return sb.toString();
   }
   
   private String _symbol;
   
   /**
    * Decodes the stored symbol lazily and caches it in _symbol until refresh() clears it. When no
    * symbol is stored, it logs an error and returns "" without caching, so every later call logs
    * again.
    */
   public String getSymbol() {
      if ( _symbol == null ) {
         String encodedSymbol = getCurrencySymbol();
         if ( encodedSymbol == null ) {
            s_log.error("Currency '" + getCurrencyCode() + "' has no symbol defined!");
            return "";
         }
   
         // if the symbol already starts with &# then convert it
         if ( encodedSymbol.startsWith("&#") ) {
            _symbol = new UnicodeCharacter(encodedSymbol).toString();
         }
         else {
            _symbol = encodedSymbol;
         }
      }
      
      return _symbol;
   }
   
   /**
    * @param text A string to be validated.
    * @throws ValidationException Thrown if the string cannot be parsed in this format.
    */
   public void validateValue(String text) throws ValidationException {
      // Validation runs the full parse-and-format path and wraps any Throwable, including runtime
      // errors, in a ValidationException that carries the original message.
      try {
         format(text, true);
      }
      catch(Throwable t) {
         throw new ValidationException(new Message(t.getMessage()));
      }
   }
   
   
   /** Parses a currency amount string into a number. */
   public Number parseAmount(String text) {
      // Surrounding whitespace is trimmed before the empty check, so "   " also yields 0.0.
      if ( text != null ) {
         text = text.trim();
      }
      
      // A missing or empty value is treated as zero
      if ( text == null || text.length() == 0 ) 
    	  return new Double(0.0);
      // Parsing is delegated to the shared Format.CURRENCY formatter, and its result is cast to
      // Number.
      return (Number) Format.CURRENCY.getValue(text);
   }
   
   
   /**
    * Shared attribute-path builder behind the static displayFormat() and createdBy() helpers.
    */
   private static final CurrencyAttributes ATTRIBUTES = new CurrencyAttributes();
   
   public static CurrencyDisplayFormatAttributes displayFormat() {
      return ATTRIBUTES.displayFormat();
   }
   
   /**
    * returns all currencies that are 'active'
    */
   public static ObjectQuery<Currency> selectAllActiveCurrencies() {
      // Active means recordState equals 0.0; results are ordered by currency code, and the query
      // carries a message name.
      ObjectQuery<Currency> allCurrencies = select().where(RECORD_STATE.isEqualTo(new Double(s_recordStateActive))).orderBy(CURRENCY_CODE);
      allCurrencies.setName(Message.ALL_ACTIVE_CURRENCIES);
      return allCurrencies;
   }

   /**
    * @return all currencies ordered by currency code
    */
   public static ObjectQuery<Currency> selectAllCurrencies() {
      ObjectQuery<Currency> allCurrencies = select().orderBy(CURRENCY_CODE);
      allCurrencies.setName(Message.ALL_CURRENCIES);
      return allCurrencies;
   }

   /**
    * returns all currencies that are 'inactive'
    */
   public static ObjectQuery<Currency> selectAllInactiveCurrencies() {
      // Unlike the active query, this one turns on logically deleted rows so they can be matched.
      ObjectQuery<Currency> allInactiveCurrencies = select().where(RECORD_STATE.isEqualTo(s_recordStateInactive)).orderBy(CURRENCY_CODE);
      allInactiveCurrencies.setShowLogicalDeletes(true);
      allInactiveCurrencies.setName(Message.ALL_INACTIVE_CURRENCIES);
      return allInactiveCurrencies;
   }
   
   public String format(Number amount) {
      // The code is appended unless exactly one active currency exists. With two active currencies
      // the code appears, and with zero it also appears.
      boolean includeCurrencyCode = !isSingleCurrency();
      
      return format(amount, true, includeCurrencyCode);
   }
   
   /**
    * Null or empty text becomes "0", which parseAmount turns into zero before formatting through
    * format(Number).
    */
   public String format(String amount, boolean applyCurrencyFormat) {
      if (  amount == null || amount.length() == 0 ) {
         amount = "0";
      }

      return format(parseAmount(amount));
   }
   
   /**
    * Currency values may contain a numeric character entity (&#Value;).
    * This method replaces the leading entity part with the corresponding unicode character,
    * e.g. converts "&#36; 85000" to "$ 85000".
    * @param amount - Currency value as String
    * @return Formatted amount string
    */
   public String formatAmountForXLS(String amount) {

      // Acts only when the text contains both "&#" and ";"; the characters between them are parsed
      // as a decimal code point, so non-digit content there throws NumberFormatException.
      if ( amount != null && amount.indexOf("&#") != -1 && amount.indexOf(";") != -1) {
         String code = amount.substring(amount.indexOf("&#") + 2, amount.indexOf(";"));
         char[] unicode = Character.toChars(Integer.parseInt(code));

         // Need to replace old entity with unicode value
         String currencySymbol = null;
         // There can be a space between the currency sign and the amount
         if ( amount.indexOf(" ") != -1) {
            // If the text contains a space, everything before the first space is taken as the
            // entity to replace; otherwise everything up to and including the first ";".
            currencySymbol = amount.substring(0, amount.indexOf(" "));
         } else {
            currencySymbol = amount.substring(0, amount.indexOf(";") + 1);
         }
         // Every occurrence of that prefix in the text is replaced by the decoded character.
         amount = Utility.replaceString(amount, currencySymbol, new String(unicode));
      }

      return amount;
   }
   
   public static void reloadCurrencies() {
      // Resetting to zero first makes a reload replace the old count instead of adding to it.
      s_numCurrenciesConfigured = 0;

      for (Currency currency : select().execute()) {
         // Only rows whose recordState is exactly 0.0 are counted; rows with a null state are
         // skipped.
         if ( currency.getRecordState()!=null && currency.getRecordState().equals(s_recordStateActive) ) {
            s_numCurrenciesConfigured++;
         }
      }
      
      // A zero count is logged but kept, and because only -1 triggers a recount,
      // isSingleCurrency() keeps returning false until reloadCurrencies() is called again.
      if ( s_numCurrenciesConfigured == 0 ) {
         s_log.error("Number of currencies is zero!");
      }
   }

   public static boolean isSingleCurrency() {
      if ( s_numCurrenciesConfigured == -1 ) {
         reloadCurrencies();
      }
      
      return s_numCurrenciesConfigured == 1;
   }
   
   
   /**
    * Accessor for the base currency as defined in the application properties.
    */
   public static Currency getInstance() {
      // The base currency's code is read from the application properties and resolved like any
      // other code.
      return getInstance(ApplicationProperties.getBaseCurrency());
   }
   
   public static Currency getInstance(String currencyCode) {
      // The first attempt loads by primary key. On a PersistenceException it falls back to
      // findByKey, which also sees logically deleted rows. If no row matches, an
      // RMRuntimeException is thrown, and a duplicate key's RuntimeException passes through.
      try {
         return PersistenceService.getInstance().load(Currency.class, currencyCode);
      }
      catch(PersistenceException e) {
         try {
            return findByKey(currencyCode);
         }
         catch(NoSuchObjectException e2) {
            throw new RMRuntimeException("Currency '" + currencyCode + "' not found!", e2);
         }
      }
   } 
   
   /**
    * SYMBOL is a separate attribute from CURRENCY_SYMBOL; writing it through setSymbol does not
    * change what getSymbol() reads or caches.
    */
   public static final Attribute SYMBOL = DEFINITION.getAttribute("symbol");
   
   public void setSymbol(String symbol) {
      setValue(SYMBOL, symbol, false);
   }
   
   /**
    * Blocks deletion while anything refers to this currency. Every attribute of every
    * business-object type whose type is the Currency definition is checked with a COUNT of objects
    * whose referenced currency code equals this one. The first count of one or more aborts with a
    * message naming the count and the type, e.g. 3 objects of one type give a message containing
    * "3".
    */
   public void validateDelete() throws ValidationException {
      for (Type type : MetadataManager.getInstance().getTypes()) {
         if ( type instanceof BusinessObjectDefinition ) {
            @SuppressWarnings("unchecked") BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) type;
            for (Attribute attribute : bod.getAttributes()) {
               if ( attribute.getType() == Currency.DEFINITION ) {
                  AttributeQuery query = new AttributeQuery(bod, null, AttributeOperator.COUNT);
                  query = query.where(attribute.append(Currency.CURRENCY_CODE).isEqualTo(getCurrencyCode()));

                  // A COUNT query returns one value, read from index 0.
                  Integer count = (Integer) query.execute().get(0);
                  if ( count >= 1 ) {
                     throw new ValidationException(Message.THIS_CURRENCY_CAN_NOT_BE_DELETED_BECAUSE_THERE_ARE_N_OBJECTS_USING_IT.args(Format.getNumberFormatter(0).getFormattedValue(count), bod.getName()));
                  }
               }
            }
         }
      }
   }
   
   /**
    * A COUNT query over currencies that callers narrow with where();
    * CurrencyDisplayFormat.getNumCurrencies builds on it.
    */
   public static AttributeQuery selectCount() {
      return new AttributeQuery(Currency.DEFINITION, null, AttributeOperator.COUNT); 
   }
   
   public static final Attribute CREATION_DATE     = DEFINITION.getAttribute("creationDate");
   public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
   public static final Attribute CREATED_BY        = DEFINITION.getAttribute("createdBy");

   public Date getCreationDate() {
      return (Date)getValue(CREATION_DATE, false);
   }
   
   public void setCreationDate(Date creationDate) {
      setValue(CREATION_DATE, creationDate, false);
   }
   
   public Date getModificationDate() {
      return (Date)getValue(MODIFICATION_DATE, false);
   }
   
   public void setModificationDate(Date modificationDate) {
      setValue(MODIFICATION_DATE, modificationDate, false);
   }
   
   public ApplicationUser getCreatedBy() {
      return (ApplicationUser)getValue(CREATED_BY, false);
   }
   
   public void setCreatedBy(ApplicationUser createdBy) {
      setValue(CREATED_BY, createdBy, false);
   }

   public static ApplicationUserAttributes createdBy() {
      return ATTRIBUTES.createdBy();
   }
   
   public void refresh() throws PersistenceException {
      // The cached symbol is cleared before reloading so the next getSymbol() decodes the
      // refreshed currencySymbol value.
      _symbol = null;
      super.refresh();
   }

   /**
    * @return TRUE if the current Currency is the Base Currency or
    * FALSE it not.
    */
   public boolean isBase() {
      // Compares the code exactly, case included, with the configured base code; a null code
      // throws NullPointerException.
      return this.getCurrencyCode().equals(ApplicationProperties.getBaseCurrency());
   }
   
   /**
    * Returns a CurrencyFormat object, which has methods that will take a number and return
    * a currency in this currency's display format.
    * @return CurrencyFormat for this Currency object, or null if it has no display format.
    */
   public CurrencyFormat getCurrencyFormat() {
   	// Returns null when no display format is set; otherwise builds a formatter from that format's
   	// Java pattern string.
   	if ( getDisplayFormat()==null ) {
   		return null;
   	}
   	return CurrencyFormat.getCurrencyFormat(getDisplayFormat().getJavaDisplayFormat());
   }
}
