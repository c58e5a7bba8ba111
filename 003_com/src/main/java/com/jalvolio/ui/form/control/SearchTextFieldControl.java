/*
 * Adds an icon search button after the text field in edit mode. Listeners added to the control are
 * registered on both the field and the button.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.IconBaseButton;
import com.jalvolio.ui.form.FormMode;

/**
 * This is a search text field control that has a search button to its right.
 */
public class SearchTextFieldControl
  extends TextFieldControl
{
  private BaseButton _search;
  public SearchTextFieldControl (Message label, boolean required)
  {
    super (label, required);
    // Forced into edit mode at construction, before the button is attached as the trailer.
    setMode(FormMode.EDIT);
    _search = new IconBaseButton("search", Message.SEARCH);
    setTrailer(_search);
    associateLabel(_search, false);
  }
  
  @Override
  public void addActionListener(BaseActionListener listener)
  {
    // The same listener receives events from the text field and from the search button.
    super.addActionListener(listener);
    _search.addActionListener(listener);
  }

}
