/*
 * Boolean setting in the general performance group, false by default, that chooses whether trees
 * use basic tree controls.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.i18n.Message;
import com.jalvolio.personalization.BooleanPreference;

/**
 * Whether trees are shown as basic tree controls.
 */
public class TreePreference extends BooleanPreference
{
    public TreePreference()
    {
        super(Message.GENERAL, Message.PERFORMANCE, Message.DISPLAY_A_BASIC_TREE_CONTROL, false);
    }
}
