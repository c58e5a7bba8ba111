/*
 * Keeps, for each business object definition, an ordered list of data action classes and makes new
 * action instances from them. getDataActionManager hands out one shared manager per definition
 * from a static map. Registering either appends a class or swaps it in for a registered class it
 * extends. The create methods make an instance of the first registered class that fits a requested
 * base class. Instances are built by reflection, with a constructor taking the definition
 * preferred where there is one.
 */
package com.jalvolio.ui.app;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.util.ClassUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The data actions registered for one business object definition, in registration order. Each
 * request gives new action instances, as actions keep the state of the screen they are on.
 */
public class DataActionManager
{
    /**
     * Shared by all callers and touched only inside the synchronized static getter; entries are
     * never removed from it.
     */
    private static HashMap<BusinessObjectDefinition<? extends Persistent>, DataActionManager> s_dataActionManagers = new HashMap<BusinessObjectDefinition<? extends Persistent>, DataActionManager>();

    private BusinessObjectDefinition<? extends Persistent> _bod;

    /**
     * The order matters, because both getDataActions and createDataAction walk this list from the
     * start.
     */
    private List<Class<? extends DataAction>> _actionClasses = new ArrayList<Class<? extends DataAction>>();

    public DataActionManager(BusinessObjectDefinition<? extends Persistent> bod)
    {
        _bod = bod;
    }

    /**
     * The data action manager of the definition, created on first use.
     */
    public static synchronized DataActionManager getDataActionManager(BusinessObjectDefinition<? extends Persistent> bod)
    {
        // The getter is synchronized on the class, so two threads cannot create two managers for
        // the same definition.
        DataActionManager mgr = s_dataActionManagers.get(bod);
        if (mgr == null)
        {
            mgr = new DataActionManager(bod);
            s_dataActionManagers.put(bod, mgr);
        }
        return mgr;
    }

    /**
     * Registers the action class; a class already registered is not added twice.
     */
    public void registerDataAction(Class<? extends DataAction> actionClass)
    {
        registerDataAction(actionClass, false);
    }

    /**
     * Registers the action class. With replace set, it takes the place of a registered class it
     * extends (such as a specialised edit action in place of the plain one).
     */
    public synchronized void registerDataAction(Class<? extends DataAction> actionClass, boolean replace)
    {
        // An exact duplicate is ignored even when replace is set, so the class keeps the position
        // of its first registration.
        if (_actionClasses.contains(actionClass))
        {
            return;
        }
        if (replace)
        {
            for (int i = 0; i < _actionClasses.size(); i++)
            {
                // Only the first registered class that the new class extends is replaced, and the
                // new class takes its position. For example, [EditAction, X] becomes [Sub, X] when
                // Sub extends EditAction. When no registered class fits, the loop ends and the new
                // class is appended.
                if (_actionClasses.get(i).isAssignableFrom(actionClass))
                {
                    _actionClasses.set(i, actionClass);
                    return;
                }
            }
        }
        _actionClasses.add(actionClass);
    }

    /**
     * New instances of the registered actions, in registration order, but for the insert, edit
     * and delete actions: tables, forms and the security tree add those themselves, through
     * createInsert, createEdit and createDelete. The list may be changed by the caller.
     */
    public synchronized List<DataAction> getDataActions()
    {
        List<DataAction> actions = new ArrayList<DataAction>();
        for (Class<? extends DataAction> c : _actionClasses)
        {
            // isAssignableFrom also matches subclasses, so an edit action registered in place of
            // the plain one is left out here as well and comes only through createEdit.
            if (!InsertAction.class.isAssignableFrom(c) && !EditAction.class.isAssignableFrom(c)
                    && !DeleteAction.class.isAssignableFrom(c))
            {
                actions.add(newAction(c));
            }
        }
        return actions;
    }

    public DataAction createInsert()
    {
        return createDataAction(InsertAction.class);
    }

    public DataAction createEdit()
    {
        return createDataAction(EditAction.class);
    }

    public DataAction createDelete()
    {
        return createDataAction(DeleteAction.class);
    }

    /**
     * A new instance of the registered class that is, or extends, the given class; the given
     * class itself when none is registered.
     */
    public synchronized DataAction createDataAction(Class<? extends DataAction> c)
    {
        // The first class in registration order that equals or extends c is used; when two
        // subclasses of c are registered, the earlier one is made.
        for (Class<? extends DataAction> registered : _actionClasses)
        {
            if (c.isAssignableFrom(registered))
            {
                return newAction(registered);
            }
        }
        // When no fitting class is registered, c itself is made, so createInsert still gives an
        // action even if no insert action was registered.
        return newAction(c);
    }

    /**
     * Actions are made for the definition where they take one, else by their no-argument
     * constructor.
     */
    private DataAction newAction(Class<? extends DataAction> c)
    {
        Constructor<? extends DataAction> constructor;
        try
        {
            // getConstructor finds only a public constructor whose single parameter is exactly
            // BusinessObjectDefinition.
            constructor = c.getConstructor(BusinessObjectDefinition.class);
        }
        catch (NoSuchMethodException e)
        {
            try
            {
                // Without such a constructor the class is built through ClassUtil, and a checked
                // RMException from it is wrapped in a runtime exception.
                return ClassUtil.newInstance(c);
            }
            catch (RMException x)
            {
                throw new RMRuntimeException(x);
            }
        }
        try
        {
            return constructor.newInstance(_bod);
        }
        catch (InvocationTargetException e)
        {
            // An unchecked exception thrown by the action's constructor is rethrown unchanged, and
            // a checked one is wrapped.
            if (e.getTargetException() instanceof RuntimeException)
            {
                throw (RuntimeException) e.getTargetException();
            }
            throw new RMRuntimeException(e.getTargetException());
        }
        catch (Exception e)
        {
            // Reflection failures, such as an abstract class or a constructor that cannot be
            // accessed, are wrapped in a runtime exception.
            throw new RMRuntimeException(e);
        }
    }
}
