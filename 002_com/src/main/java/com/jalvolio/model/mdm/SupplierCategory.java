package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.attributes.SupplierCategoryAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.List;

/**
 * Persistent link between a Supplier and a Category. Its only own member is the id; the category
 * and supplier are held as attribute values.
 */
public class SupplierCategory extends Persistent {
   //-- Business Object Definition
   public static final
   BusinessObjectDefinition<SupplierCategory> DEFINITION = (BusinessObjectDefinition<SupplierCategory>) MetadataManager.getInstance().getType("com.jalvolio.model.mdm.SupplierCategory");

    /**
     * Shared, stateless holder used by the static category() and supplier() helpers to build
     * attribute paths for queries.
     */
    private static final SupplierCategoryAttributes ATTRIBUTES = new SupplierCategoryAttributes();

   //-- Attribute Definitions
   public static final Attribute ID = DEFINITION.getAttribute("id");
   public static final Attribute CATEGORY = DEFINITION.getAttribute("category");
   public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");

   //-- Members
   private Long _id;

   //-- Constructors
   /**
    * Default constructor.
    */
   protected SupplierCategory() {
   }

   //-- BusinessObject Methods
   /**
    * Get the value of id.
    * @return value of id.
    */
   public Long getId() {
      return _id;
   }

   /**
    * Set the value of id.
    * @param v  Value to assign to id.
    */
   public void setId(Long v) {
      _id = v;
   }

   /**
    * Get the value of category.
    * @return value of category.
    */
   public com.jalvolio.model.mdm.Category getCategory() {
      // Reads the stored attribute value and casts it, so a value of another type fails here with
      // ClassCastException.
      return (com.jalvolio.model.mdm.Category)getValue(CATEGORY, false);
   }

   /**
    * Set the value of category.
    * @param v  Value to assign to category.
    */
   public void setCategory(com.jalvolio.model.mdm.Category v) {
      setValue(CATEGORY, v, false);
   }

   /**
    * Get the value of supplier.
    * @return value of supplier.
    */
   public com.jalvolio.model.mdm.Supplier getSupplier() {
      return (com.jalvolio.model.mdm.Supplier)getValue(SUPPLIER, false);
   }

   /**
    * Set the value of supplier.
    * @param v  Value to assign to supplier.
    */
   public void setSupplier(com.jalvolio.model.mdm.Supplier v) {
      setValue(SUPPLIER, v, false);
   }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes category() {
        return ATTRIBUTES.category();
    }

    public static com.jalvolio.model.mdm.attributes.SupplierAttributes supplier() {
        return ATTRIBUTES.supplier();
    }

    /**
    * Initialize a Query on all SupplierCategory
    * @return An ObjectQuery that can be refined and executed later.
    */
   public static ObjectQuery<SupplierCategory> select() {
      return new ObjectQuery<SupplierCategory>(DEFINITION);
   }

   /**
    * Initialize a Query to get a particular Attribute value on all SupplierCategory
    * @param attr    The Attribute to fetch
    * @return A AttributeQuery that can be refined and executed later.
    */
   @SuppressWarnings("rawtypes")
public static AttributeQuery select(Attribute attr) {
      return new AttributeQuery(DEFINITION, attr);
   }

   /**
    * Find a SupplierCategory with the given key.
    */
   public static SupplierCategory findByKey(Long id) throws NoSuchObjectException {
      // Logically deleted rows are included, so a deleted link can still be loaded by its id.
      ObjectQuery<SupplierCategory> q = new ObjectQuery<SupplierCategory>(DEFINITION);
      Expression expr = SupplierCategory.ID.isEqualTo(id);
      q.setShowLogicalDeletes(true);
      List<SupplierCategory> list = q.where(expr).execute();
      // Zero rows is an expected miss and throws the checked NoSuchObjectException. More than one
      // row breaks key uniqueness and throws an unchecked exception.
      if (list.size() == 0) {
	 throw new NoSuchObjectException(SupplierCategory.class, "[" + id + "]");
      } else if (list.size() > 1) {
	 throw new RuntimeException("More than one com.jalvolio.model.mdm.SupplierCategory found with key [" + id + "]" + "!");
      }
      return list.get(0);
   }

   @Override
   public String toDisplay() {
    // Shows only the id, for example "SupplierCategory(id=42)", or "id=null" before the object has
    // an id.
    StringBuffer sb = new StringBuffer();
	sb.append("SupplierCategory(");
	sb.append("id=" +  getId());
	sb.append(")");
	return sb.toString();
   }

}
