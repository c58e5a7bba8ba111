package com.jalvolio.app.pm.task;

import com.jalvolio.app.pm.EndDateEvaluator;
import com.jalvolio.app.pm.StartDateEvaluator;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BackgroundImage;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.InformationIcon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseSplitPane;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ResourcePath;

import echopointng.ContainerEx;
import echopointng.command.JavaScriptEval;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * A Gantt chart showing tasks and their milestones.
 */
public class TaskGanttChart extends Column {

   private static int s_lastRenderNum = 0;

   private static final int s_maxTasksToDisplay = 25;
   
   private Grid _taskGrid;
   private Grid _durationGrid;
   private Calendar _cal = Calendar.getInstance();
   private List<Task> _tasks;
   
   public TaskGanttChart(List<Task> tasks) {
      _tasks = tasks;
      refresh();
   }
   
   private void refresh() {
      removeAll();
      
      // An empty list or one over the 25-task limit shows a message in place of the chart.
      if (_tasks.isEmpty()) {
         add(new BaseLabel(MessagePGM.INSUFFICIENT_TASK_DETAIL_TO_CREATE_CHART));
         return;
      } else if (_tasks.size() > s_maxTasksToDisplay) {
         add(new BaseLabel(MessagePGM.TOO_MANY_TASKS_TO_DISPLAY));
         return;
      }
      
      // Create a list of the tasks, and the milestones. We have to display the tasks under the 
      // milestones they are associated with.
      List<Persistent> milestonesAndTasks = new ArrayList<Persistent>();
      Map<Milestone, List<Task>> tasksByMilestone = new HashMap<Milestone, List<Task>>();
      
      StartDateEvaluator startDateEval = new StartDateEvaluator();
      EndDateEvaluator endDateEval = new EndDateEvaluator();
      
      for (Task task : _tasks) {
         // Every task and milestone date is fed to the evaluators so the chart range covers all
         // items shown.
         startDateEval.evaluate(DateUtil.normalizeDate(task.getScheduledStartDate()));
         endDateEval.evaluate(DateUtil.normalizeDate(task.getScheduledEndDate()));
         
         Milestone milestone = task.getMilestone();
         if (milestone == null) {
            milestonesAndTasks.add(task);
         } else {
            startDateEval.evaluate(DateUtil.normalizeDate(milestone.getScheduledStartDate()));
            endDateEval.evaluate(DateUtil.normalizeDate(milestone.getScheduledEndDate()));
            
            // A milestone shared by several tasks must appear only once in the top-level list; its
            // tasks are gathered into tasksByMilestone instead.
            if (!milestonesAndTasks.contains(milestone)) {
               milestonesAndTasks.add(milestone);
            }
            
            List<Task> milestoneTasks = tasksByMilestone.get(milestone);
            if (milestoneTasks == null) {
               milestoneTasks = new ArrayList<Task>();
               tasksByMilestone.put(milestone, milestoneTasks);
            }
            milestoneTasks.add(task);
         }
      }
      
      // Items with no scheduled start date compare equal to everything, so their position relative
      // to dated items depends on the sort's stability and input order.
      Collections.sort(milestonesAndTasks, new MilestoneOrTaskComparator());

      // Tasks under a milestone are sorted separately because only the milestone itself sits in
      // milestonesAndTasks.
      for (Milestone milestone : tasksByMilestone.keySet()) {
         Collections.sort(tasksByMilestone.get(milestone), new MilestoneOrTaskComparator());
      }
      
      Date startDate = startDateEval.getDate();
      Date endDate = endDateEval.getDate();
      
      if (startDate != null && endDate != null) {
         // First, make sure all the dates are at midnight.
         startDate = DateUtil.normalizeDate(startDate);
         endDate = DateUtil.normalizeDate(endDate);

         // If the start date is after the 20th day of the month, move it
         // back to the 20th.
         _cal.setTime(startDate);
         // Stepping back to at most the 20th guarantees the first month column spans at least
         // about ten days, wide enough for its month label.
         while (_cal.get(Calendar.DAY_OF_MONTH) > 20) {
            _cal.add(Calendar.DAY_OF_MONTH, -1);
         }
         startDate = _cal.getTime();
         
         // If the end date is before the 9th day of the month, move it
         // forward to the 9th. Then add one day so the end date is exclusive.
         _cal.setTime(endDate);
         // Stepping forward to at least the 9th guarantees the last month column spans at least
         // nine days so its label fits; e.g. an end of Mar 3 becomes Mar 9, then Mar 10 after the
         // exclusive step below.
         while (_cal.get(Calendar.DAY_OF_MONTH) < 9) {
            _cal.add(Calendar.DAY_OF_MONTH, 1);
         }
         _cal.add(Calendar.DAY_OF_MONTH, 1);
         endDate = _cal.getTime();

         // Padding only moves the start back and the end forward, so this catches ranges where the
         // evaluators returned dates already out of order.
         if (!startDate.before(endDate)) {
            add(new BaseLabel(MessagePGM.INSUFFICIENT_TASK_DETAIL_TO_CREATE_CHART));
            return;
         }
         
         int numDays = getDaysBetween(startDate, endDate);
         
         int rowHeight = 20;
         
         // Create the name and dates grid
         _taskGrid = new Grid(5);
         _taskGrid.setWidth(new Extent(100, Extent.PERCENT));
         _taskGrid.setRowHeight(0, new Extent(rowHeight));
         _taskGrid.setRowHeight(1, new Extent(rowHeight));
         
         // Create the header row for the tasks grid.
         Column placeholder = new Column();
         GridLayoutData gld = new GridLayoutData();
         gld.setBackground(BaseColor.MELNENIX_PURPLE);
         gld.setColumnSpan(5);
         placeholder.setLayoutData(gld);
         _taskGrid.add(placeholder);
         
         _taskGrid.add(createText(Task.NAME.getColumnLabel(), true, true));
         _taskGrid.add(createText(Task.SCHEDULED_START_DATE.getColumnLabel(), true, true));
         _taskGrid.add(createText(Task.SCHEDULED_END_DATE.getColumnLabel(), true, true));
         _taskGrid.add(createText(Task.STATUS.getColumnLabel(), true, true));
         _taskGrid.add(createText(Task.ASSIGNED_USER.getColumnLabel(), true, true));
            
         // Create the duration grid
         _durationGrid = new Grid(numDays);
         _durationGrid.setRowHeight(0, new Extent(rowHeight));
         _durationGrid.setRowHeight(1, new Extent(rowHeight));
         
         // Create the header row for the durations grid. This row contains
         // the names of the months.
         addMonthsRow(startDate, endDate);
         
         // Create the second row for the durations grid. This row contains
         // each of the days (numeric).
         addDaysRow(startDate, endDate);
         
         // Add the milestones and tasks to the grids
         int rowNum = 2;
         // Each milestone row is followed directly by its own task rows, and both grids get the
         // same row height so rows line up across the split pane.
         for (Persistent milestoneOrTask : milestonesAndTasks) {
            if (milestoneOrTask instanceof Milestone) {
               Milestone milestone = (Milestone)milestoneOrTask;
               addMilestone(milestone, startDate, endDate);
               _taskGrid.setRowHeight(rowNum, new Extent(rowHeight));
               _durationGrid.setRowHeight(rowNum, new Extent(rowHeight));
               rowNum++;
               
               // Now add all the tasks for this milestone
               List<Task> milestoneTasks = tasksByMilestone.get(milestone);
               for (Task task : milestoneTasks) {
                  addTask(task, startDate, endDate);
                  _taskGrid.setRowHeight(rowNum, new Extent(rowHeight));
                  _durationGrid.setRowHeight(rowNum, new Extent(rowHeight));
                  rowNum++;
               }
            } else if (milestoneOrTask instanceof Task) {
               Task task = (Task)milestoneOrTask;
               addTask(task, startDate, endDate);
               _taskGrid.setRowHeight(rowNum, new Extent(rowHeight));
               _durationGrid.setRowHeight(rowNum, new Extent(rowHeight));
               rowNum++;
            }
         }
         
         // Place the grids in a SplitPane, so we can scroll them at the
         // same time.
         BaseSplitPane split = new BaseSplitPane(3, 400);
         split.add(_taskGrid);
         split.add(_durationGrid);
         
         // Add the split pane to a scrolling container.
         ContainerEx container = new ContainerEx(split);
         container.setHeight(new Extent(250));
         
         // Apply an ID to the container so it can be resized using
         // JavaScript later. An integer counter keeps the ID unique.
         String containerId = "ganttContainer" + s_lastRenderNum++;
         container.setRenderId(containerId);
         
         // I need to know the ID of the split pane so I can write some
         // JavaScript to scroll the grids at the same time.
         String splitId = "ganttSplit" + s_lastRenderNum++;
         split.setRenderId(splitId);
         
         String taskGridId = "ganttTaskGrid" + s_lastRenderNum++;
         _taskGrid.setRenderId(taskGridId);
         String durationGridId = "ganttDurationGrid" + s_lastRenderNum++;
         _durationGrid.setRenderId(durationGridId);
         add(container);
         
         // Write some JavaScript so I can scroll the two grids at the same time.
         StringBuffer sb = new StringBuffer();
         
         // The element IDs rely on the split pane rendering its panes as "c_" plus the render ID
         // plus "_pane0" and "_pane1"; pane0 holds the task grid and pane1 the duration grid,
         // matching the order they were added.
         sb.append("var durationGrid = document.getElementById(\"c_" + splitId + "_pane1\");\n");
         sb.append("var taskGrid = document.getElementById(\"c_" + splitId + "_pane0\");\n");
         
         // Each pane copies its scrollTop to the other so task names stay aligned with their
         // duration bars when either side scrolls vertically.
         sb.append("durationGrid.onscroll=OnScrollDurationGrid;\n");
         sb.append("taskGrid.onscroll=OnScrollTaskGrid;\n");
         sb.append("\n");
         sb.append("function OnScrollDurationGrid()\n");
         sb.append("{\n");
         sb.append("var tasks = document.getElementById (\"c_" + splitId + "_pane0\");\n");
         sb.append("var durations = document.getElementById(\"c_" + splitId + "_pane1\");\n");
         sb.append("tasks.scrollTop = durations.scrollTop;\n");
         sb.append("}\n");
         sb.append("\n");
         sb.append("function OnScrollTaskGrid()\n");
         sb.append("{\n");
         sb.append("var tasks = document.getElementById (\"c_" + splitId + "_pane0\");\n");
         sb.append("var durations = document.getElementById(\"c_" + splitId + "_pane1\");\n");
         sb.append("durations.scrollTop = tasks.scrollTop;\n");
         sb.append("}\n");
         sb.append("\n");
         
         // Set the container's height to the browser window's height minus 215 pixels,
         // so the container takes up the rest of the browser window.
         sb.append("var container = document.getElementById(\"c_" + containerId + "\");\n");
         // The 215 pixels leave room for the page content above the chart; the fixed 250 height
         // above only applies until this script runs.
         sb.append("var screenHeight = document.body.clientHeight - 215;\n");
         sb.append("container.style.height=screenHeight + \"px\";\n");

         JavaScriptEval eval = new JavaScriptEval(sb.toString());
         Application.getInstance().enqueueCommand(eval);
         
      } else {
         // Not enough date information to build the chart.
         add(new BaseLabel(MessagePGM.INSUFFICIENT_TASK_DETAIL_TO_CREATE_CHART));
      }
   }
   
