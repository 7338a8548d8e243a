package com.dalvinia.privilege;

import com.aldelix.util.DateUtil;
import com.aldelix.util.TextFactory;
import com.dalvinia.util.Utils;

import java.util.Date;

/**
 * Represents whether or not the customer has current support, along with what their level
 * of support is.
 */
public class SupportStatus<S extends Enum<S>> implements Comparable<SupportStatus<S>>
{
  public SupportStatus(S type, Date expiration, String serial)
  {
    this(type,expiration,expiration != null && expiration.getTime() < System.currentTimeMillis(),serial);
  }
  
  /**
   * Constructs a support status with an explicitly supplied expired flag.
   */
  private SupportStatus(S type, Date expiration, boolean expired, String serial)
  {
    if (type == null)
      throw new NullPointerException("type");
    
    _type = type;
    _expiration = expiration;
    _expired = expired;
    _serial = serial;
  }
  
  /**
   * Return this support status's support type.
   */
  public S getSupportType()
  {
    return _type;
  }
  
  /**
   * Return this support status's expiration, or null if it has no expiration.
   */
  public Date getExpiration()
  {
    return _expiration;
  }
  
  /**
   * Returns true for support statuses that have expired, false for those that are current.
   */
  public boolean isExpired()
  {
    return _expired;
  }
  
  /**
   * Compare supports by expired state, then by type, then by expiration with null expirations last.
   */
  @Override
  public int compareTo(SupportStatus<S> that)
  {
    int result = Utils.trueFirstCompare(_expired,that._expired);
    if (result == 0)
    {
      result = _type.compareTo(that._type);
      if (result == 0)
        result = Utils.nullLastCompare(_expiration,that._expiration);
    }
    return result;
  }
  
  /**
   * Return a description of this support status, including whether or not it has expired.
   */
  public String getDescription()
  {
    return describe(_type,_expiration,_expired);
  }
  
  public String getSerial()
  {
    return _serial;
  }
  
  /**
   * Convenience function which returns a description of the given support type and expiration.
   */
  public static String describe(SupportForm type, Date expiration)
  {
    return describe(type,expiration,expiration != null && expiration.getTime() < System.currentTimeMillis());
  }
  
  private static String describe(Enum<?> type, Date expiration, boolean expired)
  {
    String typedescription = SupportForm.getDisplayNameForRawType(type);
    if (expiration == null)
      return TextFactory.getText("SupportStatus.noexpiration",typedescription);
    String key;
    if (expired)
    {// This type of support has expired.
      key = "SupportStatus.expired";
    }
    else
    {// Support status is current.
      key = "SupportStatus.current";
    }
    return TextFactory.getText(key,typedescription,DateUtil.toSimpleDateString(expiration));
  }
  
  private final S _type;
  private final Date _expiration;
  private final String _serial;
  private final boolean _expired;
}
