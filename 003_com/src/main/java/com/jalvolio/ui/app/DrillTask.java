package com.jalvolio.ui.app;

import com.jalvolio.app.user.ViewPreferencesAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.EditOptionsAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.menu.BaseMenuItem;
import com.jalvolio.ui.servlet.RequestParameters;
import com.jalvolio.util.CookieUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This class represents a form drill task.
 */
public class DrillTask implements Runnable, Serializable
{
    /** Request parameter used to indicate that this is a drill request */
    public static final String DRILL = "drill";

    /** Request parameter used to indicate the object to drill to */
    public static final String PARAMETER_CLASS_NAME = "jalvolio.className";
    private static final String PARAMETER_CLASS_NAME_ALT = "className";

    /** Request parameter used to indicate the key to drill to */
    public static final String PARAMETER_KEY = "jalvolio.key";
    private static final String PARAMETER_KEY_ALT = "key";

    /** Request parameter used to indicate which menu item to invoke */
    private static final String PARAMETER_MENU = "menu";
    /** Request parameter used to indicate which action to invoke */
    private static final String PARAMETER_ACTION = "actionName";

    // These fields provide information about the form that needs to be drilled to
    private String _className;
    private String _key;
    private String _menu;
    private String _actionName;
    private HashMap<String, Object> _drillableParams; //Holds all valid drillable parameters.

    /**
     * Precedence is menu, then action, then class and key; the first parameter present decides the
     * kind of drill and the rest are ignored.
     */
    DrillTask(RequestParameters drillParameters) throws RMException
    {
            if (drillParameters.containsKey(PARAMETER_MENU))
            {
                _menu = drillParameters.getString(PARAMETER_MENU);
            }
            else if (drillParameters.containsKey(PARAMETER_ACTION))
            {
                _actionName = drillParameters.getString(PARAMETER_ACTION);
                // An action may run without a class name; drillable parameters are read only when
                // a class is given, since they come from that class definition.
                if(drillParameters.containsKey(PARAMETER_CLASS_NAME))
                {
                    _className = 
                        drillParameters.getString(PARAMETER_CLASS_NAME); 
                    setDrillableParameters(drillParameters);
                }
            }
            else
            {
                // The prefixed name is tried before the short one, so when both are sent the
                // prefixed value wins.
                if (drillParameters.containsKey(PARAMETER_CLASS_NAME))
                {
                    _className = drillParameters.getString(PARAMETER_CLASS_NAME);
                }
                else if (drillParameters.containsKey(PARAMETER_CLASS_NAME_ALT))
                {
                    _className = drillParameters.getString(PARAMETER_CLASS_NAME_ALT);
                }
                else
                    throw new RMException(new Message("Parameter missing: " + PARAMETER_CLASS_NAME_ALT));
                
                // The key is optional here; without it the task later shows an error instead of
                // opening a form.
                if (drillParameters.containsKey(PARAMETER_KEY))
                {
                    _key = drillParameters.getString(PARAMETER_KEY);
                }
                else if (drillParameters.containsKey(PARAMETER_KEY_ALT))
                {
                    _key = drillParameters.getString(PARAMETER_KEY_ALT);
                }
            }
    }
    
