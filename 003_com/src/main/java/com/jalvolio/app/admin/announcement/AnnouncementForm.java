/*
 * Edits an announcement: its schedule, enabled flag, name and HTML text, plus one translation
 * sub-form per enabled language once the announcement is stored. Two controls are bound to the
 * text attribute: a read-only HTML view shown for stored objects and a required rich-text editor
 * shown for new objects and in edit mode. setObject builds the translation forms once, loads any
 * stored phrase that matches the untranslated text, and fills in the broadcast action.
 * validateControls checks the dates and the length and cleans the HTML. applyChanges saves the
 * modified translations and first resets them when the text has changed since it was loaded;
 * _origMessage carries that loaded text between the two steps.
 */
package com.jalvolio.app.admin.announcement;

import com.jalvolio.app.admin.language.AnnouncementLanguagePhraseForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.html.antisamy.HtmlUtil;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.model.Announcement;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.HtmlControl;
import com.jalvolio.ui.form.control.RichTextAreaControl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.Extent;

public class AnnouncementForm extends BaseForm
{
    private static final Logger s_log = Logger.getLogger( AnnouncementForm.class.getName() );
    /**
     * Read-only display of the text; setObject shows it for stored announcements, and edit mode
     * hides it again.
     */
    private HtmlControl _announcementTextCtrlHtml;
    /**
     * Editor for the text; it stays visible for new announcements, is hidden for stored ones and
     * is shown again in edit mode.
     */
    private RichTextAreaControl _announcementTextCtrlRTC;
    /**
     * One translation form per enabled language; it stays empty until a stored object is set and
     * is then filled once.
     */
    private List<AnnouncementLanguagePhraseForm> _forms = new ArrayList<AnnouncementLanguagePhraseForm>();
    /**
     * Untranslated text last loaded or reset; while it is null, checkMessageModified reports no
     * change.
     */
    private String _origMessage;

    //hook for subclasses to add further controls to the general info group
    protected void addAdditionalControls()
    {
    }

    public AnnouncementForm()
    {
        super( Announcement.DEFINITION );

        addGroup(Message.GENERAL_INFO );
        FormControl startDateCtrl = addControl( Announcement.START_TIME );
        ((DateControl)startDateCtrl).setTimeVisible();
        addControl( Announcement.ENABLED );
        FormControl endtDateCtrl = addControl( Announcement.END_TIME );
        ((DateControl)endtDateCtrl).setTimeVisible();
        addControl( Announcement.ANNOUNCEMENT_NAME );
        // Runs while the general-info group is still current, so controls added by a subclass land
        // there before the text group starts.
        addAdditionalControls();
        addGroup(MessageAdministration.ANNOUNCEMENT_TEXT_GROUP, 1 );
        _announcementTextCtrlHtml = new HtmlControl( null );
        _announcementTextCtrlHtml.setVisible( false );
        _announcementTextCtrlHtml.setLabel(Announcement.ANNOUNCEMENT_TEXT.getFormLabel() );
        addControl( Announcement.ANNOUNCEMENT_TEXT, _announcementTextCtrlHtml );
        
        _announcementTextCtrlRTC = new RichTextAreaControl();
        _announcementTextCtrlRTC.setHeight( new Extent( 200 ) );
        _announcementTextCtrlRTC.setRequired( true );
        _announcementTextCtrlRTC.setLabel(Announcement.ANNOUNCEMENT_TEXT.getFormLabel() );
        addControl( Announcement.ANNOUNCEMENT_TEXT, _announcementTextCtrlRTC );
    }

