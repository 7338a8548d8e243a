/*
 * Lists the support levels and turns any enum constant into localized text keyed
 * SupportType.<name>, using SupportType.unknown when the constant is null.
 */
package com.dalvinia.privilege;

import com.aldelix.util.TextFactory;

/**
 * Represents the support level.
 */
public enum SupportForm
{
  COMMUNITY, DEMO, BASIC, PREMIUM;

  public static String getDisplayName(SupportForm type)
  {
    return getDisplayNameForRawType(type);
  }
    
  static String getDisplayNameForRawType(Enum<?> type)
  {
    if (type == null)
      return TextFactory.getText("SupportType.unknown");
    return TextFactory.getText("SupportType." + type.name());
  }
}
