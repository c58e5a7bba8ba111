package com.jalvolio.app.admin.language;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.html.jsoup.HtmlUtil;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.LineControl;
import com.jalvolio.ui.form.control.TextAreaAttributeControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;

import java.util.Locale;

import nextapp.echo2.app.Extent;

/**
 * The base form class for language phrase.
 */
public class LanguagePhraseForm extends BaseForm {
	
	/**
	 * Created as a field, this group exists before any constructor body runs, so every control
	 * added later goes into it.
	 */
	private CollapsableControlGroup _general = (CollapsableControlGroup)addGroup(Message.GENERAL, 1);
	
	private String _origToPhrase;
	
	/**
	 * Constructs the form.
	 */
	public LanguagePhraseForm() {
		this(null);
	}
	
	/**
	 * Constructs the form.
	 * @param anchor The anchor business object definition
	 */
	public LanguagePhraseForm(BusinessObjectDefinition<? extends Persistent> anchor) {
		this(anchor, false);
	}
	
	/**
	 * Constructs the form.
	 * @param anchor The anchor business object definition
	 * @param useRichText if <code>true</code> will use rich text control for
	 * editing the phrases.
	 */
	public LanguagePhraseForm(BusinessObjectDefinition<? extends Persistent> anchor, boolean useRichText) {
		super(LanguagePhrase.DEFINITION);
		
		// With rich text the subclass adds the controls, so nothing here may rely on the plain
		// controls existing.
		if (useRichText) {
			// The subclass adds its own rich text controls.
			return;
		}
		
		FormControl fromPhraseCtrl = addControl(LanguagePhrase.FROM_PHRASE, ControlType.TEXT_AREA);
		fromPhraseCtrl.setTranslateTextEnabled(false);
		
		addControl(new LineControl());
		
		FormControl toPhraseCtrl = null;
		
		// With no anchor a plain text area is used; otherwise an attribute control tied to the
		// anchor definition.
		if (anchor == null) {
			toPhraseCtrl = addControl(LanguagePhrase.TO_PHRASE, ControlType.TEXT_AREA);
			((TextAreaControl)toPhraseCtrl).setHeight(new Extent(100));
		}
		else {
			toPhraseCtrl = new TextAreaAttributeControl(LanguagePhrase.TO_PHRASE.getFormLabel(), LanguagePhrase.TO_PHRASE.isRequired(), anchor);
			((TextAreaAttributeControl)toPhraseCtrl).setHeight(new Extent(100));
			addControl(LanguagePhrase.TO_PHRASE, toPhraseCtrl);
		}
		
		toPhraseCtrl.setTranslateTextEnabled(false);
	}
	
	/* (non-Javadoc)
	 * @see com.jalvolio.ui.form.BaseForm#saveChanges()
	 */
	public void saveChanges() throws ValidationException, PersistenceException, RMException {
		super.saveChanges();
		
		LanguagePhrase phrase = (LanguagePhrase)getObject();
		Language language = phrase.getLanguage();
		
		Locale locale = language.getLocale();
		
		// The text cache for this phrase's locale is refreshed so the saved translation takes
		// effect without a restart.
		TextManager manager = TextManager.getInstance(locale, Application.getInstance().getApplicationAccount());
		manager.refresh();
	}
	
	/* (non-Javadoc)
	 * @see com.jalvolio.ui.form.BaseForm#setObject(com.jalvolio.or.Persistent)
	 */
	public void setObject(Persistent object) {
		super.setObject(object);
		
		LanguagePhrase phrase = (LanguagePhrase)object;
		_general.setTitle(new Message(phrase.getLanguage().getName()));
		
		if (phrase.getFromPhrase() != null) {
			getControl(LanguagePhrase.FROM_PHRASE).setEditable(false);
		}
		
		FormControl toPhraseCtrl = getControl(LanguagePhrase.TO_PHRASE);
		// Stored so isModified can compare the saved value with later edits.
		_origToPhrase = phrase.getToPhrase();
		toPhraseCtrl.setValue(_origToPhrase);		
	}
	
	/**
	 * Determines if the phrase has been modified.
	 * @return <code>true</code> if modified
	 */
	public boolean isModified() {
		// Null and blank compare as equal once trimmed, so clearing an empty phrase does not count
		// as a change.
		String orig = _origToPhrase;
		if (orig == null) {
			orig = "";
		}
		else {
			orig = orig.trim();
		}
		
		String current = getToPhrase();
		if (current == null) {
			current = "";
		}
		else {
			current = current.trim();
		}
		boolean modified = !orig.equals(current);
		
		return modified;
	}
	
	/* (non-Javadoc)
	 * @see com.jalvolio.ui.form.BaseForm#validateUniqueness()
	 */
	protected void validateUniqueness() throws ValidationException {
		if (_object != null) {
			if (!_object.isSaved()) {
				// Uniqueness is checked only for new phrases; saved phrases skip the check.
				_object.validateUniqueness(false);
			}			
		}
	}
	
	/**
	 * Apply the changes from the form.
	 * @throws ValidationException If a validation error occurs
	 */
	@Override
	public void applyChanges() throws ValidationException {
		super.applyChanges();
		LanguagePhrase languagePhrase = (LanguagePhrase)getObject();
		languagePhrase.setToPhrase(HtmlUtil.cleanUp(getToPhrase()));
	}
	
	/**
	 * Method to get phrase text form the control.
	 * @return The <code>String</code> text.
	 */
	private String getToPhrase() {
		FormControl toPhraseCtrl = getControl(LanguagePhrase.TO_PHRASE);
		String toPhrase = (String)toPhraseCtrl.getValue();
		
		if (toPhrase == null) {
			// A null value becomes a single space, not null; isModified trims it, so it matches an
			// empty original.
			toPhrase = " ";
		}
		else {
			// This turns the two literal characters backslash and n into a real newline.
			toPhrase = toPhrase.replace("\\n", "\n");
		}
		
		return toPhrase; 
	}
	
	
	/* (non-Javadoc)
	 * @see com.jalvolio.ui.form.BaseForm#getTrackingControlLabel(com.jalvolio.ui.form.control.FormControl)
	 */
	protected Message getTrackingControlLabel(FormControl control) {
		if (getObject() != null) {
			return new Message(((LanguagePhrase)getObject()).getLanguage().getName()).append(" : ").append(control.getLabel());
		}
		else {
			return super.getTrackingControlLabel(control);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.jalvolio.ui.form.BaseForm#insertTrackingForInsert()
	 */
	protected void insertTrackingForInsert() throws PersistenceException {
		// Inserts are tracked the same way as updates.
		insertTrackingForUpdate();
	}

}
