/*
 * Region business object that links to at most one country and holds a set of supplier regions.
 * Before the base insert hook runs, inserting assigns a generated VSM id. After the base hook,
 * both insert and update point the country back at this region, commit it, and push the region to
 * the VSM sync service once the system is initialized. Every country change goes through
 * resetCountryReference, which also moves suppliers' primary region between regions. The class
 * also builds a language-specific display name, checks uniqueness against live and discontinued
 * records, and updates the search index.
 */
package com.jalvolio.model.mdm;

import com.melnenix.sync.service.SynchronizationException;
import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager;
import com.jalvolio.app.mdm.util.IdentifierGeneratorManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.attributes.CountryAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.SupplierRegionAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.system.SystemInitializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Domain class definition.
 */
public class Region extends com.jalvolio.model.Region implements com.jalvolio.model.Hierarchy {

   /**
    * setRegionType compares against these same literal values when deciding whether to drop the
    * country link.
    */
   public static final String REGION_TYPE_COUNTRY = "country";
   public static final String REGION_TYPE_REGION = "region";

   /**
    * Record-state codes used by the uniqueness check and by the search-index update below.
    */
   public static final Integer RECORD_STATE_DELETED = 1;
   public static final Integer RECORD_STATE_DISCONTINUED = 2;

   /**
    * Intentionally use a protected empty constructor so that
    * other classes cannot use the no-arg constructor.
    */
   protected Region() {
       super();
   }
   
   
   private static final RegionAttributes ATTRIBUTES = new RegionAttributes();
   
   
   public int getSupplierRegionCount() {
	      return this.getSupplierRegions().size();
	   }

	   /**
	    * The back-reference is set even when the supplier region is already in the set. The
	    * contains check keeps the collection free of repeats.
	    */
	   public void addSupplierRegion(SupplierRegion supplierRegion) {
		   supplierRegion.setRegion(this);
	      if (!this.getSupplierRegions().contains(supplierRegion))
	    	  this.getSupplierRegions().add(supplierRegion);
	   }

	   public void removeSupplierRegion(SupplierRegion supplierRegion) {
	      // Only the collection changes here; the supplier region's own region reference is left
	      // as it is.
	      this.getSupplierRegions().remove(supplierRegion);
	   }

	   public void removeAllSupplierRegions() {
	      this.getSupplierRegions().clear();
	   }

	   public static final Attribute SUPPLIER_REGIONS = DEFINITION.getAttribute("supplierRegions");
	   public Set<SupplierRegion> getSupplierRegions() {
	      return (Set<SupplierRegion>)getValue(SUPPLIER_REGIONS, false);
	   }
		    
	   /**
	    * Protected, so outside callers change membership through the add and remove methods rather
	    * than by replacing the set.
	    */
	   protected void setSupplierRegions(Set<SupplierRegion> supplierRegions) {
	      setValue(SUPPLIER_REGIONS, supplierRegions, false);
	   }
   
    
   public static SupplierRegionAttributes supplierRegions() {
       return ATTRIBUTES.supplierRegions();
   }
    
   
   protected void onInsert() throws RMException {
      // Runs before super.onInsert, so the VSM id is already set when the base insert logic runs.
      // The generator is chosen by the simple class name "Region".
      setVsmId(IdentifierGeneratorManager.getIdentifierGenerator(Region.class.getSimpleName()).generate());

      super.onInsert();
      
      onInsertAndUpdate();
   }
   
   private void onInsertAndUpdate() throws RMException {
      // The country is committed from inside this region's hook so that its back-reference to this
      // region is saved too.
      if (getCountry() != null) {
         getCountry().setRegion(this);
         getCountry().commit();
      }
      
      // Sync with VSM
      if (SystemInitializer.isInitialized()) {
         try {
            VSMDataSyncHelper.getInstance().getRegionSyncService().sync(getId().toString());
         }
         catch (SynchronizationException e) {
            e.printStackTrace();
            // A sync failure is rethrown as RMException, so the insert or update fails instead of
            // going ahead unsynced.
            throw new RMException(e);
         }
      }
   }
   
   protected void onUpdate() throws RMException {
       super.onUpdate();
       
       onInsertAndUpdate();
   }

   
	public static final Attribute REGION_TYPE = DEFINITION.getAttribute("regionType");
	public String getRegionType() {
		return (String)getValue(REGION_TYPE, false);
	}

