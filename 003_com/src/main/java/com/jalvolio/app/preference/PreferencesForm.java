/*
 * Form that shows the user preferences of one category, optionally narrowed to one group, sorted
 * by the preferences' natural order. It edits against the personal group and the user-preferences
 * singleton, turns off tracking, and throws on every revert prompt and reference-setting call.
 */
package com.jalvolio.app.preference;

import com.jalvolio.app.admin.group.ConfigurableForm;
import com.jalvolio.app.admin.group.ConfigurableTreeNode;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.security.PersonalGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A form that displays the user preferences of one category, optionally limited to one group.
 */
class PreferencesForm extends ConfigurableForm {
    /**
     * A preference must equal this category to be shown.
     */
    private Message _category;
    /**
     * When null, every group within the category is shown.
     */
    private Message _group;


    PreferencesForm(ConfigurableTreeNode root, Message category) {
        this(root, category, null);
    }

    PreferencesForm(ConfigurableTreeNode root, Message category, Message group) {
        super(root, PersonalGroup.getInstance(), UserPreferences.getInstance(), true, true, false, true, true);
        _category = category;
        _group = group;
    }

    @Override
    protected boolean shouldEnableTracking() {
        return false;
    }

    /**
     * The list is rebuilt from the preferences singleton on each call, so later changes to it show
     * up the next time this runs.
     */
    protected List<? extends ConfigurableProperty> getEditableProperties() {
        List<Preference> preferences = new ArrayList<Preference>();
        for (Preference preference : UserPreferences.getInstance().getPreferences()) {
            if (preference.getCategory().equals(_category) && (_group == null || preference.getGroup().equals(_group))) {
                preferences.add(preference);
            }
        }
        
        Collections.sort(preferences);
        
        return preferences;
    }

    /**
     * This and the three overrides below throw UnsupportedOperationException whenever they are
     * called.
     */
    @Override
    protected void doRevertPrompt() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected Message getRevertPrompt() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected Message getRevertRecursivelyPrompt() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void setRef(Configurable configurable) {
        throw new UnsupportedOperationException();
    }
 }
