/*
 * Stand-in for EchoPointNG's echopointng.Menu (a drop-down menu of MenuItems), written from this
 * project's calls. A Menu is a MenuItem whose face button opens and closes it; its entries are its
 * children after the face, shown below it while the menu is open. Opening a menu closes the other
 * open menus of the page. The look settings of the library's floating menu box are kept as
 * properties.
 */
package echopointng;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.FillImage;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

public class Menu extends MenuItem {

    public static final String PROPERTY_MENU_ALWAYS_ON_TOP = "menuAlwaysOnTop";
    public static final String PROPERTY_MENU_BACKGROUND = "menuBackground";
    public static final String PROPERTY_MENU_BACKGROUND_IMAGE = "menuBackgroundImage";
    public static final String PROPERTY_MENU_BORDER = "menuBorder";
    public static final String PROPERTY_MENU_INSETS = "menuInsets";
    public static final String PROPERTY_MENU_OUTSETS = "menuOutsets";
    public static final String PROPERTY_SUBMENU_IMAGE = "submenuImage";
    public static final String PROPERTY_SUBMENU_IMAGE_ALIGNMENT = "submenuImageAlignment";
    public static final String PROPERTY_OPEN_OPTION = "openOption";
    public static final String PROPERTY_HANG_RIGHT = "hangRight";
    public static final String PROPERTY_LEFT_OFFSET = "leftOffset";
    public static final String PROPERTY_TOP_OFFSET = "topOffset";
    public static final String PROPERTY_OUTLINE_COLOR = "outlineColor";
    public static final String PROPERTY_KEEP_ALIVE = "keepAlive";
    public static final String PROPERTY_STYLE_CHILDREN = "styleChildren";

    private boolean _open;

    public Menu(String text) {
        this(text, null);
    }

    public Menu(String text, ImageReference icon) {
        super(text, icon);
    }

    /**
     * Clicking the face opens a closed menu and closes an open one.
     */
    @Override
    protected void activate() {
        setMenuOpen(!_open);
    }

    public boolean isMenuOpen() {
        return _open;
    }

    public void setMenuOpen(boolean open) {
        if (open) {
            // Only one menu of the page is open at a time, with the menus it sits in.
            Component top = this;
            while (top.getParent() != null) {
                top = top.getParent();
            }
            closeOthers(top);
        } else {
            for (MenuItem item : getMenuItems()) {
                if (item instanceof Menu) {
                    ((Menu) item).setMenuOpen(false);
                }
            }
        }
        _open = open;
        for (MenuItem item : getMenuItems()) {
            item.setShown(open);
        }
    }

    private void closeOthers(Component c) {
        if (c instanceof Menu && c != this && ((Menu) c).isMenuOpen() && !c.isAncestorOf(this)) {
            ((Menu) c).setMenuOpen(false);
        }
        for (Component child : c.getComponents()) {
            closeOthers(child);
        }
    }

    @Override
    public void add(Component c, int n) {
        super.add(c, n);
        if (c instanceof MenuItem) {
            MenuItem item = (MenuItem) c;
            item.setShown(_open);
            applyMenuLook(item);
        }
    }

    /**
     * Removes the entries; the face, the first child, stays.
     */
    @Override
    public void removeAll() {
        while (getComponentCount() > 1) {
            remove(getComponentCount() - 1);
        }
    }

    /**
     * The entries of the menu, in order.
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

    /**
     * Entries are indented below the face and take the menu box's background.
     */
    private void applyMenuLook(MenuItem item) {
        ColumnLayoutData layout = new ColumnLayoutData();
        Insets menuInsets = (Insets) getProperty(PROPERTY_MENU_INSETS);
        layout.setInsets(menuInsets != null ? menuInsets : new Insets(8, 0, 0, 0));
        Color background = (Color) getProperty(PROPERTY_MENU_BACKGROUND);
        if (background != null) {
            layout.setBackground(background);
        }
        FillImage backgroundImage = (FillImage) getProperty(PROPERTY_MENU_BACKGROUND_IMAGE);
        if (backgroundImage != null) {
            layout.setBackgroundImage(backgroundImage);
        }
        // The menu look is set only once, when the entry is added, and never on an entry that
        // already has layout data. So changing the menu insets or background afterwards leaves the
        // existing entries as they are, unlike EchoPointNG, which draws the menu box with the
        // current values.
        if (item.getLayoutData() == null) {
            item.setLayoutData(layout);
        }
    }

    public void setMenuAlwaysOnTop(boolean newValue) {
        setProperty(PROPERTY_MENU_ALWAYS_ON_TOP, Boolean.valueOf(newValue));
    }

    public void setMenuBackground(Color newValue) {
        setProperty(PROPERTY_MENU_BACKGROUND, newValue);
    }

    public void setMenuBackgroundImage(FillImage newValue) {
        setProperty(PROPERTY_MENU_BACKGROUND_IMAGE, newValue);
    }

    public void setMenuBorder(Border newValue) {
        setProperty(PROPERTY_MENU_BORDER, newValue);
    }

    public void setMenuInsets(Insets newValue) {
        setProperty(PROPERTY_MENU_INSETS, newValue);
    }

    public void setMenuOutsets(Insets newValue) {
        setProperty(PROPERTY_MENU_OUTSETS, newValue);
    }

    public void setSubmenuImage(ImageReference newValue) {
        setProperty(PROPERTY_SUBMENU_IMAGE, newValue);
    }

    public void setSubmenuImageAlignment(int newValue) {
        setProperty(PROPERTY_SUBMENU_IMAGE_ALIGNMENT, Integer.valueOf(newValue));
    }

    public void setOpenOption(int newValue) {
        setProperty(PROPERTY_OPEN_OPTION, Integer.valueOf(newValue));
    }

    public void setHangRight(boolean newValue) {
        setProperty(PROPERTY_HANG_RIGHT, Boolean.valueOf(newValue));
    }

    /**
     * How far the menu box is moved down (up when negative) from its usual place.
     */
    public void setTopOffset(int newValue) {
        setProperty(PROPERTY_TOP_OFFSET, Integer.valueOf(newValue));
    }

    /**
     * The colour of the line drawn round the open menu box.
     */
    public void setOutlineColor(Color newValue) {
        setProperty(PROPERTY_OUTLINE_COLOR, newValue);
    }

    public void setLeftOffset(int newValue) {
        setProperty(PROPERTY_LEFT_OFFSET, Integer.valueOf(newValue));
    }

    /**
     * Whether the menu stays open after one of its entries is chosen; entries close it otherwise.
     */
    public void setKeepAlive(boolean newValue) {
        setProperty(PROPERTY_KEEP_ALIVE, Boolean.valueOf(newValue));
    }

    public boolean isKeepAlive() {
        Boolean value = (Boolean) getProperty(PROPERTY_KEEP_ALIVE);
        return value != null && value.booleanValue();
    }

    public void setStyleChildren(boolean newValue) {
        setProperty(PROPERTY_STYLE_CHILDREN, Boolean.valueOf(newValue));
    }
}
