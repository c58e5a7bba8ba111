/*
 * Builds an always-editable drop-down for closing parentheses, offering strings of one to eight
 * ")" with a blank entry as its null text.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;

class RightParenthesesCellEditor extends SelectControl
{
  /**
   * Constructor
   */
  RightParenthesesCellEditor()
  {
    super(MessageAdministration.CLOSE_PARENTHESES);

    // Set the null text
    setNullText(Message.BLANK);

    // Add the options
    addOption(")");
    // Each option adds one ")" to the one before, so the longest choice closes eight at once.
    addOption("))");
    addOption(")))");
    addOption("))))");
    addOption(")))))");
    addOption("))))))");
    addOption(")))))))");
    addOption("))))))))");

    // Set to edit mode
    setMode(FormMode.EDIT);

  }
}
