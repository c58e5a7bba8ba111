/*
 * Serializable record tying one item to tasks and requests. It holds its source and linking types,
 * its internal and external ids, the task and request it came from, and lists of linked task and
 * request ids.
 */
package com.melnenix.vsm.sync.dto;

/**
 * The links of a contract to the tasks and requests of program management.
 */
public class PGMLinkingDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private String sourceType;
	private String linkingType;
	/**
	 * An internal and an external id are held side by side; neither is derived from the other.
	 */
	private String internalVSMId;
	private String externalLinkedId;
	/**
	 * The originating task and request are single ids, separate from the linked-id lists below,
	 * and nothing here requires either one to appear in those lists.
	 */
	private String originatingTaskId;
	private String originatingRequestId;
	/**
	 * Both lists start null, are typed as ArrayList so they serialize as given, and are stored and
	 * returned without copying.
	 */
	private java.util.ArrayList<String> linkedTaskIds;
	private java.util.ArrayList<String> linkedRequestIds;

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getLinkingType() {
		return linkingType;
	}

	public void setLinkingType(String linkingType) {
		this.linkingType = linkingType;
	}

	public String getInternalVSMId() {
		return internalVSMId;
	}

	public void setInternalVSMId(String internalVSMId) {
		this.internalVSMId = internalVSMId;
	}

	public String getExternalLinkedId() {
		return externalLinkedId;
	}

	public void setExternalLinkedId(String externalLinkedId) {
		this.externalLinkedId = externalLinkedId;
	}

	public String getOriginatingTaskId() {
		return originatingTaskId;
	}

	public void setOriginatingTaskId(String originatingTaskId) {
		this.originatingTaskId = originatingTaskId;
	}

	public String getOriginatingRequestId() {
		return originatingRequestId;
	}

	public void setOriginatingRequestId(String originatingRequestId) {
		this.originatingRequestId = originatingRequestId;
	}

	public java.util.ArrayList<String> getLinkedTaskIds() {
		return linkedTaskIds;
	}

	public void setLinkedTaskIds(java.util.ArrayList<String> linkedTaskIds) {
		this.linkedTaskIds = linkedTaskIds;
	}

	public java.util.ArrayList<String> getLinkedRequestIds() {
		return linkedRequestIds;
	}

	public void setLinkedRequestIds(java.util.ArrayList<String> linkedRequestIds) {
		this.linkedRequestIds = linkedRequestIds;
	}

}
