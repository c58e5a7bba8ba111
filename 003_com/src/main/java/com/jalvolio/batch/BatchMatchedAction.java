/*
 * Two choices, update or leave as is, each carrying its display label; the constant names are the
 * text stored in directives.
 */
package com.jalvolio.batch;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;

/**
 * What a batch upload does with a related object that it finds.
 */
public enum BatchMatchedAction
{
    UPDATE(MessageCommon.UPDATE),
    DO_NOT_UPDATE(MessageAdministration.DO_NOT_UPDATE);

    private final Message _label;

    BatchMatchedAction(Message label)
    {
        _label = label;
    }

    public Message getLabel()
    {
        return _label;
    }
}
