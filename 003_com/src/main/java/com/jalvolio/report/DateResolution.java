/*
 * Defines four date granularities: day, month, quarter and year. For each one it can truncate a
 * date to the start of its period, build a grouping key string, build a half-open date-range
 * filter on an attribute, and render a localized label or a DateFormat. Each method reads year,
 * month and day from a Calendar and branches on the constant, with quarters starting at month
 * indices 0, 3, 6 and 9. Only getFormattedValue with a non-null zone departs from the default time
 * zone, so the other results depend on the JVM default zone.
 */
package com.jalvolio.report;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.DateUtil;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Specifies the level of detail when dealing with dates.
 */
public enum DateResolution
{
    /**
     * Resolution to the nearest day.
     */
    DAY(MessageReport.DAY), 
    
    
    /**
     * Resolution to the nearest month.
     */
    MONTH(Message.MONTH),
    
    /**
     * Resolution to the nearest quarter.
     */
    QUARTER(MessageReport.QUARTER),   
    
    
    /**
     * Resolution to the nearest year.
     */
    YEAR(MessageReport.YEAR); 
    
    /**
     * Localized display name returned by toString; name() still gives the constant's identifier.
     */
    private Message _name;
    DateResolution(Message name)
    {
        _name = name;
    }
    
    public Date createDateWithAppropriateResolution(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        
        // clear() resets every field, including the time of day, so the result is midnight at the
        // start of the period instead of keeping the input's hours.
        cal.clear();
        switch(this)
        {
            case DAY:
            {
                cal.set(year, month, day );
                break;
            }            
            case MONTH:
            {
                cal.set(year, month, 1);
                break; 
            }
            case QUARTER:
            {
                // Calendar months are zero-based, so indices 9, 6 and 3 are October, July and
                // April; a date in August (index 7) truncates to July 1 of its year.
                if (month >= Calendar.JANUARY + 9)
                {
                    // Q4
                    cal.set(year,Calendar.JANUARY + 9,1);
                }
                else if (month >= Calendar.JANUARY + 6)
                {
                    //Q3
                    cal.set(year,Calendar.JANUARY + 6,1);
                }
                else if (month >= Calendar.JANUARY + 3)
                {
                    //Q2
                    cal.set(year, Calendar.JANUARY + 3,1 );
                }
                else
                {
                    //Q1
                    cal.set(year, Calendar.JANUARY,1 );
                }
                break;
            }
            case YEAR:
            {
                cal.set(year, Calendar.JANUARY, 1);
                break;
            }
            default:
            {
                // Reached only if a constant is added without a matching case here.
                throw new RMRuntimeException();
            }
        }    
        return cal.getTime();
    }
    
    /**
     * Returns a key that is equal for any two dates in the same period. The month is the
     * zero-based index and nothing is zero-padded, so a day in August gives year-7-day, and
     * QUARTER keys end in q1 to q4.
     */
    public String createDateKey(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        
        switch(this)
        {
            case DAY:
            {
                return year + "-" + month + "-" + day ;                
            }            
            case MONTH:
            {
                return year + "-" + month ;
                
            }
            case QUARTER:
            {
                if (month >= Calendar.JANUARY + 9)
                {
                    // Q4
                    return year + "-"  + "q4"; 
                }
                else if (month >= Calendar.JANUARY + 6)
                {
                    //Q3
                    return year + "-"  + "q3";
                    
                }
                else if (month >= Calendar.JANUARY + 3)
                {
                    //Q2
                    return year + "-"  + "q2";
                    
                }
                else
                {
                    //Q1
                    return year + "-"  + "q1";
                }
                
            }
            case YEAR:
            {
                // Concatenating with an empty string turns the int year into its decimal text.
                return year + "";
            }
            default:
            {
                throw new RMRuntimeException();
            }
        }    
    }
    
    /**
     * The text varies with the active language, unlike name().
     */
    public String toString()
    {
        return _name.getTranslatedText();
    }

