package com.dalvinia.net.http.parsing;

import com.aldelix.util.ByteArrayUtils;
import com.aldelix.util.ByteUtils;
import com.aldelix.util.Debug;
import com.aldelix.util.DebugProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that maps out the positioning of attributes within header value strings
 * so that the various attribute valuse can be identified and retrieved.
 * 
 * <p>Only positions are stored, so the entire block of data needs to be kept around.
 */

public class HeaderValueAttributesMap {

  /**
   * Constructor that just sets the fields and then maps out the details.
   * 
   * @param data provides the data to be parsed.
   * @param start the index of the first byte of the header value.
   * @param length the number of bytes in the header value.
   */
  public HeaderValueAttributesMap(byte[] data, int start, int length) {
    _data = data; 
    _start = start; 
    _length = length;

    // Iterate through to map out the positioning of the various sections
    // within this data.  The details are stored in _detail_maps
    mapDetails();
  }


  /**
   * Constructor that calls the HeaderValueAttributesMap(data, start, length)
   * constructor for the whole array.
   * 
   * @param data provides the data to be parsed.
   */
  public HeaderValueAttributesMap(byte[] data) {
    this(data, 0, data.length);
  }


  /**
   * Constructor that just converts the passed String to a byte array and then
   * calls the byte array constructor.
   * @param data the source to be parsed.
   */

  public HeaderValueAttributesMap(String data) {
    this(data.getBytes());
  }


  /**
   * Method that locates and maps the details within this header value.
   */

  private void mapDetails() {

    // Find the base value on the assumption that there are details in addition
    // to the base.  That assumption will be corrected later.
    int next_semicolon = ByteArrayUtils.findChar((byte) ';', _data, _start, _length);

    if (next_semicolon == -1) {     // The base value is all of this
      _base_value_start = _start;
      _base_value_length = _length;
      return;                       // That's all there is to do.
    }

    // We actually have a base value followed by one or more semicolons
    _base_value_start = _start;
    _base_value_length = next_semicolon - _start;

    // Now check for the details which follow each semicolon delimiter
    int end_index = _start + _length;
    while (next_semicolon != -1) {

      // Start of the name.  Add 1 to skip the semi-colon itself.
      int name_start = next_semicolon + 1;
      while (name_start < end_index && ByteUtils.isLinearWhitespace(_data[name_start]))
        name_start++;
      next_semicolon = ByteArrayUtils.findChar((byte) ';', _data, name_start, end_index - name_start);
      int attribute_end = next_semicolon == -1 ? end_index : next_semicolon;

      // Find the equals char to locate the value that goes with the name
      int equals_index = ByteArrayUtils.findChar((byte) '=', _data, name_start, attribute_end - name_start);
      if (equals_index == -1)     // No equal sign, the attribute has no value: skip it
        continue;
      int name_length = equals_index - name_start;  // This is an actual length

      // Figure out the value length, depding on whether it is quoted or not
      int value_start, value_end, value_length;
      if (equals_index + 1 < end_index && _data[equals_index + 1] == (byte) '\"') {   // Quoted value
        // Find the special quote char at the beginning.
        value_start = ByteArrayUtils.findChar((byte) '\"', _data, name_start, end_index - name_start) ;
        if (value_start == -1)                        // Bad data, not quoted
          return;
        value_start++;  // move to the start of the quoted value
        // Find the first quote char that follows the opening quote char.  That
        // has to be the end of the quoted string.
        int close_quote_index = ByteArrayUtils.findChar((byte) '\"', _data, value_start, end_index - value_start);
        if (close_quote_index == -1)        // Bad data, not quoted at end
          return;
        value_length = close_quote_index - value_start;
        // A semicolon inside the quotes does not end the attribute
        next_semicolon = ByteArrayUtils.findChar((byte) ';', _data, close_quote_index, end_index - close_quote_index);
      }


      else {
        value_start = equals_index + 1; // point at the first char of the val
        value_end = ByteArrayUtils.findChar((byte) ';', _data, value_start, end_index - value_start);
        if (value_end == -1) // No semicolon, so this is the last one
          value_length = end_index - value_start;
        else
          value_length = value_end - value_start;
      }

      AttributeMap attribute = new AttributeMap(name_start, name_length, value_start, value_length);
      if (_debug_progress) {
        Debug.log.out("HeaderValueAttributesMap.mapDetails() - found an attribute: " + attribute.toString(_data));
      }
      _detail_maps.add(attribute);

    }
  }


