package com.jalvolio.i18n;

/**
 * Holds the user-facing texts of the search area (full-text search of business objects and its
 * index) as static Message constants. The platform registers it with the other message classes
 * (PlatformRegistry.registerMessages), so that ResourceBundleUtil, which reads every static field
 * of type Message by reflection, exports its texts for translation together with theirs.
 */
public class MessageSearch {

  /**
   * The private constructor keeps the class a pure holder of constants.
   */
  private MessageSearch() {
  }
}
