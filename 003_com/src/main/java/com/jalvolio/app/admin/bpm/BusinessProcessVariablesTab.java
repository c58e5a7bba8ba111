/*
 * Related tab on a business process whose content is a VariablesTable built for the process shown;
 * the tab itself only casts the object and hands it on.
 */
package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.RelatedTab;

import nextapp.echo2.app.Component;

/**
 * Tab of a process or workflow listing its variables (the built-in ones left out); a definition that
 * may be edited can add and remove variables there.
 */
class BusinessProcessVariablesTab extends RelatedTab
{
    BusinessProcessVariablesTab()
    {
        super(BusinessProcess.DEFINITION, MessageAdministration.VARIABLES);
    }

    @Override
    protected Component createRelatedContent(Persistent object)
    {
        // The cast assumes the form's object is a BusinessProcess.
        return new VariablesTable((BusinessProcess) object);
    }
}
