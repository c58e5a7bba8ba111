/*
 * Lays out a select/deselect-all checkbox beside a bold, non-wrapping label in one row. The public
 * methods only forward listener registration and selection state to the checkbox.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.layout.RowLayoutData;

public class SelectAllControl
  extends Row
{
  /**
   * The checkbox gets the same translated text as the label next to it.
   */
  private CheckBox _checkBox = new BaseCheckBox(Message.SELECT_DESELECT_ALL.getTranslatedText());

  public SelectAllControl ()
  {
    add(_checkBox);
    BaseLabel baseLabel = new BaseLabel(Message.SELECT_DESELECT_ALL);
    baseLabel.setFont(BaseFont.DEFAULT_BOLD);
    baseLabel.setLineWrap(false);
    RowLayoutData rld = new RowLayoutData();
    rld = new RowLayoutData();
    // Gives the label 5 pixels of space on its left and 10 on its right.
    rld.setInsets(new Insets(5, 0, 10, 0));
    baseLabel.setLayoutData(rld);
    add(baseLabel);
  }

  public void addActionListener(BaseActionListener l)
  {
    _checkBox.addActionListener(l);
  }

  public boolean isSelected()
  {
    return _checkBox.isSelected();
  }

  public void setSelected(boolean value)
  {
    _checkBox.setSelected(value);
  }
}
