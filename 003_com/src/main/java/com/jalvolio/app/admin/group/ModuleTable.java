/*
 * Shows a group's modules in an admin table with an editable allowed checkbox column and a default
 * radio column. For a system administrator editing a DefaultRole, it also offers an action to add
 * a custom module. Adding a module is a chain of steps. doAddModule asks for a name, and
 * promptCommentDialogForAddModule may then ask for a tracking comment; canceling that comment
 * returns to the name prompt. completeAddModule stores the comment, and doAddModuleProcessing
 * commits the module and then writes a create tracking record. The cell provider and the header
 * cell keep the default radio consistent with the allowed checkbox across rows. The tracking query
 * narrows records to this group, the property table and module entries.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.button.BaseRadioButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ConfigurationCommentPromptDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.RadioButtonControl;
import com.jalvolio.ui.module.CustomModule;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.SelectAllHeaderCell;
import com.jalvolio.ui.tree.AbstractTreeNode;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * {@link BaseTable} for configuring {@link Module} settings for a {@link Group}.
 */
class ModuleTable extends ConfigurableTable {

  private static final Logger s_log = 
    Logger.getLogger(ModuleTable.class.getName());

  // A button group shared by the default module radio buttons.
  private BaseButtonGroup _rbGroup = 
    new BaseButtonGroup();
  
  ModuleTable(ConfigurableTreeNode model, Group group) {
    super(model, group, MessageReport.MODULE, "module",
      true);
    // Collect the modules of the module nodes.
    List<Module> modules = new ArrayList<Module>();
    // Only ModuleNode children add a module, so any other child node is skipped and the table rows
    // follow the tree's order.
    List<AbstractTreeNode> children = model.getChildren();
    for (AbstractTreeNode child : children) {
      if (child instanceof ModuleNode) {
        Module module = (Module) child.getValue();
        modules.add(module);
      }
    }
    setConfigurableObjects(modules);
    // Configure the cell provider.
    setCellProvider(new MyTableCellProvider(this));

    // Add the buttons.
    if (Application.getInstance().isSystemAdministrator()
        && group instanceof DefaultRole) {
      // The add action is built only for a system administrator viewing a DefaultRole, so other
      // users never see it.
      final BaseButton add = new BaseButton(MessageAdministration.ADD_MODULE);
      add.setIconName("new");
      add.addActionListener(new BaseActionListener() {
        public void actionPerformed(ActionEvent event) {
          // null is passed because no name has been typed yet; a retry after a canceled comment
          // prompt passes the earlier name instead.
          doAddModule(null);
        }
      });
      addDataAction(add);
    }
  }

   /**
    * Add a new {@link CustomModule}.
    */
  @Transactional(propagation = Propagation.REQUIRED, 
                 rollbackFor = { Throwable.class })
  private void doAddModule(final String enteredText) {
    final PromptDialog prompt = new PromptDialog(
      MessageAdministration.ADD_MODULE, ControlType.TEXT_FIELD, true,
      Message.NAME, Buttons.OK_CANCEL);
    // On a retry this pre-fills the field with the name entered before, so the user can edit it
    // rather than retype it.
    prompt.setText(new Message(enteredText));
    prompt.addListener(new DialogListener() {
      public void dialogClosed(BaseDialog dialog) {
        // A canceled name prompt ends the flow and nothing is created.
        if (!dialog.isCanceled()) {
          String added = ((PromptDialog) dialog).getEnteredText();
          promptCommentDialogForAddModule(added);
        }
      }
    });
    prompt.setVisible(true);

  }
  
  private boolean promptCommentDialogForAddModule(final String moduleTitle) {
    // When no comment prompt is needed, the module is added at once with a null comment.
    if(ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
      final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
      promptDialog.addListener(new DialogListener() {

        public void dialogClosed(BaseDialog dialog) {
          if(!dialog.isCanceled()) {
            completeAddModule(moduleTitle, promptDialog.getEnteredText());
          }else {
            // Canceling the comment reopens the name prompt with the same title, so the user can
            // change it or cancel the whole add.
            doAddModule(moduleTitle);
          }
        }
      });
      promptDialog.setVisible(true);
    }else {
      completeAddModule(moduleTitle, null);
    }
    return false;
  }
  
  private void completeAddModule(final String moduleTitle, final String configurationComment) {
    // The comment must be stored before processing, because doAddModuleProcessing reads it back
    // through getConfigurationCommentForTracking for the tracking record.
    setConfigurationCommentForTracking(configurationComment);
    doAddModuleProcessing(moduleTitle);
  }
      
