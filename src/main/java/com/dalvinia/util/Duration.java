package com.dalvinia.util;

import com.aldelix.util.TextFactory;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A class representing a duration of time with an enum based 
 * time unit, such as seconds or days.
 */
public class Duration implements Serializable, Comparable<Duration>
{
  public enum Unit
  {
    MILLISECONDS(TimeUnit.MILLISECONDS),
    SECONDS(TimeUnit.SECONDS),
    MINUTES(TimeUnit.MINUTES),
    HOURS(TimeUnit.HOURS),
    DAYS(TimeUnit.DAYS);

    final long _ms_scalar;
    private final String _singular_name, _plural_name, _abbreviation;
    public final TimeUnit time_unit;

    Unit(TimeUnit tu)
    {
      time_unit = tu;
      _ms_scalar = tu.toMillis(1);

      String key = name().toLowerCase(Locale.US);
      _plural_name = TextFactory.getText(key);
      _abbreviation = TextFactory.getText(key + ".abbr");
      key = key.substring(0, key.length() - 1);
      _singular_name = TextFactory.getText(key);
    }

    /** Returns the number of milliseconds per 1 unit of this time unit. */
    public long getMilliSeconds()
    {
      return _ms_scalar;
    }

    /**
     * Converts a value <code>v</code> from vunit to this unit.
     * The returned results are floored to an exact value in this time unit.
     */
    public long convert(long v, Unit vunit)
    {
      int compare = compareTo(vunit);
      if (compare > 0)
      {// We're converting to a bigger unit... i.e. SECONDS -> MINUTES.
        v /= (_ms_scalar / vunit._ms_scalar);
      }
      else if(compare < 0)
      {// we are converting to a smaller unit... i.e. SECONDS -> MILLISECONDS
        v *= (vunit._ms_scalar / _ms_scalar);
      }
      // If vunit == this unit, we don't convert.
      return v;
    }
    
    /**
     * Converts a value <code>v</code> from vunit to this unit.
     * The returned results are not floored to an exact value in this time unit.
     */
    public double convert(double v, Unit vunit)
    {
      return v * vunit._ms_scalar / _ms_scalar;
    }
    /**
     * Returns this unit as a singular string.
     */
    public String toStringSingular()
    {
      return _singular_name;
    }
    
    @Override
    public String toString()
    {
      return _plural_name;
    }
    
    /**
     * Returns this unit as an abbreviated string.
     */
    public String abbreviatedString()
    {
      return _abbreviation;
    }
  }
  
  /**
   * 
   * @param v value of time unit
   * @param u time unit
   */
  public Duration(long v, Unit u)
  {
    if (u == null)
      throw new NullPointerException();
    
    value = v;
    units = u;
  }
  
  /**
   * Constructs a copy of an existing Duration object.
   * 
   * @param original  the original Duration object to be copied.
   */
  public Duration(Duration original)
  {
    value = original.value;
    units = original.units;
  }
  
  /**
   * Convert  this duration to a number representing the exact 
   * number of milliseconds in this Duration.
   */
  public long toMilliSeconds()
  {
    return value * units._ms_scalar;
  }

  
  /**
   * Converts raw milliseconds to a Duration object of the 
   * biggest unit that represents it exactly.
   * 
   * @param ms  the number of milliseconds
   */
  public static Duration millisecondsToDuration(long ms)
  {
    Unit[] options = Duration.Unit.values();
    Unit u;
    int i = options.length;
    do
    {// find the biggest unit of time that we can display this number in.
      --i;
      u = options[i];
    }while(i > 0 && ms % u._ms_scalar != 0);
    
    return new Duration(ms / u._ms_scalar, u);
  }
  
  /**
   * Converts a value in vunit to a Duration in the biggest unit that represents it exactly.
   * 
   * @param value  the value in vunit
   * @param vunit  the unit of value
   */
  public static Duration scaleToDuration(long value, Unit vunit)
  {
    Unit[] options = Duration.Unit.values();
    Unit u;
    int i = options.length;
    long rescale;
    do
    {// find the biggest unit of time that we can display this number in.
      --i;
      u = options[i];
      rescale = u._ms_scalar / vunit._ms_scalar;
    }while(value % rescale != 0);
    return new Duration(value / rescale, u);
  }
  
  /**
   * Convert to this class's to String method to another string representation that can
   * be reliably parsed by another Duration object.  The point is to eliminate the reliance 
   * on the the strings returned by the toString method, which is localized and not matched
   * to us - English.
   */
  public String toPersistantString()
  {
    final StringBuilder builder = new StringBuilder(20);
    builder.append(value);
    builder.append(' ');
    builder.append(units.name());
    return builder.toString();
  }
  
