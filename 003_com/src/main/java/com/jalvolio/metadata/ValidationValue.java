/*
 * Pairs a stored value with a display message for a list of selectable values. getTypeValue
 * coerces the value from the given Type's class name; equality, hashing and the no-argument
 * toString all use the "value=display" text; sorting uses only the display message.
 */
package com.jalvolio.metadata;

import com.jalvolio.i18n.Message;

import java.io.Serializable;

public class ValidationValue implements Comparable<ValidationValue>, Serializable
  {
  private Object _value;
  private Message _displayValue;

  public ValidationValue (String value, Message displayValue)
    {
    // With no Type, the value is stored as its toString text, so a String comes back unchanged.
    this(null, value, displayValue);
    }

  public ValidationValue (Type type, Object value, Message displayValue)
    {
    // the value is converted to the given type rather than kept as a String
    _value = getTypeValue(type, value);
    _displayValue = displayValue;
    }

  /**
   * Only the String, Double, Integer and Boolean class names get special handling. A String type
   * keeps the object as given, the numeric and Boolean types parse its text (an Integer type with
   * "42" yields 42), and any other type stores the text.
   */
  public Object getTypeValue(Type type, Object value)
    {
    if (type == null)
      return value.toString();
    if (type.getClassName().equals(String.class.getName()))
      return value;
    else if (type.getClassName().equals(Double.class.getName()))
      return Double.valueOf(value.toString());
    else if (type.getClassName().equals(Integer.class.getName()))
      return Integer.valueOf(value.toString());
    else if (type.getClassName().equals(Boolean.class.getName()))
      return Boolean.valueOf(value.toString());
    else 
      return value.toString();
    }



  public Object getValue ()
    {
    return _value;
    }

  public String getStringValue ()
    {
    return _value.toString();
    }

  public Message getDisplayValue ()
    {
    return _displayValue;
    }

  public boolean equals (Object o) //SELECTION VALUES
    {
    if(o == null || !(o instanceof ValidationValue))
      return false;

    return this.toString().equals(o.toString());
    }

  public int hashCode ()
    {
    return this.toString().hashCode();
    }


  //for sorting by Display Text
  public int compareTo (ValidationValue that) //SELECTION VALUES
    {
    return this.getDisplayValue().compareTo(that.getDisplayValue());
    }

  public String toString(boolean translate)
    {
    if (translate)
      return getValue() + "=" + getDisplayValue().getTranslatedText();
    else
      return getValue() + "=" + getDisplayValue();
    }

    public String toString()
    {
    return toString(false);
    }
  }
