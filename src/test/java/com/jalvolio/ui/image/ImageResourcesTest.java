/*
 * Collects into _missing every image resource the class loader cannot find, then asserts the set
 * is empty, so one failure lists all of them. check walks a value recursively: components through
 * their local style and children, styles through their properties, maps through their values, and
 * fill images, borders and layout data down to ResourceImageReference, whose path is looked up on
 * the classpath. walk and open drive each application's modules, sub-modules and first-level nodes
 * so the window holds each screen when it is checked. The style sheets' maps and the
 * business-object icon names are checked directly, with no screen involved.
 */
package com.jalvolio.ui.image;

import static org.junit.Assert.assertEquals;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.style.StyleSheetFactory;
import com.jalvolio.ui.style.anduin.AnduinStyleSheet;
import com.jalvolio.util.ResourcePath;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.FillImage;
import nextapp.echo2.app.FillImageBorder;
import nextapp.echo2.app.MutableStyleSheet;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.Style;
import nextapp.echo2.app.layout.CellLayoutData;

import org.junit.After;
import org.junit.Test;

/**
 * Every image a screen asks for is in the build; Echo2 answers the browser's request for a missing
 * one with an error that ends the session. Checked: the styles of the style sheets a user can
 * choose; each screen of the supplier master and of program management as the admin opens it (the
 * icons and backgrounds of its components), and a form with its tabs; the icons named after the
 * metadata's business objects (form, table and tree) and after the sub-modules (the sub-module bar
 * of the Gladden look).
 */
public class ImageResourcesTest
{
    /**
     * A TreeSet keeps each path once and sorted, so the final assertion prints a stable list
     * without duplicates.
     */
    private final Set<String> _missing = new TreeSet<String>();

    @After
    public void close()
    {
        TestUI.close();
    }

    @Test
    public void everyImageAScreenAsksForIsInTheBuild() throws Exception
    {
        // The VSM screens are walked and the session closed before the PGM login, so each
        // application is checked in its own session.
        walk(TestUI.loginAdmin(VSMApplication.class));
        // a form of the program with its tabs (their icons, the attachment tab's among them)
        TestUI.press("My Profile");
        check(TestUI.app().getDefaultWindow());
        TestUI.close();
        walk(TestUI.loginAdmin(PGMApplication.class));
        for (AnduinStyleSheet sheet : StyleSheetFactory.getInstance().getStyleSheets())
        {
            for (String map : new String[] { "namedStyleMap", "defaultStyleMap" })
            {
                // The style maps are private fields of MutableStyleSheet, read here by reflection.
                // check then descends into each map's Style values.
                Field f = MutableStyleSheet.class.getDeclaredField(map);
                f.setAccessible(true);
                check(f.get(sheet));
            }
        }
        for (BusinessObjectDefinition<? extends Persistent> bod : MetadataManager.getInstance().getBusinessObjectDefinitions())
        {
            // Each business object's icon is checked in three forms: getIconPath as it is, with 24
            // appended, and with -tree appended.
            for (String suffix : new String[] { "", "24", "-tree" })
            {
                check(BaseImage.getImage(ResourcePath.IMAGE_ICON, bod.getIconPath() + suffix));
            }
        }
        // Comparing the set's string puts every missing path in the failure message.
        assertEquals("[]", _missing.toString());
    }

    /** Opens each module and sub-module of the application and each node of its first level. */
    private void walk(ApplicationWithModules app)
    {
        // Iterates over a copy, so the loop is unaffected if selecting a module changes the list
        // getModules returns.
        for (Module module : new ArrayList<Module>(app.getModules()))
        {
            app.selectModule(module);
            TestUI.sync();
            check(app.getDefaultWindow());
            if (!(module instanceof ModuleWithSubModules))
            {
                continue;
            }
            for (SubModule subModule : ((ModuleWithSubModules) module).getSubModules())
            {
                // A sub-module with no icon name skips the icon checks but is still opened below.
                if (subModule.getIconName() != null)
                {
                    // Three forms of the sub-module icon are checked: the icon path with 24
                    // appended, and the plain name under the disabled and hot 24-pixel paths.
                    check(BaseImage.getImage(ResourcePath.IMAGE_ICON, subModule.getIconName() + "24"));
                    check(BaseImage.getImage(ResourcePath.IMAGE_ICON24_DISABLED, subModule.getIconName()));
                    check(BaseImage.getImage(ResourcePath.IMAGE_ICON24_HOT, subModule.getIconName()));
                }
                open(app, subModule, null);
                // Also iterates over a copy, since opening a node may rebuild the root's children.
                for (AbstractTreeNode child : new ArrayList<AbstractTreeNode>(subModule.getSubModuleRoot().getChildren()))
                {
                    open(app, subModule, child);
                }
            }
        }
    }

    /** Opens the sub-module, its first level expanded, or a node of its first level. */
    private void open(ApplicationWithModules app, SubModule subModule, AbstractTreeNode node)
    {
        try
        {
            // A null node stands for the sub-module itself, which is selected with its root
            // expanded. Otherwise only that node is selected.
            if (node == null)
            {
                app.selectSubModule(subModule);
                subModule.getSubModuleRoot().setExpanded();
            }
            else
            {
                node.setSelected();
            }
            TestUI.sync();
        }
        catch (RuntimeException e)
        {
            // a screen that fails to open fails in its own tests; what it shows is checked
        }
        // Runs whether or not opening failed, so whatever did render is still scanned.
        check(app.getDefaultWindow());
    }

    /** Records the image resources that the value names and the build does not hold. */
    private void check(Object value)
    {
        // A null value, or any type not listed, matches no branch and is ignored.
        if (value instanceof ResourceImageReference)
        {
            String resource = ((ResourceImageReference) value).getResource();
            // A null result means the path is not on the classpath. The path is recorded rather
            // than failing at once, so the walk goes on.
            if (getClass().getClassLoader().getResource(resource) == null)
            {
                _missing.add(resource);
            }
        }
        else if (value instanceof FillImage)
        {
            check(((FillImage) value).getImage());
        }
        else if (value instanceof FillImageBorder)
        {
            // A FillImageBorder holds eight fill images, indexes 0 to 7, one per side and corner.
            // A null entry reaches no branch and is ignored.
            for (int i = 0; i < 8; i++)
            {
                check(((FillImageBorder) value).getFillImage(i));
            }
        }
        else if (value instanceof CellLayoutData)
        {
            check(((CellLayoutData) value).getBackgroundImage());
        }
        else if (value instanceof Style)
        {
            Style style = (Style) value;
            // Checks the value of every property, so an image nested in any of them, layout data
            // included, is reached.
            for (Iterator<?> names = style.getPropertyNames(); names.hasNext();)
            {
                check(style.getProperty((String) names.next()));
            }
        }
        else if (value instanceof Map)
        {
            // Only the map's values are checked.
            for (Object v : ((Map<?, ?>) value).values())
            {
                check(v);
            }
        }
        else if (value instanceof Component)
        {
            Component c = (Component) value;
            try
            {
                // localStyle is private in Echo2's Component, so it is read by reflection. A
                // reflection failure fails the test as an AssertionError rather than being
                // skipped.
                Field localStyle = Component.class.getDeclaredField("localStyle");
                localStyle.setAccessible(true);
                check(localStyle.get(c));
            }
            catch (ReflectiveOperationException e)
            {
                throw new AssertionError(e);
            }
            // Recurses into every child, so checking a window covers all its open panes and
            // dialogs.
            for (Component child : c.getComponents())
            {
                check(child);
            }
        }
    }
}