    @Override
    public void setObject( Persistent object )
    {
        super.setObject( object );

        // Only stored announcements get translation forms, the HTML view and the broadcast
        // settings; a new object keeps the editor visible.
        if ( object.isSaved() )
        {
            addLanguagePhraseForms();
            setLanguagePhrases();
            FormControl announcementTextControl = getControl( Announcement.ANNOUNCEMENT_TEXT );
            _announcementTextCtrlRTC.setVisible( false );
            _announcementTextCtrlHtml.setHtml( announcementTextControl.getValue().toString() );
            _announcementTextCtrlHtml.setVisible( true );

            BroadcastAnnouncementAction broadcastAnnouncementAction = (BroadcastAnnouncementAction) getDataAction( BroadcastAnnouncementAction.class );
            if (announcementTextControl.getValue() != null)
            {
                // The body and subject are prepared here, so the broadcast action already holds
                // them when it is clicked; the body is the translated text of the stored
                // announcement text.
                broadcastAnnouncementAction.setEmailBody( new Message( announcementTextControl.getValue().toString() ).getTranslatedText() );
            }
            broadcastAnnouncementAction.setEmailSubject( MessageAdministration.ANNOUNCEMENT_EMAIL_SUBJECT.getTranslatedText() );
            broadcastAnnouncementAction.setOwnerAccount( ((Announcement) object).getOwnerAccount() );
        }
    }
    /**
     * Runs base validation first, then the date rules, the length limit, HTML clean-up and the
     * modified translation forms; the first failure throws and skips the later steps.
     */
    @Override
    public void validateControls()
            throws ValidationException
    {
        super.validateControls();
        DateControl startDateControl = (DateControl) getControl( Announcement.START_TIME );
        DateControl endDateControl = (DateControl) getControl( Announcement.END_TIME );
        Date startDate = null;
        Date endDate = null;
        Date today = new Date();

        if ( startDateControl != null && startDateControl.getValue() != null )
        {
            startDate = (Date) startDateControl.getValue();
        }

        if ( endDateControl != null && endDateControl.getValue() != null )
        {
            endDate = (Date) endDateControl.getValue();
        }

        // The date rules apply only when both dates are set; a missing date passes.
        if ( startDate != null && endDate != null )
        {
            if ( endDate.before( startDate ) )
            {
                throw new ValidationException( Message.END_DATE_CANNOT_BE_BEFORE_START_DATE);
            }
            // A start time earlier than now is rejected only for unsaved announcements, so a
            // stored one that is already running can still be edited; for example, a start one
            // minute ago fails for a new object only.
            if ( startDate.before( today ) && !getObject().isSaved() )
            {
                throw new ValidationException( Message.START_DATE_CANNOT_BE_BEFORE_TODAY_S_DATE);
            }
        }

        FormControl announcementTextControl = getControl( Announcement.ANNOUNCEMENT_TEXT );
        // The length is checked on the raw input, before clean-up, against the attribute's
        // declared size.
        if ( announcementTextControl.getValue().toString().length() > Announcement.ANNOUNCEMENT_TEXT.getSize() )
        {
            throw new ValidationException( MessageAdministration.ANNOUNCEMENT_TEXT_LENGTH_CANNOT_BE_MORE_THAN_VALUE.args( Announcement.ANNOUNCEMENT_TEXT.getSize() ) );
        }
        String input = announcementTextControl.getValue().toString();
        String output = input;
        HtmlUtil htmlUtil = new HtmlUtil();
        if ( htmlUtil != null )
        {
            // The cleaned text is written back into the control, so later reads of the control see
            // the cleaned version.
            output = htmlUtil.cleanUp( input );
            announcementTextControl.setValue( output );
        }

        // The comparison ignores case, so output that differs from the input only in letter case
        // raises no notice.
        if ( !output.equalsIgnoreCase( input ) )
        {
            new MessageDialog( Message.INFO, MessageAdministration.ANNOUNCEMENT_TEXT_VALIDATED_AND_CLEANED, Buttons.OK).setVisible( true );
        }

        // Translation forms exist only for stored announcements, and only those the user modified
        // are validated.
        if ( getObject().isSaved() )
        {
            for ( AnnouncementLanguagePhraseForm form : _forms )
            {
                if ( form.isModified() )
                {
                    form.validateControls();
                }
            }
        }
    }