   /**
    * Adds the months header row to the duration grid.
    * @param startDate The starting date of the Gantt chart.
    * @param endDate The ending date of the Gantt chart.
    */
   private void addMonthsRow(Date startDate, Date endDate) {
      // Add the row of month header cells to the duration grid.
      BaseLabel monthLabel = null;
      int lastMonth = -1;
      int monthDays = 0;
      Date temp = startDate;
      // This loop stops before endDate as addDaysRow does, so the month spans sum to the grid's
      // column count.
      while (temp.before(endDate)) {
         _cal.setTime(temp);
         
         int month = _cal.get(Calendar.MONTH);
         int year = _cal.get(Calendar.YEAR);
         
         // A month cell is added to the grid only once the next month starts, since its column
         // span is known only after counting all its days.
         if (lastMonth != month) {
            if (monthLabel != null) {
               GridLayoutData gld = (GridLayoutData)monthLabel.getLayoutData();
               gld.setColumnSpan(monthDays);
               gld.setBackground(BaseColor.MELNENIX_PURPLE);
               gld.setAlignment(BaseAlignment.WEST);
               monthLabel.setLayoutData(gld);
               _durationGrid.add(monthLabel);
            }
            
            StringBuffer sb = new StringBuffer();
            sb.append(DateUtil.getMonthName(month).getTranslatedText());
            
            // lastMonth is -1 only on the first pass, so the year appears on the first month shown
            // and on every January after it.
            if (month == Calendar.JANUARY || lastMonth == -1) {
               // Add the year to the first month and to every January.
               sb.append(" ");
               sb.append(year);
            }
            
            monthLabel = createText(sb, /* bold */ true, /* addUnderline */ true);
            monthLabel.setForeground(Color.WHITE);
            monthDays = 0;
         }
         lastMonth = month;
         monthDays++;
         _cal.add(Calendar.DAY_OF_MONTH, 1);
         temp = _cal.getTime();
      }
      
      // Add the last month cell
      if (monthLabel != null) {
         GridLayoutData gld = (GridLayoutData)monthLabel.getLayoutData();
         gld.setColumnSpan(monthDays);
         gld.setBackground(BaseColor.MELNENIX_PURPLE);
         gld.setAlignment(BaseAlignment.WEST);
         monthLabel.setLayoutData(gld);
         _durationGrid.add(monthLabel);
      }
   }
   
