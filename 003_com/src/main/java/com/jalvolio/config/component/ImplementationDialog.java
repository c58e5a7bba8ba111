/*
 * Presents a dialog where one or more implementation properties of a configurable are edited as
 * text, one at a time, chosen from a select field. Each property's text is kept in a per-property
 * map that is seeded from the owning form's control values and read back whenever the selection
 * changes. On OK, a detected change is validated and may pass through a comment prompt, whose
 * close re-enters doOK with prompting switched off. doApply then stores the trimmed text, keeps
 * the validator's compiled instance, writes the value to the group and commits. For a control on a
 * default form, the same value is also written under the ref of each non-default registered form
 * and each custom form.
 */
package com.jalvolio.config.component;

import com.jalvolio.app.admin.group.ConfigurableForm;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectList;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ConfigurationCommentPromptDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseSelectField;
import com.jalvolio.ui.misc.BaseTextArea;
import com.jalvolio.ui.misc.HeadingLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Basic dialog for editing configurable implementations — usually a fragment of java code or a beanshell script.
 *
 */
public class ImplementationDialog extends BaseDialog
{
  /**
   * Receives setValue and commit in doApply; taken from the form when one is given, otherwise
   * assigned by the two convenience constructors after the main one returns.
   */
  private Group _group;
  /**
   * Null when opened through the convenience constructors, in which case the form refresh after OK
   * is skipped.
   */
  private ConfigurableForm _form;
  private Configurable _configurable;
  /**
   * Set only by the two convenience constructors to their single property; the no-argument
   * getImplementation and getLastInstanceCompiled read it.
   */
  private ImplementationProperty _property;
  private BaseSelectField _properties;
  private BaseLabel _instructions;
  private BaseTextArea _implementation;
  /**
   * Text per property, null when blank; seeded from form control values and overwritten for the
   * selected property by doApply.
   */
  private Map<ImplementationProperty, String> _implementationsByProperty = new HashMap<ImplementationProperty, String>();
  /**
   * Object returned by the validator for the last applied text of each property.
   */
  private Map<ImplementationProperty, Object> _instancesByProperty = new HashMap<ImplementationProperty, Object>();
  /**
   * Snapshot of the texts at open time that isChangeFound compares against; cleared after a
   * successful OK.
   */
  private Map<ImplementationProperty, Object> _origValuesMapForTracking = new HashMap<ImplementationProperty, Object>();
  private String _configurationCommentForTracking = null;
  /**
   * True until the comment step has been passed once; completeSave sets it false so the nested
   * doOK saves directly.
   */
  private boolean _shouldDisplayCommentPromptForTracking = true;
  /**
   * When true, isChangeFound reports a change even when the text matches the snapshot.
   */
  private boolean _isNew = false;

  public ImplementationDialog(Group group, String impl, Message instructions, ImplementationValidator validator, 
          boolean isNew)
  {
    // Builds the dialog around a single MyProperty with no form or configurable, so _group stays
    // null until the next line assigns it.
    this(null, null, new MyProperty(instructions, validator));
    _group = group;
    _property = (ImplementationProperty)_properties.getModel().get(0);
    // Only the text area receives impl, not the per-property map, so the tracking snapshot is
    // empty and isChangeFound depends on isNew alone for dialogs built this way.
    _implementation.setText(impl);
    this._isNew = isNew;
  }

  /**
   * Same as above with isNew left false, so with the empty snapshot doOK skips the comment prompt
   * and applies directly.
   */
  public ImplementationDialog(Group group, String impl, Message instructions, ImplementationValidator validator)
  {
    this(null, null, new MyProperty(instructions, validator));
    _group = group;
    _property = (ImplementationProperty)_properties.getModel().get(0);
    _implementation.setText(impl);
  }

