/*
 * Reads its parameters from the job context by the untranslated text of the parameter messages. It
 * turns the type into one ContractLinkageService command and runs it. The result is the command's
 * message text, or for a sync the counts of linked and unlinked contracts. An unknown type fails
 * before anything runs, and an RMException from the command is logged and rethrown as a
 * JobException. The job reports no progress, cannot be aborted, and declares no restart or output
 * parameters.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;

import java.io.Serializable;

/**
 * Job running a contract linkage command later, as scheduled by
 * {@link ContractLinkageService#schedule}: "link" links a contract (creating the link of its
 * origin request or task when the origin is given), "unlink" unlinks it, and "sync" checks every
 * linked contract again.
 */
public class ContractLinkageJob implements IJob
{
    private static final Logger s_log = Logger.getLogger(ContractLinkageJob.class.getName());

    /** Parameter names (their untranslated text is the key of the job parameter). */
    public static final Message PARAM_TYPE = new Message("Type");
    public static final Message PARAM_CONTRACT_ID = new Message("Contract Id");
    public static final Message PARAM_ECM_CONTRACT_ID = new Message("ECM Contract Id");
    public static final Message PARAM_OPT_ORIGIN_ID = new Message("Origin Id");
    public static final Message PARAM_OPT_ORIGIN_TYPE = new Message("Origin Type");

    /**
     * The values offered for the type choice. execute compares the type parameter against these
     * exact strings, so case matters.
     */
    public static final String TYPE_LINK = "link";
    public static final String TYPE_UNLINK = "unlink";
    public static final String TYPE_SYNC = "sync";

    public Message getName()
    {
        return new Message("Contract Linkage");
    }

    public Message getDescription()
    {
        return new Message("Links or unlinks contracts of requests and tasks with the contract management application");
    }

    public JobParameter[] getParameters()
    {
        JobParameter type = new JobParameter(PARAM_TYPE, PARAM_TYPE, JobDefinitionParameter.DATA_TYPE_STRING, true);
        type.addChoice(new JobParameterChoice(TYPE_LINK, new Message("Link")));
        type.addChoice(new JobParameterChoice(TYPE_UNLINK, new Message("Unlink")));
        type.addChoice(new JobParameterChoice(TYPE_SYNC, new Message("Synchronize")));
        return new JobParameter[] {
            type,
            new JobParameter(PARAM_CONTRACT_ID, PARAM_CONTRACT_ID, JobDefinitionParameter.DATA_TYPE_STRING, false),
            new JobParameter(PARAM_ECM_CONTRACT_ID, PARAM_ECM_CONTRACT_ID, JobDefinitionParameter.DATA_TYPE_STRING, false),
            new JobParameter(PARAM_OPT_ORIGIN_ID, PARAM_OPT_ORIGIN_ID, JobDefinitionParameter.DATA_TYPE_STRING, false),
            new JobParameter(PARAM_OPT_ORIGIN_TYPE, PARAM_OPT_ORIGIN_TYPE, JobDefinitionParameter.DATA_TYPE_STRING, false)
        };
    }

    public JobOutputParameter[] getOutputParameters()
    {
        // Nothing is declared as output; execute returns the result directly.
        return null;
    }

    public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException
    {
        return null;
    }

    public Serializable execute(JobContext context) throws JobException
    {
        // Each key is the untranslated text of a parameter message, the same text getParameters
        // declares. Changing a message's text changes the key the job reads.
        String type = context.getString(PARAM_TYPE.getUnTranslatedText());
        String contractId = context.getString(PARAM_CONTRACT_ID.getUnTranslatedText());
        String ecmContractId = context.getString(PARAM_ECM_CONTRACT_ID.getUnTranslatedText());
        String originId = context.getString(PARAM_OPT_ORIGIN_ID.getUnTranslatedText());
        String originType = context.getString(PARAM_OPT_ORIGIN_TYPE.getUnTranslatedText());

        ContractLinkageService.Command cmd;
        if (TYPE_LINK.equals(type))
        {
            // Both origin type and origin id must be present to get a CreateCommand. With only the
            // origin id, or neither, the job falls back to a LinkCommand for the contract alone.
            cmd = (originType != null && originId != null)
                ? new ContractLinkageService.CreateCommand(contractId, ecmContractId, originType, originId)
                : new ContractLinkageService.LinkCommand(contractId, ecmContractId);
        }
        else if (TYPE_UNLINK.equals(type))
        {
            cmd = new ContractLinkageService.UnlinkCommand(contractId, ecmContractId);
        }
        else if (TYPE_SYNC.equals(type))
        {
            cmd = new ContractLinkageService.SyncCommand();
        }
        else
        {
            // Covers a null or unrecognised type: the job fails before any command is built or
            // run.
            throw new JobException(Message.INVALID_OBJECT_VALUE.args(PARAM_TYPE, type));
        }

        try
        {
            // For a sync, the returned message is ignored. The counts are read from the command
            // after execute has filled them.
            Message result = cmd.execute();
            if (cmd instanceof ContractLinkageService.SyncCommand)
            {
                ContractLinkageService.SyncCommand sync = (ContractLinkageService.SyncCommand) cmd;
                return "linked " + sync.getLinkedResult() + ", unlinked " + sync.getUnlinkedResult();
            }
            // A null message from the command gives a null job result.
            return result == null ? null : result.getTranslatedText();
        }
        catch (RMException e)
        {
            // For a sync no contract id is usually passed, so the logged text then reads "contract
            // null".
            s_log.error("contract linkage (" + type + ") failed for contract " + contractId, e);
            throw new JobException(e);
        }
    }

    public void abort()
    {
    }

    public boolean isAbortable()
    {
        // Matches abort doing nothing: a running linkage cannot be stopped.
        return false;
    }

    public int getPercentComplete()
    {
        return 0;
    }

    public JobForm getForm()
    {
        return null;
    }

    public boolean notifySubscribers()
    {
        return true;
    }
}
