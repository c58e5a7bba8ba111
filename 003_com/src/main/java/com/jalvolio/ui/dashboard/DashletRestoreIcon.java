/*
 * Restore icon in a dashlet title bar. It listens to its own clicks and calls Dashlet.restore,
 * which widens a maximized dashlet and throws for any other size.
 */
package com.jalvolio.ui.dashboard;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.image.Icon;

import nextapp.echo2.app.event.ActionEvent;

public class DashletRestoreIcon extends Icon implements BaseActionListener {

    private Dashlet _dashlet;

    DashletRestoreIcon(Dashlet dashlet) {
        super("default", MessageAdministration.RESTORE);
        _dashlet = dashlet;
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        _dashlet.restore();
    }

}
