/*
 * Shows the standard wording of a message above a text area holding its current translation. When
 * an anchor definition is given, it adds a list of that definition's attribute tokens and a button
 * that appends the chosen one. On OK, save() finds the LanguagePhrase for this message, the user's
 * language and the current account, then updates, creates or deletes it. It then commits and
 * refreshes every TextManager. If saving fails, the error is shown and the dialog stays open.
 */
package com.jalvolio.config.message;

import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.misc.BaseLabel;

import java.util.Locale;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Edits the wording of a configurable message for the language of the current user. The wording
 * is saved as the current customer's translation of the message (a LanguagePhrase), so every text
 * that uses the message shows it; an empty wording removes the customer's translation and brings
 * back the standard text. Attributes of the anchor definition can be put into the wording as
 * "[attributeName]" tokens.
 */
public class EditMessageDialog extends BaseDialog {

    private static final long serialVersionUID = 1L;

    private static final Logger s_log = Logger.getLogger(EditMessageDialog.class.getName());

    private final Message _msg;
    private final TextAreaControl _text;
    /**
     * Stays null when no anchor is given; insertAttribute is only reachable through the button
     * created together with it.
     */
    private SelectControl _attributes;

    public EditMessageDialog(Message label, Message msg, BusinessObjectDefinition<? extends Persistent> anchor) {
        super(Message.EDIT_HYPHEN_OBJECTS.args(label), 600, 400, true, Buttons.OK_CANCEL);
        _msg = msg;

        Column col = new Column();
        // The standard wording is shown for reference above the editable one.
        col.add(new BaseLabel(Message.DEFAULT));
        col.add(new BaseLabel(msg.getUnTranslatedText()));

        _text = new TextAreaControl(Message.TEXT, false);
        _text.setMode(FormMode.EDIT);
        // The editor starts from the translated text, so an existing customer wording is shown for
        // further editing.
        _text.setValue(msg.getTranslatedText());
        col.add(_text);

        if (anchor != null) {
            _attributes = new SelectControl(Message.ATTRIBUTE, false);
            _attributes.setMode(FormMode.EDIT);
            for (Attribute attribute : anchor.getAttributes()) {
                // Each option's value is the token, such as "[status]", and its label is the
                // attribute's translated form label.
                _attributes.addOption("[" + attribute.getName() + "]", attribute.getFormLabel().getTranslatedText());
            }
            BaseButton insert = new BaseButton(Message.ADD);
            insert.addActionListener(new BaseActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    insertAttribute();
                }
            });
            Row row = new Row();
            row.add(_attributes);
            row.add(insert);
            col.add(row);
        }
        setContent(col);
    }

    /**
     * Appends the token of the chosen attribute to the wording.
     */
    private void insertAttribute() {
        Object token = _attributes.getValue();
        if (token != null) {
            Object text = _text.getValue();
            // Appends at the end, not at the cursor: "Order " plus "[number]" gives "Order
            // [number]", and an empty area gets the token alone.
            _text.setValue(text == null ? token.toString() : text.toString() + token);
        }
    }

    @Override
    public void doOK() {
        // When saving fails, the error is shown and super.doOK() is skipped, so the dialog stays
        // open with the user's text.
        try {
            save();
        } catch (PersistenceException e) {
            s_log.error(e);
            new ErrorDialog(e).setVisible(true);
            return;
        }
        super.doOK();
    }

    /**
     * Stores the wording as the customer's translation in the user's language and makes the text
     * managers read the translations again.
     */
    private void save() throws PersistenceException {
        Application app = Application.getInstance();
        ApplicationAccount account = app.getApplicationAccount();
        Language language = findLanguage(app.getLocale());
        Object value = _text.getValue();
        // Surrounding whitespace is dropped before the wording is compared or stored.
        String text = value == null ? null : value.toString().trim();

        LanguagePhrase phrase = null;
        // Phrases are matched on the message's key text, the language and the owner account.
        ObjectList<LanguagePhrase> phrases = LanguagePhrase.select()
                .where(LanguagePhrase.FROM_PHRASE.isEqualTo(_msg.getText())
                        .and(LanguagePhrase.LANGUAGE.isEqualTo(language))
                        .and(LanguagePhrase.OWNER_ACCOUNT.isEqualTo(account)))
                .execute();
        if (!phrases.isEmpty()) {
            // When several phrases match, only the first is changed or deleted.
            phrase = phrases.get(0);
        }

        PersistenceService ps = PersistenceService.getInstance();
        // Empty wording, or wording equal to the standard text, means no customer translation: an
        // existing phrase is deleted and none is created.
        if (text == null || text.length() == 0 || text.equals(_msg.getUnTranslatedText())) {
            // No wording of its own: the customer's translation, if any, is removed.
            if (phrase != null) {
                phrase.delete();
            }
        } else {
            if (phrase == null) {
                // A new phrase gets its key, language and account here; an existing one keeps them
                // and only receives the new wording.
                phrase = LanguagePhrase.DEFINITION.newInstance();
                phrase.setFromPhrase(_msg.getText());
                phrase.setLanguage(language);
                phrase.setOwnerAccount(account);
            }
            phrase.setToPhrase(text);
            phrase.saveOrUpdate();
        }
        // Both branches are committed, and TextManager.refreshAll runs after the commit, so texts
        // are reread only once the change is stored.
        ps.commit();
        TextManager.refreshAll();
    }

    /**
     * The language of the locale with its country, else the language alone.
     */
    private static Language findLanguage(Locale locale) {
        Language language = null;
        // For a locale such as de_CH, the language for de with country CH is tried first, then de
        // alone; a locale without a country goes straight to the language alone.
        if (locale.getCountry() != null && locale.getCountry().length() > 0) {
            language = Language.findByCodes(locale.getLanguage(), locale.getCountry());
        }
        if (language == null) {
            language = Language.findByCodes(locale.getLanguage(), null);
        }
        return language;
    }
}
