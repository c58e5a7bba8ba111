package com.jalvolio.ui.form.control;

import com.jalvolio.config.component.ValidationValuesProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.I18nText;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.Reference;
import com.jalvolio.or.CompositeKey;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.misc.BaseSelectField;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.list.DefaultListModel;

/**
 * This class allows the user to select one item from a drop down list.
 */
@SuppressWarnings({"unchecked"})
public class SelectControl extends FormControl implements MultipleOptionControl {

	/** Logger. */
	private static final Logger s_log = Logger.getLogger(SelectControl.class.getName());

	/**
	 * Invalid Option Response: Complain.
	 * When a Value is set that has not previously been defined as a valid selection, an exception will be thrown.
	 */
	public static final int INVALID_OPTION_COMPLAIN = 0;

	/**
	 * Invalid Option Response: Add.
	 * When a Value is set that has not previously been defined as a valid selection, it will be appended to the list.
	 */
	public static final int INVALID_OPTION_ADD = 1;

	/**
	 * Invalid Option Response: Ignore.
	 * When a Value is set that has not previously been defined as a valid selection, it will be ignored.
	 */
	public static final int INVALID_OPTION_IGNORE = 2;

	/** SelectField (widget). */
	private final BaseSelectField _selectField;

	/** Does the select field display a null option? */
	private boolean _displayNullOption;

	/** Query for options used by the control. */
	private ObjectQuery _objectQuery;

	/** Mode with which invalid options are handled. */
	private int _invalidOptionResponse = INVALID_OPTION_ADD;

	/** Text/label to use for null option. */
	private Message _nullText = Message.SELECT;


	/**
	 * Default Constructor.
	 */
	public SelectControl() {
		this(SimpleType.STRING);
	}

	/**
	 * Constructor.
	 *
	 * @param type The Type This Select Field Will Contain.
	 */
	@Deprecated
	public SelectControl(Type type) {
		this(null, false, type);
	}

	/**
	 * Constructor.
	 *
	 *  Sets the aria accessible label on this control without displaying any visual label.
	 *  @param accessibleLabel The label for accessibility.
	 */
	public SelectControl(Message accessibleLabel) {
		this();
		getControl().setElementAttribute("aria-label", accessibleLabel.getTranslatedText());
	}

	/**
	 * Constructor.
	 *
	 *  Sets the aria accessible label on this control without displaying any visual label.
	 *  @param type The Type This Select Field Will Contain.
	 *  @param accessibleLabel The label for accessibility.
	 */
	public SelectControl(Type type, Message accessibleLabel) {
		this(null, false, type);
		getControl().setElementAttribute("aria-label", accessibleLabel.getTranslatedText());
	}

	/**
	 * Constructor.
	 *
	 * @param label The Label to Set
	 * @param required If True, the Field Will Be Required
	 */
	public SelectControl(Message label, boolean required) {
		this(label, required, SimpleType.STRING);
	}

	/**
	 * Constructor.
	 *
	 * @param label The Label to Set
	 * @param required If True, the Field Will Be Required
	 * @param type The Type This Select Field Will Contain
	 */
	public SelectControl(Message label, boolean required, Type type) {
		this(label, required, true, type);
	}

	/**
	 * Constructor.
	 *
	 * @param label The label to set.
	 * @param required If True, the field will be required.
	 * @param displayNullOption Whether the null option should be displayed.
	 */
	public SelectControl(Message label, boolean required, boolean displayNullOption) {
		this(label, required, displayNullOption, SimpleType.STRING);
	}


