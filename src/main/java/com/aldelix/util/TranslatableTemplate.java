package com.aldelix.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class splits a parameterized source string into segments and stores each text segment
 * together with a token, so that the segment for a particular token can be looked up later.
 * The tokens have no inherent meaning; through generics they can be bound to any type.
 *
 * The source string is made of the following forms:
 *   {[non-negative integer]} - parameter segments, bound to the parameter of that number
 *                              (modulo the number of parameters)
 *   [string]  - title segments, bound to the title token.
 *   any other text - plain text segments, bound to the text token.
 */
public class TranslatableTemplate<T>
{
  private final String _source;
  private final List<T> _parameters;
  private final T _title_token;
  private final T _plain_token;

  public static String getTitleString(String source)
  {
    return new TranslatableTemplate<String>(source, "text" ,"title", Collections.singletonList("parameter")).getTitleString();
  }

  public static String format(String source, Object... params)
  {
    final Object TEXT = new Object();
    final Object TITLE = new Object();
    final TranslatableTemplate<Object> template = new TranslatableTemplate<Object>(
        source, TEXT, TITLE, params);

    StringBuilder result = new StringBuilder();
    for (int i=0 ; i<template.getStringSegments().size() ; ++i) {
      Object token = template.getTokenSegments().get(i);
      if (token == TEXT) {
        result.append(template.getStringSegments().get(i));
      } else if (token == TITLE) {
        result.append(template.getStringSegments().get(i));
      } else {
        result.append(String.valueOf(template.getTokenSegments().get(i)));
      }
    }
    return result.toString();
  }

  public TranslatableTemplate(String source, T text, T title, T... params)
  {
    this(source, text, title, Arrays.asList(params));
  }

  public TranslatableTemplate(String source, T text, T title, List<T> params)
  {
    this._source = source;
    _parameters = new ArrayList<T>(params);
    _plain_token = text;
    _title_token = title;
    parse();
  }

  public void addParameter(T param)
  {
    _parameters.add(param);
    parse();
  }

  private void parse()
  {
    _segmented_string.clear();
    _segmented_tokens.clear();
    Matcher m = PATTERN.matcher(_source);
    while (m.find()) {
      if (m.group(1) != null) {
        _segmented_string.add(m.group(1));
        try {
          _segmented_tokens.add(_parameters.get( Integer.parseInt(m.group(1)) % _parameters.size() ));
        } catch (Exception e) {
          _segmented_tokens.add(null);
        }
      } else if (m.group(2) != null) {
        _segmented_string.add(m.group(2));
        _segmented_tokens.add(_title_token);
      } else if (m.group(3) != null) {
        _segmented_string.add(m.group(3));
        _segmented_tokens.add(_plain_token);
      }
    }
  }

  public String getStringSegmentByToken(T token)
  {
    int i = _segmented_tokens.indexOf(token);
    if (i >= 0) {
      return _segmented_string.get(i);
    } else {
      return null;
    }
  }

  // Returns null when there is no title segment.
  public String getTitleString()
  {
    return getStringSegmentByToken(_title_token);
  }

  public List<String> getStringSegments()
  {
    return Collections.unmodifiableList(_segmented_string);
  }

  public List<T> getTokenSegments()
  {
    return Collections.unmodifiableList(_segmented_tokens);
  }

  private final List<String> _segmented_string = new ArrayList<String>();
  private final List<T> _segmented_tokens = new ArrayList<T>();
  private static final Pattern PATTERN = Pattern.compile(
      "\\{(\\d+)\\}"
          +"|\\[([^\\]]++)\\]"
          +"|([^\\{\\[]++|[\\{\\[])"); // Possessive quantifiers avoid backtracking

}
