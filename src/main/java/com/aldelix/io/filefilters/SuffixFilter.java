/*
 * Accepts file names ending with a given suffix, ignoring case by upper-casing both the suffix and
 * each name; the directory argument is not consulted.
 */
package com.aldelix.io.filefilters;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;

public class SuffixFilter implements FilenameFilter, Serializable
{
   public SuffixFilter(String suffix)
   {
      _suffix = suffix.toUpperCase();
   }

   public boolean accept(File dir, String name)
   {
      return name.toUpperCase().endsWith(_suffix);
   }

   private final String _suffix; // empty string accepts all names
   private static final long serialVersionUID = -1348863251321357001L;
}
