package com.dalvinia.util;

import com.aldelix.util.ByteArrayUtils;
import com.aldelix.util.Debug;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A simple efficient buffer class for byte arrays.  This class' capacity is automatically expanded to
 * accommodate more data if necessary.
 */
public class ByteArrayBuffer implements Serializable
{
  public ByteArrayBuffer()
  {
    this(DEFAULT_INITIAL_SIZE);
  }
  
  /**
   * Construct a byte array buffer with an initial capacity of the specified size.
   */
  public ByteArrayBuffer(int initial_size)
  {
    _data = new byte[initial_size];
  }
    
  /**
   * Create a new array buffer that wraps the given buffer which will be used to store 
   * data.  This effectively sets the capacity and buffer size of the new ByteArrayBuffer
   * to buffer.length.
   */
  public ByteArrayBuffer(byte[] buffer)
  {
    wrap(buffer);
  }
  
  /**
   * Create a new array buffer that wraps the given buffer which will be used to store
   * the specified amount of bytes from the given buffer.
   * <BR>
   * The data length will be set to length, and the capacity will be set to buffer.length.
   *
   * @throws IllegalArgumentException  if length > buffer.length.
   */
  public ByteArrayBuffer(byte[] buffer, int length)
  {
    wrap(buffer,length);
  }
  
  /**
   * Use the given buffer as the buffer for this ByteArrayBuffer.
   */
  public void wrap(byte[] buffer)
  {
    if (buffer == null)
      throw new IllegalArgumentException();
    _data = buffer;
    _data_length = _data.length;
  }
  
  /**
   * Use the specified data buffer, but set the data length to the value specified.  Note that
   * length must be <= buffer.length.
   *
   * @throws IllegalArgumentException  if length > buffer.length.
   */
  public void wrap(byte[] buffer, int length)
  {
    if (buffer == null)
      throw new IllegalArgumentException();
    if ( length > buffer.length)
      throw new IllegalArgumentException();
    
    _data = buffer;
    _data_length = length;
  }
     
  public byte getByte(int index)
  {
    if (index < _data_length)
    {
      return _data[index];
    }
    throw new ArrayIndexOutOfBoundsException("index " + index + " is out of bounds for data length=" + _data_length);
  }
  
  /**
   * Read bytes from the byte array at a certain offset into the given buffer.
   *
   * @param offset  the offset from the beginning of the buffer at which you would like to begin reading data.
   * @param buffer  the buffer into which the data will be copied.
   * @param limit  the maximum number of bytes to be read.
   * @return  the number of bytes read.
   */
  public int getBytesAt(int offset, byte[] buffer, int limit)
  {
    limit = Math.min(limit,getDataLength() - offset);
    if (limit > 0)
      System.arraycopy(_data, offset, buffer, 0, limit);
    return limit;
  }
  
  /**
   * Gets the last byte in the buffer, without modifying the buffer.
   */
  public byte getLastByte()
  {
    if (_data_length == 0)
      throw new ArrayIndexOutOfBoundsException("The buffer is empty!");
    
    return _data[_data_length - 1];
  }
  
  /**
   * Return the actual byte array contained internally within this buffer.  Use with care.
   * Note that if you manually manipulate the byte array externally, you shouldn't use
   * any of the other method calls on the buffer.  In addition you should be aware that the
   * length is not guaranteed to be getDataLength().  It will be >= getDataLength().
   */
  public byte[] peekByteArray()
  {
    return _data;
  }
  
  /**
   * Returns a byte array containing a copy of the data within this buffer.
   */
  public byte[] getByteArrayCopy()
  {
    if (_data_length <= 0 && _data == null)
      return ByteArrayUtils.EMPTY_DATA;
    else
      return ByteArrayUtils.copy(_data,_data_length);
  }
  
  /**
   * Returns a byte array, that if reuse_buffer is null or is not large enough to contain the
   * data in this buffer, will contain a copy of the data within this buffer.  Otherwise,
   * the data in this buffer will be copied into reuse_buffer and reuse_buffer will be returned.
   * getDataLength returns the length of the data within a buffer.
   */
  public byte[] getByteArrayCopy(byte[] reuse_buffer)
  {
    if (reuse_buffer == null || reuse_buffer.length < _data_length)
      return ByteArrayUtils.copy(_data,_data_length);
    
    System.arraycopy(_data,0,reuse_buffer,0,_data_length);
    return reuse_buffer;
  }
  