	/**
	 * Constructor.
	 *
	 * @param label The label to set.
	 * @param required If True, the field will be required.
	 * @param displayNullOption Whether the null option should be displayed.
	 * @param type The Type This Select Field Will Contain.
	 */
	public SelectControl(Message label, boolean required, boolean displayNullOption, Type type) {
		super(ControlType.SELECT, new BaseSelectField(label), label, required);
		_selectField = (BaseSelectField) super.getControl();
		RenderIdentifierUtil.setRenderId(_selectField, label);
		_displayNullOption = displayNullOption;
		if (displayNullOption) {
			// The null placeholder is added before any other option, so when it is shown it always
			// sits at index 0, which removeAllOptions and setControlValue rely on.
			addOption(new Null(_nullText));
		}

		//Adjust sizing and insets for Internet Explorer
		RequestContext context = RequestContext.getInstance();
		// RequestContext.getInstance() can return null, for example outside a UI request, so the
		// browser check is skipped then.
		if (context != null && context.isInternetExplorer()) {
            setWidth(new Extent(100, Extent.PERCENT));
			SelectField sf = (SelectField)getControl();
			sf.setInsets(new Insets(0, 0, 0, 0));
			setInsets(new Insets(0, 1, 0, 0));
			sf.setHeight(new Extent(21));
		}
	}

	/**
	 * @see com.jalvolio.ui.form.control.FormControl#setNullText(com.jalvolio.i18n.Message)
	 */
	@Override
	public void setNullText(Message nullText) {
		// Null options already in the list keep their old text, so each one is swapped for one
		// built from the new text at the same index.
		super.setNullText(nullText);
		_nullText = nullText;

		//Fix the null option if it was already inserted
		int numOptions = getOptionCount();
		for (int i = 0; i < numOptions; i++) {
			if (getOption(i) instanceof Null) {
				removeOption(i);
				// Passing false keeps the validation SQL, the object query and the reference
				// category.
				addOption(new Null(_nullText), i, false);
			}
		}
	}

	/**
	 * Set the mode in which values that are not among the defined options
	 * are handled (one of the INVALID_OPTION_* constants).
	 *
	 * @param invalidOptionResponse The mode to set.
	 */
	public void setInvalidOptionMode(int invalidOptionResponse) {
		// Values other than the three INVALID_OPTION_* constants fall into the complain branch of
		// setControlValue and the error branch of getDisplayValue.
		_invalidOptionResponse = invalidOptionResponse;
	}

	/**
	 * Sets the Reference Category for the select field, using the code as the
	 * value and the text as the display value.
	 *
	 * @param referenceCategory The reference category to set.
	 */
	public void setReferenceCategory(String referenceCategory) {

		//Save the current value of this control
		Object value = getValue();

		//Remove all options; otherwise, trying to set the previous value will not find it moved out of its previous place
		removeAllOptions();

		//Get Reference Map
		Map<String, Reference> map = Reference.getReferenceMap(referenceCategory);
		if(map == null){
			s_log.warn("No reference data found for " + referenceCategory + "!");
		}
		else{
			//Use a list to track Messages and a hashmap to map them to codes to make sorting easy
			List<Message> displayValues = new ArrayList<Message>();
			// Two reference entries with equal text give equal Messages, so the later code
			// replaces the earlier one in this map and both sorted entries then map to that one
			// code.
			Map<Message, String> codeValuesByDisplayValue = new HashMap<Message, String>();

			for (String codeValue : map.keySet()) {
				Message displayValue = new Message(map.get(codeValue).getText());
				displayValues.add(displayValue);
				codeValuesByDisplayValue.put(displayValue, codeValue);
			}

			//Sort this list
			Collections.sort(displayValues);

			//Finally, add them using the code and display value
			for (Message displayValue : displayValues) {
				String subcategory = codeValuesByDisplayValue.get(displayValue);
				// False keeps the option adds from clearing the query state; the reference
				// category is recorded once below.
				addOption(new SelectOption(subcategory, displayValue), false);
			}
		}

		//Restore previous value
		setValue(value);

		//Set The Reference Category (without resetting)
		setValue(VALIDATION_REFERENCE_CATEGORY, referenceCategory);
		// At most one of reference category, validation SQL and object query stays set after this
		// call.
		setValue(VALIDATION_SQL, null);
		_objectQuery = null;
	}

	/**
	 * Get the Reference Category.
	 *
	 * @return The Reference Category.
	 */
	public String getReferenceCategory() {
		return (String)getValue(VALIDATION_REFERENCE_CATEGORY);
	}

