package com.jalvolio.util;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobParameters;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.BaseNumberFormat;
import com.jalvolio.metadata.format.DateFormat;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.AttributeValue;
import com.jalvolio.ui.app.Application;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;

/**
 * Provides utility methods for objects.
 */
public class ObjectUtil
{

	//---------------------------------------------------------------------
	// Constants
	//---------------------------------------------------------------------

	// Time suffix appended to date patterns for attributes that carry a time.
	private static final String HH_MM_SS = " HH:mm:ss";

	//---------------------------------------------------------------------
	// Constructors
	//---------------------------------------------------------------------

	/**
	 * Prevent instantiation of utility class.
	 */
	private ObjectUtil()
	{
		// Nothing to do!
	}

	//---------------------------------------------------------------------
	// Static Methods
	//---------------------------------------------------------------------

	/**
	 * Returns true if the 2 objects are equals.  Uses much more than just o1.equals(o2).
	 * For ignoring case (in comparing 2 Strings) use equalsIgnoreCase(o1,o2).
	 *
	 * @param o1	The first object.
	 * @param o2	The second object.
	 * @return		true if objects are equals, false otherwise.
	 */
	public static boolean equals(Object o1, Object o2)
	{
		return equals(o1,o2,false);
	}

	/**
	 * Returns true if the 2 objects are equals.  Uses much more than just o1.equals(o2).
	 * Ignores case when comparing 2 Strings directly, List containing Strings, or Map with String values.
	 *
	 * @param o1	The first object.
	 * @param o2	The second object.
	 * @return true if objects are equals, false otherwise.
	 */
	public static boolean equalsIgnoreCase(Object o1, Object o2)
	{
		return equals(o1,o2,true);
	}

	private static boolean equals(Object o1, Object o2, boolean ignoreCase)
	{
		if (o1 == o2)
		{
			return true;
		}
		// Unreachable after the identity check, since two nulls are already ==.
		if (o1 == null && o2 == null)
		{
			return true;
		}
		// Exactly one side is null here; a null never equals a non-null, even an empty String or
		// List.
		if (o1 == null || o2 == null)
		{
			return false;
		}
		else if (o1 instanceof String && o2 instanceof String)
		{
			// Strings are compared after trimming, so "a " equals "a" even when case is not
			// ignored.
			return stringsEqual((String) o1, (String) o2, ignoreCase);
		}
		else if (o1 instanceof List && o2 instanceof List)
		{
			return listsEqual((List) o1, (List) o2, ignoreCase);
		}
		else if (o1 instanceof Map && o2 instanceof Map)
		{
			return mapsEqual((Map) o1, (Map) o2, ignoreCase);
		}
		else if (o1 instanceof JobData && o2 instanceof JobData)
		{
			JobData jd1 = (JobData) o1;
			JobData jd2 = (JobData) o2;
			// Nested values are compared without ignoring case, even when called from
			// equalsIgnoreCase.
			return ( equals(jd1.getParameters(),   jd2.getParameters())
					&&equals(jd1.getResult(),      jd2.getResult()));
		}
		else if (o1 instanceof JobParameters && o2 instanceof JobParameters)
		{
			return jobParametersEqual((JobParameters) o1, (JobParameters) o2);
		}
		else if (o1 instanceof CurrencyAmount && o2 instanceof CurrencyAmount)
		{
			return currencyAmountEqual((CurrencyAmount) o1, (CurrencyAmount) o2);
		}
		else if (o1 instanceof Timestamp && o2 instanceof Date)
		{
			// Timestamp.equals only matches another Timestamp, so a plain Date side is wrapped first;
			// comparing in this order keeps the nanos of o1 in the check.
			return o1.equals(o2 instanceof Timestamp ? o2 : new Timestamp(((Date) o2).getTime()));
		}
		else if (o1 instanceof Date && o2 instanceof Timestamp)
		{
			// Mirror of the case above with the arguments swapped, so the result does not depend
			// on argument order.
			return o2.equals(new Timestamp(((Date) o1).getTime()));
		}
		else if (o1 instanceof AttributeValue && o2 instanceof AttributeValue)
		{
			return attributeValuesEqual((AttributeValue)o1, (AttributeValue) o2);
		}
		// Any pair not matched above, including mixed types such as a List against a Map, falls
		// back to the plain equals of o1.
		return o1.equals(o2);
	}

