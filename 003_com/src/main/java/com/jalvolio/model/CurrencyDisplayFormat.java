/*
 * Stores a named currency display pattern as a persistent object, keyed by its Java display format
 * string, along with SQL-side format settings. Currency.getCurrencyFormat reads the Java string to
 * build its formatter. The same string is the lookup key in findByKey, the display text and the
 * filter in getNumCurrencies, which counts referencing currencies live through a Currency COUNT
 * query. Deleting a format first removes its FieldTracking rows and then deletes the object
 * itself.
 */
package com.jalvolio.model;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.CurrencyDisplayFormatAttributes;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.DeleteQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

public class CurrencyDisplayFormat extends Persistent {
   protected CurrencyDisplayFormat() {}

   public static final BusinessObjectDefinition<CurrencyDisplayFormat> DEFINITION = (BusinessObjectDefinition<CurrencyDisplayFormat>) MetadataManager.getInstance().getType("com.jalvolio.model.CurrencyDisplayFormat");
   public static final Attribute                          JAVA_DISPLAY_FORMAT  = DEFINITION.getAttribute("javaDisplayFormat");
   public static final Attribute                          SQL_DISPLAY_FORMAT   = DEFINITION.getAttribute("sqlDisplayFormat");
   public static final Attribute                          SQL_NLSNUMERIC_CHARACTERS   = DEFINITION.getAttribute("sqlNLSNumericCharacters");
   

   /**
    * Held in a plain field rather than through JAVA_DISPLAY_FORMAT. Its value is the key used by
    * findByKey, toDisplay, getNumCurrencies and the FieldTracking cleanup in delete.
    */
   private String _javaDisplayFormat;
   
   public String getJavaDisplayFormat() {
      return _javaDisplayFormat;
   }
   
   public void setJavaDisplayFormat(String javaDisplayFormat) {
      _javaDisplayFormat = javaDisplayFormat;
   }
   
   public String getSqlDisplayFormat() {
      return (String) getValue(SQL_DISPLAY_FORMAT, false);
   }
   
   public void setSqlDisplayFormat(String sqlDisplayFormat) {
      setValue(SQL_DISPLAY_FORMAT, sqlDisplayFormat, false);
   }
   
   public String getSqlNLSNumericCharacters() {
      return (String) getValue(SQL_NLSNUMERIC_CHARACTERS, false);
   }
   
   public void setSqlNLSNumericCharacters(String sqlNLSNumericCharacters) {
      setValue(SQL_NLSNUMERIC_CHARACTERS, sqlNLSNumericCharacters, false);
   }
   
   public static ObjectQuery<CurrencyDisplayFormat> select() {
      return new ObjectQuery<CurrencyDisplayFormat>(CurrencyDisplayFormat.DEFINITION);
   }
   
   public static AttributeQuery select(Attribute attribute) {
      return new AttributeQuery(CurrencyDisplayFormat.DEFINITION, attribute);
   }
   
   /**
    * Same rules as Currency.findByKey: logically deleted rows are included, zero matches throw
    * NoSuchObjectException, and more than one throws a RuntimeException.
    */
   public static CurrencyDisplayFormat findByKey(String javaDisplayFormat) throws NoSuchObjectException {
      ObjectQuery<CurrencyDisplayFormat> request = new ObjectQuery<CurrencyDisplayFormat>(CurrencyDisplayFormat.DEFINITION);
      Expression expression = CurrencyDisplayFormat.JAVA_DISPLAY_FORMAT.isEqualTo(javaDisplayFormat);
      request.setShowLogicalDeletes(true);

      @SuppressWarnings("unchecked")
      List<CurrencyDisplayFormat> objects = (List<CurrencyDisplayFormat>) request.where(expression).execute();
      if ( objects.size() == 0 ) {
         throw new NoSuchObjectException(CurrencyDisplayFormat.class, "[" + javaDisplayFormat + "]");
      }
      else if ( objects.size() > 1 ) {
         throw new RuntimeException("More than one com.jalvolio.model.CurrencyDisplayFormat found with key [" + javaDisplayFormat + "]!");
      }
      else {
         // Found only one, so return it.
         return objects.get(0);
      }
   }
   
   /**
    * Unlike Currency, equality is left entirely to Persistent rather than compared by key.
    */
   public boolean equals(Object o) {
      return super.equals(o);
   }
   
   public int hashCode() {
      return super.hashCode();
   }

   public String toDisplay() {
      return getJavaDisplayFormat();
   }
   
   /**
    * All formats, sorted by their Java pattern string and named for display.
    */
   public static ObjectQuery<CurrencyDisplayFormat> selectAllFormats() {
      ObjectQuery<CurrencyDisplayFormat> objectQuery = CurrencyDisplayFormat.select().orderBy(CurrencyDisplayFormat.JAVA_DISPLAY_FORMAT);
      objectQuery.setName(Message.ALL_FORMATS);
      return objectQuery;
   }

   
   public static final Attribute NUM_CURRENCIES = DEFINITION.getAttribute("numCurrencies");
   
   /**
    * Counted fresh on each call from the currencies whose display format has this Java pattern,
    * ignoring any value stored through setNumCurrencies. For example, three referencing currencies
    * give 3 even after setNumCurrencies(5).
    */
   public Integer getNumCurrencies() {
      AttributeList list = Currency.selectCount().where(Currency.displayFormat().javaDisplayFormat().isEqualTo(getJavaDisplayFormat())).execute();
      return (Integer) list.get(0);
   }

   public void setNumCurrencies(Integer numCurrencies) {
      setValue(NUM_CURRENCIES, numCurrencies, false);
   }   

   
   /**
    * Attribute-path builder backing the static createdBy() helper.
    */
   private static final CurrencyDisplayFormatAttributes ATTRIBUTES = new CurrencyDisplayFormatAttributes();
   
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
   
   public void delete(boolean physical) throws PersistenceException {
      // Before we delete the currency display format, we need to delete the field tracking
      // objects.
      DeleteQuery<FieldTracking> trackingQuery = new DeleteQuery<FieldTracking>(FieldTracking.DEFINITION, FieldTracking.TABLE.isEqualTo(this.getDefinition().getTableMapping()).and(FieldTracking.KEY.isEqualTo(getJavaDisplayFormat())));
      // The tracking rows matched by this table mapping and this Java pattern are removed before
      // the object itself, whatever the physical flag is. If this delete throws, super.delete is
      // never reached.
      PersistenceService.getInstance().deleteObjects(trackingQuery);
      
      // The physical flag is passed through unchanged to the inherited delete.
      super.delete(physical);
   }
}
