/*
 * Wraps a message in a label that stays on a single line.
 */
package com.jalvolio.ui.tree;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.BaseLabel;

/**
 * The heading shown above a tree, styled by the style sheet as "default".
 */
public class TreeHeader extends BaseLabel {

    public TreeHeader(Message text) {
        super(text);
        setStyleName("default");
        setLineWrap(false);
    }
}
