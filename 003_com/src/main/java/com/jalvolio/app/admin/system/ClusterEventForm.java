/*
 * Single-group form over ClusterEvent showing the creation date, event type, broadcast type,
 * originating node, cluster and event data, with every control set non-editable right after it is
 * added.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.system.ClusterEvent;
import com.jalvolio.ui.form.BaseForm;

/**
 * Read-only form of an event broadcast in a cluster.
 */
public class ClusterEventForm extends BaseForm
{
    public ClusterEventForm()
    {
        super(ClusterEvent.DEFINITION);
        addGroup(Message.GENERAL_INFO);
        addControl(ClusterEvent.CREATION_DATE).setEditable(false);
        addControl(ClusterEvent.EVENT_TYPE).setEditable(false);
        addControl(ClusterEvent.BROADCAST_TYPE).setEditable(false);
        addControl(ClusterEvent.ORIGINATING_NODE).setEditable(false);
        addControl(ClusterEvent.CLUSTER).setEditable(false);
        addControl(ClusterEvent.EVENT_DATA).setEditable(false);
    }
}
