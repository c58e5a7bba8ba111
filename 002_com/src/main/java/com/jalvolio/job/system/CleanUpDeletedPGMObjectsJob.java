/*
 * Runs a system job that cascades deletion to children of parent records whose RECORD_STATE is 1.
 * It queries four parent kinds in turn: programs, projects, tasks and milestones. For each parent
 * it deletes every child not already logically deleted. Issues are cleared under all four kinds,
 * milestones and tasks under projects, and savings under tasks. Each child delete is independent:
 * a PersistenceException is logged and the pass moves on, so one bad child never stops the rest.
 */
package com.jalvolio.job.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.log.Logger;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;

import java.io.Serializable;

import org.springframework.transaction.annotation.Transactional;

public class CleanUpDeletedPGMObjectsJob extends SystemJob
{
    /**
     * Passed to the superclass as the job's description, which is a different constant from the
     * one execute returns.
     */
    public static final Message JOB_DESCRIPTION = MessagePGM.CLEANUP_UNDELETED_PGM_OBJECTS_JOB;
    private static final Logger s_log = Logger.getLogger(CleanUpDeletedPGMObjectsJob.class.getName());

    /**
     * Constructor
     */
    protected CleanUpDeletedPGMObjectsJob() {
         super(JOB_DESCRIPTION);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Serializable execute(final JobContext context) throws JobException
    {
        // The context is not used, because the cleanup depends only on database state.
        deleteObjects();
        // Returns the same fixed message however many deletes succeeded or failed.
        return MessagePGM.CLEANUP_UNDELETED_PGM_OBJECTS_JOB_CONTEXT;
    }

    @Transactional(rollbackFor = Throwable.class)
    private void deleteObjects() {

                ObjectQuery programQuery = Program.select().where(Program.RECORD_STATE.isEqualTo(1));
                // Includes logically deleted rows so that parents in that state are returned by
                // the query.
                programQuery.setShowLogicalDeletes(true);
                ObjectList<Program> allDeletedPrograms = programQuery.execute();

                for(Program prog : allDeletedPrograms)
                {
                    for(Issue issue : prog.getIssues())
                    {
                        // Skipping children already logically deleted means a rerun deletes only
                        // what remains, which makes the job repeatable.
                        if(!issue.isLogicallyDeleted())
                        {
                            try{
                                issue.delete();
                            }catch(PersistenceException e)
                            {
                                // Only the message is logged, without a stack trace, and the loop
                                // continues with the next child.
                                s_log.error(e.getMessage());
                            }
                        }
                    }
                }

                // Projects carry three child kinds. For example, a project with 2 live issues, 1
                // deleted issue and 3 live tasks gets 2 issue deletes and 3 task deletes, and the
                // deleted issue is skipped.
                ObjectQuery projectQuery = Project.select().where(Project.RECORD_STATE.isEqualTo(1));
                projectQuery.setShowLogicalDeletes(true);
                ObjectList<Project> allDeletedProjects = projectQuery.execute();

                for(Project proj : allDeletedProjects)
                {
                    for(Issue issue : proj.getIssues())
                    {
                        if(!issue.isLogicallyDeleted())
                        {
                            try{
                                issue.delete();
                            }catch(PersistenceException e)
                            {
                                s_log.error(e.getMessage());
                            }
                        }
                    }
                    // Milestones and tasks of a project are deleted here in addition to its
                    // issues.
                    for(Milestone milestone : proj.getMilestones())
                    {
                        if(!milestone.isLogicallyDeleted())
                        {
                            try{
                                milestone.delete();
                            }catch(PersistenceException e)
                            {
                                s_log.error(e.getMessage());
                            }
                        }
                    }
                    for(Task task : proj.getTasks())
                    {
                        if(!task.isLogicallyDeleted())
                        {
                            try{
                                task.delete();
                            }catch(PersistenceException e)
                            {
                                s_log.error(e.getMessage());
                            }
                        }
                    }
                }

                // Tasks are queried on their own as parents, so their issues and savings are
                // cleared here.
                ObjectQuery taskQuery = Task.select().where(Task.RECORD_STATE.isEqualTo(1));
                taskQuery.setShowLogicalDeletes(true);
                ObjectList<Task> allDeletedTasks = taskQuery.execute();

                for(Task task : allDeletedTasks)
                {
                    for(Issue issue : task.getIssues())
                    {
                        if(!issue.isLogicallyDeleted())
                        {
                            try{
                                issue.delete();
                            }catch(PersistenceException e)
                            {
                                s_log.error(e.getMessage());
                            }
                        }
                    }
                    // Savings only appear as children of tasks in this job.
                    for(Saving saving : task.getSavings())
                    {
                        if(!saving.isLogicallyDeleted())
                        {
                            try{
                                saving.delete();
                            }catch(PersistenceException e)
                            {
                                s_log.error(e.getMessage());
                            }
                        }
                    }
                }

                // Milestones come last and only their issues are cleared.
                ObjectQuery milestoneQuery = Milestone.select().where(Milestone.RECORD_STATE.isEqualTo(1));
                milestoneQuery.setShowLogicalDeletes(true);
                ObjectList<Milestone> allDeletedMilestones = milestoneQuery.execute();

                for(Milestone milestone : allDeletedMilestones)
                {
                    for(Issue issue : milestone.getIssues())
                    {
                        if(!issue.isLogicallyDeleted())
                        {
                            try{
                                issue.delete();
                            }catch(PersistenceException e)
                            {
                                s_log.error(e.getMessage());
                            }
                        }
                    }
                }
    }

}
