/*
 * Offers a fixed set of messages in an add/remove list with up and down ordering, each option
 * built with the same message as both of its arguments.
 */
package com.jalvolio.config.component;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.control.AddRemoveListControlWithUpAndDown;
import com.jalvolio.ui.form.control.SelectOption;

import java.util.ArrayList;
import java.util.List;

public class MessageListControl extends AddRemoveListControlWithUpAndDown
{
  /**
   * Filled once in the constructor; getChooseFromItems returns this field itself.
   */
  List<SelectOption> _messages = new ArrayList<SelectOption>();

  public MessageListControl(Message label, List<Message> messages, Message accessibleLabel)
  {
    super(label, false, accessibleLabel);
    for (Message message : messages)
      _messages.add(new SelectOption(message, message));
  }

  protected List getChooseFromItems()
  {
    return _messages;
  }
}
