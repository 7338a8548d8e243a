/*
 * Holds a text key and its serializable parameters, and resolves them to display text only when
 * toString calls TextFactory.getText. Because of this, the object can be stored and rendered
 * later. No shown method changes an instance after construction: params builds a new object with
 * the extra parameters appended, and getParameters hands out a fresh list.
 */
package com.aldelix.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TranslatableText implements Serializable
{
  private String _string;
  private Object[] _params = new Object[0];

  public TranslatableText(String name, Serializable... params)
  {
    this._string = name;
    // The caller's array is cloned, so later changes to it do not alter this text.
    _params = params.clone();
    sanityCheck();
  }

  public TranslatableText(String name)
  {
    this._string = name;
    _params = new Object[0];
    sanityCheck();
  }

  public TranslatableText(String key, List<Serializable> param)
  {
    this(key, param.toArray(new Serializable[param.size()]));
  }

  public TranslatableText params(Serializable[] params)
  {
    List<Serializable> new_params = getParameters();
    new_params.addAll(Arrays.asList(params));
    return new TranslatableText(_string, new_params);
  }

  public TranslatableText params(List<Serializable> params)
  {
    return params(params.toArray(new Serializable[params.size()]));
  }

  private void sanityCheck() {
    for (Object param : _params) {
      // Only null, String, Integer and Long pass silently. Any other type is logged with a stack
      // trace but is still accepted.
      if (param == null || param instanceof String || param instanceof Integer || param instanceof Long) {
        continue;
      }
      Debug.log.out("param instanceof " + param.getClass() + ".  If this is intentional, consider adding it to the list of approved types for persistant TranslatableTexts.", new Exception());
    }
  }

  /** Parses a string delimited by | into a TranslatableText object. */
  public static TranslatableText parse(String s)
  {
    // Splits on '|' and drops the whitespace around it. For example, "greeting | Bob | 3" gives
    // the key "greeting" and the String parameters "Bob" and "3".
    String [] ss= s.split("\\s*+\\|\\s*+");
    String id = ss[0];
    ArrayList<String> params = new ArrayList<String>();
    params.addAll(Arrays.asList(ss).subList(1, ss.length));
    return new TranslatableText(id, params.toArray(new Serializable[params.size()]));
  }

  public String toString()
  {
    // The key is looked up at every call. If the default factory lacks key "greeting" and the
    // parameter is Bob, the result is "(greeting){Bob}".
    return TextFactory.getText(_string, getParameters().toArray());
  }

  public List<Serializable> getParameters()
  {
    List<Serializable> parameters = new ArrayList<Serializable>();
    for (Object o : _params) {
      parameters.add((Serializable) o);
    }
    return parameters;
  }

  private static final long serialVersionUID = -9210129827370431440L;
}
