/*
 * Adds no fields; it only gives the SSO services their own type over the inherited supplier data.
 */
package com.melnenix.framework.sync.dto;

/**
 * The supplier organization as the SSO web services take it; it carries the same data as the
 * sync framework's supplier DTO.
 */
public class SupplierOrganizationDTO extends com.melnenix.vsm.sync.dto.SupplierOrganizationDTO {

	private static final long serialVersionUID = 1L;
}
