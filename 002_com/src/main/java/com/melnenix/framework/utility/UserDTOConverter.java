/*
 * Copies a user's bean properties, shallowly, into a new instance of the parent UserDTO, so the
 * sync framework gets its own type instead of the SSO subclass.
 */
package com.melnenix.framework.utility;

import com.melnenix.vsm.sync.dto.UserDTO;

import org.springframework.beans.BeanUtils;

/**
 * Turns the user of the SSO web services into the sync framework's user DTO.
 */
public final class UserDTOConverter {

	private UserDTOConverter() {
	}

	/** A copy of the user's data; null for null. */
	public static UserDTO convert(com.melnenix.framework.sync.dto.UserDTO user) {
		if (user == null) {
			return null;
		}
		UserDTO dto = new UserDTO();
		BeanUtils.copyProperties(user, dto);
		return dto;
	}
}
