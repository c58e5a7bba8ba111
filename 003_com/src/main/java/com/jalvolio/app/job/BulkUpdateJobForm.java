/*
 * Read-only job form that shows a bulk update job's stored parameters with labels built from the
 * chosen business object. Each parameter control is made non-editable and relabelled by matching
 * its name against the job's constants. The business object parameter sets _bod, which the where
 * and attribute value labels read. It must therefore be added before them, or those labels fail on
 * a null _bod. Applying parameters rewraps the job's existing parameters in a fresh JobData.
 */
package com.jalvolio.app.job;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.FormControl;

public class BulkUpdateJobForm extends JobForm {

  /**
   * Null until the business object parameter control is added; also returned as this form's object
   * definition.
   */
  private BusinessObjectDefinition<? extends Persistent> _bod = null;
  
  @Override
  protected BusinessObjectDefinition<? extends Persistent> getObjectDefinition() {
    return _bod;
  }

  @Override
  protected FormControl addParamControl(JobDefinitionParameter paramDefn, Object value) {
    FormControl ctrl = super.addParamControl(paramDefn, value);
    
    ctrl.setEditable(false);
    
    Message label = ctrl.getLabel();
    // Only a String value selects a definition; a non-String value matches none of the other
    // branches either, so the superclass label stays.
    if(value instanceof String && BulkUpdateJob.BUSINESS_OBJECT_PARAM_NAME.getUnTranslatedText().equals(paramDefn.getParamName())) {
      _bod = BusinessObjectDefinition.getInstance((String)value);
      label = Message.BUSINESS_OBJECT;
    }
    else if(BulkUpdateJob.ATRRIBUTE_VALUES_PARAM_NAME.getUnTranslatedText().equals(paramDefn.getParamName())) {
      label = Message.SPECIFY_WHAT_NAME_DATA_SHOULD_BE_UPDATED.args(_bod.getName());
    }
    else if(BulkUpdateJob.SHOW_LOGICAL_DELETES_PARAM_NAME.getUnTranslatedText().equals(paramDefn.getParamName())) {
      label = MessageAdministration.SHOW_LOGICAL_DELETES;
    }
    else if(BulkUpdateJob.WHERE_PARAM_NAME.getUnTranslatedText().equals(paramDefn.getParamName())) {
      label = Message.SPECIFY_WHICH_PLURAL_SHOULD_BE_UPDATED.args(_bod.getPlural());
    }
    
    ctrl.setLabel(label);
    
    return ctrl;
  }
  
  @Override
  protected void applyParameters(Job job) {
    // Reuses the parameters already on the job and builds a new JobData with null as its second
    // argument, so nothing edited on this read-only form is applied.
    JobParameters params = ((JobData)job.getJobData()).getParameters();
    //Real JobData
    job.setJobData(new JobData(params, null));
  }

}
