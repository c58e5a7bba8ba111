/*
 * Lets an administrator log out user sessions, either every selected row of a table or the one
 * session shown in a form. Both paths end in doLogoutSession, which broadcasts a remove-session
 * event carrying the session id instead of ending the session itself. The base rule set in the
 * constructor limits the action to sessions whose status is Active, and isEnabledFor also disables
 * it for the row that matches the HTTP session of the current request.
 */
package com.jalvolio.app.admin.session;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.or.Persistent;
import com.jalvolio.system.UserSession;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

public class LogoutSessionAction extends DataAction
{

    public LogoutSessionAction()
    {
        super(UserSession.DEFINITION, Message.LOGOUT, MessageAdministration.LOGOUT_SESSION,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "logout-session"), true, true);

        // only active sessions can be logged out
        setBaseRule(UserSession.STATUS.isEqualTo("Active"));
    }

    /**
     * Starts from the inherited enabled state and only then compares ids, so a row already
     * disabled stays disabled; the row whose session id equals the current request's HTTP session
     * id is switched off.
     */
    @Override
    public boolean isEnabledFor(Persistent object)
    {
        boolean enabled = super.isEnabledFor(object);
        if (enabled) {
            UserSession session = (UserSession) object;
            if (ObjectUtil.equals(RequestContext.getInstance().getRequest().getSession().getId(),
                    session.getSessionId())) {
                enabled = false;
            }
        }
        return enabled;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        if (getTable() != null) {
            // Selection may have gaps, so the loop walks from the lowest to the highest selected
            // index and checks isSelected on each row; with indexes 2 and 5 selected, rows 3 and 4
            // are skipped.
            int minSelectedRow = getTable().getMinSelectedIndex();
            int maxSelectedRow = getTable().getMaxSelectedIndex();
            for (int i = minSelectedRow; i <= maxSelectedRow; i++) {
                if (getTable().isSelected(i)) {
                    UserSession userSession = (UserSession) getTable().getObject(i);
                    doLogoutSession(userSession);
                }
            }
            getTable().refresh();
        }
        else if (getForm() != null) {
            UserSession session = (UserSession) getForm().getObject();
            doLogoutSession(session);
            // The form shows a single session, so after its logout is broadcast the form is
            // closed.
            getForm().close();
        }
    }

    private void doLogoutSession(UserSession session)
    {
        // Only the session id travels with the event; whatever listens for REMOVE_SESSION does the
        // actual logout.
        EventType.REMOVE_SESSION.broadcast(session.getSessionId());
    }

}
