/*
 * Data action on an announcement form that opens a send-mail dialog filled in with a subject, a
 * body and an owner account. The form sets these three values through the setters beforehand. A
 * click builds a broadcast e-mail form, points its security manager at the announcement
 * definition, and passes the table mapping and the current object's identifier to the dialog.
 * Values that were never set reach the dialog as null.
 */
package com.jalvolio.app.admin.announcement;

import com.jalvolio.app.mail.BroadcastEmailForm;
import com.jalvolio.app.mail.EmailDatasetSecurityManager;
import com.jalvolio.app.mail.SendMailDialog;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.Announcement;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

public class BroadcastAnnouncementAction extends DataAction
{
    private String _subject;
    private String _body;
    /**
     * Owner account passed to the dialog; AnnouncementForm sets it from the stored announcement.
     */
    private ApplicationAccount _ownerAccount;

    public BroadcastAnnouncementAction()
    {
        super(Announcement.DEFINITION, MessageAdministration.ANNOUNCEMENT_BROADCAST, MessageAdministration.ANNOUNCEMENT_BROADCAST_DESCRIPTION, BaseImage.getImage(ResourcePath.IMAGE_ICON, "send-mail"),
                false, true);
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        // The broadcast form's security manager is cast to EmailDatasetSecurityManager and given
        // the announcement definition before the dialog is built with that form.
        BroadcastEmailForm form = new BroadcastEmailForm();
        ((EmailDatasetSecurityManager) form.getBusinessObjectDefinition().getSecurityManager())
                .setSourceBod( Announcement.DEFINITION );
        SendMailDialog dialog = new SendMailDialog(
                getForm().getBusinessObjectDefinition().getTableMapping(),
                getForm().getObject().getIdentifier().toString(),
                _subject, 
                null, 
                null,
                _body,
                _ownerAccount,
                form );
        dialog.setVisible( true );
        dialog.setTitle( MessageAdministration.ANNOUNCEMENT_BROADCAST );
    }
    
    /**setEmailSubject is used to set the subject that will be used
     * in the generated email.
     *
     * @param subject
     */
    public void setEmailSubject( String subject)
    {
      _subject = subject;
    }

    /**setEmailBody is used to set the default body that will be used
     * in the generated email.
     *
     * @param body
     */
    public void setEmailBody( String body )
    { 
      _body = body;
    }
    
    public void setOwnerAccount( ApplicationAccount ownerAccount ) {
        _ownerAccount = ownerAccount;
    }
}
