/*
 * A form action that builds a dialog of text fields from the record on the form, one field per
 * translated attribute and language. On OK, saveTranslations compares each field with the record,
 * sets and tracks only the changed values, and saves the record once. The form is then refreshed;
 * if saving fails, an error dialog is shown instead.
 */
package com.jalvolio.app.mdm.hierarchy;

import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager.HierarchyTraslationLanguage;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.LinkedHashMap;
import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Translates the texts of a hierarchy record (category, region): a dialog shows, for each
 * translation language, the translation of its name, description and keywords (the attributes
 * named with the language's suffix, for example "nameLang1"), and OK saves the changed ones.
 */
public class HierarchyTranslateAction extends DataAction {

    /**
     * Base names. Each is joined with a language suffix to find the translated attribute.
     */
    private static final String[] TRANSLATED_ATTRIBUTES = {"name", "description", "keywords"};

    public HierarchyTranslateAction(BusinessObjectDefinition<? extends Persistent> bod) {
        super(bod, MessageVSM.TRANSLATE, MessageVSM.TRANSLATE_TIP,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "translate"), false, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final Persistent object = getForm().getObject();
        // Keyed by translated attribute. The insertion order makes saving follow the order shown
        // in the dialog.
        final Map<Attribute, TextFieldControl> controls = new LinkedHashMap<Attribute, TextFieldControl>();
        final PlainForm form = new PlainForm() {
        };
        for (HierarchyTraslationLanguage language : HierarchyTranslationManager.getInstance().getTranslationLanguages()) {
            // A language without a name is headed by its language code.
            form.addGroup(new Message(language.getName() == null ? language.getLanguageCode() : language.getName()));
            for (String base : TRANSLATED_ATTRIBUTES) {
                Attribute baseAttribute = object.getDefinition().getAttribute(base);
                Attribute attribute = object.getDefinition().getAttribute(base + language.getLanguageSuffix());
                // Pairs whose base or translated attribute is missing are left out. For example, a
                // definition with nameLang1 but no keywordsLang1 shows only name and description
                // for that language.
                if (baseAttribute == null || attribute == null) {
                    continue;
                }
                // Labelled with the base attribute's form label, so each language group repeats
                // the same labels under its own heading.
                TextFieldControl control = new TextFieldControl(baseAttribute.getFormLabel());
                control.setValue(object.getValue(attribute));
                form.addControl(control);
                controls.put(attribute, control);
            }
        }

        BaseDialog dialog = new BaseDialog(getText(), 600, 400, true, Buttons.OK_CANCEL);
        dialog.setContent(form);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                // Cancel discards the fields, and the form is refreshed only after a successful
                // save.
                if (!d.isCanceled()) {
                    try {
                        saveTranslations(object, controls);
                        getForm().doRefresh();
                    } catch (RMException ex) {
                        new ErrorDialog(ex).setVisible(true);
                    }
                }
            }
        });
        dialog.setVisible(true);
    }

    /**
     * Sets the changed translations on the record, tracks them and saves it.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    private void saveTranslations(Persistent object, Map<Attribute, TextFieldControl> controls) throws RMException {
        boolean changed = false;
        for (Map.Entry<Attribute, TextFieldControl> entry : controls.entrySet()) {
            Object oldValue = object.getValue(entry.getKey());
            Object newValue = entry.getValue().getValue();
            // Blank text counts as no value. A field of "  " becomes null, so an empty field over
            // an unset attribute is not a change.
            if (newValue instanceof String && ((String) newValue).trim().length() == 0) {
                newValue = null;
            }
            // A null-safe comparison. Only real changes are set, and each gets a field tracking
            // entry with its old and new value.
            if (oldValue == null ? newValue != null : !oldValue.equals(newValue)) {
                object.setValue(entry.getKey(), newValue);
                createFieldTracking(object, entry.getKey(), oldValue, newValue, MessageVSM.UPDATE_TRANSLATED_FIELDS);
                changed = true;
            }
        }
        // Saved once, and only when a value changed, so OK with no edits writes nothing.
        if (changed) {
            object.saveOrUpdate();
        }
    }
}
