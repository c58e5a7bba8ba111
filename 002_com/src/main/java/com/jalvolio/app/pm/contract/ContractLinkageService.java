/*
 * Keeps the link between local contracts and ECM contracts by running small command objects,
 * either at once or as a ContractLinkageJob that starts five minutes later. The check commands
 * count the tasks and requests that still refer to a contract, skipping tasks whose project has
 * record state 1 and requests with record state 1. Each public operation has two overloads: one
 * takes an async flag and returns the command's Message, and one takes a mode string, runs
 * synchronously and reacts to a result other than OK. In UI mode it offers a retry dialog, in auto
 * mode it schedules a retry, and in service mode it throws. sync walks every contract with an ECM
 * id and deletes those no longer referenced. OnDelete is the entry point when a task, request or
 * project is deleted.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobNotification;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;

import java.util.Date;
import java.util.HashMap;

public class ContractLinkageService {
    /**
     * Shared logger, used for failures inside sync and for retries that cannot be scheduled.
     */
    static Logger                s_logger = Logger.getLogger(ContractLinkageService.class.getName());

    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static ContractLinkageService _instance                = null;
    /**
     * The mode strings are compared against the mode argument: UI and service modes use
     * case-sensitive equals, and the auto mode uses equalsIgnoreCase.
     */
    public static String                  s_mode_ui                = "modeUI";
    public static String                  s_mode_service           = "modeService";
    public static String                  s_mode_silent_auto_schedule = "modeAuto";

    /**
     * Names for the two kinds of origin a linked contract can come from, a request id or a task
     * id.
     */
    public static String                  s_origin_request         = "RequestId";
    public static String                  s_origin_task            = "TaskId";

    public static ContractLinkageService getInstance() {
        if (_instance == null) {
            _instance = new ContractLinkageService();
        }
        return _instance;

    }

    public enum COMMAND_TYPE {

        NULL(0), LINK(1), UNLINK(2), CHECK(3),CHECKFORUNLINK(4),CHECKFORLINK(5), CREATE(6), SYNC(7);

        private int value;


        private COMMAND_TYPE(int value) {
            this.value = value;
        }
    }


    /**
     * Base type for a queued or immediate linkage action: it holds the ids that schedule writes
     * into job parameters, and subclasses supply execute.
     */
    protected static abstract class Command {
        COMMAND_TYPE type;
        String       contractId;         // Contract PK id
        String       ecmContractId;      // ECMS contract guid
        String       originType;         // opt param
        String       originId;           // opt param

        protected Command(COMMAND_TYPE type, String contractId, String ecmContractId, String originType, String originId) {
            this.type = type;
            this.contractId = contractId;
            this.ecmContractId = ecmContractId;
            this.originId = originId;
            this.originType = originType;
        }

        protected COMMAND_TYPE getType() {
            return this.type;
        }

        protected String buildDTOId(String[] args) {
            StringBuffer sb = new StringBuffer();
            for (String arg : args) {
                if (arg == null)
                    break;
                if (arg != args[0]) {
                    sb.append('_');
                }
                sb.append(arg);
            }
            return sb.toString();
        }

        /**
         * Subclasses return Message.OK on success; callers test for success by comparing the
         * untranslated text with "ok".
         */
        protected abstract Message execute() throws RMException;
    }

    /**
     * LINK
     */
    protected static class LinkCommand extends Command {

        protected LinkCommand(String contractId, String ecmContractId) {
            super(COMMAND_TYPE.LINK, contractId, ecmContractId, null, null);
        }

        /**
         * Always returns OK when run synchronously.
         */
        protected Message execute() throws RMException {
            return Message.OK;
        }
    }

    /**
     * Immediate form of an unlink; scheduling it produces a job whose type parameter is "unlink".
     */
    protected static class UnlinkCommand extends Command {
        protected UnlinkCommand(String contractId, String ecmContractId) {
            super(COMMAND_TYPE.UNLINK, contractId, ecmContractId, null, null);
        }

        protected Message execute() throws RMException {
            return Message.OK;
        }
    }

    /**
     * Decides whether a contract should stay linked; the verdict is read back from getResultType
     * after execute.
     */
    protected static class CheckCommand extends Command {
        /**
         * Stays NULL until execute completes, so a caller can tell a failed check from a verdict.
         */
        protected COMMAND_TYPE resultType = COMMAND_TYPE.NULL;

        protected CheckCommand(String contractId, String ecmContractId) {
            super(COMMAND_TYPE.CHECK, contractId, ecmContractId, null, null);
        }

        protected Message execute() throws RMException {
            // check if the contract is used by any requests or tasks;
            // if no-->unlink
            // if yes-->link
            ObjectQuery<Task> taskQuery = Task.select().where(Task.contract().id().isEqualTo(this.contractId));
            // Tasks count only while their project's record state differs from 1.
            taskQuery = taskQuery.and(Task.project().recordState().isNotEqualTo(1));
            taskQuery.setDistinct(true);
            // Requests are queried only when no task matches, so a single referring task is enough
            // for LINK.
            if (taskQuery.execute().isEmpty()) {
                ObjectQuery<Request> requestQuery = Request.select().where(Request.contract().id().isEqualTo(this.contractId));
                requestQuery = requestQuery.and(Request.RECORD_STATE.isNotEqualTo(1));
                requestQuery.setDistinct(true);
                if (requestQuery.execute().isEmpty()) {
                    // UNLINK is reached only when both queries come back empty.
                    this.resultType = COMMAND_TYPE.UNLINK;
                    return Message.OK;
                }
            }
            // Reached whenever at least one task or request still refers to the contract.
            this.resultType = COMMAND_TYPE.LINK;
            return Message.OK;
        }

        protected COMMAND_TYPE getResultType() {
            return this.resultType;
        }
    }

    
    /**
     * Runs the same reference queries as CheckCommand without keeping a verdict; schedule files it
     * under the "link" job type.
     */
    protected static class CheckForLinkCommand extends Command {
        protected CheckForLinkCommand(String contractId, String ecmContractId) {
            super(COMMAND_TYPE.CHECK, contractId, ecmContractId, null, null);
        }
        
        /**
         * Every path returns OK; the query results do not change the returned message.
         */
        protected Message execute() throws RMException {
            // check if the contract is used by any requests or tasks;
         
            ObjectQuery<Task> taskQuery = Task.select().where(Task.contract().id().isEqualTo(this.contractId));
            taskQuery = taskQuery.and(Task.project().recordState().isNotEqualTo(1));
            taskQuery.setDistinct(true);
            if (taskQuery.execute().isEmpty()) {
                ObjectQuery<Request> requestQuery = Request.select().where(Request.contract().id().isEqualTo(this.contractId));
                requestQuery = requestQuery.and(Request.RECORD_STATE.isNotEqualTo(1));
                requestQuery.setDistinct(true);
                if (requestQuery.execute().isEmpty()) {
                    return Message.OK;
                }
            }
            return Message.OK;
        }
    }
    
    
    /**
     * Same queries as CheckForLinkCommand; schedule files it under the "unlink" job type.
     */
    protected static class CheckForUnlinkCommand extends Command {
        protected CheckForUnlinkCommand(String contractId, String ecmContractId) {
            super(COMMAND_TYPE.CHECKFORUNLINK, contractId, ecmContractId, null, null);
        }
        
        /**
         * As in the link check, each path returns Message.OK.
         */
        protected Message execute() throws RMException {
            // check if the contract is used by any requests or tasks;
            // if contract is used by single or multiple task, ensure the task not under a deleted project
            // if contract used by any requests, ensure the request is not deleted
            ObjectQuery<Task> taskQuery = Task.select().where(Task.contract().id().isEqualTo(this.contractId));
            taskQuery = taskQuery.and(Task.project().recordState().isNotEqualTo(1));
            taskQuery.setDistinct(true);
            if (taskQuery.execute().isEmpty()) {
                ObjectQuery<Request> requestQuery = Request.select().where(Request.contract().id().isEqualTo(this.contractId));
                requestQuery = requestQuery.and(Request.RECORD_STATE.isNotEqualTo(1));
                requestQuery.setDistinct(true);
                if (requestQuery.execute().isEmpty()) {
                    return Message.OK;
                }
            }
            return Message.OK;
        }
    }

    /**
     * Link that also records where the contract came from; linkContract and checkContractForLink
     * choose it only when both origin type and origin id are given.
     */
    protected static class CreateCommand extends Command {
        protected CreateCommand(String contractId, String ecmContractId, String originType, String originId) {
            super(COMMAND_TYPE.CREATE, contractId, ecmContractId, originType, originId);
        }

        protected Message execute() throws RMException {
            return Message.OK;
        }
    }

    /**
     * Checks every contract that has an ECM id, deleting the unreferenced ones, and counts
     * successes and failures for the report built by ContractLinkageService.sync.
     */
    protected static class SyncCommand extends Command {
        int linkedSucced = 0;
        int linkedFailed = 0;
        int unlinkedSucced = 0;
        int unlinkedFailed = 0;
        protected SyncCommand() {
            // Built with empty ids because the command covers all contracts rather than one.
            super(COMMAND_TYPE.SYNC, "", "", null, null);
        }
        
        public String getLinkedResult(){
            // Formats successes over attempts; for example linkedSucced 3 and linkedFailed 1 give
            // "3/4".
            return Integer.toString(linkedSucced) + "/" + Integer.toString(linkedSucced+linkedFailed);
        }
        
        public String getUnlinkedResult(){
            return Integer.toString(unlinkedSucced) + "/" + Integer.toString(unlinkedSucced+unlinkedFailed);
        }
        
        protected Message execute() throws RMException {
            // Only contracts holding an ECM id take part; the rest are never checked or deleted.
            ObjectQuery<Contract> contractQuery = Contract.select().where(Contract.ECM_ID.isNotNull());
            contractQuery.setDistinct(true);        
            ObjectList<Contract> result = contractQuery.execute();
            if(result.size()>0){
            
                for(int i=0; i<result.size(); i++){
                    Contract c=result.get(i);
                    CheckCommand cmd=new CheckCommand(c.getId().toString(), c.getEcmId());
                    try{
                        cmd.execute();
                        if(cmd.getResultType()==COMMAND_TYPE.LINK){
                            linkedSucced++;
                        } else if(cmd.getResultType()==COMMAND_TYPE.UNLINK){                         
                            unlinkedSucced++;
                            // Deletion follows the UNLINK verdict; the count goes up first, so a
                            // delete that throws is counted as both a success and a failure.
                            c.delete();
                        }
                    } catch (Exception e){
                        // A throw from the check leaves resultType NULL and the contract stays
                        // linked, so it counts as linkedFailed; a throw from delete counts as
                        // unlinkedFailed.
                        s_logger.error("Unable to sync linkage of contract " + c.getId() + ".", e);
                        if(cmd.getResultType()==COMMAND_TYPE.UNLINK){                         
                            unlinkedFailed++;
                        } else {
                            linkedFailed++;
                        }
                    }            
                }      
                // A single commit after the loop makes every deletion permanent together; with no
                // matching contracts nothing is committed.
                PersistenceService.getInstance().commit();
            }
            
            return Message.OK;
        }
    }

    protected ContractLinkageService() {}

    /**
     * Turns a command into a background job whose type parameter is "link", "unlink" or "sync"
     * according to the command class; a plain CheckCommand gets no type parameter.
     */
    public Message schedule(Command cmd, long delay) throws PersistenceException {
        Job job = Job.createJob(ContractLinkageJob.class.getName());

        if ((cmd instanceof LinkCommand) || (cmd instanceof CheckForLinkCommand) || (cmd instanceof CreateCommand)) {
            job.addParameter(ContractLinkageJob.PARAM_TYPE.getUnTranslatedText(), "link");
        } else if ((cmd instanceof UnlinkCommand) || (cmd instanceof CheckForUnlinkCommand)) {
            job.addParameter(ContractLinkageJob.PARAM_TYPE.getUnTranslatedText(), "unlink");
        } else if (cmd instanceof SyncCommand) {
            job.addParameter(ContractLinkageJob.PARAM_TYPE.getUnTranslatedText(), "sync");
        }

        // Contract and ECM ids, plus the optional origin values, are passed as job parameters; the
        // origin values are null for every command except CreateCommand.
        job.addParameter(ContractLinkageJob.PARAM_CONTRACT_ID.getUnTranslatedText(), cmd.contractId);

        job.addParameter(ContractLinkageJob.PARAM_ECM_CONTRACT_ID.getUnTranslatedText(), cmd.ecmContractId);

        job.addParameter(ContractLinkageJob.PARAM_OPT_ORIGIN_ID.getUnTranslatedText(), cmd.originId);
        job.addParameter(ContractLinkageJob.PARAM_OPT_ORIGIN_TYPE.getUnTranslatedText(), cmd.originType);
        JobNotification subscriber = JobNotification.DEFINITION.newInstance();
        // The current application user subscribes to the job's notification, so this needs a
        // running Application.
        subscriber.setUser(Application.getInstance().getApplicationUser());
        job.addSubscriber(subscriber);
        // Delay is in seconds; the usual 5 * 60 puts the start time 300000 ms from now.
        Date date = new Date(System.currentTimeMillis() + delay * 1000);
        job.setStartTime(date);
        job.submit();
        return Message.OK;
    }

    /**
     * Both origin values must be non-null to pick CreateCommand; otherwise a plain LinkCommand is
     * used.
     */
    public Message linkContract(String contractId, String ecmContractId, String originType, String originId, boolean async) throws RMException {
        Command cmd = null;
        if ((originType != null) && (originId != null)) {
            cmd = new CreateCommand(contractId, ecmContractId, originType, originId);
        } else {
            cmd = new LinkCommand(contractId, ecmContractId);
        }
        if (!async) {
            // synchronized call do not schedule a job.
            return cmd.execute();
        }
        try {
            return schedule(cmd, 5 * 60);
        } catch (PersistenceException e) {
            // Scheduling failures are returned as RMException carrying the persistence error's
            // reason.
            throw new RMException(
                    new Message("PersistenceException is encountered while schedule a contract link job: {0}").args(e.getReason()));
        }
    }

    /**
     * Runs the link synchronously first; only a result other than OK leads to the retry handling
     * chosen by mode.
     */
    public void linkContract(final String contractId, final String ecmContractId, final String originType, final String originId, String mode) {
        Message result = null;
        try {
            // A thrown RMException is turned into a message, so result is never null when it is
            // checked below.
            result = linkContract(contractId, ecmContractId, originType, originId, false);
        } catch (RMException e) {
            result = new Message("Link Exception: {0}").args(e.getReason());
        }
        if (result.getUnTranslatedText().equalsIgnoreCase("ok")) {
            return;
        }
        if (mode.equals(s_mode_ui)) {
            MessageDialog confirmation = new MessageDialog(Message.WARNING, new Message("{0}\n\n Schedule a job to retry?").args(result),
                    Buttons.YES_NO);
            // Choosing yes calls the async overload, which schedules the retry five minutes later;
            // a scheduling error is shown in an ErrorDialog.
            confirmation.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog d) {
                    if (!d.isCanceled()) {
                        try {
                            linkContract(contractId, ecmContractId, originType, originId, true);
                        } catch (RMException e) {
                            new ErrorDialog(e).setVisible(true);
                        }
                    }
                }
            });
            confirmation.setVisible(true);
        } else if (mode.equalsIgnoreCase(s_mode_silent_auto_schedule)) {
            try {
                linkContract(contractId, ecmContractId, originType, originId, true);
            } catch (RMException e) {
                s_logger.error("Unable to schedule a job for link contract.", e);
            }
        } else if (mode.equals(s_mode_service)) {
            // In service mode the failure reaches the caller as an unchecked exception holding the
            // translated message. A mode matching none of the three values makes the method return
            // with nothing done. The mode must be non-null whenever the result is not OK.
            throw new RMRuntimeException(result.getTranslatedText());
        }

    }

    /**
     * Same synchronous or scheduled choice as linkContract, always using an UnlinkCommand.
     */
    public Message unlinkContract(String contractId, String ecmContractId, boolean async) throws RMException {
        Command cmd = null;
        cmd = new UnlinkCommand(contractId, ecmContractId);
        if (!async) {
            // synchronized call do not schedule a job.
            return cmd.execute();
        }
        try {
            return schedule(cmd, 5 * 60);
        } catch (PersistenceException e) {
            throw new RMException(new Message("PersistenceException is encountered while schedule a contract unlink job: {0}")
                    .args(e.getReason()));
        }
    }

    /**
     * Returns true only when the immediate unlink succeeds; it returns false after a retry has
     * been offered or scheduled, and throws in service mode.
     */
    public boolean unlinkContract(final String contractId, final String ecmContractId, String mode) {
        Message result = null;
        try {
            result = unlinkContract(contractId, ecmContractId, false);
        } catch (RMException e1) {
            result = new Message("Unlink Exception: {0}").args(e1.getReason());
        }
        if (result.getUnTranslatedText().equalsIgnoreCase("ok")) {
            return true;
        }
        if (mode.equals(s_mode_ui)) {
            MessageDialog confirmation = new MessageDialog(Message.WARNING, new Message("{0}\n\n Schedule a job to retry?").args(result),
                    Buttons.YES_NO);
            confirmation.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog d) {
                    if (!d.isCanceled()) {
                        try {
                            unlinkContract(contractId, ecmContractId, true);
                        } catch (RMException e) {
                            new ErrorDialog(e).setVisible(true);
                        }
                    }
                }
            });
            confirmation.setVisible(true);
        } else if (mode.equalsIgnoreCase(s_mode_silent_auto_schedule)) {
            try {
                unlinkContract(contractId, ecmContractId, true);
            } catch (RMException e) {
                s_logger.error("Unable to schedule a job for unlink contract.", e);
            }
        } else if (mode.equals(s_mode_service)) {
            throw new RMRuntimeException(result.getTranslatedText());
        }
        return false;
    }

    //check contract for unlink
    public Message checkContractForUnlink(String contractId, String ecmContractId, boolean async) throws RMException {
        // A missing local or ECM id counts as success and runs nothing.
        if ((ecmContractId == null) || (contractId == null)) {
            return Message.OK;
        }
        Command cmd = new CheckForUnlinkCommand(contractId, ecmContractId);
        if (!async) {
            // synchronized call do not schedule a job.
            return cmd.execute();
        }
        try {
            return schedule(cmd, 5 * 60);
        } catch (PersistenceException e) {
            throw new RMException(new Message("PersistenceException is encountered while schedule a check contract unlink job: {0}")
                    .args(e.getReason()));
        }
    }
    
    
    /**
     * Same failure handling by mode as the link and unlink overloads, applied to the unlink check.
     */
    public void checkContractForUnlink(final String contractId, final String ecmContractId, String mode) {
        Message result = null;
        try {
            result = checkContractForUnlink(contractId, ecmContractId, false);
        } catch (RMException e1) {
            result = new Message("Unlink Exception: {0}").args(e1.getReason());
        }
        if (result.getUnTranslatedText().equalsIgnoreCase("ok")) {
            return;
        }
        if (mode.equals(s_mode_ui)) {
            MessageDialog confirmation = new MessageDialog(Message.WARNING, new Message("{0}\n\n Schedule a job to retry?").args(result),
                    Buttons.YES_NO);
            confirmation.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog d) {
                    if (!d.isCanceled()) {
                        try {
                            checkContractForUnlink(contractId, ecmContractId, true);
                        } catch (RMException e) {
                            new ErrorDialog(e).setVisible(true);
                        }
                    }
                }
            });
            confirmation.setVisible(true);
        } else if (mode.equalsIgnoreCase(s_mode_silent_auto_schedule)) {
            try {
                checkContractForUnlink(contractId, ecmContractId, true);
            } catch (RMException e) {
                s_logger.error("Unable to schedule a job for check unlink contract.", e);
            }
        } else if (mode.equals(s_mode_service)) {
            throw new RMRuntimeException(result.getTranslatedText());
        }
    }
    
    //check contract for link
    public void checkContractForLink(String contractId, String ecmContractId, String originType, String originId, boolean async) throws RMException {
        // Returns quietly when either id is missing; unlike the other operations it gives the
        // caller no message.
        if ((ecmContractId == null) || (contractId == null)) {
            return;
        }
        Command cmd = null;
        if ((originType != null) && (originId != null)) {
            // With both origin values present the link is created from that origin instead of only
            // being checked.
            cmd = new CreateCommand(contractId, ecmContractId, originType, originId);
        } else {
            cmd = new CheckForLinkCommand(contractId, ecmContractId);
        }
        if (!async) {
            // synchronized call do not schedule a job.
            cmd.execute();
        } else {
            schedule(cmd, 5 * 60);
        }
    }
    
    // sync linkage data 
    public Message sync() throws RMException {
        // The counts are read only after execute returns; the message embeds them, for example
        // "sync linked contracts (3/4) and unlinked contract(1/1) with ECM.".
        SyncCommand synCommand=new SyncCommand();
        try{
            synCommand.execute();
            return new Message("sync linked contracts ("+synCommand.getLinkedResult()+") and unlinked contract("+synCommand.getUnlinkedResult()+") with ECM.");
        }catch(RMException e){
            throw e;
        }
    }
    
    // check the contracts of a deleted task, request or project for unlinking
    public void OnDelete(Persistent bo) {
        // Called with the object being deleted; other object types and null are ignored.
        if (bo == null) {
            return;
        }
        if (bo instanceof Task) {
            Task task = (Task) bo;
            if ((task.getContract() != null) && (task.getContract().getEcmId() != null)) {
                Contract contact = task.getContract();
                // Service mode means a check that does not return OK throws RMRuntimeException out
                // of OnDelete.
                checkContractForUnlink(contact.getId().toString(), contact.getEcmId(), s_mode_service);
            }
        } else if (bo instanceof Request) {
            Request request = (Request) bo;
            if ((request.getContract() != null) && (request.getContract().getEcmId() != null)) {
                Contract contact = request.getContract();
                checkContractForUnlink(contact.getId().toString(), contact.getEcmId(), s_mode_service);
            }
        } else if (bo instanceof Project) {
            // Keyed by contract id, so a contract shared by several tasks of the project is
            // checked only once.
            HashMap<String, String> contractids = new HashMap<String, String>();
            Project project = (Project) bo;
            // Only the project's undeleted tasks are gathered, and only contracts that carry an
            // ECM id.
            for (Task task : project.getUndeletedTasks()) {
                if ((task.getContract() != null) && (task.getContract().getEcmId() != null)) {
                    Contract contact = task.getContract();
                    contractids.put(contact.getId().toString(), contact.getEcmId());
                }
            }
            for (String keyId : contractids.keySet()) {
                checkContractForUnlink(keyId, contractids.get(keyId), s_mode_service);
            }
        }
    }
}
