/*
 * Four choices, each with its display label. The constant names are what directive text stores and
 * parses, so renaming one breaks stored directives.
 */
package com.jalvolio.batch;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * What a batch upload does when a related object it looks for is missing: create it, go on
 * without it, skip the row or fail the row.
 */
public enum BatchMissingAction
{
    CREATE(Message.CREATE),
    IGNORE(MessageAdministration.IGNORE),
    SKIP(MessageAdministration.SKIP),
    FAIL(MessageAdministration.FAIL);

    private final Message _label;

    BatchMissingAction(Message label)
    {
        _label = label;
    }

    public Message getLabel()
    {
        return _label;
    }
}
