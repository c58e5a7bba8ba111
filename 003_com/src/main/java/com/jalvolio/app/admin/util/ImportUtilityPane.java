/*
 * Builds an administration form for importing business objects from uploaded .xml or .car files.
 * The constructor fixes a temp upload directory name for this pane, fills a business-object
 * selector from metadata and adds later step groups, which start hidden. Choosing a type calls
 * doBusinessObjectSelected, which shows the role or group step (only for Group.DEFINITION) and the
 * upload step, and enables Import. Import runs doNext, which lists the temp directory, checks the
 * file extensions, then passes the directory, the type and any chosen group to an
 * ImportUtilityDialog from ComponentFactory. If no file control can be created, the form shows
 * only a note about the job server.
 */
package com.jalvolio.app.admin.util;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.BusinessObjectDefinitionComparator;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.Role;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.FileControl;
import com.jalvolio.ui.file.FileControlFactory;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseSelectField;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.util.ResourcePath;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.button.ButtonGroup;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.list.DefaultListModel;

public class ImportUtilityPane extends PlainForm implements DialogListener {
    private static Logger s_logger = Logger.getLogger(ImportUtilityPane.class.getName());
    /**
     * Joins the user id and the current millisecond time with no separator, so each pane gets its
     * own upload folder under temp; for example, user id 42 at time 1000 gives
     * temp/importUtil_421000 where the separator is a slash. The same name is given to the file
     * control as both directory arguments.
     */
    private final String _tmpDirName = "temp" + File.separator + "importUtil_" +  Application.getInstance().getUserId() + System.currentTimeMillis();
    private FileControl _fileUploadControl;
    private BaseButton _importButton;
    private BaseSelectField _adfGroupToImportUnder;
    private SelectControl _businessObject;
    private CollapsableControlGroup _roleSelectionGroup;
    private CollapsableControlGroup _filesUploadGroup;

