/*
 * Defines the Coalmine look as a single style sheet built on the Anduin one. Its private
 * constructor registers one style object per component class and style name, then binds five
 * styled property keys to colors. Style lookup goes by the class and name pair, so a name used
 * with several classes, such as tcle, resolves separately for each. The one instance is created
 * when the class loads and is handed out by getInstance, and toString and getDisplayName both give
 * the name Coalmine.
 */
package com.jalvolio.ui.style.coalmine;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.app.ApplicationHeader;
import com.jalvolio.ui.app.ApplicationHeaderRow;
import com.jalvolio.ui.app.HeaderIcon;
import com.jalvolio.ui.app.HeaderText;
import com.jalvolio.ui.app.LoginContentPane;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.BaseRadioButton;
import com.jalvolio.ui.dialog.InternalDialogPane;
import com.jalvolio.ui.dialog.LoginDialogIcon;
import com.jalvolio.ui.form.control.ControlLabel;
import com.jalvolio.ui.form.group.CollapsableControlGroupLabel;
import com.jalvolio.ui.form.group.CollapsableControlGroupTitle;
import com.jalvolio.ui.menu.BaseMenu;
import com.jalvolio.ui.menu.BaseMenuBar;
import com.jalvolio.ui.menu.BaseMenuItem;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseBar;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseDateField;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BasePasswordField;
import com.jalvolio.ui.misc.BaseSelectField;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.misc.ExplorerPane;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.misc.explorer.ExplorerTreePaneIcon;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.style.anduin.AnduinStyleSheet;
import com.jalvolio.ui.style.coalmine.app.ApplicationHeaderRowStyle;
import com.jalvolio.ui.style.coalmine.app.ApplicationHeaderStyle;
import com.jalvolio.ui.style.coalmine.app.HeaderIconStyle;
import com.jalvolio.ui.style.coalmine.app.HeaderTextStyle;
import com.jalvolio.ui.style.coalmine.app.LoginContentPaneStyle;
import com.jalvolio.ui.style.coalmine.app.LoginDialogIconStyle;
import com.jalvolio.ui.style.coalmine.bar.BaseBarStyle;
import com.jalvolio.ui.style.coalmine.button.ButtonStyle;
import com.jalvolio.ui.style.coalmine.button.HyperlinkStyle;
import com.jalvolio.ui.style.coalmine.button.RadioButtonStyle;
import com.jalvolio.ui.style.coalmine.dialog.InternalDialogPaneStyle;
import com.jalvolio.ui.style.coalmine.group.CollapsableControlGroupLabelStyle;
import com.jalvolio.ui.style.coalmine.group.CollapsableControlGroupTitleStyle;
import com.jalvolio.ui.style.coalmine.label.ControlLabelStyle;
import com.jalvolio.ui.style.coalmine.label.LabelStyle;
import com.jalvolio.ui.style.coalmine.menu.MenuBarStyle;
import com.jalvolio.ui.style.coalmine.menu.MenuItemStyle;
import com.jalvolio.ui.style.coalmine.menu.MenuStyle;
import com.jalvolio.ui.style.coalmine.misc.DateFieldStyle;
import com.jalvolio.ui.style.coalmine.misc.ExplorerPaneStyle;
import com.jalvolio.ui.style.coalmine.misc.ExplorerTreePaneIconStyle;
import com.jalvolio.ui.style.coalmine.misc.PasswordFieldStyle;
import com.jalvolio.ui.style.coalmine.misc.SelectFieldStyle;
import com.jalvolio.ui.style.coalmine.misc.TextFieldStyle;
import com.jalvolio.ui.style.coalmine.tab.TabButtonIconStyle;
import com.jalvolio.ui.style.coalmine.tab.TabButtonLeftStyle;
import com.jalvolio.ui.style.coalmine.tab.TabButtonMiddleStyle;
import com.jalvolio.ui.style.coalmine.tab.TabButtonRightStyle;
import com.jalvolio.ui.style.coalmine.tab.TabButtonRowStyle;
import com.jalvolio.ui.style.coalmine.table.CustomTableCellStyle;
import com.jalvolio.ui.style.coalmine.table.InternalTableStyle;
import com.jalvolio.ui.style.coalmine.table.RowSelectionCellStyle;
import com.jalvolio.ui.style.coalmine.table.SelectAllHeaderCellRowStyle;
import com.jalvolio.ui.style.coalmine.table.TableCellStyle;
import com.jalvolio.ui.style.coalmine.table.TableHeaderCellRowStyle;
import com.jalvolio.ui.style.coalmine.table.TableTitleStyle;
import com.jalvolio.ui.style.coalmine.tree.TreeCellLabelStyle;
import com.jalvolio.ui.style.coalmine.window.WindowStyle;
import com.jalvolio.ui.tab.TabButtonIcon;
import com.jalvolio.ui.tab.TabButtonLeft;
import com.jalvolio.ui.tab.TabButtonMiddle;
import com.jalvolio.ui.tab.TabButtonRight;
import com.jalvolio.ui.tab.TabButtonRow;
import com.jalvolio.ui.table.InternalTable;
import com.jalvolio.ui.table.TableTitle;
import com.jalvolio.ui.table.cell.CustomTableCellColumn;
import com.jalvolio.ui.table.cell.CustomTableCellRow;
import com.jalvolio.ui.table.cell.EvenOdd;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.RowSelectionCell;
import com.jalvolio.ui.table.cell.SelectAllHeaderCellRow;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.ui.table.cell.TableHeaderCellRow;
import com.jalvolio.ui.tree.TreeCellLabel;
import com.jalvolio.ui.window.BaseWindow;