  @Transactional(propagation = Propagation.REQUIRED, 
                 rollbackFor = { Throwable.class })
  private void doAddModuleProcessing(String name) {
    Message label = new Message(name);
    // The short label is the same Message as the full label.
    Message shortLabel = label;
    // Create the transient module.
    CustomModule module = new CustomModule(label, shortLabel, null);
    // A new module starts allowed but not default, so adding one never takes the default away from
    // an existing module.
    setValue(module, Module.ALLOWED, true);
    setValue(module, Module.DEFAULT, false);
    setValue(module, Module.LABEL, label);
    setValue(module, Module.SHORT_LABEL, shortLabel);

    try {
      // The comment was already collected by promptCommentDialogForAddModule, so the prompt is
      // switched off before commitAndRefresh.
      this.setShouldDisplayCommentPromptForTracking(false);
      commitAndRefresh();
    } catch (ValidationException e) {
      // On a validation or persistence failure the error is shown and the method returns, so no
      // tracking record is written for a module that was not saved.
      new ErrorDialog(e).setVisible(true);
      return;
    } catch (PersistenceException e) {
      new ErrorDialog(e).setVisible(true);
      return;
    }
    
    try {
      // Tracking runs only after a successful commit, with the create category. Any failure here
      // is only logged, so the saved module stays in place.
      ConfigurationTracking trackedRecord = ConfigurationTracking.createTrackingForConfiguration(module, getGroup().getAdfGroup(),this.getConfigurationCommentForTracking());
      trackedRecord.setCategory(ConfigurationTracking.CATEGORY_CREATE);
      trackedRecord.commit();
    } catch (Exception e) {
      s_log.error(e);
    }
  }

  protected ObjectQuery<ConfigurationTracking> getTrackingQuery()
  {
    // Matches tracking records for this group's id whose table is the mapping of
    // AdfConfiguredProperty.DEFINITION, then adds the optional expression and ordering.
    ObjectQuery<ConfigurationTracking> query = 
        ConfigurationTracking.select().and(
            ConfigurationTracking.GROUP_ID.isEqualTo(getGroup().getId())).and(
            ConfigurationTracking.TABLE.isEqualTo(AdfConfiguredProperty.DEFINITION.getTableMapping()));
    if(getTrackingExpression()!=null)
      query=query.and(getTrackingExpression());
    if(getOrderByClause()!=null)
      query.setOrderBy(getOrderByClause());
    return query;
  }

  protected Expression getTrackingExpression() 
  {
     // A record matches when its component type is module and it either names one of the property
     // names or has one of the tracking categories, that is type AND (property OR category).
     Expression compTypeExpression = ConfigurationTracking.COMPONENT_TYPE.isEqualTo("module");
     Expression propExp = ConfigurationTracking.PROP_NAME.isContainedIn(this.getPropertyNames());
      Expression categoryExpression =  ConfigurationTracking.CATEGORY.isContainedIn(this.getTrackingCategories());
      return compTypeExpression.and(propExp.or(categoryExpression));
    
  }

  protected List<ConfigurableProperty> getEditableProperties() {
    // The order is significant. Index i is used for header column i + 1, and createTableCell
    // hard-codes column 1 as ALLOWED and column 2 as DEFAULT.
    List<ConfigurableProperty> properties =
      new ArrayList<ConfigurableProperty>();
    properties.add(Module.ALLOWED);
    properties.add(Module.DEFAULT);
    return properties;
  }

  protected Message getRevertPrompt() {
    return Message.REVERT_SETTINGS_ON_THIS_SCREEN_ONLY;
  }

  protected Message getRevertRecursivelyPrompt() {
    return Message.REVERT_ALL_MODULES_BACK_TO_THEIR_BASE_CONFIGURATION;
  }

  /**
   * Get the component type name being tracked
   * @return component type name: module
   */  
  protected String getComponentTypeNameForTracking()
  {
    // This is the same component type string that getTrackingExpression filters on.
    return "module";
  }
  
  /**
   * Get the field name being tracked
   * @return field name : Modules
   */  
  protected String getFieldNameForTracking()
  {
    // The untranslated text is used, so the tracked field name does not depend on the user's
    // language.
    return Message.MODULES.getUnTranslatedText();
  }
  