    /**
     * Builds attribute >= period start AND attribute < start of the next period. With the
     * exclusive end, a value at midnight on the next boundary falls only in the later period; for
     * example, QUARTER on a date in May gives April 1 up to July 1.
     */
    public Expression createExpression(Attribute attribute, Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        
        cal.clear();

        Date fromDate = null;
        Date toDate = null;
        switch(this)
        {
            case DAY:
            {
                cal.set(year,month,day);
                fromDate = cal.getTime();
                // Calendar.add rolls over month and year, so December 31 advances to January 1 of
                // the following year; MONTH and YEAR rely on the same rollover.
                cal.add(Calendar.DATE, 1);
                toDate = cal.getTime();                
                break;
            }            
            case MONTH:
            {
                cal.set(year,month,1);
                fromDate = cal.getTime();
                cal.add(Calendar.MONTH, 1);
                toDate = cal.getTime();                
                break; 
            }
            case QUARTER:
            {
                if (month >= Calendar.JANUARY + 9)
                {
                    // Q4
                    cal.set(year,Calendar.JANUARY + 9,1);
                }
                else if (month >= Calendar.JANUARY + 6)
                {
                    //Q3
                    cal.set(year,Calendar.JANUARY + 6,1);
                }
                else if (month >= Calendar.JANUARY + 3)
                {
                    //Q2
                    cal.set(year, Calendar.JANUARY + 3,1 );
                }
                else
                {
                    //Q1
                    cal.set(year, Calendar.JANUARY,1 );
                }

                fromDate = cal.getTime();
                cal.add(Calendar.MONTH, 3);
                toDate = cal.getTime();

                break;
            }
            case YEAR:
            {
                cal.set(year, Calendar.JANUARY,1 );
                fromDate = cal.getTime();
                cal.add(Calendar.YEAR,1);
                toDate = cal.getTime();
                break;
            }
            default:
            {
                // Reached only if a constant is added without a matching case here.
                throw new RMRuntimeException();
            }
        }
        return attribute.isGreaterThanOrEqualTo(fromDate).and(
                attribute.isLessThan(toDate));
    }

    public Message getFormattedValue(Date d)
    {
        return getFormattedValue(d, null);
    }

    /**
     * The zone only changes which calendar fields are read; null keeps the default zone, and the
     * one-argument overload passes exactly that.
     */
    public Message getFormattedValue(Date d, TimeZone zone)
    {
        Calendar cal = Calendar.getInstance();
        if (zone != null)
        {
            cal.setTimeZone(zone);
        }
        cal.setTime(d);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);

        switch (this)
        {
        case DAY:
        {
            // The month abbreviation message is followed by day and year with no zero padding;
            // MONTH below drops the day.
            return DateUtil.getMonthAbbreviation(month).append(" " + day + " " + year);
        }
        case MONTH:
        {
            return DateUtil.getMonthAbbreviation(month).append(" " + year);
  
        }
        case QUARTER:
        {
            if (month >= Calendar.JANUARY + 9)
            {
                // Q4
                return MessageReport.Q4.append(" " + year);
            }
            else if (month >= Calendar.JANUARY + 6)
            {
                //Q3
                return MessageReport.Q3.append(" " + year);
            }
            else if (month >= Calendar.JANUARY + 3)
            {
                //Q2
                return MessageReport.Q2.append(" " + year);

            }
            else
            {
                //Q1
                return MessageReport.Q1.append(" " + year);
            }

        }
        case YEAR:
        {
            // Year labels are a plain message built from the number, with no translated prefix.
            return new Message("" + year);
        }
        default:
        {
            throw new RMRuntimeException();
        }
        }
    }
    
    /**
     * Each call returns a new DateFormat, so callers never share one formatter. MONTH and QUARTER
     * use the private formats below because their labels come from messages and not from a
     * pattern.
     */
    public DateFormat getFormat()
    {
        switch(this)
        {
            case DAY:
            {
                return new SimpleDateFormat("MMM dd yyyy");
            }            
            case MONTH:
            {
                return new MonthDateFormat();
            }
            case QUARTER:
            {
                return  new QuarterDateFormat();                                
            }
            case YEAR:
            {
                return  new SimpleDateFormat("yyyy");
            }
            default:
            {
                throw new RMRuntimeException();
            }
        }
    }
    
    /**
     * Formats a date as its quarter label through QUARTER.getFormattedValue, so a date in November
     * gives the Q4 message and the year. parse throws, so this format serves display only.
     */
    private static final class QuarterDateFormat extends DateFormat
    {

        @Override
        public StringBuffer format(Date date, StringBuffer toAppendTo,
                FieldPosition fieldPosition)
        {
            StringBuffer sb = new StringBuffer();
            sb.append(DateResolution.QUARTER.getFormattedValue(date));

            return sb;
        }

        @Override
        public Date parse(String source, ParsePosition pos)
        {
            throw new UnsupportedOperationException();            
        }        
    }
    
    /**
     * Formats a date as the translated month abbreviation and year from MONTH.getFormattedValue;
     * parse throws UnsupportedOperationException, so this format is display-only.
     */
    private static final class MonthDateFormat extends DateFormat
    {

        @Override
        public StringBuffer format(Date date, StringBuffer toAppendTo,
                FieldPosition fieldPosition)
        {
            StringBuffer sb = new StringBuffer();
            sb.append(DateResolution.MONTH.getFormattedValue(date).getTranslatedText());

            return sb;
        }

        @Override
        public Date parse(String source, ParsePosition pos)
        {
            throw new UnsupportedOperationException();            
        }        
    }
}
