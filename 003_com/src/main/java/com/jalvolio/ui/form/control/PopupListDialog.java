/*
 * Shows a table of objects in a popup dialog and turns the user's choice into a value for an
 * owning popup-list control. The constructor forces the table into popup-list mode. When the
 * control supplies runtime parameters, it also adds a radio-button switch between picking a
 * parameter and searching the table. doOK, doClear and close then report the outcome back to that
 * control. _value carries the result between these handlers and getValueSelected.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.button.BaseRadioButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseGroupBox;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRowInterval;

import java.util.ArrayList;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

public class PopupListDialog
  extends BaseDialog
  implements BaseActionListener
{
  /**
   * Owning control; null when the dialog is used on its own, in which case no runtime parameters,
   * value mapping, validation or notifications happen.
   */
  private PopupListControl _popupList;
  private BaseTable _table;
  /**
   * Only created when the owning control has runtime parameters; doOK treats null here as "table
   * mode".
   */
  private BaseRadioButton _runtimeParametersRb;
  private BaseRadioButton _tableRb;
  private BaseGroupBox _runtimeParametersGroup;
  /**
   * Result of the last OK or Clear, read back through getValueSelected; reset to null at the start
   * of each OK, so an OK that fails a check leaves it null.
   */
  private Object _value;
  /**
   * Chooses between resetting the whole table and only dropping the selection on Clear.
   */
  private boolean _clearTable = true;
  /**
   * When false, Clear empties the value and notifies the control but leaves the dialog open.
   */
  private boolean _closeOnClear = true;

  public PopupListDialog (Message title, BaseTable table)
  {
    // Uses OK, Cancel and Clear buttons with no owning control, so the plain table is the whole
    // content.
    this(title, Buttons.OK_CANCEL_CLEAR, table, null);
  }

  public PopupListDialog (Message title, Buttons buttons, BaseTable table)
  {
    this(title, buttons, table, null);

  }

  public PopupListDialog (Message title, Buttons buttons, BaseTable table, PopupListControl popupList)
  {
    // The table must be non-null because its preferred size becomes the dialog size before any
    // field is set.
    super (title,
           table.getPreferredWidth(),
           table.getPreferredHeight(),
           true,
           buttons);

    _popupList = popupList;
    _table = table;
    // Covers a table with no mode as well as one in another mode.
    if (_table.getMode() == null || !_table.getMode().equals(TableMode.POPUP_LIST))
    {
      _table.setMode(TableMode.POPUP_LIST);
    }

    //Runtime Parameters Group
    Component content = null;
    // Copies the control's parameters so the later checks and loops work on a list even when
    // popupList is null.
    ArrayList<RuntimeParameter> applicableParameters = new ArrayList<RuntimeParameter>();
    if(popupList != null)
    {
      for(RuntimeParameter parameter : popupList._runtimeParameters)
      {
        applicableParameters.add(parameter);
      }
    }

    if(!applicableParameters.isEmpty())
    {
      // Both radio buttons share one group, so selecting one deselects the other.
      BaseButtonGroup buttonGroup = new BaseButtonGroup();
      Column col = new Column();
      ColumnLayoutData cld = new ColumnLayoutData();

      _runtimeParametersRb = new BaseRadioButton(buttonGroup, MessageAdministration.RUNTIME_PARAMETERS);
      cld.setAlignment(BaseAlignment.WEST);
      _runtimeParametersRb.setLayoutData(cld);
      col.add(_runtimeParametersRb);

      _runtimeParametersGroup = new BaseGroupBox(Message.BLANK);
      _runtimeParametersGroup.setElementAttribute("aria-label",MessageAdministration.RUNTIME_PARAMETERS.getTranslatedText());
      for(RuntimeParameter parameter : applicableParameters)
      {
        _runtimeParametersGroup.addRadioButton(parameter);
      }
      // Starts disabled because the table option is selected first; actionPerformed switches which
      // side is enabled.
      _runtimeParametersGroup.setEnabled(false);
      cld = new ColumnLayoutData();
      cld.setAlignment(BaseAlignment.WEST);
      _runtimeParametersGroup.setLayoutData(cld);
      col.add(_runtimeParametersGroup);

      _tableRb = new BaseRadioButton(buttonGroup, MessageCommon.SEARCH_FOR_A_OBJECT.args(table.getBusinessObjectName()));
      _tableRb.setSelected(true);
      cld = new ColumnLayoutData();
      cld.setAlignment(BaseAlignment.WEST);
      // A top inset of 10 separates the table option from the parameter group above it.
      cld.setInsets(new Insets(0, 10, 0, 0));
      _tableRb.setLayoutData(cld);
      col.add(_tableRb);
      col.add(table);

      _runtimeParametersRb.addActionListener(this);
      _tableRb.addActionListener(this);
      _table.setEnabled(true);
      content = col;
    }
    else
    {
      content = table;
    }
    this.setContent(content);

  }

  public void setMultiSelectMode(boolean multiSelectMode)
  {
    _table.setMultiSelectMode(multiSelectMode);
  }

  /**
   * Validation failures show an error dialog and return early, leaving the dialog open with _value
   * null.
   */
  @Override
  public void doOK()
  {
    _value = null;
    // Table mode applies when there are no runtime parameters or the table option is chosen.
    if(_runtimeParametersRb == null || !_runtimeParametersRb.isSelected())
    {
      //Runtime parameters not available
      //OR user selected 'search for an object' option
      
      if (_table.getRowCount() == 0)
      {
        new MessageDialog(Message.ERROR, Message.NO_VALUE_TO_SELECT, Buttons.OK).setVisible(true);
        return;
      }
      else if(_table.getSelectionCount() == 0)
      {
        new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_A_ROW, Buttons.OK).setVisible(true);
        return;
      }
      // Single-select yields one object; multi-select yields a DefaultObjectList, which is later
      // converted element by element.
      if(_table.isMultiSelectMode() == false)
      {
        _value = _table.getSelectedObject();
      }
      else
      {
        _value = getSelectedObjects();
      }
    }
    else
    {
      //Get value from selected runtime parameter
      for(Component c: _runtimeParametersGroup.getComponents())
      {
        if(c instanceof BaseRadioButton)
        {
          BaseRadioButton rb = (BaseRadioButton)c;
          if(rb.isSelected())
          {
            _value = rb.getValue();
            break;
          }
        }
      }
      
      if(_value == null)
      {
        new MessageDialog(Message.ERROR, Message.NO_RUNTIME_PARAMETER_SELECTED, Buttons.OK).setVisible(true);
        return;
      }
    }
    
    if (_popupList == null)
    {
      super.doOK();
    }
    else
    {
      // Maps each selected object through the control, so the final value is an ArrayList of
      // mapped values rather than the original list type.
      if (_value instanceof DefaultObjectList<?>)
      {
        DefaultObjectList<?> valueList = (DefaultObjectList<?>)_value;

        ArrayList<Object> list = new ArrayList<Object>();
        for (Object value : valueList)
        {
          value = _popupList.getValueToSet(value);
          list.add(value);
        }
        _value = list;
      }
      else
      {
        _value = _popupList.getValueToSet(_value);
      }
      try
      {
        // Runs after mapping, so validation sees the value that will be set, not the raw table
        // object.
        _popupList.validateValue(_value);//validate selected value before closing
      }
      catch (ValidationException e)
      {
        new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
        return;
      }
      super.doOK();
      
      // Runs after the base OK handling, so the control is told only once validation has passed.
      _popupList.notifyPopupClosed(_value);
    }
  }

  /**
   * Get Selected Objects in the BaseTable
   * @return a DefaultObjectList representing the objects selected in the BaseTable
   */
  private DefaultObjectList getSelectedObjects()
  {
    // Walks each selection interval and re-checks every row, so a row inside an interval is added
    // only if the table still reports it as selected; for interval 2–4 with all three selected,
    // rows 2, 3 and 4 are added in that order.
    DefaultObjectList selectedObjects = new DefaultObjectList();

    for(TableRowInterval interval : _table.getSelectionIntervals())
    {
      int firstRow = interval.getFirstRow();
      int lastRow = interval.getLastRow();
      for(int i = firstRow; i <= lastRow; i++)
      {
        if(_table.isSelected(i))
        {
          selectedObjects.add(_table.getObject(i));
        }
      }
    }
    return selectedObjects;
  }
  
  @Override
  public void doClear()
  {
    _value = null;
    if (_clearTable)
    {
      // Clear notifies the control with null even when the dialog stays open because _closeOnClear
      // is false.
      _table.reset();
    }
    else
    {
      _table.clearSelection();
    }
    if (_popupList != null)
    {
      _popupList.notifyPopupClosed(null);
    }
    if (_closeOnClear)
    {
      super.doClear();
    }
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Only the two radio buttons register this listener; any other source raises an exception.
    if(e.getSource() == _runtimeParametersRb)
    {
      _runtimeParametersGroup.setEnabled(true);
      _table.setEnabled(false);
    }
    else if(e.getSource() == _tableRb)
    {
      _runtimeParametersGroup.setEnabled(false);
      _table.setEnabled(true);
    }
    else
    {
      //This should never happen
      throw new RMRuntimeException();
    }
  }
  
  public Object getValueSelected()
  {
    return _value;
  }

  /**
   * Sets whether to clear table or clear selection on Clear action.
   * Default value is <b>true</b> which clears the table.
   */
  public void setClearTable(boolean b)
  {
    _clearTable = b;
  }

  public boolean isCloseOnClear()
  {
    return _closeOnClear;
  }

  public void setCloseOnClear(boolean b)
  {
    _closeOnClear = b;
  }

  @Override
  public void close()
  {
    // After closing, focus goes back to the control's popup button when there is one.
    super.close();
    if (_popupList != null)
    {
      _popupList.setFocusOnPopupButton();
    }
  }

}
