/*
 * Maximize icon in a dashlet title bar. It listens to its own clicks and calls Dashlet.maximize,
 * which maximizes a wide dashlet and widens a narrow or maximized one.
 */
package com.jalvolio.ui.dashboard;

import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.image.Icon;

import nextapp.echo2.app.event.ActionEvent;

public class DashletMaximizeIcon extends Icon implements BaseActionListener {

    private Dashlet _dashlet;

    public DashletMaximizeIcon(Dashlet dashlet) {
        super("default", MessageCommon.MAXIMIZE);
        _dashlet = dashlet;
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        _dashlet.maximize();
    }

}
