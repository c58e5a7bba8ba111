/*
 * Eagerly created singleton that holds no state of its own. Both methods look up the FormManager
 * of the given definition and pass the registration on to it, so every registration lands with
 * that definition's manager.
 */
package com.jalvolio.app.registry;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.form.BaseForm;

/**
 * Registers forms for business objects outside of a component registry, for instance the forms
 * chosen by an attribute value of the object or a form named by the user.
 */
public class FormRegistry
{
    private static final FormRegistry s_instance = new FormRegistry();

    private FormRegistry()
    {
    }

    public static FormRegistry getInstance()
    {
        return s_instance;
    }

    /**
     * Registers a form that opens the objects of the definition that match the expression.
     */
    public void registerForm(BusinessObjectDefinition<? extends Persistent> bod, Expression selectionExpression,
                             Class<? extends BaseForm> formClass)
    {
        // The expression and form class are handed over as a pair; FormManager keeps them.
        FormManager.getFormManager(bod).registerForm(selectionExpression, formClass);
    }

    /**
     * Registers a form under a name of its own, so several named forms can share one class.
     */
    public void registerNamedForm(BusinessObjectDefinition<? extends Persistent> bod,
                                  Class<? extends BaseForm> formClass, String customFormName)
    {
        // The argument order changes here: FormManager takes the class before the name.
        FormManager.getFormManager(bod).registerNamedForm(formClass, customFormName);
    }
}