  /**
   * Method that returns the value of the base value within this
   * field.
   * @return the value of the base value in this field.
   */

  public String getBaseValue() {
    return new String(_data, _base_value_start, _base_value_length);
  }


  /**
   * Method that returns the value of a named detail value within this field, or null
   * if there is no detail of that name.
   * @param name the name of the detail to be found.
   * @return the value, if found, or null if no detail of that name exists.
   */

  public String getDetailValue(String name) {

    for (AttributeMap map : _detail_maps) {
      if (ByteArrayUtils.equals(_data, map._name_start, map._name_length, name))
        return new String(_data, map._value_start, map._value_length);
    }

    return null;
  }


  /**
   * Method that returns the starting position within the underlying byte array
   * of the start of a detail value.
   * @param name the name of the detail to be found.
   * @return the start of the detail value or -1 if no such detail exists.
   */

  public int getDetailValueStart(String name) {

    for (AttributeMap map : _detail_maps) {
      if (ByteArrayUtils.equals(_data, map._name_start, map._name_length, name))
        return map._value_start;
    }

    return -1;
  }


  /**
   * Method that returns the length of a detail value.
   * @param name the name of the detail to locate.
   * @return -1 if the detail does not exist, or the length indicated.
   */

  public int getDetailValueLength(String name) {

    for (AttributeMap map : _detail_maps) {
      if (ByteArrayUtils.equals(_data, map._name_start, map._name_length, name))
        return map._value_length;
    }

    return -1;
  }


  /**
   * Method that returns the start of a detail name.
   * @param name the name of the detail to locate.
   * @return -1 if the detail does not exist, or the starting point of the name
   * if it exists.
   */

  public int getDetailNameStart(String name) {
    for (AttributeMap map : _detail_maps) {
      if (ByteArrayUtils.equals(_data, map._name_start, map._name_length, name))
        return map._name_start;
    }
    return -1;
  }


  /**
   * Method that returns the length of a detail name.
   * @param name the name of the detail to be found.
   * @return the length of the detail name or -1 if no such detail exists.
   */

  public int getDetailNameLength(String name) {

    for (AttributeMap map : _detail_maps) {
      if (ByteArrayUtils.equals(_data, map._name_start, map._name_length, name))
        return map._name_length;
    }
    return -1;
  }


  /**
   * Method that returns the number of details in this header value.  The
   * count includes all details, but does not include the base value data.
   * 
   * @return the number of details.
   */

  public int getNumberDetails() {
    return _detail_maps.size();
  }


  /**
   * Method that returns the name of a detail by index position.
   * The range of the index is 0..(number of details -1).
   * 
   * @param index the index position of the detail to be returned.
   * @return the name portion of the detail.
   */

  public String getDetailName(int index) {
    AttributeMap map = _detail_maps.get(index);
    return new String(_data, map._name_start, map._name_length);
  }


  /**
   * Method that returns the value of a detail as a String
   * indexed by a number (starting from zero).
   * @param index indicates which detail is being desired.
   * @return the value portion of the detail.
   */

  public String getDetailValue(int index) {
    AttributeMap map = _detail_maps.get(index);
    return new String(_data, map._value_start, map._value_length);
  }


  /**
   * Method that searches for the index of a name detail.
   * @param name the name being searched for.
   * @return the index if the name was found, or -1 if the
   * name was not located.
   */

  public int findDetail(String name) {
    int index = 0;
    for (AttributeMap map : _detail_maps) {
      if (ByteArrayUtils.equals(_data, map._name_start, map._name_length, name)) {
        return index;
      }
      index++;
    }
    return -1;    // No detail with that name
  }


  /**
   * Method that returns a byte array containing the value of a detail field.
   * @param index the index position of the detail of interest.
   * @return the value as a byte array.
   */

  public byte[] getDetailValueBytes(int index) {
    AttributeMap map = _detail_maps.get(index);
    return ByteArrayUtils.copy(_data, map._value_start, map._value_length);
  }


  // The collection of AttributeMap objects that locate the attributes
  // by their name and value components.
  private List<AttributeMap> _detail_maps = new ArrayList<AttributeMap>();

  private byte[] _data;
  private int _start;
  private int _length;

  private int _base_value_start;
  private int _base_value_length;

  public static boolean _debug_progress = DebugProperties.getDebugState("HeaderValueAttributesMap.progress");

}
