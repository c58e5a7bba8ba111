/*
 * Defines a configuration property that shows the SAML2 service-provider entity ID read-only, next
 * to a button that downloads service-provider metadata. The property hands out a custom form
 * control whose text field holds the entity ID taken from the gateway properties. Clicking the
 * button parses the configured web URL and reduces it to scheme, host and optional port. It then
 * builds a SAML2 EntityDescriptor naming that entity ID and an HTTP-POST assertion consumer
 * endpoint under that base. The XML is written to a temporary file, and a download command for it
 * is queued with the application.
 */
package com.ibm.emptoris.ssm.saml;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.file.FileInputStreamFactory;
import com.jalvolio.file.FileUtil;
import com.jalvolio.file.TransferMode;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseGrid;

import echopointng.DirectHtml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Metadata property definition for the SAML2 Entity ID property.
 */
public class DownloadSAML2SPMetadataProperty extends PropertyDefinition
{
    /**
     * The property name.
     */
    public static final String NAME = "LOTS.auth.SAML2_SP_ENTITY_ID";

    /**
     * Used only to log the configured web URL when it cannot be parsed.
     */
    private static final Logger s_log = Logger.getLogger(DownloadSAML2SPMetadataProperty.class.getName());

    /**
     * Initializes the property.
     */
    public DownloadSAML2SPMetadataProperty()
    {
        super(NAME, true, true);

        // The category, group and label place the property in the authentication settings under
        // SAML2; the CUSTOM control type goes with the createControl override below.
        setCategory(MessageAdministration.AUTHENTICATION);
        setControlType(ControlType.CUSTOM);
        setGroup(MessageVSM.SAML2);
        setLabel(MessageVSM.SP_ENTITY_ID);
    }

    /**
     * @see com.jalvolio.config.PropertyDefinition#createControl()
     */

    @Override
    public FormControl createControl()
    {
        // A new control is built on each call and prefilled with the default value.
        FormControl _saml = new DownloadSAML2SPMetadataFormControl();
        _saml.setValue(getDefault());
        return _saml;
    }

    /**
     * @see com.jalvolio.config.PropertyDefinition#getDefault()
     */
    public Object getDefault()
    {
        // Same entity ID that is written as entityID into the downloaded metadata.
        return GatewayProperties.SSM_SAML_SP_ENTITY_ID;
    }

    /**
     * A three-cell row: the download button, a spacer, and the read-only entity ID field. The form
     * value lives in the text field.
     */
    private class DownloadSAML2SPMetadataFormControl extends FormControl implements BaseActionListener
    {

        BaseButton _downloadButton = null;
        TextFieldControl _spEntityId = null;

        /**
         * Creates a new <code>DownloadSAML2SPMetadataFormControl</code>.
         */
        protected DownloadSAML2SPMetadataFormControl()
        {
            // BaseGrid(3) gives one cell for each of the three components added below, in order.
            super(ControlType.CUSTOM, new BaseGrid(3), MessageVSM.SP_ENTITY_ID, false);

            Grid grid = (Grid) getControl();

            _downloadButton = new BaseButton(MessageVSM.DOWNLOAD_SP_METADATA);
            _downloadButton.addActionListener(this);
            _downloadButton.setVisible(true);
            grid.add(_downloadButton);
            // A div of non-breaking spaces gives a fixed horizontal gap between the button and the
            // field.
            String spaces = "<div>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</div>";
            Column filler = new Column();
            DirectHtml divider = new DirectHtml(spaces);
            filler.add(divider);
            grid.add(filler);
            _spEntityId = new TextFieldControl();
            _spEntityId.setWidth(120);
            _spEntityId.setMode(FormMode.EDIT);
            // The field is shown in edit mode but is not editable, so the user sees the ID and
            // cannot change it.
            _spEntityId.setEditable(false);
            grid.add(_spEntityId);

            setHelpText(MessageVSM.DOWNLOAD_SP_METADATA_HELPTEXT);
            setMode(FormMode.EDIT);

        }// end of constructor

        /**
         * @see com.jalvolio.ui.form.control.FormControl#setValue(java.lang.Object)
         */
        @Override
        public void setValue(Object value)
        {
            // Updates both the base control state and the visible field; setControlValue below
            // updates only the field.
            super.setValue(value);
            _spEntityId.setValue(value);
        }// end of setValue

        /**
         * @see com.jalvolio.ui.form.control.FormControl#setControlValue(java.lang.Object)
         */
        protected void setControlValue(Object value)
        {
            _spEntityId.setValue(value);
        }// end of setControlValue

        /**
         * @see com.jalvolio.ui.form.control.FormControl#getControlValue()
         */
        protected Object getControlValue()
        {
            // The form reads its value back from the text field.
            return _spEntityId.getValue();
        }// end of getControlValue

