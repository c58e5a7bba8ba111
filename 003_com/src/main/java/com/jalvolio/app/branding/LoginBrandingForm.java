/*
 * Form for a login pages branding package, fixed to the LoginWorkflow type. It adds a package
 * group with help text and a button that downloads the default login pages zip from the class
 * path. The download reads the whole resource into memory before it enqueues a DownloadFileCommand
 * on the application. Any read failure, including a missing resource, is shown in an ErrorDialog.
 */
package com.jalvolio.app.branding;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.group.CollapsableControlGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Form of a login pages branding package. The pages themselves are the package's files, uploaded
 * in the attachments tab; the form offers the default package, to start from.
 */
public class LoginBrandingForm extends BrandingForm {

    public LoginBrandingForm() {
        // The type name, for instance "LoginWorkflow", selects this form's branding type.
        super(Branding.BrandingType.LoginWorkflow.name());
        startNewRow();
        // The cast requires addGroup to return a CollapsableControlGroup here; otherwise a
        // ClassCastException is thrown.
        CollapsableControlGroup group = (CollapsableControlGroup) addGroup(MessageAdministration.BRANDING_LOGIN_PACKAGE, 1);
        group.addHelpText(MessageAdministration.BRANDING_ATTACHMENTS_TAB_MESSAGE);
        BaseButton download = new BaseButton(MessageAdministration.BRANDING_DEFAULT_LOGIN_PAGES);
        download.setIconName("download");
        download.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doDownloadDefaultPackage();
            }
        });
        addControl(download);
    }

    /**
     * Downloads the default login pages package (the one the system package deploys).
     */
    private void doDownloadDefaultPackage() {
        // Looked up through the thread's context class loader, which returns null when the
        // resource is missing.
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(Branding.DEFAULT_LOGIN_BRANDING_ZIP);
        try {
            if (in == null) {
                // A missing resource becomes an IOException, so it reaches the same error dialog
                // as a read failure.
                throw new FileNotFoundException(Branding.DEFAULT_LOGIN_BRANDING_ZIP);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at end of stream.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            // The bytes are collected first so that the command gets the exact length, for
            // instance 20480 for a 20 KB zip.
            byte[] content = bytes.toByteArray();
            // The resource path is also used as the download's file name.
            Application.getInstance().enqueueCommand(new DownloadFileCommand(new ByteArrayInputStream(content),
                    "application/zip", Branding.DEFAULT_LOGIN_BRANDING_ZIP, content.length));
        } catch (IOException e) {
            new ErrorDialog(e).setVisible(true);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do with the stream
                }
            }
        }
    }
}