	/**
	 * Sets the Query
	 *
	 * @param query The query supplying the options.
	 */
	public void setQuery(ObjectQuery query) {

		//Save the current value of this control
		Object value = getValue();

		//Remove all options; otherwise, trying to set the previous value will not find it moved out of its previous place
		removeAllOptions();

		//Get a copy of the query, set the page size to zero to get ALL the data and execute
		ObjectQuery selectQuery = new ObjectQuery<Persistent>(query);
		selectQuery.setPageSize(0);
		ObjectList objects = selectQuery.execute();

		//Add all the results to the select list
		int numObjects = objects.size();
		for (int i = 0; i < numObjects; i++) {
			Object code = objects.get(i);
			if (ServiceRequestContext.isServiceRequest()) {
				// Service requests get the raw result objects as options, while UI requests wrap
				// each one in a SelectOption labelled with its toString().
				addOption(code);
			}
			else {
				addOption(new SelectOption(code, new Message(code.toString())));
			}
		}

		//Restore previous value
		setValue(value);

		//Remember for later
		setValue(VALIDATION_SQL, null);
		_objectQuery = selectQuery;
		setValue(VALIDATION_REFERENCE_CATEGORY, null);
	}

	/**
	 * Sets The SQL.
	 *
	 * @param sql The SQL to set.
	 */
	public void setQuery(String sql) {

		//Handle when SQL calls for Parameters
		if (sql.indexOf(" :") != -1) {
			if (s_log.isDebugEnabled()) {
				s_log.debug("Delaying select initialization due to parameterized SQL: " + sql);
			}
		}
		else {

			//Save the current value of this control
			Object value = getValue();

			//Remove all options; otherwise, trying to set the previous value will not find it moved out of its previous place
			removeAllOptions();

			//Execute query
			ResultSet rs = JDBCUtil.executeQuery(sql);
			int numRows = rs.getRowCount();
			int numColumns = rs.getColumnNames().size();
			// The first column is the code and the last column is the display text. A query with
			// one column uses that column for both, and with no columns the index is kept at 0.
			int displayIndex = Math.max(0, numColumns -1);
			for (int i = 0; i < numRows; i++) {
				Row row = rs.getRow(i);
				// Prepending "" turns a null column value into the string "null" instead of
				// failing.
				String code = "" + row.getValue(0);
				String display = "" + row.getValue(displayIndex);
				addOption(new SelectOption(code, new Message(display)), false);
			}

			//Restore previous value
			setValue(value);
		}

		//Remember for later
		super.setValidationSQL(sql);
		_objectQuery = null;
	}



	/**
	 * Gets the Query.
	 *
	 * @return The validation SQL if set, otherwise the object query.
	 */
	public Object getQuery() {
		// Validation SQL is checked before the object query; the setters keep at most one of them
		// set.
		if (getValue(VALIDATION_SQL) != null) {
			return getValue(VALIDATION_SQL);
		}
		return _objectQuery;
	}


	/**
	 * Remove All The Options.
	 */
	public void removeAllOptions() {
		_selectField.getSelectionModel().clearSelection();
		DefaultListModel model = (DefaultListModel)_selectField.getModel();
		model.removeAll();
		if (_displayNullOption) {
			addOption(new Null(_nullText), false);
			// When the null option is shown, clearing the options leaves it as the only entry and
			// selects it.
			_selectField.setSelectedIndex(0);
		}

		//drop references since we no longer have the right data!
		setValue(VALIDATION_SQL, null);
		_objectQuery = null;
		setValue(VALIDATION_REFERENCE_CATEGORY, null);
	}

	/**
	 * Remove the option at the given index.
	 *
	 * @param index The index.
	 */
	public void removeOption(int index) {
		DefaultListModel model = (DefaultListModel)_selectField.getModel();
		model.remove(index);

		//drop references since we no longer have the right data!
		setValue(VALIDATION_SQL, null);
		_objectQuery = null;
		setValue(VALIDATION_REFERENCE_CATEGORY, null);
	}

