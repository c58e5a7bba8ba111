/*
 * Copies the object shown on a form in one of three ways: as a single copy opened in a new edit
 * form, as a template, or as several copies saved at once. actionPerformed either copies one
 * object straight away or, when the definition allows multiple copies or templates, asks through a
 * ClonePrompt for the mode and count. doCopyUI stores that choice in the two fields, closes all
 * windows and calls performAction. performAction picks copyOne or copyMultiple from those fields.
 * createClone produces every copy, and subclasses may override it.
 */
package com.jalvolio.ui.action;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.DatasetSecurityManager;
import com.jalvolio.security.DefaultDatasetSecurityManager;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

public class CloneAction extends DataAction {
  /**
   * The chosen mode and count are read by performAction. doCopyUI or setSaveAsTemplate must set
   * them before it runs.
   */
  private boolean _saveAsTemplate;
  private int _numCopies;
  
  public CloneAction(BusinessObjectDefinition<? extends Persistent> bod) {
    super(
        bod,
        Message.COPY.append("..."),
        Message.CLONE_THIS_OBJECTS,
        BaseImage.getImage(ResourcePath.IMAGE_ICON, "clone"),
        false,
        true
        );
  }

  /**
   * A true value throws a ValidationException when the definition cannot be saved as a template.
   * Otherwise the count is also reset to 1, so a later performAction copies a single object.
   */
  public void setSaveAsTemplate(boolean saveAsTemplate) throws RMException {
    boolean supportsSaveAsTemplate = getBusinessObjectDefinition().canBeSavedAsTemplate();
    if (!supportsSaveAsTemplate && saveAsTemplate) {
      throw new ValidationException(MessageCommon.BUSINESS_OBJECT_DOES_NOT_SUPPORT_CLONING_TO_A_TEMPLATE
          .args(getBusinessObjectDefinition().getSimpleName()));
    }
    _saveAsTemplate = saveAsTemplate;
    _numCopies = 1;
  }
  
  public void actionPerformed(ActionEvent event) {
    boolean cloneMultiple = getBusinessObjectDefinition().canCloneMultipleObjects();
    boolean saveAsTemplate = getBusinessObjectDefinition().canBeSavedAsTemplate();
    
    // When neither multiple copies nor templates are supported there is nothing to ask, so one
    // plain copy is made directly.
    if (!cloneMultiple && !saveAsTemplate) {
      doCopyUI(false, 1);
    } else {
      Persistent object = getForm().getObject();
      // The source object's template flag is passed on to the prompt along with the two capability
      // flags.
      ClonePrompt prompt = new ClonePrompt(getBusinessObjectDefinition(), cloneMultiple, saveAsTemplate, object.isTemplate());
      prompt.addListener(new DialogListener() {
        public void dialogClosed(final BaseDialog d) {
          if (!d.isCanceled()) {
            final boolean saveAsTemplate = ((ClonePrompt)d).shouldSaveAsTemplate();
            final int numCopies = ((ClonePrompt)d).getNumCopies();
            doCopyUI(saveAsTemplate, numCopies);
          }
        }
      });
      prompt.setVisible(true);
    }
    
  }
  
  /**
   * Returns false as soon as one requirement fails: the definition must be cloneable and
   * insertable, and the account rule below must hold.
   */
  public boolean isAllowed() {
    if (!getBusinessObjectDefinition().isCloneable()) {
      return false;
    }

    if (!getBusinessObjectDefinition().isInsertable()) {
      return false;
    }

    // without an application account, only allow cloning if the
    // business object has no security manager or an optional one.
    if (Application.getInstance().getApplicationAccountId() == null) {
      DatasetSecurityManager dsm = getBusinessObjectDefinition().getSecurityManager();
      if (dsm != null) {
        boolean allow = false;
        // A security manager of any other type, or a default one that is not optional, denies
        // cloning.
        if (dsm instanceof DefaultDatasetSecurityManager) {
          DefaultDatasetSecurityManager defDsm = (DefaultDatasetSecurityManager)dsm;
          if (defDsm.isOptional()) {
              allow = true;
          }
        }
        if (!allow) {
          return false;
        }
      }
    }

    return true;
  }
  
  public void resetState() {
    // Cloning is offered only while the form is in VIEW mode and isAllowed holds; in any other
    // mode the action is disabled.
    if (getForm().getMode() == FormMode.VIEW && isAllowed()) {
      setEnabled(true);
    } else {
      setEnabled(false);
    }
  }

