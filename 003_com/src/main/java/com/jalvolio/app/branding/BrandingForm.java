/*
 * Builds the editing form for Branding records on top of DynamicForm, which is handed the Branding
 * type attribute. The constructor fills a map from type code to display message using the type
 * attribute's validation values. It then rebuilds the type dropdown with only the types whose
 * create actions are allowed, and adds the name, system-package and active controls. Setting a
 * saved record shows its type read-only and adds or clears a help note. A new record gets a fresh
 * UUID before the inherited save, and closing the form deletes the temp directory, whose name is
 * looked up once and kept.
 */
package com.jalvolio.app.branding;

import com.jalvolio.app.DynamicForm;
import com.jalvolio.app.branding.actions.create.CreateLoginBrandingTypeAction;
import com.jalvolio.app.branding.actions.create.CreateProductLogosBrandingTypeAction;
import com.jalvolio.app.branding.actions.create.CreateProductNameBrandingTypeAction;
import com.jalvolio.app.branding.actions.create.CreateProductStylesBrandingTypeAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileUtil;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.AttachmentTab;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.util.UuidUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandingForm extends DynamicForm {
    /**
     * Looked up once by getTmpDirectory and then kept, so every later call, including
     * deleteTempDirectory, gets the same directory name.
     */
    private String _tmpDirName;

    private SelectControl _brandingTypeControl;
    private TextFieldControl _brandingNameControl;
    /**
     * Maps a type code to its display message; initBrandingTypeValidationValues fills it and
     * getBrandingTypeVVDisplayValue reads it.
     */
    private final Map<String, Message> BRANDING_TYPE_VV_MAP = new HashMap<String, Message>();

    public BrandingForm() {
        this(null);
    }

    public BrandingForm(String brandingType) {
        super(Branding.DEFINITION, Branding.DEFINITION.getName(), Branding.TYPE);

        setPreferredWidth(907);
        setPreferredHeight(547);
        // Must run before the dropdown is built, because every option label is looked up in the
        // map this fills.
        initBrandingTypeValidationValues();

        _brandingTypeControl = (SelectControl) getControl(Branding.TYPE);
        setBrandingDropdownTypes();
        startNewRow();
        _brandingNameControl = (TextFieldControl) addControl(Branding.NAME);
        startNewRow();
        addControl(Branding.SYSTEM_PACKAGE);
        addControl(Branding.ACTIVE);

    }

    /**
     * Rebuilds the branding type options and selects the first one.
     */
    public void setDefaultBrandingType() {
        setBrandingDropdownTypes();
        // Option 0 is the first allowed type in the fixed order: login, product names, logos,
        // styles.
        _brandingTypeControl.setValue(_brandingTypeControl.getOption(0));
    }

    @Override
    protected AttachmentTab createAttachmentTab() {
        return new BrandingAttachmentsTab();
    }

    @Override
    public void setObject(Persistent object) {
        super.setObject(object);

        // Only saved records reach this block; for a new record the type control keeps whatever
        // editable state it already had.
        if (object.isSaved()) {
            //we need to disable the branding type control
            Branding branding = (Branding) object;
            String type = branding.getType();
            // Builds the option from the stored type code and its label instead of choosing from
            // the dropdown, which holds only the types the user is allowed to create.
            _brandingTypeControl.setValue(new SelectOption(type, getBrandingTypeVVDisplayValue(type)));
            _brandingTypeControl.setEditable(false);

            // if current object is system branding then display its translated name
            if (branding.isSystemPackage()) {
                // The stored name of a system package is used as a message key, and the control
                // shows its translation.
                _brandingNameControl.setValue(new Message(branding.getName()).getTranslatedText());
            }

            // add a note for system or active branding packages
            CollapsableControlGroup topGroup = (CollapsableControlGroup) getGroup(Branding.DEFINITION.getName());

            // Boolean.TRUE.equals treats null as false; the system note wins over the active note,
            // and the else branch clears any note left over from an earlier record.
            if (Boolean.TRUE.equals(branding.isSystemPackage())) {
                topGroup.addHelpText(MessageAdministration.SYSTEM_BRANDING_NOTE);
            } else if (Boolean.TRUE.equals(branding.isActive())) {
                topGroup.addHelpText(MessageAdministration.ACTIVE_BRANDING_NOTE);
            } else {
                topGroup.removeHelpText();
            }
        }
    }
    
    @Override
    public void saveChanges() throws ValidationException, PersistenceException, RMException{
    	Branding branding = (Branding) getObject();
    	if(!branding.isSaved()){
    		// Only a record that has never been saved gets a UUID, so a saved record keeps the one
    		// it has.
    		branding.setUuId(UuidUtil.newUuid());
    	}
    	super.saveChanges();
    }

    /**
     * Fills the attribute's control with the default property of the same name, but only for a
     * system package and only when the form has that control.
     */
    protected void setDefaultValue(Attribute attribute, boolean isSystem) {


        FormControl control = getControl(attribute);
        // only set default properties for System package
        if (control != null && isSystem) {
            control.setValue(BrandingUtility.getDefaultProperty(attribute.getName()));
        }
    }


    public String getTmpDirectory() {
        if (_tmpDirName == null) {
            _tmpDirName = AttachmentUtil.getTempFileUploadDirectory();
        }
        return _tmpDirName;
    }

    @Override
    public void close() {
        super.close();
        deleteTempDirectory();
    }

    protected void deleteTempDirectory() {
        // The directory name is resolved under the default home folder and is deleted only if it
        // exists on disk.
        File tmpDir = new File(FileManager.getDefaultJalvolioHome(), getTmpDirectory());
        if (tmpDir.exists()) {
            FileUtil.delete(tmpDir);
        }
    }

    private void setBrandingDropdownTypes() {
        // Cleared first so that repeat calls, such as from setDefaultBrandingType, don't add
        // duplicate options.
        _brandingTypeControl.removeAllOptions();
        // add only permissible options
        if (new CreateLoginBrandingTypeAction().isAllowed()) {
            _brandingTypeControl.addOption(Branding.BrandingType.LoginWorkflow.name(), getBrandingTypeVVDisplayValue(Branding.BrandingType.LoginWorkflow.name()));
        }

        if (new CreateProductNameBrandingTypeAction().isAllowed()) {
            _brandingTypeControl.addOption(Branding.BrandingType.ProductNames.name(), getBrandingTypeVVDisplayValue(Branding.BrandingType.ProductNames.name()));
        }

        if (new CreateProductLogosBrandingTypeAction().isAllowed()) {
            _brandingTypeControl.addOption(Branding.BrandingType.LogosAndImages.name(), getBrandingTypeVVDisplayValue(Branding.BrandingType.LogosAndImages.name()));
        }

        if (new CreateProductStylesBrandingTypeAction().isAllowed()) {
            _brandingTypeControl.addOption(Branding.BrandingType.ProductStyles.name(), getBrandingTypeVVDisplayValue(Branding.BrandingType.ProductStyles.name()));
        }

    }

    private Message getBrandingTypeVVDisplayValue(String code) {
        Message msg = BRANDING_TYPE_VV_MAP.get(code);

        // A code with no validation value falls back to a Message keyed by the raw code, e.g. code
        // "X" gives new Message("X").
        return msg == null ? new Message(code) : msg;
    }

    private void initBrandingTypeValidationValues() {
        // initialize validation values for BrandingType attribute
        if (BRANDING_TYPE_VV_MAP.size() == 0) {
            List<ValidationValue> brandingTypeVV = Branding.TYPE.getValidationValues();

            for (ValidationValue brandingType : brandingTypeVV) {

                BRANDING_TYPE_VV_MAP.put(brandingType.getStringValue(), brandingType.getDisplayValue());
            }
        }
    }
}
