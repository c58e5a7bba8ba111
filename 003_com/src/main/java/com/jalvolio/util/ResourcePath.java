/*
 * Models a resource location as a chain of named elements, each pointing at its parent, and
 * renders it as a slash-separated classpath name. The static constants build a fixed tree rooted
 * at COM. getPath derives the package path of a class, and toPath parses a slash or backslash
 * string. toString walks the parent chain to produce the name that exists passes to the class
 * loader. No member changes a node after construction, so constants such as IMAGE are shared as
 * parents by many children.
 */
package com.jalvolio.util;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * An immutable recursive path data structure for navigating made up of String elements
 */
public class ResourcePath implements Serializable {

	/**
	 * Root of the constant tree; every other constant descends from it, so each renders with the
	 * com/ prefix.
	 */
	public static final ResourcePath COM = new ResourcePath("com");

	public static final ResourcePath JALVOLIO = new ResourcePath(COM, "jalvolio");

	public static final ResourcePath UI = new ResourcePath(JALVOLIO, "ui");

	public static final ResourcePath VERSION = new ResourcePath(JALVOLIO, "version");

	public static final ResourcePath APP = new ResourcePath(JALVOLIO, "app");

	public static final ResourcePath APP_REPORT = new ResourcePath(APP, "report");

    public static final ResourcePath APP_WORKFLOW = new ResourcePath(APP, "workflow");

	public static final ResourcePath BPM = new ResourcePath(JALVOLIO, "bpm");

	public static final ResourcePath HTML = new ResourcePath(JALVOLIO, "html");

	public static final ResourcePath HTML_ANTISAMY = new ResourcePath(HTML, "antisamy");

	/**
	 * Hangs under UI, not JALVOLIO, so it renders as com/jalvolio/ui/image.
	 */
	public static final ResourcePath IMAGE = new ResourcePath(UI, "image");

	public static final ResourcePath IMAGE_BACKGROUND = new ResourcePath(IMAGE, "background");

	public static final ResourcePath IMAGE_BPM = new ResourcePath(IMAGE, "bpm");

	public static final ResourcePath IMAGE_HIERARCHY = new ResourcePath(IMAGE, "hierarchy");

	public static final ResourcePath IMAGE_ICON = new ResourcePath(IMAGE, "icon");

	/**
	 * The icon variants are siblings under IMAGE, e.g. com/jalvolio/ui/image/icon-disabled, not
	 * children of IMAGE_ICON.
	 */
	public static final ResourcePath IMAGE_ICON_DISABLED = new ResourcePath(IMAGE, "icon-disabled");

	public static final ResourcePath IMAGE_ICON_HOT = new ResourcePath(IMAGE, "icon-hot");

	public static final ResourcePath IMAGE_ICON24 = new ResourcePath(IMAGE, "icon24");

	public static final ResourcePath IMAGE_ICON24_DISABLED = new ResourcePath(IMAGE, "icon24-disabled");

	public static final ResourcePath IMAGE_ICON24_HOT = new ResourcePath(IMAGE, "icon24-hot");

	public static final ResourcePath IMAGE_ICON48 = new ResourcePath(IMAGE, "icon48");

	public static final ResourcePath IMAGE_ICON48_DISABLED = new ResourcePath(IMAGE, "icon48-disabled");

	public static final ResourcePath IMAGE_ICON48_HOT = new ResourcePath(IMAGE, "icon48-hot");

	public static final ResourcePath IMAGE_LANGUAGE = new ResourcePath(IMAGE, "language");

	public static final ResourcePath IMAGE_LOGO = new ResourcePath(IMAGE, "logo");

	public static final ResourcePath IMAGE_PROTOTYPE = new ResourcePath(IMAGE, "prototype");

	public static final ResourcePath IMAGE_REPORT = new ResourcePath(IMAGE, "report");

	public static final ResourcePath IMAGE_TABLE = new ResourcePath(IMAGE, "table");

	/**
	 * INSTALL sits under VERSION, so SEEDDATA_SCRIPTS renders as
	 * com/jalvolio/version/install/seeddata/scripts.
	 */
	public static final ResourcePath INSTALL = new ResourcePath(VERSION, "install");

	public static final ResourcePath JOB = new ResourcePath(APP, "job");

	public static final ResourcePath SEEDDATA = new ResourcePath(INSTALL, "seeddata");

	public static final ResourcePath SEEDDATA_SCRIPTS = new ResourcePath(SEEDDATA, "scripts");

	public static final ResourcePath STYLE = new ResourcePath(UI, "style");

	public static final ResourcePath STYLE_ANDUIN = new ResourcePath(STYLE, "anduin");

	public static final ResourcePath STYLE_ANDUIN_APP = new ResourcePath(STYLE_ANDUIN, "app");

	public static final ResourcePath STYLE_ANDUIN_BAR = new ResourcePath(STYLE_ANDUIN, "bar");

	public static final ResourcePath STYLE_ANDUIN_DASHLET = new ResourcePath(STYLE_ANDUIN, "dashlet");

	public static final ResourcePath STYLE_ANDUIN_MENU = new ResourcePath(STYLE_ANDUIN, "menu");

