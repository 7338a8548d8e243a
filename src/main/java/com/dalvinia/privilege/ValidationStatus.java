package com.dalvinia.privilege;

/**
 * Represents whether a privilege ticket is valid.
 */
public enum ValidationStatus
{
  /** The ticket is invalid.*/
  INVALID,
  /** The ticket has not been validated.*/
  UNVALIDATED,
  /** The ticket has been validated.*/
  VALID;
}