    /**
     * After the base class applies the controls, the owner account is set to the current
     * application's account. Failures while saving translations are logged and shown in a dialog
     * rather than passed to the caller.
     */
    @Override
    public void applyChanges()
            throws ValidationException
    {
        super.applyChanges();
        ((Announcement) getObject()).setValue( Announcement.OWNER_ACCOUNT, Application.getInstance().getApplicationAccount() );
        try
        {             
            // The reset comes before the save loop, so any form still marked modified is saved
            // against a fresh phrase rather than the one matched to the old text.
            if ( getObject().isSaved() ) 
            {
                //check whether the message is modified or not
                if ( checkMessageModified() ) 
                {
                    //resetting the forms to allow users to translate it again
                    resetLanguagePhraseForm();
                }
                
                for ( AnnouncementLanguagePhraseForm form : _forms )
                {
                    // Only modified forms are saved; each first shows the current announcement
                    // text in its FROM_PHRASE control.
                    if ( form.isModified() )
                    {
                        ((HtmlControl) form.getControl( LanguagePhrase.FROM_PHRASE )).setHtml( getControl( Announcement.ANNOUNCEMENT_TEXT ).getValue().toString() );
                        form.saveChanges();
                    }
                }
            }
        }
        catch ( RMException e )
        {
            s_log.debug( e.getMessage() );
            new ErrorDialog( e).setVisible( true );
        }
    }

    /**
     * Edit mode puts every translation form into edit and swaps the HTML view for the rich-text
     * editor; other modes leave the visibility that setObject chose.
     */
    @Override
    public void setMode( FormMode mode )
    {
        super.setMode( mode );
        if ( mode == FormMode.EDIT )
        {
            for ( AnnouncementLanguagePhraseForm form : _forms )
            {
                form.setMode( FormMode.EDIT );
            }
            _announcementTextCtrlRTC.setVisible( true );
            _announcementTextCtrlHtml.setVisible( false );
        }
    }

    private void addLanguagePhraseForms()
    {
        // The translation group is built at most once per form instance; later setObject calls
        // reuse the existing forms.
        if (_forms.size() == 0)
        {
            addGroup(MessageAdministration.ANNOUNCEMENT_TEXT_GROUP_OTHER_LANGUAGES, 1 );
            ApplicationAccount appAccount = Application.getInstance().getApplicationAccount();
            // One form per enabled language, in name order, each starting with an empty unsaved
            // phrase owned by the current account.
            ObjectList<Language> languages = Language.select().where( Language.ENABLED.isTrue() ).orderBy( Language.NAME ).execute();
            for ( Language language : languages )
            {
                LanguagePhrase phrase = LanguagePhrase.DEFINITION.newInstance();
                phrase.setOwnerAccount( appAccount );
                phrase.setFromPhrase( "" );
                phrase.setToPhrase( "" );
                phrase.setLanguage( language );
                AnnouncementLanguagePhraseForm form = new AnnouncementLanguagePhraseForm();
                form.setPlain();
                form.setPostInsertAction( PostInsertAction.DO_NOTHING );
                form.setPostUpdateAction( PostUpdateAction.DO_NOTHING );
                // Each sub-form is plain, does nothing after insert or update and carries no data
                // actions, so it works as an editor embedded in this form.
                form.removeAllDataActions();
                form.setObject( phrase );
                addControl( form );
                _forms.add( form );
            }
        }
    }

