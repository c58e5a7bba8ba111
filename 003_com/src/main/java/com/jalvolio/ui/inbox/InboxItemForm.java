package com.jalvolio.ui.inbox;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.html.jsoup.HtmlUtil;
import com.jalvolio.i18n.Message;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.inbox.InboxItemObject;
import com.jalvolio.job.Job;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.DrillTarget;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.HtmlControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.BasicControlGroup;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Inbox item form.
 *
 */
public class InboxItemForm extends BaseForm {

    private TextAreaControl _body;
    private HtmlControl _bodyHtml;

    private ControlGroup _relatedDataGroup;

    /**
     * Constructor.  Shows the given inbox item in edit mode.
     *
     * @param inboxItem The inbox item.
     */
    public InboxItemForm(InboxItem inboxItem) {
        // Builds all controls first so that setObject below can fill the body and related-data
        // group; calling setObject before the no-arg constructor ran would hit null fields.
        this();
        setObject(inboxItem);
        setMode(FormMode.EDIT);
    }

    /**
     * Constructor.
     */
    public InboxItemForm() {
        super(InboxItem.DEFINITION);

        ControlGroup group = new BasicControlGroup(this, 2, true, BaseAlignment.WEST);
        addGroup(group);

        addControl(InboxItem.FROM);
        addControl(InboxItem.CREATED);
        startNewRow();

        addControl(InboxItem.TO);
        addControl(InboxItem.SCHEDULED_COMPLETION_DATE);
        startNewRow();

        addControl(InboxItem.STATUS);
        FormControl completed = addControl(InboxItem.ACTUAL_COMPLETION_DATE);
        completed.setNullText(Message.NONE);
        startNewRow();

        addControl(InboxItem.SUBJECT);
        startNewRow();

        BasicControlGroup msgGroup = new BasicControlGroup(this, 1, false, BaseAlignment.NORTHWEST);
        msgGroup.setInsets(new Insets(0, 10, 0, 0));
        msgGroup.setBorder(null);
        addGroup(msgGroup);

        _body = new TextAreaControl(Message.BODY, true);
        _body.setBackground(BaseColor.DEFAULT_WHITE);
        addControl(_body);

        _bodyHtml = new HtmlControl(Message.BODY);
        addControl(_bodyHtml);
        _bodyHtml.setVisible(false);

        _relatedDataGroup = new CollapsableControlGroup(this, Message.RELATED_DATA, 1, BaseAlignment.NORTHWEST, false);
        _relatedDataGroup.setBorder(null);
        _relatedDataGroup.setInsets(new Insets(0, 10, 0, 0));
        addGroup(_relatedDataGroup);
    }

    /**
     * @see com.jalvolio.ui.form.BaseForm#setObject(com.jalvolio.or.Persistent)
     */
    @Override
    public void setObject(Persistent object) {
        super.setObject(object);

        // Inbox items are never edited through the generic edit action, so it is hidden every time
        // an object is set.
        getDataAction(EditAction.class).setVisible(false);

        InboxItem inboxItem = (InboxItem) object;

        // The group is cleared on every call, so setting a new object never leaves controls from a
        // previously shown item behind.
        _relatedDataGroup.removeAllControls();
        for (InboxItemObject iio : inboxItem.getObjects()) {
            Component ctrl = null;
            try {
                Persistent relatedObject = iio.getObject();
                TextFieldControl tf = new TextFieldControl(relatedObject.getDefinition().getName(), false);
                if (Application.getInstance().isDrillable(relatedObject.getDefinition())) {
                    DrillTarget drillTarget = new MyDrillTarget();
                    tf.setViewModeComponent(drillTarget);
                }
                tf.setValue(relatedObject);
                ctrl = tf;
            }
            catch (RMException e) {
                // No label is passed here because the failed object's definition name is not
                // available.
                TextFieldControl tf = new TextFieldControl(null, false);
                tf.setValue(e.getMessage());
                tf.setForeground(BaseColor.DEFAULT_RED);
                ctrl = tf;
            }
            _relatedDataGroup.addControl(ctrl);
        }
        // The related-data group is hidden when the item has no related objects, and shown and
        // restored otherwise.
        if (_relatedDataGroup.getControls().size() == 0) {
            _relatedDataGroup.setVisible(false);
        }
        else {
            _relatedDataGroup.setVisible(true);
            ((CollapsableControlGroup) _relatedDataGroup).setRestored();
        }

        // saved items show their body as read-only HTML
        String body = inboxItem.getBody();
        // Saved items with a body show it as read-only HTML, with newlines turned into line
        // breaks. New items, or items with a null body, keep the editable text area.
        if (object.isSaved() && body != null) {
            // The stored body is cleaned again before display, so HTML that reached storage by
            // other routes is also passed through cleanUp.
            body = HtmlUtil.cleanUp(body);
            body = StringUtil.replace(body, "\n", "<BR/>");
            _bodyHtml.setHtml(body);
            _body.setVisible(false);
            _bodyHtml.setVisible(true);
        }
        else {
            _body.setValue(body);
            _body.setVisible(true);
            _bodyHtml.setVisible(false);
        }
    }

