package com.jalvolio.app.mdm.hierarchy;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.DataSource;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.ControlLabel;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseGroupBox;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.MutableStyle;
import nextapp.echo2.app.layout.ColumnLayoutData;

/**
 * Super Class for Hierarchy Forms supports translation.
 * 
 */
public abstract class HierarchyForm extends com.jalvolio.app.hierarchy.HierarchyForm {

	private DataSource _dataSource = null;
	private Map<String, List<Component>> _langControlsByNameMap = new HashMap<String, List<Component>>();
	private List<ControlLabel> _bottomSeparators = new ArrayList<ControlLabel>();
	private List<String> _translatableAttrCodes = new ArrayList<String>();
	private boolean _isCreate = false;
	private ControlGroup _defaultLanguageWarning = null;

	/**
	 * Constructor for HierarchyForm.
	 * 
	 * @param bod
	 *            BusinessObjectDefinition
	 */

	protected HierarchyForm(
			BusinessObjectDefinition<? extends Persistent> bod) {
		this(bod, false);
	}

	/**
	 * Constructor for HierarchyForm.
	 * 
	 * @param bod
	 *            BusinessObjectDefinition
	 * @param addControls
	 *            boolean
	 */
	protected HierarchyForm(
			BusinessObjectDefinition<? extends Persistent> bod,
			boolean addControls) {
		this(bod, addControls, false, false);
	}

	protected HierarchyForm(BusinessObjectDefinition<? extends Persistent> bod,
			boolean addControls, boolean isCreate, boolean isTranslatable) {
		super(bod, addControls);
		_isCreate = isCreate;
		HierarchyTranslationManager trans = HierarchyTranslationManager
				.getInstance();

		// if language isnt default add warning messages
		if (!isTranslatable || trans.isUserLanguageDefault()) {
			// nothing
		} else {
			addDefaultLanguageWarning(bod.getName());
		}

		// Subtype controls are initialised before the detail group, so subclasses can add controls
		// ahead of it through this hook.
		initSubtypeControls(bod);

		if (isTranslatable)
			initTranslateableFormControls(bod);
		else
			initFormControls(bod);

	}

	protected void initSubtypeControls(
			BusinessObjectDefinition<? extends Persistent> bod) {

	}

	protected FormControl createParentControl(
			BusinessObjectDefinition<? extends Persistent> bod) {
		Attribute parentAttribute = bod.getAttribute("parent");
		return new HierarchyPopupListControl(parentAttribute.getColumnLabel(),
				false, bod, (com.jalvolio.model.mdm.DataSource) _dataSource);
	}

	private void addDefaultLanguageWarning(Message objectName) {

		HierarchyTranslationManager trans = HierarchyTranslationManager
				.getInstance();
		_defaultLanguageWarning = addGroup(MessageVSM.TRANSLATION_WARNING, 1);
		Message userLanguage = new Message(trans.getUserLanguage().getName());
		Message defaultlanguage = new Message(trans.getDefaultLanguage()
				.getName());

		addControl(new TextControl(MessageVSM.DEFAULT_LANGUAGE_WARNING.args(
				defaultlanguage, objectName, userLanguage, objectName)));
	}

	/**
	 * initialize form controls for translatable fields
	 * 
	 * @param bod
	 */
	private void initTranslateableFormControls(
			BusinessObjectDefinition<? extends Persistent> bod) {

		addGroup(getObjectDetailsMessage(), 1);

		addControl(bod.getAttribute("code"));
		addTranslatableField(bod, "name");
		addTranslatableField(bod, "description");

		_parent = createParentControl(bod);
		addControl(bod.getAttribute("parent"), _parent);
	}

