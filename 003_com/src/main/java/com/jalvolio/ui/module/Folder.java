package com.jalvolio.ui.module;

import com.jalvolio.app.report.CreateReportFolderAction;
import com.jalvolio.app.report.DeleteReportFolderAction;
import com.jalvolio.app.report.EditReportFolderAction;
import com.jalvolio.app.report.ReshareReportAction;
import com.jalvolio.app.report.ShareReportAction;
import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.MessageProperty;
import com.jalvolio.config.StringProperty;
import com.jalvolio.config.importexport.Exportable;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ConfigurableObject;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.report.folder.MyReportsFolder;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.xml.Element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * A folder is identified by its dotted ref, built from the untranslated names of its ancestors,
 * e.g. parent "Shared Reports" plus child "Sales" gives "Shared Reports.Sales". Equality and
 * hashing use only that ref.
 */
public class Folder extends ConfigurableObject implements Exportable
{
    public static final String COMPONENT_TYPE = "folder";

    public static final String SHARED_REPORT_FOLDER = "Shared Reports";
    public static final String DASHBOARD_REPORT_FOLDER = "Dashboard Reports";
    /**
     * Any folder whose ref begins with this prefix is treated as a dashboard folder and is locked
     * against edit, reshare, delete and create.
     */
    public static final String DASHBOARD_REPORT_PREFIX = SHARED_REPORT_FOLDER + "." + DASHBOARD_REPORT_FOLDER;

    public static final BooleanProperty ALLOWED = new BooleanProperty(COMPONENT_TYPE, "allowed", true);
    public static final BooleanProperty MANAGE = new BooleanProperty(COMPONENT_TYPE, "manage", true, MessageAdministration.MANAGE);
    public static final StringProperty CREATED_BY_ID = new StringProperty(COMPONENT_TYPE, "createdById");

    public static final MessageProperty NAME = new MessageProperty(COMPONENT_TYPE, "name");

    private Folder _parent;
    private List<Folder> _children;
    /**
     * Holds children by ref, including placeholder children made by getFolder and children added
     * before the sorted list was loaded.
     */
    private Map<String, Folder> _childrenByRef = new HashMap<String, Folder>();

    protected Folder(Message name, boolean base)
    {
        this(null, name, base);
    }

    public Folder(Folder parent, Message name, boolean base)
    {
        super(COMPONENT_TYPE);
        _parent = parent;
        setBase(base);
        Application app = Application.getInstance();

        // ### is this correct for base folders?
        if (app != null)
        {
            setCreatedById(app.getUserId());
        }
        setName(name);
        if (parent == null)
        {
            // A root folder's ref is its untranslated name, so two roots with the same name
            // compare equal.
            setRef(name.getUnTranslatedText());
        }
        else
        {
            setRef(parent.getRef() + "." + name.getUnTranslatedText());
        }
    }

    public Folder getParent()
    {
        return _parent;
    }

    public Message getName()
    {
        return getMessage(NAME);
    }

    public void setName(Message name)
    {
        setMessage(NAME, name);
    }

    public void setCreatedById(String createdById)
    {
        setString(CREATED_BY_ID, createdById);
    }

    protected String getCreatedById()
    {
        return getString(CREATED_BY_ID);
    }

    /**
     * Joins the names from root to this folder, e.g. "Root > Reports > Sales".
     */
    public Message getFullName()
    {
        List<Message> names = new ArrayList<Message>();

        names.add(getName());
        Folder parent = getParent();
        while (parent != null)
        {
            names.add(0, parent.getName());
            parent = parent.getParent();
        }

        Message fullName = null;
        for (Message name : names)
        {
            if (fullName == null)
            {
                fullName = name;
            }
            else
            {
                // ##### does Echo provide a non-English separator?
                fullName = fullName.append(" > ");
                fullName = fullName.append(name);
            }
        }
        return fullName;
    }

    public String getIconName()
    {
        if (isBase())
        {
            // base folder (typically the top-level folder for a report/project tab)
            return "folder";
        }
        else
        {
            // user-defined folder. Badged to differentiate it from a base folder.
            return "folder-edit";
        }
    }

    public boolean isAllowed()
    {
        boolean allowed = getBoolean(ALLOWED);
        // The owner, or any system administrator, always sees the folder even when ALLOWED is
        // false.
        if (!allowed && isOwnedByCurrentUser())
        {
            allowed = true;
        }
        return allowed;
    }

    public boolean isManaged()
    {
        boolean managed = getBoolean(MANAGE);
        if (!managed && isOwnedByCurrentUser())
        {
            managed = true;
        }
        return managed;
    }

