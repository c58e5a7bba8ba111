/*
 * Edits a language phrase whose text is HTML, showing the from-phrase as rendered HTML and the
 * to-phrase either as rendered HTML or in a rich text editor. Saved phrases open with the HTML
 * view, and edit mode swaps in the editor. On apply, the base form stores the cleaned to-phrase
 * and this form then copies the from-phrase HTML onto the phrase.
 */
package com.jalvolio.app.admin.language;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.HtmlControl;
import com.jalvolio.ui.form.control.LineControl;
import com.jalvolio.ui.form.control.RichTextAreaControl;

import nextapp.echo2.app.Extent;

/**
 * The form class for announcement language phrase.
 */
public class AnnouncementLanguagePhraseForm extends LanguagePhraseForm {

	private HtmlControl _fromPhraseCtrlHtml = new HtmlControl(null);

	private HtmlControl _toPhraseCtrlHtml;
	
	private RichTextAreaControl _toPhraseCtrlRTC;
	
	/**
	 * Constructs the form.
	 */
	public AnnouncementLanguagePhraseForm() {
		// Passing true makes the base constructor return before adding its own text-area controls,
		// so the controls below are the only phrase controls.
		super(LanguagePhrase.DEFINITION, true);
		
		//From Phrase
		_fromPhraseCtrlHtml.setLabel(LanguagePhrase.FROM_PHRASE.getFormLabel());
		addControl(LanguagePhrase.FROM_PHRASE, _fromPhraseCtrlHtml);
		
		addControl(new LineControl());
		
		// To Phrase Html
		_toPhraseCtrlHtml =new HtmlControl(null);
		_toPhraseCtrlHtml.setLabel(LanguagePhrase.TO_PHRASE.getFormLabel());
		// Hidden at first, so a new, unsaved phrase shows only the rich text editor.
		_toPhraseCtrlHtml.setVisible(false);
		addControl(LanguagePhrase.TO_PHRASE, _toPhraseCtrlHtml);
		
		// To Phrase Instance of RTC
		_toPhraseCtrlRTC = new RichTextAreaControl();
		_toPhraseCtrlRTC.setHeight(new Extent(200));
		_toPhraseCtrlRTC.setLabel(LanguagePhrase.TO_PHRASE.getFormLabel());
		
		// Both controls are registered under TO_PHRASE; their visibility, set in setObject and
		// setMode, decides which one the user sees.
		addControl(LanguagePhrase.TO_PHRASE, _toPhraseCtrlRTC);	
		
	}
	
	/* (non-Javadoc)
	 * @see com.jalvolio.ui.form.BaseForm#setObject(com.jalvolio.or.Persistent)
	 */
	public void setObject(Persistent object) {
		super.setObject(object);
		
		if (object.isSaved()) {
			LanguagePhrase phrase = (LanguagePhrase) object;
			if (phrase.getFromPhrase() != null) {
				_fromPhraseCtrlHtml.setHtml(phrase.getFromPhrase());
				getControl(LanguagePhrase.FROM_PHRASE).setEditable(false);
			}
			
			// super.setObject has already loaded the phrase's to-phrase into this control, so its
			// value is mirrored into the read-only HTML view.
			FormControl toPhraseCtrl = getControl(LanguagePhrase.TO_PHRASE);
			if(toPhraseCtrl != null && toPhraseCtrl.getValue() != null) {
				_toPhraseCtrlHtml.setHtml(toPhraseCtrl.getValue().toString());				
			}
			
			_toPhraseCtrlRTC.setVisible(false);
			_toPhraseCtrlHtml.setVisible(true);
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
		languagePhrase.setFromPhrase(_fromPhraseCtrlHtml.getHtml());
	}

	/* (non-Javadoc)
	 * @see com.jalvolio.ui.form.BaseForm#setMode(com.jalvolio.ui.form.FormMode)
	 */
	public void setMode(FormMode mode) {
		super.setMode(mode);
		// Only EDIT swaps back to the editor; other modes keep whichever view setObject chose.
		if(mode == FormMode.EDIT){
			_toPhraseCtrlRTC.setVisible(true);
			_toPhraseCtrlHtml.setVisible(false);
		}
	}
}