	/**
	 * adds the controls for all translatable fields. This method places the
	 * language controls in a map that hold all the controls for a specific
	 * language for easy hiding/unhiding
	 * 
	 * @param bod
	 * @param attrCode
	 */
	protected void addTranslatableField(
			BusinessObjectDefinition<? extends Persistent> bod, String attrCode) {
		HierarchyTranslationManager transManager = HierarchyTranslationManager
				.getInstance();

		// The order of _translatableAttrCodes follows the order fields are added and drives the
		// save and revert loops.
		_translatableAttrCodes.add(attrCode);

		// add default language
		FormControl defaultCtrl = addControl(bod.getAttribute(attrCode));
		// The default control is mapped under the default language name, and
		// setFormForTranslations reads that entry without a null check, so at least one
		// translatable field must be added before it runs.
		mapLanguageControl(transManager.getDefaultLanguage().getName(),
				defaultCtrl);

		// add each translation language and its separator
		for (int i = 0; i < transManager.getTranslationLanguages().size(); i++) {
			HierarchyTranslationManager.HierarchyTraslationLanguage lang = transManager
					.getTranslationLanguages().get(i);

			// add the separator
			ControlLabel topSep = new ControlLabel(new Message(""));
			MutableStyle sepStyle = new MutableStyle();
			sepStyle.setProperty("foreground", lang.getColor());
			topSep.setStyle(sepStyle);
			addControl(topSep);
			mapLanguageControl(lang.getName(), topSep);

			// assumes that the attribute for the specific language is found by
			// appending the language suffix to the attr name.
			FormControl langCtrl = addControl(bod.getAttribute(attrCode
					+ lang.getLanguageSuffix()));
			langCtrl.setLabel(defaultCtrl.getLabel());
			mapLanguageControl(lang.getName(), langCtrl);
		}

		// One bottom separator per field closes its block of language rows; its label is set to a
		// space when translations are shown and emptied otherwise.
		ControlLabel bottomSep = new ControlLabel(new Message(""));
		addControl(bottomSep);
		_bottomSeparators.add(bottomSep);
	}

	/**
	 * maps the controls by each language
	 * 
	 * @param langName
	 * @param ctrl
	 */
	private void mapLanguageControl(String langName, Component ctrl) {
		List<Component> langControls = _langControlsByNameMap.get(langName);

		if (langControls == null) {
			langControls = new ArrayList<Component>();
			_langControlsByNameMap.put(langName, langControls);
		}

		langControls.add(ctrl);
	}

	/**
	 * @param dataSource
	 *            DataSource
	 */

	public void setDataSource(DataSource dataSource) {
		this._dataSource = dataSource;
		// The parent control exists only once the controls are built; earlier calls just store the
		// data source, which createParentControl then passes on.
		if (this._parent != null) {
			getParentHierarchyControl().setDataSource(
					(com.jalvolio.model.mdm.DataSource) dataSource);
		}
	}

	/**
	 * @return Returns the dataSource.
	 */

	public DataSource getDataSource() {
		return this._dataSource;
	}

	/**
	 * @return Returns the parentControl.
	 */
	protected HierarchyPopupListControl getParentHierarchyControl() {
		return (HierarchyPopupListControl) _parent;
	}

