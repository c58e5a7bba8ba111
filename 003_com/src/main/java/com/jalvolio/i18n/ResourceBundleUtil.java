/*
 * Gathers the strings that need translation into one set from several sources: every field
 * declared as Message in the classes listed by Message.getMessageClasses(), read by reflection;
 * names, labels, descriptions and validation values of business object definitions; rows of
 * several database tables plus any queries added through registerTranslatableTable; and report
 * names, column labels and filter texts. Every source feeds addMessage, which trims values and
 * drops nulls, blanks, repeats and anything in an optional set of already known strings. The
 * static registries are read at collection time, so registrations must happen before a run to
 * count. Two methods key the strings for export, by field name or by generated identifier.
 */
package com.jalvolio.i18n;

import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.or.QueryColumn;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Collects the translatable strings of the system from the Message classes,
 * the business object metadata, database tables and report definitions.
 */
public class ResourceBundleUtil {

  static HashSet<String> _inputMessages = new HashSet<String>();
  static HashSet<String> _outputMessages = new HashSet<String>();
  /**
   * Static, so a query registered once applies to every later run of generateFromTable, including
   * the one inside getMessageLiteralValuePairFromNonMessageClass.
   */
  private static final List<String> s_additionalTranslatableQueries = new ArrayList<String>();
  /**
   * Matched with Set.contains, so exclusion relies on Attribute's equals and hashCode; an excluded
   * attribute contributes none of its form label, column label, description or validation display
   * values.
   */
  private static final Set<Attribute> s_excludeAttributes = new HashSet<Attribute>();
  private static final Logger s_log = Logger.getLogger(ResourceBundleUtil.class.getName());
  public static final String NLS_ENCODING_HEADER = "# NLS_ENCODING=UTF-8";
  public static final String NLS_MESSAGEFORMAT_HEADER = "# NLS_MESSAGEFORMAT_NONE";

  /**
   * Registers a query whose first column holds strings that should be
   * collected for translation.
   * 
   * @param sqlSelect
   */
  public static void registerTranslatableTable(String sqlSelect) {
    // Appended without a check for repeats; a query registered twice runs twice, though addMessage
    // still keeps each string once.
    s_additionalTranslatableQueries.add(sqlSelect);
  }

  /**
   * Registers a business object attribute whose labels, description and
   * validation values are not collected for translation.
   * 
   * @param attribute
   */
  public static void registerExcludedAttributes(Attribute attribute) {
    s_excludeAttributes.add(attribute);
  }

  /**
   * Returns all translatable system strings.
   * 
   * @return HashSet of all system strings.
   */
  public HashSet<String> getAllSystemMessages() {
    // All four sources fill one set; passing null as the input set means no string is excluded as
    // already known.
    HashSet<String> messages = new HashSet<String>();
    generateFromMessageClass(messages, null);
    generateFromBusinessObjects(messages, null);
    generateFromTable(messages, null);
    generateFromReports(messages, null);
    return messages;
  }

  /**
   * Adds value to outputMessages unless it is null, already in inputMessages (when that set is
   * given) or already in outputMessages; inputMessages is only read. The checks use the untrimmed
   * value, so " Name " passes them even when "Name" is present, then trims to "Name" and the set
   * add has no effect.
   */
  protected static void addMessage(HashSet<String> outputMessages, HashSet<String> inputMessages, String value) {
    if (value == null) {
      return;
    }
    if (inputMessages != null && inputMessages.contains(value)) {
      return;
    }
    if (outputMessages.contains(value)) {
      return;
    }
    if (inputMessages != null && inputMessages.contains(value)) {
      return;
    }
    if (outputMessages.contains(value)) {
      return;
    }

    value = value.trim();
    // A value made only of whitespace trims to length 0 and is dropped, so blank cells never reach
    // the set.
    if (value.length() == 0) {
      return;
    }
    outputMessages.add(value);
  }

