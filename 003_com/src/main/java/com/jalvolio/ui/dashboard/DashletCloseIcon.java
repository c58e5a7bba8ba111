/*
 * Close icon in a dashlet title bar. It registers itself as its own click listener and, on click,
 * asks the Dashlet to close, which marks it closed on the owning Dashboard.
 */
package com.jalvolio.ui.dashboard;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.image.Icon;

import nextapp.echo2.app.event.ActionEvent;

public class DashletCloseIcon extends Icon implements BaseActionListener {

    private Dashlet _dashlet;
    
    DashletCloseIcon(Dashlet dashlet) {
        super("default", Message.CLOSE);        
        _dashlet = dashlet;
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        _dashlet.close();
    }

}
