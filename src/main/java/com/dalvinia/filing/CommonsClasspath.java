package com.dalvinia.filing;

import com.aldelix.util.Debug;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Locations of resources that need to be visible on the classpath, such as the jar file
 * that contains this class.
 */
public enum CommonsClasspath implements SimpleFilePath
{
	JAR_FILE (lookupDefaultJarLocation())
	;
	
	CommonsClasspath(String def_value) 
	{
		setLocalLocation(def_value);
	}
	
	public void setLocalLocation(String location) 
	{
		setLocalLocation(new File(location));
	}

	public void setLocalLocation(File location)
	{
		if (location == null) {
			throw new NullPointerException();
		}
		_location = location;
	}
	
	public File getFile() 
	{
		return _location;
	}
	
	private volatile File _location = null;
	
	/** Prefix of the jar file path inside a jar URL - we strip this off. */
	private static final String JAR_FILE_PATH_SPEC = "file:";

	/** 
	 * Attempt to locate the default location of the common jar file by having the JVM resolve
	 * THIS class. Falls back to a fixed relative path when the class is not loaded from a jar.
	 */
	private static String lookupDefaultJarLocation()
	{
		final Class<?> target = CommonsClasspath.class;
		String path = "com.dalvinia.common-minimal/com.dalvinia.common-minimal.jar";  // Used when not loaded from a jar
		URL location = target.getClassLoader().getResource(target.getName().replace('.', '/') + ".class");
		if (location != null && location.getProtocol().equalsIgnoreCase("jar")) {
			try {
				String url_path = location.getPath();
				int jf_len = JAR_FILE_PATH_SPEC.length();
				if (url_path.regionMatches(true, 0, JAR_FILE_PATH_SPEC, 0, jf_len)) {
					final int bang_idx = url_path.indexOf('!', jf_len);
					if (bang_idx >= 0) {
						path = URLDecoder.decode(url_path.substring(jf_len, bang_idx), "UTF-8");
					}
				}
			} catch (UnsupportedEncodingException uee) {
				Debug.log.out("Unable to decode URL " + location, uee);
			}
		}
		return path.replace('/', File.separatorChar);
	}
	
}
