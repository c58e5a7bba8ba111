/*
 * Copies a supplier's bean properties into a new instance of its parent DTO class, so callers get
 * the sync framework's own type; the values are copied shallowly.
 */
package com.melnenix.framework.utility;

import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;

import org.springframework.beans.BeanUtils;

/**
 * Turns the supplier organization of the SSO web services into the sync framework's supplier DTO.
 */
public final class SupplierOrganizationDTOConverter {

	private SupplierOrganizationDTOConverter() {
	}

	/** A copy of the supplier's data; null for null. */
	public static SupplierOrganizationDTO convert(com.melnenix.framework.sync.dto.SupplierOrganizationDTO supplier) {
		if (supplier == null) {
			return null;
		}
		SupplierOrganizationDTO dto = new SupplierOrganizationDTO();
		BeanUtils.copyProperties(supplier, dto);
		return dto;
	}
}
