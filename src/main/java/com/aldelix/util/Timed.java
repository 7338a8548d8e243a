/*
 * Declares a readable and writable long time value on an object.
 */
package com.aldelix.util;

public interface Timed
{
  long getTime();
  void setTime(long time);
}
