/*
 * Builds attribute paths over the business process definition by chaining method calls. Each call
 * appends one attribute, looked up by name in BusinessProcess.DEFINITION, to this path. Attributes
 * that lead to another business object return that object's helper, so the chain can continue;
 * e.g. new BusinessProcessAttributes().objects().businessProcess().name() goes from a process to
 * its objects, back to their process, and ends at its name. Plain attributes return a bare
 * AttributePath, which ends the chain.
 */
package com.jalvolio.bpm.attributes;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.inbox.attributes.InboxItemAttributes;
import com.jalvolio.job.attributes.JobNotificationAttributes;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;

/**
 * Attribute path helper of BusinessProcess: each method extends this path by one attribute of
 * BusinessProcess.DEFINITION, typed where the attribute refers to another business object.
 */
public class BusinessProcessAttributes extends AttributePath {
    /**
     * Root
     */
    public BusinessProcessAttributes() {
        // A path with no preceding attribute, where chains start.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public BusinessProcessAttributes(AttributePath left, Attribute attribute) {
        // Used by other helpers when their attribute leads to a business process, e.g.
        // BusinessProcessObjectAttributes.businessProcess.
        super(left, attribute);
    }

    /**
     * @return BusinessProcess.id
     */
    public AttributePath id() {
        // Each call looks the attribute up again and builds a new path object; the name must match
        // an attribute of the definition.
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("id"));
    }

    /**
     * @return BusinessProcess.name
     */
    public AttributePath name() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("name"));
    }

    /**
     * @return BusinessProcess.type
     */
    public AttributePath type() {
        // type, event and status are plain value paths as far as this helper goes.
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("type"));
    }

    /**
     * @return BusinessProcess.description
     */
    public AttributePath description() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("description"));
    }

    /**
     * @return BusinessProcess.event
     */
    public AttributePath event() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("event"));
    }

    /**
     * @return BusinessProcess.businessObjectClassName
     */
    public AttributePath businessObjectClassName() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("businessObjectClassName"));
    }

    /**
     * @return BusinessProcess.data
     */
    public AttributePath data() {
        // data ends the chain here: it returns a bare AttributePath, so nothing inside it can be
        // reached by further calls.
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("data"));
    }

    /**
     * @return BusinessProcess.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return BusinessProcess.inboxItems
     */
    public InboxItemAttributes inboxItems() {
        // Returns the inbox item helper, so the chain can go on with attributes of the process's
        // inbox items.
        return new InboxItemAttributes(this, BusinessProcess.DEFINITION.getAttribute("inboxItems"));
    }

    /**
     * @return BusinessProcess.objects
     */
    public BusinessProcessObjectAttributes objects() {
        // Leads to BusinessProcessObjectAttributes, whose businessProcess() returns to this class,
        // so chains can go back and forth between the two.
        return new BusinessProcessObjectAttributes(this, BusinessProcess.DEFINITION.getAttribute("objects"));
    }

    /**
     * @return BusinessProcess.status
     */
    public AttributePath status() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("status"));
    }

    /**
     * @return BusinessProcess.created
     */
    public AttributePath created() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("created"));
    }

    /**
     * @return BusinessProcess.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // createdBy continues as an application user path.
        return new ApplicationUserAttributes(this, BusinessProcess.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return BusinessProcess.base
     */
    public AttributePath base() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("base"));
    }

    /**
     * @return BusinessProcess.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return BusinessProcess.afterCondition
     */
    public AttributePath afterCondition() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("afterCondition"));
    }

    /**
     * @return BusinessProcess.beforeCondition
     */
    public AttributePath beforeCondition() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("beforeCondition"));
    }

    /**
     * @return BusinessProcess.dataAction
     */
    public AttributePath dataAction() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("dataAction"));
    }

    /**
     * @return BusinessProcess.actualBusinessObjectName
     */
    public AttributePath actualBusinessObjectName() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("actualBusinessObjectName"));
    }

    /**
     * @return BusinessProcess.applicationAccount
     */
    public ApplicationAccountAttributes applicationAccount() {
        // applicationAccount continues as an application account path.
        return new ApplicationAccountAttributes(this, BusinessProcess.DEFINITION.getAttribute("applicationAccount"));
    }

    /**
     * @return BusinessProcess.version
     */
    public AttributePath version() {
        // version, latest, versionId and origId are plain values here; none of them leads on to
        // another process helper.
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("version"));
    }

    /**
     * @return BusinessProcess.latest
     */
    public AttributePath latest() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("latest"));
    }

    /**
     * @return BusinessProcess.parentProcessId
     */
    public AttributePath parentProcessId() {
        // parentProcessId returns a plain value path, not a process helper, so no process
        // attributes can follow it.
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("parentProcessId"));
    }

    /**
     * @return BusinessProcess.jobSubscribers
     */
    public JobNotificationAttributes jobSubscribers() {
        // jobSubscribers continues as a job notification path.
        return new JobNotificationAttributes(this, BusinessProcess.DEFINITION.getAttribute("jobSubscribers"));
    }

    /**
     * @return BusinessProcess.numActivePauseSteps
     */
    public AttributePath numActivePauseSteps() {
        // The three counters of active pause, job and task steps are plain value paths.
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("numActivePauseSteps"));
    }

    /**
     * @return BusinessProcess.numActiveJobSteps
     */
    public AttributePath numActiveJobSteps() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("numActiveJobSteps"));
    }

    /**
     * @return BusinessProcess.numActiveTaskSteps
     */
    public AttributePath numActiveTaskSteps() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("numActiveTaskSteps"));
    }

    /**
     * @return BusinessProcess.cloneAllowed
     */
    public AttributePath cloneAllowed() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("cloneAllowed"));
    }

    /**
     * @return BusinessProcess.versionId
     */
    public AttributePath versionId() {
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("versionId"));
    }

    /**
     * @return BusinessProcess.origId
     */
    public AttributePath origId() {
        // An attribute of the definition without its own method here cannot be reached through
        // this helper.
        return new AttributePath(this, BusinessProcess.DEFINITION.getAttribute("origId"));
    }

}
