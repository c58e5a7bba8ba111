/*
 * Builds the single default role once, when the class loads. It grants the preferences and
 * change-password actions, then loads configured component properties from a seed layout file.
 * Every attribute on each top-level element of that file becomes one configured property of the
 * role. Any failure reading or parsing the file is wrapped in an unchecked exception, and because
 * that happens inside the static initializer, loading the class fails.
 */
package com.jalvolio.app.security.role;

import com.jalvolio.app.user.ChangePasswordAction;
import com.jalvolio.app.user.ViewPreferencesAction;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Role;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StreamUtil;
import com.jalvolio.xml.Attribute;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.io.InputStream;

/**
 * The default role ("Roles.Root.Default"). Every user has it, and its configured values are the
 * fallback for the values another group leaves unset. It lets each user edit their own preferences
 * and change their own password.
 */
public class DefaultRole extends Role
{
    public static final String NAME = "Default";

    private static final String LAYOUT = "DefaultLayout.xml";

    private static final DefaultRole s_instance = new DefaultRole();

    private DefaultRole()
    {
        super(NAME);

        grantDataAction(new ViewPreferencesAction());
        grantDataAction(new ChangePasswordAction());
        addLayout();
    }

    /**
     * Records each property of the layout's components (element name: component type; "ref";
     * "action" U for a property of a component the code makes, else inserted) as a configured
     * property of this role.
     */
    private void addLayout()
    {
        try
        {
            // The layout is read as a stream from the seed data scripts path.
            InputStream is = StreamUtil.getStream(ResourcePath.SEEDDATA_SCRIPTS.createPath(LAYOUT).toString());
            try
            {
                for (Element component : new XMLDocument(is).getRoot().getChildren())
                {
                    for (Attribute property : component.getAttributes())
                    {
                        // ref and action describe the component itself rather than a property, so
                        // they are skipped. For example, an element X with ref a, action U and
                        // width 10 yields a single property: name width, value 10, action U,
                        // component type X, ref a.
                        if (property.getName().equals("ref") || property.getName().equals("action"))
                            continue;
                        AdfConfiguredProperty configured = AdfConfiguredProperty.DEFINITION.newInstance();
                        configured.setAction(component.hasAttribute("action") ? component.getAttribute("action").getValue() : "I");
                        configured.setComponentType(component.getName());
                        configured.setRef(component.getAttribute("ref").getValue());
                        configured.setName(property.getName());
                        configured.setValue(property.getValue());
                        addConfiguredProperty(configured);
                    }
                }
            }
            finally
            {
                // Closed in finally, so the stream is released even when parsing throws.
                is.close();
            }
        }
        catch (Exception e)
        {
            throw new RMRuntimeException(e);
        }
    }

    public static DefaultRole getInstance()
    {
        return s_instance;
    }
}
