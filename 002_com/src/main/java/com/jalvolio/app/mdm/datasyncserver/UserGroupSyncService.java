package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.SynchronizationService;
import com.melnenix.vsm.sync.dto.UserGroupDTO;

/**
 * Synchronizes user groups to the suite applications as {@link UserGroupDTO}s; the registry hands it out by that
 * DTO class.
 */
public class UserGroupSyncService extends SynchronizationService<UserGroupDTO> {
}
