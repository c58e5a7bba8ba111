/*
 * Builds typed attribute paths over Task for use in queries. Each method looks up one attribute by
 * its string name in Task.DEFINITION and wraps it in a new path whose left side is this one.
 * Because this path is never modified, one path can branch into several. Plain values come back as
 * AttributePath, while references to other types come back as that type's attributes class, so a
 * chain such as TaskSupplier.task().project() can keep descending.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.pm.Task;

public class TaskAttributes extends AttributePath {

  /**
   * Creates a root path with no left side; the two-argument form extends an existing path by one
   * attribute, just as the reference methods below do for other types.
   */
  public TaskAttributes() {}

  public TaskAttributes(AttributePath left, Attribute attribute) {
    super(left, attribute);
  }

  /**
   * The string passed to getAttribute must match the attribute name in Task's definition exactly;
   * nothing here checks it at compile time.
   */
  public AttributePath id() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("id"));
  }

  public AttributePath actualDuration() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("actualDuration"));
  }

  public AttributePath actualDurationDescription() {
    return new AttributePath(
        this, Task.DEFINITION.getAttribute("actualDurationDescription"));
  }

  public AttributePath actualEndDate() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("actualEndDate"));
  }

  public AttributePath actualStartDate() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("actualStartDate"));
  }

  /**
   * assignedParty and parties both return PartyAttributes but walk different attributes, so pick
   * the method by attribute name, not by return type.
   */
  public PartyAttributes assignedParty() {
    return new PartyAttributes(this, Task.DEFINITION.getAttribute("assignedParty"));
  }

  public ApplicationUserAttributes assignedUser() {
    return new ApplicationUserAttributes(this, Task.DEFINITION.getAttribute("assignedUser"));
  }

  public ContractAttributes contract() {
    return new ContractAttributes(this, Task.DEFINITION.getAttribute("contract"));
  }

  public ApplicationUserAttributes createdBy() {
    return new ApplicationUserAttributes(this, Task.DEFINITION.getAttribute("createdBy"));
  }

  public AttributePath creationDate() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("creationDate"));
  }

  public AttributePath description() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("description"));
  }

  public AttributePath duration() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("duration"));
  }

  public AttributePath durationUnits() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("durationUnits"));
  }

  public AttributePath allowDelete() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("allowDelete"));
  }

  /**
   * issues returns IssueAttributes in the same way a single reference would; the method makes no
   * distinction between plural and singular attribute names.
   */
  public IssueAttributes issues() {
    return new IssueAttributes(this, Task.DEFINITION.getAttribute("issues"));
  }

  public AttributePath lastVisitedDate() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("lastVisitedDate"));
  }

  public MilestoneAttributes milestone() {
    return new MilestoneAttributes(this, Task.DEFINITION.getAttribute("milestone"));
  }

  public AttributePath modificationDate() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("modificationDate"));
  }

  public AttributePath name() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("name"));
  }

  public ApplicationUserAttributes owner() {
    return new ApplicationUserAttributes(this, Task.DEFINITION.getAttribute("owner"));
  }

  /**
   * ApplicationAccountAttributes comes from com.jalvolio.model.attributes, unlike the other
   * attributes types used here, which come from the pm or mdm attributes packages.
   */
  public ApplicationAccountAttributes ownerAccount() {
    return new ApplicationAccountAttributes(
        this, Task.DEFINITION.getAttribute("ownerAccount"));
  }

  public AttributePath offTrackDate() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("offTrackDate"));
  }

  public PartyAttributes parties() {
    return new PartyAttributes(this, Task.DEFINITION.getAttribute("parties"));
  }

  public AttributePath percentComplete() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("percentComplete"));
  }

  public ProjectAttributes project() {
    return new ProjectAttributes(this, Task.DEFINITION.getAttribute("project"));
  }

  public AttributePath projectedEndDate() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("projectedEndDate"));
  }

  public AttributePath projectedStartDate() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("projectedStartDate"));
  }

  public AttributePath recordState() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("recordState"));
  }

  public AttributePath reminderDays() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("reminderDays"));
  }

  public AttributePath reminderSentCount() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("reminderSentCount"));
  }

  /**
   * request and requests are separate attributes in Task's definition that share RequestAttributes
   * as their path type; saving and savings likewise share SavingAttributes.
   */
  public RequestAttributes request() {
    return new RequestAttributes(
        this, Task.DEFINITION.getAttribute("request"));
  }

  public RequestAttributes requests() {
    return new RequestAttributes(
        this, Task.DEFINITION.getAttribute("requests"));
  }

  public TaskRuleAttributes rules() {
    return new TaskRuleAttributes(this, Task.DEFINITION.getAttribute("rules"));
  }

  public SavingAttributes saving() {
    return new SavingAttributes(this, Task.DEFINITION.getAttribute("saving"));
  }

  public SavingAttributes savings() {
    return new SavingAttributes(this, Task.DEFINITION.getAttribute("savings"));
  }

  public AttributePath scheduledEndDate() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("scheduledEndDate"));
  }

  public AttributePath scheduledStartDate() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("scheduledStartDate"));
  }

  public AttributePath sourcingEventCode() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("sourcingEventCode"));
  }

  public AttributePath status() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("status"));
  }

  /**
   * Leads from a task to its TaskSupplierAttributes, the opposite direction to
   * TaskSupplier.task(), which leads from a link to its task.
   */
  public TaskSupplierAttributes taskSuppliers() {
    return new TaskSupplierAttributes(this, Task.DEFINITION.getAttribute("taskSuppliers"));
  }

  public AttributePath type() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("type"));
  }

  public AttributePath contractLink() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("contractLink"));
  }

  public AttributePath sourcingLink() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("sourcingLink"));
  }

  public AttributePath incompleteSavingsCount() {
    return new AttributePath(this, Task.DEFINITION.getAttribute("incompleteSavingsCount"));
  }

  /**
   * Like every other method here, this builds a fresh path on each call, so repeated calls return
   * distinct objects.
   */
  public AttributePath systemTriggeredWorkflow() {
    return new AttributePath(
        this, Task.DEFINITION.getAttribute("systemTriggeredWorkflow"));
  }
}