        /**
         * @see com.jalvolio.ui.form.control.FormControl#setWidth(nextapp.echo2.app.Extent)
         */
        @Override
        public void setWidth(Extent width)
        {
        }

        /**
         * @see com.jalvolio.ui.form.control.FormControl#getWidth()
         */
        public Extent getWidth()
        {
            // Width requests are ignored; layout comes from the grid and the field's fixed width
            // of 120.
            return null;
        }

        /**
         * @see
         * 
         * com.jalvolio.ui.action.BaseActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent event)
        {
            URL ssmUrl = null;
            try
            {
                // A malformed URL logs the raw value at debug level, shows the exception and
                // produces no download.
                ssmUrl = new URL(GatewayProperties.SSM_WEB_URL);
            }
            catch (MalformedURLException e)
            {
                s_log.debug("SSM_WEB_URL: " + GatewayProperties.SSM_WEB_URL);
                new ErrorDialog(e).setVisible(true);
                return;
            }
            String baseUrl = prepareBaseURL(ssmUrl);
            String httpPostLocation = baseUrl + "/samlsps/gateway/";

            StringBuffer strBuf = new StringBuffer();
            // The metadata is built as text rather than through an XML library, so the element
            // order and namespace prefixes are exactly as written here.
            strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>").append("\n");

            strBuf.append("<ns2:EntityDescriptor xmlns=\"http://www.w3.org/2000/09/xmldsig#\" ");
            strBuf.append("xmlns:ns2=\"urn:oasis:names:tc:SAML:2.0:metadata\" ");
            strBuf.append("xmlns:ns3=\"http://www.w3.org/2001/04/xmlenc#\" ");
            strBuf.append("xmlns:ns4=\"urn:oasis:names:tc:SAML:2.0:assertion\" ");
            strBuf.append("entityID=\"" + GatewayProperties.SSM_SAML_SP_ENTITY_ID + "\">").append("\n");
            
            // Declares that requests are not signed but assertions must be, and lists a single
            // consumer service at index 0 using the HTTP-POST binding.
            strBuf.append("\t<ns2:SPSSODescriptor AuthnRequestsSigned=\"false\" ");
            strBuf.append("WantAssertionsSigned=\"true\" ");
            strBuf.append("protocolSupportEnumeration=\"urn:oasis:names:tc:SAML:2.0:protocol\">").append("\n");
            
            strBuf.append("\t\t<ns2:AssertionConsumerService index=\"0\" ");
            strBuf.append("Binding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST\" ");
            strBuf.append("Location=\"" + httpPostLocation + "\"/>").append("\n");
            
            strBuf.append("\t\t</ns2:SPSSODescriptor>").append("\n");
            
            strBuf.append("\t</ns2:EntityDescriptor>").append("\n");
            
            InputStream is = null;
            File tempFile = null;
            try
            {
                // The XML is written to a temp file and closed before a stream is opened on it, so
                // the stream reads the complete document.
                tempFile = File.createTempFile("ssm-sp-metadata", ".xml");
                BufferedWriter bw = new BufferedWriter(new FileWriter(tempFile));
                bw.write(strBuf.toString());
                bw.close();
                is = FileInputStreamFactory.getInstance().getInputStream(tempFile, TransferMode.BINARY);
            }
            catch (Exception ex)
            {
                // Any failure in creating, writing or opening the file shows one generic
                // download-error dialog and stops.
                MessageDialog dialog = new MessageDialog(Message.ERROR_DOWNLOADING_FILE, Message.AN_ERROR_OCCURRED_DOWNLOADING_THE_SELECTED_FILE, Buttons.OK);
                dialog.setVisible(true);
                return;
            }

            // The content type, file name and length are read from the temp file here and passed
            // to the queued download command.
            Application.getInstance().enqueueCommand(
                    new DownloadFileCommand(is, FileUtil.getContentType(tempFile), tempFile.getName(), tempFile.length()));
            tempFile.delete();
        }

        private String prepareBaseURL(URL ssmUrl)
        {
            // URL.getPort() returns -1 when the URL has no explicit port
            String port = ssmUrl.getPort() == -1 ? null : Integer.toString(ssmUrl.getPort());
            String host = ssmUrl.getHost();
            String protocol = ssmUrl.getProtocol();
            String baseUrl = "";
            if (("443".equals(port)) || (port == null))
            {
                baseUrl = protocol + "://" + host;
            }
            else
            {
                baseUrl = protocol + "://" + host + ":" + port;
            }
            return baseUrl;
        }

    }
}// end of DownloadSAML2SPMetadataProperty class
