/*
 * Builds the child nodes of an attribute tree for suppliers, drawing the choices from two fixed
 * lists of Supplier attributes sorted by label. At the top level it offers either the
 * identifier-and-name list or the wider expression list. Under a Supplier-typed attribute it
 * offers the expression attributes that are not business objects and that pass the visibility
 * checks. Under the legal address it can add country, region and state. Both lists are static and
 * shared by all instances, and each construction sorts them again with AttributeNameComparator.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.AttributeTree;
import com.jalvolio.ui.misc.expression.AttributeTreeNode;
import com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory;
import com.jalvolio.ui.tree.BaseTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataSourceSupplierAttributeTreeNodeChildFactory extends DefaultAttributeTreeNodeChildFactory {

   private static final long serialVersionUID = 1L;
   /**
    * Attributes offered at the top level when only identifiers and names are shown; STATUS is in
    * this list but createChildren skips it.
    */
   private static List<Attribute> s_allowedTrustedAttributes = new ArrayList<Attribute>(
         Arrays.asList(new Attribute[] { Supplier.COMPANY_NAME, Supplier.BVD_NUMBER,
               Supplier.DATA_SOURCE_APP_ID, Supplier.DUNS_NUMBER, Supplier.ERP_NUMBER, Supplier.EXT_ID1,
               Supplier.EXT_ID2, Supplier.EXT_ID3, Supplier.EXT_ID4, Supplier.EXT_ID5, Supplier.EQUIFAX_NUMBER,
               Supplier.FEDERAL_TAX_ID, Supplier.LEGAL_NAME, Supplier.SAP_ID, Supplier.STATUS, Supplier.VAT_NUMBER }));

   /**
    * Attributes offered at the top level for expressions, and offered again, with more filtering,
    * under a Supplier-typed parent.
    */
   private static List<Attribute> s_allowedExpressionAttributes = new ArrayList<Attribute>(
         Arrays.asList(new Attribute[] { Supplier.ANNUAL_SALES, Supplier.APPROVED, Supplier.BUSINESS_TYPE,
               Supplier.BUSINESS_DESCRIPTION, Supplier.BVD_NUMBER, Supplier.CBSA, Supplier.CBSA_DESCRIPTION,
               Supplier.CBSA_TYPE, Supplier.CONGRESSIONAL_DISTRICT, Supplier.COMPANY_NAME, Supplier.CMSA,
               Supplier.CMSA_DESCRIPTION, Supplier.DATE_ESTABLISHED, Supplier.DEAD_STATUS, Supplier.DEAD_DATE,
               Supplier.DUNS_NUMBER, Supplier.ERP_NUMBER, Supplier.EMAIL_ADDRESS, Supplier.EXT_ID1,
               Supplier.EXT_ID2, Supplier.EXT_ID3, Supplier.EXT_ID4, Supplier.EXT_ID5,
               Supplier.EQUIFAX_NUMBER, Supplier.EQUIFAX_RATING, Supplier.FEDERAL_TAX_ID, Supplier.FISCAL_YEAR_END,
               Supplier.LEGAL_NAME, Supplier.NARRATIVE_DESCRIPTION, Supplier.NUM_EMPLOYEES,
               Supplier.OWNERSHIP_CITIZENSHIP, Supplier.OWNERSHIP_DISABLED, Supplier.OWNERSHIP_GENDER,
               Supplier.OWNERSHIP_ETHNICITY, Supplier.OWNERSHIP_VETERAN, Supplier.PMSA, Supplier.PMSA_DESCRIPTION,
               Supplier.LEGAL_ADDRESS, Supplier.POBOX_ADDRESS, Supplier.PRIMARY_CONTACT,
               Supplier.PRIMARY_PHONE_NUMBER, Supplier.PRIMARY_FAX_NUMBER, Supplier.PRIMARY_NAICS,
               Supplier.PRIMARY_SIC, Supplier.PRIMARY_REGION, Supplier.SAP_ID, Supplier.STATUS,
               Supplier.STOCK_EXCHANGE, Supplier.STOCK_SYMBOL, Supplier.TAX_EXEMPT, Supplier.VAT_NUMBER,
               Supplier.WEBSITE, Supplier.W9_BUSINESS_NAME, Supplier.W9_NAME }));
   /**
    * When true, top-level children come from the trusted list instead of the expression list.
    */
   private boolean _showOnlyIdAndNameAttributes;
   /**
    * When true, an Address-typed parent under the supplier's legal address gets country, region
    * and state children.
    */
   private boolean _expandAttributes;

   /**
    * <p>
    * Constructor.
    * </p>
    * @param showOnlyIdAndNameAttributes
    * @param expandAttributes whether legal address attributes are expanded
    */
   public DataSourceSupplierAttributeTreeNodeChildFactory(final boolean showOnlyIdAndNameAttributes,
         final boolean expandAttributes) {
      super(AttributeSelectionMode.DEFAULT);
      _showOnlyIdAndNameAttributes = showOnlyIdAndNameAttributes;
      _expandAttributes = expandAttributes;
      // Sort the list of allowed Attributes by their Labels
      Collections.sort(s_allowedTrustedAttributes, new AttributeNameComparator());
      Collections.sort(s_allowedExpressionAttributes, new AttributeNameComparator());
   }

   /*
    * (non-Javadoc)
    * @see com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory#createChildren(com.jalvolio.ui.tree.BaseTree,
    *      com.jalvolio.ui.misc.expression.AttributeTreeNode, com.jalvolio.metadata.BusinessObjectDefinition,
    *      com.jalvolio.metadata.Attribute)
    */
   @Override
   public ArrayList<AttributeTreeNode> createChildren(final BaseTree tree, final AttributeTreeNode parentTreeNode,
         final BusinessObjectDefinition<? extends Persistent> bod, final Attribute parentAttribute) {

      // A non-null parent means an existing node is being expanded; the code after this block
      // handles the top level.
      if (parentAttribute != null) {
         final ArrayList<AttributeTreeNode> children = new ArrayList<AttributeTreeNode>();

         final Attribute root = parentAttribute.getRootAttribute();
         // Compares the root attribute's type by identity with the Supplier definition, so any
         // path that starts at a Supplier-typed attribute gets its children here.
         if (root.getType() == Supplier.DEFINITION) {
            for (final Attribute attribute : s_allowedExpressionAttributes) {
               // Skips the parent itself and any attribute typed as a business object definition,
               // so no child here refers to another business object.
               if (isValidTrustedAttribute(attribute) && parentAttribute != attribute
                     && !(attribute.getType() instanceof BusinessObjectDefinition)) {
                  // Nodes are built directly with the attribute, not through createChild with an
                  // AttributePath as at the top level.
                  children.add(new AttributeTreeNode((AttributeTree) tree, parentTreeNode, attribute));
               }
            }

         } else if (root.getType() == Address.DEFINITION && _expandAttributes){
            if(parentAttribute != null && parentAttribute instanceof AttributePath) {
               // Only the legal address is expanded; other Address-typed paths get no children.
               if(parentAttribute.getRootAttribute() == Supplier.LEGAL_ADDRESS) {
                  children.add(createChild((AttributeTree) tree, parentTreeNode, Supplier.legalAddress().country()));
                  children.add(createChild((AttributeTree) tree, parentTreeNode, Supplier.legalAddress().region()));
                  children.add(createChild((AttributeTree) tree, parentTreeNode, Supplier.legalAddress().state()));
               }
            }
                  
         }
         return children;
      }

      // Top level: parentAttribute is null from here on.
      final ArrayList<AttributeTreeNode> children = new ArrayList<AttributeTreeNode>();
      // if show only id and name
      if (_showOnlyIdAndNameAttributes) {
         for (final Attribute anAttribute : s_allowedTrustedAttributes) {
            // Skips STATUS, although it is in the trusted list, and any attribute that is not
            // allowed.
            if (anAttribute == Supplier.STATUS || !anAttribute.isAllowed()) {
               continue;
            }
            AttributePath parentPath = null;
            // parentAttribute is null in this branch, so parentPath stays null and each path has a
            // single step.
            if (parentAttribute != null && parentAttribute instanceof AttributePath) {
               parentPath = (AttributePath) parentAttribute;
            }
            final AttributePath path = new AttributePath(parentPath, anAttribute);
            children.add(createChild((AttributeTree) tree, parentTreeNode, path));
         }
      } else {
         for (final Attribute anAttribute : s_allowedExpressionAttributes) {
            // Only isAllowed filters here; unlike the Supplier-parent branch, object-typed, key,
            // hidden and collection attributes are kept.
            if (anAttribute.isAllowed()) {
               AttributePath parentPath = null;
               if (parentAttribute != null && parentAttribute instanceof AttributePath) {
                  parentPath = (AttributePath) parentAttribute;
               }
               final AttributePath path = new AttributePath(parentPath, anAttribute);
               children.add(createChild((AttributeTree) tree, parentTreeNode, path));
            }
         }
      }
      return children;
   }

   /**
    * Starts as valid, and each check can only make it false: not allowed, OBJECT type, part of the
    * key, a name in either inherited hide list, or a collection; an allowed String attribute that
    * is none of these stays valid.
    */
   private boolean isValidTrustedAttribute(final Attribute attribute) {
      boolean validAttribute = true;
      final String attributeName = attribute.getName();
      if (!attribute.isAllowed()) {
         validAttribute = false;
      }
      // We exclude complex or hidden attributes.
      if (attribute.getType() == SimpleType.OBJECT || attribute.isPartOfKey()
            || s_attributesToHideInAllModes.contains(attributeName) || s_attributesToHide.contains(attributeName)) {
         validAttribute = false;
      } else if (attribute.isCollection()) {
         validAttribute = false;
      }
      return validAttribute;
   }

   /**
    * Every attribute in the tree can be selected; all filtering happens in createChildren.
    */
   @Override
   public boolean isValidSelection(final Attribute attribute) {
      return true;
   }

   /**
    * <p>
    * Orders attributes by the translated text of their form labels.
    * </p>
    */
   private class AttributeNameComparator implements Comparator<Attribute>, Serializable {
      public AttributeNameComparator() {
      }

      /*
       * (non-Javadoc)
       * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
       */
      public int compare(final Attribute attr1, final Attribute attr2) {
         // Pairs where an attribute or its label is missing compare as equal, so the stable sort
         // keeps their relative order.
         if (attr1 == null || attr2 == null || attr1.getFormLabel() == null || attr2.getFormLabel() == null) {
            return 0;
         }
         // Uses String natural order, which is case-sensitive: "Zip" sorts before "address".
         return attr1.getFormLabel().getTranslatedText().compareTo(attr2.getFormLabel().getTranslatedText());
      }
   }
}