    /**
     * For each form, looks for a stored phrase in the form's language whose FROM_PHRASE equals the
     * untranslated announcement text, limited to the current account or to unowned phrases when
     * there is no account. A match replaces the form's phrase; otherwise its existing phrase is
     * kept. Each form ends visible and in view mode.
     */
    private void setLanguagePhrases()
    {
        FormControl announcementTextCtrl = getControl( Announcement.ANNOUNCEMENT_TEXT );
        Message msg = null;
        String fromPhrase = "";
        if ( announcementTextCtrl.getValue() != null )
        {
            msg = new Message( (String) announcementTextCtrl.getValue() );
            fromPhrase = msg.getUnTranslatedText();
            // Remembered so that applyChanges can tell whether the text was edited.
            _origMessage = fromPhrase;
        }

        for ( AnnouncementLanguagePhraseForm form : _forms )
        {
            LanguagePhrase phrase = (LanguagePhrase) form.getObject();
            Language language = phrase.getLanguage();
            ObjectQuery<LanguagePhrase> query = LanguagePhrase.select().where( LanguagePhrase.LANGUAGE.isEqualTo( language ).and(
                    LanguagePhrase.FROM_PHRASE.isEqualTo( fromPhrase ) ) );
            ApplicationAccount appAccount = Application.getInstance().getApplicationAccount();
            if ( appAccount != null )
            {
                query = query.and( LanguagePhrase.OWNER_ACCOUNT.isEqualTo( appAccount ) );
            }
            else
            {
                query = query.and( LanguagePhrase.OWNER_ACCOUNT.isNull() );
            }
            ObjectList<LanguagePhrase> phrases = query.execute();
            // When several phrases match, the first one returned is used.
            if ( !phrases.isEmpty() )
            {
                phrase = phrases.get( 0 );
            }
            form.setObject( phrase );
            form.setVisible( true );
            form.setMode( FormMode.VIEW );
        }
    }
    
    /**
     * Compares the trimmed stored and current texts, so "Hello " and "Hello" count as unchanged; a
     * null current text is treated as empty, and with nothing loaded the result is false.
     */
    private boolean checkMessageModified() {
        String orig = _origMessage;
        
        if (orig == null) return false;
        
        orig = orig.trim();
        String current = (String)this.getControl( Announcement.ANNOUNCEMENT_TEXT ).getValue();
        if (current == null) current = "";
        current = current.trim();
        
        boolean modified = !orig.equals(current);
        
        return modified;
    }
    
    /**
     * Gives every translation form a fresh blank phrase for its language and moves _origMessage to
     * the new untranslated text.
     */
    private void resetLanguagePhraseForm() {
        FormControl announcementTextCtrl = getControl( Announcement.ANNOUNCEMENT_TEXT );
        Message msg = null;
        String fromPhrase = "";
        // Captured before _origMessage is overwritten, for the comparison at the end of the loop.
        String origFromPhrase = _origMessage;
        
        if ( announcementTextCtrl.getValue() != null )
        {
            msg = new Message( (String) announcementTextCtrl.getValue() );
            fromPhrase = msg.getUnTranslatedText();
            _origMessage = fromPhrase;
        }
        
        ApplicationAccount appAccount = Application.getInstance().getApplicationAccount();
        
        for ( AnnouncementLanguagePhraseForm form : _forms )
        {
            // Read before setObject replaces the form's object, so the translation already entered
            // can be carried over.
            String origToPhrase = "";
            if ( form.getControl( LanguagePhrase.TO_PHRASE ).getValue() != null ) {
                origToPhrase = (String) form.getControl( LanguagePhrase.TO_PHRASE ).getValue();    
            }
            
            LanguagePhrase phrase = LanguagePhrase.DEFINITION.newInstance();
            phrase.setOwnerAccount( appAccount );
            phrase.setFromPhrase( "" );
            phrase.setToPhrase( "" );
            phrase.setLanguage( ((LanguagePhrase)form.getObject()).getLanguage() );
            form.setPlain();
            form.setPostInsertAction( PostInsertAction.DO_NOTHING );
            form.setPostUpdateAction( PostUpdateAction.DO_NOTHING );
            form.removeAllDataActions();
            form.setObject( phrase );
            
            // A translation equal to the old text, ignoring case, is dropped, and any other is
            // kept; for example "Bonjour" survives a change from "Hello". With no old text the
            // comparison is false, so the value is kept.
            if ( !origToPhrase.equalsIgnoreCase( origFromPhrase ) ) {
                form.getControl( LanguagePhrase.TO_PHRASE ).setValue( origToPhrase );
            }
        }
    }
}
