package com.dalvinia.util;

import com.aldelix.util.Debug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Utilities for dealing with Java serialization.
 */
public enum SerializationUtils
{
    ;

	/**
	 * Serializes a Java object (which is guaranteed to be serializable) into
	 * a byte array that is returned.
	 * @throws IOException
	 */
	public static byte[] serializeObject(Object ser)
		throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		serializeAndClose(ser, baos);
		return baos.toByteArray();
	}

	/**
	 * Serializes the object to a file, closing the file when done.
	 * @throws IOException
	 */
	public static void serializeToFile(Object ser, File target)
		throws IOException
	{
		FileOutputStream fileout = new FileOutputStream(target);
		try
		{
			serializeAndClose(ser, new BufferedOutputStream(fileout));
		}
		catch (IOException ioe)
		{
			try
			{
				fileout.close();
			}
			catch (IOException ioe2)
			{
				//tried
			}
			target.delete();
			throw ioe;
		}
	}

	public static void serializeAndClose(Object ser, OutputStream out)
		throws IOException
	{
		ObjectOutputStream oos;
		if (out instanceof ObjectOutputStream)
		{
			oos = (ObjectOutputStream)out;
		}
		else
		{
			oos = new ObjectOutputStream(out);
		}

		oos.writeObject(ser);
		oos.close();
	}

	/**
	 * Deserializes a Java object (which is guaranteed to be serializable) from
	 * a byte array that is passed in.
	 */
	public static Object deserialize(byte[] content, ClassLoader loader)
		throws ClassNotFoundException, IOException
	{
		return deserializeAndClose(new ByteArrayInputStream(content), loader);
	}

	/**
	 * Deserializes the object from the given file, closing the file when done.
	 * @throws IOException
	 */
	public static Object deserialize(File target, ClassLoader loader)
		throws ClassNotFoundException, IOException
	{
		FileInputStream fin = new FileInputStream(target);
		try
		{
			return deserializeAndClose(new BufferedInputStream(fin), loader);
		}
		finally
		{
			fin.close();
		}
	}

	public static Object deserializeAndClose(InputStream in, ClassLoader loader)
		throws ClassNotFoundException, IOException
	{
		ObjectInputStream ois;
		if (in instanceof ObjectInputStream)
		{
			ois = (ObjectInputStream)in;
		}
		else
		{
			ois = new ClassyObjectInputStream(in, loader);
		}
		Object result = ois.readObject();
		ois.close();
		return result;
	}

	/**
	 * Makes a deep copy of the given object by serializing and deserializing
	 * it, returning a properly generically typed result instead of just
	 * the generic Object.
	 */
	public static <T extends Serializable> T copy(T target)
	{
		try
		{
			final Map<String, Class<?>> class_table = new HashMap<String, Class<?>>();
			ByteArrayOutputStream byte_stream = new ByteArrayOutputStream();
			ObjectOutputStream object_stream = new ObjectOutputStream(byte_stream)
				{
					@Override
					protected void annotateClass(Class<?> cl) throws IOException
					{
						super.annotateClass(cl);
						class_table.put(cl.getName(), cl);
					}
				};

			object_stream.writeObject(target);
			object_stream.close();

			ObjectInputStream instream = new ObjectInputStream(new ByteArrayInputStream(byte_stream.toByteArray()))
				{
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException,
							ClassNotFoundException
					{
						Class<?> match = class_table.get(desc.getName());
						if (match != null)
						{
							return match;
						}

						return super.resolveClass(desc);
					}
				};

			return (T)instream.readObject();
		}
		catch (NotSerializableException nse)
		{
			Debug.log.out("Someone forgot to make something serializable!  Target class was a " + target.getClass().getSimpleName(), nse);
		}
		catch (IOException ioe)
		{
			Debug.log.out("SerializationUtils.copy() IOException", ioe);
		}
		catch (ClassNotFoundException cnfe)
		{
			Debug.log.out("SerializationUtils.copy() ClassNotFoundException", cnfe);
		}

		throw new RuntimeException("Unexpected failure while copying object");
	}

	private static class ClassyObjectInputStream extends ObjectInputStream
	{
		private final ClassLoader _loader;

		public ClassyObjectInputStream(InputStream is, ClassLoader loader) throws IOException
		{
			super(is);
			_loader = loader;
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
		{
			return Class.forName(desc.getName(), false, _loader);
		}
	}
}
