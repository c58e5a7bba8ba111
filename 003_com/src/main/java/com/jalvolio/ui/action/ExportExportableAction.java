/*
 * Exports the exportable into an XMLDocument, encodes it as UTF-8 and queues it with the
 * Application as a text/xml download. getFileName prefers the ref of a ConfigurableObject and
 * falls back to the object's string form.
 */
package com.jalvolio.ui.action;

import com.jalvolio.config.importexport.Exportable;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ConfigurableObject;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.xml.XMLDocument;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Downloads a component (a report, a folder...) exported as XML, with the components it refers
 * to, so that it can be imported elsewhere (Import Utility).
 */
public class ExportExportableAction extends AbstractAction {

    private final Exportable _exportable;

    public ExportExportableAction(Exportable exportable) {
        super(Message.EXPORT.append("..."), Message.EXPORT_COMPONENT, BaseImage.getImage(ResourcePath.IMAGE_ICON, "export"));
        _exportable = exportable;
    }

    public void actionPerformed(ActionEvent e) {
        XMLDocument document = new XMLDocument(_exportable.export());
        // The size passed along is the byte count, not the character count; the two differ for
        // non-ASCII text.
        byte[] xml = document.toXML().getBytes(StandardCharsets.UTF_8);
        Application.getInstance().enqueueCommand(
                new DownloadFileCommand(new ByteArrayInputStream(xml), "text/xml", getFileName(), xml.length));
    }

    /**
     * @return the name of the file: the component's ref (or name), made safe for a file name
     */
    private String getFileName() {
        String name = null;
        if (_exportable instanceof ConfigurableObject) {
            name = ((ConfigurableObject) _exportable).getRef();
        }
        // A non-ConfigurableObject, or a null or empty ref, falls back to String.valueOf of the
        // exportable.
        if (name == null || name.length() == 0) {
            name = String.valueOf(_exportable);
        }
        // Every character other than a letter, digit, dot, underscore or hyphen becomes an
        // underscore. Example: ref "Sales Q1/2" gives "Sales_Q1_2.xml".
        return name.replaceAll("[^A-Za-z0-9._-]", "_") + ".xml";
    }
}
