/*
 * Defines a fixed set of UI control kinds as constants, each with a numeric id, a display name and
 * a localized Message label. As the constants are created, the constructor registers most of them
 * in a static id map. decode uses that map to turn stored ids back into constants, and
 * getControlTypes uses it to list them sorted by name. Constants built with shouldRegister false
 * can't be decoded and aren't listed. Serialization writes only the id and resolves back through
 * decode, so a deserialized value is the registered constant for that id.
 */
package com.jalvolio.metadata;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ControlType implements Comparable<ControlType>, Serializable {
	/**
	 * This must be declared before the constants, because static initializers run in textual order
	 * and the constructors put into this map, which would otherwise still be null.
	 */
	private static final HashMap<Integer, ControlType> s_controlTypesById = new HashMap<Integer, ControlType>();

	public static final ControlType DEFAULT = new ControlType(0,"[Default]", Message.DEFAULT);
	public static final ControlType ADD_REMOVE_TABLES = new ControlType (10, "Add/Remove Table", MessageAdministration.ADD_REMOVE_TABLES);
	public static final ControlType ATTACHMENT = new ControlType (220, "Attachment", MessageAdministration.ATTACHMENT);
	public static final ControlType BUTTON = new ControlType (20, "Button", MessageAdministration.BUTTON);
	public static final ControlType BUTTON_GROUP = new ControlType (25, "Button Group", MessageAdministration.BUTTON_GROUP);
	public static final ControlType CALENDAR = new ControlType (30, "Calendar", MessageAdministration.CALENDAR);
	public static final ControlType CHECKBOX = new ControlType (40, "Checkbox", MessageAdministration.CHECK_BOX);
	public static final ControlType CUSTOM = new ControlType (45, "Custom", Message.CUSTOM );
	public static final ControlType DATE_CHOOSER = new ControlType (50, "Date Chooser", MessageAdministration.DATE_CHOOSER);
	public static final ControlType EXPRESSION_CONTROL = new ControlType (200, "Expression Control", MessageAdministration.EXPRESSION_CONTROL);
	public static final ControlType FILE = new ControlType (195, "File", Message.FILE);
	public static final ControlType FILE_ATTACHMENT = new ControlType (60, "File Attachment", MessageAdministration.FILE_ATTACHMENT);
	/**
	 * Shares id 60 with FILE_ATTACHMENT but is unregistered, so decode(60) returns
	 * FILE_ATTACHMENT.
	 */
	public static final ControlType FILE_APPLET_ATTACHMENT = new ControlType (60, "File Attachment", MessageAdministration.FILE_ATTACHMENT, false);
	public static final ControlType GRAPH = new ControlType (70, "Graph", MessageAdministration.GRAPH);
	public static final ControlType HYPERLINK = new ControlType (75, "Hyperlink", Message.HYPERLINK);
	public static final ControlType IMAGE = new ControlType (80, "Image", MessageCommon.IMAGE );
	public static final ControlType LINE = new ControlType (83, "Line", MessageAdministration.LINE );
	public static final ControlType LIST = new ControlType (85, "List", Message.LIST);
	public static final ControlType PASSWORD = new ControlType (210, "Password", Message.PASSWORD);
	public static final ControlType POPUP_FORM = new ControlType (90, "Popup Form", MessageAdministration.POPUP_FORM);
	public static final ControlType POPUP_LIST = new ControlType (100, "Popup List", MessageAdministration.POPUP_LIST);
	public static final ControlType POPUP_TREE = new ControlType (110, "Popup Tree", MessageAdministration.POPUP_TREE);
	public static final ControlType RADIO_BUTTON = new ControlType (120, "Radio Button", MessageAdministration.RADIO_BUTTON);
	public static final ControlType RAW_HTML = new ControlType (130, "HTML", MessageAdministration.RAW_HTML);
	public static final ControlType RICH_TEXT_AREA = new ControlType (190, "Rich Text Area", MessageAdministration.RICH_TEXT_AREA);
	public static final ControlType SELECT = new ControlType (140, "Dropdown", Message.DROPDOWN );
	public static final ControlType TABLE = new ControlType (150, "Table", Message.TABLE);
	public static final ControlType TEXT = new ControlType (155, "Text", Message.TEXT);
	public static final ControlType TEXT_AREA = new ControlType (160, "Text Area", MessageAdministration.TEXT_AREA);
	public static final ControlType TEXT_FIELD = new ControlType (170, "Text Field", MessageAdministration.TEXT_FIELD);
	public static final ControlType TREE = new ControlType (180, "Tree", MessageAdministration.TREE);
	/**
	 * Unregistered; id 220 in the map belongs to ATTACHMENT, so decode(220) returns ATTACHMENT.
	 */
	public static final ControlType NUMBER = new ControlType (220, "Number", MessageAdministration.NUMBER, false);
	public static final ControlType CURRENCY = new ControlType (221, "Currency", Message.CURRENCY, false);

	private int _id;
	private String _name;
	private Message _label;

	private ControlType(int id, String name, Message label) {
		this(id, name, label, true);
	}

	private ControlType(int id, String name, Message label, boolean shouldRegister) {
		_id = id;
		_name = name;
		_label = label;

		// unregistered types cannot be decoded by id and are not listed
		if (shouldRegister) {
			// A later registered constant with the same id would replace an earlier one in the
			// map.
			s_controlTypesById.put(new Integer(id), this);
		}
	}

	public int intValue() {
		return _id;
	}

	public String getName() {
		return _name;
	}
	
	public Message getLabel(){
	    return _label;
	}

	/**
	 * Throws RMRuntimeException for an id that is not in the map instead of returning null.
	 */
	public static ControlType decode(int id) {
		ControlType controlType = s_controlTypesById.get(new Integer(id));

		if (controlType == null) {
			throw new RMRuntimeException("Unknown controlType: " + id);
		}

		return controlType;
	}

	public static List<ControlType> getControlTypes() {
		// Copies the map's values, so a caller that sorts or edits the returned list does not
		// touch the registry; the order comes from compareTo, by name.
		ArrayList<ControlType> controlTypes = new ArrayList<ControlType>(s_controlTypesById.values());
		Collections.sort(controlTypes);
		return controlTypes;
	}

	@Override
	public int compareTo(ControlType that) {
		// Orders by display name only, not by id; for example Add/Remove Table sorts before
		// Attachment.
		return this.getName().compareTo(that.getName());
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Replaces the constant on the stream with just its id.
	 */
	private Object writeReplace() throws ObjectStreamException {
		return new SerializedControlType(_id);
	}

	private static class SerializedControlType implements Serializable {
		private int _id;

		private SerializedControlType(int id) {
			_id = id;
		}

		/**
		 * Decoding by id yields the registered instance, so == comparisons still hold after
		 * deserialization; an id missing from the map throws here.
		 */
		private Object readResolve() throws ObjectStreamException {
			return ControlType.decode(_id);
		}
	}
}
