/*
 * Shows a business process as a tree of step panels inside a form and handles editing and saving
 * it. refresh rebuilds the whole tree from the first step through the recursive getRendering. Step
 * panels call back into doNextStepClicked, which either opens a step editor dialog or, once
 * setChooseExistingStepMode has been called, links the clicked step under a chosen parent.
 * setObject, setMode and cancelChanges all end in a refresh; _ignoreRefresh suppresses the
 * refreshes that happen inside the superclass cancel. saveChanges may archive the stored copy and
 * turn the edited object into a new version before the base save runs.
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.bpm.editor.StepEditor;
import com.jalvolio.ui.bpm.editor.StepEditorDialog;
import com.jalvolio.ui.bpm.editor.StepEditorFactory;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseLabel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

public class ProcessEditor extends PlainForm {

    /**
     * Holds the single rendered tree; it is emptied and refilled on every refresh that is not
     * skipped.
     */
    private Column _container = null;
    /**
     * Set together with _wouldBeParent by setChooseExistingStepMode; while true, the next click on
     * a non-link step creates a link instead of opening an editor.
     */
    private boolean _chooseExistingStepMode = false;
    private NextStep _wouldBeParent = null;
    /**
     * True only for the duration of the superclass cancel, so any refresh triggered inside it
     * returns at once and only the explicit refresh afterwards redraws.
     */
    private boolean _ignoreRefresh = false;

    public ProcessEditor(BusinessProcess businessProcess) {
        super(BusinessProcess.DEFINITION);
        // The column must exist and be added before setObject, because setObject calls refresh,
        // which empties and fills _container.
        _container = new Column();
        add(_container);
        setObject(businessProcess);
    }

    @Override
    public void setObject(Persistent object) {
        super.setObject(object);
        refresh(true);
    }

    public void refresh() {
        refresh(false);
    }

    /**
     * Returns at once while _ignoreRefresh is set. The container is cleared before any reload, so
     * a PersistenceException shows an error dialog and leaves the editor empty.
     */
    public void refresh(boolean reretrieveFromDatabase) {
        if (_ignoreRefresh) {
            return;
        }
        _container.removeAll();
        BusinessProcess bp = getBusinessProcess();
        if (reretrieveFromDatabase) {
            try {
                bp.refresh();
            } catch (PersistenceException e) {
                new ErrorDialog(e).setVisible(true);
                return;
            }
        }
        Component c = getRendering(bp.getFirstStep());
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.CENTERED);
        c.setLayoutData(cld);
        _container.add(c);

        // hide the delete, activation and clone actions in the ProcessEditor
        for (Component dataAction : getDataActions()) {
            if (dataAction instanceof ActionButton) {
                Action action = ((ActionButton) dataAction).getAction();
                if (action instanceof DeleteAction || action instanceof ActivateWorkflowAction
                    || action instanceof DeactivateWorkflowAction || action instanceof ActivateProcessAction
                    || action instanceof DeactivateProcessAction || action instanceof CloneProcessAction) {
                    action.setEnabled(false);
                    action.setVisible(false);
                }
            }
        }
        // For a process instance the edit action is disabled and hidden as well, on top of the
        // actions hidden above.
        if (bp.isInstance()) {
            getEditAction().setEnabled(false);
            getEditAction().setVisible(false);
        }
    }

    /**
     * Draws a step's panel and, unless the step is a link, its subtree below it: a vertical line
     * when there are two or more children, then a row with one column per child. Each child column
     * holds a line segment followed by the recursive rendering of that child. A link step is drawn
     * as its panel alone, and its next steps are not followed.
     */
    private Component getRendering(NextStep nextStep) {
        Column col = new Column();
        NextStepPanel sp = new NextStepPanel(this, nextStep);

        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(10, 0, 10, 0));
        cld.setAlignment(BaseAlignment.CENTERED);

        sp.setLayoutData(cld);
        col.add(sp);

        if (!nextStep.isLink()) {
            // Works on a copy of the next-step list, so the loop indexes a fixed snapshot.
            List<NextStep> nextSteps = new ArrayList<NextStep>(nextStep.getNextSteps());
            if (!nextSteps.isEmpty()) {
                if (nextSteps.size() > 1) {
                    VerticalLine verticalLine = new VerticalLine();
                    cld = new ColumnLayoutData();
                    cld.setAlignment(BaseAlignment.CENTERED);
                    verticalLine.setLayoutData(cld);
                    col.add(verticalLine);
                }
                Row row = new Row();
                int numNextSteps = nextSteps.size();
                for (int i = 0; i < numNextSteps; i++) {
                    NextStep ns = nextSteps.get(i);
                    Column childCol = new Column();

                    // With three children the first draws only its right line, the middle both and
                    // the last only its left, so the horizontal bar spans from the first to the
                    // last child. A single child is both first and last and draws neither.
                    boolean showLeftLine = true;
                    boolean showRightLine = true;
                    if (i == 0) {
                        showLeftLine = false;
                    }
                    if (i == (numNextSteps - 1)) {
                        showRightLine = false;
                    }
                    NextStepLineSegment seg = new NextStepLineSegment(this, ns, showLeftLine, showRightLine);
                    childCol.add(seg);
                    childCol.add(getRendering(ns));

                    RowLayoutData rld = new RowLayoutData();
                    // Aligns sibling subtrees of different heights to the top of the row.
                    rld.setAlignment(BaseAlignment.NORTH);
                    childCol.setLayoutData(rld);
                    row.add(childCol);
                }
                col.add(row);
            }
        }
        return col;

    }

    /**
     * In choose-existing mode a click on a link step is ignored and the mode stays on. A click on
     * another step adds it as a next step of the would-be parent, unless that parent is the
     * process's first step, in which case nothing is added; the tree is redrawn and the mode ends
     * either way. Otherwise the factory builds an editor for the step, and any Throwable is shown
     * in an error dialog.
     */
    void doNextStepClicked(NextStep nextStep) {
        if (_chooseExistingStepMode) {
            if (!nextStep.isLink()) {
                if (_wouldBeParent != getBusinessProcess().getFirstStep()) {
                    _wouldBeParent.getStep().addNextStep(nextStep.getStep());
                }
                refresh();
                _chooseExistingStepMode = false;
            }
        } else {
            try {
                StepEditor editor = StepEditorFactory.getInstance().createEditor(nextStep);
                new StepEditorDialog(this, editor).setVisible(true);
            } catch (Throwable t) {
                new ErrorDialog(t).setVisible(true);
            }
        }
    }

    /**
     * The parent must be non-null, because the next non-link click dereferences it unless it is
     * the first step.
     */
    void setChooseExistingStepMode(NextStep wouldBeParent) {
        _chooseExistingStepMode = true;
        _wouldBeParent = wouldBeParent;
    }

    BusinessProcess getBusinessProcess() {
        return (BusinessProcess) getObject();
    }

    /**
     * Editing is allowed only for a process definition and only while the form is in EDIT mode.
     */
    boolean isEditable() {
        return (getBusinessProcess().isDefinition()) && (getMode() == FormMode.EDIT);
    }

    @Override
    public void setMode(FormMode mode) {
        // Redraws afterwards so the step panels reflect the new mode.
        super.setMode(mode);
        refresh();
    }

    @Override
    public void cancelChanges() {
        _ignoreRefresh = true;
        super.cancelChanges();
        _ignoreRefresh = false;
        // The single redraw shows the restored state without reloading from the database.
        refresh();
    }

    /**
     * If the stored process is active or already versioned, archive the stored copy and save this one as a new object
     * with an incremented version. Otherwise save over the existing object; a copy that a failed save already made new
     * (its stored copy archived) is saved as that new object.
     */
    @Override
    public void saveChanges() throws ValidationException, PersistenceException, RMException {
        BusinessProcess businessProcess = getBusinessProcess();

        if (businessProcess.isSaved() && (businessProcess.isActive() || businessProcess.getVersion() != null)) {
            // The edited object is evicted and marked detached before findByKey, so the stored
            // state is loaded as archivedCopy separately from the in-memory edits.
            PersistenceService.getInstance().evict(businessProcess);
            setObjectAttached(false);

            BusinessProcess archivedCopy = BusinessProcess.findByKey(businessProcess.getId());

            // A stored copy that never had a version is archived as "1.0", then made inactive and
            // no longer latest.
            if (archivedCopy.getVersion() == null) {
                archivedCopy.setVersion("1.0");
            }
            archivedCopy.setInactive();
            archivedCopy.setLatest(false);
            archivedCopy.setModificationDate(new Date());
            archivedCopy.commit();

            businessProcess.setCreated(new Date());
            businessProcess.setCreatedBy(Application.getInstance().getApplicationUser());
            // Marking the object not saved and clearing its id makes the base save store it as a
            // new object; inbox items and objects are cleared so they stay with the archived copy.
            businessProcess.setNotSaved();

            businessProcess.setValue(BusinessProcess.INBOX_ITEMS, null);
            businessProcess.setValue(BusinessProcess.OBJECTS, null);
            businessProcess.incrementVersion(false);
            businessProcess.setLatest(true);
            businessProcess.setId(null);
        }

        super.saveChanges();

        // Reattached only after a successful base save; if the save throws, the object stays
        // detached and new.
        setObjectAttached(true);

        // For a workflow definition, the definition of its business object type refreshes its
        // workflow flags after the save.
        if (businessProcess.isWorkflowDefinition()) {
            BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition) MetadataManager.getInstance()
                .getType(businessProcess.getBusinessObjectClassName());
            bod.refreshWorkflowFlags();
        }

        // make sure the dialog title is up to date
        for (Component parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof FormDialog) {
                FormDialog dialog = (FormDialog) parent;
                dialog.setTitle(BusinessProcess.DEFINITION.getName() + " - " + businessProcess.toString());
                // Points the enclosing dialog's form at the saved object, which may now be a new
                // object with a new id.
                dialog.getForm().setObject(businessProcess);
                break;
            }
        }
    }

    @Override
    protected void insertTrackingForInsert() throws PersistenceException {
        PersistenceService ps = PersistenceService.getInstance();
        BusinessProcess process = (BusinessProcess) _object;
        FieldTracking tracking = FieldTracking.createTrackingForInsert(process);
        tracking.setField(Message.OBJECT_CREATED.args(process.getDefinition().getName()).getUnTranslatedText() + " version"
            + " " + process.getVersion());
        tracking.setDescription(MessageAdministration.PROCESS_EDITED_VIA_DESIGNER);
        ps.saveOrUpdate(tracking);
        // Allow subclasses to add more tracking before the commit.
        insertAdditionalTrackingForInsert();
        ps.commit();
    }

    @Override
    public void afterCommit() {
        super.afterCommit();

        // Post-save processing runs only after the base post-commit handling.
        doPostSaveProcessing();
    }

    /**
     * A null title leaves the tab as it is. The tab label is taken to be the parent's first child,
     * and any other kind of component there is left unchanged.
     */
    public void updateTitleOnTab(Message title) {
        if (title == null) {
            return;
        }

        Component parent = getParent();
        if (parent != null) {
            Component component = parent.getComponent(0);
            if (component != null && component instanceof BaseLabel) {
                ((BaseLabel) component).setText(title);
            }
        }
    }
}