    /**
     * Returns false when there is no current application, so ownership cannot widen access outside
     * a session.
     */
    public boolean isOwnedByCurrentUser()
    {
        Application app = Application.getInstance();
        if (app == null)
        {
            return false;
        }
        if (app.isSystemAdministrator())
        {
            return true;
        }
        return ObjectUtil.equals(app.getUserId(), getCreatedById());
    }

    public final Folder getOrCreateFolder(Message name, boolean base)
    {
        String ref = getRef() + "." + name.getUnTranslatedText();
        return getOrCreateFolder(ref, name, base);
    }

    public final Folder getOrCreateFolder(String ref, Message name, boolean base)
    {
        // The name given here overwrites whatever name the found or placeholder folder had.
        Folder folder = getFolder(ref, base);
        folder.setName(name);
        return folder;
    }

    /**
     * Walks down one level at a time: the ref is cut back to this folder's immediate child, which
     * is found or created, and then asked for the rest. A ref outside this folder's subtree
     * throws.
     */
    public final Folder getFolder(String ref, boolean base)
    {
        String ourRef = getRef();
        if (ref.equals(ourRef))
        {
            return this;
        }
        if (!ref.startsWith(ourRef + "."))
        {
            throw new RMRuntimeException();
        }

        String immediateChildRef = ref;
        // Search starts after our ref plus the dot; e.g. ours "A" and ref "A.B.C" give index 3 and
        // immediate child "A.B".
        int index = immediateChildRef.indexOf(".", ourRef.length() + 1);
        if (index != -1)
        {
            immediateChildRef = ref.substring(0, index);
        }

        Folder immediateChild = _childrenByRef.get(immediateChildRef);
        // The loaded list is only searched when it already exists, so this lookup never triggers
        // createChildren.
        if (immediateChild == null && _children != null)
        {
            // fall back to the loaded children
            for (Folder child : getChildren())
            {
                if (child.getRef().equals(immediateChildRef))
                {
                    immediateChild = child;
                    break;
                }
            }
        }

        if (immediateChild == null)
        {
            // we haven't loaded the folder yet; create a new temp instance
            index = immediateChildRef.lastIndexOf(".");
            // The placeholder name is the last ref segment in upper case, until a real name is set
            // by the caller.
            Message tempName = new Message(immediateChildRef.substring(index + 1).toUpperCase());
            immediateChild = createFolder(tempName, base);

            // ##### need to recheck in case another thread created it
            immediateChild.setRef(immediateChildRef);
            // Registered before the list is touched so that a later getChildren built from this
            // map also contains it.
            _childrenByRef.put(immediateChildRef, immediateChild);

            if (_children != null)
            {
                _children.add(immediateChild);
                Collections.sort(_children);
            }
        }

        if (immediateChildRef.equals(ref))
        {
            return immediateChild;
        }
        else
        {
            return immediateChild.getFolder(ref, base);
        }
    }

    protected Folder createFolder(Message name, boolean base)
    {
        return new Folder(this, name, base);
    }