    /**
     * Servlet parameter maps hold string arrays, so only the first value of a repeated parameter
     * is used.
     */
    public DrillTask(Map parameterMap) throws RMException
    {
        if (parameterMap.containsKey(PARAMETER_MENU))
        {
            _menu = ((String[])parameterMap.get(PARAMETER_MENU))[0];
        }
        else if (parameterMap.containsKey(PARAMETER_ACTION))
        {
            _actionName = ((String[])parameterMap.get(PARAMETER_ACTION))[0];
            if(parameterMap.containsKey(PARAMETER_CLASS_NAME))
            {
                _className = 
                    ((String[])parameterMap.get(PARAMETER_CLASS_NAME))[0]; 
                setDrillableParameters(parameterMap);
            }
        }
        else
        {
            if (parameterMap.containsKey(PARAMETER_CLASS_NAME))
            {
                _className = ((String[])parameterMap.get(PARAMETER_CLASS_NAME))[0];
            }
            else if (parameterMap.containsKey(PARAMETER_CLASS_NAME_ALT))
            {
                _className = ((String[])parameterMap.get(PARAMETER_CLASS_NAME_ALT))[0];
            }
            else
                throw new RMException(new Message("Parameter missing: " + PARAMETER_CLASS_NAME_ALT));
            
            if (parameterMap.containsKey(PARAMETER_KEY))
            {
                _key = ((String[])parameterMap.get(PARAMETER_KEY))[0];
            }
            else if (parameterMap.containsKey(PARAMETER_KEY_ALT))
            {
                _key = ((String[])parameterMap.get(PARAMETER_KEY_ALT))[0];
            }
        }
    }    
    
    /*-----------------------------------------------------------------------------------------------------
     * This method gets the drillable parameters passed in the URL and adds it to a HashMap along with the
     * parameter names. Only the parameters declared drillable by the business object definition are kept.
    -------------------------------------------------------------------------------------------------------*/
    private void setDrillableParameters(Object drillParameters)
    {
        // Depends on _className being set just before; a class name with no known type fails here.
        BusinessObjectDefinition<? extends Persistent> bod = this.getDrillToBusinessObject();
        List<String> drillableParams = 
            bod.getDrillableParameterNames();
        if(drillableParams != null)
        {
            // Only names declared drillable by the definition are copied, so other request
            // parameters never reach the form.
            for(String parameter : bod.getDrillableParameterNames())
            {
                if (_drillableParams == null)
                {
                    _drillableParams = new HashMap<String, Object>();
                }
                    
                Object drillParam = null;
                if (drillParameters instanceof RequestParameters)
                {
                    drillParam = ((RequestParameters)drillParameters).get(
                        parameter);
                    if (drillParam != null)
                    {
                        _drillableParams.put(parameter, drillParam);
                    }
                }
                else if (drillParameters instanceof Map)
                {
                    // Map values are first-element strings that are URL-decoded, while request
                    // parameter values are stored as returned.
                    drillParam = ((Map)drillParameters).get(parameter);
                    if (drillParam != null)
                    {
                        String param = 
                            decodeParameter(((String[])drillParam)[0]);  
                        _drillableParams.put(parameter, param);
                    }
                }
            }    
        }
    }
    
    /*-----------------------------------------------------------------------------------------------------
     * This method decodes the URL parameter value.
    -------------------------------------------------------------------------------------------------------*/    
    private String decodeParameter(String parameter)
    {
        return CookieUtil.decode(parameter);
    }
    /**
     * Return the business object that is being drilled to.
     * May be null if we are performing an action that does not need a BusinessObjectDefinition 
     * @return The business object that is being drilled to. 
     */
    public BusinessObjectDefinition<? extends Persistent> getDrillToBusinessObject()
    {
        if (_className != null)
            return (BusinessObjectDefinition)MetadataManager.getInstance().getType(_className);
        else
            return null;
    }

    /**
     * Return the key of the object that is being drilled to.
     * @return The key of the object that is being drilled to.
     */
    public Serializable getDrillToKey()
    {
        if (_key == null)
            return null;
        // The raw key text is converted with the key attribute type; this needs _className, and an
        // unknown class fails here.
        return (Serializable)getDrillToBusinessObject().getKeyAttribute().getType().toValue(_key);
    }

    /**
     * Returns true when this task is supposed to drill to an action
     * @return True if drilling to an action, false otherwise
     */
    public boolean isDrillToAction()
    {
        if (_actionName != null)
            return true;
        else
            return false;
    }

