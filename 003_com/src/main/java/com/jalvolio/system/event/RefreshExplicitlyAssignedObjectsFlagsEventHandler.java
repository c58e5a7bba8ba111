package com.jalvolio.system.event;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.Persistent;

/**
 * Drops the cached flags of explicitly assigned objects of the business object whose class name is
 * the event data, without broadcasting again.
 */
class RefreshExplicitlyAssignedObjectsFlagsEventHandler implements EventHandler
{
  public void handleEvent(String className)
  {
    Type type = MetadataManager.getInstance().getType(className);
    if (type instanceof BusinessObjectDefinition)
    {
      ((BusinessObjectDefinition<? extends Persistent>) type).refreshExplicitlyAssignedObjectsFlags(false);
    }
  }
}
