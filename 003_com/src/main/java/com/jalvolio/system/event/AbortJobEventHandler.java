/*
 * Does nothing when this process has no job scheduler service or the event carries no data.
 */
package com.jalvolio.system.event;

import com.jalvolio.thread.JobSchedulerScheduledService;
import com.jalvolio.thread.ScheduledService;

/**
 * Asks the job scheduler of this job server to stop the job whose id is the event data.
 */
class AbortJobEventHandler implements EventHandler
{
  public void handleEvent(String jobId)
  {
    JobSchedulerScheduledService scheduler = ScheduledService.getJobSchedulerService();
    if (scheduler != null && jobId != null)
    {
      // Surrounding blanks are trimmed; a non-numeric id throws NumberFormatException, which the
      // cluster event service logs.
      scheduler.abort(Long.parseLong(jobId.trim()));
    }
  }
}
