/*
 * Builds an Echo2 style sheet that maps application component classes, and for many classes
 * several named variants, to style objects. It also keeps a separate registry style that holds
 * themed values keyed by StyledProperty. All mappings are made in the protected constructor, so a
 * subclass constructor runs after them and can add entries or set registry keys again through
 * register. The registry is itself registered as the Application default style, so values written
 * into it later through register live in that registered style object. One instance is created
 * when the class loads and is returned by getInstance, and toString supplies the name that
 * StyleSheetFactory matches on.
 */
package com.jalvolio.ui.style.anduin;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationHeader;
import com.jalvolio.ui.app.ApplicationHeaderRow;
import com.jalvolio.ui.app.ApplicationLogo;
import com.jalvolio.ui.app.HeaderIcon;
import com.jalvolio.ui.app.HeaderText;
import com.jalvolio.ui.app.LoginContentPane;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.BaseRadioButton;
import com.jalvolio.ui.button.ButtonLeft;
import com.jalvolio.ui.button.ButtonMiddle;
import com.jalvolio.ui.button.ButtonRight;
import com.jalvolio.ui.dashboard.DashletCloseIcon;
import com.jalvolio.ui.dashboard.DashletMaximizeIcon;
import com.jalvolio.ui.dashboard.DashletMinimizeIcon;
import com.jalvolio.ui.dashboard.DashletRestoreIcon;
import com.jalvolio.ui.dashboard.DashletTitle;
import com.jalvolio.ui.dashboard.DashletTitleBar;
import com.jalvolio.ui.dialog.InternalDialogPane;
import com.jalvolio.ui.dialog.LoginDialogIcon;
import com.jalvolio.ui.form.DataActionBar;
import com.jalvolio.ui.form.control.ControlLabel;
import com.jalvolio.ui.form.group.CollapsableControlGroupLabel;
import com.jalvolio.ui.form.group.CollapsableControlGroupTitle;
import com.jalvolio.ui.form.group.CollapsableControlGroupTitleBar;
import com.jalvolio.ui.form.group.CollapseIcon;
import com.jalvolio.ui.form.group.RestoreIcon;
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
import com.jalvolio.ui.style.anduin.app.ApplicationHeaderRowStyle;
import com.jalvolio.ui.style.anduin.app.ApplicationHeaderStyle;
import com.jalvolio.ui.style.anduin.app.ApplicationLogoStyle;
import com.jalvolio.ui.style.anduin.app.HeaderIconStyle;
import com.jalvolio.ui.style.anduin.app.HeaderTextStyle;
import com.jalvolio.ui.style.anduin.app.LoginContentPaneStyle;
import com.jalvolio.ui.style.anduin.app.LoginDialogIconStyle;
import com.jalvolio.ui.style.anduin.bar.BaseBarStyle;
import com.jalvolio.ui.style.anduin.bar.DataActionBarStyle;
import com.jalvolio.ui.style.anduin.button.ButtonLeftStyle;
import com.jalvolio.ui.style.anduin.button.ButtonMiddleStyle;
import com.jalvolio.ui.style.anduin.button.ButtonRightStyle;
import com.jalvolio.ui.style.anduin.button.ButtonStyle;
import com.jalvolio.ui.style.anduin.button.HyperlinkStyle;
import com.jalvolio.ui.style.anduin.button.RadioButtonStyle;
import com.jalvolio.ui.style.anduin.dashlet.DashletCloseIconStyle;
import com.jalvolio.ui.style.anduin.dashlet.DashletMaximizeIconStyle;
import com.jalvolio.ui.style.anduin.dashlet.DashletMinimizeIconStyle;
import com.jalvolio.ui.style.anduin.dashlet.DashletRestoreIconStyle;
import com.jalvolio.ui.style.anduin.dashlet.DashletTitleBarStyle;
import com.jalvolio.ui.style.anduin.dashlet.DashletTitleStyle;
import com.jalvolio.ui.style.anduin.dialog.InternalDialogPaneStyle;
import com.jalvolio.ui.style.anduin.group.CollapsableControlGroupLabelStyle;
import com.jalvolio.ui.style.anduin.group.CollapsableControlGroupTitleBarStyle;
import com.jalvolio.ui.style.anduin.group.CollapsableControlGroupTitleStyle;
import com.jalvolio.ui.style.anduin.group.CollapseIconStyle;
import com.jalvolio.ui.style.anduin.group.RestoreIconStyle;
import com.jalvolio.ui.style.anduin.label.ControlLabelStyle;
import com.jalvolio.ui.style.anduin.label.LabelStyle;
import com.jalvolio.ui.style.anduin.menu.MenuBarStyle;
import com.jalvolio.ui.style.anduin.menu.MenuItemStyle;
import com.jalvolio.ui.style.anduin.menu.MenuOptionsStyle;
import com.jalvolio.ui.style.anduin.menu.MenuStyle;
import com.jalvolio.ui.style.anduin.misc.DateFieldStyle;
import com.jalvolio.ui.style.anduin.misc.ExplorerPaneStyle;
import com.jalvolio.ui.style.anduin.misc.ExplorerTreePaneIconStyle;
import com.jalvolio.ui.style.anduin.misc.PasswordFieldStyle;
import com.jalvolio.ui.style.anduin.misc.SelectFieldStyle;
import com.jalvolio.ui.style.anduin.misc.TextFieldStyle;
import com.jalvolio.ui.style.anduin.tab.TabButtonIconStyle;
import com.jalvolio.ui.style.anduin.tab.TabButtonLeftStyle;
import com.jalvolio.ui.style.anduin.tab.TabButtonMiddleStyle;
import com.jalvolio.ui.style.anduin.tab.TabButtonRightStyle;
import com.jalvolio.ui.style.anduin.tab.TabButtonRowStyle;
import com.jalvolio.ui.style.anduin.table.AscendingIndicatorStyle;
import com.jalvolio.ui.style.anduin.table.CustomTableCellStyle;
import com.jalvolio.ui.style.anduin.table.DescendingIndicatorStyle;
import com.jalvolio.ui.style.anduin.table.InternalTableStyle;
import com.jalvolio.ui.style.anduin.table.RowSelectionCellStyle;
import com.jalvolio.ui.style.anduin.table.SelectAllHeaderCellRowStyle;
import com.jalvolio.ui.style.anduin.table.TableCellStyle;
import com.jalvolio.ui.style.anduin.table.TableHeaderCellRowStyle;
import com.jalvolio.ui.style.anduin.table.TableStyle;
import com.jalvolio.ui.style.anduin.table.TableTitleStyle;
import com.jalvolio.ui.style.anduin.tree.TreeCellLabelStyle;
import com.jalvolio.ui.style.anduin.tree.TreeHeaderStyle;
import com.jalvolio.ui.style.anduin.window.WindowStyle;
import com.jalvolio.ui.tab.TabButtonIcon;
import com.jalvolio.ui.tab.TabButtonLeft;
import com.jalvolio.ui.tab.TabButtonMiddle;
import com.jalvolio.ui.tab.TabButtonRight;
import com.jalvolio.ui.tab.TabButtonRow;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.InternalTable;
import com.jalvolio.ui.table.OneColumnTable;
import com.jalvolio.ui.table.TableActionBar;
import com.jalvolio.ui.table.TablePagingBar;
import com.jalvolio.ui.table.TableTitle;
import com.jalvolio.ui.table.cell.AscendingIndicator;
import com.jalvolio.ui.table.cell.CheckBoxTableCell;
import com.jalvolio.ui.table.cell.CustomTableCellColumn;
import com.jalvolio.ui.table.cell.CustomTableCellRow;
import com.jalvolio.ui.table.cell.DescendingIndicator;
import com.jalvolio.ui.table.cell.EvenOdd;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.RowSelectionCell;
import com.jalvolio.ui.table.cell.SelectAllHeaderCellRow;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.ui.table.cell.TableHeaderCellRow;
import com.jalvolio.ui.tree.TreeCellLabel;
import com.jalvolio.ui.tree.TreeHeader;
import com.jalvolio.ui.window.BaseWindow;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.MutableStyle;
import nextapp.echo2.app.MutableStyleSheet;

