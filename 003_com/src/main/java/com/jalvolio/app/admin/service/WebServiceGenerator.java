/*
 * Writes the Java sources of one version of a business object's web service, and of each value
 * object that service uses, to files under a fixed output directory. generate builds the service
 * definition from the object's default form and passes each class name and its source to write. It
 * ends with a dialog that either names the service file or shows the I/O error.
 */
package com.jalvolio.app.admin.service;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Development tool generating the Java sources of the web service of a business object (and of
 * the value objects of its related objects) from the object's default form. The sources are
 * written below a "generated-webservices" directory of the temporary directory, in their package
 * directories, to be copied into the source tree.
 */
public class WebServiceGenerator {

    private final BusinessObjectDefinition<? extends Persistent> _bod;

    /**
     * @param bod the business object whose web service is generated
     */
    @SuppressWarnings("unchecked")
    public WebServiceGenerator(BusinessObjectDefinition bod) {
        _bod = bod;
    }

    /**
     * @return the directory the sources are written below
     */
    protected File getOutputDirectory() {
        return new File(System.getProperty("java.io.tmpdir"), "generated-webservices");
    }

    /**
     * Generates the sources of a version of the service and reports where they were written.
     * @param version the version, e.g. "10"
     */
    public void generate(String version) {
        // A new default form and service definition are made on every call, so each run reflects
        // the current metadata.
        ServiceDefinition service = ComponentFactory.getInstance().createServiceDefinition(_bod, _bod.createDefaultForm(), version);
        File dir = getOutputDirectory();
        try {
            write(dir, service.getServiceClassName(), service.generateSource());
            for (ValueObjectDefinition vo : service.getValueObjects()) {
                write(dir, vo.getClassName(), vo.generateSource());
            }
        } catch (IOException e) {
            new ErrorDialog(e).setVisible(true);
            return;
        }
        new MessageDialog(MessageAdministration.GENERATE_WEB_SERVICES_COMPLETE,
                new Message(new File(dir, service.getServiceClassName().replace('.', File.separatorChar) + ".java").getPath()),
                Buttons.OK).setVisible(true);
    }

    private static void write(File dir, String className, String source) throws IOException {
        // Dots become directory separators: "a.b.C" is written to dir/a/b/C.java on systems that
        // use a slash.
        File file = new File(dir, className.replace('.', File.separatorChar) + ".java");
        File parent = file.getParentFile();
        // Missing package directories are created. A failure is reported only when the directory
        // did not already exist and could not be made.
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create directory " + parent);
        }
        // An existing file of the same name is overwritten, and the stream is closed in finally
        // even when writing fails.
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            out.write(source);
        } finally {
            out.close();
        }
    }
}