  /**
   * Returns true if there is currently not enough room to add another byte to this buffer.
   */
  public boolean isFull()
  {
    return _data_length == getBufferSize();
  }
  
  /**
   * The length of the data within the buffer, <= to the capacity of the buffer.
   */
  public int getDataLength()
  {
    return _data_length;
  }
  
  /**
   * Returns the actual number of bytes that can be contained in the byte array buffer.
   */
  public int getBufferSize()
  {
    if (_data == null)
      return 0;
    else
      return _data.length;
  }

  public boolean equalsArray(byte[] data)
  {
    if (data.length != _data_length)
      return false;
    
    return ByteArrayUtils.startsWith(_data, 0, data);
  }
  
  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof ByteArrayBuffer))
      return false;
    
    ByteArrayBuffer that = (ByteArrayBuffer) o;
    if (_data != null && that._data != null)
    {// both buffers contain data (normal).
      return ByteArrayUtils.equals(_data, 0, _data_length, that._data, 0, that._data_length);
    }
    else
    {// one of the two buffers does not contain data (rare).
      return (_data_length == that._data_length);
    }
  }
  
  /**
   * Return a hash code representing the data contained within this buffer (only the data up
   * to data length), or 0 if there is no data.
   */
  @Override
  public int hashCode()
  {// compact the buffer in order to make sure that the entire buffer is no larger than the data.
    compact();
    return Arrays.hashCode(_data);
  }
  
  public void addByte(byte data)
  {
    ensureAvailableRoom(1);
    _data[_data_length] = data;
    _data_length++;
  }
  
  public void addBytes(byte[] data)
  {
    addBytes(data,0,data.length);
  }
  
  /**
   * Add bytes to this buffer.
   * 
   * @param data  the data buffer which contains the bytes to be added to this buffer
   * @param offset  the offset at which to begin copying data
   * @param length  the length of data to copy
   */
  public void addBytes(byte[] data, int offset, int length)
  {
    ensureAvailableRoom(length);
    
    System.arraycopy(data, offset, _data, _data_length, length);
    _data_length += length;
  }
  
  /**
   * Read at most length bytes into this ByteArrayBuffer from buffer.
   * 
   * @return the number of bytes read.
   */
  public int readBytes(ByteBuffer buffer, int length)
  {
    if (length >= buffer.remaining())
      return readBytes(buffer);
    
    int lim = buffer.limit();
    buffer.limit(buffer.position() + length);
    try
    {
      return readBytes(buffer);
    }
    finally
    {
      buffer.limit(lim);
    }
  }
  
  /**
   * Read bytes into this ByteArrayBuffer from buffer.
   *
   * @return the number of bytes read.
   */
  public int readBytes(ByteBuffer buffer)
  {
    int bytes_to_read = buffer.remaining();
    
    ensureAvailableRoom(bytes_to_read);
    
    try 
    {
      buffer.get(_data, _data_length, bytes_to_read);
    }
    catch (BufferUnderflowException e)
    {
      // This should never happen.
      Debug.log.out("ByteArrayBuffer.readBytes() - This should not happen...: " + e);
    }
    _data_length += bytes_to_read;
    return bytes_to_read;
  }
  
  /**
   * Read bytes into this buffer from multiple buffers.
   *
   * @param buffers  the buffers from which to read bytes.
   * @return the number of bytes read from all of the buffers.
   */
  public int readBytes(ByteBuffer[] buffers)
  {
    int bytes_read = 0;
    for (ByteBuffer buffer : buffers)
    {
      bytes_read += readBytes(buffer);
    }
    return bytes_read;
  }
  
  /**
   * Remove the last byte in the current buffer and return it.
   */
  public byte removeByte()
  {
    if (_data_length == 0)
    {
      throw new IllegalStateException("There are no bytes to remove.");
    }
    _data_length--;
    return _data[_data_length];
  }
  
  /**
   * Removes the specified number of bytes from the end of this buffer.
   * 
   * @throws  IllegalStateException  if there are not enough bytes in this buffer to remove.
   */
  public void removeBytes(int num)
  {
    if (_data_length < num)
      throw new IllegalStateException("There are not enough bytes to remove.");
    _data_length -= num;
  }
  
  /**
   * Replaces the bytes with the specified replacement data.
   * 
   * @param start  the start offset
   * @param length  the length of the range being replaced
   * @param replacement  an array containing the replacement bytes.
   */
  public void replace( int start, int length, byte[] replacement)
  {
    if (start < 0)
      throw new IllegalArgumentException("starting index MUST be >= 0");
    
    if (start + length > _data_length)
      throw new IllegalArgumentException("Cannot replace start=" + start + ", length=" + length + " in data that has length of " + _data_length);
    
    int length_difference = replacement.length - length;
    if (length_difference == 0)
    {
      ByteArrayUtils.replace(_data, start, length, replacement);
      return;
    }

    // there is a length difference...
    // We either need to shift left or right.
    
    if (length_difference > 0)
    {
      // we need more room for this replacement. (right)
      ensureAvailableRoom(length_difference);
    }
    
    boolean shift_right = length_difference > 0;
    
    int shift_start = start + length;
    int shift_length = _data_length - shift_start;
    
    if (shift_right)
    {
      ByteArrayUtils.shiftRangeUp(_data, shift_start, shift_length, length_difference);
    }
    else
    {
      ByteArrayUtils.shiftRangeDown(_data, shift_start, shift_length, -length_difference);
    }

    // Now we have effectively removed the segment in question and can replace it.
    ByteArrayUtils.replace(_data, start, replacement.length, replacement);
    _data_length += length_difference;
  }
  
  public void ensureAvailableRoom(int number_bytes)
  {
    if (number_bytes <= 0)
      return;
    
    // compact() may have released the internal array.
    if (_data == null)
      _data = new byte[0];
    
    if (_data_length > _data.length)
      _data_length = _data.length;
    
    ensureAvailableCapacity(_data_length + number_bytes);
  }
  
  public void ensureAvailableCapacity(int required_space)
  {
    if (_data == null)
      _data = new byte[0];
    
    if (_data.length >= required_space)
      return;
    
    // increase the size.
    int space_to_add = _data.length / 2;
    if (_data.length + space_to_add < required_space)
    {
      // This is a large amount of data.  Increase by a larger increment.
      space_to_add = required_space - _data.length;
    }
    if (space_to_add < MINIMUM_INCREMENT)
      space_to_add = MINIMUM_INCREMENT;
    
    byte[] new_data = new byte[_data.length + space_to_add];
    System.arraycopy(_data, 0, new_data, 0, _data_length);
    _data = new_data;
  }
  
  /**
   * Adjust the length of the internal buffer so no extra space is taken up and reclaim
   * any wasted space.
   */
  public void compact()
  {
    if (_data_length == 0)
    {// clear the buffer entirely.
      _data = null;
      return;
    } // else... _data_length > 0
    // just compact the buffer as necessary
    if (_data_length >= _data.length)
      return;
    
    _data = ByteArrayUtils.copy(_data, _data_length);
  }
  
  /**
   * Clears the data in this buffer.
   */
  public void clear()
  {
    _data_length = 0;
  }
  
  /**
   * Stringify the contents of the Byte Array Buffer.
   */
  @Override
  public String toString()
  {
    if (_data_length == 0)
      return "";
    else
      return new String(_data, 0, _data_length);
  }
  
  /**
   * Internal array containing the data.  The length of _data is the capacity of the buffer.
   */
  private byte[] _data=null;
  
  /**
   * The length of data contained within the buffer (the number of meaningful bytes in _data). 
   * Note that _data.length may be greater than _data_length.
   */
  private int _data_length=0;
  
  /**
   * The minimum amount of room by which to increase the size of the buffer.
   */
  private static final int MINIMUM_INCREMENT = 100;
  
  /**
   * The initial capacity used by the default constructor.
   */
  private static final int DEFAULT_INITIAL_SIZE = 100;
  
  /**
   * The serial version UID for this class.
   */
  static final long serialVersionUID = -5242769160967005732L;
  
}  // end of class ByteArrayBuffer
