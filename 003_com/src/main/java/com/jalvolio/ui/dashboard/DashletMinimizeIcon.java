/*
 * Minimize icon in a dashlet title bar. It listens to its own clicks and calls Dashlet.minimize,
 * which shrinks maximized to wide and wide to narrow.
 */
package com.jalvolio.ui.dashboard;

import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.image.Icon;

import nextapp.echo2.app.event.ActionEvent;

public class DashletMinimizeIcon extends Icon implements BaseActionListener {

    private Dashlet _dashlet;

    public DashletMinimizeIcon(Dashlet dashlet) {
        super("default", MessageCommon.MINIMIZE);
        _dashlet = dashlet;
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        _dashlet.minimize();
    }

}
