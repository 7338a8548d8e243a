package com.aldelix.io;

import java.io.InputStream;

/** An InputStream that is always at its end. */
public class NullInputStream extends InputStream
{
   public int read()
   {
      return -1;
   }
}