   /**
    * Add the second row of the duration grid. This row contains the day of
    * the month for each day of the chart.
    */
   private void addDaysRow(Date startDate, Date endDate) {
      Date temp = startDate;
      int colNum = 0;
      while (temp.before(endDate)) {
         _durationGrid.setColumnWidth(colNum, new Extent(20));
         _cal.setTime(temp);
         int day = _cal.get(Calendar.DAY_OF_MONTH);
         BaseLabel dayLabel = createText(day, /* bold */ false, /* addUnderline */ false);
         dayLabel.setWidth(new Extent(20));
         
         GridLayoutData gld = (GridLayoutData)dayLabel.getLayoutData();
         gld.setAlignment(BaseAlignment.CENTERED);
         gld.setInsets(null);
         
         // The first of each month gets a thicker cell background so month boundaries line up with
         // the month header row.
         if (_cal.get(Calendar.DAY_OF_MONTH) == 1) {
            gld.setBackgroundImage(BackgroundImage.createBackgroundImage(
               BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt-day-cell-bg-thick")));
         } else {
            gld.setBackgroundImage(BackgroundImage.createBackgroundImage(
               BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt-day-cell-bg")));
         }
         
         _durationGrid.add(dayLabel);
         
         _cal.add(Calendar.DAY_OF_MONTH, 1);
         temp = _cal.getTime();
         colNum++;
      }
   }
   
   /**
    * Creates the text for a table cell.
    */
   private static BaseLabel createText(Object value, boolean bold, boolean addUnderline) {
      BaseLabel l = null;
      // A null value becomes an empty label so the grid still receives a cell and rows keep their
      // column alignment.
      if (value == null) {
         l = new BaseLabel("");
      } else if (value instanceof Message) {
         l = new BaseLabel((Message)value);
      } else if (value instanceof Date) {
         l = new BaseLabel(Format.DATE.getFormattedValue((Date)value));
      } else {
         l = new BaseLabel(value.toString());
      }
      
      l.setLineWrap(false);
      
      if (bold) {
         l.setFont(BaseFont.DEFAULT_BOLD);
      }
      
      GridLayoutData gld = new GridLayoutData();
      gld.setAlignment(BaseAlignment.WEST);
      gld.setInsets(new Insets(3, 0, 3, 0));
      if (addUnderline) {
         gld.setBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(
               BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt-cell-bg-bottom")));
      }
      l.setLayoutData(gld);
      
      return l;
   }
   
   private static Component createStatusCell(Persistent milestoneOrTask) {
      String status = null;
      Message displayValue = null;
      
      if (milestoneOrTask instanceof Milestone) {
         status = ((Milestone)milestoneOrTask).getStatus();
         displayValue = Milestone.STATUS.getDisplayValue(status);
      } else {
         status = ((Task)milestoneOrTask).getStatus();
         displayValue = Task.STATUS.getDisplayValue(status);
      }
      // A null status still yields an underlined empty cell, keeping the row at five cells.
      if (status == null) {
         return createText("", false, true);
      } else {
         Row row = new Row();
         if (status.equals("Complete")) {
            // Only completed tasks with an actual end date get the information icon naming the
            // assignee and completion date; completed milestones and tasks without an end date get
            // a plain icon.
            if (milestoneOrTask instanceof Task &&
                  ((Task)milestoneOrTask).getActualEndDate() != null) {
               
               Task task = (Task)milestoneOrTask;
               
               // Display the assignee's name and the completion date
               String assigneeName = Message.UNASSIGNED.getTranslatedText();
               if (task.getAssignedUser() != null) {
                  assigneeName = task.getAssignedUser().getDisplayName();
               }
               
               String completedDateText = Format.DATE.getFormattedValue(
                  task.getActualEndDate());
               
               Message description =
                  MessagePGM.TASK_COMPLETE_SUMMARY.args(new Object[] {
                     assigneeName, completedDateText});
               InformationIcon icon = new InformationIcon("ok", description);
               row.add(icon);
            } else {
               Icon icon = new Icon(BaseImage.getImage(
                  ResourcePath.IMAGE_ICON, "ok"));
               row.add(icon);
            }
            BaseLabel l = new BaseLabel(displayValue);
            l.setLineWrap(false);
            
            RowLayoutData rld = new RowLayoutData();
            rld.setInsets(new Insets(5, 0, 0, 0));
            l.setLayoutData(rld);
            
            row.add(l);
            
         } else if (status.equals("Scheduled")) {
            Icon icon = new Icon(BaseImage.getImage(
               ResourcePath.IMAGE_ICON, "clock"));
            row.add(icon);
            
            BaseLabel l = new BaseLabel(displayValue);
            l.setLineWrap(false);
            
            RowLayoutData rld = new RowLayoutData();
            rld.setInsets(new Insets(5, 0, 0, 0));
            l.setLayoutData(rld);
            
            row.add(l);
         } else {
            Color bg = null;
            // Other statuses get no colored background and show just the display text.
            if (status.equals("On Track")) {
               bg = Color.GREEN;
            } else if (status.equals("Off Track")) {
               bg = Color.YELLOW;
            } else if (status.equals("In Jeopardy")) {
               bg = Color.RED;
            }
            
            BaseLabel l = new BaseLabel(displayValue);
            l.setLineWrap(false);
            
            if (bg != null) {
               RowLayoutData rld = new RowLayoutData();
               rld.setBackground(bg);
               l.setLayoutData(rld);
            }
            
            row.add(l);
         }
         
         GridLayoutData gld = new GridLayoutData();
         gld.setInsets(new Insets(3, 0, 3, 0));
         gld.setBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(
                  BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt-cell-bg-bottom")));
         row.setLayoutData(gld);
         
         return row;
      }
   }
   
   private void addMilestone(Milestone milestone, Date startDate, Date endDate) {
      // Add the milestone to the task grid
      _taskGrid.add(new HyperlinkCell(this, milestone, milestone.getName()));
      _taskGrid.add(createText(milestone.getScheduledStartDate(), /* bold */ false, true));
      _taskGrid.add(createText(milestone.getScheduledEndDate(), /* bold */ false, true));
      _taskGrid.add(createStatusCell(milestone));
      _taskGrid.add(createText("", /* bold */ false, true));

      // Add the milestone to the duration grid
      Date milestoneStartDate = DateUtil.normalizeDate(milestone.getScheduledStartDate());
      Date milestoneEndDate = DateUtil.normalizeDate(milestone.getScheduledEndDate());
      addDurationIndicator(startDate, endDate, milestoneStartDate, milestoneEndDate, "milestone");
   }
   
   private void addTask(Task task, Date startDate, Date endDate) {
      // Add the task to the task grid
      _taskGrid.add(new HyperlinkCell(this, task, task.getName()));
      _taskGrid.add(createText(task.getScheduledStartDate(), /* bold */ false, true));
      _taskGrid.add(createText(task.getScheduledEndDate(), /* bold */ false, true));
      _taskGrid.add(createStatusCell(task));
      _taskGrid.add(createText(task.getAssignedUser(), /* bold */ false, true));

      // Add the task to the duration grid
      Date milestoneStartDate = DateUtil.normalizeDate(task.getScheduledStartDate());
      Date milestoneEndDate = DateUtil.normalizeDate(task.getScheduledEndDate());
      addDurationIndicator(startDate, endDate, milestoneStartDate, milestoneEndDate, "task");
   }
   
   /**
    * Add a milestone or a task to a duration grid
    * @param startDate The starting date of the Gantt chart.
    * @param endDate The ending date of the Gantt chart.
    * @param itemStartDate The starting date of the item to add.
    * @param itemEndDate The ending date of the item to add.
    * @param iconBaseName The name of the file base name for the icon to display 
    * to represent the beg, middle, end or marker in the Gantt chart.
    */
   private void addDurationIndicator(
         Date startDate, 
         Date endDate, 
         Date itemStartDate, 
         Date itemEndDate,
         String iconBaseName) {
      
      // Add one cell per day of the chart to the duration grid.
      Calendar cal = Calendar.getInstance();
      Date temp = startDate;
      cal.setTime(temp);
      while (temp.before(endDate)) {
         Component cell = null;

         String iconName = null;
         // The start day gets a marker when the item begins and ends on the same day, otherwise a
         // begin icon; days strictly between get the middle icon and the end day the end icon.
         // These equality checks only match because both sides were normalized to midnight.
         if (temp.equals(itemStartDate)) {
            if (itemStartDate.equals(itemEndDate)) {
               iconName = iconBaseName + "-marker";
            } else {
               iconName = iconBaseName + "-begin";
            }
         } else if (itemStartDate != null && itemEndDate != null
               && temp.after(itemStartDate) && temp.before(itemEndDate)) {
            iconName = iconBaseName + "-middle";
         } else if (temp.equals(itemEndDate)) {
            iconName = iconBaseName + "-end";
         }
         
         if (iconName != null) {
            cell = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON, 
                  iconName), 20, 20);
         } else {
            cell = new Column();
         }
         
         // The first of each month gets a thick left border and each Sunday a thin one, marking
         // month and week boundaries in the bars.
         if (cal.get(Calendar.DAY_OF_MONTH) == 1) {
            GridLayoutData gld = new GridLayoutData();
            gld.setBackgroundImage(BackgroundImage.createVerticalBackgroundImage(
                  BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt-cell-bg-left-thick")));
            cell.setLayoutData(gld);
          } else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            GridLayoutData gld = new GridLayoutData();
            gld.setBackgroundImage(BackgroundImage.createVerticalBackgroundImage(
                  BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt-cell-bg-left")));
            cell.setLayoutData(gld);
         }
         
         _durationGrid.add(cell);

         cal.add(Calendar.DAY_OF_MONTH, 1);
         temp = cal.getTime();
      }
   }
   
   /**
    * Gets the number of days between two dates.
    */
   private int getDaysBetween(Date startDate, Date endDate) {
      // A start after the end is rejected, so a result below zero is never returned.
      if (startDate == null || endDate == null || startDate.after(endDate)) {
         throw new RMRuntimeException();
      }
      
      Date temp = startDate;
      _cal.setTime(temp);
      int days = 0;
      while (!temp.after(endDate)) {
         days++;
         _cal.add(Calendar.DAY_OF_MONTH, 1);
         temp = _cal.getTime();
      }
      // The loop counts every day from start through end inclusive, so subtracting one gives the
      // exclusive span; e.g. Jan 20 to Feb 10 counts 22 days and returns 21, one grid column per
      // day before the exclusive end date.
      return days-1;
   }
   
   private static final class MilestoneOrTaskComparator implements Comparator<Persistent> {
      public int compare(Persistent t1, Persistent t2) {
         Date s1 = t1 instanceof Milestone ? ((Milestone)t1).getScheduledStartDate() : 
            t1 instanceof Task ? ((Task)t1).getScheduledStartDate() : null;
         Date s2 = t2 instanceof Milestone ? ((Milestone)t2).getScheduledStartDate() : 
            t2 instanceof Task ? ((Task)t2).getScheduledStartDate() : null;
            
         // Returning 0 when either date is missing keeps the comparator from throwing on undated
         // items.
         if (s1 == null || s2 == null) {
            return 0;
         }
         
         return s1.compareTo(s2);
      }
   }
   
   /**
    * A Hyperlink cell that is bound to a Milestone object. Actually, it
    * can also be bound to a Task object.
    */
   private static final class HyperlinkCell extends Hyperlink implements ActionListener {
      
      private TaskGanttChart _chart;
      private Persistent _object;
      
      private HyperlinkCell(TaskGanttChart chart, Persistent object, String text) {
         super(new Message(""));
         _chart = chart;
         _object = object;
         
         setLineWrap(false);
         
         int maxLength = 25;
         // Names longer than 25 characters are cut to 22 and given "...", keeping the total at 25.
         if (text.length() > maxLength) {
            text = text.substring(0, maxLength-3) + "...";
         }
         setText(new Message(text));
         
         if (object instanceof Milestone) {
            setFont(BaseFont.DEFAULT_BOLD_UNDERLINED);
         }
         
         GridLayoutData gld = new GridLayoutData();
         gld.setAlignment(BaseAlignment.WEST);
         gld.setBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(
               BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt-cell-bg-bottom")));
         int leftInset = 3;
         // Tasks belonging to a milestone are listed under it, so the extra inset shows that
         // nesting.
         if (object instanceof Task && ((Task)object).getMilestone() != null) {
            // This task is under a milestone. Indent the task a little.
            leftInset += 20;
         }
         gld.setInsets(new Insets(leftInset, 0, 3, 0));
         setLayoutData(gld);
         
         addActionListener(this);
      }

      public void actionPerformed(ActionEvent e) {
         FormDialog dialog = null;
         try {
            // If the object no longer exists an error is shown and the chart is not refreshed.
            dialog = Application.getInstance().drillTo(_object);
         } catch (NoSuchObjectException ex) {
            new ErrorDialog(ex).setVisible(true);
            return;
         }
         
         dialog.setModal(true);
         dialog.setMinimizable(false);
         
         // Reload the Gantt chart when the dialog is closed, so changes to
         // the milestone or task show up immediately.
         dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
               // Refresh rebuilds the whole chart from the same task list, so it picks up changes
               // made to those objects in the dialog.
               _chart.refresh();
            }
         });
      }
   }
}