	/**
	 * Returns true if the 2 attribute values are equal.
	 *
	 * @param o1	The first object.
	 * @param o2	The second object.
	 * @return true if objects are equals, false otherwise.
	 */
	public static boolean attributeValuesEqual(AttributeValue o1, AttributeValue o2)
	{
		// Attributes compare with plain equals while values go through the lenient rules above; a
		// null attribute on o1 throws NullPointerException.
		return o1.getAttribute().equals(o2.getAttribute()) && ObjectUtil.equals(o1.getValue(), o2.getValue());
	}

	/**
	 * Compares 2 objects!
	 * <p>
	 * If c1 and c2 are the same class, then the Comparable.compareTo(Object) method is used on c1.
	 * <p>
	 * Otherwise, if they are both Numbers, then the BigDecimal method will be used to do the comparison.
	 * <p>
	 * Otherwise, toString() is invoked on each and the compareTo is on the strings.
	 * <p>
	 * Handles equality between Date and Timestamp.
	 *
	 * @param c1 The first object to compare.
	 * @param c2 The second object to compare.
	 * @return	Standard comparable.compareTo
	 */
	public static int compareTo(Object c1, Object c2)
	{
		// Same-class Comparables use their own ordering; mixed classes fall through, so Integer 2
		// against Long 10 goes to the BigDecimal path and gives -1.
		if (c1.getClass() == c2.getClass() && c1 instanceof Comparable)
		{
			return ((Comparable) c1).compareTo(c2);
		}
		else if (c1 instanceof Number && c2 instanceof Number)
		{
			// Going through toString keeps the exact decimal text, so 0.1f becomes 0.1 rather than
			// its binary expansion; NaN or Infinity make the BigDecimal constructor throw.
			return new BigDecimal(c1.toString()).compareTo(new BigDecimal(c2.toString()));
		}
		else if (c1 instanceof Timestamp && c2 instanceof Date)
		{
			return ((Timestamp) c1).compareTo(new Timestamp(((Date) c2).getTime()));
		}
		else if (c1 instanceof Date && c2 instanceof Timestamp)
		{
			return (new Timestamp(((Date) c1).getTime())).compareTo(((Timestamp) c2));
		}

		// Last resort orders by text, so 10 sorts before 9 here when the types are unrelated. Null
		// arguments throw NullPointerException on the first line.
		return c1.toString().compareTo(c2.toString());
	}

	/*
	 * Returns true if the 2 currency amounts are equal.
	 */
	private static boolean currencyAmountEqual(CurrencyAmount ca1, CurrencyAmount ca2)
	{
		// Two amounts are equal when their string forms match after trimming.
		return equals(ca1.toString(),ca2.toString());
	}

	/*
	 * Helper for comparing two Lists.  Invokes equals method on each item in list.
	 */
	private static boolean listsEqual(List l1, List l2, boolean ignoreCase)
	{
		if (l1.size() != l2.size())
		{
			return false;
		}

		// Lists compare by position, so equal elements in a different order are not equal.
		for(int i = 0, size = l1.size(); i < size; i++)
		{
			if (!equals(l1.get(i),l2.get(i),ignoreCase))
			{
				return false;
			}
		}

		return true;
	}

	/*
	 * Helper for comparing two Maps.  Invokes equals method on each item in Map.
	 */
	private static boolean mapsEqual(Map<?, ?> m1, Map<?, ?> m2, boolean ignoreCase)
	{
		if (m2.size() != m1.size())
		{
			return false;
		}

		for (Map.Entry<?,?> m1Entry : m1.entrySet())
		{
			Object key = m1Entry.getKey();
			// The containsKey check matters because a key mapped to null in m1 would otherwise
			// match a key missing from m2. Key lookup itself uses the map's own equality, not
			// these lenient rules.
			if (!(m2.containsKey(key) && equals(m1Entry.getValue(), m2.get(key), ignoreCase)))
			{
				return false;
			}
		}

		return true;
	}