	/**
	 * change the form controls to reflect the users choice of language. shows
	 * visible controls for selected lanaguages and hides lang for non selected.
	 * 
	 * @param selectedLangMessages
	 */
	protected void setFormForTranslations(
			ArrayList<Message> selectedLangMessages) {
		HierarchyTranslationManager transManager = HierarchyTranslationManager
				.getInstance();
		List<String> selectedLangNames = new ArrayList<String>();

		for (Message lang : selectedLangMessages) {
			selectedLangNames.add(lang.getUnTranslatedText());
		}

		List<HierarchyTranslationManager.HierarchyTraslationLanguage> translationLanguages = transManager
				.getTranslationLanguages();
		List<Component> defaultLangControls = _langControlsByNameMap
				.get(transManager.getDefaultLanguage().getName());
		for (Component ctrl : defaultLangControls) {
			((FormControl) ctrl).setVisible(true);
			// set the flag for the non-translated fields
			BaseImage defFlag = transManager.getDefaultLanguage().getFlag();
			((FormControl) ctrl).setHelpIcon(defFlag);
		}

		// handle translation languages 1 at a time
		ControlLabel titleSep = null;
		// Controls are shown or hidden per language in the order they were mapped: separator
		// first, then one field control per translatable attribute.
		for (int i = 0; i < translationLanguages.size(); i++) {
			HierarchyTranslationManager.HierarchyTraslationLanguage transLang = translationLanguages.get(i);
			List<Component> langControls = _langControlsByNameMap
					.get(transLang.getName());
			if (langControls != null && langControls.size() > 0) {
				// show or hide the controls for the language
				for (Component ctrl : langControls) {
					// if the language is selected then show it
					if (selectedLangNames.contains(transLang.getName())) {

						if (ctrl instanceof ControlLabel) {
							// The separator label precedes the language's field controls in the
							// map, so titleSep always refers to the separator of the language
							// being processed when a field later clears it.
							titleSep = ((ControlLabel) ctrl);
							titleSep.setLabel(new Message(transLang.getName()));
						} else {

							FormControl fCtrl = ((FormControl) ctrl);

							// compare the non-default lang value to the
							// default. may be translation
							String langAttrName = fCtrl.getAttribute()
									.getName();
							// The language attribute name is the default attribute name plus the
							// language suffix, so cutting the suffix length off the end gives the
							// default name; with name "name" and a suffix of length 3, "name" plus
							// the suffix yields back "name".
							String defaultlangAttrName = langAttrName
									.substring(
											0,
											langAttrName.length()
													- transLang
															.getLanguageSuffix()
															.length());

							// The default control is looked up by its attribute; this relies on
							// addTranslatableField having added the default control before any
							// language control for the same field.
							FormControl defLangCtrl = getControl(getBusinessObjectDefinition()
									.getAttribute(defaultlangAttrName));
							Object defLangVal = defLangCtrl.getValue();
							// When the default value is null the language control's visibility is
							// left unchanged and the language title is blanked, so an empty
							// default field shows no translation row title.
							if (defLangVal != null) {
								Object langVal = fCtrl.getValue();
								// A value counts as translated only when both values are present
								// and differ; an equal value means the default text was copied and
								// never translated.
								boolean isTranslated = (defLangVal != null
										&& langVal != null && !defLangVal
											.equals(langVal));

								fCtrl.setVisible(true);
								fCtrl.setLabel(new Message(""));
								fCtrl.setLabelColonVisible(false);
								fCtrl.setForeground(transLang.getColor());
								if (langVal == null) {
									fCtrl.setHelpIcon(BaseImage
											.getImage(
													ResourcePath.IMAGE_ICON,
													"blank.png"));
									fCtrl.setHelpText(null);
								} else if (isTranslated) {
									// translated item. show translated flag
									BaseImage flag = transLang.getFlag();
									fCtrl.setHelpIcon(flag);
									fCtrl.setHelpText(MessageVSM.TRANSLATED_FIELD_TIP);
								} else {
									// non translated item. show default flag
									BaseImage defFlag = transManager
											.getDefaultLanguage().getFlag();
									fCtrl.setHelpIcon(defFlag);
									fCtrl.setHelpText(MessageVSM.NON_TRANSLATED_FIELD_TIP);
								}

							} else {

								if (titleSep != null) {
									titleSep.setLabel(new Message(""));
								}
							}

						}
					}

					else {
						if (ctrl instanceof ControlLabel) {
							titleSep = ((ControlLabel) ctrl);
							titleSep.setLabel(new Message(""));
						} else
							ctrl.setVisible(false);
					}
				}
			}

		}

		// add up the separators
		for (ControlLabel sep : _bottomSeparators) {
			sep.setLabel(new Message(" "));
		}

		// hide all other attributes
		List<FormControl> ctrls = getControls();
		for (FormControl ctrl : ctrls) {
			// Any control whose attribute is not one of the translatable codes or their language
			// variants is hidden, leaving only translation rows in this view.
			if (!transManager.isTranslatable(ctrl.getAttribute().getName(),
					_translatableAttrCodes))
				ctrl.setVisible(false);
		}

	}

