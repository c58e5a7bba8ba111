/*
 * A custom form control that edits one PromptConfiguration per prompt of a linked SQL control. It
 * is laid out as a five-column grid with a header row and one row per prompt. setPrompts rebuilds
 * the rows from a prompt list, setControlValue loads stored configurations into the rows, and
 * getControlValue reads every row back into a new list. Settings live both in the PromptRow
 * widgets and in _configurationsByName, so a value given before the prompts are known still
 * appears once they are.
 */
package com.jalvolio.config.component;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.PromptConfiguration;
import com.jalvolio.or.QueryPrompt;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseSelectField;
import com.jalvolio.ui.misc.BaseTextField;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Extent;

/**
 * Configures the "[name]" prompts of an SQL-based query: for each prompt, the kind of control the
 * user fills it with (text, date, a choice or a list of choices), whether it is required, and
 * where the choices come from (values "code=display" separated by "-", a reference category, an
 * SQL or a query). The prompts follow the SQL control they are linked to.
 */
public class PromptConfigurationControl extends FormControl {

    private static final long serialVersionUID = 1L;

    /** A text field. */
    public static final String STRING = "string";
    /** A date chooser. */
    public static final String DATE = "date";
    /** A choice of one value. */
    public static final String SELECT = "select";
    /** A list of chosen values. */
    public static final String LIST = "list";

    /**
     * VALUE_TYPES and VALUE_TYPE_LABELS are parallel arrays, as are PROMPT_TYPES and
     * PROMPT_TYPE_LABELS. Select indexes map straight to codes, so each pair must keep the same
     * order.
     */
    private static final String[] VALUE_TYPES = { "values", "reference", "sql", "query" };
    private static final Message[] VALUE_TYPE_LABELS = { Message.VALUES, MessageCommon.VALIDATION_REFERENCE_CATEGORY, Message.SQL, Message.QUERY };
    private static final String[] PROMPT_TYPES = { STRING, DATE, SELECT, LIST };
    private static final Message[] PROMPT_TYPE_LABELS = { Message.TEXT, Message.DATE, Message.SELECT, Message.LIST };

    /**
     * Only stored and handed out through getConfigurationGroup.
     */
    private final Group _group;
    /**
     * Any FormControl can be linked, but prompts are read from it only when it is an SQLControl.
     */
    private FormControl _sqlControl;
    /** The rows of the grid by prompt name, in the order of the prompts. */
    private final Map<String, PromptRow> _rowsByName = new LinkedHashMap<String, PromptRow>();
    /** Configurations given with setValue, kept for prompts that are not shown yet. */
    private final Map<String, PromptConfiguration> _configurationsByName = new LinkedHashMap<String, PromptConfiguration>();

    public PromptConfigurationControl(Group group) {
        // The five columns match the five cells each row adds: name, type, required, value source
        // and value.
        super(ControlType.CUSTOM, new BaseGrid(5), MessageCommon.PROMPTS, false);
        _group = group;
    }

    /**
     * The group whose configuration the prompts belong to.
     */
    public Group getConfigurationGroup() {
        return _group;
    }

    /**
     * Links the control that holds the SQL whose prompts are configured.
     */
    public void setSQLControl(FormControl sqlControl) {
        _sqlControl = sqlControl;
        // Linking a control that is not an SQLControl keeps the current rows.
        if (sqlControl instanceof SQLControl) {
            setPrompts(((SQLControl) sqlControl).getPrompts());
        }
    }

    public FormControl getSQLControl() {
        return _sqlControl;
    }

    /**
     * Shows a row per prompt; prompts already configured keep their settings.
     */
    public void setPrompts(List<QueryPrompt> prompts) {
        // The settings shown so far are kept before the rows are rebuilt.
        for (PromptRow row : _rowsByName.values()) {
            PromptConfiguration config = row.getConfiguration();
            // Keyed by prompt name, so a prompt that survives the rebuild gets its edited settings
            // back, and settings of removed prompts stay in the map.
            _configurationsByName.put(config.getPromptName(), config);
        }
        _rowsByName.clear();
        BaseGrid grid = (BaseGrid) getControl();
        grid.removeAll();
        // The header labels come first, so each prompt row fills exactly one grid row below them.
        grid.add(new BaseLabel(Message.NAME));
        grid.add(new BaseLabel(Message.TYPE));
        grid.add(new BaseLabel(Message.REQUIRED));
        grid.add(new BaseLabel(Message.VALIDATION_VALUES));
        grid.add(new BaseLabel(Message.VALIDATION_VALUE));
        for (QueryPrompt prompt : prompts) {
            // A prompt with no saved configuration gets null and falls back to the defaults chosen
            // in show.
            PromptRow row = new PromptRow(prompt.getName(), _configurationsByName.get(prompt.getName()));
            _rowsByName.put(prompt.getName(), row);
            row.addTo(grid);
        }
    }