    /**
     * Return the action that is being drilled to.
     * @return The action that is being drilled to.
     * @throws RMException When the action cannot be found
     */
    public AbstractAction getDrillToAction() throws RMException
    {
        if (_actionName != null)
        {
            if (_className != null)
            {
                BusinessObjectDefinition<? extends Persistent> bod = 
                                                       BusinessObjectDefinition.getInstance(_className);
                return ComponentFactory.getInstance().getDrillToAction(bod, _actionName);
            }
            else
            {
                return ComponentFactory.getInstance().getDrillToAction(_actionName);
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Invoke this drill task, do not call this method directly, rather add this task to the current application.
     * Running this class outside the context of the Application class may yield unexpected results.
     */
    public void run()
    {
        // Every path ends by clearing the task queue, even when a step throws, so a failing drill
        // is not retried.
        Application.s_log.debug("Running DrillTask...");

        try
        {
            if (_menu != null)
            {
                invokeMenu();
            }
            else if (_actionName != null)
            {
                try
                {
                    // Permission and lookup failures are shown as an error dialog; other
                    // exceptions still propagate after the queue is cleared.
                    invokeAction();
                }
                catch (RMException e)
                {
                    new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
                }
            }
            else
            {
                popupForm();
            }
        }
        finally
        {
            Application.getInstance().clearTaskQueue();
        }
    }

    private void invokeMenu()
    {
        ApplicationWithModules app = (ApplicationWithModules)Application.getInstance();
        // A menu name missing from the menu bar is reported to the user instead of being thrown.
        BaseMenuItem mi = app.getMenuBar().getMenuItem(_menu);
        if (mi == null)
        {
            new MessageDialog(Message.ERROR, MessageCommon.INVALID_MENU_SPECIFIED.args(_menu), Buttons.OK).
                                                                                                  setVisible(true);
        }
        else
            mi.getModel().doAction();
    }

    /**
     * Run this drill task by invoking the action component represented by this task.
     * @throws RMException when the user does not have permission
     */
    public void invokeAction() throws RMException
    {
        AbstractAction action = getDrillToAction();
        
        if (action != null)
        {
            // check that the user is allowed to run the action
            if (action instanceof DataAction)
            {
                // Data actions carry their own permission check; edit options reuse the view
                // preferences permission.
                if (!((DataAction)action).isAllowed())
                {
                    throw new RMException(MessageAdministration.NO_PERMISSION_TO_ACCESS_ACTION);
                }
            }
            else if (action instanceof EditOptionsAction)
            {
                ViewPreferencesAction viewPreferencesAction = new ViewPreferencesAction();
                if (!viewPreferencesAction.isAllowed())
                {
                    throw new RMException(MessageAdministration.NO_PERMISSION_TO_ACCESS_ACTION);
                }
            }
            
            try
            {

                action.doAction();
            }
            catch (RMRuntimeException e)
            {
                // Runtime failures inside the action propagate with their original error and cause.
                throw e;
            }
            
            //necessary to insert the would be attribute values to the created object
            if (action instanceof InsertAction)
            {
                // Runs after doAction because it fills the form that action has just opened.
                performInsertAction();
            }
        }
    }
    
    /*------------------------------------------------------------------------------------------
     * This method adds the drillable parameter values to the fields of the new form
     * after validating the values.
    --------------------------------------------------------------------------------------------*/
    private void performInsertAction() throws RMException
    {
        // Assumes the insert action left a form dialog as the most recently opened window; any
        // other window type fails the cast.
        FormDialog dialog = 
                  (FormDialog)Application.getInstance().getMostRecentlyOpenedWindow();
            
        BaseForm form = dialog.getForm();
        
        // Nothing to prefill when no drillable parameters came in.
        if(_drillableParams == null || _drillableParams.isEmpty())
        {
            return;
        }
        BusinessObjectDefinition<? extends Persistent> bod = 
                                          this.getDrillToBusinessObject();
        List<String> drillableParams = 
            bod.getDrillableParameterNames();
        for(String drillableParamName : drillableParams)
        {
            if (_drillableParams.containsKey(drillableParamName))
            {
                FormControl control = 
                       form.getControl(bod.getAttribute(drillableParamName));
                //check for valid adhoc objects
                if(control  instanceof SelectControl)
                {
                    SelectControl selectControl = (SelectControl)control;
                    // Select values must be one of the control options; an invalid value stops the
                    // prefill with an error, leaving earlier fields already set.
                    if(!selectControl.isOptionValid(
                           _drillableParams.get(drillableParamName)))
                    {
                    throw new RMException(
                        MessageAdministration.INVALID_OBJECT_ATTRIBUTE_VALUE
                            .args(bod.getName(), 
                                  drillableParamName, 
                                  _drillableParams.get(drillableParamName)));
                    }
                }
                control.setValue(_drillableParams.get(drillableParamName));
                // Firing the control action lets dependent fields react as if the user had chosen
                // the value.
                control.doActionPerformed();
            }
        }
    }

    /**
     * Open this drill task essentially drilling to the form represented by this task.  
     * This method is only called when an action cannot be performed based on this task.
     */
    private void popupForm()
    {
        // Reached only for class and key drills; a missing key shows an error dialog rather than
        // throwing.
        if (_key == null)
        {
            new MessageDialog(Message.ERROR, Message.OBJECT_IS_NULL.args("_key"),Buttons.OK).setVisible(true);
            return;
        }

        BusinessObjectDefinition<? extends Persistent> bod = null;
        Serializable id = null;
        try
        {
            bod = BusinessObjectDefinition.getInstance(_className);
            Attribute keyAttribute = bod.getKeyAttribute();
            id = (Serializable)keyAttribute.getType().toValue(_key);
            Application.getInstance().drillTo(bod, id);
        }
        catch (NoSuchObjectException e)
        {
            new ErrorDialog(e).setVisible(true);
        }
    }

    /**
     * Convenience method used to determine if the request sent to the application is a drill request.
     * This method returns true if a menu or action parameter is found, or both a class name and a key.
     * @param request HttpRequest In which the parameter will be retrieved
     * @return true If this is a drill request, false if it is not.
     */
    public static boolean isDrill(HttpServletRequest request)
    {
        //menu & action do not have to contain className and key.
        if(request.getParameter(PARAMETER_MENU) != null) return true;
        // Menu or action alone is enough; otherwise both a class name and a key, under either
        // spelling, are required.
        if(request.getParameter(PARAMETER_ACTION) != null) return true;

        String className = request.getParameter(PARAMETER_CLASS_NAME);
        if (className == null) className = request.getParameter(PARAMETER_CLASS_NAME_ALT);

        String key = request.getParameter(PARAMETER_KEY);
        if (key == null) key = request.getParameter(PARAMETER_KEY_ALT);

        if (className != null && key != null)
        {
            return true;
        }

        return false;
    }
    
    /**
     * Convenience method used to determine if the request sent to the application is a drill request.
     * This method returns true if a menu or action parameter is found, or both a class name and a key.
     * @param parameterMap Map In which the parameter will be looked up
     * @return true If this is a drill request, false if it is not.
     */
    public static boolean isDrill(Map parameterMap)
    {
        //menu & action do not have to contain className and key.
        if(parameterMap.containsKey(PARAMETER_MENU)) return true;
        if(parameterMap.containsKey(PARAMETER_ACTION)) return true;

        // Mirrors the request check but tests presence only, so an empty value still counts.
        if ((parameterMap.containsKey(PARAMETER_CLASS_NAME) ||
             parameterMap.containsKey(PARAMETER_CLASS_NAME_ALT))
             &&
           (parameterMap.containsKey(PARAMETER_KEY) ||
            parameterMap.containsKey(PARAMETER_KEY_ALT)))
        {
            return true;
        }

        return false;
    }    
    
}
