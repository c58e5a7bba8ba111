/*
 * Wraps a progress bar as a form control, with the bar serving as the component in both edit and
 * view mode. Values are clamped to 0–100, and the control hides itself when there is nothing to
 * show or the work is complete. Width is fixed by the bar itself: getWidth reports null and
 * setWidth ignores its argument.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.misc.BaseProgressBar;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;

import org.apache.log4j.Logger;

public class ProgressControl
  extends FormControl
{
  private static final Logger s_log = Logger.getLogger(ProgressControl.class.getName());

  public ProgressControl ()
  {
    super(ControlType.CUSTOM,
          new BaseProgressBar(), 
          MessageCommon.PROGRESS,
          false);
  }

  public ProgressControl (Message label)
  {
    super(ControlType.CUSTOM,
          new BaseProgressBar(label), 
          MessageCommon.PROGRESS,
          false);
  }

  @Override
  protected Object getControlValue()
  {
    return ((BaseProgressBar)getControl()).getValue();
  }

  @Override
  public Extent getWidth()
  {
    return null;
  }

  @Override
  protected Component createViewModeComponent()
  {
    return getControl();
  }

  @Override
  public void setValue(Object value)
  {
    // In view mode the bar is also updated directly, because the view component is the same bar;
    // the label's aria text is refreshed after every set.
    super.setValue(value);
    if (getMode() == FormMode.VIEW)
    {
      setControlValue(value);
    }
    resetLabel();
  }

  @Override
  protected void setControlValue(Object value)
  {
    BaseProgressBar bar = (BaseProgressBar) getControl();
    // Null, exactly 0, exactly 100 and non-numbers hide the control; only values that are not 0 or
    // 100 after int truncation show it (0.5 truncates to 0 and hides).
    if (value == null)
    {
      bar.setValue(0);
      this.setVisible(false);
    }
    else if (value instanceof Number)
    {
      Number n = (Number)value;
      if (n.intValue() == 0)
      {
        bar.setValue(0);
        this.setVisible(false);
      }
      else if (n.intValue() == 100)
      {
        bar.setValue(100);
        this.setVisible(false);
      }
      else
      {
        // Out-of-range values are clamped but still shown: -5 becomes 0 and 150 becomes 100, both
        // visible.
        if (n.intValue() < 0)
        {
          s_log.warn("ProgressBar given a negative value: " + n);
          n = 0;
        }
        else if (n.intValue() > 100)
        {
          s_log.warn("ProgressBar given a value > 100: " + n);
          n = 100;
        }
        bar.setValue(n.intValue());
        this.setVisible(true);
      }
    }
    else
    {
      s_log.warn("ProgressControl given a non-number value: " + value + " (" + value.getClass().getName() + ")");
      bar.setValue(0);
      this.setVisible(false);
    }
  }

  @Override
  public void setWidth(Extent width)
  {
    //nop
  }

  public void resetLabel()
  {
    if (getLabelControl(false) != null)
    {
      getLabelControl(false).setElementAttribute("aria-label", getLabelWithTrailingForControlLabel());
    }
  }
  
}
