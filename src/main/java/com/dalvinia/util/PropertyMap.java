package com.dalvinia.util;

import com.aldelix.util.DateUtil;
import com.aldelix.util.Debug;

import java.awt.Dimension;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class PropertyMap implements Serializable, Cloneable
{

	/**
	 * Suffix that is given to all property files.
	 */
	public static final String DEFAULT_SUFFIX = ".properties";

	/**
	 * Create a property map that has not yet been loaded from a file.
	 */
	public PropertyMap()
	{
		//nothing to do here.
	}

	/**
	 * Create a property map with the given initial contents.
	 */
	public PropertyMap(PropertyMap copy_from)
	{
		importProperties(copy_from);
	}


	/**
	 * Create a property map by immediately loading a property file.
	 */
	public PropertyMap(File filename) throws IOException
	{
	    _source_file = filename;
	    FileInputStream instream = new FileInputStream(filename);
	    try
	    {
	        _props.load(instream);
	    }
	    finally
	    {
	        instream.close();
	    }
	}

    /**
     * Create a property map by immediately loading from the given read stream.
     */
    public PropertyMap(InputStream instream) throws IOException
    {
        _props.load(instream);
    }

	@Override
	public PropertyMap clone()
	{
		try
		{
			PropertyMap clone_me = (PropertyMap)super.clone();
			clone_me._listener_manager = new MethodDispatcher(PropertyMapListener.class);
			clone_me._listener = (PropertyMapListener) MethodDispatcher.getImplementation(clone_me._listener_manager);
			clone_me.importProperties(this);
			return clone_me;
		}
		catch (CloneNotSupportedException e)
		{
			throw new RuntimeException("clone not supported", e);
		}
	}

	/**
	 * Imports all properties from the given PropertyMap, but does not alter
	 * the source file.
	 */
	public void importProperties(PropertyMap copy_from)
	{
		_props = new Properties();
		Enumeration keys = copy_from._props.keys();
		while (keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			_props.put(key, copy_from._props.get(key));
		}
	}

	/**
	 * Saves all property key-value pairs to a string, and returns that string.
	 * This is useful so that an entire PropertyMap can be serialized using
	 * another PropertyMap.
	 */
	public String saveToString()
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			_props.store(bytes, "PropertyMap");
		} catch (IOException ex){
			//this will never happen, since we're saving to memory instead
			//of the file system.
			Debug.log.out("PropertyMap.saveToString() - this should never " +
				"happen, since we're saving to memory instead of the file " +
				"system.");
		}
		return bytes.toString();
	}

	/**
	 * Deletes the source file connected to this PropertyMap.  This is useful
	 * because a PropertyMap is not a full reflection of the backing store - it
	 * is affected by local edits and must be saved after such changes.  Thus,
	 * a successful delete() operation does not necessarily point to the
	 * removal of data.  Returns true if there is no source file or if it
	 * was successfully deleted, and false otherwise.
	 */
	public boolean deleteFile()
	{
	    if(_source_file == null)
	    {
	        return true;
	    }
		return _source_file.delete();
	}

	/**
	 * Removes all properties held in memory.
	 */
	public void clear()
	{
		_props.clear();
	}

	/**
	 * Convenience method - removes a property with the given key.
	 */
	public void clearProperty(String key)
	{
		_props.remove(key);
	}

	public int size()
	{
		return _props.size();
	}

	/**
	 * Loads property key-value pairs from the given string, using the method
	 * that would produce the same result as loading from a file, except using
	 * a string that was generated when saveToString() was called on a
	 * PropertyMap instance.
	 */
	public void loadFromString(String stringVal)
	{
		ByteArrayInputStream bytes = new ByteArrayInputStream(
			stringVal.getBytes());
		try {
			_props.load(bytes);
		} catch (IOException ex){
			//this will never happen, since were saving to memory instead
			//of the file system.
			Debug.log.out("PropertyMap.loadFromString() - this should never " +
				"happen, since were saving to memory instead of the file " +
				"system.");
		}
	}

	/**
	 * Points this PropertyMap at the source file.  This should be used if
	 * the PropertyMap is not backed by a file but the properties have been
	 * copied from instances that are backed by the file, and now there
	 * is need for a PropertyMap that can be save()ed.
	 */
	public void setSourceFile(File source_file)
	{
	    _source_file = source_file;
	}

	/**
	 * Returns the file backing this property map.  If this property map was
	 * not loaded from a file and no source file was set, this method will
	 * return null.
	 */
	public File getSourceFile() throws IOException
	{
		return _source_file;
	}

	/**
	 * Saves the settings to the file using the default comment,
	 * "PropertyMap".
	 */
	public void save() throws IOException
	{
		File source = getSourceFile();
		if(source == null)
		{
			throw new IllegalArgumentException("Cannot save when not created from file or source file provided.");
		}
		save(source, "PropertyMap");
	}

	/**
	 * Saves the settings to the file with the given filename, using the given
	 * comment.  This method is provided if you want to save your settings to
	 * a separate file.
	 */
	public void save(String filename, String comment) throws IOException
	{
		save(new File(filename), comment);
	}

    /**
     * Saves the settings to the file with the given filename, using the given
     * comment.  This method is provided if you want to save your settings to
     * a separate file.
     */
    public void save(File file, String comment) throws IOException
    {
        FileOutputStream outstream = new FileOutputStream(file);
        try
        {
            _props.store(outstream, comment);
        }
        finally
        {
            outstream.close();
        }
    }

    /**
     * Saves the settings to the given output stream.
     */
    public void save(OutputStream outstream, String comment) throws IOException
    {
        _props.store(outstream, comment);
    }


	/**
	 * Loads the settings from the file with the given filename, adding them
	 * to the current settings.  The loaded file becomes the source file
	 * used by save().
	 */
	public void load(String filename) throws IOException
	{
		load(new File(filename));
	}

	public void load(File file) throws IOException
	{
	    _source_file = file;
		FileInputStream instream = new FileInputStream(file);
		try
		{
			_props.load(instream);
			_listener.propertiesChanged();
		}
		finally
		{
			instream.close();
		}
	}

	/**
	 * Loads the settings from the given stream without changing the source file.
	 */
	public void load(InputStream instream) throws IOException
	{
		_props.load(instream);
	}
	/**
	 * Attempts to retrieve an integer value from the property with the given
	 * name.  If no such value is found, the notation for the given default
	 * value is placed into the property (if the wrong type is already in
	 * there, it is overwritten) and the given default is returned.  Call
	 * save() to save the default to the file.
	 */
	public int getInt(String name, int default_value)
	{
		int result = default_value;
		String value = _props.getProperty(name);
		if (value != null){
			try {
				result = Integer.parseInt(value);
				return result;
			} catch (Exception e){
				//go directly to setProperty to save default value.
			}
		}

        //put the new default value in if the property wasn't there
        //or wasn't the right thing
        _props.setProperty(name, Integer.toString(default_value));

		return result;
	}

	/**
	 * Attempts to retrieve an integer value from the property with the given
	 * name.  If no such value is found, an exception will be thrown.
	 */
	public int getInt(String name) throws NoSuchElementException{
		try {
			return Integer.parseInt(_props.getProperty(name));
		} catch (Exception ex){
			throw new NoSuchElementException(name);
		}
	}

	/**
	 * Saves an integer value under the given name in the properties.  If a
	 * value already exists, it is replaced.  Does not call save().
	 */
	public void setInt(String name, int value){
		_props.setProperty(name, Integer.toString(value));
		_listener.propertyChanged(name);
	}

	/**
	 * Attempts to retrieve a float value from the property with the given
	 * name.  If no such value is found, an exception will be thrown.
	 */
	public float getFloat(String name) throws NoSuchElementException
	{
		try
		{
			return Float.parseFloat(_props.getProperty(name));
		}
		catch (Exception e)
		{
			throw new NoSuchElementException(name);
		}
	}

	/**
	 * Attempts to retrieve a float value from the property with the given
	 * name.  If no such value is found, the given default value is returned.
	 * If the found value is not a float, an exception will be thrown.
	 */
	public float getFloat(String name, float default_value)
		throws NoSuchElementException
	{
		String value = _props.getProperty(name);
		if(value == null)
		{
			return default_value;
		}
		try
		{
			return Float.parseFloat(value);
		}
		catch (Exception e)
		{
			throw new NoSuchElementException(name);
		}
	}

	/**
	 * Saves a float value under the given name in the properties.  If a
	 * value already exists, it is replaced.  Does not call save().
	 */
	public void setFloat(String name, float value){
		_props.setProperty(name, Float.toString(value));
		_listener.propertyChanged(name);
	}

	/**
	 * Attempts to retrieve a long value from the property with the given
	 * name.  If no such value is found, the notation for the given default
	 * value is placed into the property and the given default is returned.
	 */
	public long getLong(String name, long default_value){
		long result = default_value;
		String value = _props.getProperty(name);
		if (value != null){
			try {
				result = Long.parseLong(value);
				return result;
			} catch (Exception ex){
				//go directly to setProperty to save default value.
			}
		}

		//put the new default value in
		_props.setProperty(name, Long.toString(default_value));
		return result;

	}

	/**
	 * Attempts to retrieve a long value from the property with the given
	 * name.  If no such value is found, an exception will be thrown.
	 */
	public long getLong(String name) throws NoSuchElementException{
		try {
			return Long.parseLong(_props.getProperty(name));
		} catch (Exception ex){
			throw new NoSuchElementException(name);
		}
	}

	/**
	 * Saves a long value under the given name in the properties.  If a
	 * value already exists, it is replaced.  Does not call save().
	 */
	public void setLong(String name, long value){
		_props.setProperty(name, Long.toString(value));
		_listener.propertyChanged(name);
	}

	/**
	 * Attempts to retrieve a boolean value from the property with the given
	 * name.  If no such value is found, the given default is returned.
	 */
	public boolean getBoolean(String name, boolean default_value){
		String value = _props.getProperty(name);
		if(value != null)
		{
			return Boolean.parseBoolean(value);
		}
		return default_value;
	}

	/**
	 * Attempts to retrieve a boolean value from the property with the given
	 * name.  If no such value is found, an exception will be thrown.
	 */
	public boolean getBoolean(String name) throws NoSuchElementException
	{
		String value = _props.getProperty(name);
		if (value == null)
		{
			throw new NoSuchElementException(name);
		}
		return Boolean.parseBoolean(value);
	}

	/**
	 * Saves a boolean value under the given name in the properties.  If a
	 * value already exists, it is replaced.  Does not call save().  The
	 * boolean value is stored in the file as "true" or "false", and the getter
	 * is case-insensitive.
	 */
	public void setBoolean(String name, boolean value){
		_props.setProperty(name, Boolean.toString(value));
		_listener.propertyChanged(name);
	}

	/**
	 * Attempts to retrieve a string value from the property with the given
	 * name.  If no such value is found, the given default string is returned.
	 */
	public String getString(String name, String default_value)
	{
		String value = _props.getProperty(name);
		if(value != null)
		{
			return value;
		}
		return default_value;
	}

	/**
	 * Attempts to retrieve a string value from the property with the given
	 * name.  If no such value is found, null will be returned.
	 */
	public String getString(String name)
	{
	    return _props.getProperty(name);
	}

	/**
	 * Saves a string value under the given name in the properties.  If a
	 * value already exists, it is replaced.  Does not call save().
	 * Passing in null for the value deletes the value so that it is
	 * not found by the getter methods.
	 */
	public void setString(String name, String value)
	{
        if(value == null)
        {
            _props.remove(name);
        }
        else
        {
            _props.setProperty(name, value);
        }
        _listener.propertyChanged(name);
	}

	/** Returns a null array if the property doesn't exist */
	public String[] getStringArray(String name)
	{
		String encoded = _props.getProperty(name);
		if (encoded == null)
		{
			return null;
		}
		return StringUtils.decodeArray(encoded);
	}

	/** Returns the default value if the property doesn't exist */
	public String[] getStringArray(String name, String[] default_value)
	{
		String encoded = _props.getProperty(name);
		if (encoded == null)
		{
			return default_value;
		}
		return StringUtils.decodeArray(encoded);
	}

	public void setStringArray(String name, String[] values)
	{
        if(values == null)
        {
            _props.remove(name);
        }
        else
        {
            _props.setProperty(name, StringUtils.encodeArray(values));
        }
        _listener.propertyChanged(name);
	}

	/** Returns a null array if the property doesn't exist */
	public boolean[] getBooleanArray(String name)
    {
        String encoded = _props.getProperty(name);
        if(encoded == null)
        {
            return null;
        }

        return StringUtils.decodeBooleanArray(encoded);
    }

	public void setBooleanArray(String name, boolean[] values)
	{
        if(values == null)
        {
            _props.remove(name);
        }
        else
        {
            _props.setProperty(name, StringUtils.encodeBooleanArray(values));
        }
        _listener.propertyChanged(name);
    }

	public void setIntArray(String name, int[] values)
	{
		if (values == null)
		{
			_props.remove(name);
		}
		else
		{
			_props.setProperty(name, StringUtils.encodeIntegerArray(values));
		}
		_listener.propertyChanged(name);
	}

	public int[] getIntArray(String name)
	{
		String encoded = _props.getProperty(name);

		if (encoded == null)
		{
			return null;
		}

		return StringUtils.decodeIntegerArray(encoded);
	}

	public Dimension getDimension(String name, Dimension default_value)
	{
	    String value = _props.getProperty(name);
	    if(value != null)
	    {
            StringTokenizer tokenizer = new StringTokenizer(value, " ,");
	        try
	        {
                int width = Integer.parseInt(tokenizer.nextToken());
                int height = Integer.parseInt(tokenizer.nextToken());
                return new Dimension(width, height);
	        }
	        catch(Exception e)
	        {
	        	Debug.log.out("PropertyMap.getDimension()", e);
	            return default_value;
	        }
	    }
	    return default_value;
	}

	public void setDimension(String name, Dimension value)
	{
        if(value == null)
        {
            _props.remove(name);
        }
        else
        {
            _props.setProperty(name, value.width + "," + value.height);
        }
        _listener.propertyChanged(name);
	}

	public Point getPoint(String name, Point default_value)
	{
	    String value = _props.getProperty(name);
	    if(value != null)
	    {
            StringTokenizer tokenizer = new StringTokenizer(value, " ,");
            try
            {
                int x = Integer.parseInt(tokenizer.nextToken());
                int y = Integer.parseInt(tokenizer.nextToken());
                return new Point(x, y);
            }
            catch(Exception e)
            {
            	Debug.log.out("PropertyMap.getPoint()", e);
                return default_value;
            }
		}
        return default_value;
	}

	public void setPoint(String name, Point value)
	{
        if(value == null)
        {
            _props.remove(name);
        }
        else
        {
            _props.setProperty(name, value.x + "," + value.y);
        }
        _listener.propertyChanged(name);
    }

	/**
	 * Fetches the date with the given name.  If there is no value with that
	 * name, the default value is returned; if the stored
	 * value cannot be parsed, null is returned.
	 */
	public Date getDate(String name, Date default_value)
	{
	    try
		{
			String value = getString(name);
			if (value == null)
			{
				return default_value;
			}
			return DateUtil.parseSimpleDate(value);
		}
		catch (NoSuchElementException nsee)
		{
			return default_value;
		}
		catch (ParseException pe)
		{
			return null;
		}
	}

    /**
     * Saves the date to the properties under the given name.
     */
	public void setDate(String name, java.util.Date date)
	{
        if(date == null)
        {
            _props.remove(name);
            _listener.propertyChanged(name);
        }
        else
        {
    		setString(name, DateUtil.toSimpleDateString(date));
        }
    }

	/**
	 * Returns an enumeration of all the keys beginning with <code>key_start</code>.
	 */
	public Enumeration enumerateMatchingKeys(String key_start)
	{
		return new MapEnumeration(_props, key_start);
	}

	/**
	 * Returns all keys in the map, in no particular order.
	 */
	public Set<String> getKeys()
    {
	    return _props.stringPropertyNames();
	}

	public Enumeration enumerateKeys()
	{
		return _props.keys();
	}

	//
	// LISTENER NOTIFICATION SETUP
	public void addPropertyMapListener(PropertyMapListener listener)
	{
		_listener_manager.addTarget(listener);
	}

	public void removePropertyMapListener(PropertyMapListener listener)
	{
		_listener_manager.removeTarget(listener);
	}

	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		_listener_manager = new MethodDispatcher(PropertyMapListener.class);
		_listener = (PropertyMapListener) MethodDispatcher.getImplementation(_listener_manager);
	}

	private transient MethodDispatcher _listener_manager =
		new MethodDispatcher(PropertyMapListener.class);
	protected transient PropertyMapListener _listener =
		(PropertyMapListener) MethodDispatcher.getImplementation(_listener_manager);

	//
	// OTHER VARIABLES
	protected Properties _props = new Properties();
	private transient File _source_file;

	//
	// STATIC VARIABLES

	static final long serialVersionUID = 3966791264517777899L;

}
