/*
 * Pairs a page of attachment descriptors with a total count; the AnyResults constructor fills
 * both, while JAXB uses the empty constructor and the setter.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.AttachmentDescriptor;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class AttachmentResults extends Results<AttachmentDescriptor> {

  public AttachmentResults() {
  }

  /**
   * Takes the source's list and count as returned; passing null throws NullPointerException on the
   * first call.
   */
  public AttachmentResults(AnyResults results) {
    super();
    _results = results.getResults();
    setTotalCount(results.getTotalCount());
  }

  @XmlElement(name = "attachmentDescriptor")
  @XmlElementWrapper(name = "attachmentDescriptors")
  public List<AttachmentDescriptor> getAttachmentDescriptors() {
    return _results;
  }

  public void setAttachmentDescriptors(List<AttachmentDescriptor> attachmentDescriptors) {
    this._results = attachmentDescriptors;
  }
}