    /**
     * @see com.jalvolio.ui.form.BaseForm#applyChanges()
     */
    @Override
    public void applyChanges() throws ValidationException {
        super.applyChanges();

        InboxItem inboxItem = (InboxItem) getObject();
        // Surrounding whitespace is trimmed and the markup cleaned before storing, the same
        // cleanup that setObject applies on display. A null text area value is stored as empty
        // text, and a body shown as read-only HTML is kept as stored.
        if (_body.isVisible()) {
            Object value = _body.getValue();
            String body = value == null ? "" : value.toString().trim();
            body = HtmlUtil.cleanUp(body);
            inboxItem.setBody(body);
        }
    }

    /**
     * @see com.jalvolio.ui.form.BaseForm#setMode(com.jalvolio.ui.form.FormMode)
     */
    @Override
    public void setMode(FormMode mode) {
        super.setMode(mode);

        // The body text area is enabled only in EDIT mode; every other mode disables it.
        switch (mode) {
            case EDIT:
                _body.setEnabled(true);
                break;

            default:
                _body.setEnabled(false);
                break;
        }
    }

    /**
     * Drill target for related inbox item objects.  Report subscription jobs are
     * shown in their own form; all other targets use the default drill behavior.
     *
     */
    private static final class MyDrillTarget extends DrillTarget {

        /**
         * @see com.jalvolio.ui.form.control.DrillTarget#actionPerformed(nextapp.echo2.app.event.ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // close the inbox item dialog (or whatever's open) before pulling up
            // another window
            Application.getInstance().closeAllWindows();

            // The persistence instance is closed here, before the target is handled.
            PersistenceService.closeInstance();

            Persistent target = getTarget();
            // The job definition is checked for null before its class name is compared, because a
            // job may have no definition.
            if (target instanceof Job
                    && ((Job) target).getJobDefinition() != null
                    && ((Job) target).getJobDefinition().getClassName().equals("com.jalvolio.report.job.ReportSubscriptionJob")) {
                // this implementation is for the ReportSubscriptionJob

                Job job = (Job) getTarget();
                try {
                    drillTo(job.getDefinition(), job.getIdentifier(), true);
                }
                catch (NoSuchObjectException e1) {
                    // drillTo reports a missing or logically deleted job as a checked exception;
                    // it is rethrown unchecked because actionPerformed cannot declare it.
                    throw new RMRuntimeException(e1);
                }
            }
            else {
                super.actionPerformed(e);
            }
        }

        /**
         * Shows the object in the report subscription job form.
         *
         * @param bod Business object definition of the object being drilled to.
         * @param id The identifier of the object being drilled to.
         * @param showLogicalDeletes <code>true</code> if the drill is to show logically
         *        deleted objects, <code>false</code> if it should not show logically deleted
         *        objects at all.
         * @return FormDialog iff the drill was successful and a form was shown, otherwise <code>null</code>.
         * @throws NoSuchObjectException Iff the object being drilled to does not exist.
         */
        public FormDialog drillTo(BusinessObjectDefinition<? extends Persistent> bod, Serializable id, boolean showLogicalDeletes) throws NoSuchObjectException {
            Persistent object = bod.findByKey(id);
            // With showLogicalDeletes false, a logically deleted object is treated the same as one
            // that does not exist.
            if (!showLogicalDeletes && object.isLogicallyDeleted()) {
                throw new NoSuchObjectException(bod, id);
            }

            BaseForm form = null;
            try {
                // The subscription form class is loaded by name. If it cannot be created, the
                // error is shown in a dialog and null is returned instead of throwing.
                form = (BaseForm) ClassUtil.newInstance("com.jalvolio.app.admin.reportsubscription.ReportSubscriptionJobForm");
            }
            catch (RMException e) {
                new ErrorDialog(e).setVisible(true);
                return null;
            }
            form.setObject(object);

            FormDialog dialog = new FormDialog(form, Buttons.NONE, true);
            // After cancel, insert or update the form returns to view mode instead of closing the
            // dialog.
            form.setPostCancelUpdateAction(PostCancelUpdateAction.VIEW);
            form.setPostInsertAction(PostInsertAction.VIEW);
            form.setPostUpdateAction(PostUpdateAction.VIEW);
            dialog.setVisible(true);

            return dialog;
        }
    }
}
