/*
 * Shows a fixed-size, non-closable notice that the session continues at a portal address, with a
 * single OK button. Both the button listener and actionPerformed call doOK. doOK queues a browser
 * redirect to the given URL, or to the configured SSO logout URL when that URL is null. It then
 * marks the application disposed and closes the dialog.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;

public class SSOMessageDialog extends BaseDialog implements BaseActionListener{

	/**
	 * Redirect target. Null makes doOK use the SSO logout URL from the application properties.
	 */
	private String _url;

    public SSOMessageDialog(Message title, Message msg, String url) {
        // No standard buttons are used; the OK button is instead built into the column content
        // below.
        super(title, 450, 200, true, Buttons.NONE);
        _url = url;

        setClosable(false);
        setMaximizable(false);
        setMinimizable(false);
        setOkButtonLabel(Message.OK);
        setPositionX(null);
        setPositionY(null);

        Grid grid = new BaseGrid(2);
        Column col = new Column();

        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.NORTH);
        cld.setInsets(new Insets(0, 10, 0, 0));
        grid.setLayoutData(cld);

        col.add(grid);

        // The caller's message is followed by a space and a sentence that takes the URL as its
        // argument.
        Message message = msg.append(" ").append(MessageAdministration.CLICK_OK_TO_REDIRECT_TO_COMPANY_PORTAL.args(url));
        BaseLabel label = new NoteLabel(message);
        Row row = new Row();
        row.add(label);

        cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 0, 10, 0));
        cld.setAlignment(BaseAlignment.NORTHEAST);
        row.setLayoutData(cld);
        col.add(row);


        BaseButton login = new BaseButton(Message.OK);
        login.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				doOK();
			}
		});
        login.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "ok"));

        row = new Row();
        row.add(login);

        cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 15, 10, 0));
        cld.setAlignment(BaseAlignment.SOUTHEAST);
        row.setLayoutData(cld);

        col.add(row);

        setContent(col);
        setClosable(false);
        setResizable(false);

        // Internet Explorer gets 7 more units of height. The request context may be absent, so it
        // is checked before use.
        if(RequestContext.getInstance() != null && RequestContext.getInstance().isInternetExplorer()){
        	setHeight(getHeight().getValue()+7);
        }
    }

	@Override
	public void doOK() {
		String logoutURL = _url;

    	 if(_url == null)
             logoutURL = ApplicationProperties.getSSOLogoutURLValue();
         else
             logoutURL = _url;
         // The redirect is queued on the application, and the application is marked disposed,
         // before the dialog closes.
         BrowserRedirectCommand redirect = new BrowserRedirectCommand(logoutURL);
         Application.getInstance().enqueueCommand(redirect);
         Application.getInstance().setDisposed(true);
    	 close();
	}

	public void actionPerformed(ActionEvent e) {
		doOK();
	}
}