  protected static void generateFromTable(HashSet<String> outputMessages, HashSet<String> inputMessages) {

    // Reference rows are kept unless their category matches one of the excluded patterns or names;
    // both the subcategory and the text of each kept row are collected.
    ResultSet rs = JDBCUtil.executeQuery("select subcategory, text from reference where category not like '%_Acct_Num'" + " and category not like '%_fields'" + " and category not like '%_reports'" + " and category not like 'fm_%'" + " and category not in ('financial_templates', 'generic_tables', 'self_service_search', 'reports', 'regular_expressions', 'finance_invoie_formats')"
        + " order by category, subcategory");

    for (int index = 0; index < rs.getRowCount(); index++) {

      Row row = rs.getRow(index);
      addMessage(outputMessages, inputMessages, row.getString(0));
      addMessage(outputMessages, inputMessages, row.getString(1));
    }

    // add plurals for reference category values

    ResultSet referenceCategorySet = JDBCUtil.executeQuery("select distinct category from reference");
    for (int index = 0; index < referenceCategorySet.getRowCount(); index++) {

      Row row = referenceCategorySet.getRow(index);
      // Every distinct category, including those excluded by the first query, goes through
      // StringUtil.createLabel and then StringUtil.getPlural, and the resulting Message's text is
      // collected.
      Message category = StringUtil.getPlural(StringUtil.createLabel(new Message(row.getString(0))));
      addMessage(outputMessages, inputMessages, category.toString());
    }

    rs = JDBCUtil.executeQuery("select currency_code,currency_name from currency");

    for (int index = 0; index < rs.getRowCount(); index++) {
      Row row = rs.getRow(index);
      addMessage(outputMessages, inputMessages, row.getString(0));
      addMessage(outputMessages, inputMessages, row.getString(1));
    }

    for (String sql : s_additionalTranslatableQueries) {
      rs = JDBCUtil.executeQuery(sql);
      // Registered queries run in registration order; columns after the first are ignored.
      int numRows = rs.getRowCount();
      for (int i = 0; i < numRows; i++) {
        Row row = rs.getRow(i);
        addMessage(outputMessages, inputMessages, row.getString(0));
      }
    }

    // labels and descriptions of configured group properties
    rs = JDBCUtil.executeQuery("select current_value from adf_configured_property where prop_name in('columnLabel','formLabel','name','description','helpText','label','plural','shortName','title', 'amountLabel', 'categoryLabel') and group_id in (select group_id from adf_group where parent_group_id is not null and record_state = 0)");
    for (int index = 0; index < rs.getRowCount(); index++) {
      Row row = rs.getRow(index);
      addMessage(outputMessages, inputMessages, row.getString(0));
    }

    // get translations for group names
    rs = JDBCUtil.executeQuery("select distinct name from adf_group where record_state = 0");
    for (int index = 0; index < rs.getRowCount(); index++) {
      Row row = rs.getRow(index);
      addMessage(outputMessages, inputMessages, row.getString(0));
    }

    // get translations for job definitions
    rs = JDBCUtil.executeQuery("select job_defn_id, class_name, name, description from job_defn");
    // Filled only inside the catch branch below, and the parameter query after this loop depends
    // on it, so the two loops must keep this order.
    ArrayList<String> job_defn_ids = new ArrayList<String>();
    for (int index = 0; index < rs.getRowCount(); index++) {
      Row row = rs.getRow(index);
      try {
        Class.forName(row.getString(1));
      } catch (ClassNotFoundException e) {
        // only job definitions whose class is not on the classpath are collected, together with their parameters below
        job_defn_ids.add(row.getString(0));
        addMessage(outputMessages, inputMessages, row.getString(2));
        addMessage(outputMessages, inputMessages, row.getString(3));
      }
    }
    rs = JDBCUtil.executeQuery("select job_defn_id, param_name, description from job_defn_param");
    for (int index = 0; index < rs.getRowCount(); index++) {
      Row row = rs.getRow(index);
      // List.contains scans the list for each parameter row; only parameters of job definitions
      // gathered above are collected.
      if (job_defn_ids.contains(row.getString(0))) {
        String param_name = row.getString(1);
        // A single trailing colon is removed, so "Start Date:" and "Start Date" collapse to one
        // entry, while "Date::" becomes "Date:"; a null name skips this and is dropped by
        // addMessage.
        if (param_name != null && param_name.endsWith(":")) {
          param_name = param_name.substring(0, param_name.length() - 1);
        }
        addMessage(outputMessages, inputMessages, param_name);
        addMessage(outputMessages, inputMessages, row.getString(2));
      }
    }

    // add process name and description
    rs = JDBCUtil.executeQuery("select distinct name, description from process where type in ('workdef','procdef') and record_state=0");
    // Name and description of active (record_state 0) processes of type workdef or procdef are
    // both collected.
    for (int index = 0; index < rs.getRowCount(); index++) {
      Row row = rs.getRow(index);
      addMessage(outputMessages, inputMessages, row.getString(0));
      addMessage(outputMessages, inputMessages, row.getString(1));
    }
  }