  protected void doCopyUI(boolean saveAsTemplate, int numCopies) {
      _saveAsTemplate = saveAsTemplate;
      _numCopies = numCopies;
      try {
        // Every window is closed before the copy is made. Any RMException from the copy is shown
        // in an error dialog instead of propagating.
        Application.getInstance().closeAllWindows();
        performAction();
      } catch (RMException e) {
        new ErrorDialog(e).setVisible(true);
      }
 
  }

  public void performAction() throws RMException {
    // A template copy always makes exactly one object, whatever the count holds. For example,
    // template mode with a count of 5 still calls copyOne.
    if (_saveAsTemplate) {
      copyOne();
    } else if (_numCopies == 1) {
      copyOne();
    } else {
      copyMultiple();
    }
  }

  private void copyOne() throws RMException {
    BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition();
    Persistent object = getForm().getObject();
    Persistent clone = null;
    try {
      // false tells createClone that a single copy is being made. Both checked exceptions are
      // rethrown wrapped in RMException.
      clone = createClone(object, false);
    } catch (CloneNotSupportedException e) {
      throw new RMException(e);
    } catch (PersistenceException e) {
      throw new RMException(e);
    }
    if (_saveAsTemplate) {
      // mark the clone as a template through its record state
      Attribute recordStateAttr = bod.getAttribute("recordState");
      clone.setValue(recordStateAttr, recordStateAttr.getType().toValue("-999"));
    }
    
    // In a service request no dialog is shown; the form's object is replaced by the unsaved clone.
    if (ServiceRequestContext.isServiceRequest()) {
      // need to set the clone as the obj on the form
      getForm().setObject(clone);
    } else {
      // don't check overrides for clones
      clone.setOverridableOnForm(false);
      // The clone gets a fresh form in EDIT mode inside a dialog with no buttons, so saving goes
      // through the form itself.
      BaseForm form = FormManager.getFormManager(bod).createForm(clone);
      form.setMode(FormMode.EDIT);
      FormDialog dialog = new FormDialog(form, Buttons.NONE, true);
  
      if (_saveAsTemplate) {
        dialog.setTitle(Message.SAVE_OBJECT_AS_A_TEMPLATE);
        // A template dialog closes after insert. Its listener shows the success message only when
        // the dialog was not canceled.
        form.setPostInsertAction(BaseForm.PostInsertAction.CLOSE);
        dialog.addListener(new DialogListener() {
        public void dialogClosed(BaseDialog event) {
          if (!event.isCanceled()) {
            new MessageDialog(Message.TEMPLATE_CREATED_SUCCESSFULLY,
                Message.TEMPLATE_WAS_SAVED_SUCCESSFULLY_AND_CAN_BE_FOUND_UNDER_THE_OBJECTS.
                args(getBusinessObjectDefinition().getName(),getBusinessObjectDefinition().getName()), Buttons.OK).setVisible(true);
          }
        }
      });
    } else {
      dialog.setTitle(Message.CREATE_OBJECTS.args(bod.getName()));
      // With no post-insert prompts the saved copy is shown in view mode; otherwise the prompts
      // run after insert.
      if (form.getPostInsertPromptsSize() == 0) {
        form.setPostInsertAction(BaseForm.PostInsertAction.VIEW);
      } else {
        form.setPostInsertAction(BaseForm.PostInsertAction.PROMPT);
      }
    }
    dialog.setVisible(true);
    }
  }

  /**
   * By default, just calls clone() on object.  Allows subclass
   * to do something more specific.
   */
  protected Persistent createClone(Persistent object, boolean creatingMultipleCopies)
      throws CloneNotSupportedException, PersistenceException {
    return (Persistent) object.clone();
  }

  private void copyMultiple() throws RMException {
    PersistenceService ps = PersistenceService.getInstance();
    Persistent object = getForm().getObject();
    try {
      // Each copy is created and passed to saveOrUpdate in turn, and a single commit then covers
      // all of them. For example, 3 copies means three saves and one commit. An exception ends the
      // loop and is rethrown as RMException before the commit and the success message.
      for (int i = 0; i < _numCopies; i++) {
        Persistent clone = createClone(object, true);
        ps.saveOrUpdate(clone);
      }
      ps.commit();
      new MessageDialog(Message.CLONE_THIS_OBJECTS,
          MessageCommon.CREATED_N_COPIES_OF_THIS_OBJECT.args(_numCopies, object.getDefinition().getName()),
          Buttons.OK).setVisible(true);
    } catch (CloneNotSupportedException e) {
      throw new RMException(e);
    } catch ( PersistenceException e ) {
      throw new RMException( e );
    } 
  }

}
