package com.dalvinia.filing;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * Used to obtain java File path object independant of the underlying source of that
 * object.
 */

public interface IFilePath extends Serializable
{
	File getFile() throws IOException;
}