  /**
   *
   * Table cell provider for {@link ModuleTable}
   *
   */
  private static final class MyTableCellProvider
    extends DefaultTableCellProvider {

    /**
     * Class constructor.
     */
    private MyTableCellProvider(BaseTable table) {
      super(table);
    }

    public Component createHeaderCell(BaseTable table, Attribute attribute) {
      // Check for the 'select all' cell.
      int col = table.getColumnIndex(attribute);
      // Column 0 is not an editable property and keeps the default header. For example, column 2
      // maps to getEditableProperties().get(1), which is DEFAULT.
      if (col == 0) {
        return super.createHeaderCell(table, attribute);
      }
      ConfigurableProperty configurable =
        ((ConfigurableTable) table).getEditableProperties().get(col - 1);
      // Boolean property columns get a select-all header whose label ends in "?".
      if (configurable instanceof BooleanProperty) {
        return new MySelectAllHeaderCell(
          table, attribute.getColumnLabel().append("?"), col);
      }
      else {
        return super.createHeaderCell(table, attribute);
      }
    }

    public Component createTableCell(BaseTable table, final int row,
      Attribute attribute) {
      final BaseTable moduleTable = table;
      // Columns 1 and 2 are taken to be the allowed and default columns, in line with
      // getEditableProperties.
      final Attribute viewableAttribute = moduleTable.getAttribute(1);
      final Attribute defaultAttribute = moduleTable.getAttribute(2);
      ConfigurableTableRow tableRow = (ConfigurableTableRow) moduleTable.getRow(row);
      // The row count is captured now, so the default listener scans the rows that existed when
      // this cell was built.
      final int rowCount = moduleTable.getRowCount();

      final CheckBoxControl viewableControl =
        (CheckBoxControl) tableRow.getControl(viewableAttribute);
      
      final RadioButtonControl defaultControl =
        (RadioButtonControl) tableRow.getControl(defaultAttribute);
      
      BaseRadioButton radioBtn = 
        (BaseRadioButton) defaultControl.getControl();
      BaseButtonGroup rbGroup = ((ModuleTable) moduleTable)._rbGroup;
      // Every row's radio button is moved into the table's single shared group, so the radios act
      // as one exclusive set.
      if (radioBtn.getGroup() == null) {
        radioBtn.setGroup(rbGroup);
      } else if (!((Object) radioBtn.getGroup()).equals(rbGroup)) {
        radioBtn.setGroup(rbGroup);
      }
      
      // Unchecking allowed clears default, so a module that is not allowed is never left as the
      // default.
      viewableControl.addActionListener(new BaseActionListener() {
        public void actionPerformed(ActionEvent event) {
          if (viewableControl.getValue().equals(Boolean.FALSE)) {
            defaultControl.setValue(Boolean.FALSE);
          }
        }
      });
      
      defaultControl.addActionListener(new BaseActionListener() {
        public void actionPerformed(ActionEvent event) {
          if (defaultControl.getValue().equals(Boolean.TRUE)) {
            // Selecting default clears every other row that is TRUE. With four rows, clicking row
            // 2 resets whichever of rows 0, 1 and 3 was set.
            for (int i = 0; i < rowCount; i++) {
              if (i != row) {
                ConfigurableTableRow defaultRow = 
                  (ConfigurableTableRow) moduleTable.getRow(i);
                RadioButtonControl radioControl = 
                  (RadioButtonControl) defaultRow.getControl(defaultAttribute);
                if (radioControl.getValue().equals(Boolean.TRUE)) {
                  radioControl.setValue(Boolean.FALSE);
                }
              }
            }
          }
        }
      });

      return super.createTableCell(moduleTable, row, attribute);
    }

  }

  /**
   *
   * Select-All Header Cell object for {@link ModuleTable}.
   *
   */
  private static final class MySelectAllHeaderCell
    extends SelectAllHeaderCell {

    // The column being rendered.
    private int _column;

    /**
     * Class constructor.
     */
    private MySelectAllHeaderCell(
      BaseTable table, Message columnLabel, int column) {
      super(table, columnLabel, true);
      // The column is kept so actionPerformed can find which attribute to set in each row.
      _column = column;
    }

    public void actionPerformed(ActionEvent event) {
      // Selecting all gives TRUE and deselecting gives FALSE, and that value is applied to the
      // whole column.
      Object value = new Boolean(isSelectAllEvent(event));

      BaseTable table = getTable();
      Attribute attribute = table.getAttribute(_column);
      int numRows = table.getRowCount();
      for (int i = 0; i < numRows; i++) {
        ConfigurableTableRow row = (ConfigurableTableRow) table.getRow(i);
        FormControl ctrl = (FormControl) row.getControl(attribute);
        // Only editable controls take the new value; read-only cells keep their own.
        if (ctrl.isEditable()) {
          ctrl.setValue(value);
        }
        // Column 2 is the default radio column. Any deselect clears every row's default, even in
        // rows whose control was not editable. For example, deselecting all in the allowed column
        // leaves no default module.
        FormControl radioControl =
          (FormControl) row.getControl(table.getAttribute(2));
        if (value.equals(Boolean.FALSE)) {
          radioControl.setValue(Boolean.FALSE);
        }
      }
    }

  }

}
