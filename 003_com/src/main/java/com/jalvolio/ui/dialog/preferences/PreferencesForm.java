/*
 * Shows and saves every user preference, grouped by category, in one form. The constructor sorts
 * the registered preferences into categories, asks the component factory for one form per
 * non-empty category, and adds each form as a group. Saving depends on validateControls gathering
 * the errors of all categories before anything is written. After the save, the stored preferred
 * language decides whether the running application switches locale.
 */
package com.jalvolio.ui.dialog.preferences;

import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.CancelAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.module.Module;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * The current user's options: one group per preference category (the general category first, then
 * one per module, in the order the preferences are registered), each holding the category form
 * that the component factory makes for it. Saving validates every category form first and then
 * saves them one after the other in one transaction; a changed preferred language is applied to
 * the running application.
 */
public class PreferencesForm extends PlainForm {

    /**
     * The category forms in display order; validation and saving both walk this list.
     */
    private final List<PreferenceCategoryForm> _categoryForms = new ArrayList<PreferenceCategoryForm>();

    public PreferencesForm() {
        setTitle(Message.OPTIONS, "options");

        Map<Message, List<Preference>> preferencesByCategory = new LinkedHashMap<Message, List<Preference>>();
        // Putting the general category in first keeps it at the top, whatever order the
        // preferences are registered in. It is dropped below if no preference falls in it.
        preferencesByCategory.put(Message.GENERAL, new ArrayList<Preference>());
        for (Preference preference : UserPreferences.getInstance().getPreferences()) {
            Message category = preference.getCategory();
            // Preferences of modules this application does not have come without a category.
            if (category == null) {
                continue;
            }
            // Categories are matched with equals, so preferences with equal category messages
            // share one group.
            List<Preference> preferences = preferencesByCategory.get(category);
            if (preferences == null) {
                preferences = new ArrayList<Preference>();
                preferencesByCategory.put(category, preferences);
            }
            preferences.add(preference);
        }

        for (Map.Entry<Message, List<Preference>> entry : preferencesByCategory.entrySet()) {
            if (entry.getValue().isEmpty()) {
                continue;
            }
            PreferenceCategoryForm form = ComponentFactory.getInstance()
                    .createPreferenceCategoryForm(findModule(entry.getKey()), entry.getValue());
            // A category whose preferences are all left out by its form is not shown.
            if (form.getControlGroups().isEmpty()) {
                continue;
            }
            // Each category form is switched to edit mode so its controls can be changed at once.
            form.setMode(FormMode.EDIT);
            _categoryForms.add(form);

            addGroup(entry.getKey(), 1);
            addControl(form);
        }

        addStandardDataAction(new SaveAction());
        addStandardDataAction(new CancelAction());

        setMode(FormMode.EDIT);
    }

    /**
     * The module whose label is the category, or null for the general category and in an
     * application without modules.
     */
    private static Module findModule(Message category) {
        // Modules are matched by label equality, and the first module whose label equals the
        // category wins.
        if (Message.GENERAL.equals(category) || !(Application.getInstance() instanceof ApplicationWithModules)) {
            return null;
        }
        for (Module module : ApplicationWithModules.getInstanceWithModules().getModules()) {
            if (category.equals(module.getLabel())) {
                return module;
            }
        }
        return null;
    }

    public List<PreferenceCategoryForm> getCategoryForms() {
        return _categoryForms;
    }

    /**
     * Collects the validation errors of every category form and throws them together.
     */
    @Override
    public void validateControls() throws ValidationException {
        // Reasons are kept in category order, so the user sees the problems of every category at
        // once instead of only the first failing one.
        List<Message> errors = new ArrayList<Message>();
        for (PreferenceCategoryForm form : _categoryForms) {
            try {
                form.validateControls();
            } catch (ValidationException e) {
                errors.addAll(e.getReasons());
            }
        }
        if (!errors.isEmpty()) {
            throw new ValidationException(errors);
        }
    }

    /**
     * Any Throwable rolls back the transaction, so a failure in a later category also undoes the
     * writes of earlier ones.
     */
    @Override
    @Transactional(rollbackFor = {Throwable.class})
    @RegistersTransactionalCallback
    public void saveChanges() throws ValidationException, PersistenceException, RMException {
        // Nothing is written unless every category is valid.
        validateControls();

        for (PreferenceCategoryForm form : _categoryForms) {
            form.saveChanges();
        }

        // There is no object of its own: this marks the form saved and tells its listeners.
        commitChanges();

        // Read after the category forms have saved, so it is the value just stored. If saving
        // threw, the locale is left as it was.
        Language language = (Language) Language.PREFERENCE_DEFAULT.getValue();
        if (language != null) {
            Locale locale = language.getLocale();
            Application app = Application.getInstance();
            // changeLocale is called only when the locale really differs, so saving without
            // touching the language leaves the application as it is.
            if (locale != null && !locale.equals(app.getLocale())) {
                app.changeLocale(locale);
            }
        }
    }
}
