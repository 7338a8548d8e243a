package com.dalvinia.util;

public interface PropertyMapListener
{
	/**
	 * Notification that properties have been changed on the PropertyMap
	 * in a generic way, leaving the PropertyMap user no hints about which
	 * properties have changed.
	 */
	public void propertiesChanged();

	/**
	 * Notification that properties associated with the given key have changed.
	 */
	public void propertyChanged(String key);

}