	public void setRegionType(String regionType) {
		String currentRegionType = getRegionType();
		// Only a change from "country" to "region" clears the country link, and it does so before
		// the new type is stored. A null on either side, or any other change, leaves the country
		// untouched.
		if(currentRegionType != null && regionType != null && currentRegionType.equals("country") && regionType.equals("region")){
			resetCountryReference(this.getCountry(),null);
		}
        setValue(REGION_TYPE, regionType, false);
	}
	
	
	   /**
	    * Example: region R1 holds country C1, and setCountry(C2) is called while C2 belongs to R2.
	    * Then R1 drops C1, C1's region becomes null, and suppliers whose primary region is R1 lose
	    * it. Next R1 takes C2, C2's region becomes R1, and suppliers whose primary region was R2
	    * move to R1.
	    */
	   private void resetCountryReference(com.jalvolio.model.Country currentCountry,com.jalvolio.model.Country country){

		   // Reference comparison: passing the very same Country object changes nothing, suppliers
		   // included.
		   if(currentCountry != country){
			   if(currentCountry != null){
				   setValue(COUNTRY, null, false);
				   currentCountry.setRegion(null);
				   ObjectList<Supplier> supplierList = Supplier.select().where(Supplier.primaryRegion().isEqualTo(this)).execute();

				   for(Supplier supplier : supplierList){
            		   supplier.setPrimaryRegion(null);
            	   }

			   }
			   if(country != null){
				   setValue(COUNTRY, country, false);

				   // Read before country.setRegion(this) overwrites it, so the suppliers of the
				   // previous region can still be found.
				   Region oldRegion = (Region) country.getRegion();
				   country.setRegion(this);
				   if(oldRegion != null){
					   ObjectList<Supplier> supplierList = Supplier.select().where(Supplier.primaryRegion().isEqualTo(oldRegion)).execute();

					   for(Supplier supplier : supplierList){
						   supplier.setPrimaryRegion(this);
					   }

				   }
			   }
		   }
	   }	
	
	public static final Attribute COUNTRY = DEFINITION.getAttribute("country");
	
	public Country getCountry() {
		return (Country)getValue(COUNTRY, false);
	}
	
	public void setCountry(com.jalvolio.model.Country country) {
        // All country changes go through resetCountryReference, so the back-reference and supplier
        // links are updated along with the attribute.
        resetCountryReference(this.getCountry(), country);
	}

	public static CountryAttributes country() {
	   return ATTRIBUTES.country();
	}
   
    
	
	/**
	 * Per-language variants of description and name; toDisplay picks the name variant by appending
	 * the user's language suffix to "name".
	 */
	public static final Attribute DESCRIPTION_LANG1 = DEFINITION.getAttribute("descriptionLang1");

	public String getDescriptionLang1() {
		return (String)getValue(DESCRIPTION_LANG1, false);
	}
		    
	public void setDescriptionLang1(String descriptionLang1) {
	       setValue(DESCRIPTION_LANG1, descriptionLang1, false);
	}
   
	
	public static final Attribute DESCRIPTION_LANG2 = DEFINITION.getAttribute("descriptionLang2");

	public String getDescriptionLang2() {
		return (String)getValue(DESCRIPTION_LANG2, false);
	}
		    
	public void setDescriptionLang2(String descriptionLang2) {
	       setValue(DESCRIPTION_LANG2, descriptionLang2, false);
	}
   
	
	public static final Attribute DESCRIPTION_LANG3 = DEFINITION.getAttribute("descriptionLang3");

	public String getDescriptionLang3() {
		return (String)getValue(DESCRIPTION_LANG3, false);
	}
		    
	public void setDescriptionLang3(String descriptionLang3) {
	       setValue(DESCRIPTION_LANG3, descriptionLang3, false);
	}
   
	
	public static final Attribute DESCRIPTION_LANG4 = DEFINITION.getAttribute("descriptionLang4");

	public String getDescriptionLang4() {
		return (String)getValue(DESCRIPTION_LANG4, false);
	}
		    
	public void setDescriptionLang4(String descriptionLang4) {
	       setValue(DESCRIPTION_LANG4, descriptionLang4, false);
	}
   
	
	public static final Attribute NAME_LANG1 = DEFINITION.getAttribute("nameLang1");

	public String getNameLang1() {
		return (String)getValue(NAME_LANG1, false);
	}
		    
	public void setNameLang1(String nameLang1) {
	       setValue(NAME_LANG1, nameLang1, false);
	}
   
	
	public static final Attribute NAME_LANG2 = DEFINITION.getAttribute("nameLang2");

	public String getNameLang2() {
		return (String)getValue(NAME_LANG2, false);
	}
		    
	public void setNameLang2(String nameLang2) {
	       setValue(NAME_LANG2, nameLang2, false);
	}
   
	
	public static final Attribute NAME_LANG3 = DEFINITION.getAttribute("nameLang3");

	public String getNameLang3() {
		return (String)getValue(NAME_LANG3, false);
	}
		    
	public void setNameLang3(String nameLang3) {
	       setValue(NAME_LANG3, nameLang3, false);
	}
   
	
	public static final Attribute NAME_LANG4 = DEFINITION.getAttribute("nameLang4");

	public String getNameLang4() {
		return (String)getValue(NAME_LANG4, false);
	}
		    
