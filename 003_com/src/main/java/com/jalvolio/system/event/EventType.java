/*
 * Keeps a registry of event types and writes the cluster event rows that announce them. Each
 * constant is created and registered into a static list in declaration order, then found again by
 * name when a node reads an event row. A type carries its name, its broadcast type and the server
 * types that handle it, and its two abstract methods supply a handler and an optional data
 * control. Broadcasting only inserts a row. The handler later runs on every node of the cluster
 * whose server type matches, the sending node included, because the reading service does not
 * filter by originating node.
 */
package com.jalvolio.system.event;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.Persistent;
import com.jalvolio.system.Cluster;
import com.jalvolio.system.ClusterEvent;
import com.jalvolio.system.Node;
import com.jalvolio.thread.ScheduledService;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.servlet.SessionManager;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ServerType;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A kind of event that one node of a cluster tells the others (e.g. that the properties changed
 * and are to be read again). Broadcasting writes a cluster event row; the cluster event service of
 * each node reads the new rows and, where its server type handles the event, runs the event's
 * handler with the event data.
 */
public abstract class EventType
{
  private static final Logger s_log = Logger.getLogger(EventType.class.getName());

  /**
   * This field must stay declared above the constants: static fields initialize in textual order,
   * and register() adds to this list while the constants are created.
   */
  private static final List<EventType> s_eventTypes = new ArrayList<EventType>();

  /**
   * These types are built by their own classes; the three below are anonymous subclasses.
   */
  public static final EventType RELOAD = register(new ReloadEventType());
  public static final EventType RELOAD_PROPERTIES = register(new ReloadPropertiesEventType());
  public static final EventType RELOAD_ROLES_AND_GROUPS = register(new ReloadRolesAndGroupsEventType());
  public static final EventType REMOVE_GROUP = register(new RemoveGroupEventType());
  public static final EventType CLUSTER_CONFIGURATION_CHANGED = register(new ClusterConfigurationChangedEventType());
  public static final EventType REFRESH_EXPLICITLY_ASSIGNED_OBJECTS_FLAGS = register(new RefreshExplicitlyAssignedObjectsFlagsEventType());
  public static final EventType ABORT_JOB = register(new AbortJobEventType());

  /** Wakes the job scheduler of the job servers, to run jobs just submitted. */
  public static final EventType EXECUTE_JOBS = register(new EventType("executeJobs", BroadcastType.BROADCAST,
      ServerType.INTEGRATED_SERVER, ServerType.JOB_SERVER)
  {
    {
      // Instance initializers run after the EventType constructor, so this replaces the default
      // display name built from the type name.
      setDisplayName(MessageAdministration.EXECUTE_JOBS);
    }

    public EventHandler getHandler()
    {
      return new EventHandler()
      {
        public void handleEvent(String eventData)
        {
          ScheduledService.wakeupJobSchedulerService();
        }
      };
    }

    public FormControl createEventDataControl()
    {
      // Null marks a type that takes no event data.
      return null;
    }
  });

  /** Ends the user session of the given id on the node that holds it. */
  public static final EventType REMOVE_SESSION = register(new EventType("removeSession", BroadcastType.BROADCAST,
      ServerType.INTEGRATED_SERVER, ServerType.APP_SERVER, ServerType.DESIGN_CONSOLE)
  {
    {
      setDisplayName(MessageAdministration.REMOVE_SESSION);
    }

    public EventHandler getHandler()
    {
      return new EventHandler()
      {
        public void handleEvent(String sessionId)
        {
          // A broadcast without data ends no session.
          if (sessionId != null)
          {
            SessionManager.getInstance().remove(sessionId);
          }
        }
      };
    }

    public FormControl createEventDataControl()
    {
      return new TextFieldControl(MessageAdministration.EVENT_DATA, true);
    }
  });

  /** Drops the cached workflow flags of the business object of the given class name. */
  public static final EventType REFRESH_WORKFLOW_FLAGS = register(new EventType("refreshWorkflowFlags", BroadcastType.BROADCAST,
      ServerType.INTEGRATED_SERVER, ServerType.JOB_SERVER, ServerType.APP_SERVER, ServerType.DESIGN_CONSOLE)
  {
    {
      setDisplayName(MessageAdministration.REFRESH_WORKFLOW_FLAGS);
    }

    public EventHandler getHandler()
    {
      return new EventHandler()
      {
        public void handleEvent(String className)
        {
          // A name that gives no BusinessObjectDefinition, including a null result, is ignored.
          Type type = MetadataManager.getInstance().getType(className);
          if (type instanceof BusinessObjectDefinition)
          {
            ((BusinessObjectDefinition<? extends Persistent>) type).refreshWorkflowFlags(false);
          }
        }
      };
    }

    public FormControl createEventDataControl()
    {
      return new TextFieldControl(MessageAdministration.EVENT_DATA, true);
    }
  });

  private final String _name;
  private final BroadcastType _broadcastType;
  private final List<ServerType> _serverTypes;
  private Message _displayName;
  private boolean _requiresApplicationInstance = false;

  protected EventType(String name, BroadcastType broadcastType, ServerType... serverTypes)
  {
    _name = name;
    _broadcastType = broadcastType;
    // The varargs array is wrapped read-only; an empty list means no server type handles the
    // event.
    _serverTypes = Collections.unmodifiableList(Arrays.asList(serverTypes));
    // The default display name is a Message keyed by the type name, until a subclass calls
    // setDisplayName.
    _displayName = new Message(name);
  }

