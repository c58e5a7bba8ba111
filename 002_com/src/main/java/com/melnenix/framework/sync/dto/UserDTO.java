/*
 * Adds nothing to the inherited user; it only gives the SSO services their own type.
 */
package com.melnenix.framework.sync.dto;

/**
 * The user as the SSO web services take it; it carries the same data as the sync framework's
 * user DTO.
 */
public class UserDTO extends com.melnenix.vsm.sync.dto.UserDTO {

	private static final long serialVersionUID = 1L;
}
