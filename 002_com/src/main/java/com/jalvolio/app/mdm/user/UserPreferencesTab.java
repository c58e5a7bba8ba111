/*
 * Shows a user's general-category preferences in an editable form on a related tab and saves them
 * back. createRelatedContent filters the user's preferences, builds the form held in _form, and
 * registers this tab on every control so that any control action enables the save action.
 * saveChanges persists through that same form, so it relies on createRelatedContent having built
 * _form first. After a successful save the locale may be switched and the user object is synced.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.SaveTabAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.preferences.PreferenceCategoryForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.ControlGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

/**
 * UserPreferencesTab
 * <p>
 * Tab for viewing and editing the general preferences of a user.
 */
class UserPreferencesTab extends RelatedTab implements BaseActionListener {
	/**
	 * Enabled by actionPerformed on any control action, disabled again after a successful save,
	 * and hidden for ECM system users.
	 */
	private SaveTabAction _save;
	private PreferenceCategoryForm _form;
	
	/**
	 * Constructs a new UserPreferencesTab instance.
	 */
	UserPreferencesTab() {
		super(Message.PREFERENCES);
		setIconName("preferences");
		setStateful(false);
		
		// Created in the constructor so it already exists when createRelatedContent hides it for
		// ECM system users.
		_save = new SaveTabAction(this);
		addStandardDataAction(_save);
	}

	@Override
	protected Component createRelatedContent(Persistent object) {
		ApplicationUser user = (ApplicationUser) object;
		UserPreferences usersPreferences = UserPreferences.getInstance(user);
		
		// Only preferences whose category equals Message.GENERAL are kept, so preferences in other
		// categories never appear on this tab.
		List<Preference> preferences = new ArrayList<Preference>();
		for (Preference pref : usersPreferences.getPreferences()) {
			if (Message.GENERAL.equals(pref.getCategory())) {
				preferences.add(pref);
			}
		}
		
		// Remove 'Skin' and 'Display Basic Tree Control'.
		// Also, remove security question and answer selection prefs if they apply to the user
		ListIterator<Preference> iter = preferences.listIterator();
		while(iter.hasNext()) {
			Preference pref = iter.next();
			// Labels are matched case-insensitively against the untranslated message text here,
			// but against translated text in the security check below.
			if (pref.getLabel().equalsIgnoreCase(Message.SKIN.getUnTranslatedText()) || 
					pref.getLabel().equalsIgnoreCase(Message.DISPLAY_A_BASIC_TREE_CONTROL.getUnTranslatedText())) {
				iter.remove();
			}
			// Security question and answer preferences are dropped only when
			// isSecurityQuestionAndAnswerApplicable returns true for this user.
			if (user.isSecurityQuestionAndAnswerApplicable() && (pref.getLabel().equalsIgnoreCase(MessageAdministration.PLEASE_SELECT_A_SECURITY_QUESTION.getTranslatedText()) || 
					pref.getLabel().equalsIgnoreCase(MessageAdministration.PLEASE_SELECT_A_SECURITY_ANSWER.getTranslatedText()))) {
				iter.remove();
			}
		}	
		
		// The form keeps the user, which saveChanges later reads back through getApplicationUser.
		_form = new PreferenceCategoryForm(null, preferences, user);

		for (ControlGroup group : _form.getControlGroups()) {
			for (FormControl ctrl : group.getControls()) {
				// Registering this tab as listener is what lets a control action re-enable the
				// save action through actionPerformed.
				ctrl.addActionListener(this);
				
				// ECM system users get every control in view mode, so the form is read-only for
				// them.
				if (user.isEcmSystemUser()) {
					ctrl.setMode(FormMode.VIEW);
				}
			}
		}
		
		if (user.isEcmSystemUser()) {
			_save.setVisible(false);
		}
				
		return _form;
	}	
	
	
   /**
    * @see com.jalvolio.ui.form.RelatedTab#setObject(
    *         com.jalvolio.or.Persistent)
    */
	@Override
	public void setObject(Persistent object) {
		// Content is rebuilt only while the tab is selected; an unselected tab keeps its old
		// content and _form until it is built again.
		if (isSelected()) {
			setContent(createRelatedContent(object));
		}
	}
	
	public void saveChanges() throws ValidationException, PersistenceException {
		
		try {
			_form.saveChanges();
			
			// If the user now has a new a preferred locale, apply the new locale to the application's desktop
			Language newLanguage = (Language)Language.PREFERENCE_DEFAULT.getValue();
	       if (newLanguage != null) {
	           Locale newLocale = newLanguage.getLocale();
	           Application app = Application.getInstance();
	           // A reference comparison: the locale changes only when the edited user is the same
	           // object as the application's current user, so editing another user leaves this
	           // session's locale alone.
	           if (app.getApplicationUser() == _form.getApplicationUser()) {
	              app.changeLocale(newLocale);
	           }
	       }
			
			// Reached only if saving did not throw, so a failed save leaves the save action
			// enabled.
			_save.setEnabled(false);
		} catch (RMException e) {
			// RMException is rewrapped so callers see only the declared exception types.
			throw new ValidationException(e);
		}
		
		// Runs only after a successful save, because any exception above leaves the method before
		// this point.
		ApplicationUser user = (ApplicationUser) _form.getApplicationUser();
		
		// Sync the user now that its preferences have been saved
		user.sync();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Any action event enables saving, even if the value did not actually change.
		_save.setEnabled(true);
	}
}
