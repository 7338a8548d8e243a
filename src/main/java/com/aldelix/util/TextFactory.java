package com.aldelix.util;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * TextFactory provides a higher level of abstraction over ResourceBundle (ResourceBundle focuses
 * on the ability to load different text depending on the locale - TextFactory on providing
 * access to that text).
 */
public class TextFactory
{

  //-- PUBLIC ENTRY METHODS ON DEFAULT TEXT FACTORY --

  public static String getText(String text_name, Object... parameters)
  {
    return DEFAULT_FACTORY.getTextString(text_name, parameters);
  }

  public static TranslatableText getTranslatableText(String text_name, Serializable... parameters)
  {
    return new TranslatableText(text_name, parameters);
  }

  public static String getText(String text_name)
  {
    return DEFAULT_FACTORY.getTextString(text_name);
  }

  /** Looks up a set of keys and returns the matching text strings, in the same order. */
  public static String[] getTextForAll(String... keys)
  {
    String[] results = new String[keys.length];
    for (int i=0 ; i<keys.length ; ++i ) {
      results[i] = DEFAULT_FACTORY.getTextString(keys[i]);
    }
    return results;
  }

  public static boolean isTextExists(String text_name)
  {
    return DEFAULT_FACTORY.isTextStringExists(text_name);
  }

  public static TextFactory getDefaultFactory()
  {
    return DEFAULT_FACTORY;
  }

  //-- INSTANCE FACTORY - internal or advanced external usage -

  /**
   * Creates a factory for the TextFactory bundle in the default locale.
   */
  public TextFactory()
  {
    _unified_bundle = ResourceBundle.getBundle(TextFactory.class.getName(), Locale.getDefault(), TextFactory.class.getClassLoader());
  }

  public TextFactory(Class the_class, Locale locale, boolean return_null_on_not_found)
  {
    _unified_bundle = ResourceBundle.getBundle(the_class.getName(), locale, TextFactory.class.getClassLoader());
    _return_null_on_not_found = return_null_on_not_found;
  }

  /**
   * Returns the text for the given text name.
   * If formatting parameters are passed, then the text string will be passed through
   * MessageFormat.
   */
  public String getTextString(String text_name, Object... parameters)
  {
    String text;
    try {
      text = _unified_bundle.getString(text_name);

    } catch (Exception e) {
      if (_return_null_on_not_found) return null;

      Debug.log.out("TextFactory.getText() - missing text resource: " + text_name);
      return NO_TEXT_START_MARKER + text_name + NO_TEXT_END_MARKER + listOfParameters(parameters);
    }

    if (parameters != null && (parameters.length != 0)) {
      return MessageFormat.format(text, parameters);
    } else {
      return text;
    }
  }

  /**
   * @param parameters The list of parameters to print as a list
   * @return A string of the format "{param1,param2,...,paramn}", or "" when there are no parameters
   */
  private String listOfParameters(Object[] parameters)
  {
    if (parameters == null || parameters.length == 0) return "";

    StringBuilder result = new StringBuilder("{");
    boolean commas = false;
    for (Object o : parameters) {
      if (commas) result.append(",");
      if (o != null) {
        result.append(o.toString());
      } else {
        result.append("null");
      }
      commas = true;
    }
    result.append("}");
    return result.toString();
  }

  public boolean isTextStringExists(String text_name)
  {
    try {
      _unified_bundle.getString(text_name);
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  public ResourceBundle getUnifiedBundle()
  {
    return _unified_bundle;
  }

  //-- PRIVATE MEMBERS --

  private final ResourceBundle _unified_bundle;
  private boolean _return_null_on_not_found = false;

  private static TextFactory DEFAULT_FACTORY = new TextFactory();

  public static String NO_TEXT_START_MARKER = "(";
  public static String NO_TEXT_END_MARKER = ")";
}
