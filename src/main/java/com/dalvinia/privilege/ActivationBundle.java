package com.dalvinia.privilege;

import com.dalvinia.util.FileUtilities;
import com.dalvinia.util.SerializationUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

/**
 * Class that bundles together the data required for activating a license to run
 * a single computer.
 * 
 */

public class ActivationBundle implements Serializable {

	/**
	 * Common constructor that gets things ready to write the details of an instance
	 * to a serialized file.
	 */

	public ActivationBundle(byte[] license, String user_id, String username, String hostname) {
		_license = license;
		_user_id = user_id.trim();
		_username = username.trim();
		_hostname = hostname.trim();
	}


	/**
	 * Constructor that sets up an instance of this class and loads the license value
	 * from the given file.
	 * @param license_source the file whose contents comprise the encoded license record.
	 * @param user_id provides the id of the user who acquired this license.
	 * @param username provides the name of the user who acquired this license.
	 * @param hostname provides the hostname of to which the license will be assigned.
	 * @throws IOException thrown for file I/O failures.
	 */

	public ActivationBundle(File license_source, String user_id, String username, String hostname) throws IOException {
		this(FileUtilities.loadFile(license_source), user_id, username, hostname);
	}


	/**
	 * Method that serializes this instance to a file.
	 * @throws IOException thrown for any file I/O errors.
	 */

	public void save(File destination) throws IOException {
		SerializationUtils.serializeToFile(this, destination);
	}


	/**
	 * Method that reads a serialized file and returns an instance of this class.
	 * @param destination the file.
	 * @return an ActivationBundle based the instance saved in the file.
	 * @throws IOException thrown if the file cannot be read for any reason.
	 * @throws ClassNotFoundException returned if the file's resource is not of this class name.
	 */

	public static ActivationBundle read(File destination) throws IOException, ClassNotFoundException {
		final ClassLoader loader = ActivationBundle.class.getClassLoader();
		InputStream file = new FileInputStream(destination);
		try {
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(file)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					if (!name.equals(ActivationBundle.class.getName()) && !name.equals(byte[].class.getName()))
						throw new InvalidClassException(name, "Unexpected class in activation bundle");
					return Class.forName(name, false, loader);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException("Unexpected proxy class in activation bundle");
				}
			};
			return (ActivationBundle) in.readObject();
		}
		finally {
			file.close();
		}
	}


	/** The encoded license record. */
	public byte[] _license;

	/** The id of the user requesting the activation. */
	public String _user_id;

	/** The name of the real user associated with this license. */
	public String _username;

	/** The name of the local host to which the license is being attached. */
	public String _hostname;
    
	/** This class's serialization version UID. */
	static final long serialVersionUID = -3997756309215063698L;

}