	/**
	 * Whether the null option should be displayed.
	 *
	 * @param displayNullOption Whether the null option should be displayed.
	 */
	public void setDisplayNullOption(boolean displayNullOption) {
		_displayNullOption = displayNullOption;
		DefaultListModel model = (DefaultListModel)_selectField.getModel();
		if (_displayNullOption) {
			// Only index 0 is checked, so a Null option placed further down is not found and a
			// second one can be added at the top.
			if (model.size() == 0) {
				model.add(new Null(_nullText));
			}
			else if ((model.get(0) instanceof Null) == false) {
				model.add(0, new Null(_nullText));
			}
		}
		else if (model.size() > 0 && model.get(0) instanceof Null) {
			model.remove(0);
		}
	}

	/**
	 * Whether the null option will be displayed.
	 *
	 * @return Whether the null option will be displayed.
	 */
	public boolean isDisplayNullOption() {
		return _displayNullOption;
	}

	/**
	 * @see com.jalvolio.ui.form.control.MultipleOptionControl#addOption(java.lang.Object)
	 */
	@Override
	public void addOption(Object option) {
		addOption(option, true);
	}

	/**
	 * Removes the line passed in from the select control.
	 *
	 * @param option The Text Value To Remove or a Component To Remove
	 */
	public void removeOption(Object option) {
		DefaultListModel model = (DefaultListModel)_selectField.getModel();
		if (option instanceof I18nText) {
			// The cast assumes every I18nText passed in is a Message; any other implementation
			// throws ClassCastException.
			option = ((Message)option).getTranslatedText();
		}
		if (option instanceof String) {
			int numOptions = model.size();
			for (int i = 0; i < numOptions; i++) {
				// Only the first option whose toString() matches is removed.
				if (model.get(i).toString().equals(option)) {
					model.remove(i);
					break;
				}
			}
		}
		else {
			// Other objects are removed by the model's own matching; if nothing matches, nothing
			// is removed.
			model.remove(option);
		}
	}