  private static void generateFromBusinessObjects(HashSet<String> outputMessages, HashSet<String> inputMessages) {
    // add the system types
    for (Type type : MetadataManager.getInstance().getTypes()) {
      // Types other than BusinessObjectDefinition contribute no strings.
      if (type instanceof BusinessObjectDefinition == false) {
        continue;
      }

      BusinessObjectDefinition bod = (BusinessObjectDefinition) type;

      // Name and plural are dereferenced without a null check, unlike the description below, so
      // each definition must supply both, as well as form and column labels for each attribute.
      String name = bod.getName().toString();
      addMessage(outputMessages, inputMessages, name);

      String plural = bod.getPlural().toString();
      addMessage(outputMessages, inputMessages, plural);

      ArrayList<Attribute> attributes = bod.getAttributes();
      for (Attribute attribute : attributes) {
        if (s_excludeAttributes.contains(attribute)) {
          continue;
        }

        String formLabel = attribute.getFormLabel().toString();
        addMessage(outputMessages, inputMessages, formLabel);

        String columnLabel = attribute.getColumnLabel().toString();
        addMessage(outputMessages, inputMessages, columnLabel);

        if (attribute.getDescription() != null) {
          String description = attribute.getDescription().toString();
          addMessage(outputMessages, inputMessages, description);
        }

        ArrayList<ValidationValue> validationValues = attribute.getValidationValues();

        // A null or empty list of validation values adds nothing.
        if (validationValues != null && !validationValues.isEmpty()) {
          for (ValidationValue validationValue : validationValues) {
            String displayValue = validationValue.getDisplayValue().toString();
            addMessage(outputMessages, inputMessages, displayValue);
          }
        }

      }
    }
  }

