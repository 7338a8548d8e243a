package com.dalvinia.net.http.parsing;

/**
 * This class just stores the details of an attribute-value pair so that we can
 * tell what ranges of bytes the attribute name, attribute value, etc. point to.
 */

class AttributeMap {

  public AttributeMap(int name_start, int name_length, int value_start, int value_length) {
    _name_start = name_start;
    _name_length = name_length;
    _value_start = value_start;
    _value_length = value_length;
  }

  /**
   * 
   * @param data the byte array to which the indices in this class apply.
   * @return a descriptor of the attribute's name, value and their positions.
   */
  public String toString(byte[] data) {
    StringBuffer buffer = new StringBuffer();
    buffer.append("Attribute ");
    buffer.append(new String(data, _name_start, _name_length));
    buffer.append("=");
    buffer.append(new String(data, _value_start, _value_length));
    buffer.append("; name: start=");
    buffer.append(_name_start);
    buffer.append(", length=");
    buffer.append(_name_length);
    buffer.append("; value: start=");
    buffer.append(_value_start);
    buffer.append(", length=");
    buffer.append(_value_length);
    return buffer.toString();
  }

  public int _name_start;
  public int _name_length;
  public int _value_start;
  public int _value_length;

}
