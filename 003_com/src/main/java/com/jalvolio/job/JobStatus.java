/*
 * Enumerates job states, each with a numeric code (-1 for UNDEFINED, then 0 to 6 in declaration
 * order) and a display text that toString returns, so ABORT_REQUESTED prints as "Stop requested".
 */
package com.jalvolio.job;

public enum JobStatus
{
    UNDEFINED(-1, "Undefined"),

    SCHEDULED(0, "Scheduled"),

    WAITING(1, "Waiting"),

    RUNNING(2, "Running"),

    COMPLETED_SUCCESSFULLY(3, "Completed Successfully"),

    ABORT_REQUESTED(4, "Stop requested"),

    ABORTED(5, "Stopped"),

    FAILED(6, "Failed");

    private int _code;

    private String _name;

    JobStatus(int code, String name)
    {
        _code = code;
        _name = name;
    }

    public int getCode()
    {
        return _code;
    }

    @Override
    public String toString()
    {
        return _name;
    }
}