    public void validateFolder(String name, boolean base) throws ValidationException
    {
        // do nothing
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public final Folder addFolder(Message name, boolean base)
    {
        Folder created = createFolder(name, base);
        // Committed before being added to the maps, so a failed commit leaves the in-memory tree
        // unchanged.
        created.commit();

        _childrenByRef.put(created.getRef(), created);

        if (_children != null)
        {
            _children.add(created);
            Collections.sort(_children);
        }
        return created;
    }

    public final void removeFolder(Folder folder)
    {
        // Only a direct child can be removed; any other folder throws.
        if (folder.getParent() != this)
        {
            throw new RMRuntimeException();
        }

        String ref = folder.getRef();
        _childrenByRef.remove(ref);

        if (_children != null)
        {
            _children.remove(folder);
        }
    }

    protected void commit()
    {
        // Subclasses that can be persisted must override this; addFolder fails on a folder type
        // that does not.
        throw new UnsupportedOperationException();
    }

    /**
     * The children are created lazily on first access and kept sorted.
     */
    public List<Folder> getChildren()
    {
        // Built once and sorted; later additions keep it sorted by re-sorting after each insert.
        if (_children == null)
        {
            List<Folder> children = createChildren();
            _children = children;
            Collections.sort(_children);
        }
        return _children;
    }

    protected final void setChildren(List<Folder> children)
    {
        _children = children;
    }

    protected List<Folder> createChildren()
    {
        // Fills _childrenByRef through the security manager before the map is copied into the
        // list.
        createInstances();

        List<Folder> children = new ArrayList<Folder>();
        for (Folder folder : _childrenByRef.values())
        {
            children.add(folder);
        }
        return children;
    }

    protected void createInstances()
    {
        String refPrefix = getRef() + ".";
        Application.getInstance().getSecurityManager().createInstances(this, refPrefix, COMPONENT_TYPE);
    }

    public boolean equals(Object that)
    {
        return that != null && that instanceof Folder && getRef().equals(((Folder) that).getRef());
    }

    public int hashCode()
    {
        return getRef().hashCode();
    }

    public Element export()
    {
        Element root = super.export();
        Element references = new Element("references");
        // Every ancestor except the root is exported as a reference, from the nearest parent
        // upward.
        Folder parent = _parent;
        while (parent != null)
        {
            if (parent.getParent() != null) // the root folder is not exported
            {
                references.addChild(parent.export());
            }
            parent = parent.getParent();
        }
        if (references.getChildCount() > 0)
        {
            root.addChild(references);
        }

        return root;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public void delete(Group group)
    {
        // The folder itself is deleted before its children, and getChildren may load them from the
        // security manager first.
        super.delete(group);

        List<Folder> children = getChildren();
        for (Folder child : children)
        {
            child.delete(group);
        }
    }

    public boolean canCurrentUserEdit()
    {
        // Checked before the dashboard prefix, so a MyReportsFolder is always editable.
        if (this instanceof MyReportsFolder)
        {
            return true;
        }

        if (getRef().startsWith(DASHBOARD_REPORT_PREFIX))
        {
            // don't allow users to touch dashboard reports
            return false;
        }

        String currentUserId = Application.getInstance().getUserId();
        String createdById = getCreatedById();
        if (ObjectUtil.equals(currentUserId, createdById))
        {
            // if the user created the object then he can always edit it
            return true;
        }

        // A manager also needs the Edit Folder action permission; managing alone is not enough.
        if (isManaged() && new EditReportFolderAction().isAllowed())
        {
            // if the user is a manager of the object, and he has permission to use the Edit Folder action,
            // then he can edit the folder
            return true;
        }

        return false;
    }

    public boolean canCurrentUserReshare()
    {
        if (this instanceof MyReportsFolder)
        {
            // don't allow users to reshare MyReportsFolder
            return false;
        }

        if (getRef().startsWith(DASHBOARD_REPORT_PREFIX))
        {
            // don't allow users to touch dashboard reports
            return false;
        }

        // Sharing permission is required even for the creator; without it nobody can reshare.
        if (new ShareReportAction().isAllowed())
        {
            // the user has to be permitted to use the share report action in order to reshare
            String currentUserId = Application.getInstance().getUserId();
            String createdById = getCreatedById();
            if (ObjectUtil.equals(currentUserId, createdById))
            {
                // if the user created the object then he can always reshare it
                return true;
            }

            if (isManaged() && new ReshareReportAction().isAllowed())
            {
                // if the user is a manager of the object, and he has permission to use the Reshare Report action,
                // then he can reshare the report
                return true;
            }
        }

        return false;
    }

    public boolean canCurrentUserDelete()
    {
        if (this instanceof MyReportsFolder)
        {
            return true;
        }

        if (getRef().startsWith(DASHBOARD_REPORT_PREFIX))
        {
            // don't allow users to touch dashboard reports
            return false;
        }

        // Checked after the creator test would be too late: a base folder is never deletable, even
        // by its creator.
        if (isBase())
        {
            // don't allow base folders to be deleted
            return false;
        }

        String currentUserId = Application.getInstance().getUserId();
        String createdById = getCreatedById();
        if (ObjectUtil.equals(currentUserId, createdById))
        {
            // if the user created the object then he can always delete it
            return true;
        }

        if (isManaged() && new DeleteReportFolderAction().isAllowed())
        {
            // if the user is a manager of the object, and he has permission to use the Delete Folder action,
            // then he can delete the folder
            return true;
        }

        return false;
    }

    /**
     * A folder is reserved if it is a base folder or lies under the dashboard reports folder.
     */
    public boolean isReserved()
    {
        if (isBase())
        {
            return true;
        }

        if (getRef().startsWith(DASHBOARD_REPORT_PREFIX))
        {
            return true;
        }

        return false;
    }

    public String toString()
    {
        return getName().getTranslatedText();
    }

    public boolean canCurrentUserCreate()
    {
        // Like edit and delete, a MyReportsFolder skips every other check.
        if (this instanceof MyReportsFolder)
        {
            return true;
        }

        if (getRef().startsWith(DASHBOARD_REPORT_PREFIX))
        {
            // don't allow users to touch dashboard reports
            return false;
        }

        String currentUserId = Application.getInstance().getUserId();
        String createdById = getCreatedById();
        if (ObjectUtil.equals(currentUserId, createdById))
        {
            // if the user created the object then he can always create things inside it
            return true;
        }

        if (isManaged() && new CreateReportFolderAction().isAllowed())
        {
            // if the user is a manager of the object, and he has permission to use the Create Folder action,
            // then he can create folders inside this folder
            return true;
        }

        return false;
    }
}