	/*
	 * Helper for comparing 2 Strings using equals or equalsIgnoreCase.
	 * Trims white space in both cases.
	 */
	private static boolean stringsEqual(String s1, String s2, boolean ignoreCase)
	{
		if (ignoreCase)
		{
			return s1.trim().equalsIgnoreCase(s2.trim());
		}

		return s1.trim().equals(s2.trim());
	}

	/*
	 * Compares 2 Job Parameters.
	 */
	private static boolean jobParametersEqual(JobParameters p1, JobParameters p2)
	{
		int numParameters = p1.getParameterCount();
		if (numParameters != p2.getParameterCount())
		{
			return false;
		}

		for(int i = 0; i < numParameters; i++)
		{
			String paramName = p1.getParameterName(i);
			// Parameters must appear in the same order with the same names, not just the same set.
			if (!equals(paramName, p2.getParameterName(i)))
			{
				return false;
			}
			// Values are looked up by name, so a repeated name compares only the first value it
			// resolves to.
			if (!equals(p1.get(paramName), p2.get(paramName)))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * This method will <B>NOT</B> work for static fields, but will for protected and private fields. The <code>fieldSpec</code> is a "." delimited String representing the path contained within the object.
	 * Example" <code>getFieldValue(applicationUser, "session.user")</code>
	 *
	 * @param s The object to read the field from.
	 * @param fieldSpec The "." delimited field path.
	 * @return The value of the field.
	 */
	public static Object getFieldValue(Object s, String fieldSpec)
	{
		String firstPart = fieldSpec;
		String rest = null;
		// Only the first dot is split off; the rest recurses, so "a.b.c" reads a, then b on that
		// value, then c.
		int index = fieldSpec.indexOf(".");
		if (index != -1)
		{
			firstPart = fieldSpec.substring(0, index);
			rest = fieldSpec.substring(index + 1);
		}
		// The field is looked up on the runtime class of s, so fields of a subclass are found too.
		Field f = getField(s.getClass(), firstPart);
		// Needed so private and protected fields can be read.
		f.setAccessible(true);
		Object value = null;
		try
		{
			value = f.get(s);
		}
		catch (IllegalArgumentException e)
		{
			throw new RMRuntimeException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new RMRuntimeException(e);
		}
		if (rest != null)
		{
			// A null intermediate value makes the next step throw NullPointerException.
			return getFieldValue(value,rest);
		}
		return value;
	}

	/*
	 * Get the field given the particular class, searching superclasses too
	 */
	private static Field getField(Class c, String name)
	{
		try
		{
			return c.getDeclaredField(name);
		}
		catch (SecurityException e)
		{
			throw new RMRuntimeException(e);
		}
		catch (NoSuchFieldException e)
		{
			// The search walks up to Object; interfaces are not searched.
			if (c.getSuperclass() != null)
			{
				return getField(c.getSuperclass(), name);
			}
			else
			{
				// A missing field becomes a runtime exception rather than returning null.
				throw new RMRuntimeException("Couldn't find field '" + name + "' within " + c + "!");
			}
		}
	}

	/**
	 * Attempts to make a "deep" clone of the object passed in
	 * using reflection.
	 *
	 * @param obj Object to be cloned.
	 * @return A deep clone of the object being passed in.
	 */
	public static Object deepCloneUsingReflection(Object obj)
	{
		return CloneUtil.deepCloneUsingReflection(obj);
	}

	/**
	 * deep clone using serialization
	 * @param obj Object to be cloned.
	 * @return Object
	 */
	public static Object deepCloneUsingSerialization(Object obj)
	{
		return CloneUtil.deepCloneUsingSerialization(obj);
	}

	/**
	 * Serializes the provided object within a Stream and returns a
	 * readable input stream pointing to the serialized object.
	 *
	 * @param obj Object to put in the stream.
	 * @return An InputStream containing the serialized object.
	 */
	public static InputStream serialize(Object obj)
	{
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		BufferedOutputStream bos = null;
		try
		{
			baos = new ByteArrayOutputStream();
			bos = new BufferedOutputStream(baos);
			oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			// Both layers are flushed before reading the bytes, otherwise buffered data would be
			// missing from the result.
			oos.flush();
			bos.flush();
			return new ByteArrayInputStream(baos.toByteArray());
		}
		catch (IOException e)
		{
			throw new RMRuntimeException(e);
		}
		finally
		{
			// Closing in outer-to-inner order; failures while closing are ignored by close.
			close(oos);
			close(bos);
			close(baos);
		}
	}

	/**
	 * Takes the serialized object within the Stream and returns the non-serialized Object back.
	 *
	 * @param is Input Stream with serialized Object within it.
	 * @return Deserialized Object.
	 */
	public static Object deserialize(InputStream is)
	{
		BufferedInputStream bis = null;
		ObjectInputStream ois = null;
		try
		{
			bis = new BufferedInputStream(is);
			ois = new ObjectInputStream(bis);
			return ois.readObject();
		}
		catch (IOException e)
		{
			throw new RMRuntimeException(e);
		}
		catch (ClassNotFoundException e)
		{
			throw new RMRuntimeException(e);
		}
		finally
		{
			// Closing the ObjectInputStream also closes the stream the caller passed in.
			close(ois);
			close(bis);
		}
	}

	/*
	 * Helper method to close a stream, ignoring any errors
	 */
	private static void close(Closeable c)
	{
		if (c != null)
		{
			// Close errors are swallowed so they cannot mask the result or the original exception.
			try {c.close();} catch (IOException e) {};
		}
	}

	/**
	 * Uses reflection to invoke a method on the given object.
	 *
	 * @param obj The object to invoke the method on.
	 * @param methodName The name of a public no-argument method.
	 * @return The return of the method invocation.
	 */
	public static Object invoke(Object obj, String methodName)
	{
		try
		{
			// getMethod finds only public methods, including inherited ones; the method must take
			// no arguments.
			return obj.getClass().getMethod(methodName).invoke(obj);
		}
		catch (IllegalArgumentException e)
		{
			throw new RMRuntimeException(e);
		}
		catch (SecurityException e)
		{
			throw new RMRuntimeException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new RMRuntimeException(e);
		}
		catch (InvocationTargetException e)
		{
			throw new RMRuntimeException(e);
		}
		catch (NoSuchMethodException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	/**
	 * Converts the given value to the java type of the attribute, parsing numbers, dates and booleans.
	 *
	 * @param attribute The attribute the value belongs to.
	 * @param value The raw value.
	 * @param dateFormat The date pattern tried first for string dates.
	 * @return The converted value, or null if the value is empty.
	 */
	public static Object getServiceRequestObjectValue(Attribute attribute, Object value, String dateFormat)
	{
		if(value == null)
		{
			return null;
		}

		// check for incoming numbers
		Class attributeTypeClass = attribute.getType().getJavaClass();

		// A Double bound for a Long, Integer or Boolean attribute is rounded to a
		// whole-number string, so 12.6 becomes "13" before parsing.
		if(	 !(attributeTypeClass.equals(Date.class))
			&&!(attributeTypeClass.equals(Double.class))
			&&!(attributeTypeClass.equals(Float.class))
			&&!(attributeTypeClass.equals(String.class))
			&& (value instanceof Double))
		{
			DecimalFormat format = new DecimalFormat("0");
			value = format.format(value).toString();
		}

		// if a double value is passed in and the attribute type is string, convert the value to a string.
		if (attributeTypeClass.equals(String.class) && value instanceof Double)
		{
			// Keeps up to three decimals and drops trailing zeros, so 12.5 becomes "12.5" and 3.0
			// becomes "3".
			DecimalFormat format = new DecimalFormat("0.###");
			value = format.format(value).toString();
		}

		// check converted object value if it's an empty string.
		if (value.toString().trim().length() == 0)
		{
			return null;
		}

		if(attributeTypeClass.equals(Long.class))
		{
			try
			{
				// Parsing the string form means an already converted Long passes through
				// unchanged.
				value = Long.parseLong(value + "");
			}
			catch (NumberFormatException nfe)
			{
				// if the value could not be converted to a long, parse using the attribute's format
				value = getNumber(value, nfe, attribute);
			}
		}
		else if (attributeTypeClass.equals(Float.class))
		{
			try
			{
				value = Float.parseFloat(value + "");
			}
			catch (NumberFormatException nfe)
			{
				// if the value could not be converted to a float, parse using the attribute's format
				value = getNumber(value, nfe, attribute);
			}
		}
		else if (attributeTypeClass.equals(Integer.class))
		{
			try
			{
				value = Integer.parseInt(value + "");
			}
			catch (NumberFormatException nfe)
			{
				// if the value could not be converted to a integer, parse using the attribute's format
				value = getNumber(value, nfe, attribute);
			}
		}
		else if (attributeTypeClass.equals(Double.class))
		{
			try
			{
				value = Double.parseDouble(value + "");
			}
			catch (NumberFormatException nfe)
			{
				// if the value could not be converted to a double, parse using the attribute's format
				value = getNumber(value, nfe, attribute);
			}
		}
		else if (attributeTypeClass.equals(Date.class))
		{
			//Check if it's a number - could be from excel spreadsheet...
		    if(value instanceof Double)
		    {
		    	// A Double for a date is read as a spreadsheet serial day number.
		    	value = HSSFDateUtil.getJavaDate((Double)value);
		    }
		    else if(value instanceof String)
		    {
				String validPatterns = "";
				try
				{
					// "0" means no date
					if (value.equals("0"))
					{
						return null;
					}

					if(StringUtil.isEmptyString(dateFormat))
					{
						// Default pattern when none is given, so "20240131"-style text parses
						// first.
						dateFormat = "yyyyMMdd";
					}

					// Each tried pattern is collected so the error lists every format the user
					// could have used.
					validPatterns += dateFormat + ", ";
					SimpleDateFormat format = DateFormat.createSimpleDateFormat(dateFormat, false);

					try
					{
						return format.parse((String) value);
					}
					catch (ParseException e)
					{
						Format attrFormat = getDownloadFormat(attribute);
						if(attrFormat instanceof DateFormat)
						{
							// Try the user's download date format next...
							dateFormat = ((DateFormat)attrFormat).getPattern();
							validPatterns += dateFormat + ", ";
							format = DateFormat.createSimpleDateFormat(dateFormat, false);
							try
							{
								// Double spaces are collapsed once, since this pattern uses a
								// single space before the time.
								return format.parse(((String)value).replace("  ", " "));
							}
							catch (ParseException ddpe)
							{
								if(hasTimeElement(attribute))
								{
									// ...then see if it's got just a date instead of a timestamp, even though the
									// attribute carries a time...
									dateFormat = ((DateFormat)attrFormat).getPattern().replace(HH_MM_SS, "");
									validPatterns += dateFormat + ", ";
									format = DateFormat.createSimpleDateFormat(dateFormat, false);
									try
									{
										return format.parse((String) value);
									}
									catch (ParseException e2)
									{
										// That didn't work either... Try DateFormatUtility next
									}
								}
							}

					}

					// Fall back to DateFormatUtility for other date representations.
					DateFormatUtility dateFUtility = new DateFormatUtility();
					// Null means this fallback could not read the text either.
					String date = dateFUtility.convertUserStringToOracleDate(value.toString());
					if (date == null)
					{
						throw new RMRuntimeException(MessageAdministration.DATE_TIME_VALUE_FOR_NEEDS_TO_BE_SPECIFIED_IN_ONE_OF_THE_FOLLOWING_FORMATS.args(attribute.getName(),validPatterns.toUpperCase()).getTranslatedText());
					}
					value = DateUtil.getUserDateFromFormat(date, "yyyy-MM-dd");

				}

			}
			catch (ParseException e)
			{
				// Thrown when the fallback's result fails to parse in the yyyy-MM-dd pattern.
				throw new RMRuntimeException(MessageAdministration.DATE_TIME_VALUE_FOR_NEEDS_TO_BE_SPECIFIED_IN_ONE_OF_THE_FOLLOWING_FORMATS.args(attribute.getName(),validPatterns.toUpperCase()).getTranslatedText());
			}
		}
		}
		else if(attributeTypeClass.equals(Boolean.class))
		{
			try
			{
				value = getServiceRequestBoolean(value);
			}
			catch(RMRuntimeException e)
			{
				// Rethrown with the attribute name for a translated message; the original cause is
				// dropped.
				throw new RMRuntimeException(Message.INVALID_OBJECT_VALUE.args(attribute.getName(), value).getTranslatedText());
			}
		}

		//Check if it's a string and trim it
		if(value instanceof String)
		{
			// Only strings are trimmed; parsed numbers, dates and booleans are returned as they
			// are.
			value = value.toString().trim();
		}
		return value;
	}

	public static Object getServiceRequestBoolean(Object value)
	{
		if(value instanceof Boolean)
		{
			return value;
		}

		// Accepts single letters, digits and both the translated and untranslated yes/true words,
		// all ignoring case.
		if(value instanceof String
		&&(((String) value).equalsIgnoreCase("t")
		 ||((String) value).equalsIgnoreCase("y")
		 ||((String) value).equalsIgnoreCase("1")
		 ||((String) value).equalsIgnoreCase(Message.YES_BIG_Y.getUnTranslatedText())
		 ||((String) value).equalsIgnoreCase(Message.YES_BIG_Y.getTranslatedText())
		 ||((String) value).equalsIgnoreCase(Message.TRUE.getUnTranslatedText())
		 ||((String) value).equalsIgnoreCase(Message.TRUE.getTranslatedText())))
		{
			value = new Boolean(true);
		}
		else if(value instanceof String
			 &&(((String) value).equalsIgnoreCase("f")
			  ||((String) value).equalsIgnoreCase("n")
			  ||((String) value).equalsIgnoreCase("0")
			  ||((String) value).equalsIgnoreCase(Message.NO_BIG_N.getUnTranslatedText())
			  ||((String) value).equalsIgnoreCase(Message.NO_BIG_N.getTranslatedText())
			  ||((String) value).equalsIgnoreCase(Message.FALSE.getUnTranslatedText())
			  ||((String) value).equalsIgnoreCase(Message.FALSE.getTranslatedText())))
		{
			value = new Boolean(false);
		}
		else
		{
			// Any other type or text, including a Number 1, is rejected.
			throw new RMRuntimeException("Improperly formatted boolean value: " + value);
		}

		return value;
	}

	private static Object getNumber(Object value, NumberFormatException nfe, Attribute attribute)
	{
		// The user's number pattern overrides the attribute's own pattern for this one parse.
		String userPattern = Application.getInstance().getApplicationUser().getNumberFormat();
		Format format = attribute.getFormat();
		try
		{
			if (format instanceof BaseNumberFormat)
			{
				((BaseNumberFormat)format).setOverridePattern(userPattern);
				value = format.getValue(value + "");
				return value == null ? null : attribute.getType().toValue(value);
			}

			// A non-number format cannot help, so the original parse error is rethrown.
			throw nfe;
		}
		finally
		{
			// The override is always cleared, so the shared format does not keep the user's
			// pattern after a success or failure.
			if (format instanceof BaseNumberFormat)
			{
				((BaseNumberFormat)format).setOverridePattern(null);
			}
		}
	}

	/**
	 * Use this method to get the service request formatter when preparing the output for attribute values and labels.
	 *
	 * @param attribute The attribute to get the format for.
	 * @return Format
	 */
	public static Format getDownloadFormat(Attribute attribute)
	{
		// If this is a date type, then use the user's format...
		if(attribute.getType() == SimpleType.DATE)
		{
			ApplicationUser user = Application.getInstance().getApplicationUser();

			// Time-bearing attributes get the user's date pattern plus HH:mm:ss.
			if(hasTimeElement(attribute))
			{
				return DateFormat.createFormat(user.getDateFormat() + HH_MM_SS);
			}
			else
			{
				return DateFormat.createFormat(user.getDateFormat());
			}
		}

		// Otherwise use the attribute's own format...
		else
		{
			return attribute.getFormat();
		}
	}

	/**
	 * Returns true if the attribute contains a time.
	 *
	 * @param attribute The attribute to check.
	 * @return true if the attribute's format includes a time.
	 */
	private static boolean hasTimeElement(Attribute attribute)
	{
		// Formats are compared by equals against the three time-bearing kinds; a null format
		// throws NullPointerException.
		return(attribute.getFormat().equals(Format.DATE_WITH_TIME)
			 ||attribute.getFormat().equals(Format.TIME)
			 ||attribute.getFormat().equals(Format.TIME_WITH_TZ));
	}

}
