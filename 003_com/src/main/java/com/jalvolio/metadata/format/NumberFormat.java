/*
 * Formats numeric values for display with a decimal pattern, except key attributes, which print as
 * whole numbers without grouping. Each value is parsed into a BigDecimal from its string form.
 * Text that cannot be parsed is logged and returned unchanged. For non-key attributes, the pattern
 * comes from the inherited createFormat(). The static list holds four pattern strings that differ
 * only in their grouping and decimal separators.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.personalization.general.DefaultNumberFormatPreference;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Default decimal format for an integer or floating point number--e.g. "#,###.##" for US
 * locale.
 */
public class NumberFormat extends BaseNumberFormat {
  
  private static final Logger s_log = Logger.getLogger(NumberFormat.class.getName());
  public static final String DEFAULT = "#,###.##";
  public static final DefaultNumberFormatPreference NUMBER_FORMAT_PREFERENCE_DEFAULT = new DefaultNumberFormatPreference();
  private static final List<String> s_validValues = new ArrayList<String>();    

  static {
    s_validValues.add("#,###.##");
    s_validValues.add("#.###,##");
    s_validValues.add("# ###,##");
    s_validValues.add("# ###.##");
  }

  protected NumberFormat(int id, String name) {
    super(id, name);
  }

  public NumberFormat() {
    this(50, "Number");
  }

  public String getFormattedValue(Persistent object, Attribute attribute) {
    return getFormattedValue(object.getValue(attribute), attribute);
  }

  /**
   * Without an attribute, the key check in createFormat is skipped, so the inherited pattern is
   * always used.
   */
  public String getFormattedValue(Object value) {
    return getFormattedValue(value, null);
  }

  public String getFormattedValue(Object value, Attribute attribute) {
    // A null or empty value displays as "0" rather than as blank.
    if (value == null || (value != null && value.toString().length() == 0)) {
      return "0";
    } else {
      BigDecimal bd = null;
      try {
        // Non-numeric text such as "abc" fails to parse here and is logged, then shown as it
        // stands.
        bd = new BigDecimal(value.toString());
      } catch (NumberFormatException e) {
        s_log.error(e);
        return value.toString();
      }
      return createFormat(attribute).format(bd.doubleValue());
    }
  }
  
  public static List<String> getValidValues() {
    return s_validValues;
  }
    
  private DecimalFormat createFormat(Attribute attribute) {
    // Key attributes use "###0", so a key value of 1234 prints as "1234" instead of with
    // separators or decimals.
    if (attribute != null && attribute.isPartOfKey()) {
      return new DecimalFormat("###0");
    } else {
      return createFormat();
    }
  }
}