/**
 * Coalmine Style Sheet
 */
public class CoalmineStyleSheet extends AnduinStyleSheet {

	/**
	 * Built eagerly during class initialization, so every style constructor below runs once,
	 * before the first getInstance call returns. If any of them throws, class initialization fails
	 * and later uses of the class fail as well.
	 */
	private static final CoalmineStyleSheet s_instance = new CoalmineStyleSheet();

	/**
	 * Private, so the shared instance is the only one. Each addStyle call pairs a component class
	 * and a style name with a freshly built style, and the register calls at the end bind styled
	 * property keys to colors.
	 */
	private CoalmineStyleSheet() {

		// The header, login, bar, button, dialog, group, label, field and explorer entries each
		// register a single style for their class under the name default.
		addStyle(ApplicationHeader.class, "default", new ApplicationHeaderStyle());
		addStyle(ApplicationHeaderRow.class, "default", new ApplicationHeaderRowStyle());
		addStyle(HeaderIcon.class, "default", new HeaderIconStyle());
		addStyle(HeaderText.class, "default", new HeaderTextStyle());

		addStyle(LoginContentPane.class, "default", new LoginContentPaneStyle());
		addStyle(LoginDialogIcon.class, "default", new LoginDialogIconStyle());

		addStyle(BaseBar.class, "default", new BaseBarStyle());

		addStyle(BaseButton.class, "default", new ButtonStyle());
		addStyle(BaseRadioButton.class, "default", new RadioButtonStyle());
		addStyle(Hyperlink.class, "default", new HyperlinkStyle());

		addStyle(InternalDialogPane.class, "default", new InternalDialogPaneStyle());

		addStyle(CollapsableControlGroupLabel.class, "default", new CollapsableControlGroupLabelStyle());
		addStyle(CollapsableControlGroupTitle.class, "default", new CollapsableControlGroupTitleStyle());

		addStyle(BaseLabel.class, "default", new LabelStyle());
		addStyle(ControlLabel.class, "default", new ControlLabelStyle());
		addStyle(BaseDateField.class, "default", new DateFieldStyle());
		addStyle(BasePasswordField.class, "default", new PasswordFieldStyle());
		addStyle(BaseSelectField.class, "default", new SelectFieldStyle());
		addStyle(BaseTextField.class, "default", new TextFieldStyle());

		addStyle(ExplorerPane.class, "default", new ExplorerPaneStyle());
		addStyle(ExplorerTreePaneIcon.class, "default", new ExplorerTreePaneIconStyle());

		addStyle(BaseMenuBar.class, "default", new MenuBarStyle());
		// BaseMenu and BaseMenuItem each get two styles that differ only in the boolean passed to
		// their style constructors: false under default, and true under mtl or mitl.
		addStyle(BaseMenu.class, "default", new MenuStyle(false));
		addStyle(BaseMenu.class, "mtl", new MenuStyle(true)); // top level
		addStyle(BaseMenuItem.class, "default", new MenuItemStyle(false));
		addStyle(BaseMenuItem.class, "mitl", new MenuItemStyle(true));

		// Each of the four tab button parts is registered twice: ts with a style built from true
		// and tus with one built from false.
		addStyle(TabButtonLeft.class, "ts", new TabButtonLeftStyle(true));
		addStyle(TabButtonLeft.class, "tus", new TabButtonLeftStyle(false));
		addStyle(TabButtonIcon.class, "ts", new TabButtonIconStyle(true));
		addStyle(TabButtonIcon.class, "tus", new TabButtonIconStyle(false));
		addStyle(TabButtonMiddle.class, "ts", new TabButtonMiddleStyle(true));
		addStyle(TabButtonMiddle.class, "tus", new TabButtonMiddleStyle(false));
		addStyle(TabButtonRight.class, "ts", new TabButtonRightStyle(true));
		addStyle(TabButtonRight.class, "tus", new TabButtonRightStyle(false));

		// The tab button row passes its own style name into the style constructor, so tbra and
		// tbrs each build from the matching string.
		addStyle(TabButtonRow.class, "tbra", new TabButtonRowStyle("tbra"));
		addStyle(TabButtonRow.class, "tbrs", new TabButtonRowStyle("tbrs"));

		// Both custom cell classes share the same pair of names, with tcle built from EVEN and
		// tclo from ODD.
		addStyle(CustomTableCellColumn.class, "tcle", new CustomTableCellStyle(EvenOdd.EVEN));
		addStyle(CustomTableCellColumn.class, "tclo", new CustomTableCellStyle(EvenOdd.ODD));
		addStyle(CustomTableCellRow.class, "tcle", new CustomTableCellStyle(EvenOdd.EVEN));
		addStyle(CustomTableCellRow.class, "tclo", new CustomTableCellStyle(EvenOdd.ODD));

		// These four names end in h and pass true for the hyperlink flag, combining WEST or EAST
		// alignment with EVEN or ODD parity. For example, tcroh is EAST, ODD, true.
		addStyle(HyperlinkTableCell.class, "tcleh", new TableCellStyle(
				BaseAlignment.WEST, EvenOdd.EVEN, true));
		addStyle(HyperlinkTableCell.class, "tcloh", new TableCellStyle(
				BaseAlignment.WEST, EvenOdd.ODD, true));
		addStyle(HyperlinkTableCell.class, "tcreh", new TableCellStyle(
				BaseAlignment.EAST, EvenOdd.EVEN, true));
		addStyle(HyperlinkTableCell.class, "tcroh", new TableCellStyle(
				BaseAlignment.EAST, EvenOdd.ODD, true));

		// The same four names without the trailing h register HyperlinkTableCell styles with the
		// flag false, so a hyperlink cell given one of these names gets no hyperlink font or
		// rollover.
		addStyle(HyperlinkTableCell.class, "tcle", new TableCellStyle(
				BaseAlignment.WEST, EvenOdd.EVEN, false));
		addStyle(HyperlinkTableCell.class, "tclo", new TableCellStyle(
				BaseAlignment.WEST, EvenOdd.ODD, false));
		addStyle(HyperlinkTableCell.class, "tcre", new TableCellStyle(
				BaseAlignment.EAST, EvenOdd.EVEN, false));
		addStyle(HyperlinkTableCell.class, "tcro", new TableCellStyle(
				BaseAlignment.EAST, EvenOdd.ODD, false));

		addStyle(InternalTable.class, "default", new InternalTableStyle());

		// Row selection cells use tces for EVEN and tcos for ODD, while the select-all header row
		// has only a default style.
		addStyle(RowSelectionCell.class, "tces", new RowSelectionCellStyle(EvenOdd.EVEN));
		addStyle(RowSelectionCell.class, "tcos", new RowSelectionCellStyle(EvenOdd.ODD));
		addStyle(SelectAllHeaderCellRow.class, "default", new SelectAllHeaderCellRowStyle());

		// Plain TableCell adds a CENTERED pair, tcce and tcco, to the WEST and EAST names it
		// shares with HyperlinkTableCell. Lookup is per class, so these entries do not collide
		// with the ones above.
		addStyle(TableCell.class, "tcce", new TableCellStyle(
				BaseAlignment.CENTERED, EvenOdd.EVEN, false));
		addStyle(TableCell.class, "tcco", new TableCellStyle(
				BaseAlignment.CENTERED, EvenOdd.ODD, false));
		addStyle(TableCell.class, "tcle", new TableCellStyle(
				BaseAlignment.WEST, EvenOdd.EVEN, false));
		addStyle(TableCell.class, "tclo", new TableCellStyle(
				BaseAlignment.WEST, EvenOdd.ODD, false));
		addStyle(TableCell.class, "tcre", new TableCellStyle(
				BaseAlignment.EAST, EvenOdd.EVEN, false));
		addStyle(TableCell.class, "tcro", new TableCellStyle(
				BaseAlignment.EAST, EvenOdd.ODD, false));

		// Header cell rows are registered by alignment only, with thcl built from WEST and thcr
		// from EAST, and have no parity variant.
		addStyle(TableHeaderCellRow.class, "thcl", new TableHeaderCellRowStyle(BaseAlignment.WEST));
		addStyle(TableHeaderCellRow.class, "thcr", new TableHeaderCellRowStyle(BaseAlignment.EAST));

		addStyle(TableTitle.class, "default", new TableTitleStyle());

		addStyle(TreeCellLabel.class, "default", new TreeCellLabelStyle());

		addStyle(BaseWindow.class, "default", new WindowStyle());

		// The register calls bind StyledProperty keys to colors: the even row key maps to
		// DARK_BLUE and the odd row key to DEFAULT_BLACK.
		register(StyledProperty.EVEN_ROW, BaseColor.DARK_BLUE);
		register(StyledProperty.ODD_ROW, BaseColor.DEFAULT_BLACK);

		// The form background and the property sheet title background both map to DEFAULT_BLACK,
		// with DEFAULT_WHITE for the property sheet title text.
		register(StyledProperty.FORM_BACKGROUND, BaseColor.DEFAULT_BLACK);
		register(StyledProperty.PROPERTY_SHEET_TITLE_BACKGROUND, BaseColor.DEFAULT_BLACK);
		register(StyledProperty.PROPERTY_SHEET_TITLE_FOREGROUND, BaseColor.DEFAULT_WHITE);
	}

	/**
	 * Returns the instance created at class load, so every call yields the same object.
	 */
	public static CoalmineStyleSheet getInstance() {
		return s_instance;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		// Returns the plain name, which is the same text that getDisplayName wraps.
		return "Coalmine";
	}

	/** {@inheritDoc} */
	@Override
	public Message getDisplayName() {
		// Wraps the same text in a new Message on each call instead of caching one.
		return new Message("Coalmine");
	}
}
