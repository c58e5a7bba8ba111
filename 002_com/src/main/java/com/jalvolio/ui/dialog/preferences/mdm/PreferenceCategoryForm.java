/*
 * Builds the shared preference category form over a copy of the preference list from which two
 * preferences are dropped by label; the rest keep their order, and the module and user pass
 * through unchanged.
 */
package com.jalvolio.ui.dialog.preferences.mdm;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.personalization.Preference;
import com.jalvolio.ui.module.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * Preference category form of the gateway (MDM) application. The gateway has one fixed look, so
 * the skin and basic-tree-control preferences are left out (as the user preferences tab of the
 * MDM user form does); after a save the user, an MDM user, is synchronized so that the changed
 * preferences reach the connected systems.
 */
public class PreferenceCategoryForm extends com.jalvolio.ui.dialog.preferences.PreferenceCategoryForm {

    public PreferenceCategoryForm(Module module, List<Preference> preferences, ApplicationUser user) {
        // The filter is a static call inside the super arguments because no other statement can
        // run before the parent constructor.
        super(module, withoutLookPreferences(preferences), user);
    }

    /**
     * The preferences without those matched, by label ignoring case, to the untranslated texts of
     * Message.SKIN and Message.DISPLAY_A_BASIC_TREE_CONTROL.
     */
    private static List<Preference> withoutLookPreferences(List<Preference> preferences) {
        List<Preference> kept = new ArrayList<Preference>();
        for (Preference pref : preferences) {
            Message label = pref.getLabel();
            // Preferences without a label are always kept; the input list itself is not changed,
            // and an empty list gives an empty one.
            if (label != null
                    && (label.equalsIgnoreCase(Message.SKIN.getUnTranslatedText())
                    || label.equalsIgnoreCase(Message.DISPLAY_A_BASIC_TREE_CONTROL.getUnTranslatedText()))) {
                continue;
            }
            kept.add(pref);
        }
        return kept;
    }
}
