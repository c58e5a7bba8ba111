/*
 * A form whose layout depends on the value of one type attribute. The type control is added in its
 * own group at construction, and any action on it calls doTypeChanged. By default that validates,
 * applies the changes and asks the object's definition for a new form. The new form replaces this
 * one in edit mode only when its ref differs; otherwise the current form stays. _lastType holds
 * the type recorded by setObject, so a failed validation can put it back.
 */
package com.jalvolio.app;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;

import nextapp.echo2.app.event.ActionEvent;

public abstract class DynamicForm extends BaseForm
{
    private Attribute _typeAttribute;
    private String _lastType;

    protected DynamicForm( BusinessObjectDefinition<? extends Persistent> bod, Message detailsGroupName, Attribute typeAttribute )
    {
        super( bod );

        _typeAttribute = typeAttribute;

        addGroup( detailsGroupName );
        FormControl type = addControl( typeAttribute );
        type.addActionListener( new BaseActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                doTypeChanged();
            }
        } );
    }

    /** doTypeChanged is invoked whenever the type control fires an
     *  action.  By default it reloads the form for the new type.
     */
    protected void doTypeChanged()
    {
        reloadForm();
    }

    private void reloadForm()
    {
        try
        {
            validateControls( true );
        }
        catch ( ValidationException e )
        {
            // Puts back the type recorded by setObject, undoing the user's change before the error
            // dialog appears.
            getControl( _typeAttribute ).setValue( _lastType );
            new ErrorDialog( e ).setVisible( true );
            return;
        }
        // The object is read before applyChanges, so the same instance is handed to createForm
        // afterwards.
        final Persistent object = getObject();
        try
        {
            applyChanges();
        }
        catch ( ValidationException e )
        {
            new ErrorDialog( e ).setVisible( true );
            return;
        }
        BaseForm newForm = object.getDefinition().createForm( object );
        if ( !newForm.getRef().equals( getRef() ) )
        {
            newForm.setMode( FormMode.EDIT );
            replaceForm( newForm, false );
        }
    }

    @Override
    public void setObject(Persistent object)
    {
        super.setObject(object);

        _lastType = (String) object.getValue( _typeAttribute );
    }
}
