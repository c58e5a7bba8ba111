/*
 * Renders values as plain text with no locale-specific pattern: booleans become "Yes" or "No",
 * strings pass through, integers print as whole numbers without grouping, and other objects use
 * toString. Parsing returns the text unchanged, and validation accepts any text.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;

import java.math.BigDecimal;
import java.text.DecimalFormat;

class NoFormat extends Format {
  
  private static final Logger s_log = Logger.getLogger(NoFormat.class.getName());

  NoFormat() {
    super(-1, "No Format");
  }

  /**
   * A null boolean attribute shows "No", the same as false, while a null of any other type shows
   * an empty string.
   */
  public String getFormattedValue(Persistent object, Attribute attribute) {
    String nullText = "";
    if (attribute.isBoolean()) {
      nullText = "No";
    }
    return getFormattedValue(object.getValue(attribute), nullText);
  }

  public String getFormattedValue(Object value) {
    return getFormattedValue(value, "");
  }

  /**
   * Any exception thrown during conversion is caught, and its message is returned as the display
   * text instead of propagating.
   */
  private String getFormattedValue(Object value, String nullText) {
    try {
      if (value == null) {
        return nullText;
      } else if (value instanceof Boolean) {
        if ((Boolean)value) {
          return "Yes";
        } else {
          return "No";
        }
      } else if (value instanceof String) {
        return (String)value;
      } else if (value instanceof Integer){
        // Integers go through the "###0" pattern below, so 12345 prints as "12345" with no
        // grouping separators.
        return getNumberWithNoFormat(value);
      } else {
        return value.toString();
      }
    } catch (Throwable t) {
      return t.getMessage();
    }
  }

  public Object getValue(String text) {
    return text;
  }

  public void validateText(String text) throws ValidationException {
  }

  private String getNumberWithNoFormat(Object value) {
    if (value == null || (value != null && value.toString().length() == 0)) {
      return "0";
    } else {
      BigDecimal bd = null;
      try {
        bd = new BigDecimal(value.toString());
      } catch (NumberFormatException e) {
        s_log.error(e);
        return value.toString();
      }
      // The "###0" pattern has no grouping and no fraction digits, so a value such as 1234 formats
      // as "1234".
      DecimalFormat df = new DecimalFormat("###0");
      return df.format(bd.doubleValue());
    }
  }
}
