/*
 * Request form for sourcing events. It adds a related-data group with a sourcing event pop-up, an
 * event summary hyperlink and a go-to-event anchor, and both links start hidden. The pop-up's
 * button fires an action, bound to this form, that links the chosen event to the request. When an
 * object is set and the inherited _sourcingAppInstalled flag is true, the links are shown only if
 * the event code resolves to an id and the user has ESP enabled.
 */
package com.jalvolio.app.mdm.request;

import com.jalvolio.app.mdm.request.action.LinkSourcingEventToRequestAction;
import com.jalvolio.app.pm.sourcingevent.SourcingEventHelper;
import com.jalvolio.app.pm.sourcingevent.SourcingEventPopUpControl;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.misc.Anchor;
import com.jalvolio.ui.misc.Hyperlink;

public class SourcingEventRequestForm extends RequestForm {
    private Hyperlink _eventSummaryLink;
    private Anchor   _eventAnchor;
    public SourcingEventRequestForm() {
    	super("Sourcing Event");
    	addGroup(Message.RELATED_DATA,3);
    	SourcingEventPopUpControl srcEventPopUpCtrl = new SourcingEventPopUpControl(MessagePGM.SOURCING_EVENT);
    	
    	addControl(Request.SOURCING_EVENT_CODE, srcEventPopUpCtrl);
    	_eventSummaryLink = new Hyperlink(MessagePGM.EVENT_SUMMARY);
    	_eventSummaryLink.setVisible(false);
    	addControl(_eventSummaryLink);
    	// The anchor starts with an empty URL, which setObject fills once an event id is resolved.
    	_eventAnchor = new Anchor(MessagePGM.GO_TO_EVENT.getTranslatedText(), "" ,"SSM_ANCHOR");
    	_eventAnchor.setVisible(false);
    	addControl(_eventAnchor);
    	//Action that links the selected sourcing event to the request
    	LinkSourcingEventToRequestAction linkAction = new LinkSourcingEventToRequestAction();
    	// The action is given this form before it is attached to the pop-up button.
    	linkAction.setMyForm(this);
    	srcEventPopUpCtrl.getButton().addActionListener(linkAction);
    }
    
    @Override
    public void setObject(Persistent object) {
        super.setObject(object);
        Request request = (Request) object;
        // When this flag is false, the visibility of both links is left as it was.
        if (_sourcingAppInstalled) {
        	if (request.getSourcingEventCode() != null) {
        		String sourcingEventId = SourcingEventHelper.getInstance().getSourcingEventId(request.getSourcingEventCode());
        		// An unresolved code leaves both links in whatever visibility state they already
        		// had.
        		if (sourcingEventId != null) {	
        			String summaryUrl = SourcingEventHelper.getInstance().getSourcingEventSummaryUrl(sourcingEventId);
        			_eventSummaryLink.setURL(summaryUrl);
        			String goToEventUrl = SourcingEventHelper.getInstance().getSourcingEventUrl(sourcingEventId);
        			// Both links are shown first and then hidden again below if the user lacks the
        			// ESP suite app.
        			_eventSummaryLink.setVisible(true);
        			_eventAnchor.setUrl(goToEventUrl);
        			_eventAnchor.setVisible(true);
        			ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
        			if(!user.isSuiteAppEnabled("ESP")) {
        				_eventSummaryLink.setVisible(false);
        				_eventAnchor.setVisible(false);
        			}
        		}
        	}
        	else {
				_eventSummaryLink.setVisible(false);
				_eventAnchor.setVisible(false);
			}
        }
    }     
}
