/*
 * Builds typed attribute paths over SourcingEvent. Each method looks up one attribute by name in
 * SourcingEvent.DEFINITION and returns a new path whose left side is this one, leaving this path
 * unchanged.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.pm.SourcingEvent;

public class SourcingEventAttributes extends AttributePath {

  /**
   * Creates a root path with no left side; the two-argument constructor instead extends an
   * existing path by one attribute.
   */
  public SourcingEventAttributes() {}

  public SourcingEventAttributes(AttributePath left, Attribute attribute) {
    super(left, attribute);
  }

  public AttributePath id() {
    return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("id"));
  }

  public AttributePath businessUnitName() {
    return new AttributePath(
        this, SourcingEvent.DEFINITION.getAttribute("businessUnitName"));
  }

  public AttributePath code() {
    return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("code"));
  }

  /**
   * Returns ApplicationUserAttributes rather than a plain path, so callers can keep navigating
   * into the creating user's attributes.
   */
  public ApplicationUserAttributes createdBy() {
    return new ApplicationUserAttributes(
        this, SourcingEvent.DEFINITION.getAttribute("createdBy"));
  }

  public AttributePath creationDate() {
    return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("creationDate"));
  }

  public AttributePath name() {
    return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("name"));
  }

  public AttributePath sourcingId() {
    return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("sourcingId"));
  }

  public AttributePath status() {
    return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("status"));
  }

  public AttributePath eventType() {
    return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("eventType"));
  }
}
