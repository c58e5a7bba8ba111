/*
 * Parses a reply once, in the constructor, and keeps the raw XML, the status and the info text as
 * final fields. A root element other than response, or XML that cannot be parsed, raises
 * RMException with the XML in its message. If the status or info child is missing, that field is
 * simply null.
 */
package com.jalvolio.system;

import com.jalvolio.exception.InvalidXMLException;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

/**
 * The reply of a node's REST servlet, in the form
 * <code>&lt;response&gt;&lt;status&gt;success|error&lt;/status&gt;&lt;info&gt;...&lt;/info&gt;&lt;/response&gt;</code>
 * (ApplicationProperties.REST_SERVLET_INFO_REPONSE and REST_SERVLET_ERROR_RESPONSE).
 */
public class Response
{
    public static final String STATUS_SUCCESS = "success";

    public static final String STATUS_ERROR = "error";

    private final String _xml;

    private final String _status;

    private final String _info;

    /**
     * Reads the reply.
     *
     * @param xml the reply's XML
     * @throws RMException when it is no response document
     */
    public Response(String xml) throws RMException
    {
        _xml = xml;
        try
        {
            Element root = new XMLDocument(xml).getRoot();
            if (!"response".equals(root.getName()))
            {
                throw new RMException(Message.INVALID_RESPONSE_RECEIVED_OBJECTS.args(xml));
            }
            _status = getChildText(root, "status");
            _info = getChildText(root, "info");
        }
        catch (InvalidXMLException e)
        {
            throw new RMException(Message.INVALID_RESPONSE_RECEIVED_OBJECTS.args(xml), e);
        }
    }

    private static String getChildText(Element root, String name)
    {
        // Only direct children of the root are searched, and the first child with the name wins;
        // later duplicates are ignored.
        for (int i = 0; i < root.getChildCount(); i++)
        {
            Element child = root.getChild(i);
            if (name.equals(child.getName()))
            {
                return child.getText();
            }
        }
        return null;
    }

    /**
     * @return "success" or "error"
     */
    public String getStatus()
    {
        return _status;
    }

    public boolean isSuccess()
    {
        // Requires an exact match. A null status, or any other text such as "Success" with a
        // capital letter, counts as not successful.
        return STATUS_SUCCESS.equals(_status);
    }

    /**
     * @return the information or error text of the reply
     */
    public String getInfo()
    {
        return _info;
    }

    public String getXML()
    {
        return _xml;
    }

    @Override
    public String toString()
    {
        // A missing child shows as "null", e.g. "error: null" when a reply has no info element.
        return _status + ": " + _info;
    }
}
