/*
 * Builds a collapsible form section: a title bar above a bordered column that holds a ControlGrid.
 * Added controls are always kept in _controls, but they only reach the grid once the group is
 * validated. A group built without a form counts as validated at once. A group built with a form
 * waits for validate(), which adds controls from the security manager, applies the configured
 * field order, skips disallowed or non-viewable controls, assigns render ids, fills select options
 * and replays row breaks and orientation. Title, help text, controls per row, allowed and initial
 * collapse state live in a ConfigurablePropertyMap keyed by the static properties. Expensive setup
 * in restore() runs once, on first expansion.
 */
package com.jalvolio.ui.form.group;

import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.ConfigurablePropertyMap;
import com.jalvolio.config.IntProperty;
import com.jalvolio.config.MessageProperty;
import com.jalvolio.config.StringProperty;
import com.jalvolio.currency.MultiCurrencyAware;
import com.jalvolio.currency.MultiCurrencyUtil;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.Currency;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.ApplicationSecurityManager;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.ControlGrid;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.DrillTarget;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.ViewModeListener;
import com.jalvolio.util.ViewModeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.layout.ColumnLayoutData;

public class CollapsableControlGroup
extends ControlGroup
implements
MultiCurrencyAware,
ViewModeListener,
Configurable {
    
    /**
     * Default makes validate() leave the grid's layout untouched; the other two replay the value
     * stored in _rows or _columns.
     */
    private enum Orientation {
        Default, Horizontal, Vertical
    };

    private final static Logger s_log = Logger.getLogger(CollapsableControlGroup.class.getName());

    
    public final static String COMPONENT_TYPE = "controlGroup";
    /**
     * These are the keys into _properties, all under component type "controlGroup"; the defaults
     * given here apply until a value is set.
     */
    public final static ConfigurableProperty ALLOWED = new BooleanProperty(COMPONENT_TYPE, "allowed", true);
    public final static ConfigurableProperty CONTROLS_PER_ROW = new IntProperty(COMPONENT_TYPE, "fieldsPerRow", MessageAdministration.FIELDS_PER_ROW);
    public final static ConfigurableProperty FIELD_ORDER = new StringProperty(COMPONENT_TYPE, "fieldOrder");
    public final static ConfigurableProperty INITIALLY_COLLAPSED = new BooleanProperty(COMPONENT_TYPE, "initCollapsed", false, MessageAdministration.INITIALLY_COLLAPSED);
    public final static ConfigurableProperty TITLE = new MessageProperty(COMPONENT_TYPE, "title");
    public final static ConfigurableProperty HELP_TEXT = new MessageProperty(COMPONENT_TYPE, "helpText");
    public final static ConfigurableProperty VISIBLE = new BooleanProperty(COMPONENT_TYPE, "visible", true);
    
    /**
     * Mirrors whether _gridContainer is hidden; collapse() and restore() keep the two in step.
     */
    private boolean _collapsed = false;
    /**
     * Marks that restore() has run initControls, currency conversion and view mode;
     * removeAllControls() clears it so the next restore repeats that setup.
     */
    private boolean _initialized = false;
    /**
     * Only stored by convertToCurrency(); it is applied to the controls inside restore(), the
     * first time the group is expanded.
     */
    private Currency _convertToCurrency;
    private boolean _shouldOpenSubFormsInViewMode = false;
    private ConfigurablePropertyMap _properties = new ConfigurablePropertyMap(null);
    
    /**
     * Controls in the order they were added, later reordered by validate(); controls skipped
     * during layout stay in this list.
     */
    private ArrayList<Component> _controls = new ArrayList<Component>();
    /**
     * True once controls go straight into the grid; false means they are only recorded until
     * validate() lays them out.
     */
    private boolean _validated = false;
    /**
     * Maps the control a row break follows to its stretch flag, so validate() can replay breaks
     * requested before layout; created lazily.
     */
    private HashMap<Component, Boolean> _controlsToStartNewRowAfter;
    private boolean _base = true;
    private Orientation _orientation = Orientation.Default;
    /**
     * Both stay -1 until an orientation setter stores a value.
     */
    private int _rows = -1;
    private int _columns = -1;
    private String _createdByGroupRef;

    public CollapsableControlGroup(Message title, int controlsPerRow) {
        this(null, title, controlsPerRow);
    }

    public CollapsableControlGroup(BaseForm form, Message title, int controlsPerRow) {
        this(form, title, controlsPerRow, BaseAlignment.WEST);
    }

    public CollapsableControlGroup(Message title, int controlsPerRow, BaseAlignment labelAlignment) {
        this(null, title, controlsPerRow, labelAlignment);
    }

    public CollapsableControlGroup(BaseForm form, Message title, int controlsPerRow, BaseAlignment labelAlignment) {
        this(form, title, controlsPerRow, labelAlignment, false);
    }

    public CollapsableControlGroup(Message title, int controlsPerRow, BaseAlignment labelAlignment, boolean initiallyCollapsed) {
        this(null, title, controlsPerRow, labelAlignment, initiallyCollapsed);
    }

    /**
     * Steps run in this order because the title bar and the grid read the title and
     * controls-per-row values already stored in _properties.
     */
    public CollapsableControlGroup(BaseForm form, Message title, int controlsPerRow, BaseAlignment labelAlignment, boolean initiallyCollapsed) {
        super(form);

        String titleText = null;
        if (title != null) {
            titleText = title.getUnTranslatedText();
        }
        if (form != null) {
            // With a form the ref is "<formRef>.<untranslated title>", e.g. form "orders" and
            // title "Address" give "orders.Address"; a null title puts "null" in the ref.
            setRef(form.getRef() + "." + titleText);
            _validated = false;
        } else {
            setRef(titleText);
            _validated = true;
        }

        // _grid is still null here, so the value is only stored; the grid is created below from
        // the stored value.
        setControlsPerRow(controlsPerRow);
        setTitle(title);
        setAllowed(true);

        // Built through an overridable factory so subclasses can supply their own title component.
        CollapsableControlGroupTitle titleComponent = createTitleComponent(getTitle());
        _titleBar = new CollapsableControlGroupTitleBar(this, titleComponent, initiallyCollapsed);
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.WEST);
        cld.setInsets(new Insets(0, 0, 0, 5));
        _titleBar.setLayoutData(cld);

        add(_titleBar);

        // The grid is sized from the stored value, which the setter had no grid to apply to yet.
        _grid = new ControlGrid(getControlsPerRow(), labelAlignment);
        RequestContext context = RequestContext.getInstance();
        // Full width only for Chrome or Firefox requests; outside a request the context is null
        // and the width is left unset.
        if ((context != null) && (context.isChrome() || context.isFirefox())) {
            _grid.setWidth(new Extent(100, Extent.PERCENT));
        }
        _gridContainer = new Column();
        // Only an EAST alignment gives the grid layout data of its own; other alignments leave it
        // with none.
        if (labelAlignment == BaseAlignment.EAST) {
            cld = new ColumnLayoutData();
            cld.setAlignment(labelAlignment);
            _grid.setLayoutData(cld);
        }
        _gridContainer.add(_grid);
        cld = new ColumnLayoutData();
        cld.setInsets(new Insets(15, 0, 0, 5));
        cld.setAlignment(BaseAlignment.WEST);
        _gridContainer.setLayoutData(cld);
        _gridContainer.setInsets(new Insets(5, 5, 5, 5));
        _gridContainer.setBorder(new Border(1, BaseColor.TABLE_BORDER, Border.STYLE_SOLID));

        add(_gridContainer);

        // Recording the flag lets validate() pick the same state later; restore() here runs the
        // one-time setup immediately when the group starts expanded.
        setValue(INITIALLY_COLLAPSED, initiallyCollapsed);
        if (initiallyCollapsed) {
            collapse();
        } else {
            restore();
        }
    }

    public Message getTitle() {
        return _properties.getMessage(TITLE);
    }

    /**
     * The title bar is null while the constructor runs, so the title is only stored then and is
     * pushed to the bar once it exists.
     */
    public void setTitle(Message title) {
        _properties.set(TITLE, title);
        if (_titleBar != null) {
            _titleBar.setTitle(getTitle());
        }
    }
    
    public Message getHelpText() {
        return _properties.getMessage(HELP_TEXT);
    }

    public void addHelpText(Message helpText) {
        _properties.set(HELP_TEXT, helpText);
        if (_titleBar != null) {
            _titleBar.addHelpText(helpText);
        }
    }

    public void removeHelpText() {
        _properties.set(HELP_TEXT, null);
        if (_titleBar != null) {
            _titleBar.removeHelpText();
        }
    }

    protected CollapsableControlGroupTitle createTitleComponent(Message title) {
        return new CollapsableControlGroupTitle(title);
    }

    protected CollapsableControlGroupTitle getTitleComponent() {
        return _titleBar.getTitleComponent();
    }

    public void resetAccessibilityElements() {
        _titleBar.resetAccessibilityElements();
    }

    /**
     * initControls runs before currency conversion and view mode, so those two also reach the
     * controls it creates. A currency set after the first restore has no effect until
     * removeAllControls resets _initialized.
     */
    void restore() {
        if (!_initialized) {
            initControls();
            if (_convertToCurrency != null) {
                MultiCurrencyUtil.convertToCurrency(this, _convertToCurrency);
            }
            ViewModeUtil.setViewMode(this, _shouldOpenSubFormsInViewMode);
            _initialized = true;
        }
        _titleBar.setRestored();
        _gridContainer.setVisible(true);
        _collapsed = false;
    }

    /**
     * Empty hook that subclasses override to create their controls lazily on first expansion.
     */
    protected void initControls() {}

    /**
     * Only hides the grid; the one-time setup flag is left as it is.
     */
    void collapse() {
        _titleBar.setCollapsed();
        _gridContainer.setVisible(false);
        _collapsed = true;
    }

    @Override
    public void setWidth(Extent width) {
        _grid.setWidth(width);
    }

    /**
     * Unlike collapse(), this also stores INITIALLY_COLLAPSED as true, so a later validate() keeps
     * the group collapsed.
     */
    public void setCollapsed() {
        collapse();
        _titleBar.setCollapsed();
        setValue(INITIALLY_COLLAPSED, true);
    }

    public void setRestored() {
        restore();
        _titleBar.setRestored();
        setValue(INITIALLY_COLLAPSED, false);
    }

    public boolean isCollapsed() {
        return _collapsed;
    }

    @Override
    public void addControl(Component control) {
        // Before validation the control is only recorded; validate() puts it into the grid later.
        // A render-id failure is logged and the control is still added.
        _controls.add(control);

        if (control instanceof FormControl) {
            ((FormControl) control).setGroup(this);
        }

        if (_validated) {
            try {
                initRenderId(control);
            } catch (Throwable t) {
                s_log.error(t);
            }
            _grid.addControl(control);
        }
    }

    @Override
    public void removeControl(Component control) {
        _controls.remove(control);
        if (_validated) {
            _grid.removeControl(control);
        }
    }

    @Override
    public void removeAllControls() {
        // Clearing _initialized makes the next restore run initControls again; the group also ends
        // up collapsed, with that state stored.
        _grid.removeAll();
        _controls.clear();
        _initialized = false;
        setCollapsed();
    }

    @Override
    public void startNewRow(boolean stretchPrevious) {
        // The break is tied to the most recently added control, and a later call for the same
        // control replaces its stretch flag. With no controls the break is not recorded and
        // applies only if the grid is already live.
        if(!_controls.isEmpty()) {
            if (_controlsToStartNewRowAfter == null) {
                _controlsToStartNewRowAfter = new HashMap<Component, Boolean>();
            }
            _controlsToStartNewRowAfter . put(_controls.get(_controls.size() -1), stretchPrevious);
        }
    	if (_validated) {
            _grid.startNewRow(stretchPrevious);
        }
    }
    
    @Override
    public Collection<FormControl> getControls() {
        // Returns a new list holding only the FormControl entries, so callers can't change the
        // group through it.
        ArrayList<FormControl> controls = new ArrayList<FormControl>();
        for (Component c: _controls) {
            if (c instanceof FormControl) {
            	controls.add((FormControl) c);
            }
        }
        return controls;
    }

    @Override
    public void convertToCurrency(Currency convertToCurrency) {
        _convertToCurrency = convertToCurrency;
    }
    
    public Currency getConvertToCurrency() {
    	return _convertToCurrency;
    }

    /**
     * Intentionally empty; currency is handled through convertToCurrency.
     */
    @Override
    public void setCurrency(Currency currency) {
    	
    }

    @Override
    public void setShouldOpenSubFormsInViewMode(boolean shouldOpenSubFormsInViewMode) {
        _shouldOpenSubFormsInViewMode = shouldOpenSubFormsInViewMode;
    }

    @Override
    public void setBorder(Border border) {
        _gridContainer.setBorder(border);
    }

    public void setExpandable(boolean expandable) {
        _titleBar.setExpandable(expandable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        _titleBar.setEnabled(enabled);
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        // Highlighting swaps in a 2-pixel dashed red border; clearing it restores the default
        // 1-pixel solid border, discarding any custom one.
        if (highlighted) {
            setBorder(new Border(new Extent(2), BaseColor.DEFAULT_RED, Border.STYLE_DASHED));
        } else {
            setBorder(new Border(1, BaseColor.TABLE_BORDER, Border.STYLE_SOLID));
        }
    }
    
    @Override
    public void setRef(String ref) {
        super.setRef(ref);
        _properties.setRef(ref);
        for (Component ctrl: _controls) {
            setRef(ctrl, ref);
        }
    }

    /**
     * Keeps everything from the third dot of a control ref onward and puts the new ref in front,
     * e.g. "a.b.c.d" with "x.y" becomes "x.y.d". Refs with fewer than three dots are left
     * unchanged. Non-FormControl containers are searched recursively.
     */
    private void setRef(Component parent, String ref) {
        if (parent instanceof FormControl) {
            FormControl ctrl = (FormControl) parent;
            String ctrlRef = ctrl.getRef();
            if (ctrlRef == null) {
				s_log.warn("control ref is null!");
				return;
			}
            int index1 = ctrlRef.indexOf(".");
            int index2 = ctrlRef.indexOf(".", index1 + 1);
            int index3 = ctrlRef.indexOf(".", index2 + 1);
            if (index3 < 0) {
                return;
            }

            String newRef = ref + ctrlRef.substring(index3);
            ctrl.setRef(newRef);
        } else {
            for (Component child: parent.getComponents()) {
                setRef(child, ref);
            }
        }
    }

    @Override
    public String getComponentType() {
        return COMPONENT_TYPE;
    }

    @Override
    public Object getValue(ConfigurableProperty property) {
        return _properties.get(property);
    }

    @Override
    public Object getUnconfiguredValue(ConfigurableProperty property) {
        return _properties.getUnconfigured(property);
    }

    @Override
    public void setValue(ConfigurableProperty property, Object value) {
        _properties.set(property, value);
    }

    @Override
    public boolean isBase() {
        return _base;
    }

    @Override
    public void setBase(boolean base) {
        _base = base;
    }

    private void setControlsPerRow(int controlsPerRow) {
        _properties.set(CONTROLS_PER_ROW, controlsPerRow);
        if (_grid != null) {
            // The grid size is twice the controls per row, e.g. 3 controls per row gives a size of
            // 6.
            _grid.setSize(controlsPerRow * 2);
        }
    }

    private int getControlsPerRow() {
        return _properties.getInt(CONTROLS_PER_ROW);
    }

    @Override
    public boolean isAllowed() {
        return _properties.getBoolean(ALLOWED);
    }

    public void setAllowed(boolean allowed) {
        _properties.set(ALLOWED, allowed);
    }

    private String getFieldOrder() {
        return _properties.getString(FIELD_ORDER);
    }

    /**
     * FIELD_ORDER is a comma list of last ref parts, each matched against "<groupRef>.<part>".
     * Matches move to the front in list order and the rest follow in their old order, e.g.
     * "city,zip" over name, zip, city gives city, zip, name. Unknown or repeated names match
     * nothing.
     */
    private void reorderFields() {
        String fieldOrder = getFieldOrder();
        if ((fieldOrder != null) && (fieldOrder.length() > 0)) {
            ArrayList<Component> reorderedControls = new ArrayList<Component>();
            for (String lastRefElement: StringUtil.toList(fieldOrder, ",")) {
                String fieldRef = getRef() + "." + lastRefElement;
                for (Component ctrl: _controls) {
                    if (ctrl instanceof FormControl) {
                        String ref = ((FormControl) ctrl).getRef();
                        if (ObjectUtil.equals(ref, fieldRef)) {
                            reorderedControls.add(ctrl);
                            // Removing inside the loop is followed at once by break, so the
                            // iteration never continues over the changed list.
                            _controls.remove(ctrl);
                            break;
                        }
                    }
                }
            }
            for (Component ctrl: _controls) {
                reorderedControls.add(ctrl);
            }
            _controls = reorderedControls;
        }
    }
    
    @Override
    public void setMode(FormMode mode) {
        // Validating first puts the controls into the grid before the mode is applied; switching
        // to EDIT also expands a collapsed group and stores that it is not collapsed.
        validate();
        super.setMode(mode);
        if (isCollapsed() && (mode == FormMode.EDIT)) {
            setRestored();
        }
    }
    
    @Override
    public void validate() {
        // Layout runs only once; later calls skip straight to super.validate().
        if (!_validated) {
            if (_titleBar != null) {
            	Message title = getTitle();
            	if (!ObjectUtil.equals(title, _titleBar.getTitle())) {
            		_titleBar.setTitle(getTitle());
            	}
            }
            int controlsPerRow = getControlsPerRow();
            // Resyncs the grid size in case controls per row was reconfigured after construction.
            if (_grid.getSize() != (controlsPerRow * 2)) {
                _grid.setSize(controlsPerRow * 2);
            }
            ApplicationSecurityManager securityMgr = Application.getInstance().getSecurityManager();
            String refPrefix = getRef() + ".";
            // Security-manager controls are appended before reordering so the field order can
            // place them too; the ones whose attribute is a drillable business object get a
            // DrillTarget for view mode.
            Collection customerAddedControls = securityMgr.createInstances(this, refPrefix, "control");
            for (Object control: customerAddedControls) {
                FormControl ctrl = (FormControl) control;
                Attribute attribute = ctrl.getAttribute();
                if ((attribute != null) && (attribute.getType() instanceof BusinessObjectDefinition) &&
                    Application.getInstance().isDrillable((BusinessObjectDefinition) attribute.getType())) {
                    ctrl.setViewModeComponent(new DrillTarget());
                }
                _controls.add(ctrl);
            }
            reorderFields();
            for (Component ctrl: _controls) {
                if (ctrl instanceof FormControl) {
                    FormControl fc = (FormControl) ctrl;
                    // Disallowed or non-viewable controls stay in _controls and in getControls()
                    // but never enter the grid.
                    if (!fc.isAllowed()) {
                        continue;
                    }
                    Attribute attribute = fc.getAttribute();
                    if ((attribute != null) && !attribute.isViewable()) {
                        continue;
                    }
                }
                if (ctrl instanceof SelectControl) {
                    initSelectControl((SelectControl) ctrl);
                }
                try {
                    initRenderId(ctrl);
                } catch (Throwable t) {
                    s_log.error(t);
                }
                // Text areas always get a row of their own; otherwise obey any requested row break
                if (ctrl instanceof TextAreaControl) {
                	_grid.startNewRow(false);
                }
                _grid.addControl(ctrl);
                if (ctrl instanceof TextAreaControl) {
                    _grid.startNewRow(true);
                } else if (_controlsToStartNewRowAfter != null && _controlsToStartNewRowAfter.get(ctrl) != null) {
                    _grid.startNewRow(_controlsToStartNewRowAfter.get(ctrl));
                }
            }
            // Replays an orientation set before validation, when the setters could only store it.
            switch (_orientation) {
            case Horizontal:
                _grid.setHorizontalOrientation(_rows);
            	break;
            case Vertical:
                _grid.setVerticalOrientation(_columns);
            	break;
            case Default:
            	// orientation not explicitly set: leave the grid as it is
            	break;
            }
            // A stored collapsed state wins; otherwise restore() here also runs the one-time
            // control setup.
            if (shouldBeInitiallyCollapsed()) {
                collapse();
            } else {
                restore();
            }
            _validated = true;
        }
        super.validate();
    }

    private boolean shouldBeInitiallyCollapsed() {
        // A missing value counts as not collapsed.
        Boolean initiallyCollapsed = (Boolean) getValue(INITIALLY_COLLAPSED);
        if (initiallyCollapsed == null) {
            initiallyCollapsed = false;
        }
        return initiallyCollapsed;
    }

    /**
     * Builds the id text from the group ref plus the label, or, for a blank label, the grid's
     * current component count, so those ids depend on how many components the grid already holds.
     * A throwaway Label turns the text into a render id, and compound controls give their parts
     * suffixed ids ("df", "dc", "pop", "cur"). With a null ref nothing is assigned.
     */
    private void initRenderId(Component ctrl) {
        final String ref = getRef();
		if (ref == null) {
			return;
		}
        MessageBuffer text = new MessageBuffer(ref);
        if (ctrl instanceof FormControl) {
            FormControl fc = (FormControl) ctrl;
            Message label = fc.getLabel();
            if ((label != null) && (label.trim().length() > 0)) {
                text.append(label);
            } else {
                text.append("" + _grid.getComponentCount());
            }
            Component dummy = new Label();
            RenderIdentifierUtil.setRenderId(dummy, text.toMessage());
            String renderId = dummy.getRenderId();
            if (fc instanceof DateControl) {
                RenderIdentifierUtil.setRenderId(((DateControl) fc).getDateField(), new Message(renderId + "df"));
                RenderIdentifierUtil.setRenderId(((DateControl) fc).getDateField().getDateChooser(), new Message(renderId + "dc"));
            } else if (fc instanceof PopupControl) {
                RenderIdentifierUtil.setRenderId(((PopupControl) fc).getTextComponent(), new Message(renderId));
                RenderIdentifierUtil.setRenderId(((PopupControl) fc).getButton(), new Message(renderId + "pop"));
            } else if (fc instanceof CurrencyControl) {
                RenderIdentifierUtil.setRenderId(((CurrencyControl) fc).getButton(), new Message(renderId + "cur"));
                RenderIdentifierUtil.setRenderId(((CurrencyControl) fc).getTextComponent(), new Message(renderId));
            } else {
                fc.getControl().setRenderId(renderId);
            }
        } else {
            text.append("" + _grid.getComponentCount());
            RenderIdentifierUtil.setRenderId(ctrl, text.toMessage());
        }
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    private void initSelectControl(SelectControl select) {
    	// In configuration mode the select keeps its current options.
    	if (getForm().getMode()==FormMode.CONFIGURATION) {
			return;
		}

    	// Option sources are tried in this order: validation values, then validation SQL, then a
    	// reference category. Existing options are cleared only when a source is present, and
    	// values are converted to the attribute's type when one is known.
    	List<ValidationValue> validationValues = (List) select.getValue(FormControl.VALIDATION_VALUES);
        if ((validationValues != null) && !validationValues.isEmpty()) {
        	select.removeAllOptions();
            int numValues = validationValues.size();
            for (int i = 0; i < numValues; i++) {
                ValidationValue vv = validationValues.get(i);
                Object value = vv.getValue();
                if (select.getAttribute() != null && select.getAttribute().getType() != null) {
                    value = vv.getTypeValue(select.getAttribute().getType(), value);
                }
                select.addOption(value, vv.getDisplayValue());
            }
        } else {
            String validationSql = (String) select.getValue(FormControl.VALIDATION_SQL);
            if ((validationSql != null) && (validationSql.trim().length() > 0)) {
            	select.removeAllOptions();
                select.setQuery(validationSql);
            } else {
                String validationReferenceCategory = (String) select.getValue(FormControl.VALIDATION_REFERENCE_CATEGORY);
                if ((validationReferenceCategory != null) && (validationReferenceCategory.trim().length() > 0)) {
                	select.removeAllOptions();
                    select.setReferenceCategory(validationReferenceCategory);
                }
            }
        }
    }
    
	/**
	 * Lays out the controls vertically in the given number of columns.
	 */
    public void setVerticalOrientation(int numColumns) {
    	// Stored so validate() can replay it; it is applied at once only when the grid is already
    	// live.
    	_orientation = Orientation.Vertical;
    	_columns = numColumns;
        if (_validated) {
        	_grid.setVerticalOrientation(numColumns);
        }
    }
    
    /**
     * Lays out the controls horizontally in the given number of rows.
     */
    public void setHorizontalOrientation(int numRows) {
        _orientation = Orientation.Horizontal;
        _rows = numRows;
        if (_validated) {
          _grid.setHorizontalOrientation(numRows);
        }
    }
    
    /**
     * Returns the live list, including non-FormControl and skipped entries, so changes to it
     * affect the group.
     */
    public ArrayList<Component> getAllControls() {
    	return _controls;
    }

    @Override
    public boolean isEmpty() {
        return ((_controls == null) || _controls.isEmpty());
    }
    
    @Override
    public int compareTo(Configurable that) {
        // Orders groups by translated title, via toString().
        return this.toString().compareTo(that.toString());
    }

    @Override
    public void save(Group group) throws PersistenceException {
    	// Saving a group by itself is not supported and always throws.
    	throw new UnsupportedOperationException();
    }

    @Override
    public String getCreatedByGroupRef() {
        return _createdByGroupRef;
    }

    @Override
    public void setCreatedByGroupRef(String createdByGroupRef) {
        _createdByGroupRef = createdByGroupRef;
    }

    @Override
    public String toString() {
        if (getTitle() != null) {
        return getTitle().getTranslatedText();
        }
        return null;
    }
    
    @Override
    public Boolean getStartNewRowAfter(FormControl c) {
    	// Returns null when no break follows the control, otherwise the stretch flag passed to
    	// startNewRow.
    	return _controlsToStartNewRowAfter == null ? null : _controlsToStartNewRowAfter.get(c);
    }
    /**
     * The setters check these for null because the constructor calls them before these fields are
     * assigned.
     */
    private CollapsableControlGroupTitleBar _titleBar;
    private Column _gridContainer;
    private ControlGrid _grid;
}
