/*
 * A process step that produces one persistent object: either a new instance of the configured
 * business object type, or a clone of the single existing object matched by a stored expression.
 * The class name and the expression's XML text are the serialized state, while the definition and
 * the parsed expression are transient and are rebuilt lazily from them. When run, the step stores
 * the object in a built-in process variable and runs the inherited step logic. It then saves the
 * object through an edit form, or directly when no form could be created, and attaches it to the
 * process. The class name and expression XML are written back into the step element in the shape
 * the XML constructor reads.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.Variable;
import com.jalvolio.exception.InvalidXMLException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.ExpressionUtil;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.or.tx.PersistenceServiceTransactionManager;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.DoNothingFormCloseHandler;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

/**
 * Create a single object
 * 
 */
public class CreateObjectStep extends UpdateObjectStep
{
    private static final long serialVersionUID = -2172046119540942618L;

    private static final Logger s_log = Logger.getLogger(CreateObjectStep.class.getName());

    /**
     * Transient, so after deserialization it is null until getBusinessObjectDefinition looks it up
     * again from _className.
     */
    private transient BusinessObjectDefinition<? extends Persistent> _bod;

    private String _className;

    /**
     * Transient parsed form of _cloneFromExpressionXML, which is the persisted copy and the source
     * for re-parsing.
     */
    private transient Expression _cloneFromExpression;

    private String _cloneFromExpressionXML;

    public CreateObjectStep()
    {
        setName(Message.CREATE_OBJECT.getUnTranslatedText());
        setIconName("new");
    }

    CreateObjectStep(BusinessProcess process, Element step)
    {
        super(process, step);
        // The class name must be set before the expression is built, because createExpression
        // needs the definition, which is resolved from _className.
        _className = step.getAttribute("className").getValue();
        if (step.hasChild("cloneFromExpression"))
        {
            try
            {
                setCloneFromExpression(ExpressionUtil.createExpression(getBusinessObjectDefinition(), process
                        .getRuntimeParameters(), step.getChild("cloneFromExpression")));
            }
            catch (InvalidExpressionException e)
            {
                // An invalid clone expression makes construction fail with an unchecked exception
                // rather than yielding a step without it.
                throw new RMRuntimeException(e);
            }
        }
    }

