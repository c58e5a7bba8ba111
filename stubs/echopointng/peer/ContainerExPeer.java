/*
 * Part of the EchoPointNG stand-in: the Echo2 rendering peer of echopointng.ContainerEx (bound in
 * META-INF/nextapp/echo2/SynchronizePeerBindings.properties). Echo2's column peer draws the box and
 * its children; the box is then given its width and height, scroll bars, and a position of its own,
 * so that a pane in it (a split pane, which fills its positioned parent) stays inside the box.
 */
package echopointng.peer;

import echopointng.ContainerEx;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.update.ServerComponentUpdate;
import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webcontainer.propertyrender.ExtentRender;
import nextapp.echo2.webcontainer.syncpeer.ColumnPeer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ContainerExPeer extends ColumnPeer {

    public void renderHtml(RenderContext rc, ServerComponentUpdate update, Node parentNode, Component component) {
        super.renderHtml(rc, update, parentNode, component);
        Element div = (Element) parentNode.getLastChild();
        StringBuilder style = new StringBuilder(div.getAttribute("style")).append("position:relative;overflow:auto;");
        Extent width = (Extent) component.getRenderProperty(ContainerEx.PROPERTY_WIDTH);
        Extent height = (Extent) component.getRenderProperty(ContainerEx.PROPERTY_HEIGHT);
        if (width != null) {
            style.append("width:").append(ExtentRender.renderCssAttributeValue(width)).append(";");
        }
        if (height != null) {
            style.append("height:").append(ExtentRender.renderCssAttributeValue(height)).append(";");
        }
        div.setAttribute("style", style.toString());
    }
}
