package com.jalvolio.ui.form.control;

import com.jalvolio.config.AccessHelper;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

import echopointng.RichTextArea;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.text.StringDocument;

/**
 * Text field control backed by a rich text editor, with a fixed initial height of 140.
 */
public class RichTextAreaControl  extends TextFieldControl
{
  private int _size;
  /**
   * Static: every new instance overwrites it, so getRichTextArea returns the editor of the most
   * recently constructed control, not necessarily this one.
   */
  private static RichTextArea _richTextArea;

  public RichTextAreaControl ()
  {
    this(null, false);
  }

  public RichTextAreaControl (Message label, boolean required)
  {
    this(label, required, -1);
  }

  public RichTextAreaControl (Message label, boolean required, int size)
  {
    super(createRichTextArea(), label, required, size);
    setHeight(new Extent(140));
    _size = size;
  }
  
  private static RichTextArea createRichTextArea()
  {
    _richTextArea = new RichTextArea(new StringDocument());
    AccessHelper.setLanguage(_richTextArea);
    return _richTextArea;
  }
  
  public RichTextArea getRichTextArea()
  {
    return _richTextArea;
  }
  
  @Override
  public ControlType getControlType()
  {
    return ControlType.RICH_TEXT_AREA;
  }


  /**
   * Plain text field copy with the same label, required flag and size.
   */
  public TextFieldControl createTextFieldControl()
  {
    return new TextFieldControl(getLabel(), isRequired(), _size);
  }

  @Override
  public void setWidth(Extent width)
  {
    super._textComponent.setWidth(width);
  }
  
  public void setHeight(Extent height)
  {
    _textComponent.setHeight(height);
  }
  
  @Override
  public void setEditable(boolean editable)
  {
    // Editability maps to enabled state on the editor component.
    _textComponent.setEnabled(editable);
  }
}
