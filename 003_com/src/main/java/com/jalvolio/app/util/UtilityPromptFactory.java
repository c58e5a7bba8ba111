/*
 * Builds UtilityPrompt objects for the simple utilities, one method per input kind. Each method
 * makes and configures a form control, then createPrompt wraps it with its group and a name taken
 * from the label's translated text. Select prompts fill their options from a map, a list, a
 * reference category or the first column of an SQL query. Popup prompts pick business objects of a
 * definition found by class name in the metadata, and the file prompt uploads into the temporary
 * upload directory. A single shared instance is reached through getInstance.
 */
package com.jalvolio.app.util;

import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.Reference;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.file.FileControlFactory;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the prompts of the simple utilities: the control of each kind of input, named after its
 * label.
 */
public class UtilityPromptFactory {

	/** The business object chosen by the vendor prompt. */
	private static final String VENDOR_CLASS_NAME = "com.jalvolio.model.Vendor";

	/** The business object chosen by the audit rule prompt. */
	private static final String AUDIT_RULE_CLASS_NAME = "com.jalvolio.model.AuditRule";

	/**
	 * getInstance always returns this base instance; the protected constructor only lets
	 * subclasses exist, and these can override createPrompt.
	 */
	private static final UtilityPromptFactory s_instance = new UtilityPromptFactory();

	protected UtilityPromptFactory() {
	}

	public static UtilityPromptFactory getInstance() {
		return s_instance;
	}

	public UtilityPrompt constructCheckBoxPrompt(Message groupName, Message label, boolean isRequired) {
		CheckBoxControl control = new CheckBoxControl(label);
		// The check box takes its required flag through a setter, unlike the other controls, which
		// take it in their constructor.
		control.setRequired(isRequired);
		return createPrompt(groupName, label, control);
	}

	public UtilityPrompt constructTextAreaPrompt(Message groupName, Message label, boolean isRequired) {
		return createPrompt(groupName, label, new TextAreaControl(label, isRequired));
	}

	public UtilityPrompt constructTextFieldPrompt(Message groupName, Message label, boolean isRequired) {
		return createPrompt(groupName, label, new TextFieldControl(label, isRequired));
	}

	public UtilityPrompt constructDatePrompt(Message groupName, Message label, boolean isRequired) {
		return createPrompt(groupName, label, new DateControl(label, isRequired));
	}

	/**
	 * A choice among the entries of the map: value to display text.
	 */
	public UtilityPrompt constructSelectPrompt(Message groupName, Message label, boolean isRequired,
			HashMap<String, String> comboBoxList) {
		SelectControl control = new SelectControl(label, isRequired);
		// Options follow the HashMap's iteration order, which is unspecified, not the order the
		// entries were put in. Map keys become option values and map values the display text.
		for (Map.Entry<String, String> entry : comboBoxList.entrySet()) {
			control.addOption(entry.getKey(), new Message(entry.getValue()));
		}
		return createPrompt(groupName, label, control);
	}

	/**
	 * A choice among the values of the list.
	 */
	public UtilityPrompt constructSelectPrompt(Message groupName, Message label, boolean isRequired,
			ArrayList<String> selectOptions) {
		SelectControl control = new SelectControl(label, isRequired);
		// Options keep the list's order.
		for (String option : selectOptions) {
			control.addOption(option);
		}
		return createPrompt(groupName, label, control);
	}

	/**
	 * A choice of a vendor.
	 */
	public UtilityPrompt constructVendorSelectPrompt(Message groupName, Message label, boolean isRequired) {
		return constructPopupListPrompt(groupName, label, isRequired, getDefinition(VENDOR_CLASS_NAME));
	}

	/**
	 * A choice among the values of a reference category, by code.
	 */
	public UtilityPrompt constructSelectPromptByReferenceCategory(Message groupName, Message label,
			boolean isRequired, String referenceCategory) {
		SelectControl control = new SelectControl(label, isRequired);
		for (Reference reference : Reference.selectByCategory(referenceCategory).execute()) {
			// The subcategory of each reference is the option's value, and its text is the label
			// shown.
			control.addOption(reference.getSubcategory(), new Message(reference.getText()));
		}
		return createPrompt(groupName, label, control);
	}

	/**
	 * A choice among the values of the first column of a query.
	 */
	public UtilityPrompt constructSelectPromptBySQL(Message groupName, Message label, boolean isRequired, String sql) {
		SelectControl control = new SelectControl(label, isRequired);
		ResultSet rs = JDBCUtil.executeQuery(sql);
		// Only the first column is read. Rows whose value is null add no option, and every other
		// value is added as its text, in the order the query returns.
		for (int i = 0; i < rs.getRowCount(); i++) {
			Object value = rs.getRow(i).getValue(0);
			if (value != null) {
				control.addOption(value.toString());
			}
		}
		return createPrompt(groupName, label, control);
	}

	/**
	 * A choice of an object of the definition in a list popup.
	 */
	public UtilityPrompt constructPopupListPrompt(Message groupName, Message label, boolean isRequired,
			BusinessObjectDefinition<? extends Persistent> bod) {
		return createPrompt(groupName, label, new PopupListControl(label, isRequired, bod));
	}

	/**
	 * A file uploaded to a temporary directory; its value is the directory.
	 */
	public UtilityPrompt constructFilePrompt(Message groupName, Message label, boolean isRequired) {
		// The directory is read once and passed for both directory arguments of the file control,
		// which opens in edit mode.
		String directory = AttachmentUtil.getTempFileUploadDirectory();
		return createPrompt(groupName, label,
				FileControlFactory.getInstance().createFileControl(label, isRequired, directory, directory, FormMode.EDIT));
	}

	/**
	 * A choice of an audit rule.
	 */
	public UtilityPrompt constructAuditRuleDialogPrompt(Message groupName, Message label, boolean isRequired) {
		return constructPopupListPrompt(groupName, label, isRequired, getDefinition(AUDIT_RULE_CLASS_NAME));
	}

	protected UtilityPrompt createPrompt(Message groupName, Message label, FormControl control) {
		// The name is the label's translated text, so it depends on the current language, and two
		// prompts with the same label get the same name.
		return new UtilityPrompt(groupName, label.getTranslatedText(), control);
	}

	@SuppressWarnings("unchecked")
	private static BusinessObjectDefinition<? extends Persistent> getDefinition(String className) {
		// Looks up the type by class name. A type that is not a business object definition fails
		// the cast with a ClassCastException; the unchecked part only concerns the generic
		// parameter.
		return (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance().getType(className);
	}
}
