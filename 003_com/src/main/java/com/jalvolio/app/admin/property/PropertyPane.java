/*
 * Builds an administration pane for one category of application properties and drives their
 * validation, saving and commit. For most categories the constructor lays out one collapsible
 * group of generated controls per property group. It records each definition's control in
 * _allControlsByProperty and each group's definitions in _propertiesByGroup. The custom category
 * shows a table of custom property records instead. Saving runs doSave, validateProperties, an
 * optional warning confirmation, an optional comment prompt and doUpdateProperties, then
 * persistProperties, which commits and reloads the properties.
 */
package com.jalvolio.app.admin.property;

import com.jalvolio.app.registry.RegistryManager;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyGroupValidator;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.model.Property;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.sso.SAMLSSOAdapter;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.dialog.PropertiesCommentPromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

public class PropertyPane
    extends PlainForm
{
  /**
   * Validation failures are logged here before they are shown on their controls.
   */
  public static Logger s_log = Logger.getLogger(PropertyPane.class.getName());

  /**
   * Maps each visible definition to its control. Its keys decide which properties validation,
   * saving and trailer refresh visit, and getPropertyControl reads from it.
   */
  private Map<PropertyDefinition, FormControl> _allControlsByProperty =
      new HashMap<PropertyDefinition, FormControl>();
  /**
   * Maps an untranslated group name to the visible definitions shown in that group. Group
   * validators run once per key.
   */
  private Map<String, ArrayList<PropertyDefinition>> _propertiesByGroup =
      new HashMap<String, ArrayList<PropertyDefinition>>();

  /**
   * These are the category and optional group filters passed to PropertyManager for definitions
   * and validators. Both stay null when the category is null.
   */
  private Message _categoryMessage;
  private Message _groupMessage;
  /**
   * This is set only for the custom category, where a table replaces the controls, so
   * newObjectCreated checks it for null.
   */
  private PropertyTable _table = null;

  PropertyPane()
  {
  }

  public PropertyPane(String category)
  {
    this(category, null);
  }

  /**
   * A null category builds only a tracking action. A category of "custom" in any case builds the
   * custom property table. Any other category builds controls, limited to one group when group is
   * non-null.
   */
  PropertyPane(String category, String group)
  {
    if (category != null)
    {
      setTitle(new Message(category), "property24");
      BaseButton insert = new BaseButton(Message.INSERT_PROPERTY);
      insert.addActionListener(new BaseActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          doInsert();
        }
      });

      BaseButton save = new BaseButton(Message.UPDATE_PROPERTIES);
      save.addActionListener(new BaseActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          doSave();
        }
      });

      // This tracking action is scoped to the same category and group as the pane.
      PropertyConfigurationTrackingAction _configurationTrackingAction =
          new PropertyConfigurationTrackingAction(category, group);

      ArrayList<String> groups = new ArrayList<String>();
      _propertiesByGroup = new HashMap<String, ArrayList<PropertyDefinition>>();

      if (category != null)
      {
        _categoryMessage = new Message(category);
      }
      if (group != null)
      {
        _groupMessage = new Message(group);
      }

      if (!category.equalsIgnoreCase("custom"))
      {

        Map<String, Message> groupMessages = new HashMap<String, Message>();

        // The notifications category gets neither the save action nor the tracking action here,
        // only the controls.
        if (!category.equals(Message.NOTIFICATIONS.getUnTranslatedText()))
        {
          addStandardDataAction(save);
          addStandardDataAction(_configurationTrackingAction);
        }

        for (PropertyDefinition prop : PropertyManager.getInstance()
            .getProperties(_categoryMessage, _groupMessage))
        {
          if (prop.isHidden())
            continue;
          // Definitions whose category text differs from the requested one are dropped, even if
          // PropertyManager returned them.
          if (prop.getCategory().getUnTranslatedText().equals(category))
          {
            Message groupMessage = prop.getGroup();
            String propGroup = groupMessage.getUnTranslatedText();
            // The group message is recorded before the group filter, so the message for every
            // group seen is kept for labelling.
            groupMessages.put(propGroup, groupMessage);
            if (group != null && !propGroup.equals(group))
              continue;
            if (!groups.contains(propGroup))
            {
              groups.add(propGroup);
            }

            ArrayList<PropertyDefinition> groupProps =
                _propertiesByGroup.get(propGroup);
            if (groupProps == null)
            {
              groupProps = new ArrayList<PropertyDefinition>();
              _propertiesByGroup.put(propGroup, groupProps);
            }
            groupProps.add(prop);
          }
        }
        // Groups appear in alphabetical order of their untranslated names, for example "Mail"
        // before "Security". Within a group, definitions follow their natural ordering.
        Collections.sort(groups);

        for (Iterator<String> itGroups = groups.iterator(); itGroups.hasNext();)
        {
          String aGroup = itGroups.next();
          ArrayList<PropertyDefinition> props =
              _propertiesByGroup.get(aGroup);
          Collections.sort(props);
          Message groupMessage = groupMessages.get(aGroup);
          if (groupMessage == null)
          {
            groupMessage = new Message(aGroup);
          }
          CollapsableControlGroup collapsableGroup =
              new CollapsableControlGroup(this,
                  Message.LABEL_OB.args(groupMessage), 1);
          addGroup(collapsableGroup);
          for (Iterator<PropertyDefinition> it = props.iterator(); it
              .hasNext();)
          {
            PropertyDefinition prop = it.next();
            if (!prop.isHidden())
            {
              FormControl ctrl = createControl(prop);
              collapsableGroup.addControl(ctrl);
              // Registering the control here is what makes the property take part in validation
              // and saving.
              _allControlsByProperty.put(prop, ctrl);
            }
          }
        }
      } else
      {
        // The custom table pages by the default page-size preference. It offers search but no
        // stored queries, hides deletion and disallows row selection.
        _table = new PropertyTable();
        _table.setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
        _table.setShowFormWhenJustOneRow(false);
        _table.setQueriesVisible(false);
        _table.setSearchVisible(true);
        _table.setQuickSearchVisible(true);
        _table.setAdvanceSearchLinkVisible(true);
        _table.removeAllQueries();
        _table.setQueryActionApplicable(false);
        _table.getDeleteDataAction().setVisible(false);
        _table.setSelectable(false);

        _table.addListener(new PropertyTableActionListener());

        // One query serves both as the row filter and as the initial rows. newObjectCreated runs
        // it again to reload.
        ObjectQuery<Property> query =
            ApplicationProperties.getCustomPropertiesQuery();
        _table.setRowLevelSecurity(query);

        _table.setObjects(query.execute(), query);
        add(_table);
      }
    } else
    {
      // With no category, only the tracking action is added, through addDataAction rather than
      // addStandardDataAction.
      PropertyConfigurationTrackingAction _configurationTrackingAction =
          new PropertyConfigurationTrackingAction();
      addDataAction(_configurationTrackingAction);
    }
  }

  /**
   * This utility method creates a control and associates it with the
   * PropertyDefinition. This call should be followed by calling
   * <ul>
   * <code>
   * group.addControl(control);
   * </code>
   * </ul>
   */
  private static FormControl createControl(PropertyDefinition prop)
  {
    FormControl ctrl = prop.createControl();
    // Outside multi-customer mode, controls stay exactly as the definition created them.
    if (ApplicationProperties.MULTI_CUSTOMER_ENABLED)
    {
      // With no account selected, only a system administrator may edit. Everyone else sees the
      // value read-only, marked global.
      if (Application.getInstance().getApplicationAccountId() == null)
      {
        if (!Application.getInstance().isSystemAdministrator())
        {
          ctrl.setEditable(false);
          ctrl.setTrailer(MessageAdministration.GLOBAL);
        }
      } else
      {
        // Within an account, an overridable property stays editable and is marked when already
        // overridden. A non-overridable one is read-only and marked global.
        if (prop.isOverridable())
        {
          if (Application.getInstance().getApplicationAccountId() != null)
          {
            if (prop.isOverridden())
            {
              ctrl.setTrailer(MessageAdministration.OVERRIDDEN);
            }
          }
        } else
        {
          ctrl.setEditable(false);
          ctrl.setTrailer(MessageAdministration.GLOBAL);
        }
      }
    }
    prop.setControl(ctrl);
    return ctrl;
  }

  /**
   * Opens a modal edit form with no dialog buttons for a freshly created Property record.
   */
  private void doInsert()
  {
    Persistent property = Property.DEFINITION.newInstance();
    BaseForm form = Property.DEFINITION.createForm(property);
    form.setMode(FormMode.EDIT);
    FormDialog dialog = new FormDialog(form, Buttons.NONE, true, false);
    dialog.setTitle(MessageAdministration.CREATE_PROPERTY);
    dialog.setModal(true);
    dialog.setVisible(true);
  }

  /**
   * Validation errors are shown on their controls and stop the save. Otherwise, if any editable
   * control produces a change warning, the user must confirm before updateProperties runs. With no
   * warnings it runs at once.
   */
  private void doSave()
  {
    HashMap<ValidationException, FormControl> mapValidationExceptions =
        validateProperties();

    //If no validation exception occurs proceed further
    if (mapValidationExceptions.isEmpty())
    {
      // A TreeSet collapses duplicate warnings and orders them by Message ordering, so the dialog
      // lists each distinct warning once.
      Set<Message> listWarnings = new TreeSet<Message>();
      for (PropertyDefinition propDef : _allControlsByProperty.keySet())
      {
        FormControl ctrl = _allControlsByProperty.get(propDef);
        if (!ctrl.isEditable())
          continue;

        Object newValue = ctrl.getValue();
        // The stored value is compared with the control's value so the definition can warn about
        // this specific change.
        Object oldValue = propDef.getValue();

        Message warning = propDef.getChangeWarning(oldValue,
            newValue);
        if (warning != null)
        {
          listWarnings.add(warning);
        }
      }
      if (!listWarnings.isEmpty())
      {
        // Warnings are joined with single newlines, then a blank line and the continue question
        // follow. For example, warnings A and B give "A\nB\n\n" followed by the question.
        Message msg = new Message("");
        for (Message warning : listWarnings)
        {
          if (msg.length() > 0)
          {
            msg = msg.append("\n");
          }
          msg = msg.append(warning);
        }
        msg = msg.append("\n\n");
        msg = msg.append(Message.DO_YOU_STILL_WANT_TO_CONTINUE);

        MessageDialog warningDialog = new MessageDialog(
            Message.WARNING, msg, Buttons.YES_NO);
        warningDialog.addListener(new DialogListener()
        {
          public void dialogClosed(BaseDialog dialog)
          {
            processUserInput(dialog);
          }
        });
        warningDialog.setVisible(true);
      } else
      {
        updateProperties();
      }

    } else //some validation exception occured show error
    {
      // The key set and values of the same unmodified HashMap iterate in matching order, so each
      // exception is paired with its own control.
      Iterator<ValidationException> itKeys =
          mapValidationExceptions.keySet().iterator();
      Iterator<FormControl> itValues =
          mapValidationExceptions.values().iterator();
      while (itKeys.hasNext())
      {
        ValidationException ex = itKeys.next();
        FormControl control = itValues.next();
        control.setErrorMessage(ex.getReason());
      }
    }

  } // doSave()

  /*
   * Single/inter dependent validation
   */
  private HashMap<ValidationException, FormControl> validateProperties()
  {
    HashMap<ValidationException, FormControl> mapValidationExceptions =
        new HashMap<ValidationException, FormControl>();
    // A value of -1 means that length was not parsed in this pane, which disables the cross-check.
    int maxLength = -1;
    int minLength = -1;
    FormControl minimumLengthFormControl = null;

    for (PropertyDefinition propDef : _allControlsByProperty.keySet())
    {
      FormControl ctrl = _allControlsByProperty.get(propDef);
      if (!ctrl.isEditable())
        continue;

      Object value = ctrl.getValue();

      try
      {
        propDef.validate(value);
        // The old error is cleared only after the value passes, so a failing control keeps its
        // mark until it is fixed.
        ctrl.clearErrorMessage();

        //For USERNAME_MINIMUM_LENGTH and USERNAME_MAXIMUM_LENGTH
        if (propDef == PropertyDefinition.USERNAME_MAXIMUM_LENGTH)
          maxLength = Integer.parseInt(value + "");
        if (propDef == PropertyDefinition.USERNAME_MINIMUM_LENGTH)
        {
          minLength = Integer.parseInt(value + "");
          minimumLengthFormControl = ctrl;
        }

        // An SSO adapter value is required whenever the SSO-enabled applications control holds a
        // non-empty value.
        if (propDef == PropertyDefinition.SSO_ADAPTER)
        {
          FormControl ssoEnabledObj = _allControlsByProperty
              .get(PropertyDefinition.SSO_ENABLED_APPLICATIONS);
          Object ssoEnabledControlVal = ssoEnabledObj.getValue();

          if (ssoEnabledControlVal != null && !ssoEnabledControlVal.equals("")
              && value == null)
          {
            throw new ValidationException(
                Message.IF_SSO_ENABLED_FOR_APPLICATION_SSO_ADAPTER_VALUE_HAS_TO_BE_PROVIDED
                    .args(propDef.getLabel()));
          }
        }
      }
      catch (ValidationException e)
      {
        s_log.error(e);
        mapValidationExceptions.put(e, ctrl);
      }
    }

    // This check runs after the loop because the two properties come from the HashMap in any
    // order. For example, minimum 8 and maximum 6 puts the error on the minimum control.
    if (minLength > maxLength && minLength != -1 && maxLength != -1)
    {
      mapValidationExceptions.put(
          new ValidationException(
              Message.USERNAME_MINIMUM_LENGTH_CANNOT_BE_GREATER_THAN_USERNAME_MAXIMUM_LENGTH),
          minimumLengthFormControl);
    }

    //Aggregate/Group Validation
    for (String group : _propertiesByGroup.keySet())
    {
      // Each validator receives only this group's definitions and their controls, so it can check
      // properties that depend on each other.
      Message groupMessage = new Message(group);
      for (PropertyGroupValidator validator : PropertyManager.getInstance()
          .getValidators(_categoryMessage, groupMessage))
      {
        Map<PropertyDefinition, FormControl> groupControlsByProperty =
            new HashMap<PropertyDefinition, FormControl>();
        for (PropertyDefinition property : _propertiesByGroup.get(group))
        {
          FormControl ctrl = _allControlsByProperty.get(property);
          groupControlsByProperty.put(property, ctrl);
        }
        HashMap<ValidationException, FormControl> validationExceptions =
            validator.validate(groupControlsByProperty);

        //also include the exception  in the mapValidationExceptions        
        mapValidationExceptions.putAll(validationExceptions);
      }
    }//end group
    return mapValidationExceptions;
  }

  /**
   * Only a close the dialog does not count as canceled continues to updateProperties.
   */
  private void processUserInput(BaseDialog dialog)
  {
    if (!dialog.isCanceled())
    {
      updateProperties();
    }
  }

  /**
   * When comment prompting is enabled, canceling the prompt saves nothing. Otherwise the entered
   * text becomes the tracking comment.
   */
  private void updateProperties()
  {
    if (ApplicationProperties.isEnabledConfigurationChangeCommentsPrompt())
    {
      PropertiesCommentPromptDialog prompt =
          new PropertiesCommentPromptDialog();
      prompt.addListener(new DialogListener()
      {
        public void dialogClosed(BaseDialog d)
        {
          if (!d.isCanceled())
          {
            doUpdateProperties(((PromptDialog)d).getEnteredText());
          }
        }
      });
      prompt.setVisible(true);
    } else
    {
      doUpdateProperties();
    }
  }

  private void doUpdateProperties()
  {
    doUpdateProperties(null);
  }

  /**
   * Stages each editable value through saveProperty, which returns it as a string, while
   * collecting messages, post-update candidates and SAML facts. It then shows the messages and
   * commits unless the SAML check fails. Last, it refreshes the override trailers and notifies
   * post-update listeners.
   */
  private void doUpdateProperties(String _trackingComments)
  {
    // The keystore flags start true and usingSAML false, so the SAML error appears only when every
    // condition is actually seen during the loop.
    boolean isCertificateEmbedded = true, hasKeystoreLocation = true,
        hasKeystorePassword = true;
    boolean usingSAML = false;
    List<Message> jobServerRestartWarning = new ArrayList<Message>();
    List<Message> appServerRestartWarning = new ArrayList<Message>();
    List<Message> warningMessages = new ArrayList<Message>();
    List<PropertyDefinition> postUpdateProps =
        new ArrayList<PropertyDefinition>();
    // Sets the value of all
    // properties.
    for (PropertyDefinition propDef : _allControlsByProperty.keySet())
    {
      // A property is staged only when both its definition and its control are editable.
      if (!propDef.isEditable())
        continue;
      FormControl ctrl = _allControlsByProperty.get(propDef);
      if (!ctrl.isEditable())
        continue;

      Object proposedValue = ctrl.getValue();
      String stringValue = null;
      try
      {
        stringValue = propDef.saveProperty(proposedValue,
            _trackingComments);
      }
      catch (RMException e)
      {
        // On a failure the remaining properties are not staged, and this call never reaches
        // persistProperties.
        new ErrorDialog(e).setVisible(true);
        return;
      }
      if (propDef.isRegisteredForPostUpdate())
      {
        // A post-update candidate is kept only when the new string differs from the default
        // instance's current value. For example, "10" replaced by "10" is skipped.
        String currentDefaultDatasetValue =
            ApplicationProperties.getDefaultInstance()
                .getString(propDef.getName(), null);
        boolean different = !ObjectUtil.equals(currentDefaultDatasetValue,
            stringValue);
        if (different)
        {
          postUpdateProps.add(propDef);
        }
      }
      // SAML use is recognised by the adapter class name, compared without regard to case.
      if ((propDef == PropertyDefinition.SSO_ADAPTER) && (stringValue != null)
          && stringValue.equalsIgnoreCase(SAMLSSOAdapter.class.getName()))
      {
        usingSAML = true;
      }

      if (propDef.isJobServerRestartReqd())
      {
        Message msg = Message.PROPERTY_LABEL_REQUIRES_JOB_SERVER_RESTART_TO_TAKE_EFFECT
            .args(propDef.getLabel());
        //Collection warning messages for the onscreen dialog
        jobServerRestartWarning.add(msg);
      }
      if (propDef.isAppServerRestartReqd())
      {
        Message msg = Message.PROPERTY_NAME_REQUIRES_APPLICATION_SERVER_RESTART_TO_TAKE_EFFECT
            .args(propDef.getLabel());
        //Collection warning messages for the onscreen dialog
        appServerRestartWarning.add(msg);
      }
      if (propDef.getMessageOnUpdate() != null)
      {
        Message msg = propDef.getMessageOnUpdate();
        warningMessages.add(msg);
      }

      if (propDef == PropertyDefinition.SSO_CERTIFICATE_EMBEDDED_WITH_SAML)
      {
        if (stringValue.equals("false"))
        {
          isCertificateEmbedded = false;
        }
      } else if (propDef == PropertyDefinition.SSO_KEYSTORE_LOCATION)
      {
        if (stringValue == null)
        {
          hasKeystoreLocation = false;
        }
      } else if (propDef == PropertyDefinition.SSO_KEYSTORE_PASSWORD)
      {
        if (stringValue == null)
        {
          hasKeystorePassword = false;
        }
      }
    }

    //If any warnings then Display the same in a single dialog box.
    if (!warningMessages.isEmpty())
    {
      // Each non-empty message is followed by a blank line. Up to three separate dialogs may open,
      // one for update messages, one for job-server restarts and one for application-server
      // restarts.
      Message msg = new Message("");
      for (Message warning : warningMessages)
      {
        if (warning.length() > 0)
        {
          warning = warning.append("\n\n");
        }
        msg = msg.append(warning);
      }

      new MessageDialog(Message.WARNING, msg, Buttons.OK).setVisible(true);
    }
    if (!jobServerRestartWarning.isEmpty())
    {
      Message msg = new Message("");
      for (Message warning : jobServerRestartWarning)
      {
        if (warning.length() > 0)
        {
          warning = warning.append("\n\n");
        }
        msg = msg.append(warning);
      }

      new MessageDialog(Message.WARNING, msg, Buttons.OK).setVisible(true);
    }
    if (!appServerRestartWarning.isEmpty())
    {
      Message msg = new Message("");
      for (Message warning : appServerRestartWarning)
      {
        if (warning.length() > 0)
        {
          warning = warning.append("\n\n");
        }
        msg = msg.append(warning);
      }

      new MessageDialog(Message.WARNING, msg, Buttons.OK).setVisible(true);
    }

    // The error needs SAML, a non-embedded certificate, and a null keystore location or password.
    // The method then returns without committing or notifying post-update listeners.
    if (usingSAML && !isCertificateEmbedded
        && (!hasKeystoreLocation || !hasKeystorePassword))
    {
      new MessageDialog(Message.ERROR,
          Message.SINCE_CERTIFICATE_IS_NOT_EMBEDDED_WITH_SAML_PLEASE_PROVIDE_KEYSTORE_LOCATION_AND_PASSWORD,
          Buttons.OK).setVisible(true);
      return;
    } else
    {
      persistProperties();
    }

    // Refresh control trailer display to reflect overridden/inherited state
    if (ApplicationProperties.MULTI_CUSTOMER_ENABLED
        && Application.getInstance()
            .getApplicationAccountId() != null)
    {

      for (PropertyDefinition propDef : _allControlsByProperty.keySet())
      {
        if (!propDef.isEditable())
          continue;
        FormControl ctrl = _allControlsByProperty.get(propDef);
        if (!ctrl.isEditable())
          continue;

        if (propDef.isOverridden())
        {
          ctrl.setTrailer(MessageAdministration.OVERRIDDEN);
        } else
        {
          ctrl.setTrailer((Component)null);
        }
      }
    }

    //invoke all the post update listeners
    if ((postUpdateProps != null) && !postUpdateProps.isEmpty())
    {
      RegistryManager.getInstance().getPropertyManager()
          .invokePostUpdateOnProps(postUpdateProps);
    }
  }

  private void persistProperties()
  {

    try
    {
      // A persistence failure becomes an unchecked RMRuntimeException, so the reload and the
      // success dialog are skipped.
      PersistenceService.getInstance().commit();
    }
    catch (PersistenceException e1)
    {
      throw new RMRuntimeException(e1);
    }
    // The reload makes later reads of ApplicationProperties see the committed values.
    ApplicationProperties.reload();

    for (PropertyDefinition propDef : _allControlsByProperty.keySet())
    {
      // Logging is reset once if any property shown in the pane has a name starting with
      // "lots.log.", compared in lower case. The break prevents repeated resets.
      if (propDef.getName().toLowerCase().startsWith("lots.log."))
      {
        Logger.reset();
        break;
      }
    }
    // Confirm to the user that properties were updated.
    MessageDialog dialog = new MessageDialog(Message.PROPERTIES_UPDATED,
        Message.PROPERTIES_UPDATED_SUCCESSFULLY, Buttons.OK);

    dialog.setVisible(true);

  }

  /**
   * Lists custom properties by name and current value, with edit-all disabled.
   */
  private final static class PropertyTable extends BaseTable
  {
    private PropertyTable()
    {
      super(Property.DEFINITION);
      addColumn(Property.PROP_NAME, true);
      addColumn(Property.CURRENT_VALUE);
      setEditAllApplicable(false);
    }
  }

  /**
   * Only newObjectCreated acts. It runs the custom query again and refreshes the table so a newly
   * created property appears.
   */
  private class PropertyTableActionListener
      implements BaseTableListener
  {
    @Override
    public void actionPerformed(BaseTableEvent e)
    {
    }

    @Override
    public void selectionChanged(BaseTableEvent e)
    {
    }

    @Override
    public void tableChanged(BaseTableEvent e)
    {
    }

    @Override
    public void tableStyleChanged(BaseTableEvent e)
    {
    }

    @Override
    public void newObjectCreated(Persistent object)
    {
      if (_table != null)
      {
        ObjectQuery<Property> query =
            ApplicationProperties.getCustomPropertiesQuery();
        _table.setRowLevelSecurity(query);
        _table.setObjects(query.execute(), query);
        _table.refresh();
      }
    }
  }

  /**
   * Returns null for a definition with no control in this pane, such as a hidden property or any
   * property in the custom or null-category layouts.
   */
  public FormControl getPropertyControl(PropertyDefinition pd)
  {
    return _allControlsByProperty.get(pd);
  }
}
