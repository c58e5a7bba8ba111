/*
 * Shows a button styled as a hyperlink whose click asks the browser to open the stored URL in the
 * named window. The URL can be replaced later with setUrl, because the listener reads the current
 * value at click time.
 */
package com.jalvolio.ui.misc;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

/**
 * A link to a page outside the application: clicking it opens the URL in the browser window (or
 * tab) of the given name.
 */
public class Anchor extends Button
{
    private String _url;
    private final String _target;

    public Anchor(String text, String url, String target)
    {
        super(text);
        _url = url;
        _target = target;
        setStyleName("default");
        setForeground(BaseColor.HYPERLINK);
        setRolloverEnabled(true);
        setRolloverForeground(BaseColor.HYPERLINK_ROLLOVER);
        setElementAttribute("role", "link");
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // A null or empty URL makes the click do nothing.
                if (_url != null && _url.length() > 0)
                {
                    // The command is queued on the active application instance, so the browser
                    // opens the window when it receives the next response; null features leave the
                    // window options to the browser.
                    ApplicationInstance.getActive().enqueueCommand(new BrowserOpenWindowCommand(_url, _target, null));
                }
            }
        });
    }

    public void setUrl(String url)
    {
        _url = url;
    }
}
