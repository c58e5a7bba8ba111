/*
 * Builds the form for choosing how to copy an object. It has a copy radio button with a quantity
 * field and, when allowed, a second radio button for saving the copy as the other kind. Both
 * buttons share one button group. When multiple copies are allowed, clicking either button re-runs
 * updateNumCopiesEnablement, so the quantity is editable only while copy is selected.
 * validateControls checks the quantity after the base validation.
 */
package com.jalvolio.ui.action;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.button.BaseRadioButton;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.misc.BaseLabel;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

public class CloneForm extends PlainForm {
  private BaseRadioButton _copy;
  NumberControl _numCopies;
  BaseRadioButton _saveAsTemplate;
  private boolean _template;
  
  public CloneForm(BusinessObjectDefinition<? extends Persistent> bod, boolean cloneMultiple, boolean saveAsTemplate, boolean isTemplate) {
    
    _template = isTemplate;
    
    // When the source is a template, the copy option is labelled as a template and the second
    // option with the definition's name; otherwise the two names swap.
    Message originalName = isTemplate() ? Message.TEMPLATE : bod.getName();
    Message cloneName = isTemplate() ? bod.getName() : Message.TEMPLATE;
    
    addGroup(Message.COPY_AS, 1);
    
    BaseButtonGroup buttonGroup = new BaseButtonGroup();
    
    Row row = new Row();
    _copy = new BaseRadioButton(Message.LABEL_OB.args(originalName), buttonGroup);
    row.add(_copy);
    BaseLabel l = new BaseLabel(Message.LABEL_OB.args(originalName));
    l.setLineWrap(false);
    RowLayoutData rld = new RowLayoutData();
    rld.setInsets(new Insets(10,0,30,0));
    l.setLayoutData(rld);
    row.add(l);
    // The quantity starts at 1 with a range of 1 to Integer.MAX_VALUE. It can be edited only when
    // multiple copies are allowed.
    _numCopies = new NumberControl(Message.QUANTITY, true, SimpleType.INTEGER, 0, Format.NONE);
    _numCopies.setRangeMin(1);
    _numCopies.setRangeMax(Integer.MAX_VALUE);
    ((TextField)_numCopies.getControl()).setWidth(new Extent(40));
    _numCopies.setValue(Integer.valueOf(1));
    
    if(cloneMultiple) {
      _numCopies.setMode(FormMode.EDIT);  
    } else {
      _numCopies.setEditable(false);
    }
    
    row.add(_numCopies.getLabelControl());
    rld = new RowLayoutData();
    rld.setInsets(new Insets(10,0,0,0));
    _numCopies.setLayoutData(rld);
    row.add(_numCopies);
    
    if(cloneMultiple) {
      _copy.addActionListener(new BaseActionListener() {
        public void actionPerformed(final ActionEvent e) {
          updateNumCopiesEnablement();
        }
      });
    }
    
    // Copy is the default choice, so the form always starts with a selection.
    _copy.setSelected(true);
    
    addControl(row);
    
    // The second option appears only when templates are allowed and the definition has a
    // recordState attribute.
    if (saveAsTemplate && bod.isAttributeDefined("recordState")) {
      row = new Row();
      _saveAsTemplate = new BaseRadioButton(Message.LABEL_OB.args(cloneName), buttonGroup);
      if(cloneMultiple) {
        _saveAsTemplate.addActionListener(new BaseActionListener() {
          public void actionPerformed(final ActionEvent e) {
            updateNumCopiesEnablement();
          }
        });
      }
      row.add(_saveAsTemplate);
      
      l = new BaseLabel(Message.LABEL_OB.args(cloneName));
      l.setLineWrap(false);
      rld = new RowLayoutData();
      rld.setInsets(new Insets(10,0,0,0));
      l.setLayoutData(rld);
      row.add(l);
      addControl(row);
    }
    
    // Puts the whole form into EDIT mode so that the radio buttons and the quantity accept input.
    setMode(FormMode.EDIT);
    
  }
  
  public boolean isTemplate() {
    return _template;
  }
  
  private void updateNumCopiesEnablement() {
    if(_copy.isSelected()) {
      _numCopies.setEditable(true);
    } else {
      _numCopies.setEditable(false);
    }
  }
  
  @Override
  public void validateControls() throws ValidationException {
    super.validateControls();
    // The range check runs only while copy is selected. The parse below runs either way and
    // rejects 0 or a negative value; for example, a quantity of 0 throws a message naming the
    // value and "quantity".
    if( _copy.isSelected() ) {
      _numCopies.validateValue();
    }
    int value = Integer.parseInt(_numCopies.getValue().toString());
    if(value<=0)
        throw new ValidationException(
            Message.IS_NOT_A_VALID_VALUE.args(value,Message.QUANTITY.toLowerCase()));
   
  }
}