    ImportUtilityPane() {
        this.setTitle(Message.IMPORT_UTILITY, "import24");
        FileControlFactory fileControlFactory = FileControlFactory.getInstance();
        // A null control means uploads cannot be handled, and the else branch then builds only a
        // warning note instead of the import steps.
        _fileUploadControl = fileControlFactory.createFileControl(Message.BLANK,false, _tmpDirName, _tmpDirName, FormMode.EDIT);
        if (_fileUploadControl != null) {
            _importButton = new BaseButton(Message.IMPORT);
            _importButton.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "import"));
            _importButton.addActionListener(new BaseActionListener() {
                public void actionPerformed(ActionEvent event) {
                    doNext();
                }
            });
            this.addStandardDataAction(_importButton);
            // Import stays disabled until doBusinessObjectSelected sees a non-null selection.
            _importButton.setEnabled(false);
            addGroup(MessageAdministration.LIST_ITEM_1.append(MessageAdministration.SPECIFY_WHAT_KIND_OF_BUSINESS_OBJECT_TO_IMPORT));
            _businessObject = new SelectControl(Message.BUSINESS_OBJECT, true);
            _businessObject.setMode(FormMode.EDIT);
            // Must run after _businessObject is created, because it adds the options and the help
            // icon and text to that control.
            this.populateBODs();
            _businessObject.addActionListener(new BaseActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doBusinessObjectSelected();
                }
            });
            this.addControl(_businessObject);
            // The role or group step is kept hidden and empty until Group.DEFINITION is chosen.
            _roleSelectionGroup = (CollapsableControlGroup) addGroup(Message.BLANK);
            _roleSelectionGroup.setVisible(false);
            // The upload step is titled later by createFileUploadGroup, as step 2 or step 3
            // depending on whether the role step is shown.
            _filesUploadGroup = (CollapsableControlGroup) addGroup(Message.BLANK, 1);
            _filesUploadGroup.setVisible(false);
            this.addControl(new NoteLabel(Message.PLEASE_ADD_FILES_OF_FORMAT_CAR_COMPONENT_ARCHIVE_OR_XML));
            this.addControl(_fileUploadControl);
        } else {
            this.add(new NoteLabel(Message.PLEASE_CHECK_JOB_SERVER_IT_S_DOWN));
        }
    }

    /**
     * Offers Group.DEFINITION only to system administrators, and skips the allowed, updatable and
     * deletable checks for it; every other type must be export-importable and pass all three
     * checks. The list is sorted with BusinessObjectDefinitionComparator before the options are
     * added.
     */
    private void populateBODs() {
        final MetadataManager mm = MetadataManager.getInstance();

        ArrayList<BusinessObjectDefinition<? extends Persistent>> businessObjectDefinitions = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
        for(Type type : mm.getTypes()) {
            if(type instanceof BusinessObjectDefinition) {
                BusinessObjectDefinition bod =(BusinessObjectDefinition)type;
                if (bod.isExportImportable()) {
                    if(bod == Group.DEFINITION) {
                        if (Application.getInstance().isSystemAdministrator()) 
                            businessObjectDefinitions.add(bod);
                    } else if(bod.isAllowed() && bod.isUpdatable() && bod.isDeletable()) {
                        businessObjectDefinitions.add(bod);
                    }
                }
            }
        }
        
        Collections.sort(businessObjectDefinitions, new BusinessObjectDefinitionComparator());

        for (BusinessObjectDefinition bod : businessObjectDefinitions) {
            Message name = bod.getName();
            // Business processes get a workflow label instead of their definition name. The Group
            // entry also sets the help of the whole selector, whose text depends on whether group
            // authorization is allowed.
            if(bod == BusinessProcess.DEFINITION) {
                name = MessageAdministration.BUSINESS_PROCESS_WORKFLOW;
            } else if(bod == Group.DEFINITION) {
                _businessObject.setHelpIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "help.png"));
                if (ComponentFactory.getInstance().allowGroupAuthorization()) {
                    _businessObject.setHelpText(MessageAdministration.IMPORT_BOD_HELP_TEXT_GROUP);
                } else {
                    _businessObject.setHelpText(MessageAdministration.IMPORT_BOD_HELP_TEXT);
                }
            }
            _businessObject.addOption(bod, name);
        }
    }
    /**
     * Prefixes the step label, such as LIST_ITEM_3 when the role step comes before it, to the
     * upload title and shows the group.
     */
    private void createFileUploadGroup(Message message) {
        _filesUploadGroup.setTitle(message
            .append(MessageAdministration.CHOOSE_FILES_TO_UPLOAD));
        _filesUploadGroup.setVisible(true);
    }
    /**
     * Runs on each selection change. It first clears and hides both later steps, so nothing from
     * an earlier choice is left behind, then rebuilds them for the new type. A null selection
     * leaves both hidden and Import disabled.
     */
    protected void doBusinessObjectSelected() {
        final BusinessObjectDefinition<?> bod = (BusinessObjectDefinition<?>) _businessObject.getValue();
        _roleSelectionGroup.removeAllControls();
        _roleSelectionGroup.setVisible(false);
        _filesUploadGroup.setVisible(false);
        _importButton.setEnabled(bod != null);
        if (bod != null) {
            if (bod == Group.DEFINITION) {
                _roleSelectionGroup.setVisible(true);
                _roleSelectionGroup.setRestored();
                if (ComponentFactory.getInstance().allowGroupAuthorization()) {
                    _roleSelectionGroup.setTitle(MessageAdministration.LIST_ITEM_2.append(MessageAdministration.SELECT_ROLE_GROUP_TO_IMPORT_UNDER));
                } else {
                    _roleSelectionGroup.setTitle(MessageAdministration.LIST_ITEM_2.append(MessageAdministration.SELECT_ROLE_TO_IMPORT_UNDER));
                }
                createFileUploadGroup(MessageAdministration.LIST_ITEM_3);
                // Role starts selected, which matches the initial fill with roles below.
                final RadioButton roleBtn = new RadioButton(Message.ROLE.getTranslatedText());
                roleBtn.setSelected(true);
                roleBtn.addActionListener(new BaseActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        updateAvailableAdfGroups(true);
                    }
                });
                final RadioButton groupBtn = new RadioButton(Message.GROUP.getTranslatedText());
                groupBtn.addActionListener(new BaseActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        updateAvailableAdfGroups(false);
                    }
                });
                final ButtonGroup adfGroupTypeSelection = new ButtonGroup();
                roleBtn.setGroup(adfGroupTypeSelection);
                // A new select field is created each time Group is chosen and replaces the earlier
                // reference; its label always names role or group.
                _adfGroupToImportUnder = new BaseSelectField(MessageAdministration.SELECT_ROLE_GROUP_TO_IMPORT_UNDER);

                // default is to show Roles
                updateAvailableAdfGroups(true);
                _adfGroupToImportUnder.setVisible(true);
                add(_adfGroupToImportUnder);
                final Column buttons = new Column(); 
                buttons.add(roleBtn);
                // Group becomes a choice only when group authorization is allowed; otherwise Role
                // is the single option.
                if (ComponentFactory.getInstance().allowGroupAuthorization()) {
                    groupBtn.setGroup(adfGroupTypeSelection);
                    buttons.add(groupBtn);
                }
                buttons.setInsets(new Insets(10, 10, 10, 10));
                final Row row = new Row();
                row.add(buttons);
                row.add(_adfGroupToImportUnder);
                _roleSelectionGroup.addControl(row);
            } else {
                this.createFileUploadGroup(MessageAdministration.LIST_ITEM_2);
            }
        }
    }

    /**
     * Empties and refills the role or group list. System administrators see every role or group
     * from GroupManager, other users only those whose isEditable returns true. The result is
     * sorted by the natural order of Group, and index 0 is then selected.
     */
    private void updateAvailableAdfGroups(boolean shouldFillWithRoles) {
        final DefaultListModel model = (DefaultListModel) _adfGroupToImportUnder.getModel();
        model.removeAll();

        final List<Group> groups = new ArrayList<Group>();
        if (shouldFillWithRoles) {
            if (Application.getInstance().getApplicationUser().isSystemAdministrator()) {
                groups.addAll(GroupManager.getInstance().getRoles());
            } else {
                for (final Role role : GroupManager.getInstance().getRoles()) {
                    if(role.isEditable()) {
                        groups.add(role);
                    }
                }
            }
        } else {
            if (Application.getInstance().getApplicationUser().isSystemAdministrator()) {
                groups.addAll(GroupManager.getInstance().getGroups());
            } else {
                for (final Group group : GroupManager.getInstance().getGroups()) {
                    if(group.isEditable()) {
                        groups.add(group);
                    }
                }
            }
        }
        Collections.sort(groups);
        for (final AdfGroup role : groups) {
            model.add(role);
        }
        _adfGroupToImportUnder.setSelectedIndex(0);
    }

    /**
     * Checks the uploaded files, then opens the import dialog. Names are lower-cased before the
     * test, so DATA.XML passes; a single other file, such as notes.txt, rejects the whole set.
     */
    private void doNext() {
        Collection<FileInfo> importedFiles = null;
        try
        {
            importedFiles = FileManager.getDirectoryListing(_tmpDirName);
        }
        catch (FileException e)
        {
            s_logger.error("failed to obtain dir listing", e);
            new ErrorDialog(e).setVisible(true);
            return;
        }
        
        boolean unsupportedExtensionsArePresent = false;
        for (FileInfo fileForImport : importedFiles) {
            String name = fileForImport.getName().toLowerCase();
            if (!name.endsWith(".xml") && !name.endsWith(".car")) {
                unsupportedExtensionsArePresent = true;
                break;
            }
        }
        // The empty check is tested before the extension flag, so an empty folder gets the "please
        // add files" message rather than the "only" message.
        if(importedFiles.isEmpty()) {
            new MessageDialog(Message.MESSAGE, Message.PLEASE_ADD_FILES_OF_FORMAT_CAR_COMPONENT_ARCHIVE_OR_XML, Buttons.OK).setVisible(true);
            return;
        } else if (unsupportedExtensionsArePresent) {
            new MessageDialog(Message.MESSAGE, Message.PLEASE_ADD_FILES_OF_FORMAT_CAR_COMPONENT_ARCHIVE_OR_XML_ONLY, Buttons.OK).setVisible(true);
            return;
        }
        // After this the pane no longer shows the upload control, so no further files can be added
        // from this pane.
        remove(_fileUploadControl);
        @SuppressWarnings("rawtypes")
        BusinessObjectDefinition bod = (BusinessObjectDefinition) _businessObject.getValue();
        Group selectedGroup = null;
        // A target group is read only for Group imports; for every other type null is passed.
        if(bod == Group.DEFINITION) {
            selectedGroup = (Group) _adfGroupToImportUnder.getSelectedItem();
        }
        // The dialog comes from ComponentFactory and gets the temp directory, the type and the
        // group; this pane registers itself as a listener for its close.
        ImportUtilityDialog dialog = ComponentFactory.getInstance().createImportUtilityDialog(_tmpDirName, bod, selectedGroup);
        dialog.addListener(this);
        dialog.setVisible(true);
    }

    /**
     * Closing the import dialog triggers no action in this pane.
     */
    @Override
	public void dialogClosed(BaseDialog dialog) {}

    public String getTmpDirName() {
        return _tmpDirName;
    }
}