  private static synchronized EventType register(EventType type)
  {
    s_eventTypes.add(type);
    return type;
  }

  /** All event types. */
  public static synchronized List<EventType> getEventTypes()
  {
    // Returns a copy, so callers cannot change the registry and can iterate while types register.
    return new ArrayList<EventType>(s_eventTypes);
  }

  /** The event type of the name, or null. */
  public static synchronized EventType getEventType(String name)
  {
    // Searches linearly in registration order. With duplicate names the first registered type
    // wins, and a null or unknown name gives null.
    for (EventType type : s_eventTypes)
    {
      if (type._name.equals(name))
      {
        return type;
      }
    }
    return null;
  }

  public String getName()
  {
    return _name;
  }

  public BroadcastType getBroadcastType()
  {
    return _broadcastType;
  }

  /** The server types whose nodes handle the event. */
  public List<ServerType> getServerTypes()
  {
    return _serverTypes;
  }

  public boolean isHandledBy(ServerType serverType)
  {
    // Compared with equals against the list given at construction.
    return _serverTypes.contains(serverType);
  }

  public Message getDisplayName()
  {
    return _displayName;
  }

  protected void setDisplayName(Message displayName)
  {
    _displayName = displayName;
  }

  /** Whether the handler needs an application instance (a logged-in system user) to run. */
  public boolean isRequiresApplicationInstance()
  {
    // False by default. ClusterEventScheduledService creates an authenticated application for the
    // admin user only when this is true, and disposes of it after the handler runs.
    return _requiresApplicationInstance;
  }

  protected void setRequiresApplicationInstance(boolean requiresApplicationInstance)
  {
    _requiresApplicationInstance = requiresApplicationInstance;
  }

  /** The handler that does what the event asks for. */
  public abstract EventHandler getHandler();

  /** The control to enter the event data with when an administrator broadcasts the event; null when it takes none. */
  public abstract FormControl createEventDataControl();

  /** Tells the nodes of this node's cluster. */
  public void broadcast()
  {
    broadcast(null);
  }

  /** Tells the nodes of this node's cluster, with the data. */
  public void broadcast(String eventData)
  {
    Cluster cluster = Cluster.getInstance();
    // Without a cluster nothing is written, so no node will handle the event.
    if (cluster == null)
    {
      s_log.warn("No cluster to broadcast " + _name + " to");
      return;
    }
    // Sends to this node's own cluster id.
    broadcast(eventData, cluster.getId().longValue());
  }

  /**
   * Tells the nodes of the cluster: writes the cluster event row that their cluster event services
   * read.
   */
  public void broadcast(String eventData, long clusterId)
  {
    BusinessObjectDefinition<ClusterEvent> bod = ClusterEvent.DEFINITION;
    Node node = Node.getInstance();
    // Column names come from the mappings of ClusterEvent, so the statement follows any change to
    // them.
    StringBuilder sql = new StringBuilder("INSERT INTO ").append(bod.getTableMapping()).append(" (");
    sql.append(ClusterEvent.ID.getMapping()).append(", ");
    sql.append(ClusterEvent.EVENT_TYPE.getMapping()).append(", ");
    sql.append(ClusterEvent.BROADCAST_TYPE.getMapping()).append(", ");
    sql.append(ClusterEvent.EVENT_DATA.getMapping()).append(", ");
    sql.append(ClusterEvent.CREATION_DATE.getMapping()).append(", ");
    // The two references are stored as foreign keys, and their column names are cut out of the
    // many-to-one mappings.
    sql.append(foreignKeyColumn(ClusterEvent.CLUSTER.getMapping())).append(", ");
    sql.append(foreignKeyColumn(ClusterEvent.ORIGINATING_NODE.getMapping())).append(") VALUES (?, ?, ?, ?, ?, ?, ?)");
    // The id comes from the definition's sequence, and the cluster event service reads rows whose
    // ids are above the last one it saw. The row stores the type by name, the broadcast type's
    // name and the current time. The originating node is null when this process has no node.
    JDBCUtil.executeUpdate(sql.toString(), Long.valueOf(bod.getNextSequence()), _name, _broadcastType.name(),
        eventData, new Timestamp(System.currentTimeMillis()), Long.valueOf(clusterId),
        node == null ? null : node.getId());
    s_log.debug("Broadcast " + _name + (eventData == null ? "" : " (" + eventData + ")") + " to cluster " + clusterId);
  }

  /** The foreign key column of a many-to-one mapping "TABLE.FK_COL=TARGET.PK_COL". */
  static String foreignKeyColumn(String mapping)
  {
    int eq = mapping.indexOf('=');
    if (eq == -1)
    {
      throw new RMRuntimeException("Not a many-to-one mapping: " + mapping);
    }
    // Takes the text left of '=' and drops any table prefix: "CLUSTER_EVENT.CLUSTER_ID =
    // CLUSTER.ID" gives "CLUSTER_ID", and so does "CLUSTER_ID=CLUSTER.ID".
    String fk = mapping.substring(0, eq).trim();
    int dot = fk.indexOf('.');
    return dot == -1 ? fk : fk.substring(dot + 1);
  }

  @Override
  public String toString()
  {
    // The name alone, as it appears in log messages.
    return _name;
  }
}