  public ImplementationDialog(ConfigurableForm form, Configurable configurable, ImplementationProperty ... properties)
  {
    // Title, 800 by 500 size and OK/Cancel buttons; the dialog is maximized at the end of
    // construction.
    super(Message.EDIT_IMPLEMENTATION, 800, 500, true, Buttons.OK_CANCEL);
    _form = form;
    if (form != null)
      _group = form.getGroup();
    _configurable = configurable;
    Column col = new Column();

    _properties = new BaseSelectField();
    for (ImplementationProperty property : properties)
    {
      _properties.addOption(property);
      if (form != null)
      {
        // Each property starts with whatever its control on the form currently holds.
        String impl = (String)form.getControlValue(property);
        _implementationsByProperty.put(property, impl);
      }
    }
    
    // Set orig values for tracking
    _origValuesMapForTracking.putAll(_implementationsByProperty);
    
    _properties.addActionListener(new BaseActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        doPropertyChanged();
      }
    });

    Row row = new Row();
    BaseLabel l = new BaseLabel(Message.EVENT.append(":"));
    row.add(l);
    RowLayoutData rld = new RowLayoutData();
    rld.setInsets(new Insets(10, 0, 0, 0));
    rld.setAlignment(BaseAlignment.WEST);
    _properties.setLayoutData(rld);
    _properties.associateLabel(l);
    row.add(_properties);

    // The event selector row is added only when there is more than one property; with a single
    // property it is built but not shown.
    if (properties.length > 1)
    {
      ColumnLayoutData cld = new ColumnLayoutData();
      cld.setAlignment(BaseAlignment.WEST);
      cld.setInsets(new Insets(0, 0, 0, 20));
      row.setLayoutData(cld);

      col.add(row);
    }

    l = new HeadingLabel(Message.INSTRUCTIONS.append(":"), 2);
    l.setFont(BaseFont.DEFAULT_BOLD);
    ColumnLayoutData cld = new ColumnLayoutData();
    cld.setAlignment(BaseAlignment.WEST);
    l.setLayoutData(cld);
    col.add(l);

    _instructions = new NoteLabel(Message.BLANK);
    cld = new ColumnLayoutData();
    cld.setAlignment(BaseAlignment.WEST);
    _instructions.setLayoutData(cld);
    col.add(_instructions);

    _implementation = new BaseTextArea();
    _implementation.associateLabel(Message.EDIT_IMPLEMENTATION);
    _implementation.setHeight(new Extent(400));
    _implementation.setWidth(new Extent(100, Extent.PERCENT));
    cld = new ColumnLayoutData();
    cld.setInsets(new Insets(0, 10, 0, 0));
    _implementation.setLayoutData(cld);
    // With SQL access disabled the text area is read-only and greyed, and a red note is added
    // below it.
    if (!SystemProperties.SQL_ACCESS_ENABLED) {
        _implementation.setEnabled(false);
        _implementation.setBackground(BaseColor.DISABLED_BACKGROUND);
    }
    col.add(_implementation);

    if (!SystemProperties.SQL_ACCESS_ENABLED) {
      l = new NoteLabel(MessageAdministration.CREATION_OR_EDIT_OF_BEANSHELL_IS_DISABLED);
      l.setFont(BaseFont.DEFAULT_BOLD);
      l.setForeground(BaseColor.DEFAULT_RED);
      cld = new ColumnLayoutData();
      cld.setAlignment(BaseAlignment.WEST);
      l.setLayoutData(cld);
      col.add(l);
    }
      
    // Selecting the first option and calling doPropertyChanged directly loads its instructions and
    // text; this needs at least one property.
    _properties.setSelectedIndex(0);
    doPropertyChanged();
    
    setContent(col);

    setMaximized(true);
  }

  private ImplementationProperty getProperty()
  {
    return _property;
  }

  /**
   * Swaps in the instructions and stored text of the newly selected property; text typed for the
   * previous property is not written to the map here, only doApply stores text.
   */
  private void doPropertyChanged()
  {
    ImplementationProperty property = (ImplementationProperty)_properties.getSelectedItem();
    _instructions.setText(property.getInstructions());
    _implementation.setText(getImplementation(property));
  }

  public String getImplementation()
  {
    return getImplementation(getProperty());
  }

  public String getImplementation(ImplementationProperty property)
  {
    return _implementationsByProperty.get(property);
  }

  public Object getLastInstanceCompiled()
  {
    return getLastInstanceCompiled(getProperty());
  }

  public Object getLastInstanceCompiled(ImplementationProperty property)
  {
    return _instancesByProperty.get(property);
  }
  
  /**
   * Compares the text area, blank treated as null, with the snapshot entry for the selected
   * property only; all other keys are skipped. Example: snapshot null and text of spaces gives no
   * change, while snapshot 'a' and text 'a ' gives a change because non-blank text is compared
   * untrimmed.
   */
  private boolean isChangeFound()
  {
      boolean changeFound = false;

      for (ImplementationProperty origValuesForProperty : _origValuesMapForTracking.keySet())
      {
          ImplementationProperty property = (ImplementationProperty) _properties.getSelectedItem();
          if (!property.equals(origValuesForProperty))
              continue;
          
          String currentImpl = null;
          if (_implementation.getText() != null && !_implementation.getText().trim().equals(""))
          {
              currentImpl = _implementation.getText();
          }
          
          if (!ObjectUtil.equals(_origValuesMapForTracking.get(origValuesForProperty), currentImpl))
          {
              changeFound = true;
              break;
          }
      }
      
      return (changeFound || this._isNew);
  }

  /**
   * On the prompt path this runs twice: the first call validates and prompts, then completeSave
   * clears the prompt flag and calls back here to apply, close and refresh.
   */
  public void doOK()
  {
      try
      {
        boolean changesFound = this.isChangeFound();

        if (_shouldDisplayCommentPromptForTracking && changesFound)
        {
            // Validate before prompting to display comment and saving
            doValidate();
            // Returns without closing; closing happens in the nested doOK that completeSave
            // triggers, either at once or when the comment dialog closes.
            promptCommentDialogForTracking();
            
            return;
        }
        
        // A ValidationException from here skips closing and refresh, leaving the dialog open
        // behind the error dialog.
        doApply();
        super.doOK();
        
        // Clear the original values used for change tracking
        _origValuesMapForTracking.clear();
        
        if (_form != null)
          _form.refresh();        
      }
      catch (ValidationException e)
      {
          new ErrorDialog(e).setVisible(true);
      }
  }
  
  /**
   * Both branches return false and doOK ignores the result. When the prompt is shown, saving waits
   * for its close and is dropped on Cancel; otherwise the save runs at once with no comment.
   */
  private boolean promptCommentDialogForTracking()
  {
      if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt())
      {
            final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
            promptDialog.addListener(new DialogListener()
            {
                public void dialogClosed(BaseDialog commentDialog)
                {
                    // Don't want to try saving again if Cancel was clicked, because modified values will still be there
                    if (!commentDialog.isCanceled())
                        completeSave(promptDialog.getEnteredText());
                }
            });
            promptDialog.setVisible(true);
            return false;
      }
      else
      {
            completeSave(null);
      }
                  
      return false;
      
  }
  
  /**
   * Turning the prompt flag off first stops the nested doOK from prompting again; the comment
   * stays readable through getConfigurationCommentForTracking.
   */
  private void completeSave(String configurationComment)
  {
      _shouldDisplayCommentPromptForTracking = false;
      this._configurationCommentForTracking = configurationComment;
      doOK();
  }
  
  /**
   * Trims the text and runs the selected property's validator on it, discarding the result; blank
   * text skips validation.
   */
  private void doValidate() throws ValidationException
  {
      ImplementationProperty property = (ImplementationProperty)_properties.getSelectedItem();
      String impl = _implementation.getText();
      if (impl != null)
      {
        impl = impl.trim();
        if (impl.length() == 0)
          impl = null;
      }
      if (impl != null)
        property.getValidator().validate(_configurable, impl);
  }

  /**
   * Applies the selected property's text: stores the trimmed text or null, recompiles it through
   * the validator, and when both group and configurable exist writes the value and commits.
   */
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
  private void doApply() throws ValidationException
  {
      ImplementationProperty property = (ImplementationProperty)_properties.getSelectedItem();
      String impl = _implementation.getText();
      // Cleared first so that blank text, or a validator exception, leaves no instance from an
      // earlier apply.
      _instancesByProperty.put(property, null);
      if (impl != null)
      {
        impl = impl.trim();
        if (impl.length() == 0)
          impl = null;
      }
      _implementationsByProperty.put(property, impl);
      if (impl != null)
      {
        Object instance = property.getValidator().validate(_configurable, impl);
        _instancesByProperty.put(property, instance);
      }
      if (_group != null && _configurable != null)
      {
        // Set the value, and then, if this is a form control, set the value for all other forms.
        _group.setValue(_configurable, property, impl);
        // The loop below rewrites the control's ref once per form, so the original ref is kept and
        // restored before commit.
        String ref = _configurable.getRef();
        if (_configurable instanceof FormControl && isDefaultForm())
        {
          BaseForm form = getForm();
          FormControl ctrl = (FormControl)_configurable;
          String ctrlRef = ctrl.getRef();
          Class defaultFormClass = form.getClass();
          // Example: a control ref 'OrderForm.total' on default form class OrderForm is written
          // again as 'QuickOrder.total' for a registered form class QuickOrder, carrying the same
          // value.
          String replace = ClassUtil.getSimpleName(defaultFormClass) + ".";
          for (FormRegistryEntry entry : getFormManager().getRegistry())
          {
            // Default entries are skipped; the value was already written under the original ref.
            if (entry.isDefault())
              continue;
            Class formClass = entry.getFormClass();
            String with = ClassUtil.getSimpleName(formClass) + ".";
            String newRef = StringUtil.replace(ctrlRef, replace, with);
            ctrl.setRef(newRef);
            _group.setValue(ctrl, property, impl);
          }
          // Custom forms get the same rewrite, using the configured form name instead of a class
          // name.
          for (String customFormName : getCustomForms())
          {
            String newRef = StringUtil.replace(ctrlRef, replace, customFormName + ".");
            ctrl.setRef(newRef);
            _group.setValue(ctrl, property, impl);
          }
        }
        _configurable.setRef(ref);
        _group.commit();
      }
  }

  boolean isDefaultForm()
  {
    return getForm().isDefault();
  }

  FormManager getFormManager()
  {
    return FormManager.getFormManager(_form.getBusinessObjectDefinition());
  }

  /**
   * Collects distinct form names from configured properties of component type formRegistryEntry.
   * Example: ref 'a.b.MyForm' gives 'MyForm', and a ref with no dot is used whole because
   * lastIndexOf returns -1.
   */
  public static List<String> getCustomForms()
  {
    ArrayList customForms = new ArrayList();
    ObjectList customFormProperties = AdfConfiguredProperty.select().where(AdfConfiguredProperty.COMPONENT_TYPE.isEqualTo("formRegistryEntry")).execute();
    for (AdfConfiguredProperty property : (ObjectList<AdfConfiguredProperty>)customFormProperties)
    {
      // The form name is the last segment of the ref
      String formName = property.getRef().substring(property.getRef().lastIndexOf(".") + 1, property.getRef().length());
      if (!customForms.contains(formName))
        customForms.add(formName);
    }
    return customForms;
  }
  
  /**
   * Null unless the configurable is a form control; doApply calls isDefaultForm only after that
   * same instanceof check.
   */
  private BaseForm getForm()
  {
    BaseForm form = null;
    if (_configurable instanceof FormControl)
    {
      form = ((FormControl)_configurable).getForm();
    }
    return form;
  }
  
  public String getConfigurationCommentForTracking()
  {
      return this._configurationCommentForTracking;
  }

  /**
   * Nameless property built by the convenience constructors; it overrides shouldRegister to return
   * false.
   */
  private static final class MyProperty extends ImplementationProperty
  {
    private MyProperty(Message instructions, ImplementationValidator validator)
    {
      super(null, null, instructions, validator);
    }

    protected boolean shouldRegister()
    {
      return false;
    }
  }
}
