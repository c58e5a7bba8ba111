/*
 * Stands in for a data action whose behaviour is Java source stored as its implementation. Every
 * call to isEnabledFor, actionPerformed or performAction goes through getDelegate, which obtains
 * an instance from the source and keeps it until the source changes. That instance gets this
 * action's ref and the table or form this action is attached to, so it works on the same
 * selection. createDefaultImplementation supplies the starting source for a new action.
 */
package com.jalvolio.ui.action;

import com.jalvolio.config.component.ClassImplementationValidator;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * A data action a group adds to a business object (group administration, NewDataActionAction):
 * its configuration (ref "bodRef.number", implementation = the Java source of a DataAction
 * subclass) is stored with it; when performed it runs an instance of the implementation on the
 * same table or form.
 */
public class CustomDataAction extends DataAction {

    /**
     * Cached instance of the implementation, null until it is first needed.
     */
    private DataAction _delegate;
    /**
     * The source the cached instance was built from, compared with the current implementation to
     * decide when to rebuild.
     */
    private String _delegateImplementation;

    /**
     * @param ref the ref of the action, starting with the ref of its business object
     */
    public CustomDataAction(String ref) {
        // The definition is read from the ref itself, which begins with the business object's ref.
        super(BusinessObjectDefinition.extractBusinessObjectDefinition(ref), Message.CUSTOM, Message.CUSTOM,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "action"), true, true);
        setRef(ref);
    }

    /**
     * @return the Java source a new data action of the business object starts from: a DataAction
     *         subclass (named after the creation time) recording the action on each selected object
     */
    public static String createDefaultImplementation(BusinessObjectDefinition<? extends Persistent> bod, long ms) {
        // The creation time keeps class names apart: ms 42 gives the class CustomDataAction42,
        // whose text and description are that same name.
        String className = "CustomDataAction" + ms;
        StringBuilder sb = new StringBuilder();
        sb.append("import com.jalvolio.i18n.Message;\n");
        sb.append("import com.jalvolio.metadata.BusinessObjectDefinition;\n");
        sb.append("import com.jalvolio.metadata.MetadataManager;\n");
        sb.append("import com.jalvolio.or.PersistenceException;\n");
        sb.append("import com.jalvolio.or.Persistent;\n");
        sb.append("import com.jalvolio.ui.action.DataAction;\n");
        sb.append("import nextapp.echo2.app.event.ActionEvent;\n");
        sb.append("\n");
        sb.append("public class ").append(className).append(" extends DataAction {\n");
        sb.append("\n");
        sb.append("    public ").append(className).append("() {\n");
        // The generated constructor looks up its definition by ref at run time and passes no icon.
        sb.append("        super((BusinessObjectDefinition) MetadataManager.getInstance().getTypeByRef(\"")
                .append(bod.getRef()).append("\"),\n");
        sb.append("            new Message(\"").append(className).append("\"), new Message(\"").append(className)
                .append("\"), null, true, true);\n");
        sb.append("    }\n");
        sb.append("\n");
        sb.append("    public void actionPerformed(ActionEvent e) {\n");
        sb.append("        clearErrors();\n");
        // For each object, a failure is collected with addError instead of stopping the loop;
        // afterwards all errors are shown together and the view is refreshed.
        sb.append("        for (Persistent object : getSelectedObjects()) {\n");
        sb.append("            try {\n");
        sb.append("                // the work of the action on each selected object goes here\n");
        sb.append("                createDataActionTracking(object);\n");
        sb.append("            } catch (PersistenceException ex) {\n");
        sb.append("                addError(object, ex);\n");
        sb.append("            }\n");
        sb.append("        }\n");
        sb.append("        showErrorDialogIfErrorsOccurred();\n");
        sb.append("        refresh();\n");
        sb.append("    }\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * @return an instance of the implementation, attached to the same table or form (made again
     *         when the implementation changed)
     */
    protected DataAction getDelegate() throws ValidationException {
        String impl = getImplementation();
        // A missing implementation is a validation error naming the action's ref, not a silent
        // no-op.
        if (impl == null) {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(Message.IMPLEMENTATION, getRef()));
        }
        // Rebuild only on first use or when the stored source differs from the one the cache was
        // built from; an unchanged source reuses the same instance and its state.
        if (_delegate == null || !impl.equals(_delegateImplementation)) {
            _delegate = (DataAction) new ClassImplementationValidator(DataAction.class).validate(this, impl);
            _delegate.setRef(getRef());
            _delegateImplementation = impl;
        }
        // At most one of table or form is handed over per call, the table first when it differs
        // from the delegate's.
        if (getTable() != null && _delegate.getTable() != getTable()) {
            _delegate.setTable(getTable());
        } else if (getForm() != null && _delegate.getForm() != getForm()) {
            _delegate.setForm(getForm());
        }
        return _delegate;
    }

    @Override
    public boolean isEnabledFor(Persistent object) {
        if (getImplementation() == null) {
            return super.isEnabledFor(object);
        }
        try {
            return getDelegate().isEnabledFor(object);
        } catch (ValidationException e) {
            // A broken implementation makes the action disabled instead of throwing from a state
            // check.
            return false;
        }
    }

    public void actionPerformed(ActionEvent e) {
        try {
            getDelegate().actionPerformed(e);
        } catch (ValidationException ex) {
            // actionPerformed cannot throw checked exceptions, so the validation error is rethrown
            // as an unchecked RMRuntimeException.
            throw new RMRuntimeException(ex);
        }
    }

    @Override
    public void performAction() throws RMException {
        getDelegate().performAction();
    }
}