    protected String getDefaultDescription()
    {
        return "Create a new object";
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
    {
        // Looks the definition up once and caches it; returns null while no class name is set.
        if (_bod == null && _className != null)
        {
            _bod = (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance().getType(_className);
        }
        return _bod;
    }

    public void setBusinessObjectDefinition(BusinessObjectDefinition<? extends Persistent> bod)
    {
        // The definition must not be null, since its class name is read to keep the serialized
        // state in step.
        _bod = bod;
        _className = _bod.getClassName();
        // Called so the step's built-in variable is created if needed and retyped and relabelled
        // for the new definition.
        getVariable();
    }

    public Expression getCloneFromExpression() throws InvalidExpressionException
    {
        // Parses only when nothing is cached but XML is present, so a null result means no clone
        // expression is configured.
        if (_cloneFromExpression == null && _cloneFromExpressionXML != null)
        {
            try
            {
                XMLDocument doc = new XMLDocument(_cloneFromExpressionXML);
                _cloneFromExpression = ExpressionUtil.createExpression(getBusinessObjectDefinition(),
                        getBusinessProcess().getRuntimeParameters(), doc.getRoot());
            }
            catch (InvalidExpressionException e)
            {
                throw e;
            }
            catch (InvalidXMLException e)
            {
                // An XML parse failure is reported as InvalidExpressionException, so callers
                // handle a single exception type.
                throw new InvalidExpressionException(e);
            }
        }
        return _cloneFromExpression;
    }

    public void setCloneFromExpression(Expression cloneFromExpression)
    {
        _cloneFromExpression = cloneFromExpression;
        // Clearing the expression also clears the XML, so createStepElement then writes no
        // cloneFromExpression child.
        if (cloneFromExpression == null)
        {
            _cloneFromExpressionXML = null;
        }
        else
        {
            _cloneFromExpressionXML = cloneFromExpression.toXML();
        }
    }

    private Variable getVariable()
    {
        // assume a unique object per step
        String variableName = getVariablePrefix() + Message.OBJECT_SMALL_O;

        // check for variable
        Variable variable = getBusinessProcess().getVariable(variableName);

        // construct if nessesary
        if (variable == null)
        {
            // The variable name is built from this step's prefix, so each step owns one variable,
            // which is reused if the process already has it.
            variable = new Variable(variableName, Message.BLANK, SimpleType.STRING);
            variable.setBuiltIn(true);
            getBusinessProcess().addVariable(variable);
        }

        // setup variable type and descriptions
        MessageBuffer description = new MessageBuffer();
        description.append(Message.THE.append(" "));
        BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition();
        // Without a definition the variable stays STRING-typed and the label says "object" instead
        // of the type name; either way it ends with the step id.
        Type type = SimpleType.STRING;
        if (bod != null)
        {
            description.append(bod.getName());
            type = bod;
        }
        else
        {
            description.append(Message.OBJECT_SMALL_O);
        }
        description.append(new Message(" ").append(Message.CREATED_IN_STEP).append(" "));
        description.append("" + this.getId());

        // set type and descriptions
        variable.setType(type);
        variable.setLabel(description.toMessage());
        variable.setDescription(description.toMessage());

        return variable;
    }

    public boolean executeStep() throws StepException
    {
        Persistent object = null;

        BusinessObjectDefinition<? extends Persistent> bod = this.getBusinessObjectDefinition();

        Expression cloneFromExpression = null;

        try
        {
            cloneFromExpression = this.getCloneFromExpression();
        }
        catch (InvalidExpressionException e)
        {
            throw new StepException(e);
        }

        // construct a new instance
        if (cloneFromExpression == null)
        {
            // With no clone expression, a fresh instance of the definition is created.
            object = bod.newInstance();
        }
        // find a single instance to clone
        else
        {
            ObjectQuery<? extends Persistent> query = bod.select().where(cloneFromExpression);
            // Logically deleted records are included, so a logically deleted object can also serve
            // as the clone source.
            query.setShowLogicalDeletes(true);
            ObjectList<? extends Persistent> list = query.execute();

            // Exactly one match is required: zero matches reports the plural type name, while
            // several report the count found.
            if (list.isEmpty())
            {
                throw new StepException(
                        Message.FAILED_TO_EXECUTE_STEP_OBJECTS_1.args(this.getId(), bod.getPlural()));
            }
            else if (list.size() > 1)
            {
                throw new StepException(Message.FAILED_TO_EXECUTE_STEP_OBJECTS_2.args(this.getId(), bod.getName(), list
                        .size()));
            }
            else
            {
                try
                {
                    // The step works on a clone, so the matched object itself is not changed by
                    // this step.
                    object = (Persistent) list.get(0).clone();
                }
                catch (CloneNotSupportedException e)
                {
                    throw new StepException(e);
                }
            }
        }

        // build a variable for the object
        Variable variable = this.getVariable();
        // The object is placed in the variable before the inherited executeStep runs, so that
        // logic can reach it; it is set again after saving.
        variable.set(object, false);

        // execute shared logic
        super.executeStep();

        BaseForm form = null;
        try
        {
            object.setOverridableOnForm(false);

            // If createForm itself throws, form stays null. For a top-level definition the step
            // aborts, otherwise the error is only logged and the object is saved directly below.
            form = FormManager.getFormManager(object.getDefinition()).createForm(object);
            form.setMode(FormMode.EDIT);
        }
        catch (Throwable t)
        {
            // for top level rethrow, else ignore and continue without the form
            if (object.getDefinition().isTopLevel())
            {
                throw new RMRuntimeException(t);
            }
            else
            {
                s_log.warn(t);
            }
        }

        if (form == null)
        {
            try
            {
                // The no-form path saves and commits in one go; a persistence failure becomes a
                // StepException.
                PersistenceService.getInstance().saveOrUpdate(object);
                PersistenceService.getInstance().commit();
            }
            catch (PersistenceException e)
            {
                throw new StepException(e);
            }
        }
        else
        {
            form.setCloseHandler(new DoNothingFormCloseHandler());
            form.setPostInsertAction(BaseForm.PostInsertAction.DO_NOTHING);
            try
            {
                // Each of the three failure types cancels the synchronization callback registered
                // for this form in the transaction manager before it is rethrown as a
                // StepException.
                form.saveChanges();
            }
            catch (ValidationException e)
            {
                // cancel synchronized block
                ((PersistenceServiceTransactionManager) PersistenceService.getInstance().getInternalPersistenceService()
                        .getTxManager()).getSynchronizationTaskCallback().cancelCallback(form);
                throw new StepException(e);
            }
            catch (PersistenceException e)
            {
                // cancel synchronized block
                ((PersistenceServiceTransactionManager) PersistenceService.getInstance().getInternalPersistenceService()
                        .getTxManager()).getSynchronizationTaskCallback().cancelCallback(form);
                throw new StepException(e);
            }
            catch (RMException e)
            {
                // cancel synchronized block
                ((PersistenceServiceTransactionManager) PersistenceService.getInstance().getInternalPersistenceService()
                        .getTxManager()).getSynchronizationTaskCallback().cancelCallback(form);
                throw new StepException(e);
            }
        }

        // Set again with the saved object.
        variable.set(object);

        // attach generated object to business process
        this.getBusinessProcess().attachObject(object);

        // Every failure path above throws, so reaching here always returns true.
        return true;
    }

    protected Element createStepElement()
    {
        Element step = super.createStepElement();

        step.setAttribute("className", _className);

        // Blank or absent expression XML writes no child element.
        if (_cloneFromExpressionXML != null && _cloneFromExpressionXML.trim().length() > 0)
        {
            XMLDocument doc = null;
            try
            {
                doc = new XMLDocument(_cloneFromExpressionXML);
            }
            catch (InvalidXMLException e)
            {
                throw new RMRuntimeException(e);
            }
            Element condition = doc.getRoot();
            // The expression's root is renamed to cloneFromExpression so the XML constructor finds
            // it under that child name.
            condition.setName("cloneFromExpression"); // rename from expression
            step.addChild(condition);
        }

        return step;
    }

    protected String toDisplay()
    {
        Message message = null;

        // Uses a message naming the type when the definition is known, otherwise a generic create
        // message.
        if (this.getBusinessObjectDefinition() != null)
        {
            // The arguments are applied to a message built from the shared constant.
            message = Message.CREATE_A_NEW_OBJECTS.args(this.getBusinessObjectDefinition().getName());
        }
        else
        {
            message = MessageAdministration.CREATE_A_NEW;
        }

        return message.getTranslatedText();
    }
}
