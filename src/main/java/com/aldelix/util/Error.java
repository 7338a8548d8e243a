/*
 * A timestamped error record holding an explicit description, an optional long description, an
 * optional Throwable and a warning-only flag. getDescription falls back to the Throwable's user
 * message when no explicit text is set, and toString prefers the long description over both.
 * equals compares the time, both descriptions and the Throwables, while hashCode leaves the
 * Throwable out; equal objects still hash alike because every hashed part is also compared.
 */
package com.aldelix.util;

import com.dalvinia.util.ExceptionUtils;
import com.dalvinia.util.Utils;

import java.io.Serializable;

public class Error implements Serializable, Timed, Cloneable
{
  public Error(long time, String strError)
  {
  _lTime = time;
  _strError = strError;
  }


  public Error(String strError)
  {
  _lTime = System.currentTimeMillis();
  _strError = strError;
  }


  public String getDescription()
  {
  // Explicit text wins over the Throwable; with neither set, the result is null.
  if (_strError == null && _exception != null)
    {
      return ExceptionUtils.getMessageForUser(_exception); 
    }
    
  return _strError;
  }

  
  public void setDescription(String description)
  {
  _strError = description;
  }

  
  protected boolean hasExplicitDescription()
  {
  return _strError != null;
  }

  
  public String getLongDescription()
  {
  // Null comes back as an empty string, so equals treats a null and an empty long description as
  // the same.
  if (_long_description == null)

    return "";
    else

    return _long_description;
  }

  
  public void setLongDescription(String long_description)
  {
  _long_description = long_description;
  }

  
  public Throwable getException()
  {
  return _exception;
  }

  
  public void setException(Throwable exception)
  {
  _exception = exception;
  }

  
  public void adjustTime(long time)
  {
  // Moves the timestamp back by time only when it is newer than now minus time: with now at 10000
  // and time 3000, a stamp of 8000 becomes 5000, while 6000 stays.
  if (_lTime > (System.currentTimeMillis() - time))

    _lTime -= time;
  }

  
  @Override
  public long getTime()
  {
  return _lTime;
  }

  
  @Override
  public void setTime(long l)
  {
  _lTime = l;
  }

  
  @Override
  public String toString()
  {
  if (_long_description == null)
    {
    return getDescription();
    }
    else
    {
    return _long_description;
    }
  }


  @Override
  public Object clone() throws CloneNotSupportedException
  {
  // super.clone copies each field, so the copy refers to the same Throwable object as this one.
  Error err = (Error) super.clone();

  if (_exception != null)
    {
    err.setException(_exception);
    }

  return err;
  }


  public boolean isWarningOnly()
  {
  return _is_warning_only;
  }


  public void setWarningOnly(boolean warning)
  {
  _is_warning_only = warning;
  }


  @Override
  public boolean equals(Object o)
  {
  if (o == this)

    return true;


  if (o == null || o.getClass() != getClass())

    return false;


  Error that = (Error) o;
  return
      getTime() == that.getTime()
      && Utils.equal(getDescription(), that.getDescription())
      && Utils.equal(getLongDescription(), that.getLongDescription())
      && Utils.equivilent(getException(), that.getException());
  }


  @Override
  public int hashCode()
  {
  // The cast keeps only the low 32 bits of the time.
  return
      getClass().hashCode()
      ^ (int) getTime()
      ^ Utils.lookupHash(getDescription())
      ^ Utils.lookupHash(getLongDescription());
  }


  private String _strError;
  private String _long_description;
  private long _lTime;
  protected Throwable _exception = null;
  private boolean _is_warning_only;
  static final long serialVersionUID = -8106994805599322860L;
}