    @Override
    protected Object getControlValue() {
        // A new list is built from the rows on each call, in prompt order; saved configurations
        // for prompts with no row are not included.
        List<PromptConfiguration> configs = new ArrayList<PromptConfiguration>();
        for (PromptRow row : _rowsByName.values()) {
            configs.add(row.getConfiguration());
        }
        return configs;
    }

    @Override
    protected void setControlValue(Object value) {
        // The saved map is replaced, not merged. A value that is not a List clears everything and
        // resets each row to its defaults.
        _configurationsByName.clear();
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                if (o instanceof PromptConfiguration) {
                    PromptConfiguration config = (PromptConfiguration) o;
                    // A later configuration with the same prompt name replaces an earlier one.
                    _configurationsByName.put(config.getPromptName(), config);
                }
            }
        }
        for (PromptRow row : _rowsByName.values()) {
            // Rows whose prompt has no configuration are reset to defaults by show(null).
            row.show(_configurationsByName.get(row._name));
        }
    }

    @Override
    public Extent getWidth() {
        // No width is reported.
        return null;
    }

    /**
     * The grid sizes its columns to their content, so a width is not applied.
     */
    @Override
    public void setWidth(Extent width) {
        ((BaseGrid) getControl()).setWidth(null);
    }

    /**
     * Linear search returning the position of code in codes, or -1 when absent; callers turn -1
     * into the first type or into NONE.
     */
    private static int indexOf(String[] codes, String code) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The settings of one prompt.
     */
    private static final class PromptRow {
        private final String _name;
        /**
         * Options are added in PROMPT_TYPES order, so the selected index is an index into that
         * array.
         */
        private final BaseSelectField _type = new BaseSelectField(Message.TYPE);
        private final BaseCheckBox _required = new BaseCheckBox();
        /**
         * NONE sits at index 0 ahead of VALUE_TYPE_LABELS, so each index here is one more than the
         * matching VALUE_TYPES index.
         */
        private final BaseSelectField _valueType = new BaseSelectField(Message.VALIDATION_VALUES);
        private final BaseTextField _value = new BaseTextField();

        private PromptRow(String name, PromptConfiguration config) {
            _name = name;
            for (Message label : PROMPT_TYPE_LABELS) {
                _type.addOption(label);
            }
            _valueType.addOption(Message.NONE);
            for (Message label : VALUE_TYPE_LABELS) {
                _valueType.addOption(label);
            }
            show(config);
        }

        private void show(PromptConfiguration config) {
            String type = config == null ? null : config.getPromptType();
            if (type == null || type.length() == 0) {
                // Without a type, prompts named like dates are dates and the others text.
                type = _name.toLowerCase().indexOf("date") != -1 ? DATE : STRING;
            }
            int typeIndex = indexOf(PROMPT_TYPES, type);
            // An unknown type code falls back to the first option, text.
            _type.setSelectedIndex(typeIndex < 0 ? 0 : typeIndex);
            _required.setSelected(config != null && config.isRequired());
            int valueTypeIndex = config == null || config.getValidationValueType() == null ? -1
                    : indexOf(VALUE_TYPES, config.getValidationValueType());
            // An unset or unknown source gives -1, and adding one selects NONE; "sql", at index 2,
            // selects index 3.
            _valueType.setSelectedIndex(valueTypeIndex + 1);
            _value.setText(config == null ? null : config.getValidationValue());
        }

        private PromptConfiguration getConfiguration() {
            PromptConfiguration config = new PromptConfiguration(_name);
            int typeIndex = _type.getSelectedIndex();
            // A negative index is read as the first type.
            config.setPromptType(PROMPT_TYPES[typeIndex < 0 ? 0 : typeIndex]);
            config.setRequired(_required.isSelected());
            int valueTypeIndex = _valueType.getSelectedIndex();
            // Index 0 (NONE) or below stores no source; index 3 maps back to VALUE_TYPES[2],
            // "sql".
            config.setValidationValueType(valueTypeIndex <= 0 ? null : VALUE_TYPES[valueTypeIndex - 1]);
            String value = _value.getText();
            // Blank text is stored as null; other text is trimmed.
            config.setValidationValue(value == null || value.trim().length() == 0 ? null : value.trim());
            return config;
        }

        private void addTo(BaseGrid grid) {
            // Cells are added in the same order as the header labels.
            grid.add(new BaseLabel(_name));
            grid.add(_type);
            grid.add(_required);
            grid.add(_valueType);
            grid.add(_value);
        }
    }
}