  private static void generateFromMessageClass(HashSet<String> outputMessages, HashSet<String> inputMessages) {
    // getDeclaredFields returns fields of any visibility; f.get(null) reads static fields, and any
    // exception from one field, for instance an inaccessible or instance field, is printed and
    // skipped so the others still load.
    for (Class c : Message.getMessageClasses()) {
      Field[] fields = c.getDeclaredFields();
      for (Field f : fields) {
        // The exact Class comparison reads only fields declared as Message; a field declared with
        // a subclass type or as Object is skipped.
        if (f.getType() != Message.class) {
          continue;
        }

        try {
          String msgValue = ((Message) f.get(null)).toString();
          addMessage(outputMessages, inputMessages, msgValue);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    }
  }

  /**
   * Maps each Message field name to its text; when two message classes declare a field with the
   * same name, the one read later replaces the earlier entry.
   */
  public static HashMap<String, String> getMessageLiteralValuePairFromMessageClass() {
    HashMap<String, String> valueByLiteral = new HashMap<String, String>();

    for (Class c : Message.getMessageClasses()) {
      Field[] fields = c.getDeclaredFields();
      for (Field f : fields) {
        if (f.getType() != Message.class) {
          continue;
        }

        String literal;
        try {
          literal = f.getName();
          String msgValue = ((Message) f.get(null)).toString();
          valueByLiteral.put(literal, msgValue);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return valueByLiteral;
  }

  /**
   * Gathers every source except the Message constants and keys each string by
   * StringUtil.createMessageIdentifier; two strings giving the same identifier overwrite each
   * other, and which remains follows HashSet iteration order.
   */
  public static HashMap<String, String> getMessageLiteralValuePairFromNonMessageClass() {
    HashSet<String> messages = new HashSet<String>();
    generateFromBusinessObjects(messages, null);
    generateFromTable(messages, null);
    generateFromReports(messages, null);

    HashMap<String, String> valueByLiteral = new HashMap<String, String>();
    for (String value : messages) {
      try {
        // Strings that parse as an int are skipped: "42" and "-7" are dropped, while "4.2" or
        // "3000000000" (beyond int range) throw NumberFormatException and are exported.
        Integer.parseInt(value);
        s_log.debug(value + " is a integer, so it will not be exported as a Message");
      } catch (NumberFormatException nfe) {
        String literal = StringUtil.createMessageIdentifier(value, true);
        // An identifier that is empty or only whitespace is logged and its string left out of the
        // map.
        if (literal.trim().equalsIgnoreCase("")) {
          s_log.debug("Message identifier generated as empty for " + value);
          continue;
        }
        valueByLiteral.put(literal, value);
      }
    }

    return valueByLiteral;
  }

  private static void generateFromReports(HashSet<String> outputMessages, HashSet<String> inputMessages) {
    // Without an Application or its security manager the method returns quietly and no report
    // strings are added.
    if (Application.getInstance() == null) {
      return;
    }

    if (Application.getInstance().getSecurityManager() == null) {
      return;
    }

    // The collection returned here is extended in place with ReportManager's reports; a report
    // found in both sources is visited twice, which the set absorbs.
    Collection reportsToCheck = Application.getInstance().getSecurityManager().createInstances(null, null, "report");

    reportsToCheck.addAll(ReportManager.getInstance().getReports());

    for (Iterator iterator = reportsToCheck.iterator(); iterator.hasNext();) {
      // Every element is cast to ReportDefinition; any other element type raises
      // ClassCastException and ends the whole run.
      ReportDefinition report = (ReportDefinition) iterator.next();

      Message name = report.getName();
      if (name != null) {
        // Each report text is read through getUnTranslatedText, and only when its Message is
        // non-null.
        addMessage(outputMessages, inputMessages, name.getUnTranslatedText());
      }

      Message description = report.getDescription();
      if (description != null) {
        addMessage(outputMessages, inputMessages, description.getUnTranslatedText());
      }

      Message shortName = report.getShortName();
      if (shortName != null) {
        addMessage(outputMessages, inputMessages, shortName.getUnTranslatedText());
      }

      Message amountLabel = report.getAmountLabel();
      if (amountLabel != null) {
        addMessage(outputMessages, inputMessages, amountLabel.getUnTranslatedText());
      }

      Message categoryLabel = report.getCategoryLabel();
      if (categoryLabel != null) {
        addMessage(outputMessages, inputMessages, categoryLabel.getUnTranslatedText());
      }

      List<QueryColumn> columns = report.getColumnConfig();
      if (columns != null) {
        // add column labels
        for (QueryColumn column : columns) {
          Message columnLabel = column.getLabel();
          if (columnLabel != null) {
            addMessage(outputMessages, inputMessages, columnLabel.getUnTranslatedText());
          }
        }
      }

      List<ReportFilter> filters = report.getFilters();
      if (filters != null) {
        // add filter labels and descriptions
        for (ReportFilter filter : filters) {
          Message filterLabel = filter.getResolvedLabel();
          if (filterLabel != null) {
            addMessage(outputMessages, inputMessages, filterLabel.getUnTranslatedText());
          }

          Message filterDescription = filter.getDescription();
          if (filterDescription != null) {
            // A NullPointerException while reading a filter description is printed and the loop
            // goes on with the next filter.
            try {
              addMessage(outputMessages, inputMessages, filterDescription.getUnTranslatedText());
            } catch (NullPointerException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
  }
}
