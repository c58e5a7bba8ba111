package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.SynchronizationService;
import com.melnenix.vsm.sync.dto.UserDTO;

/**
 * Synchronizes users to the suite applications as {@link UserDTO}s; the registry hands it out by that
 * DTO class.
 */
public class UserSyncService extends SynchronizationService<UserDTO> {
}
