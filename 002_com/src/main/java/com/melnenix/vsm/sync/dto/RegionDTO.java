/*
 * Describes one region as a serializable bean extending BaseDTO, with plain accessors and no
 * checks. A region refers to its parent in three ways at once: parentId, parentCode and
 * parentVsmId. This class does not keep those consistent, so a caller that sets one must set the
 * others it relies on. The translation list is held and returned as the same LinkedList instance.
 */
package com.melnenix.vsm.sync.dto;

/**
 * A region of the region hierarchy.
 */
public class RegionDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String vsmId;
	private String code;
	private String name;
	private String description;
	private String dataSource;
	/**
	 * Free text; this class defines no allowed values and does not check it.
	 */
	private String action;
	/**
	 * Boxed, so it may be null; nothing here ties it to parentCode or parentVsmId.
	 */
	private Long parentId;
	private String parentCode;
	private String parentVsmId;
	/**
	 * Declared as LinkedList rather than List, so a caller must pass that concrete type, and the
	 * one passed is stored as is.
	 */
	private java.util.LinkedList<I18nString> nameTranslation;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getVsmId() {
		return vsmId;
	}

	public void setVsmId(String vsmId) {
		this.vsmId = vsmId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getParentVsmId() {
		return parentVsmId;
	}

	public void setParentVsmId(String parentVsmId) {
		this.parentVsmId = parentVsmId;
	}

	public java.util.LinkedList<I18nString> getNameTranslation() {
		return nameTranslation;
	}

	public void setNameTranslation(java.util.LinkedList<I18nString> nameTranslation) {
		this.nameTranslation = nameTranslation;
	}

}
