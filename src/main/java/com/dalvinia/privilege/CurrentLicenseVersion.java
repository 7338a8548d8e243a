package com.dalvinia.privilege;

/**
 * Class that can be consulted to determine the current version of licenses.
 * 
 */

public class CurrentLicenseVersion {
	
	/**
	 * Method that returns the value of the VERSION field.
	 * @return the value of the VERSION field.
	 */
	
	public static int get() {
		return VERSION;
	}
	
	
	/**
	 * Method that allows the value of the VERSION field to be set to a different
	 * value.
	 * @param version the new value for the VERSION field.
	 */
	
	public static void set(int version) {
		VERSION = version;
	}
	
	
	/** Current license level.  Initially set to 66000 (6.6). */
	private static int VERSION = 66000;

}
