/*
 * Builds, once in the constructor, an XHTML fragment that is shown while the client waits on the
 * server, and hands its root element to the Echo2 renderer through getMessage. The root div covers
 * the whole window with a wait cursor and starts hidden. A single-cell table holds an inner box
 * with a busy image and the message text. The message string is used three times: as the region's
 * aria-label, as the image's alt text and as the visible text.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.webcontainer.image.StreamImageService;
import nextapp.echo2.webrender.ServerDelayMessage;
import nextapp.echo2.webrender.output.XmlDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * <code>ServerDelayMessage</code> containing contents to be displayed while
 * a server delay occurs.
 */
public class JalvolioServerDelayMessage extends ServerDelayMessage
{
    /**
     * Root div of the finished fragment; set at the end of the constructor and returned unchanged
     * by every getMessage call.
     */
    private Element _messageElement;
    
    /**
     * Creates a new JalvolioServerDelayMessage.
     * 
     * @param msg The message to display.
     */
    public JalvolioServerDelayMessage(String msg)
    {
        super();
        
        // The XmlDocument's root element is the outer div itself, created in the XHTML namespace,
        // so the following elements hang beneath it.
        XmlDocument xmlDocument = new XmlDocument("div", null, null, "http://www.w3.org/1999/xhtml");
        Document document = xmlDocument.getDocument();
        Element divElement = document.getDocumentElement();
        divElement.setAttribute("id", "serverDelayMessage");
        divElement.setAttribute("style", "position:absolute;top:0px;left:0px;width:100%;height:100%;cursor:wait;margin:0px;padding:0px;visibility:hidden;z-index:10000;");
        divElement.setAttribute("aria-live", "polite");
        divElement.setAttribute("role", "region");
        divElement.setAttribute("aria-label", msg);
        
        Element tableElement = document.createElement("table");
        tableElement.setAttribute("style", "width:100%;height:100%;border:0px;padding:0px;");
        divElement.appendChild(tableElement);
        
        Element tbodyElement = document.createElement("tbody");
        tableElement.appendChild(tbodyElement);
        
        Element trElement = document.createElement("tr");
        tbodyElement.appendChild(trElement);
        
        Element tdElement = document.createElement("td");
        tdElement.setAttribute("nowrap", "nowrap");
        trElement.appendChild(tdElement);
        
        Element longDivElement = document.createElement("div");
        longDivElement.setAttribute("id", "serverDelayMessageLong");
        longDivElement.setAttribute("style", "margin-top:20px;margin-left:auto;margin-right:auto;background-color:#CCCCCC;color:#555555;padding:20px;width:150px;font-family:verdana,arial,helvetica,sans-serif;font-size:10pt;text-align:center;");

        Element imgElement = document.createElement("img");
        // Only the render id of the icon resource is taken here; the image bytes are served by
        // Echo2's stream image service through the URL built below.
        String imgId = BaseImage.getImage(ResourcePath.IMAGE_ICON, "busy.gif").getRenderId();
        RequestContext ctx = RequestContext.getInstance();
        // The URL is assembled from the current RequestContext, e.g. webapp "app" and mapping
        // "main" give "/app/main?serviceId=<service id>&imageuid=<render id>".
        StringBuffer src = new StringBuffer();
        src.append("/");
        src.append(ctx.getWebappName());
        src.append("/");
        src.append(ctx.getServletMapping());
        src.append("?serviceId=");
        src.append(StreamImageService.INSTANCE.getId());
        src.append("&imageuid=");
        src.append(imgId);            
        imgElement.setAttribute("style", "vertical-align:middle;padding:10px;width:24px;");        
        imgElement.setAttribute("src", src.toString());
        imgElement.setAttribute("alt", msg);
        longDivElement.appendChild(imgElement);
        
        Text text = document.createTextNode(msg);
        longDivElement.appendChild(text);
        
        tdElement.appendChild(longDivElement);
        
        // Stored last, so getMessage never sees a partly built tree.
        _messageElement = divElement;
    }
    
    /**
     * @see nextapp.echo2.webrender.ServerDelayMessage#getMessage()     
     */  
    public Element getMessage()
    {
        return _messageElement;
    }
}
