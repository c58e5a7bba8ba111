package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.expression.AttributeTreeNodeChildFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A property for metadata represented by a list of attributes. By default, the property only
 * supports simple attributes selected from a flat attribute list; however, a tree of choices to
 * choose from can optionally be provided.
 */
public class AttributeListProperty extends ConfigurableProperty {
   private AttributeTreeNodeChildFactory _childFactory;
   private Message _accessibleLabel;

   /**
    * Constructor for an attribute list property that's intended for attributes in preference-based
    * UI forms, i.e. the <tt>ReportDefinition</tt> class.
    * 
    * @param propName Name of the property
    */
   public AttributeListProperty(String propName) {
      this(propName, null, null);
   }

   /**
    * Constructor for an attribute list property that's intended for attributes in preference-based
    * UI forms, i.e. the <tt>ReportDefinition</tt> class.
    * 
    * @param propName Name of the property
    * @param accessibleLabel Text for the accessible label, that is, the string read by screen
    *           readers, etc.
    */
   public AttributeListProperty(String propName, Message accessibleLabel) {
      this(propName, null, accessibleLabel);
   }

   /**
    * @deprecated Constructor for an attribute list property that supports a tree structured set of
    *             attributes to choose from.
    * 
    * @param propName Name of the property
    * @param childFactory Set of attributes to choose from
    */
   @Deprecated
   public AttributeListProperty(String propName, AttributeTreeNodeChildFactory childFactory) {
      this(propName, childFactory, null);
   }

   /**
    * Constructor for an attribute list property that supports a tree structured set of attributes
    * to choose from.
    * 
    * @param propName Name of the property
    * @param childFactory Set of attributes to choose from
    * @param accessibleLabel Text for the accessible label, that is, the string read by screen
    *           readers, etc.
    */
   public AttributeListProperty(String propName, AttributeTreeNodeChildFactory childFactory,
         Message accessibleLabel) {
      super("report", propName);
      _childFactory = childFactory;
      _accessibleLabel = accessibleLabel;
      this.setExportByReference(true);
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.jalvolio.config.ConfigurableProperty#createControl(com.jalvolio.security.Group,
    * com.jalvolio.config.Configurable)
    */
   @Override
   public FormControl createControl(Group group, Configurable configurable) {
      // The cast assumes this property is only ever attached to a ReportDefinition; any other
      // configurable fails here with a ClassCastException.
      ReportDefinition report = (ReportDefinition) configurable;
      // The control is chosen by property name, so only the COLUMNS and TOTAL_BY property names
      // are supported; any other name reaches the exception below.
      if (this.getName().equals(ReportDefinition.COLUMNS.getName())) {
         BusinessObjectDefinition<? extends Persistent> from = report.getFrom();
         return new AttributeListControl(from, this._childFactory, this._accessibleLabel);
      }
      else if (this.getName().equals(ReportDefinition.TOTAL_BY.getName())) {
         TotalByControl ctrl = new TotalByControl();
         List<Attribute> chooseFromAttributes = new ArrayList<Attribute>();
         // Totals can only be grouped by non-numeric columns, so the choices come from the
         // report's current columns minus numeric ones; a report with only numeric columns yields
         // an empty choice list.
         for (Attribute attribute : report.getColumns()) {
            if (!attribute.isNumeric())
               chooseFromAttributes.add(attribute);
         }
         ctrl.setAllChooseFromAttributes(chooseFromAttributes);
         return ctrl;
      }
      else {
         throw new RMRuntimeException(); // should never get here!
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.jalvolio.config.ConfigurableProperty#toString(java.lang.Object)
    */
   @Override
   public String toString(Object value) {
      if (value == null) {
         return null;
      }
      if (value instanceof List) {
         // Produces a comma-separated list of full attribute names, e.g. two columns "a.b" and "c"
         // give "a.b,c"; an empty list gives an empty string rather than null.
         StringBuffer sb = new StringBuffer();
         @SuppressWarnings("unchecked")
         List<Attribute> columns = (List<Attribute>) value;
         for (Attribute column : columns) {
            // A separator is added before every element except the first, so no trailing comma is
            // written.
            if (sb.length() > 0) {
               sb.append(",");
            }
            sb.append(column.getFullName());
         }
         return sb.toString();
      }
      throw new RMRuntimeException("Unrecognized value: " + value.getClass().getName());
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.jalvolio.config.ConfigurableProperty#toValue(com.jalvolio.model.metadata.AdfConfiguredProperty,
    * java.lang.Object)
    */
   @Override
   public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
      BusinessObjectDefinition<? extends Persistent> bod = configured
            .getBusinessObjectDefinition();
      List<Attribute> attributes = new ArrayList<Attribute>();
      if (configured.getValue() != null) {
         // This is the inverse of toString; StringTokenizer skips empty tokens, so ",," or an
         // empty value yields no attributes.
         StringTokenizer tokenizer = new StringTokenizer(configured.getValue(), ",");
         while (tokenizer.hasMoreTokens()) {
            // Each name is resolved against the configured business object definition; a name it
            // cannot resolve is added as whatever getAttribute returns for it.
            attributes.add(bod.getAttribute(tokenizer.nextToken()));
         }
      }
      // A null configured value gives an empty list, never null.
      return attributes;
   }
}
