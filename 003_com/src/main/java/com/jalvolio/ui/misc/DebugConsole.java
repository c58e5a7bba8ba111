/*
 * A dialog that lists timestamped debug lines in green on black, with a Clear button that removes
 * every line. Showing or hiding it registers it with the Application instance as the debug
 * console, and closing it sets that registration back to null.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;

import java.util.Date;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

public class DebugConsole extends BaseDialog
{
    private Column _messages;

    public DebugConsole()
    {
        super(Message.DEBUG_CONSOLE,
              900,
              250,
              false,
              Buttons.CLOSE);

        _messages = new Column();
        _messages.setBackground(BaseColor.DEFAULT_BLACK);
        setContent(_messages);

        BaseButton clear = new BaseButton(Message.CLEAR);
        clear.addActionListener(new BaseActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Clear removes only the lines already shown; addMessage keeps appending to the
                // same column afterwards.
                _messages.removeAll();
            }
        });

        addButton(clear);
    }

    public void addMessage(String msg)
    {
        // Each line starts with the current Date's text form, then " : " and the message.
        Label l = new Label(new Date() + " : " + msg);
        // Wrapping is off, so each message stays on one line whatever its length.
        l.setLineWrap(false);
        l.setFont(BaseFont.MESSAGE);
        l.setForeground(BaseColor.DEFAULT_GREEN);

        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.WEST);
        l.setLayoutData(cld);

        _messages.add(l);
    }

    @Override
    public void close()
    {
        super.close();
        // The registration is cleared after the parent close runs.
        Application.getInstance().setDebugConsole(null);
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // This registers the dialog whether visible is true or false; only close sets the
        // registration back to null.
        Application.getInstance().setDebugConsole(this);
    }
}
