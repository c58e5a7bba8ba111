/*
 * Opens the SLM web page, the gateway's SLM_WEB_URL followed by "/web", in a new browser window
 * when the action fires.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.image.BaseImage;

import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

public class BrowserOpenWindowAction extends AbstractAction
{

	 public BrowserOpenWindowAction(Message text, Message description, BaseImage icon)
	 {
	        super(text, description, icon);
	 }

    // opens the SLM web page in a new browser window
    public void actionPerformed(ActionEvent event)
    {
        String url = getSLMLinkURL();

        String features = "menubar,resizable,scrollbars,addressbar,status,statusbar,tabs,location,toolbar";
        // The window name is the current time in milliseconds, so repeated clicks normally open
        // separate windows instead of reusing one; the features string turns on the browser's
        // menus, toolbars, status bar and scrolling.
        BrowserOpenWindowCommand cmd = new BrowserOpenWindowCommand(url, System.currentTimeMillis() + "", features);
        Application.getInstance().enqueueCommand(cmd);
    }
    private String getSLMLinkURL(){
    	return GatewayProperties.SLM_WEB_URL.concat("/web");
    }

}