/**
 * Extending MutableStyleSheet means the inherited addStyle stays callable after construction,
 * which is what lets subclass constructors extend this set of styles.
 */
public class AnduinStyleSheet extends MutableStyleSheet {

    /**
     * Created eagerly at class load; because the constructor is protected, subclasses build their
     * own separate instances and this field always holds a plain AnduinStyleSheet.
     */
    private static final AnduinStyleSheet s_instance = new AnduinStyleSheet();

    /**
     * Stores the StyledProperty values; it is passed to addStyle for Application in the
     * constructor and filled by register, and the field initializer guarantees it exists before
     * the constructor body uses it.
     */
    private MutableStyle _registry = new MutableStyle();

    /**
     * Protected so that subclass sheets run this full set of registrations through super() and
     * then change only what differs, for example by calling register again with other colors.
     */
    protected AnduinStyleSheet() {
        // app
        addStyle(Application.class, "default", _registry);
        // Entries are keyed by component class plus a style name, so one class can carry several
        // named styles, as the button, menu, tab and table cell entries below do.
        addStyle(ApplicationHeader.class, "default", new ApplicationHeaderStyle());
        addStyle(ApplicationHeaderRow.class, "default",
                new ApplicationHeaderRowStyle());
        addStyle(ApplicationLogo.class, "default", new ApplicationLogoStyle());
        addStyle(HeaderIcon.class, "default", new HeaderIconStyle());
        addStyle(HeaderText.class, "default", new HeaderTextStyle());
        addStyle(LoginContentPane.class, "default",
                new LoginContentPaneStyle());
        addStyle(LoginDialogIcon.class, "default",
                new LoginDialogIconStyle());

        // bar
        addStyle(BaseBar.class, "default", new BaseBarStyle());
        // The action bar and the two table bars share one style class, but each gets its own
        // DataActionBarStyle instance, so the three entries are separate objects.
        addStyle(DataActionBar.class, "default", new DataActionBarStyle());
        addStyle(TableActionBar.class, "default", new DataActionBarStyle());
        addStyle(TablePagingBar.class, "default", new DataActionBarStyle());
        // button
        addStyle(BaseButton.class, "default", new ButtonStyle());
        // The boolean selects the variant: each of the left, middle and right button pieces is
        // registered under "default" with true and under "default-disabled" with false.
        addStyle(ButtonLeft.class, "default", new ButtonLeftStyle(true));
        addStyle(ButtonLeft.class, "default-disabled", new ButtonLeftStyle(false));
        addStyle(ButtonMiddle.class, "default", new ButtonMiddleStyle(true));
        addStyle(ButtonMiddle.class, "default-disabled", new ButtonMiddleStyle(false));
        addStyle(ButtonRight.class, "default", new ButtonRightStyle(true));
        addStyle(ButtonRight.class, "default-disabled", new ButtonRightStyle(false));
        addStyle(Hyperlink.class, "default", new HyperlinkStyle());
        addStyle(BaseRadioButton.class, "default", new RadioButtonStyle());
        // dashlet
        addStyle(DashletCloseIcon.class, "default", new DashletCloseIconStyle());
        addStyle(DashletTitle.class, "default", new DashletTitleStyle());
        addStyle(DashletTitleBar.class, "default", new DashletTitleBarStyle());
        addStyle(DashletMaximizeIcon.class, "default",
                new DashletMaximizeIconStyle());
        addStyle(DashletMinimizeIcon.class, "default",
                new DashletMinimizeIconStyle());
        addStyle(DashletRestoreIcon.class, "default",
                new DashletRestoreIconStyle());
        // dialog
        addStyle(InternalDialogPane.class, "default",
                new InternalDialogPaneStyle());
        // group
        addStyle(CollapseIcon.class, "default", new CollapseIconStyle());
        addStyle(CollapsableControlGroupLabel.class, "default",
                new CollapsableControlGroupLabelStyle());
        addStyle(CollapsableControlGroupTitle.class, "default",
                new CollapsableControlGroupTitleStyle());
        addStyle(CollapsableControlGroupTitleBar.class, "default",
                new CollapsableControlGroupTitleBarStyle());
        addStyle(RestoreIcon.class, "default", new RestoreIconStyle());
        // label
        addStyle(BaseLabel.class, "default", new LabelStyle());
        addStyle(ControlLabel.class, "default", new ControlLabelStyle());
        // misc
        addStyle(BaseDateField.class, "default", new DateFieldStyle());
        addStyle(BasePasswordField.class, "default", new PasswordFieldStyle());
        addStyle(BaseSelectField.class, "default", new SelectFieldStyle());
        addStyle(BaseTextField.class, "default", new TextFieldStyle());
        addStyle(ExplorerPane.class, "default", new ExplorerPaneStyle());
        addStyle(ExplorerTreePaneIcon.class, "default",
                new ExplorerTreePaneIconStyle());
        // menu
        addStyle(BaseMenuBar.class, "default", new MenuBarStyle());
        // Menus have three named styles: "default" and "mtl" differ only in the flag passed to
        // MenuStyle, false and true respectively, while "mo" uses a separate options style.
        addStyle(BaseMenu.class, "default", new MenuStyle(false));
        addStyle(BaseMenu.class, "mtl", new MenuStyle(true));
        addStyle(BaseMenu.class, "mo", new MenuOptionsStyle());
        // Menu items mirror the menu pairing: "default" passes false and "mitl" passes true to
        // MenuItemStyle.
        addStyle(BaseMenuItem.class, "default", new MenuItemStyle(false));
        addStyle(BaseMenuItem.class, "mitl", new MenuItemStyle(true));
        // tab
        addStyle(TabButtonLeft.class, "ts", new TabButtonLeftStyle(true));
        // Every tab piece, left, icon, middle and right, gets the same pair of names, with "ts"
        // always passing true and "tus" always passing false, so one name selects the same variant
        // across all four pieces.
        addStyle(TabButtonLeft.class, "tus", new TabButtonLeftStyle(false));
        addStyle(TabButtonIcon.class, "ts", new TabButtonIconStyle(true));
        addStyle(TabButtonIcon.class, "tus", new TabButtonIconStyle(false));
        addStyle(TabButtonMiddle.class, "ts", new TabButtonMiddleStyle(
                true));
        addStyle(TabButtonMiddle.class, "tus", new TabButtonMiddleStyle(
                false));
        addStyle(TabButtonRight.class, "ts", new TabButtonRightStyle(true));
        addStyle(TabButtonRight.class, "tus", new TabButtonRightStyle(
                false));
        // Unlike the pieces, the row style receives its own style name as a constructor argument,
        // so each registered name must match the string passed in if either is renamed.
        addStyle(TabButtonRow.class, "tbra", new TabButtonRowStyle(
                "tbra"));
        addStyle(TabButtonRow.class, "tbrs", new TabButtonRowStyle(
                "tbrs"));
        // table.cell
        addStyle(AscendingIndicator.class, "default",
                new AscendingIndicatorStyle());
        // The TableCellStyle names here and below follow one pattern: after "tc", l means WEST, r
        // means EAST and c means CENTERED, then e means EVEN and o means ODD, and a trailing h
        // means the last argument is true. For example "tcroh" is EAST, ODD, true and "tcle" is
        // WEST, EVEN, false.
        addStyle(CheckBoxTableCell.class, "tcle", new TableCellStyle(
                BaseAlignment.WEST, EvenOdd.EVEN, false));
        addStyle(CheckBoxTableCell.class, "tclo", new TableCellStyle(
                BaseAlignment.WEST, EvenOdd.ODD, false));
        // Custom cell columns and rows register only the two left names and pass just the row
        // parity to CustomTableCellStyle, with no alignment or flag.
        addStyle(CustomTableCellColumn.class, "tcle",
                new CustomTableCellStyle(EvenOdd.EVEN));
        addStyle(CustomTableCellColumn.class, "tclo",
                new CustomTableCellStyle(EvenOdd.ODD));
        addStyle(CustomTableCellRow.class, "tcle",
                new CustomTableCellStyle(EvenOdd.EVEN));
        addStyle(CustomTableCellRow.class, "tclo",
                new CustomTableCellStyle(EvenOdd.ODD));
        addStyle(AscendingIndicator.class, "default",
                new AscendingIndicatorStyle());
        addStyle(DescendingIndicator.class, "default",
                new DescendingIndicatorStyle());
        // HyperlinkTableCell is the only class registered under the trailing-h names, and it also
        // has the four names without h, so the same cell class can take either value of the flag
        // by style name alone.
        addStyle(HyperlinkTableCell.class, "tcleh", new TableCellStyle(
                BaseAlignment.WEST, EvenOdd.EVEN, true));
        addStyle(HyperlinkTableCell.class, "tcloh", new TableCellStyle(
                BaseAlignment.WEST, EvenOdd.ODD, true));
        addStyle(HyperlinkTableCell.class, "tcreh", new TableCellStyle(
                BaseAlignment.EAST, EvenOdd.EVEN, true));
        addStyle(HyperlinkTableCell.class, "tcroh", new TableCellStyle(
                BaseAlignment.EAST, EvenOdd.ODD, true));
        addStyle(HyperlinkTableCell.class, "tcle", new TableCellStyle(
                BaseAlignment.WEST, EvenOdd.EVEN, false));
        addStyle(HyperlinkTableCell.class, "tclo", new TableCellStyle(
                BaseAlignment.WEST, EvenOdd.ODD, false));
        addStyle(HyperlinkTableCell.class, "tcre", new TableCellStyle(
                BaseAlignment.EAST, EvenOdd.EVEN, false));
        addStyle(HyperlinkTableCell.class, "tcro", new TableCellStyle(
                BaseAlignment.EAST, EvenOdd.ODD, false));
        addStyle(InternalTable.class, "default", new InternalTableStyle());
        // Row selection cells use their own names, "tces" and "tcos", which carry only the parity.
        addStyle(RowSelectionCell.class, "tces", new RowSelectionCellStyle(
                EvenOdd.EVEN));
        addStyle(RowSelectionCell.class, "tcos", new RowSelectionCellStyle(
                EvenOdd.ODD));
        addStyle(SelectAllHeaderCellRow.class, "default",
                new SelectAllHeaderCellRowStyle());
        // TableCell is the only class that has the centered pair "tcce" and "tcco", in addition to
        // the four left and right names.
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
        // Header cell rows take only an alignment, "thcl" for WEST and "thcr" for EAST, with no
        // parity or flag.
        addStyle(TableHeaderCellRow.class, "thcl", new TableHeaderCellRowStyle(
                BaseAlignment.WEST));
        addStyle(TableHeaderCellRow.class, "thcr", new TableHeaderCellRowStyle(
                BaseAlignment.EAST));
        // table
        addStyle(TableTitle.class, "default", new TableTitleStyle());
        // BaseTable uses TableStyle while OneColumnTable reuses InternalTableStyle; the plain
        // Echo2 Column registered below also gets TableStyle, so this sheet covers a library class
        // as well as application classes.
        addStyle(BaseTable.class, "default", new TableStyle());
        addStyle(OneColumnTable.class, "default", new InternalTableStyle());
        // echo2 column
        addStyle(Column.class, "default", new TableStyle());
        // tree
        addStyle(TreeCellLabel.class, "default", new TreeCellLabelStyle());
        addStyle(TreeHeader.class, "default", new TreeHeaderStyle());
        // window
        addStyle(BaseWindow.class, "default", new WindowStyle());
        // styled properties kept in the application registry style
        register(StyledProperty.EVEN_ROW, BaseColor.WINDOW_TITLE);
        // Only five StyledProperty constants get a value here; the rest stay unset in this sheet.
        // Each value is stored under the constant's string form, which is its declared name
        // because StyledProperty does not override toString, so EVEN_ROW is stored under
        // "EVEN_ROW".
        register(StyledProperty.ODD_ROW, BaseColor.WHITE_3);
        register(StyledProperty.FORM_BACKGROUND, BaseColor.TAB);
        register(StyledProperty.PROPERTY_SHEET_TITLE_BACKGROUND, BaseColor.GRAY3);
        register(StyledProperty.PROPERTY_SHEET_TITLE_FOREGROUND, BaseColor.DEFAULT_BLACK);
    }

    /**
     * Returns the shared plain Anduin instance created at class load, not an instance of any
     * subclass.
     */
    public static AnduinStyleSheet getInstance() {
        return s_instance;
    }

    /**
     * Writes into the registry style that the constructor registered for Application, so a later
     * call for the same property replaces the earlier value there.
     */
    protected void register(StyledProperty property, Object value) {
        _registry.setProperty(property.toString(), value);
    }

    /**
     * StyleSheetFactory.getStyleSheet matches sheets on this string, so a subclass that does not
     * override it is also found under "Anduin".
     */
    @Override
    public String toString() {
        return "Anduin";
    }

    /**
     * Each call builds a new Message from the same text that toString returns, whereas toString
     * gives the plain string used for lookup.
     */
    public Message getDisplayName() {
        return new Message("Anduin");
    }
}
