package com.jalvolio.metadata;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.MessageProperty;
import com.jalvolio.config.StringProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.StringUtil;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;

/**
 * Metadata wrapper for one value type, keyed by class name; it reflectively converts and validates
 * text through the class's one-String constructor.
 */
public class Type extends ConfigurableObject implements Serializable
  {
  public static final ConfigurableProperty CLASS_NAME = new StringProperty ("businessObject", "className");
  public static final ConfigurableProperty NAME = new MessageProperty ("businessObject", "name");

  ///////////////////////////////////////////////////////////////////////////
  //////////////////Members
  /** Holds the underlying type definition */
  private com.jalvolio.adf.Type _type;

  private String  _className;
  private String  _simpleName;
  private Class   _javaClass;
  private Constructor _oneArgConstructor;
  private boolean _validBPMVariableType;
  
  /** Creates a new instance of Type */


  public Type (com.jalvolio.adf.Type type)
    {
    // The simple class name doubles as the configuration key passed to the superclass.
    super ("businessObject", ClassUtil.getSimpleName(type.getClassName()).toString());
    _type = type;
    _simpleName = ClassUtil.getSimpleName(type.getClassName()).toString();
    // setClassName also clears the cached class and constructor, so it must run before either is
    // used.
    setClassName(type.getClassName());
    setName (new Message(_type.getName()));
    setBase(true);
    }

  /**
   * Built from a bare class name; the display name is derived as a label from the simple name.
   */
  protected Type (String className)
    {
    super ("businessObject", ClassUtil.getSimpleName(className).toString());
    _simpleName = ClassUtil.getSimpleName(className).toString();
    setClassName(className);
    setName (StringUtil.createLabel(new Message(_simpleName)));
    setBase(true);
    }
  
  public String getClassName ()
    {
    return _className;
    }

  /**
   * Changing the name drops the cached Class and constructor so they are looked up again for the
   * new name.
   */
  protected void setClassName (String className)
    {
    _className = className;
    _javaClass = null;
    _oneArgConstructor = null;
    setString(CLASS_NAME, className);
    }

  public String getSimpleName ()
    {
    return _simpleName;
    }

  public Message getName ()
    {
    return getMessage(NAME);
    }

  public void setName (Message name)
    {
    setMessage(NAME, name);
    }

  /**
   * Loads the class once, under a lock on Type.class; any load failure, including a missing class,
   * is rethrown unchecked.
   */
  public Class<?> getJavaClass ()
    {
    if (_javaClass == null)
      synchronized (Type.class)
        {
        if (_javaClass == null) try
          {
          _javaClass = Class.forName(getClassName());
          }
          catch (Throwable e)
            {
            throw new RuntimeException(e);
            }
        }

      return _javaClass;
    }

  /**
   * Cached String constructor of the Java class; a class without one fails here with
   * RMRuntimeException.
   */
  @SuppressWarnings("unchecked")
  private Constructor getOneArgConstructor ()
    {
    if (_oneArgConstructor == null)
      {
      Class [] parameterTypes = new Class[1];
      parameterTypes[0] = String.class;

      try
        {
        _oneArgConstructor = getJavaClass().getConstructor(parameterTypes);
        }
      catch (SecurityException e)
        { throw new RMRuntimeException(e); }
      catch (NoSuchMethodException e)
        { throw new RMRuntimeException(e); }
      }

    return _oneArgConstructor;
    }

  
  
  /**
   * Text is valid when the class's String constructor accepts it; any reflective or constructor
   * failure becomes a ValidationException.
   */
  public void validateText(String text) throws ValidationException
    {
    String [] args = new String[1];
    args[0] = text;

    try
      {
      getOneArgConstructor().newInstance((Object[])args);
      }
    catch (InstantiationException e)
      { throw new ValidationException(e); }
    catch (IllegalAccessException e)
      { throw new ValidationException(e); }
    catch (IllegalArgumentException e)
      { throw new ValidationException(e); }
    catch (InvocationTargetException e)
      { throw new ValidationException(e); }
    }

  /**
   * If a type-specific machine-friendly value is desired, override this method.  e.g.
   * enumerations, may translate display names to ids or business object classes,
   * for a given value.  This implementation returns the same object.  This effectively
   * distinguishes between Strings that contain displayable text, and internal String
   * values that are not displayed, except after translation.
   * 
   * @param value translated and/or displayed value
   * @return machine-useable and storable value
   */
  public Object toValue (Object value)
    {
    // Values already of the target class pass through unchanged; everything else is converted from
    // its string form.
    if (value == null)
      return null;

    if (getJavaClass().isAssignableFrom(value.getClass()))
      return value;
    
    String stringValue = null;
    // A Double goes through BigDecimal so the text is never in exponent form, e.g. 1.0E10 becomes
    // 10000000000 and not "1.0E10".
    if(value instanceof Double)
    	stringValue = BigDecimal.valueOf(((Double) value).doubleValue()).stripTrailingZeros().toPlainString();
    else stringValue = value.toString().trim();

    //Integer and Long values may arrive with a fractional part; drop it before parsing
    if((this.getClassName().equals(Integer.class.getName())) || (this.getClassName().equals(Long.class.getName())))
    	{
    	// Only the part before the last dot is kept, e.g. "12.7" parses as 12, truncated and not
    	// rounded.
    	if(stringValue.indexOf(".") != -1)
    		stringValue = stringValue.substring(0, stringValue.lastIndexOf("."));
    	}
    
    // Blank or whitespace-only input maps to null rather than to a failed parse.
    if (stringValue.length() == 0)
    	return null;

    // Identity checks against the shared SimpleType instances, so an equal but separate Type falls
    // through to the constructor path.
    if (this == SimpleType.INTEGER)
      return Integer.parseInt(stringValue);

    else if (this == SimpleType.LONG)
        return Long.parseLong(stringValue);

    else if (this == SimpleType.DOUBLE)
      return Double.parseDouble(stringValue);

    else if (this == SimpleType.BOOLEAN)
    	{
        // Any text other than "true", ignoring case, gives false, so bad input never fails here.
        if (stringValue.equalsIgnoreCase("true"))
            return true;
        else
            return false;
    	}
    	
    else if (this == SimpleType.DATE)
      {
      try //dates are frequently serialized as long if they are not simple strings 
        {
        // Digit-only text is read as milliseconds since the epoch, e.g. "0" gives the start of
        // 1970 in UTC.
        Long ms = Long.parseLong(stringValue); //will throw exception if string doesn't contain only a long		  
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ms);
        return cal.getTime();        
        }
      catch (Throwable t) {} //no problem; cascade to the string-based parsing
      
      try //here, date is not serialized as a long.
        //we test by matching to Date.toString() format
        {
        // This pattern matches Date.toString() output, so a date that was turned into a string
        // reads back the same way.
        return (new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy").parse(stringValue)); //here, to be compatible with toString
        }
      catch (Throwable t){} //no problem, pass onto something we actually understand
      }

    // A DATE value that neither parse accepts, and every other type, is built through the String
    // constructor.
    String [] args = new String[1];
    args[0] = stringValue;

    try
      {
      return getOneArgConstructor().newInstance((Object[])args);
      }
    catch (InstantiationException e)
      { throw new RMRuntimeException(e); }
    catch (IllegalAccessException e)
      { throw new RMRuntimeException(e); }
    catch (IllegalArgumentException e)
      { throw new RMRuntimeException(e); }
    catch (InvocationTargetException e)
      { throw new RMRuntimeException(e); }
    }

  /**
   * Collection types and java.* classes get a plain Type; any other class becomes a business
   * object definition.
   */
  public static Type createType (String className)
    {
    Class c = null;

    try
      {
      c = Class.forName(className);
      }
    catch (ClassNotFoundException e)
      { throw new RMRuntimeException(e); }

    if (Collection.class.isAssignableFrom(c) || className.startsWith("java."))
      return new Type(className);

    return new BusinessObjectDefinition<>(className);
    }

  
  public String toString ()
    {
    return getName().toString();
    }


  
  /**
   * Serialized as just the class name; on reading, the instance is looked up again through
   * MetadataManager so the registered Type is reused.
   */
  private Object writeReplace() throws ObjectStreamException
    {
    return new SerializedType(_className);
    }

  private static class SerializedType implements Serializable
    {
    private String _className;

    private SerializedType(String className)
      {
      _className = className;
      }

    private Object readResolve() throws ObjectStreamException
      {
      return MetadataManager.getInstance().getType(_className);
      }
    }

  public void setValidBPMVariableType(boolean _validBPMVariableType) {
    this._validBPMVariableType = _validBPMVariableType;
  }

  public boolean isValidBPMVariableType() {
    return _validBPMVariableType;
  }
  }