	public void setNameLang4(String nameLang4) {
	       setValue(NAME_LANG4, nameLang4, false);
	}
   
   
   /**
    * Tries the name for the user's language, then the plain name, then falls back to the code
    * alone. For example, name "North" with code "N1" gives "North (N1)", and no name at all gives
    * "N1".
    */
   public String toDisplay() {
      HierarchyTranslationManager transManager = HierarchyTranslationManager.getInstance();
      String userLanguageSuffix = transManager.getUserLanguage().getLanguageSuffix();
      
      String name = (String)getValue("name" + userLanguageSuffix);
      if (name == null)
         name = (String)getValue("name");
      
      StringBuffer sb = new StringBuffer();
      if (name == null) {
         sb.append(getCode());
      }
      else {
         sb.append(name);
         sb.append(" (");
         sb.append(getCode());
         sb.append(")");
      }
      return sb.toString();
   }

   /**
    * Unlike a key lookup, this query leaves out logically deleted rows, so a deleted region with
    * the same data source and code is not returned. A miss reports the key as "[dataSource/code]".
    */
   public static Region findByDataSourceAndCode(DataSource dataSource, java.lang.String code) throws NoSuchObjectException{
       ObjectQuery<com.jalvolio.model.Region> request = new ObjectQuery<com.jalvolio.model.Region>(DEFINITION);

       Expression expression = DATA_SOURCE.isEqualTo(dataSource)
          .and(CODE.isEqualTo(code))
       ;

       request.setShowLogicalDeletes(false);
       List<com.jalvolio.model.Region> objects = request.where(expression).execute();
        
       if (objects.size() == 0)
       {
           throw new NoSuchObjectException(Region.class, "[" + dataSource +  "/" +  code + "]");
       }
        
       if (objects.size() > 1)
       {
           throw new RuntimeException("More than one com.jalvolio.model.mdm.Region found " + "with key [" + dataSource + "/" + code  + "]" + "!");
       }
        
       return (Region)objects.get(0);
   }

	public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");

	public String getDescription() {
			return (String)getValue(DESCRIPTION, false);
	}

	public void setDescription(String description) {
	       setValue(DESCRIPTION, description, false);
	}


	public static final Attribute NAME = DEFINITION.getAttribute("name");

	public String getName() {
		return (String)getValue(NAME, false);
	}

	public void setName(String name) {
	       setValue(NAME, name, false);
	}
    
   
   public void validateUniqueness(boolean ignoreNulls) throws ValidationException {
		 BusinessObjectDefinition<? extends Persistent> definition = this.getDefinition();

	      ArrayList<Message> errors = new ArrayList<Message>();

	      // All key conditions are ANDed into one expression, so a saved region never counts
	      // itself as its own duplicate.
	      Expression pkExclusion = null;
	      // determine the PK exclusion - if we're saved, exclude us from the search -
	      // (as the primary key attributes should not change)
	      if (this.isSaved()) {
	         for (Attribute keyAttribute : definition.getKeyAttributes()) {
	            Object pkValue = definition.getAttributeValue(this, keyAttribute);
	            Expression subExpr = keyAttribute.isNotEqualTo(pkValue);
	            if (pkExclusion == null)
	               pkExclusion = subExpr;
	            else
	               pkExclusion = pkExclusion.and(subExpr);
	         }
	      }

	      AttributeQuery countQuery = this.createUniquenessCountQuery(definition, ignoreNulls, pkExclusion);

	      // only the first unique attribute to check is reported
	      boolean hasUniqueAttributes = false;
	      String duplicateValues = "";
	      // The loop stops at the first qualifying unique attribute, and with ignoreNulls, null
	      // values are skipped over. If no attribute qualifies, the count query never runs and no
	      // error is raised.
	      for (Attribute attribute: definition.getUniqueAttributes()) {
	         Object value = getValueForUniqueness(attribute);
	         if (ignoreNulls && value==null)
	            continue;

	         hasUniqueAttributes = true;
	         if (duplicateValues != "")
	            duplicateValues += ", ";

	         duplicateValues += attribute.getFormLabel() + " = " + value;
	         break;
	         
	      }
	      
	      // Only records in state 0, discontinued or -999 count as duplicates, so a region in the
	      // deleted state never blocks a new one with the same values. Logical deletes are
	      // switched on so this state filter alone decides which rows count.
	      countQuery = countQuery.where(RECORD_STATE.isContainedIn(Arrays.asList(new Integer[] {0, RECORD_STATE_DISCONTINUED, -999})));
	      // we have to show logical deletes
	      countQuery.setShowLogicalDeletes(true);
	      if (hasUniqueAttributes) {
	         int count = ((Integer)countQuery.execute().get(0)).intValue();
	         if (count>0) {
	            // found another
	            errors.add (Message.ANOTHER_OBJECT_WITH_SAME_VALUES_FOUND2.args(definition.getName().toLowerCase(), duplicateValues));
	         }
	      }
	      // throw errors
	      if (!errors.isEmpty())
	         throw new ValidationException(errors);			
	}
   
   protected void createIndexBuilderJob(boolean delete) {
      // The record state decides the index action: deleted removes the document, and any other
      // state adds or updates it. The record state must be non-null here, because intValue() is
      // called on it.
      if (this.getRecordState().intValue() == RECORD_STATE_DELETED) {
         EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
      } else {
         EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
      }
   }   
}
