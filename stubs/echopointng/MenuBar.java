/*
 * Stand-in for EchoPointNG's echopointng.MenuBar (a bar of menus), written from this project's
 * calls. Built on Echo2's Row, which renders the menus side by side; each Menu opens below its own
 * face. The look settings that the library hands down to its menus are kept as properties.
 */
package echopointng;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.FillImage;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;

public class MenuBar extends Row {

    public static final String PROPERTY_DRAW_OUTER_BORDERS = "drawOuterBorders";
    public static final String PROPERTY_HEIGHT = "height";
    public static final String PROPERTY_WIDTH = "width";

    public MenuBar() {
        super();
    }

    /**
     * The menus and entries of the bar, in order.
     */
    public MenuItem[] getMenuItems() {
        List<MenuItem> items = new ArrayList<MenuItem>();
        for (Component c : getComponents()) {
            if (c instanceof MenuItem) {
                items.add((MenuItem) c);
            }
        }
        return items.toArray(new MenuItem[items.size()]);
    }

    public void setDrawOuterBorders(boolean newValue) {
        setProperty(PROPERTY_DRAW_OUTER_BORDERS, Boolean.valueOf(newValue));
    }

    public void setHeight(Extent newValue) {
        setProperty(PROPERTY_HEIGHT, newValue);
    }

    public void setWidth(Extent newValue) {
        setProperty(PROPERTY_WIDTH, newValue);
    }

    public Extent getWidth() {
        return (Extent) getProperty(PROPERTY_WIDTH);
    }

    public void setMenuAlwaysOnTop(boolean newValue) {
        setProperty(Menu.PROPERTY_MENU_ALWAYS_ON_TOP, Boolean.valueOf(newValue));
    }

    public void setMenuBackground(Color newValue) {
        setProperty(Menu.PROPERTY_MENU_BACKGROUND, newValue);
    }

    public void setMenuBackgroundImage(FillImage newValue) {
        setProperty(Menu.PROPERTY_MENU_BACKGROUND_IMAGE, newValue);
    }

    public void setMenuBorder(nextapp.echo2.app.Border newValue) {
        setProperty(Menu.PROPERTY_MENU_BORDER, newValue);
    }

    public void setMenuInsets(Insets newValue) {
        setProperty(Menu.PROPERTY_MENU_INSETS, newValue);
    }

    public void setSubmenuImage(ImageReference newValue) {
        setProperty(Menu.PROPERTY_SUBMENU_IMAGE, newValue);
    }

    public void setStyleChildren(boolean newValue) {
        setProperty(Menu.PROPERTY_STYLE_CHILDREN, Boolean.valueOf(newValue));
    }

    /**
     * Menus added to the bar take the bar's menu box settings that they have not set themselves.
     */
    @Override
    public void add(Component c, int n) {
        super.add(c, n);
        if (c instanceof Menu) {
            Menu menu = (Menu) c;
            String[] inherited = {Menu.PROPERTY_MENU_BACKGROUND, Menu.PROPERTY_MENU_BACKGROUND_IMAGE,
                    Menu.PROPERTY_MENU_BORDER, Menu.PROPERTY_MENU_INSETS};
            for (String name : inherited) {
                if (menu.getProperty(name) == null && getProperty(name) != null) {
                    menu.setProperty(name, getProperty(name));
                }
            }
        }
    }
}
