package com.aldelix.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Opens a new FileInputStream on its file on every call. */
public class FileInputStreamProvider implements InputStreamProvider
{
   private final File _file;

   public FileInputStreamProvider(File file)
   {
      _file = file;
   }

   public InputStream getInputStream() throws IOException
   {
      return new FileInputStream(_file);
   }
}
