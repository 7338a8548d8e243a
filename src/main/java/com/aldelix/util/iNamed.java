/*
 * Declares a readable and writable String name on an object.
 */
package com.aldelix.util;

public interface iNamed
{
  public String getName();
  public void setName(String name);
}
