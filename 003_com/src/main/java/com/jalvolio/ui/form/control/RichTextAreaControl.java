/*
 * Puts a rich-text editor in place of the text component of a text-field control. The control
 * reports its own control type and can produce a plain text-field counterpart with the same label,
 * required flag and size. Width, height and editability are applied to the shared text component.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.config.AccessHelper;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

import echopointng.RichTextArea;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.text.StringDocument;

public class RichTextAreaControl  extends TextFieldControl
{
  /**
   * Kept so createTextFieldControl can pass the same size; -1 when none is given.
   */
  private int _size;
  /**
   * The editor component created for this control.
   */
  private RichTextArea _richTextArea;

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
    // The editor is built by a static helper so the same instance can go to the superclass and
    // then be kept in _richTextArea.
    this(createRichTextArea(), label, required, size);
  }

  private RichTextAreaControl (RichTextArea richTextArea, Message label, boolean required, int size)
  {
    super(richTextArea, label, required, size);
    _richTextArea = richTextArea;
    // Default height of 140 pixels, applied after the superclass has stored the component.
    setHeight(new Extent(140));
    _size = size;
  }
  
  private static RichTextArea createRichTextArea()
  {
    // Starts from an empty string document, and AccessHelper sets the editor's language before it
    // is handed to the control.
    RichTextArea richTextArea = new RichTextArea(new StringDocument());
    AccessHelper.setLanguage(richTextArea);
    return richTextArea;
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
    // Editability is applied by enabling or disabling the editor component.
    _textComponent.setEnabled(editable);
  }
}
