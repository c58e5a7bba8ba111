/*
 * Property definition whose value passes through an HTML cleaner whenever its current value is
 * computed.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.html.jsoup.HtmlUtil;

/**
 * A property whose value is HTML text, such as the body of a notification email. The HTML is
 * cleaned of anything but safe markup (scripts, event handlers...) before it is stored.
 */
public abstract class CleanHtmlProperty extends PropertyDefinition {

    private static final long serialVersionUID = 1L;

    protected CleanHtmlProperty(String name, Object defaultValue, boolean overridable) {
        super(name, defaultValue, overridable);
    }

    @Override
    protected String getCurrentValue(Object newValue) {
        // The base class result for newValue is computed first, and only that result is cleaned.
        return HtmlUtil.cleanUp(super.getCurrentValue(newValue));
    }
}