	public static final ResourcePath STYLE_ANDUIN_MISC = new ResourcePath(STYLE_ANDUIN, "misc");

	public static final ResourcePath STYLE_MELNENIX = new ResourcePath(STYLE, "melnenix");

	public static final ResourcePath STYLE_MELNENIX_TAB = new ResourcePath(STYLE_MELNENIX, "tab");

	public static final ResourcePath STYLE_GLADDEN = new ResourcePath(STYLE, "gladden");

	public static final ResourcePath STYLE_GLADDEN_TAB = new ResourcePath(STYLE_GLADDEN, "tab");

	public static final ResourcePath STYLE_IBM = new ResourcePath(STYLE, "ibm");

	public static final ResourcePath STYLE_IBM_APP = new ResourcePath(STYLE_IBM, "app");

	public static final ResourcePath STYLE_IBM_BAR = new ResourcePath(STYLE_IBM, "bar");

	public static final ResourcePath STYLE_IBM_MENU = new ResourcePath(STYLE_IBM, "menu");

	public static final ResourcePath STYLE_IBM_MISC = new ResourcePath(STYLE_IBM, "misc");

	public static final ResourcePath STYLE_IBM_TAB = new ResourcePath(STYLE_IBM, "tab");

	public static final ResourcePath STYLE_IBM_TABLE = new ResourcePath(STYLE_IBM, "table");

	public static final ResourcePath STYLE_IBM_TREE = new ResourcePath(STYLE_IBM, "tree");

	public static final ResourcePath SUPPORT = new ResourcePath(JALVOLIO, "support");

	public static ResourcePath getPath(Object object) {
		// Uses the runtime class name, so a subclass yields its own package; a nested class such
		// as a.b.Outer$Inner gives a/b, because the dollar part stays in the dropped last token. A
		// null object fails in getClass.
		return getPath(object.getClass().getName());
	}

	/**
	 * Builds the package path of a fully qualified class name and drops the last token, the simple
	 * class name. For example, "com.jalvolio.ui.Foo" gives com/jalvolio/ui.
	 */
	public static ResourcePath getPath(String qualifiedClassname) {
		StringTokenizer st = new StringTokenizer(qualifiedClassname, ".");
		ResourcePath path = null;
		// A name that is empty or made only of dots has no tokens.
		if (!st.hasMoreTokens()) {
			throw new IllegalArgumentException("Couldn't construct a path from " + qualifiedClassname);
		}
		// The loop always holds one token back in element, so the final token, the simple name, is
		// read but never appended.
		String element = st.nextToken();
		while (st.hasMoreTokens()) {
			if (path == null) {
				path = new ResourcePath(element);
			} else {
				path = path.createPath(element);
			}
			element = st.nextToken();
		}
		// A name with a single token, such as "Foo", leaves path null and is rejected as well.
		if (path == null) {
			throw new IllegalArgumentException("Couldn't construct a path from " + qualifiedClassname);
		}
		return path;
	}

	public static ResourcePath toPath(String pathString) {
		// Backslashes become slashes first, so a\b/c and a/b/c both give a/b/c.
		pathString = StringUtil.replace(pathString, "\\", "/");	// windows paths
		// split drops trailing empty strings, so "a/b/" gives a/b, but a leading slash makes the
		// root an element with an empty name; input made only of slashes yields no elements, and
		// the method returns null.
		String[] elements = pathString.split("/");
		ResourcePath path = null;
		for (String element : elements) {
			if (path == null) {
				path = new ResourcePath(element);
			} else {
				// Elements hold no slash after split, so the unchecked two-argument constructor
				// fits here.
				path = new ResourcePath(path, element);
			}
		}
		return path;
	}

	/**
	 * Null for a root element, which is where toString stops recursing.
	 */
	private ResourcePath _parent;
	private String _name;

	/**
	 * Accepts a null parent, which makes a root, and does not check name for a separator, unlike
	 * the single-argument constructor.
	 */
	public ResourcePath(ResourcePath parent, String name) {
		_parent = parent;
		_name = name;
	}

	public ResourcePath(String name) {
		// toString inserts slashes only between elements, so a slash inside a name would blur
		// element boundaries; a null name throws NullPointerException here.
		if (name.indexOf("/") != -1) {
			throw new IllegalArgumentException("ResourcePath path can not, itself, specify path separator: " + name);
		}
		_name = name;
	}

	public ResourcePath createPath(String name) {
		return new ResourcePath(this, name);
	}

	public boolean exists() {
		// Looks up the rendered name, e.g. com/jalvolio/ui/image, as a resource through this
		// class's loader; a null URL means no such resource.
		return this.getClass().getClassLoader().getResource(this.toString()) != null;
	}

	public String getName() {
		return _name;
	}

	public ResourcePath getParent() {
		return _parent;
	}

	/**
	 * Recurses up through the parents. For example, IMAGE_ICON renders as
	 * com/jalvolio/ui/image/icon.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (_parent != null) {
			// Appending the parent invokes its toString, so ancestors render first, and only
			// non-root nodes get a separator before their name.
			sb.append(_parent).append("/");
		}
		sb.append(_name);
		return sb.toString();
	}
}
