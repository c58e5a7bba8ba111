/*
 * Part of the EchoPointNG stand-in: the Echo2 rendering peer of echopointng.DirectHtml (bound in
 * META-INF/nextapp/echo2/SynchronizePeerBindings.properties). It puts the component's HTML on the
 * page as markup, parsed with jsoup into elements of the page (in its namespace, as Echo2's own)
 * inside a div that carries the label's colours and font; a change re-renders the whole div.
 */
package echopointng.peer;

import echopointng.DirectHtml;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Font;
import nextapp.echo2.app.update.ServerComponentUpdate;
import nextapp.echo2.webcontainer.ComponentSynchronizePeer;
import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.DomUpdateSupport;
import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webcontainer.propertyrender.ColorRender;
import nextapp.echo2.webcontainer.propertyrender.FontRender;
import nextapp.echo2.webrender.output.CssStyle;
import nextapp.echo2.webrender.servermessage.DomUpdate;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.TextNode;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DirectHtmlPeer implements ComponentSynchronizePeer, DomUpdateSupport {

    public String getContainerId(Component child) {
        throw new UnsupportedOperationException("the HTML holds what is shown");
    }

    public void renderAdd(RenderContext rc, ServerComponentUpdate update, String targetId, Component component) {
        Element domAddElement = DomUpdate.renderElementAdd(rc.getServerMessage());
        DocumentFragment fragment = rc.getServerMessage().getDocument().createDocumentFragment();
        renderHtml(rc, update, fragment, component);
        DomUpdate.renderElementAddContent(rc.getServerMessage(), domAddElement, targetId, fragment);
    }

    public void renderHtml(RenderContext rc, ServerComponentUpdate update, Node parentNode, Component component) {
        Document document = parentNode.getOwnerDocument();
        Element div = document.createElement("div");
        div.setAttribute("id", ContainerInstance.getElementId(component));
        CssStyle style = new CssStyle();
        ColorRender.renderToStyle(style, (Color) component.getRenderProperty(DirectHtml.PROPERTY_FOREGROUND),
                (Color) component.getRenderProperty(DirectHtml.PROPERTY_BACKGROUND));
        FontRender.renderToStyle(style, (Font) component.getRenderProperty(DirectHtml.PROPERTY_FONT));
        div.setAttribute("style", style.renderInline());
        String html = ((DirectHtml) component).getText();
        append(div, Jsoup.parseBodyFragment(html == null ? "" : html).body());
        parentNode.appendChild(div);
    }

    private static void append(Element parent, org.jsoup.nodes.Node source) {
        Document document = parent.getOwnerDocument();
        for (org.jsoup.nodes.Node child : source.childNodes()) {
            if (child instanceof org.jsoup.nodes.Element) {
                Element element = document.createElement(((org.jsoup.nodes.Element) child).tagName());
                for (Attribute attribute : child.attributes()) {
                    element.setAttribute(attribute.getKey(), attribute.getValue());
                }
                parent.appendChild(element);
                append(element, child);
            } else if (child instanceof TextNode) {
                parent.appendChild(document.createTextNode(((TextNode) child).getWholeText()));
            } else if (child instanceof DataNode) {
                parent.appendChild(document.createTextNode(((DataNode) child).getWholeData()));
            }
        }
    }

    public void renderDispose(RenderContext rc, ServerComponentUpdate update, Component component) {
    }

    public boolean renderUpdate(RenderContext rc, ServerComponentUpdate update, String targetId) {
        DomUpdate.renderElementRemove(rc.getServerMessage(), ContainerInstance.getElementId(update.getParent()));
        renderAdd(rc, update, targetId, update.getParent());
        return true;
    }
}
