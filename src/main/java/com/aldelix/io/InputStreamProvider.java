/*
 * Lets callers obtain an input stream on demand, with opening failures reported as IOException.
 */
package com.aldelix.io;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider
{
   InputStream getInputStream() throws IOException;
}
