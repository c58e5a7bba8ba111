/*
 * A task form for sourcing-event tasks that adds a related-data group with a pop-up for choosing
 * the task's sourcing event code, plus a summary hyperlink and a navigation anchor for the linked
 * event. The constructor creates both links hidden and wires a LinkSourcingEventToTaskAction,
 * bound to this form, to the pop-up's button. Each setObject call resolves the event code to an id
 * through SourcingEventHelper. It shows the links with that id's URLs only when the inherited
 * _sourcingAppInstalled flag is set, the code resolves and the user has the ESP suite app enabled.
 */
package com.jalvolio.app.pm.task;

import com.jalvolio.app.pm.sourcingevent.SourcingEventHelper;
import com.jalvolio.app.pm.sourcingevent.SourcingEventPopUpControl;
import com.jalvolio.app.pm.task.action.LinkSourcingEventToTaskAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.misc.Anchor;
import com.jalvolio.ui.misc.Hyperlink;

public class SourcingEventTaskForm extends TaskForm {

    private Hyperlink _eventSummaryLink;
    private Anchor _eventAnchor;


    public SourcingEventTaskForm()
    {
        super( "SourcingEvent" );

        addGroup( Message.RELATED_DATA, 3 );

        SourcingEventPopUpControl srcEventPopUpCtrl = new SourcingEventPopUpControl(MessagePGM.SOURCING_EVENT);
        addControl( Task.SOURCING_EVENT_CODE, srcEventPopUpCtrl);
        
        _eventSummaryLink = new Hyperlink(MessagePGM.EVENT_SUMMARY);
        // Both links start hidden and become visible only from setObject.
        _eventSummaryLink.setVisible(false);
        addControl(_eventSummaryLink);

        _eventAnchor = new Anchor(MessagePGM.GO_TO_EVENT.getTranslatedText(), "", "SSM_ANCHOR");
        _eventAnchor.setVisible(false);
        addControl(_eventAnchor);

        LinkSourcingEventToTaskAction linkAction =
            new LinkSourcingEventToTaskAction();
        // The action is given this form so that a click on the pop-up's button can act on the
        // form's task.
        linkAction.setMyForm(this);
        srcEventPopUpCtrl.getButton().addActionListener(linkAction);
    }

    @Override
    public void setObject( Persistent object )
    {
        // super.setObject runs first, so the inherited form state is set before the link
        // visibility is decided.
        super.setObject( object );

        Task task = (Task) object;

        // When the flag is false the links keep their current visibility, which is hidden unless
        // an earlier setObject showed them.
        if ( _sourcingAppInstalled ) {
            if ( task.getSourcingEventCode() != null ) {
                String sourcingEventId =
                    SourcingEventHelper.getInstance().getSourcingEventId(task.getSourcingEventCode());
                // The links are shown only when the event code resolves to an id; otherwise they
                // are hidden.
                if ( sourcingEventId != null ) {
                    String summaryUrl =
                        SourcingEventHelper.getInstance().getSourcingEventSummaryUrl(sourcingEventId);
                    _eventSummaryLink.setURL(summaryUrl);
                    _eventSummaryLink.setVisible(true);

                    String goToEventUrl =
                        SourcingEventHelper.getInstance().getSourcingEventUrl(sourcingEventId);
                    _eventAnchor.setUrl(goToEventUrl);
                    _eventAnchor.setVisible(true);
                } else {
                    _eventSummaryLink.setVisible(false);
                    _eventAnchor.setVisible(false);
                }

                // If not subscribed to ESP app, hide the event links
                ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
                // This check comes after the URL branch so that it can hide links that branch just
                // showed; moving it earlier would let them stay visible.
                if ( !user.isSuiteAppEnabled("ESP") ) {
                    _eventSummaryLink.setVisible(false);
                    _eventAnchor.setVisible(false);
                }
            } else {
                _eventSummaryLink.setVisible(false);
                _eventAnchor.setVisible(false);
            }
        }

    }

}
