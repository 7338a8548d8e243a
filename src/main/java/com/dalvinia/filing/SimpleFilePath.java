package com.dalvinia.filing;

import java.io.File;

/** A file path whose local File can be obtained without an IOException.
 */
public interface SimpleFilePath extends IFilePath
{
	public File getFile(); 
}
