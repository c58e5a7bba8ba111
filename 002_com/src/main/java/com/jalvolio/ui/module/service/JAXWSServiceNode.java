/*
 * Shows one business object's JAX-WS service as a leaf tree node. The constructor fixes the
 * service name and icon, and getWSDLFile finds the file with that name among the files of the
 * WSDLUtil. createContent builds a form that lists the file with a download button. The name
 * chosen in the constructor is the key for both the display and the file lookup.
 */
package com.jalvolio.ui.module.service;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.module.service.wsdl.WSDLUtil;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Tree node of the JAX-WS web service of a business object in one installed web service version:
 * it shows the service's WSDL file, which may be downloaded.
 */
public class JAXWSServiceNode extends SubModuleTreeNode {

    private final BusinessObjectDefinition<? extends Persistent> _bod;
    private final WSDLUtil _wsdlUtil;
    private final String _serviceName;

    public JAXWSServiceNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule,
            BusinessObjectDefinition<? extends Persistent> bod, WSDLUtil wsdlUtil) {
        super(tree, parent, subModule, bod);
        _bod = bod;
        _wsdlUtil = wsdlUtil;
        String name = VersionedWebServiceSubModule.getServiceName(bod);
        // Without a name from VersionedWebServiceSubModule, the simple name plus Service is used;
        // for example Supplier gives SupplierService, which getWSDLFile later looks for as
        // SupplierService.wsdl.
        _serviceName = name != null ? name : bod.getSimpleName() + "Service";
        setDisplayValue(new Message(_serviceName), false);
        setIconName(bod.getIconPath() != null ? bod.getIconPath() : "webservice");
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        return _bod;
    }

    public String getServiceName() {
        return _serviceName;
    }

    /**
     * @return the WSDL file of the service in the node's version, or null
     */
    public File getWSDLFile() {
        for (File file : _wsdlUtil.getFiles(false)) {
            // The match is exact and case-sensitive, and the first file with that name wins; the
            // file list is fetched again on every call.
            if (file.getName().equals(_serviceName + ".wsdl")) {
                return file;
            }
        }
        return null;
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        // A fresh empty list on each call makes the node a leaf.
        return new ArrayList<AbstractTreeNode>();
    }

    @Override
    protected Component createContent() {
        return new ServiceForm(this);
    }

    /**
     * The content of the node: the service, its version and its WSDL file.
     */
    private static final class ServiceForm extends PlainForm {

        private ServiceForm(final JAXWSServiceNode node) {
            setTitle(new Message(node._serviceName).append(" - ").append(MessageVSM.WEB_SERVICE_VERSION.args(node._wsdlUtil.getVersion())),
                    "webservice24");
            startNewGroup();
            // Looked up once, when the form is built: a file added or removed later shows only
            // after the content is built again.
            final File wsdl = node.getWSDLFile();
            addControl(new BaseLabel(node._bod.getPlural()));
            // With no file, only the plural label appears and there is nothing to download.
            if (wsdl != null) {
                addControl(new BaseLabel(wsdl.getName()));
                BaseButton download = new BaseButton(Message.DOWNLOAD);
                download.addActionListener(new BaseActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The File captured at build time is handed to the command with the
                        // text/xml content type; the queued command does the sending later, not
                        // this listener.
                        Application.getInstance().enqueueCommand(new DownloadFileCommand(wsdl, "text/xml"));
                    }
                });
                addControl(download);
            }
        }
    }
}
