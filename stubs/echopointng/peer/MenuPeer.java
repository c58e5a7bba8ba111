/*
 * Part of the EchoPointNG stand-in: the Echo2 rendering peer of echopointng.Menu (bound in
 * META-INF/nextapp/echo2/SynchronizePeerBindings.properties). Echo2's Column rendering, with the
 * entries of an open menu of a bar put in a box that floats over the page just below the face (a
 * fixed box at its place in the flow, so no pane round the bar clips it); the entries of a menu
 * inside a menu stay in that box. A change re-renders the whole menu.
 */
package echopointng.peer;

import echopointng.Menu;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.update.ServerComponentUpdate;
import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webcontainer.propertyrender.BorderRender;
import nextapp.echo2.webcontainer.propertyrender.ColorRender;
import nextapp.echo2.webcontainer.syncpeer.ColumnPeer;
import nextapp.echo2.webrender.output.CssStyle;
import nextapp.echo2.webrender.servermessage.DomUpdate;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MenuPeer extends ColumnPeer {

    @Override
    public void renderHtml(RenderContext rc, ServerComponentUpdate update, Node parentNode, Component component) {
        super.renderHtml(rc, update, parentNode, component);
        Element menu = (Element) parentNode.getLastChild();
        if (component.getParent() instanceof Menu || menu.getChildNodes().getLength() < 2) {
            return;
        }
        Element box = menu.getOwnerDocument().createElement("div");
        CssStyle style = new CssStyle();
        style.setAttribute("position", "fixed");
        style.setAttribute("z-index", "30000");
        Color background = (Color) component.getRenderProperty(Menu.PROPERTY_MENU_BACKGROUND);
        ColorRender.renderToStyle(style, null, background != null ? background : Color.WHITE);
        Border border = (Border) component.getRenderProperty(Menu.PROPERTY_MENU_BORDER);
        Color outline = (Color) component.getRenderProperty(Menu.PROPERTY_OUTLINE_COLOR);
        BorderRender.renderToStyle(style, border != null && border.getSize().getValue() > 0 ? border
                : new Border(1, outline != null ? outline : Color.LIGHTGRAY, Border.STYLE_SOLID));
        box.setAttribute("style", style.renderInline());
        while (menu.getChildNodes().getLength() > 1) {
            box.appendChild(menu.getChildNodes().item(1));
        }
        menu.appendChild(box);
    }

    @Override
    public boolean renderUpdate(RenderContext rc, ServerComponentUpdate update, String targetId) {
        DomUpdate.renderElementRemove(rc.getServerMessage(), ContainerInstance.getElementId(update.getParent()));
        renderAdd(rc, update, targetId, update.getParent());
        return true;
    }
}
