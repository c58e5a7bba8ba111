package com.jalvolio.model.org;

/**
 * Who may see an organization in the suite applications; stored by name as the scope of the
 * organization's details.
 */
public enum AppScope
{
    /** every application and organization */
    Public,
    /** the applications and organizations it is shared with */
    Restricted,
    /** only its own organization */
    Private
}
