/*
 * Defines the "clusterConfigurationChanged" event for integrated, job, app and design console
 * servers, handled by a new ClusterConfigurationChangedEventHandler and taking no event data from
 * a form control. Its broadcast sends the same data once per cluster rather than once overall.
 */
package com.jalvolio.system.event;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.or.ObjectList;
import com.jalvolio.system.Cluster;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.ServerType;

class ClusterConfigurationChangedEventType extends EventType
{
  ClusterConfigurationChangedEventType()
  {
    super("clusterConfigurationChanged", BroadcastType.BROADCAST,
        ServerType.INTEGRATED_SERVER, ServerType.JOB_SERVER,
        ServerType.APP_SERVER, ServerType.DESIGN_CONSOLE);
    setDisplayName(MessageAdministration.CLUSTER_CONFIGURATION_CHANGED);
  }

  public EventHandler getHandler()
  {
    return new ClusterConfigurationChangedEventHandler();
  }

  public FormControl createEventDataControl()
  {
    return null;
  }

  public void broadcast(String eventData)
  {
    // A telco interface sends nothing; on other servers an empty cluster table also means no
    // broadcast at all.
    if (ServerType.getInstance() == ServerType.TELCO_INTERFACE)
    {
      return;
    }
    
    ObjectList<Cluster> clusters = Cluster.select().execute();
    for (Cluster cluster : clusters)
    {
       broadcast(eventData, cluster.getId().longValue());

    }
  }
}
