/*
 * Builds an administration screen for clusters that is rebuilt from stored data on every refresh.
 * The pane holds one form, which first shows read-only facts about the running node and its
 * cluster. It then adds one group per stored cluster with an editable file repository home, a
 * system job selector, an event broadcaster and a grid of that cluster's node icons. Saving writes
 * the edited homes in one commit, updates the in-memory current cluster and the logger when that
 * cluster changed, broadcasts a configuration event and rebuilds the form. The form and every node
 * icon hold the pane so they can trigger that rebuild after a create, a save or a closed node
 * dialog.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.system.BusinessProcessEngineSystemJob;
import com.jalvolio.job.system.JobPurgerSystemJob;
import com.jalvolio.job.system.MailSystemJob;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.Cluster;
import com.jalvolio.system.Node;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.RefreshAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.image.ActionIcon;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;

/**
 * Column that holds exactly one ClustersForm at a time; the form is replaced rather than updated
 * whenever the shown data may have changed.
 */
class ClustersPane
extends Column {

  /**
   * Content is built right away, so a new pane already shows the current clusters.
   */
  ClustersPane() {
    refresh();
  }

  /**
   * Drops the old form and builds a fresh one, so all controls, the cluster-to-control map and the
   * selections are reloaded from the database; unsaved edits in the old form are discarded.
   */
  private void refresh() {
    this.removeAll();
    this.add(new ClustersForm(this));
  }

  //==============================================================================================

  private static final class ClustersForm
  extends PlainForm {

    /**
     * Back-reference used by doRefresh and handed to each NodeIcon so both can rebuild the whole
     * pane.
     */
    private ClustersPane _pane;
    /**
     * Filled by addCluster with one home control per cluster; saveChanges reads the edited values
     * back through this map.
     */
    private Map<Cluster,FormControl> _rmsHomeControlsByCluster = new HashMap<Cluster,FormControl>();
    /**
     * Reassigned by each addCluster call, so after construction these selector and button fields
     * refer to the last cluster's controls; each cluster's listeners use their own local copies
     * instead.
     */
    private SelectControl _systemJobs;
    private SelectControl _events;
    private BaseButton _executeButton;
    private BaseButton _scheduleButton;

    private ClustersForm(ClustersPane pane) {
      super(Cluster.DEFINITION);
      _pane = pane;

      // hide all data actions except refresh, edit and save
      for (Component c : this.getDataActions()) {
        if (c instanceof ActionIcon) {
          if (((ActionIcon)c).getAction() instanceof RefreshAction)
            continue;
          else
            c.setVisible(false);
        } else if (c instanceof ActionButton) {
          if (((ActionButton)c).getAction() instanceof EditAction || ((ActionButton)c).getAction() instanceof SaveAction)
            continue;
          else
            c.setVisible(false);
        } else
          c.setVisible(false);
      }

      // Extra data action that opens a name prompt and creates a cluster from it.
      BaseButton create = new BaseButton(Message.CREATE.append("..."));
      create.setToolTipText(Message.CREATE_A_NEW_OBJECTS.args(Cluster.DEFINITION.getName()).getTranslatedText());
      create.setIconName("new");
      create.addActionListener(new BaseActionListener() {
        public void actionPerformed(ActionEvent e) {
          doCreate();
        }
      });
      this.addDataAction(create);

      addClusterInfo();

      // Finds the stored cluster whose id matches the running cluster; if none matches, the form
      // gets no bound object.
      Cluster thisCluster = null;
      List<Cluster> clusters = Cluster.select().execute();
      for (Cluster cluster : clusters) {
        addCluster(cluster);

        if (ObjectUtil.equals(cluster.getId(), Cluster.getInstance().getId()))
          thisCluster = cluster;
      }

      if (thisCluster != null)
        this.setObject(thisCluster);
    }

    /**
     * Rebuilds through the pane, which replaces this form instance with a new one.
     */
    public void doRefresh() {
      _pane.refresh();
    }

    private void doCreate() {
      PromptDialog prompt = new PromptDialog(Message.CREATE_A_NEW_OBJECTS.args(Cluster.DEFINITION.getName()), ControlType.TEXT_FIELD, Cluster.NAME.getFormLabel(), Buttons.OK_CANCEL);
      prompt.addListener(new DialogListener() {
        public void dialogClosed(BaseDialog d) {
          if (! d.isCanceled()) {
            String clusterName = ((PromptDialog)d).getEnteredText();
            // Empty or whitespace-only names are ignored; otherwise the untrimmed text is used, so
            // surrounding spaces are kept in the stored name.
            if (clusterName.trim().length() > 0)
              createCluster(clusterName);
          }
        }
      });
      prompt.setVisible(true);
    }

    private void createCluster(String name) {
      // Exact-name duplicate check; on a match an error dialog is shown and nothing is created.
      List<Cluster> clusters = Cluster.select().where(Cluster.NAME.isEqualTo(name)).execute();
      if (!clusters.isEmpty()) {
        new MessageDialog(Message.ERROR, MessageAdministration.A_CLUSTER_WITH_THAT_NAME_ALREADY_EXISTS, Buttons.OK).setVisible(true);
        return;
      }

      Cluster cluster = Cluster.DEFINITION.newInstance();
      cluster.setName(name);

      try {
        // The form is rebuilt only after a successful commit; a persistence failure shows the
        // error and leaves the form as it was.
        cluster.commit();
        doRefresh();
      } catch (PersistenceException e) {
        new ErrorDialog(e).setVisible(true);
      }
    }

    /**
     * Adds the read-only group describing the running node, its cluster and the file repository
     * home.
     */
    private void addClusterInfo() {
      this.addGroup(MessageAdministration.THIS_NODE.args(Node.getInstance().getDisplayName()), 1);
      this.addInfo(MessageAdministration.MULTI_CUSTOMER_FEATURES_ENABLED, ApplicationProperties.MULTI_CUSTOMER_ENABLED);
      this.addInfo(MessageAdministration.LOG_FILE, Logger.getLogServiceProvider().getLogFilePath());
      this.addInfo(Message.INTERNAL_ACCESS_URL, Node.getInstance().getUrl());
      this.addInfo(Message.EXTERNAL_ACCESS_URL, Node.getInstance().getExternalAccessUrl());
      this.addInfo(MessageAdministration.CLUSTER, Cluster.getInstance().getName());
      this.addInfo(MessageAdministration.FILE_REPOSITORY_HOME, Cluster.getInstance().getRmsHome());
      // Existence is checked on this node's local file system, which decides the shared-home
      // message below.
      boolean rmsHomeExists = new File(Cluster.getInstance().getRmsHome()).exists();
      boolean shouldUseSharedJalvolioHome = ApplicationProperties.shouldUseSharedJalvolioHome();
      this.addInfo(MessageAdministration.FILE_REPOSITORY_HOME_EXISTS_ON_THIS_NODE, rmsHomeExists);

      // Three cases: the shared-home property set shows Yes; otherwise an existing home directory
      // shows that sharing can be enabled, and a missing one shows that it cannot, naming the
      // path.
      if (shouldUseSharedJalvolioHome)
        this.addInfo(MessageAdministration.SHARED_FILE_REPOSITORY_HOME, Boolean.TRUE);
      else if (rmsHomeExists)
        this.addInfo(MessageAdministration.SHARED_FILE_REPOSITORY_HOME, MessageAdministration.NO_BUT_CAN_BE_ENABLED);
      else
        this.addInfo(MessageAdministration.SHARED_FILE_REPOSITORY_HOME, MessageAdministration.NO_CANNOT_BE_ENABLED.args(Cluster.getInstance().getRmsHome()));
    }

    /**
     * Booleans become translated Yes or No messages; any other value, including null, is set on
     * the control unchanged.
     */
    private void addInfo(Message label, Object value) {
      if (value != null && value instanceof Boolean) {
        if ((Boolean)value)
          value = Message.YES_BIG_Y;
        else
          value = Message.NO_BIG_N;
      }

      TextFieldControl ctrl = new TextFieldControl(label, false);
      ctrl.setValue(value);
      // Every info row is a non-editable text field, so none of these values is saved.
      ctrl.setEditable(false);

      this.addControl(ctrl);
    }

    /**
     * Adds one cluster group: home field, system job selector, event broadcaster and node grid, in
     * that order.
     */
    private void addCluster(Cluster cluster) {
      this.addGroup(new Message(cluster.getName()), 1);

      // Registered in the map so saveChanges can read this cluster's edited home back.
      FormControl rmsHome = Cluster.RMS_HOME.createDefaultControl();
      rmsHome.setValue(cluster.getRmsHome());
      _rmsHomeControlsByCluster.put(cluster, rmsHome);
      this.addControl(rmsHome);

      // Final locals are captured by the listeners below, which keeps each cluster's buttons tied
      // to its own selector even though the fields are overwritten by later clusters.
      final SelectControl systemJobs = new SelectControl(MessageAdministration.EXECUTE_SYSTEM_JOB, false);
      final BaseButton executeButton = new BaseButton(Message.EXECUTE);
      final BaseButton scheduleButton = new BaseButton(Message.SCHEDULE);
      _systemJobs = systemJobs;
      _systemJobs.setDisplayNullOption(false);
      _systemJobs.addOption(BusinessProcessEngineSystemJob.PROTOTYPE, BusinessProcessEngineSystemJob.PROTOTYPE.getName());
      _systemJobs.addOption(MailSystemJob.PROTOTYPE, MailSystemJob.PROTOTYPE.getName());
      _systemJobs.addOption(JobPurgerSystemJob.PROTOTYPE, JobPurgerSystemJob.PROTOTYPE.getName());
      // The business process engine job is preselected, and the trailer chosen below is based on
      // it.
      _systemJobs.setValue(BusinessProcessEngineSystemJob.PROTOTYPE);
      _systemJobs.addActionListener(new BaseActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The trailer follows the selection: a job not yet scheduled on the running node offers
          // Schedule, a scheduled one offers Execute; the check always uses the running node, not
          // this cluster's nodes.
          if (! SystemJob.isScheduled((SystemJob)systemJobs.getValue(), Node.getInstance()))
            systemJobs.setTrailer(scheduleButton);
          else
            systemJobs.setTrailer(executeButton);
        }
      });

      // Both buttons are created before the listener above is attached and are assigned to the
      // fields here.
      _executeButton = executeButton;
      _executeButton.addActionListener(new BaseActionListener() {
        public void actionPerformed(ActionEvent e) {
          doExecuteSystemJob(systemJobs);
        }
      });

      _scheduleButton = scheduleButton;
      _scheduleButton.addActionListener(new BaseActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The execute button is passed along so a successful schedule can swap the trailer to
          // it.
          doScheduleSystemJob(systemJobs, executeButton);
        }
      });

      // Same trailer rule applied once for the initial selection, since the listener only runs on
      // later changes.
      if (! SystemJob.isScheduled((SystemJob)_systemJobs.getValue(), Node.getInstance()))
        _systemJobs.setTrailer(_scheduleButton);
      else
        _systemJobs.setTrailer(_executeButton);

      this.addControl(_systemJobs);
      // Kept in edit mode so jobs can be run while the form itself is read-only; setMode
      // re-applies this.
      _systemJobs.setMode(FormMode.EDIT);

      final SelectControl events = new SelectControl(MessageAdministration.BROADCAST_EVENT, false);
      _events = events;
      _events.setDisplayNullOption(false);

      // One option per event type, labelled with its display name; there is no empty option.
      for (EventType eventType : EventType.getEventTypes())
        _events.addOption(eventType, eventType.getDisplayName());

      BaseButton b = new BaseButton(MessageAdministration.BROADCAST);
      b.addActionListener(new BaseActionListener() {
        public void actionPerformed(ActionEvent e) {
          doBroadcastEvent(events);
        }
      });

      _events.setTrailer(b);

      this.addControl(_events);
      _events.setMode(FormMode.EDIT);

      // Only nodes registered to this cluster are shown in its grid.
      List<Node> nodes = Node.select().where(Node.cluster().id().isEqualTo(cluster.getId())).execute();
      BaseGrid grid = new BaseGrid(2);

      // Two passes so job servers come after all the other shown types; with a two-column grid,
      // three app servers and one job server give rows app, app then app, job. Server types not
      // listed are left out.
      for (Node node : nodes) {
        switch (node.getServerType()) {
          case APP_SERVER:
          case DESIGN_CONSOLE:
          case INTEGRATED_SERVER:
          case TELCO_INTERFACE:
            NodeIcon icon = new NodeIcon(_pane, node);
            GridLayoutData gld = new GridLayoutData();
            gld.setInsets(new Insets(10, 10, 10, 0));
            icon.setLayoutData(gld);
            grid.add(icon);
            break;
        }
      }

      for (Node node : nodes) {
        switch (node.getServerType()) {
          case JOB_SERVER:
            NodeIcon icon = new NodeIcon(_pane, node);
            GridLayoutData gld = new GridLayoutData();
            gld.setInsets(new Insets(10, 10, 10, 0));
            gld.setAlignment(BaseAlignment.CENTERED);
            icon.setLayoutData(gld);
            grid.add(icon);
            break;
        }
      }

      this.addControl(grid);
    }

    /**
     * Event types without a data control are broadcast at once; otherwise the user is prompted for
     * the data first.
     */
    private void doBroadcastEvent(SelectControl events) {
      final EventType eventType = (EventType)events.getValue();
      final FormControl eventDataCtrl = eventType.createEventDataControl();
      if (eventDataCtrl == null) {
        eventType.broadcast();
        new MessageDialog(MessageAdministration.BROADCAST_EVENT, Message.DONE, Buttons.OK).setVisible(true);
      } else {
        eventDataCtrl.setMode(FormMode.EDIT);
        Message label = eventDataCtrl.getLabel();
        // Help text, when present, is appended to the prompt label, giving for example "Label
        // (help)".
        if (eventDataCtrl.getHelpText() != null)
          label = label.append(" (").append(eventDataCtrl.getHelpText()).append(")");
        PromptDialog prompt = new PromptDialog(MessageAdministration.BROADCAST_EVENT, eventDataCtrl, label, Buttons.OK_CANCEL);
        prompt.addListener(new DialogListener() {
          public void dialogClosed(BaseDialog d) {
            if (! d.isCanceled()) {
              // Broadcast happens only on OK, with the entered value passed as its string form.
              eventType.broadcast(eventDataCtrl.getValue().toString());
              new MessageDialog(MessageAdministration.BROADCAST_EVENT, Message.DONE, Buttons.OK).setVisible(true);
            }
          }
        });
        prompt.setVisible(true);
      }
    }

    /**
     * Queues a single run of the selected job and confirms it; the trailer is not changed.
     */
    private void doExecuteSystemJob(SelectControl systemJobs) {
      final SystemJob job = (SystemJob)systemJobs.getValue();
      job.scheduleOneTimeExecution();

      new MessageDialog(MessageAdministration.EXECUTE_SYSTEM_JOB, MessageAdministration.SYSTEM_JOB_SCHEDULED, Buttons.OK).setVisible(true);
    }

    /**
     * Schedules the selected job for the running node, then swaps the trailer to Execute.
     */
    private void doScheduleSystemJob(SelectControl systemJobs, BaseButton executeButton){
      final SystemJob job = (SystemJob)systemJobs.getValue();
      Message name = job.getName();
      Node node = Node.getInstance();
      String aaId = SystemJob.getCustomer();
      // Without a customer id nothing is scheduled and an explanation dialog is shown.
      if (aaId == null) {
        new MessageDialog(MessageAdministration.SCHEDULE_SYSTEM_JOB, MessageAdministration.UNABLE_TO_RUN_SYSTEM_JOB, Buttons.OK).setVisible(true);
        return;
      }
      if (! SystemJob.isSystemJobScheduled(node, job)) {
        // Mail runs every five minutes and the process engine daily with the arguments 1 and 0,
        // both under the customer id.
        if (name.equals(MessageAdministration.MAIL_SYSTEM_JOB)) {
          SystemJob.scheduleEveryFiveMinutes(node, new MailSystemJob(), aaId);
        } else if (name.equals(MessageAdministration.BUSINESS_PROCESS_ENGINE_SYSTEM_JOB)) {
          SystemJob.scheduleDaily(node, new BusinessProcessEngineSystemJob(), 1, 0, aaId);
        }
        new MessageDialog(MessageAdministration.SCHEDULE_SYSTEM_JOB, MessageAdministration.SYSTEM_JOB_SCHEDULED, Buttons.OK).setVisible(true);
        systemJobs.setTrailer(executeButton);
      } else {
        // A job already scheduled on this node is not scheduled again; only a message is shown.
        new MessageDialog(MessageAdministration.SCHEDULE_SYSTEM_JOB, MessageAdministration.UNABLE_TO_SCHEDULED_SYSTEM_JOB, Buttons.OK).setVisible(true);
      }
    }

    /**
     * Writes every non-null home value, commits once, and only then updates local state, the
     * logger and other nodes.
     */
    @Override
    public void saveChanges()
    throws ValidationException, PersistenceException, RMException {
      PersistenceService ps = PersistenceService.getInstance();
      boolean changedThisCluster = false;
      String thisClusterRmsHome = null;

      for (Cluster cluster : _rmsHomeControlsByCluster.keySet()) {
        String rmsHome = (String)_rmsHomeControlsByCluster.get(cluster).getValue();
        // A null value leaves that cluster untouched and unsaved.
        if (rmsHome != null) {
          cluster.setRmsHome(rmsHome);
          ps.saveOrUpdate(cluster);

          if (ObjectUtil.equals(cluster.getId(), Cluster.getInstance().getId())) {
            changedThisCluster = true;
            thisClusterRmsHome = rmsHome;
          }
        }
      }

      // If the commit throws, the exception propagates and none of the later steps run.
      ps.commit();

      // The in-memory current cluster and the logger are updated only when the running node's own
      // cluster was saved.
      if (changedThisCluster) {
        Cluster.getInstance().setRmsHome(thisClusterRmsHome);
        Logger.reset();
      }

      // Broadcast after every successful save, even when no home value changed.
      EventType.CLUSTER_CONFIGURATION_CHANGED.broadcast();

      // refresh
      doRefresh();

      new MessageDialog(MessageAdministration.CHANGES_SAVED, MessageAdministration.CHANGES_SAVED, Buttons.OK).setVisible(true);
    }

    /**
     * After the superclass applies the mode, the last cluster's selectors are forced back to edit
     * mode so they stay usable in view mode.
     */
    @Override
    public void setMode(FormMode mode) {
      super.setMode(mode);
      _systemJobs.setMode(FormMode.EDIT);
      _events.setMode(FormMode.EDIT);
    }
  }

  //==============================================================================================

  private static final class NodeIcon
  extends Column {

    /**
     * Pane to rebuild after the node dialog closes, and the node this icon shows.
     */
    private ClustersPane _pane;
    private Node _node;

    /**
     * Chooses the icon name, image folder and tooltip from the node's type, running state and
     * enabled flag, then adds a clickable status label.
     */
    private NodeIcon(ClustersPane pane, Node node) {
      _pane = pane;
      _node = node;

      String iconName = null;
      boolean active = node.isActive();
      boolean enabled = node.isEnabled();

      // Ids are compared by int value; the running node always counts as active and uses its own
      // "this" icon names.
      if (node.getId().intValue() == Node.getInstance().getId().intValue()) {
        switch (node.getServerType()) {
          case INTEGRATED_SERVER:
            iconName = "this-int-server";
            break;
          case APP_SERVER:
          case TELCO_INTERFACE:
            iconName = "this-app-server";
            break;
        }
        active = true;
      } else {
        switch (node.getServerType()) {
          case INTEGRATED_SERVER:
            // The disabled icon name is used only for a node that is running but not enabled; a
            // node that is not running keeps the normal name and gets the disabled image folder
            // below.
            if (enabled || !active)
              iconName = "int-server";
            else
              iconName = "int-server-disabled";
            break;
          case APP_SERVER:
          case DESIGN_CONSOLE:
          case TELCO_INTERFACE:
            if (enabled || !active)
              iconName = "app-server";
            else
              iconName = "app-server-disabled";
            break;
          case JOB_SERVER:
            if (enabled || !active)
              iconName = "job-server";
            else
              iconName = "job-server-disabled";
            break;
          // Any other server type throws, so such nodes cannot be shown as icons.
          default:
            throw new RMRuntimeException();
        }
      }

      Icon icon = null;
      // Running nodes use the normal 48-pixel folder with a tooltip saying whether they are
      // enabled; others use the disabled folder.
      if (active) {
        icon = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON48, iconName), 48, 48);
        if (enabled)
          icon.setToolTipText("This node is running.");
        else
          icon.setToolTipText("This node is running but has been disabled by the system administrator.");
      } else {
        icon = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON48_DISABLED, iconName), 48, 48);
        icon.setToolTipText("This node does not appear to be running.");
      }

      ColumnLayoutData cld = new ColumnLayoutData();
      cld.setAlignment(BaseAlignment.CENTERED);
      icon.setLayoutData(cld);
      this.add(icon);

      // Label is the display name with counts in brackets, for example an integrated server with 3
      // sessions and 2 running jobs shows both counts separated by a comma.
      StringBuffer text = new StringBuffer();
      text.append(node.getDisplayName());
      text.append(" (");

      switch (node.getServerType()) {
        case JOB_SERVER:
          text.append(node.getRunningJobCount());
          text.append(" ");
          text.append(MessageAdministration.JOBS_RUNNING.getTranslatedText());
          break;
        case INTEGRATED_SERVER:
          text.append(node.getActiveUserSessionsCount());
          text.append(" ");
          text.append(MessageAdministration.SESSIONS.getTranslatedText());
          text.append(", ");
          text.append(node.getRunningJobCount());
          text.append(" ");
          text.append(MessageAdministration.JOBS_RUNNING.getTranslatedText());
          break;
        case APP_SERVER:
        case DESIGN_CONSOLE:
        case TELCO_INTERFACE:
          text.append(node.getActiveUserSessionsCount());
          text.append(" ");
          text.append(MessageAdministration.SESSIONS.getTranslatedText());
          break;
        default:
          throw new RMRuntimeException();
      }

      text.append(")");

      Hyperlink l = new Hyperlink(new Message(text.toString()));
      l.setLineWrap(true);
      // Clicking opens the node's form as a modal, non-minimizable dialog; closing it rebuilds the
      // pane so status changes appear, and a missing node shows an error instead.
      l.addActionListener(new BaseActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            FormDialog dialog = Application.getInstance().drillTo(_node);
            dialog.setMinimizable(false);
            dialog.setModal(true);
            dialog.addListener(new DialogListener() {
              public void dialogClosed(BaseDialog d) {
                _pane.refresh();
              }
            });
          } catch (NoSuchObjectException e2) {
            new ErrorDialog(e2).setVisible(true);
          }
        }
      });

      cld = new ColumnLayoutData();
      cld.setAlignment(BaseAlignment.CENTERED);
      l.setLayoutData(cld);
      this.add(l);
    }
  }
}
