package com.jalvolio.app.admin.language;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;

/**
 * Form class for language object.
 */
public class LanguageForm extends BaseForm {

	/**
	 * Constructs the form.
	 */
	public LanguageForm() {
		super(Language.DEFINITION);
		
		addGroup(Message.LANGUAGE_DETAILS, 2);
		
		addControl(Language.LANGUAGE_CODE).setTranslateTextEnabled(false);
		addControl(Language.COUNTRY_CODE);
		addControl(Language.NAME);
		addControl(Language.ENABLED);
		
		addRelatedTab(new LanguagePhrasesTab());
	}
	
	/* (non-Javadoc)
	 * @see com.jalvolio.ui.form.BaseForm#saveChanges()
	 */
	public void saveChanges() throws ValidationException, PersistenceException, RMException {
		super.saveChanges();
		//Reload the languages from cache.
		Application.getInstance().reloadLanguages();
		
		// Reload the language constants of the application properties.
		ApplicationProperties.reloadLanguageConstants();
	}

}