	/**
	 * Determine if the value is a defined option for the SelectControl.
	 *
	 * @param value the Object to check.
	 *
	 * @return true if the object is a value defined on the control.
	 */
	public boolean isOptionDefined(Object value) {
		int numOptions = getOptionCount();

		for (int i = 0; i < numOptions; i++) {
			// Wrapped options are compared by their code, using equals().
			Object option = getOption(i);
			if (option instanceof SelectOption) {
				option = ((SelectOption)option).getCode();
			}
			if (option == value || (option != null && option.equals(value))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Adds an Option to the Select Field.
	 *
	 * @param value The String Value To Add
	 * @param displayValue The display value.
	 */
	@Deprecated
	public void addOption(String value, String displayValue) {
		addOption(new SelectOption(value, new Message(displayValue)));
	}

	/**
	 * Adds an Option to the Select Field.
	 *
	 * @param value The Value To Add
	 * @param displayValue The display value.
	 */
	public void addOption(Object value, Message displayValue) {
		addOption(new SelectOption(value, displayValue), true);
	}

	/**
	 * Adds an Option to the Select Field at the given index.
	 *
	 * @param index The index.
	 * @param value The Value To Add
	 * @param displayValue The display value.
	 */
	public void addOption(int index, Object value, Message displayValue) {
		addOption(new SelectOption(value, displayValue), index, true);
	}

	/**
	 * Adds an Option to the Select Field.
	 *
	 * @param value The Value To Add
	 * @param resetQueryType If TRUE, The Query Type Will Be Set To Null
	 * @param displayValue The display value.
	 */
	public void addOption(Object value, boolean resetQueryType, Message displayValue) {
		addOption(new SelectOption(value, displayValue), resetQueryType);
	}

	/**
	 * Adds an Option to the Select Field.
	 *
	 * @param object A SelectOption, Persistent Object or String to Add to the Select Field
	 * @param resetQueryType If TRUE, The Query Type Will Be Set To Null
	 */
	private void addOption(Object object, boolean resetQueryType) {
		if (object == null) {
			// Null is never stored as an option; an empty choice is a Null placeholder instead.
			throw new NullPointerException("You're not supposed to add null as an option to a select control!");
		}
		if (object instanceof String) {
			object = new SelectOption(object, new Message((String)object));
		}
		else if ((object instanceof Boolean)) {
			Message msg = Message.NO_BIG_N;
			if (((Boolean) object).booleanValue()) {
				msg = Message.YES_BIG_Y;
			}
			object = new SelectOption(object, msg);
		}
		else if (object instanceof Message) {
			object = new SelectOption(object, (Message)object);
		}
		else if (object instanceof RuntimeParameter ) {
			object = new SelectOption(object, ((RuntimeParameter)object).getLabel());
		}
		DefaultListModel model = (DefaultListModel)_selectField.getModel();
		model.add(object);
		if (resetQueryType) {
			setValue(VALIDATION_SQL, null);
			_objectQuery = null;
			setValue(VALIDATION_REFERENCE_CATEGORY, null);
		}
	}

	/**
	 * Adds an Option to the Select Field.
	 *
	 * @param object A SelectOption, Persistent Object or String to Add to the Select Field
	 * @param index The index at which to add the option.
	 * @param resetQueryType If TRUE, The Query Type Will Be Set To Null
	 */
	private void addOption(Object object, int index, boolean resetQueryType) {
		if (object == null) {
			throw new NullPointerException("You're not supposed to add null as an option to a select control!");
		}
		// Unlike the add-at-end overload, a Boolean is not wrapped here and goes into the model
		// unchanged.
		if (object instanceof String) {
			object = new SelectOption(object, new Message((String)object));
		}
		else if (object instanceof Message) {
			object = new SelectOption(object, (Message)object);
		}
		else if (object instanceof RuntimeParameter ) {
			object = new SelectOption(object, ((RuntimeParameter)object).getLabel());
		}
		DefaultListModel model = (DefaultListModel)_selectField.getModel();
		model.add(index, object);
		if (resetQueryType) {
			setValue(VALIDATION_SQL, null);
			_objectQuery = null;
			setValue(VALIDATION_REFERENCE_CATEGORY, null);
		}
	}

	/**
	 * Returns True If the Select Field Contains an Option.
	 *
	 * @param option The Option to Test.
	 *
	 * @return True if the Select Field Contains an Option.
	 */
	public boolean containsOption(Object option) {
		if (option instanceof SelectOption) {
			// A caller must pass a code, not a SelectOption; a SelectOption would never equal a
			// stored code.
			throw new RMRuntimeException();
		}
		DefaultListModel model = (DefaultListModel)_selectField.getModel();
		int numOptions = model.size();
		for (int i = 0; i < numOptions; i++) {
			Object anOption = model.get(i);
			if (anOption instanceof SelectOption) {
				// Matching here is exact equals(), while setControlValue and isOptionValid ignore
				// case.
				if (((SelectOption)anOption).getCode().equals(option)) {
					return true;
				}
			}
			else if (anOption.equals(option)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the Options for This Select Control.
	 *
	 * @param options The Options to Add
	 */
	public void setOptions(List options) {
		// Options are added to the current list without clearing it, and each add clears the query
		// state.
		int numOptions = options.size();
		for (int i = 0; i < numOptions; i++) {
			addOption(options.get(i));
		}
	}

	/**
	 * @see com.jalvolio.ui.form.control.FormControl#setControlValue(java.lang.Object)
	 */
	@Override
	protected void setControlValue(Object value) {
		if (value == null) {
			if (_selectField.getModel().size() > 0) {
				_selectField.setSelectedIndex(0);
			}
			// Hiding and then showing the widget forces it to be drawn again with the new
			// selection.
			_selectField.setVisible(false);
			_selectField.setVisible(true);
			return;
		}
		DefaultListModel model = (DefaultListModel)_selectField.getModel();
		int numOptions = model.size();
		int index = -1;
		for (int i = 0; i < numOptions; i++) {
			Object anOption = model.get(i);
			if (anOption instanceof SelectOption) {
				SelectOption option = (SelectOption)anOption;
				// Codes are compared ignoring case; the first match wins.
				if (ObjectUtil.equalsIgnoreCase(option.getCode(), value)) {
					index = i;
					break;
				}
			}
			else if (ObjectUtil.equalsIgnoreCase(anOption, value)) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			switch (_invalidOptionResponse) {
				case INVALID_OPTION_ADD:
					s_log.debug(value + " not found in dropdown values for " + getLabel() + ";  adding...");
					// The added value is always appended, so its index is the last one.
					addOption(value);
					index = model.size() - 1;
					break;
				case INVALID_OPTION_IGNORE:
					// The current selection is left as it is.
					return;
				case INVALID_OPTION_COMPLAIN:
				default:
					String valueDesc = "" + value;
					if (value != null) {
						valueDesc += " (" + value.getClass() + ")";
					}
					throw new RMRuntimeException("Can not find value in dropdown list of options for " + getLabel() + "!  (value=" + valueDesc + ", options=" + getOptions() + ")");
			}
		}
		_selectField.setSelectedIndex(index);
		//Toggle visibility so the widget is re-rendered with the new selection
		_selectField.setVisible(false);
		_selectField.setVisible(true);
	}

	/**
	 * For logging purposes only, get a list of the options.
	 */
	private String getOptions() {
		StringBuffer sb = new StringBuffer();
		DefaultListModel model = (DefaultListModel)_selectField.getModel();
		int numOptions = model.size();
		for (int i = 0; i < numOptions; i++) {
			Object o = model.get(i);
			if (i > 0) {
				sb.append(", ");
			}
			if (o instanceof SelectOption) {
				sb.append("SelectOption(" + ((SelectOption)o).getCode() + "=" + ((SelectOption)o).getDisplay() + ")");
			}
			else {
				sb.append(o);
				sb.append(" (" + o.getClass() + ")");
			}
		}
		return sb.toString();
	}

	/**
	 * Get the number of options.
	 *
	 * @return The number of options.
	 */
	public int getOptionCount() {
		return _selectField.getModel().size();
	}

	/**
	 * Gets an option of the control based on its zero-based index.
	 *
	 * @param index The index to retrieve the option from; zero being the first option.
	 * @return The option of the control at the given index.
	 */
	public Object getOption(int index) {
		DefaultListModel model = (DefaultListModel)_selectField.getModel();
		return model.get(index);
	}

	/**
	 * @see com.jalvolio.ui.form.control.FormControl#getControlValue()
	 */
	@Override
	protected Object getControlValue() {
		if (_selectField.getModel().size() == 0) {
			return null;
		}
		Object value = _selectField.getSelectedItem();
		if (value instanceof Null) {
			value = null;
		}
		else if (value instanceof SelectOption) {
			Object code = ((SelectOption)value).getCode();
			value = code;
		}
		return value;
	}

	/**
	 * @see com.jalvolio.ui.form.control.ViewControl#getDisplayValue(java.lang.Object)
	 */
	@Override
	public Message getDisplayValue(Object value) {
		// A null value or the Null placeholder is shown as the NONE message, not the null option
		// text.
		if (value == null || value instanceof Null) {
			return Message.NONE;
		}
		if (value instanceof Persistent) {
			// Persistent values are displayed through toString() without searching the options.
			return new Message(value.toString());
		}
		int numOptions = getOptionCount();
		String stringValue = null;
		if (value instanceof Message) {
			stringValue = ((Message)value).getUnTranslatedText();
		}
		else {
			stringValue = "" + value;
		}
		for (int i = 0; i < numOptions; i++) {
			Object option = getOption(i);
			if (option instanceof Null) {
				continue;
			}
			Object optionValue = option;
			if (option instanceof SelectOption) {
				optionValue = ((SelectOption)option).getCode();
			}
			if (optionValue instanceof Message) {
				optionValue = ((Message)optionValue).getUnTranslatedText();
			}
			// Codes and values are compared by their string forms, and Messages by their
			// untranslated text, so 1 and "1" match.
			if (("" + optionValue).equals(stringValue)) {
				return new Message(option.toString());
			}
		}

		switch (_invalidOptionResponse) {
			case INVALID_OPTION_ADD:
				s_log.debug("Can not find value in dropdown list of options!  (value=" + value + ", options=" + getOptions() + ")");
				break;
			case INVALID_OPTION_IGNORE:
				break;
			case INVALID_OPTION_COMPLAIN:
			default:
				s_log.error("Can not find value in dropdown list of options!  (value=" + value + ", options=" + getOptions() + ")");
		}
		// Here the mode only sets the log level; no option is ever added or rejected.
		return super.getDisplayValue(value);
	}

	/**
	 * @see nextapp.echo2.app.Component#setWidth(nextapp.echo2.app.Extent)
	 */
	@Override
	public void setWidth(Extent width) {
		_selectField.setWidth(width);
	}

	/**
	 * @see nextapp.echo2.app.Component#getWidth()
	 */
	@Override
	public Extent getWidth() {
		return _selectField.getWidth();
	}

	/**
	 * Sets the height of the drop down.
	 *
	 * @param height The height.
	 */
	public void setHeight(Extent height) {
		_selectField.setHeight(height);
	}

	/**
	 * Returns the height of the drop down.
	 *
	 * @return The height.
	 */
	public Extent getHeight() {
		return _selectField.getHeight();
	}

	/**
	 * @see com.jalvolio.ui.form.control.FormControl#getControl()
	 */
	@Override
	public Component getControl() {
		return _selectField;
	}

	/**
	 * Decode the String of validationValues and return a list of validationValues, optionally sorted.
	 *
	 * @param type The Type this SelectControl will contain.
	 * @param validationValues The select control's validationValues as a String.
	 * @param sort if true, sorts the validationValues being decoded.
	 * @return A List of ValidationValue entries decoded from the String representation of the validationValues.
	 */
	public static ArrayList<ValidationValue> decodeValidationValues(Type type, String validationValues, boolean sort) {
		ArrayList<ValidationValue> validationValuesList = ValidationValuesProperty.parseValidationValues(type, validationValues);
		if (sort) {
			Collections.sort(validationValuesList);
		}
		return validationValuesList;
	}

	/**
	 * @see com.jalvolio.ui.form.control.FormControl#setMode(com.jalvolio.ui.form.FormMode)
	 */
	@Override
	public void setMode(FormMode mode) {
		if (mode == FormMode.CONFIGURATION) {
			// Listeners are removed and new ones are blocked by addActionListener, so the
			// placeholder list fires no actions.
			removeActionListeners();
			_selectField.getSelectionModel().clearSelection();
			DefaultListModel model = (DefaultListModel)_selectField.getModel();
			model.removeAll();
			if(_displayNullOption) {
				addOption(new Null(_nullText), false);
			}
			_objectQuery = null;
			// This overload passes resetQueryType = false, but the object query has already been
			// cleared just above.
			addOption("[Configuration Mode]", false, new Message("[{0}]").args(Message.CONFIGURATION_MODE));
		}

		super.setMode(mode);
	}

	/**
	 * @see com.jalvolio.ui.form.control.FormControl#addActionListener(com.jalvolio.ui.action.BaseActionListener)
	 */
	@Override
	public void addActionListener(BaseActionListener actionListener) {
		if (getMode() != FormMode.CONFIGURATION) {
			super.addActionListener(actionListener);
		}
	}

	/**
	 * @see com.jalvolio.ui.form.control.FormControl#getDefault(java.lang.String)
	 */
	@Override
	public Object getDefault(String defaultValue) {

		Type type = null;
		if(getAttribute() != null){
			type = getAttribute().getType();
		}
		if(type != null && type instanceof BusinessObjectDefinition){
			BusinessObjectDefinition bod  = (BusinessObjectDefinition) type;
			Serializable key = null;
			List keyAttributes = bod.getKeyAttributes();

			if(keyAttributes.size() > 1) {
				// A composite key is read as values separated by ", ", each of them URL-decoded
				// with UTF-8.
				String[] keyValues = defaultValue.split(", ");
		       	CompositeKey compositeKey = new CompositeKey();
				for(String keyValue : keyValues) {
					try {
						// UTF-8 is a charset every Java runtime must support, so this catch is not
						// expected to run.
						compositeKey.addValue(URLDecoder.decode(keyValue, "UTF-8"));
					}
					catch(UnsupportedEncodingException e) {
						throw new RMRuntimeException(e);
					}
				}
				key = compositeKey;
		  	} else {
		     	key = defaultValue;
		     }

			try {
				return bod.findByKey(key);
			}
			catch(NoSuchObjectException e) {
				// A default that matches no object raises a runtime exception instead of returning
				// null.
				throw new RMRuntimeException(e);
			}
		}

		return super.getDefault(defaultValue);
	}

	/**
	 * Override this to configure this control to show as a SelectControl.
	 *
	 * @see com.jalvolio.ui.form.control.FormControl#setValidationValues(java.util.List)
	 */
	@Override
	public void setValidationValues(List<ValidationValue> validationValues) {

		//Remove all options; otherwise, trying to set the previous value will not find it moved out of its previous place
		removeAllOptions();

		//Add options
		int numValues = validationValues.size();

		Type type = null;
		if(getAttribute() != null){
			type = getAttribute().getType();
		}
		for (int i = 0; i < numValues; i++) {
			ValidationValue vv = validationValues.get(i);
			Object value = vv.getValue();
			if (type != null) {
				// Each stored value is turned into the attribute's type so it matches values set
				// later.
				value = type.toValue(value);
			}
			addOption(value, vv.getDisplayValue());
		}

		//This should always be last
		super.setValidationValues(validationValues);
	}

	/**
	 * Override this to configure this control to show as a SelectControl.
	 *
	 * @see com.jalvolio.ui.form.control.FormControl#setValidationReferenceCategory(java.lang.String)
	 */
	@Override
	public void setValidationReferenceCategory(String validationReferenceCategory) {
		removeAllOptions();
		// setReferenceCategory clears the options itself as well.
		setReferenceCategory(validationReferenceCategory);
		super.setValidationReferenceCategory(validationReferenceCategory);
	}

	/**
	 * Override this to configure this control to show as a SelectControl.
	 *
	 * @see com.jalvolio.ui.form.control.FormControl#setValidationSQL(java.lang.String)
	 */
	@Override
	public void setValidationSQL(String validationSQL) {
		removeAllOptions();
		// With parameterized SQL, setQuery does not run it, so the list is left holding only the
		// null option, if that is shown.
		setQuery(validationSQL);
		super.setValidationSQL(validationSQL);
	}

	/**
	 * Determine if the argument is a valid option of the control.
	 *
	 * @param value the value to check.
	 *
	 * @return true if the value is a valid option of the control,
	 *         false when not.
	 */
	public boolean isOptionValid(Object value) {
		DefaultListModel model = (DefaultListModel)_selectField.getModel();
		int numOptions = model.size();
		for (int i = 0; i < numOptions; i++) {
			Object anOption = model.get(i);
			if (anOption instanceof SelectOption) {
				SelectOption option = (SelectOption)anOption;
				if (ObjectUtil.equalsIgnoreCase(option.getCode(), value)) {
				  return true;
				}
			}
			else if (ObjectUtil.equalsIgnoreCase(anOption, value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the ARIA properties for this SelectControl by setting 'aria-disabled' to 'false' if this control is editable.
	 *
	 * @param editable Whether this control is editable.
	 */
	@Override
	protected void setAriaEditableProperties(boolean editable) {
		// The value is inverted, because aria-disabled is "true" when the control is not editable.
		String elementAttrValue = editable ? "false" : "true";
		setAriaPropertiesToTargetComponents("aria-disabled", elementAttrValue);
	}
}