	/**
	 * sets the form to the users language. hides all other languages viewable.
	 */
	protected void setFormForUserLanguage() {
		HierarchyTranslationManager transManager = HierarchyTranslationManager
				.getInstance();

		List<FormControl> ctrls = getControls();
		for (FormControl ctrl : ctrls) {
			// clear the help text
			ctrl.setHelpIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON,
					"blank.png"));
			ctrl.setHelpText(new Message(""));
		}
		HierarchyTranslationManager.HierarchyTraslationLanguage formLanguage = transManager
				.getUserLanguage();
		// New objects are always shown in the default language, whatever the user's language,
		// since translated fields are filled from the default on save.
		if (_isCreate) {
			formLanguage = transManager.getDefaultLanguage();
		}

		// default language space saver
		// if the user lang is not the default, we hide the default controls
		if (!transManager.getDefaultLanguage().equals(formLanguage)) {
			List<Component> defaultControls = _langControlsByNameMap
					.get(transManager.getDefaultLanguage().getName());
			if (defaultControls != null && defaultControls.size() > 0) {
				for (Component ctrl : defaultControls) {
					ctrl.setVisible(false);
				}
			}
		}

		for (int i = 0; i < transManager.getTranslationLanguages().size(); i++) {
			HierarchyTranslationManager.HierarchyTraslationLanguage lang = transManager
					.getTranslationLanguages().get(i);

			if (!lang.equals(formLanguage)) {
				List<Component> langControls = _langControlsByNameMap
						.get(lang.getName());
				if (langControls != null && langControls.size() > 0) {
					for (Component ctrl : langControls) {
						// Separators of other languages are blanked rather than hidden, so the
						// layout keeps their slot but shows no title.
						if (ctrl instanceof ControlLabel) {
							ControlLabel lCtrl = ((ControlLabel) ctrl);
							lCtrl.setLabel(new Message(""));
						} else
							ctrl.setVisible(false);
					}
				}
			}

		}

		// add up the separators
		for (ControlLabel sep : _bottomSeparators) {
			sep.setLabel(new Message(""));
		}
	}

	/**
	 * @see com.jalvolio.ui.form.BaseForm#setMode(FormMode)
	 */
	public void setMode(FormMode mode) {
		super.setMode(mode);

		HierarchyTranslationManager transManager = HierarchyTranslationManager
				.getInstance();

		// In edit mode a non-default user edits the default language fields: each user-language
		// control is hidden and its default counterpart shown, found by stripping the user suffix.
		if (mode == FormMode.EDIT && !transManager.isUserLanguageDefault()) {
			// for show the hidden (default language controls)
			String userSuffix = transManager.getUserLanguageSuffix();
			List<FormControl> ctrls = getControls();
			for (FormControl ctrl : ctrls) {
				Attribute ctrlAttribute = ctrl.getAttribute();
				String attrName = ctrlAttribute.getName();
				if (attrName.endsWith(userSuffix)) {
					String defaultAttrName = attrName.substring(0,
							attrName.length() - userSuffix.length());
					FormControl defaultCtrl = getControl(getBusinessObjectDefinition()
							.getAttribute(defaultAttrName));
					ctrl.setVisible(false);
					defaultCtrl.setVisible(true);
				}
			}

			if (!transManager.isUserLanguageDefault() && _defaultLanguageWarning != null) {
				// _defaultLanguageWarning is only created when the form was built as translatable
				// for a non-default user; it is shown only when that constructor branch ran.
				_defaultLanguageWarning.setVisible(true);
			}
		}

		else
			setFormForUserLanguage();

	}

	/**
	 * hides the translate action when there are no translation languages and
	 * hides the default language warning outside of creation.
	 */
	public void postRenderForm() {
		HierarchyTranslationManager transManager = HierarchyTranslationManager
				.getInstance();

		// if no translations hide the action
		int nLangs = transManager.getTranslationLanguages().size();
		// With no translation languages the translate action has nothing to show, so it is hidden;
		// this assumes the action is registered on the form.
		if (nLangs < 1) {
			DataAction translateAction = getDataAction(HierarchyTranslateAction.class);
			translateAction.setVisible(false);
		}

		if (!transManager.isUserLanguageDefault()) {
			// Outside creation the warning is hidden after rendering; forms built without the
			// warning group skip this.
			if (!_isCreate && _defaultLanguageWarning != null)
				_defaultLanguageWarning.setVisible(false);
		}

	}

	/**
	 * 
	 * save changes for batch imports
	 * 
	 * @throws RMException
	 **/
	protected void processBatchImportsLanguageFields(boolean isCreate)
			throws ValidationException, PersistenceException, RMException {
		HierarchyTranslationManager transManager = HierarchyTranslationManager
				.getInstance();

		for (String attrCode : _translatableAttrCodes) {

			Attribute defaultAttr = getBusinessObjectDefinition()
					.getAttribute(attrCode);
			FormControl defaultLangControl = getControl(defaultAttr);
			Object defaultLangNewValue = defaultLangControl.getValue();

			// On batch create, an empty translation takes the default value, but a translation
			// supplied with a blank default is rejected, so no translation exists without a
			// default.
			if (isCreate) {
				for (String langSuffix : transManager.getAllLanguageSuffixes()) {
					Attribute langAttr = getBusinessObjectDefinition()
							.getAttribute(attrCode + langSuffix);

					FormControl langControl = getControl(langAttr);
					// Language controls missing from the form are added so that saveChanges writes
					// them too.
					if (langControl == null) {
						langControl = addControl(langAttr);
					}

					// translation for this field is not provided use default
					if (langControl.getValue() == null)
						langControl.setValue(defaultLangNewValue);
					// translation given while default is blank
					else if (defaultLangNewValue == null)
						throw new RMException(
								MessageVSM.IMPORT_BLANK_TRANSLATION_ERROR);
				}
			} else {
				for (String langSuffix : transManager.getAllLanguageSuffixes()) {
					Attribute langAttr = getBusinessObjectDefinition()
							.getAttribute(attrCode + langSuffix);

					FormControl langControl = getControl(langAttr);

					// On batch update, a newly added language control starts from the default
					// value, and a cleared default clears every existing translation.
					if (langControl == null) {
						langControl = addControl(langAttr);
						langControl.setValue(defaultLangNewValue);
					} else if (defaultLangNewValue == null)
						langControl.setValue(null);
				}

			}
		}
		super.saveChanges();
	}

	/**
	 * syncs the translated fields with the default language fields entered in
	 * the UI and saves, or asks the user which edited translations to revert.
	 * 
	 * @throws RMException
	 */
	protected void processUILanguageFields() throws ValidationException,
			PersistenceException, RMException {
		HierarchyTranslationManager transManager = HierarchyTranslationManager
				.getInstance();
		Persistent curObject = getObject();
		Set<Attribute> editedDefaultAttributes = new HashSet<Attribute>();

		for (String attrCode : _translatableAttrCodes) {
			// ask user to revert back the translated fields if the default
			// language values have been edited
			// by default all the translated fields will be reverted.

			Attribute defaultAttr = getBusinessObjectDefinition()
					.getAttribute(attrCode);
			FormControl defaultLangControl = getControl(defaultAttr);
			Object defaultLangNewValue = defaultLangControl.getValue();

			// On UI create every translation is copied from the default and hidden, so new objects
			// start untranslated in all languages.
			if (this._isCreate) {
				for (String langSuffix : transManager.getAllLanguageSuffixes()) {
					Attribute langAttr = getBusinessObjectDefinition()
							.getAttribute(attrCode + langSuffix);

					FormControl langControl = getControl(langAttr);

					if (langControl == null) {
						langControl = addControl(langAttr);
					}

					langControl.setValue(defaultLangNewValue);
					langControl.setVisible(false);
				}
			} else {
				// The old default value comes from the stored object, the new one from the
				// control; comparing them detects whether the user edited the default text.
				Object defaultLangOldValue = curObject.getValue(attrCode);
				// if there is a value in the default language
				// then we Ask the user to edit the translated value
				if (defaultLangNewValue != null && defaultLangOldValue != null) {
					// if the default is edited
					if (!defaultLangOldValue.equals(defaultLangNewValue)) {

						for (String langSuffix : transManager
								.getAllLanguageSuffixes()) {
							Attribute langAttr = getBusinessObjectDefinition()
									.getAttribute(attrCode + langSuffix);

							FormControl langControl = getControl(langAttr);

							if (langControl == null) {
								langControl = addControl(langAttr);
							}
							Object langValue = langControl.getValue();

							// A translation that is empty or still equals the old default was
							// never really translated, so it silently follows the new default; any
							// other value is kept and the field is queued for the revert dialog.
							if (langValue == null
									|| langValue.equals(defaultLangOldValue)) {
								langControl.setValue(defaultLangNewValue);
								langControl.setVisible(false);
							} else {
								editedDefaultAttributes.add(defaultAttr);
							}
						}
					}
				} else // value is null for default. we just revert anything
				// that may be there for the translated fields.
				{
					for (String langSuffix : transManager
							.getAllLanguageSuffixes()) {
						Attribute langAttr = getBusinessObjectDefinition()
								.getAttribute(attrCode + langSuffix);

						FormControl langControl = getControl(langAttr);

						if (langControl == null) {
							langControl = addControl(langAttr);
						}
						langControl.setValue(defaultLangNewValue);
						langControl.setVisible(false);
					}
				}
			}
		}
		// With any edited translated field, saving waits for the dialog; saveChanges is then
		// called from revertAndSaveTranslatedFields only if the user confirms.
		if (editedDefaultAttributes.size() > 0) {
			showEditedFieldsDialog(editedDefaultAttributes);

		} else
			super.saveChanges();
	}

	/**
	 * @see com.jalvolio.ui.form.BaseForm#applyChanges()
	 */
	public void applyChanges() throws ValidationException {
		// Language controls are shown during applyChanges and hidden again afterwards; the order
		// matters if hidden controls are skipped when values are applied.
		unhideLanguageControls(true);
		super.applyChanges();
		unhideLanguageControls(false);
	}

	/**
	 * shows a dialog to the user to revert the values of the translated fields
	 * if the default language fields have been edited by the user.
	 * 
	 * @param editedDefaultAttributes
	 * 
	 */
	private void showEditedFieldsDialog(Set<Attribute> editedDefaultAttributes) {
		EditedFieldsRevertDialog d = new EditedFieldsRevertDialog(
				MessageVSM.UPDATE_TRANSLATED_FIELDS, editedDefaultAttributes);
		// setVisible is called both before and after adding the listener; the listener still
		// receives the close because it is added before the user can close the modal dialog.
		d.setVisible(true);
		d.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog dialog) {
				if (!dialog.isCanceled()) {
					List<String> selectedFieldCodes = ((EditedFieldsRevertDialog) dialog)
							.getSelectedFieldCodes();
					revertAndSaveTranslatedFields(selectedFieldCodes);
				}
			}
		});
		d.setVisible(true);
	}

	/**
	 * reverts back translated fields for the selected default language
	 * attributes and saves
	 * 
	 * @param selectedFieldCodes
	 */
	private void revertAndSaveTranslatedFields(List<String> selectedFieldCodes) {
		HierarchyTranslationManager transLang = HierarchyTranslationManager
				.getInstance();
		// revert all the values for the edited attributes
		for (String fieldCode : selectedFieldCodes) {

			Object defaultLangValue = getControl(
					getBusinessObjectDefinition().getAttribute(fieldCode))
					.getValue();
			List<HierarchyTranslationManager.HierarchyTraslationLanguage> langs = transLang
					.getTranslationLanguages();
			// Only translation languages are reverted, each to the current default value.
			for (HierarchyTranslationManager.HierarchyTraslationLanguage lang : langs) {
				String langSuffix = lang.getLanguageSuffix();
				FormControl langControl = getControl(getBusinessObjectDefinition()
						.getAttribute(fieldCode + langSuffix));
				langControl.setValue(defaultLangValue);
			}
		}
		// Controls are unhidden before saving and hidden again only on failure, so the error
		// dialog appears over the form in its normal state.
		try {
			unhideLanguageControls(true);
			super.saveChanges();
		} catch (ValidationException e) {
			unhideLanguageControls(false);
			new ErrorDialog(e).setVisible(true);
		} catch (PersistenceException e) {
			unhideLanguageControls(false);
			new ErrorDialog(e).setVisible(true);
		} catch (RMException e) {
			unhideLanguageControls(false);
			new ErrorDialog(e).setVisible(true);
		}
	}

	/**
	 * unhides the translated fields so they can be set.
	 * 
	 * @param isUnhide
	 */
	private void unhideLanguageControls(boolean isUnhide) {
		List<HierarchyTranslationManager.HierarchyTraslationLanguage> langs = HierarchyTranslationManager
				.getInstance().getTranslationLanguages();
		for (String attrCode : _translatableAttrCodes) {
			for (HierarchyTranslationManager.HierarchyTraslationLanguage lang : langs) {
				Attribute langAttr = getBusinessObjectDefinition()
						.getAttribute(attrCode + lang.getLanguageSuffix());
				// Every translatable attribute is expected to have a control for every translation
				// language, otherwise getControl may return null here.
				FormControl langControl = getControl(langAttr);

				langControl.setVisible(isUnhide);
			}
		}
	}

	/**
	 * Dialog allows user to select field to revert translated values for
	 */
	public class EditedFieldsRevertDialog extends BaseDialog {
		private Map<String, BaseCheckBox> _checkFieldsMap = new HashMap<String, BaseCheckBox>();

		/**
		 * Constructor for EditedFieldsRevertDialog.
		 * 
		 * @param title
		 *            Message
		 * @param editedDefaultAttributes
		 *            Set
		 */
		public EditedFieldsRevertDialog(Message title,
				Set<Attribute> editedDefaultAttributes) {
			// Modal dialog sized 450 by 350 with OK and Cancel; every edited field starts checked,
			// so confirming without changes reverts them all.
			super(title, 450, 350, true, Buttons.OK_CANCEL);
			setModal(true);
			Column c = new Column();
			BaseGroupBox instructionsGroupBox = new BaseGroupBox(new Message(""));

			BaseLabel instructions = new BaseLabel(
					MessageVSM.DEFAULT_LANGUAGE_REVERT);
			instructionsGroupBox.add(instructions);

			// Left-align the instructions
			ColumnLayoutData cld = new ColumnLayoutData();
			cld.setAlignment(BaseAlignment.WEST);
			instructionsGroupBox.setLayoutData(cld);

			c.add(instructionsGroupBox);

			BaseGroupBox selectFieldsGroupBox = new BaseGroupBox(
					MessageVSM.DEFAULT_LANGUAGE_REVERT_SELECT);
			for (Attribute attr : editedDefaultAttributes) {
				BaseCheckBox chk = new BaseCheckBox(new Message(attr
						.getFormLabel().getUnTranslatedText()));
				chk.setSelected(true);
				// Keys are attribute names, which match the attribute codes used to look up
				// controls in revertAndSaveTranslatedFields.
				_checkFieldsMap.put(attr.getName(), chk);
				selectFieldsGroupBox.add(chk);
			}

			c.add(selectFieldsGroupBox);

			setContent(c);

		}

		/**
		 * @return the codes of the fields whose check box is selected
		 */
		public List<String> getSelectedFieldCodes() {
			List<String> selectedFieldCodes = new ArrayList<String>();
			Set<String> fieldCodes = _checkFieldsMap.keySet();
			for (String fieldCode : fieldCodes) {
				BaseCheckBox chk = _checkFieldsMap.get(fieldCode);
				if (chk.isSelected()) {
					selectedFieldCodes.add(fieldCode);
				}
			}
			return selectedFieldCodes;
		}
	}

	/**
	 * @see com.jalvolio.ui.form.BaseForm#doDiscontinue()
	 */
	public void doPromptDiscontinue() {
		MessageDialog dialog = new MessageDialog(MessageVSM.DISCONTINUE,
				Message.ARE_YOU_SURE, Buttons.YES_NO);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					try {
						doDiscontinue();
					} catch (ValidationException e) {
						new ErrorDialog(e).setVisible(true);
					} catch (PersistenceException e) {
						new ErrorDialog(e).setVisible(true);
					}
				}
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * @see com.jalvolio.ui.form.BaseForm#doDiscontinue()
	 */
	public void doDiscontinue() throws ValidationException, PersistenceException {

		if (getObject() != null) {

			discontinue(getObject());

		}
		// The commit happens even when there is no object, then the form detaches from it.
		PersistenceService.getInstance().commit();
		setObjectAttached(false);

		BaseTable table = TableUtil.getTable(getObject());
		if (table != null) {
			close();
			table.refresh();
		}

		// close the open forms whose objects are discontinued
		ArrayList<BaseForm> formsToBeClosed = new ArrayList<BaseForm>();

		// Each open form reloads its object by key; an empty result means the object no longer
		// exists in its view, so that form is queued for closing once the user acknowledges.
		for (FormDialog d : Application.getInstance().getOpenFormDialogs()) {
			BaseForm form = d.getForm();

			if ((form != null) && (form.getObject() != null)) {

				Persistent object = form.getObject();

				ObjectList refreshedObjectList = object.getDefinition()
						.select()
						.where(object.getDefinition().getKeyAttribute()
								.isEqualTo(object.getIdentifier())).execute();

				if (refreshedObjectList.size() == 0) {
					formsToBeClosed.add(form);
				}

			}
		}

		if (!formsToBeClosed.isEmpty()) {

			// The list is copied to a local so the listener below can refer to it.
			ArrayList<BaseForm> finalFormsToBeClosed = formsToBeClosed;
			MessageDialog d = new MessageDialog(
					Message.INFO,
					MessageVSM.SOME_OF_THE_UNDERLYING_DEPENDENT_OBJECTS_GOT_DISCONTINUED_CLOSE_FORM
							.args(getObject().getBusinessObjectName()
									.toLowerCase()), Buttons.OK);

			d.addListener(new DialogListener() {
				public void dialogClosed(BaseDialog dialog) {
					for (BaseForm form : finalFormsToBeClosed) {
						form.close();
					}
				}
			});
			d.setVisible(true);

		}
	}

	/**
	 * @param object
	 *            Persistent
	 */
	public abstract void discontinue(Persistent object);

	/**
	 * @see com.jalvolio.ui.form.BaseForm#doPromptActivate()
	 */
	public void doPromptActivate() {
		Message boName = getBusinessObjectName();
		MessageDialog dialog = new MessageDialog(
				Message.ACTIVATE_OBJECTS.args(boName), Message.ARE_YOU_SURE,
				Buttons.YES_NO);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					try {
						doActivate();
					} catch (ValidationException e) {
						new ErrorDialog(e).setVisible(true);
					} catch (PersistenceException e) {
						new ErrorDialog(e).setVisible(true);
					}
				}
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * @see com.jalvolio.ui.form.BaseForm#doActivate()
	 */
	public void doActivate() throws ValidationException, PersistenceException {

		if (getObject() != null) {

			activate(getObject());

		}
		PersistenceService.getInstance().commit();
		setObjectAttached(false);

		BaseTable table = TableUtil.getTable(getObject());
		if (table != null) {
			close();
			table.refresh();
		}

		ArrayList<BaseForm> formsToBeClosed = new ArrayList<BaseForm>();

		// Same check as after discontinue: forms whose object can no longer be selected by key are
		// closed after the message.
		for (FormDialog d : Application.getInstance().getOpenFormDialogs()) {
			BaseForm form = d.getForm();

			if ((form != null) && (form.getObject() != null)) {

				Persistent object = form.getObject();

				ObjectList refreshedObjectList = object.getDefinition()
						.select()
						.where(object.getDefinition().getKeyAttribute()
								.isEqualTo(object.getIdentifier())).execute();

				if (refreshedObjectList.size() == 0) {
					formsToBeClosed.add(form);
				}

			}
		}

		if (!formsToBeClosed.isEmpty()) {

			ArrayList<BaseForm> finalFormsToBeClosed = formsToBeClosed;
			MessageDialog d = new MessageDialog(
					Message.INFO,
					MessageVSM.SOME_OF_THE_UNDERLYING_DEPENDENT_OBJECTS_GOT_ACTIVATED_CLOSE_FORM
							.args(getObject().getBusinessObjectName()
									.toLowerCase()), Buttons.OK);

			d.addListener(new DialogListener() {
				public void dialogClosed(BaseDialog dialog) {
					for (BaseForm form : finalFormsToBeClosed) {
						form.close();
					}
				}
			});
			d.setVisible(true);

		}
	}

	/**
	 * @param object
	 *            Persistent
	 */
	public abstract void activate(Persistent object);

}