  /**
   * Construct a duration from a persisted duration object at the time
   * the durations toPersistantString was called.
   * 
   * @throws NumberFormatException  if the number of the duration wasn't able to be parsed.
   * @throws IllegalArgumentException  if there is no matching enum for the units.
   */
  public static Duration parsePersistantString(String s) throws NumberFormatException, IllegalArgumentException
  {
    final int sep = s.indexOf(' ');
    return new Duration(Long.parseLong(s.substring(0,sep)), Enum.valueOf(Unit.class, s.substring(sep + 1)));
  }
  
  /**
   * Parse a user supplied duration and return a Duration object representing that duration.
   * 
   * @throws NumberFormatException  if the scalar type was invalid.
   * @throws IllegalArgumentException  if the unit was missing or invalid.
   */
  public static Duration parseUserSuppliedDuration(String s) throws NumberFormatException, IllegalArgumentException
  {
    final String unitname;
    final long scalar;
    // find the scalar.
    try
    {
      int unit_start_index = s.length();
      for(;Character.isLetter(s.charAt(unit_start_index - 1)); --unit_start_index);
      unitname = s.substring(unit_start_index);
      for(;Character.isWhitespace(s.charAt(unit_start_index - 1)); --unit_start_index);
      scalar = Long.parseLong(s.substring(0, unit_start_index));
    }
    catch(IndexOutOfBoundsException ioobe)
    {
      throw new IllegalArgumentException(TextFactory.getText("Duration.missing_scalar"));
    }
    if (unitname.length() == 0)
      throw new IllegalArgumentException(TextFactory.getText("Duration.missing_unit"));
    
    Unit unit = null;
    for (Unit u : Unit.values())
    {
      if (u.abbreviatedString().startsWith(unitname))
      {
        if (unit != null) // more than one abbreviation matches.
        {
          unit = null;
          break;
        }
        unit = u;
      }
    }
    if (unit == null)
      throw new IllegalArgumentException(TextFactory.getText("Duration.invalid_unit", unitname));
    return new Duration(scalar, unit);
  }
  
  /**
   * Scales this duration by the given factor.
   * 
   * @param d  the scale factor
   */
  public Duration scale(double d)
  {
    return millisecondsToDuration((long)(toMilliSeconds() * d));
  }
  
  /**
   * Convert to a number representing the number of 
   * units and return that number.  This resulting number is
   * not necessarily exact because it truncates (or appends zeros)
   * to accomodate the units.
   */
  public long getValue(Unit unit)
  {
    return unit.convert(value, units);
  }
  
  /**
   * Convert to a number representing the number of 
   * units and return that number.  This resulting number is
   * not necessarily exact because it truncates (or appends zeros)
   * to accomodate the units.
   */
  public long getValue(TimeUnit unit)
  {
    return unit.convert(value, units.time_unit);
  }
  
  /**
   * Convert to a number representing the number of units and return that number.  
   * Unlike getValue, this method returns a double that's not rounded down to the 
   * nearest whole number.
   */
  public double convertTo(Unit unit)
  {
    return unit.convert((double)value, units);
  }
  
  /**
   * Compares two <code>Duration</code> objects
   */
  @Override
  public int compareTo(Duration other)
  {
    Unit lowestunit = Utils.min(units, other.units);
    return Utils.compareLongs(getValue(lowestunit), other.getValue(lowestunit));
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (! (other instanceof Duration))
      return false;
    
    Duration lilunit = this;
    Duration bigunit = (Duration)other;
    
    // if we know for sure that one is larger than the other. 
    if (units.compareTo(bigunit.units) > 0)
    {
      lilunit =(Duration)other;
      bigunit = this;
    }

    return lilunit.value == bigunit.getValue(lilunit.units);
  }
  
  @Override
  public int hashCode()
  {
    long ms = toMilliSeconds();
    return Duration.class.hashCode() ^ (int)(ms >>> 32) ^ (int)(ms & 0xFFFFFFFFL);
  }

  /**
   * Returns a <code>String</code> version of this duration 
   * Returns value in human-readable duration string.
   */
  @Override
  public String toString()
  {
    if (value == 1)
    {// singular support for units
      return value + " " + units.toStringSingular();
    }
    return value + " " + units.toString();
  }
  
  public static Duration min(Duration a, Duration b)
  {
    return a.toMilliSeconds() <= b.toMilliSeconds() ? a : b;
  }
  
  private static final long serialVersionUID = 2423161099771614615L;

  public final long value;
  public final Unit units;
  
  public static final Duration NO_DELAY = new Duration(0, Unit.SECONDS);
  public static final Duration HOURS_9999 = new Duration(9999, Unit.HOURS);
  public static final Duration MINUTES_999 = new Duration(999, Unit.MINUTES);
}
