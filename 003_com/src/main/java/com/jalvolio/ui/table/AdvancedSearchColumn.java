/*
 * Builds the search panel for a table. For an SQLTable it creates one form control per prompt
 * configuration in a single-column grid; for any other table it uses an ExpressionEditor. The
 * search button calls executeAdvancedSearch, which validates the prompts and passes a map of
 * prompt name to value to SQLTable.search, or hands the editor's expression to the table's
 * executeAdvancedSearch and shows any failure in a dialog. The prompt control map filled by the
 * constructor is the state these steps share.
 */
package com.jalvolio.ui.table;

import com.jalvolio.config.component.PromptConfigurationControl;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.PromptConfiguration;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.ControlGrid;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.AddRemoveListControl;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.Null;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.ExpressionEditor;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.sql.SQLTable;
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

public class AdvancedSearchColumn
extends Column {

    private BaseTable _table = null;
    private Row _advancedSearchRow = null;
    private ExpressionEditor _expressionEditor = null;
    private BaseButton _goButton = null;
    /**
     * Keyed by the raw prompt name, not the translated label, so the keys given to SQLTable.search
     * match the configured prompt names.
     */
    private HashMap<String, FormControl> _promptControlsByName = new HashMap<String, FormControl>();

    public AdvancedSearchColumn(BaseTable table) {
        super();

        _table = table;

        setInsets(new Insets(10, 5, 10, 5));

        _advancedSearchRow = new Row();
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.CENTERED);
        _advancedSearchRow.setLayoutData(cld);
        
        // if the table is a SQL Table then initialise the screen to show the appropriate 
        // prompt fields
        if(table instanceof SQLTable) {
            ControlGrid grid = new ControlGrid(1, BaseAlignment.WEST); 
            List<PromptConfiguration> promptConfigs = ((SQLTable)table).getPromptConfigurations();
            FormControl ctrl = null;
            if(promptConfigs != null) {
                for(PromptConfiguration promptConfig: promptConfigs) {
                    ctrl = null;
                    // The visible label is built from the prompt name by StringUtil.createLabel
                    // and then translated.
                    String label = StringUtil.createLabel(new Message(promptConfig.getPromptName())).getTranslatedText();
                    String promptType = promptConfig.getPromptType();
                    // When no type is given, it is inferred: a name containing "date" in any case,
                    // such as "StartDate", becomes DATE, and any other name becomes STRING.
                    if(promptType == null || promptType.equals("")) {
                        if(promptConfig.getPromptName().toLowerCase().indexOf("date") != -1)
                            promptType = PromptConfigurationControl.DATE;
                        else
                            promptType = PromptConfigurationControl.STRING;
                    }
                    if(promptType.equals(PromptConfigurationControl.STRING)) {
                        ctrl = new TextFieldControl(new Message(label),promptConfig.isRequired());
                    } else if(promptType.equals(PromptConfigurationControl.DATE)) {
                        ctrl = new DateControl(new Message(label), promptConfig.isRequired());
                    } else {
                        String valueType = promptConfig.getValidationValueType();
                        String validationValue = promptConfig.getValidationValue(); 
                        ctrl = new SelectControl(new Message(label), promptConfig.isRequired());
                        if(valueType != null && valueType.equals("query")) {
                        }
                        if(valueType != null && valueType.equals("reference")) {
                            ((SelectControl)ctrl).setReferenceCategory(validationValue);
                        }
                        if(valueType != null && valueType.equals("sql")) {
                            ((SelectControl)ctrl).setQuery(validationValue);
                        }
                        if(valueType != null && valueType.equals("values")) {
                            if(validationValue != null && validationValue.length() > 0) {
                                // Inline values are separated by "-" and written as key=display.
                                // For example, "A=Active - I=Inactive" gives keys "A" and "I" with
                                // display texts "Active" and "Inactive". Because "-" splits the
                                // entries, it cannot appear inside a key or a display text.
                                List<String> values = StringUtil.toList(validationValue, "-");
                                for(String val: values) {
                                    val = val.trim();
                                    String key = val.substring(0, val.indexOf("="));
                                    String displayValue = val.substring(val.indexOf("=") + 1);
                                    ((SelectControl)ctrl).addOption(key, new Message(displayValue));
                                }
                            }
                        }
                    }
                    // if the prompt is a list then wrap it in a AddRemoveListControl
                    if(promptType.equals(PromptConfigurationControl.LIST)) {
                        // A LIST prompt wraps the select built above. Only the wrapper goes into
                        // the grid; the select just supplies the options to choose from.
                        ctrl = new MyAddRemoveListControl(new Message(label), promptConfig.isRequired(), (SelectControl)ctrl);
                    }
                    ctrl.setMode(FormMode.EDIT);
                    grid.addControl(ctrl);
                    // If two prompts share a name, the later control replaces the earlier one in
                    // the map, although both stay in the grid.
                    _promptControlsByName.put(promptConfig.getPromptName(), ctrl);
                }
            }
            _advancedSearchRow.add(grid);
        } else {        
            _expressionEditor = new ExpressionEditor(_table.getBusinessObjectDefinition(), ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.ADVANCED_SEARCH));
            // Starts with an empty expression; clear resets the editor the same way.
            _expressionEditor.setExpression(null, false);
            // For Internet Explorer requests the editor is stretched to the full row width.
            // RequestContext is checked for null because it may not be present.
            if(RequestContext.getInstance() != null && RequestContext.getInstance().isInternetExplorer()) {
                RowLayoutData rld = new RowLayoutData();
                rld.setWidth(new Extent(100, Extent.PERCENT));
                _expressionEditor.setLayoutData(rld);
            }
            _expressionEditor.setShowTitle(true);
            _advancedSearchRow.add(_expressionEditor);
        }
        
        _goButton = new BaseButton(Message.SEARCH);
        _goButton.setWidth(new Extent(70));
        _goButton.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                executeAdvancedSearch();
            }
        });
        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(20, 0, 0, 0));
        _goButton.setLayoutData(rld);
        _advancedSearchRow.add(_goButton);
        
        add(_advancedSearchRow);
    }
    
    private void executeAdvancedSearch() {
        if(_table instanceof SQLTable) {
            Map<String, Object> promptValues = new HashMap<String, Object>();
            // HashMap order is not grid order, so which invalid prompt is reported first is not
            // fixed. The first failure shows an ErrorDialog and returns without searching, and
            // each control that passes has its earlier error message cleared.
            for(String promptName: _promptControlsByName.keySet()) { 
                FormControl ctrl = _promptControlsByName.get(promptName);
                try {
                    ctrl.validateValue();
                    ctrl.clearErrorMessage();
                } catch(ValidationException e) {
                    new ErrorDialog(e).setVisible(true);
                    return;
                }                
                // the values are bound as statement parameters, so the text goes as typed
                Object value = ctrl.getValue();
                promptValues.put(promptName, value);
            }
            ((SQLTable)_table).search(promptValues); 
        } else {        
            try {
                Expression searchExpression = _expressionEditor.getExpression();
                _table.executeAdvancedSearch(searchExpression);
            } catch(Throwable t) {
                Message message = Message.SEARCH_ERROR.append(". ");
                if(t.getMessage() != null)
                    message = message.append(t.getMessage());
                new MessageDialog(
                    Message.SEARCH_ERROR, 
                    message,
                    Buttons.OK).setVisible(true);
                return;
            }
        }
    }
    
    /**
     * Resets only the expression editor; values typed into SQL prompt controls are kept.
     */
    public void clear() { 
        if(_expressionEditor != null) {
            _expressionEditor.setExpression(null, false);
        }
    }
    
    /**
     * List control whose choices are read from the wrapped SelectControl each time
     * getChooseFromItems is called.
     */
    private static final class MyAddRemoveListControl
    extends AddRemoveListControl {
        
        private SelectControl _select;
        
        MyAddRemoveListControl(Message label, boolean required, SelectControl select) {
            super(label, required, 150);
            _select = select;
        }

        /**
         * Copies the select's options in order, skipping null entries and any Null instance.
         */
        protected List getChooseFromItems() {
            List options = new ArrayList();
            int numOptions = _select.getOptionCount();
            for(int i = 0; i < numOptions; i++) {
                Object option = _select.getOption(i);
                if(option != null && ! (option instanceof Null))
                    options.add(option);
            }
            return options;
        }
        
    }

}
