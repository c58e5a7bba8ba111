/*
 * Builds a standalone browser window that either shows one business object in its default form or
 * runs a drill action, as described by a request parameter map. DrillTask parses the map. When it
 * names a business object, that object is loaded by key or newly created, placed in a form that
 * reports its closing back to this window, and shown with a dimmer for modal sub-windows. The save
 * and cancel callbacks enqueue a script that closes the browser window, and the delete callback
 * throws. Any failure while building is logged and shown as a red label under a translated error
 * title.
 */
package com.jalvolio.app.drill;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.DrillTask;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormCloseHandler;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.window.ApplicationWindow;

import echopointng.command.JavaScriptEval;

import java.io.Serializable;
import java.util.Map;

import nextapp.echo2.app.Command;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.webcontainer.ContainerContext;
import nextapp.echo2.webrender.ClientProperties;

import tucana.echo2.app.ModalDimmer;

public class DrillApplicationWindow extends ApplicationWindow implements FormCloseHandler
{
    private static final Logger s_log =
            Logger.getLogger(DrillApplicationWindow.class.getName());

    /**
     * Shows only the given message in red under the translated error title, with no form.
     */
    public DrillApplicationWindow(Message errorMsg)
    {
        super();
        ContentPane cp = new ContentPane();
        setTitle(Message.ERROR.getTranslatedText());
        BaseLabel l = new NoteLabel(errorMsg);
        l.setForeground(BaseColor.DEFAULT_RED);
        cp.add(l);

        setContent(cp);
    }

    /**
     * The parameter map goes unchanged to DrillTask. When it names neither a business object nor
     * an action, this window is left with no content and no title.
     */
    public DrillApplicationWindow(Map parameterMap)
    {
        super();

        // Turn off IE-specific rendering quirks
        Application app = Application.getInstance();
        ContainerContext context =
                (ContainerContext) app.getContextProperty(ContainerContext.CONTEXT_PROPERTY_NAME);
        ClientProperties clientProperties = context.getClientProperties();
        // These are set before the try, so they apply even when the window ends up showing an
        // error.
        clientProperties.setProperty("quirkIESelectZIndex", false);
        clientProperties.setProperty("quirkIETablePercentWidthScrollbarError", false);

        ContentPane cp = new ContentPane();
        Message title = null;
        try
        {
            DrillTask drillTask = new DrillTask(parameterMap);
            if (drillTask.getDrillToBusinessObject() != null)
            {
                BusinessObjectDefinition<? extends Persistent> bod = drillTask.getDrillToBusinessObject();
                Serializable key = drillTask.getDrillToKey();

                Persistent object = null;
                // A key means an existing record, whose toString becomes the title. If findByKey
                // returns null, that toString call throws and the Throwable handler shows the
                // generic system error. Without a key, a fresh instance gets the create message
                // with the definition's name.
                if (key != null)
                {
                    object = bod.findByKey(key);
                    title = new Message(object.toString());
                }
                else
                {
                    object = bod.newInstance();
                    title = Message.CREATE_OBJECTS.args(bod.getName());
                }

                BaseForm form = bod.createDefaultForm();
                // With this window as close handler, closing the form after an insert or a cancel
                // reaches the callbacks below.
                form.setPostInsertAction(BaseForm.PostInsertAction.CLOSE);
                form.setPostUpdateAction(BaseForm.PostUpdateAction.VIEW);
                form.setCloseHandler(this);
                form.setObject(object);

                // New objects open straight in edit mode. Existing ones hide the delete action, so
                // the user is not led to closeFormAfterDelete, which throws here.
                if (key == null)
                {
                    form.setMode(FormMode.EDIT);
                }
                else
                {
                    form.getDeleteAction().setVisible(false);
                }

                cp.add(form);

                // Add a special panel that will dim a portion of the screen
                // when a modal sub-window is opened over a portion of the screen.
                ModalDimmer dimmer = new ModalDimmer();
                // Dims the covered area to 20% opacity, with an animation speed of 100 in
                // ModalDimmer's own units.
                dimmer.setDimOpacity(.2F);
                dimmer.setDimAnimationSpeed(100);
                cp.add(dimmer);

                setContent(cp);
                // title is non-null here because both branches above assign it.
                setTitle(title.getTranslatedText());
            }
            else if (drillTask.isDrillToAction())
            {
                // An action drill sets no content or title on this window.
                drillTask.invokeAction();
            }
        }
        catch (RMException e)
        {
            // The exception's own message is shown. When it is null, the exception's toString is
            // used instead, so the label still carries text.
            s_log.error(e);
            title = Message.ERROR;
            String msg = e.getMessage();
            if (msg == null)
            {
                msg = "" + e;
            }
            BaseLabel l = new NoteLabel(msg);
            l.setForeground(BaseColor.DEFAULT_RED);
            cp.add(l);
            setContent(cp);
            setTitle(title.getTranslatedText());
        }
        catch (Throwable t)
        {
            // Any other failure, including runtime errors, shows only a generic system error, and
            // the details go to the log.
            s_log.error(t);
            title = Message.ERROR;
            BaseLabel l = new NoteLabel(Message.A_SYSTEM_ERROR_HAS_OCCURRED);
            l.setForeground(BaseColor.DEFAULT_RED);
            cp.add(l);
            setContent(cp);
            setTitle(title.getTranslatedText());
        }
    }

    /**
     * Closes the window after the changes are saved.
     *
     * @param form the form.
     */
    @Override
    public void closeFormAfterSave(BaseForm form)
    {
        // Close the window.
        Command redirect = new JavaScriptEval("window.close();");
        // The script runs in the browser when the queued command is delivered, closing the window
        // that hosts this application.
        Application.getInstance().enqueueCommand(redirect);
    }

    /**
     * Not supported.
     *
     * @param form the form.
     */
    @Override
    public void closeFormAfterDelete(BaseForm form)
    {
        // Throws on every call; the form for an existing object hides its delete action.
        throw new UnsupportedOperationException();
    }

    /**
     * Closes the window if the changes are cancelled.
     *
     * @param form the form.
     */
    @Override
    public void closeFormAfterCancel(BaseForm form)
    {
        // Close the window.
        Command redirect = new JavaScriptEval("window.close();");
        // Cancelling behaves like saving: it closes the whole browser window rather than returning
        // to a view.
        Application.getInstance().enqueueCommand(redirect);
    }
}
