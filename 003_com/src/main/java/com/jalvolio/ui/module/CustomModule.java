/*
 * Builds a stateful, non-base module whose content is the configured HTML string. On render, the
 * HTML has its parameters replaced and is shown as a focusable HTML component. If no HTML is set,
 * or replacement throws RMException, a note label is shown instead.
 */
package com.jalvolio.ui.module;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.misc.BaseHtml;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.util.StringUtil;

import nextapp.echo2.app.Component;

public class CustomModule extends Module
{
    public CustomModule(Message label, Message shortLabel, String html)
    {
        // Modules built without an explicit flag are always allowed.
        this(label, shortLabel, html, Boolean.TRUE);
    }

    public CustomModule(Message label, Message shortLabel, String html, Boolean isAllowed)
    {
        super(label, shortLabel, "module");
        setBase(false);
        setAllowed(isAllowed.booleanValue());
        setHTML(html);
        setStateful(true);
    }

    public String getLegacyCode()
    {
        return null;
    }

    protected Component createContent()
    {
        String html = getHTML();
        if (html == null)
        {
            return new NoteLabel(MessageAdministration.HTML_FOR_THIS_MODULE_HAS_NOT_BEEN_CONFIGURED);
        }
        try
        {
            html = StringUtil.replaceParameters(html, null, true, false);
            BaseHtml baseHtml = new BaseHtml(html);
            baseHtml.setFocusTraversalParticipant(true);
            return baseHtml;
        }
        catch (RMException e)
        {
            // Concatenating with "" turns a null exception message into the text "null" rather
            // than failing.
            return new NoteLabel(new Message("" + e.getMessage()));
        }
    }
}
