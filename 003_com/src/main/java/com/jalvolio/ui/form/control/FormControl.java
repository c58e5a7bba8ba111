package com.jalvolio.ui.form.control;

import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.ConfigurablePropertyMap;
import com.jalvolio.config.IntProperty;
import com.jalvolio.config.MessageProperty;
import com.jalvolio.config.RangeProperty;
import com.jalvolio.config.StringProperty;
import com.jalvolio.config.component.AttributeGroupProperty;
import com.jalvolio.config.component.AttributeProperty;
import com.jalvolio.config.component.ClassImplementationValidator;
import com.jalvolio.config.component.ControlTypeProperty;
import com.jalvolio.config.component.DefaultProperty;
import com.jalvolio.config.component.FormControlEventValidator;
import com.jalvolio.config.component.HTMLProperty;
import com.jalvolio.config.component.HyperlinkActionProperty;
import com.jalvolio.config.component.ImplementationProperty;
import com.jalvolio.config.component.TextFieldAttributeProperty;
import com.jalvolio.config.component.ValidationExpressionProperty;
import com.jalvolio.config.component.ValidationQueryProperty;
import com.jalvolio.config.component.ValidationReferenceCategoryProperty;
import com.jalvolio.config.component.ValidationValuesProperty;
import com.jalvolio.config.component.eventconfig.EventConfigData;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.metadata.EventConfig;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.security.Group;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.Headless;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.InformationIcon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.util.ComponentUtil;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.StringUtil;

import echopointng.LabelEx;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.button.AbstractButton;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Base for every configurable form field: a Column that shows either the editable control or a
 * read-only view component, swapped in place by mode and editability, with the configurable
 * settings kept in a property map keyed by the static properties below.
 */
public abstract class FormControl
  extends Column
  implements Configurable {

  /**
   * The component type.
   */
  public static final String COMPONENT_TYPE = "control";

  /**
   * Property to denote whether an action is allowed with respect to the form control.
   */
  public static final ConfigurableProperty ALLOWED = new BooleanProperty(COMPONENT_TYPE, "allowed", true);

  /**
   * The attribute associated with this FormControl.
   */
  public static final ConfigurableProperty ATTRIBUTE = new AttributeProperty(COMPONENT_TYPE, "attribute", AttributeSelectionMode.NON_COLLECTIONS);

  /**
   * The control type of this FormControl.
   */
  public static final ConfigurableProperty CONTROL_TYPE = new ControlTypeProperty(COMPONENT_TYPE);

  /**
   * The default value of this FormControl.
   */
  public static final ConfigurableProperty DEFAULT = new DefaultProperty(COMPONENT_TYPE);

  /**
   * The attribute group associated with this FormControl.
   */
  public static final ConfigurableProperty GROUP = new AttributeGroupProperty(COMPONENT_TYPE);

  /**
   * The help text associated with this FormControl.
   */
  public static final ConfigurableProperty HELP_TEXT = new MessageProperty(COMPONENT_TYPE, "helpText", MessageAdministration.HELP_TEXT);

  /**
   * The HTML code associated with this FormControl.
   */
  public static final ConfigurableProperty HTML = new HTMLProperty();

  /**
   * The HyperlinkAction associated with this FormControl.
   */
  public static final ConfigurableProperty HYPERLINK_ACTION = new HyperlinkActionProperty();

  /**
   * The implementation associated with this FormControl.
   */
  public static final ImplementationProperty IMPLEMENTATION = new ImplementationProperty(COMPONENT_TYPE, "impl",
    Message.CREATE_A_CLASS_USING_NORMAL_JAVA_SYNTAX_THAT_EXTENDS_FORM_CONTROL_OR_ANY_OF_ITS_SUBCLASSES,
    new ClassImplementationValidator(FormControl.class));

  /**
   * Indicates whether the FormControl should be inverted.
   */
  public static final ConfigurableProperty INVERT = new BooleanProperty(COMPONENT_TYPE, "invert", true);

  /**
   * The label associated with this FormControl.
   */
  public static final ConfigurableProperty LABEL = new MessageProperty(COMPONENT_TYPE, "label");

  /**
   * The onChange implementation associated with this FormControl.
   */
  public static final ImplementationProperty ON_CHANGE_IMPL = new ImplementationProperty(COMPONENT_TYPE, "onChangeImpl",
    Message.IMPLEMENATION_INSTRUCTIONS_FOR_FORM_CONTROL_ON_CHANGE.append(" ").append(Message.THE_FOLLOWING_BUILT_IN_VARIABLES_ARE_AVAILABLE_CONTROL_VALUE_OBJECT_AND_FORM),
    new FormControlEventValidator(),
    MessageAdministration.ON_CHANGE);

  /**
   * The onSet implementation associated with this FormControl.
   */
  public static final ImplementationProperty ON_SET_IMPL = new ImplementationProperty(COMPONENT_TYPE, "onSetImpl",
    Message.IMPLEMENATION_INSTRUCTIONS_FOR_FORM_CONTROL_ON_SET.append(" ").append(Message.THE_FOLLOWING_BUILT_IN_VARIABLES_ARE_AVAILABLE_CONTROL_VALUE_OBJECT_AND_FORM),
    new FormControlEventValidator(),
    MessageAdministration.ON_SET);

  /**
   * The onValidate implementation associated with this FormControl.
   */
  public static final ImplementationProperty ON_VALIDATE_IMPL = new ImplementationProperty(COMPONENT_TYPE, "onValidateImpl",
    Message.IMPLEMENATION_INSTRUCTIONS_FOR_FORM_CONTROL_ON_VALIDATE.append(" ").append(Message.THE_FOLLOWING_BUILT_IN_VARIABLES_ARE_AVAILABLE_CONTROL_VALUE_OBJECT_AND_FORM),
    new FormControlEventValidator(),
    MessageAdministration.ON_VALIDATE);

  /**
   * Indicates whether the FormControl should be read-only.
   */
  public static final ConfigurableProperty READ_ONLY =
    new BooleanProperty(COMPONENT_TYPE, "readOnly", false, MessageAdministration.READ_ONLY);

  /**
   * The reference value associated with this FormControl.
   */
  public static final ConfigurableProperty REFERENCE_VALUE =
    new StringProperty(COMPONENT_TYPE, "referenceValue", MessageAdministration.REFERENCE_VALUE);

  /**
   * The value length associated with this FormControl.
   */
  public static final ConfigurableProperty VALUE_LENGTH =
    new IntProperty(COMPONENT_TYPE, "valueLength", MessageAdministration.VALUE_LENGTH);

  /**
   * Indicates whether the FormControl is required.
   */
  public static final ConfigurableProperty REQUIRED = new BooleanProperty(COMPONENT_TYPE, "required", false);

  /**
   * The target attribute associated with this FormControl.
   */
  public static final ConfigurableProperty TARGET = new AttributeProperty(COMPONENT_TYPE, "target", AttributeSelectionMode.NON_COLLECTIONS, "Target");

  /**
   * The FormControl's value.
   */
  public static final ConfigurableProperty VALUE = new StringProperty(COMPONENT_TYPE, "value");

  /**
   * The ValidationQueries that apply to this FormControl.
   */
  public static final ConfigurableProperty VALIDATION_QUERY = new ValidationQueryProperty(COMPONENT_TYPE);

  /**
   * The reference category associated with this FormControl.
   */
  public static final ConfigurableProperty VALIDATION_REFERENCE_CATEGORY = new ValidationReferenceCategoryProperty(COMPONENT_TYPE);

  /**
   * The ValidationSQL that applies to this FormControl.
   */
  public static final ConfigurableProperty VALIDATION_SQL = new StringProperty(COMPONENT_TYPE, "validationSql");

  /**
   * The list of ValidationValues that apply to this FormControl.
   */
  public static final ConfigurableProperty VALIDATION_VALUES = new ValidationValuesProperty(COMPONENT_TYPE);

  /**
   * The file path associated with this FormControl.
   */
  public static final ConfigurableProperty FILE_PATH = new TextFieldAttributeProperty(COMPONENT_TYPE, "filePath", AttributeSelectionMode.NON_COLLECTIONS, "File Path");

  /**
   * The minimum string length of this FormControl.
   */
  public static final ConfigurableProperty MIN_LENGTH =
    new IntProperty(COMPONENT_TYPE, "minLength", MessageAdministration.MIN_LENGTH);

  /**
   * The minimum range of this FormControl.
   */
  public static final ConfigurableProperty RANGE_MIN =
    new RangeProperty(COMPONENT_TYPE, "minRange", MessageAdministration.MIN_RANGE);

  /**
   * The maximum range of this FormControl.
   */
  public static final ConfigurableProperty RANGE_MAX =
    new RangeProperty(COMPONENT_TYPE, "maxRange", MessageAdministration.MAX_RANGE);

  /**
   * Indicates whether the FormControl's value should be upper case.
   */
  public static final ConfigurableProperty UPPER_CASE =
    new BooleanProperty(COMPONENT_TYPE, "upperCase", false, MessageAdministration.UPPER_CASE);

  /**
   * The rowLevelSecurityQuery associated with this FormControl.
   */
  public static final ConfigurableProperty ROW_LEVEL_SECURITY_QUERY =
    new ValidationExpressionProperty(COMPONENT_TYPE, "rowLevelSecurityQuery", AttributeSelectionMode.QUERY_MODE);

  /**
   * The component shown when the control is editable.
   */
  private Component _control;
  protected Component _controlLabel;

  private BaseLabel _errorMsg;

  private String _name;

  /**
   * The value that was last value set with a call to setValue() or with getValue() in non view mode.
   */
  private Object _lastValueSet;

  /**
   * The component shown in non editable mode.
   */
  private Component _viewModeComponent;

  /**
   * The text that will be displayed as the value when the control is null
   */
  private Message _nullText = Message.NONE;

  /**
   * The font to use when the value is null.
   */
  private BaseFont _nullTextFont = BaseFont.DEFAULT;

  /**
   * The font to use for the label.
   */
  private BaseFont _labelFont;

  /**
   * The non null text font
   */
  private BaseFont _font = BaseFont.DEFAULT;

  /**
   * Used to control rendering and what can be edited
   */
  private FormMode _mode = FormMode.VIEW;

  /**
   * An opaque app-specific property object field.  The framework never interacts with this object; apps are free to use it as they please.
   */
  private Object _userData;

  private ActionListenerAdapter _listenerAdapter;

  private final ConfigurablePropertyMap _properties = new ConfigurablePropertyMap(null);

  private String _ref;
  private boolean _base = true;

  private Row _trailerRow;
  private Format _format;

  private BaseButtonGroup _buttonGroup;
  private boolean _controlTypeConfigurable = false;
  private String _createdByGroupRef;
  private boolean _translateTextEnabled = true;

  private ControlGroup _group;

  /**
   * Constructor: Initializes all parameters
   *
   * @param control The control
   * @param label   The label
   * @param required If true the field is required, false otherwise
   */
  protected FormControl(ControlType controlType, Component control, Message label, boolean required) {
    // Delegates with a null alignment, so the view mode component ends up aligned WEST.
    this(controlType, control, label, required, null);
  }

  /**
   * Constructor: Initializes all parameters
   *
   * @param control The control
   * @param label   The label
   * @param required If true the field is required, false otherwise
   */
  protected FormControl(ControlType controlType, Component control, Message label, boolean required, BaseAlignment viewModeLabelAlignment) {
    // The control must be assigned before any setter below, because setRequired and the aria
    // helpers reach it through getTargetControls().
    _control = control;

    setAllowed(true);
    setControlType(controlType);

    // A label that is blank after trimming is stored as null, so no label control gets built for
    // it and getName() falls back to _name.
    if (label != null) {
      label = label.trim();
      if (label.length() == 0) {
        label = null;
      }
    }

    setLabel(label);
    setRequired(required);

    // createViewModeComponent() is called from the constructor, so an override runs before
    // subclass fields are initialised.
    _viewModeComponent = createViewModeComponent();

    // Layout data a subclass has already set on its view component is kept; only a missing one is
    // filled in.
    if (_viewModeComponent.getLayoutData() == null) {
      ColumnLayoutData cld = new ColumnLayoutData();
      if (viewModeLabelAlignment != null) {
        cld.setAlignment(viewModeLabelAlignment);
      } else {
        cld.setAlignment(BaseAlignment.WEST);
      }
      _viewModeComponent.setLayoutData(cld);
    }

    // Only the view component is added here, so a new control always starts out in VIEW layout,
    // matching the initial _mode.
    add(_viewModeComponent);
    updateViewModeLabel();

    // One pixel of top and bottom inset.
    setInsets(new Insets(0, 1, 0, 1));
  }

  /**
   * Default view component: a dark gray LabelEx that keeps newlines and wraps lines. Subclasses
   * may return a DrillTarget, Label or Button, which updateViewModeLabel handles separately.
   */
  protected Component createViewModeComponent() {
    LabelEx viewModeComponent = new LabelEx();
    viewModeComponent.setForeground(BaseColor.DEFAULT_DARK_GRAY);
    viewModeComponent.setIntepretNewlines(true);
    viewModeComponent.setLineWrap(true);

    return viewModeComponent;
  }

  /**
   * Builds the view component's aria-label as "label; value", so a screen reader hears both
   * without focusing the editable control.
   */
  private void setAttributesForViewComponent(){
    String ariaLabelForViewComponent = getLabelWithTrailingForViewComponent();
    // DrillTarget is checked before Label and Button, so a DrillTarget that also extends one of
    // those takes this branch.
    if(_viewModeComponent instanceof DrillTarget){
      if(((DrillTarget)_viewModeComponent).getTarget() != null){
        // A target with no display text is announced as the NONE message, not as a missing value.
        if(((DrillTarget)_viewModeComponent).getTarget().toDisplay() != null){
          ariaLabelForViewComponent = MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args(ariaLabelForViewComponent,((DrillTarget)_viewModeComponent).getTarget().toDisplay()).getTranslatedText();
        } else {
          ariaLabelForViewComponent = MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args(ariaLabelForViewComponent,Message.NONE).getTranslatedText();
        }
      } else {
        ariaLabelForViewComponent = MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args(ariaLabelForViewComponent,((DrillTarget)_viewModeComponent).getText()).getTranslatedText();
      }
      // aria-disabled follows the component's enabled state, which updateRendering turns off for
      // hyperlinks outside VIEW mode.
      if(!_viewModeComponent.isEnabled()){
        _viewModeComponent.setElementAttribute("aria-disabled", "true");
      } else {
        _viewModeComponent.setElementAttribute("aria-disabled", "false");
      }
      setFocusForViewComponent(((DrillTarget)_viewModeComponent).getText());
    } else if(_viewModeComponent instanceof Label){
      _viewModeComponent.setElementAttribute("aria-readonly", "true");
      _viewModeComponent.setElementAttribute("role", "textbox");
      // With no label the aria-label is the bare text, so no leading separator is read out.
      ariaLabelForViewComponent = StringUtil.isEmptyString(ariaLabelForViewComponent) ? ((Label)_viewModeComponent).getText() : MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args(ariaLabelForViewComponent, ((Label)_viewModeComponent).getText()).getTranslatedText();
      setFocusForViewComponent(((Label)_viewModeComponent).getText());
    } else if(_viewModeComponent instanceof Button){
      ariaLabelForViewComponent = MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args(ariaLabelForViewComponent,((Button)_viewModeComponent).getText()).getTranslatedText();
      setFocusForViewComponent(((Button)_viewModeComponent).getText());
    } else {
      // Other view component types get no aria text of their own; they only become
      // focus-traversable so the aria-label set below can be reached.
      _viewModeComponent.setFocusTraversalParticipant(true);
    }

    // Always overwrites aria-label, so any value set earlier on the view component is replaced on
    // each refresh.
    _viewModeComponent.setElementAttribute("aria-label",ariaLabelForViewComponent);
  }

  /**
   * A view component showing nothing, or only the untranslated BLANK text after trimming, is taken
   * out of focus traversal, so screen readers skip empty values.
   */
  private void setFocusForViewComponent(String viewComponentText){
    if(viewComponentText == null || viewComponentText.trim().equals(Message.BLANK.getUnTranslatedText())){
      _viewModeComponent.setFocusTraversalParticipant(false);
    } else {
      _viewModeComponent.setFocusTraversalParticipant(true);
    }
  }

  /**
   * Updates the view mode component with the last value set
   */
  protected void updateViewModeLabel() {
    // Called after every value, label, null text or trailer change; it re-derives the view text
    // from _lastValueSet, never from the editable control.
    ControlType controlType = getControlType();

    // A DrillTarget is handed the raw value and does its own display, so _nullText and _font are
    // not applied here.
    if (_viewModeComponent instanceof DrillTarget) {
      ((DrillTarget) _viewModeComponent).setTarget(_lastValueSet);
      setAttributesForViewComponent();
    } else if (_viewModeComponent instanceof Label) {
      // File control types keep whatever text they already show; only their aria attributes are
      // refreshed.
      if (controlType != ControlType.FILE && controlType != ControlType.FILE_ATTACHMENT && controlType != ControlType.FILE_APPLET_ATTACHMENT) {
        // The null-text font and the normal font are swapped with the text, so both setText and
        // setFont must change together.
        if (isNull()) {
          // With translation off the raw untranslated key text is shown; the same switch governs
          // both the null and non-null branches.
          if(_translateTextEnabled) {
            ((Label)_viewModeComponent).setText(_nullText.getTranslatedText());
          } else {
            ((Label)_viewModeComponent).setText(_nullText.getUnTranslatedText());
          }
          _viewModeComponent.setFont(_nullTextFont);
        } else {
          if(_translateTextEnabled) {
            ((Label)_viewModeComponent).setText(getDisplayValue(_lastValueSet).getTranslatedText());
          } else {
            ((Label)_viewModeComponent).setText(getDisplayValue(_lastValueSet).getUnTranslatedText());
          }
          _viewModeComponent.setFont(_font);
        }
      }
      setAttributesForViewComponent();
    } else if (_viewModeComponent instanceof Button) {
      // Same rules as the Label branch, applied to a Button view component.
      if (controlType != ControlType.FILE && controlType != ControlType.FILE_ATTACHMENT && controlType != ControlType.FILE_APPLET_ATTACHMENT) {
        if (isNull()) {
          if(_translateTextEnabled) {
            ((Button)_viewModeComponent).setText(_nullText.getTranslatedText());
          } else {
            ((Button)_viewModeComponent).setText(_nullText.getUnTranslatedText());
          }
          _viewModeComponent.setFont(_nullTextFont);
        } else {
          if(_translateTextEnabled) {
            ((Button)_viewModeComponent).setText(getDisplayValue(_lastValueSet).getTranslatedText());
          } else {
            ((Button)_viewModeComponent).setText(getDisplayValue(_lastValueSet).getUnTranslatedText());
          }
          _viewModeComponent.setFont(_font);
        }
      }
      setAttributesForViewComponent();
    }
  }

  /**
   * Sets the font to use when the control value is null.
   * This font will be used in VIEW mode
   *
   * @param nullTextFont The font to use when the control value is null.
   */
  protected void setNullTextFont(BaseFont nullTextFont) {
    // Reapplied at once so a null value shown now picks up the new font.
    _nullTextFont = nullTextFont;
    updateViewModeLabel();
  }

  /**
   * Whether the control has a value
   *
   * @return true if the value is null.
   */
  private boolean isNull() {
    // Only _lastValueSet is checked, so in edit mode this reflects the value as of the last
    // setValue/getValue, not live user input.
    return _lastValueSet == null;
  }

  /**
   * No-op hook; subclasses that support full width override it.
   */
  public void setFullWidth(boolean fullWidth) {
  }

  public boolean isRequired() {
    return _properties.getBoolean(REQUIRED);
  }

  /**
   * The "*" indicator only changes once a label exists and the control is editable outside VIEW;
   * otherwise updateRendering decides it later.
   */
  public void setRequired(boolean required) {
    _properties.set(REQUIRED, required);

    if (_controlLabel != null && (_mode != FormMode.VIEW && isEditable())) {
      getControlLabel().setDisplayRequiredIndicator(isRequired());
    }

    // aria-required is always written, also as "false", so an earlier "true" does not linger.
    if(required){
      setAriaPropertiesToTargetComponents("aria-required", "true");
    } else {
      setAriaPropertiesToTargetComponents("aria-required", "false");
    }
  }

  /**
   * The null check only avoids casting null; a stored value of any type other than Integer fails
   * with ClassCastException.
   */
  public Integer getMinLength() {
    if (_properties.get(MIN_LENGTH) == null) {
      return null;
    } else {
      return (Integer)_properties.get(MIN_LENGTH);
    }
  }

  public void setMinLength(Integer minLength) {
    _properties.set(MIN_LENGTH, minLength);
  }

  /**
   * Same rule as getMinLength: null when unset, otherwise the stored value cast to Integer.
   */
  public Integer getRangeMin() {
    if (_properties.get(RANGE_MIN) == null) {
      return null;
    } else {
      return (Integer)_properties.get(RANGE_MIN);
    }
  }

  public void setRangeMin(Integer minRange) {
    _properties.set(RANGE_MIN, minRange);
  }

  /**
   * Same rule as getMinLength: null when unset, otherwise the stored value cast to Integer.
   */
  public Integer getRangeMax() {
    if (_properties.get(RANGE_MAX) == null) {
      return null;
    } else {
      return (Integer)_properties.get(RANGE_MAX);
    }
  }

  public void setRangeMax(Integer maxRange) {
    _properties.set(RANGE_MAX, maxRange);
  }

  public boolean isUpperCase() {
    return _properties.getBoolean(UPPER_CASE);
  }

  public void setUpperCase(boolean upperCase) {
    _properties.set(UPPER_CASE, upperCase);
  }

  /**
   * Goes through getValue(ConfigurableProperty), so the configured value is returned, not just the
   * one set in code.
   */
  public Expression getRowLevelSecurityQuery() {
    return (Expression)getValue(ROW_LEVEL_SECURITY_QUERY);
  }

  public void setRowLevelSecurityQuery(Expression expression) {
    setValue(ROW_LEVEL_SECURITY_QUERY, expression);
  }

  public Component getControl() {
    return _control;
  }

  /**
   * The new control takes the old one's position in the same parent. When the old one was not
   * attached, the new one is only stored, and updateRendering attaches it when edit mode is shown.
   */
  public void setControl(Component control) {
    // Throws NullPointerException if no control was ever set.
    Component parent = _control.getParent();
    int index = -1;
    if (parent != null) {
      index = parent.indexOf(_control);
      parent.remove(_control);
    }

    _control = control;

    if (index != -1) {
      parent.add(_control, index);
    }
  }

  /**
   * The value is always kept in _lastValueSet; in VIEW mode it is not pushed to the control, and
   * setMode/updateRendering push it later on entering edit mode.
   */
  public void setValue(Object value) {
    _lastValueSet = value;

    if (_mode != FormMode.VIEW) {
      // A new value clears any earlier validation error, but only outside VIEW mode.
      clearErrorMessage();
      setControlValue(value);
    }

    updateViewModeLabel();
  }

  /**
   * Outside VIEW mode this reads the live control and overwrites _lastValueSet, so calling it has
   * a side effect on what the view label shows.
   */
  public Object getValue() {
    if (_mode != FormMode.VIEW) {
      Object value = getControlValue();

      // Text equal to the untranslated null text, ignoring case, counts as no value, so the
      // placeholder is never returned as a real value. Number controls are excluded from this
      // check.
      if (!(this instanceof NumberControl) && value != null && getNullText() != null && value.toString().equalsIgnoreCase(getNullText().getUnTranslatedText()) == true) {
        _lastValueSet = null;
      } else {
        _lastValueSet = value;
      }
    }

    /*
     * Saved persistent objects that are not attached to the session are
     * reattached to the persistence service. Unsaved objects are left as they are.
     */
    if (_lastValueSet != null && (_lastValueSet instanceof Persistent)) {
      // Only saved but detached objects are re-attached; the attached copy replaces _lastValueSet,
      // so later calls return that instance.
      if (!(PersistenceService.getInstance().isAttached((Persistent)_lastValueSet)) &&
          ((Persistent)_lastValueSet).isSaved()) {
        _lastValueSet = PersistenceService.getInstance().attach((Persistent)_lastValueSet);
      }
    }

    return _lastValueSet;
  }

  /**
   * Converts value to a Message, uses format if available, null values are converted to the null text
   *
   * @param value The value to display
   */
  public Message getDisplayValue(Object value) {
    if (value == null) {
      return _nullText;
    }

    if (value instanceof Message) {
      return (Message)value;
    }

    // When a format is set, its output is not trimmed and an empty result is not turned into the
    // null text.
    if (_format != null) {
      return new Message(_format.getFormattedValue(value));
    }

    Message displayValue = null;
    if (value instanceof Expression) {
      // The two flags passed to toDisplay are used as they stand; the result is trimmed like any
      // other value.
      displayValue = new Message(((Expression)value).toDisplay(false, true).trim());
    } else {
      displayValue = new Message(value.toString().trim());
    }

    if (displayValue.length() == 0) {
      return _nullText;
    } else {
      return displayValue;
    }
  }

  /**
   * Set the ControlType of the control.
   *
   * @param controlType
   */
  private void setControlType(ControlType controlType) {
    // The control type is held in the property map like the other configurable settings.
    setValue(CONTROL_TYPE, controlType);
  }

  /**
   * getControlType goes through getValue, while getConfiguredControlType reads the map directly;
   * both read _properties.get with the same key.
   */
  public ControlType getControlType() {
    return (ControlType)getValue(CONTROL_TYPE);
  }

  public ControlType getConfiguredControlType() {
    return (ControlType)_properties.get(CONTROL_TYPE);
  }

  /**
   * Return the value of this field as a double
   */
  public double getDouble() {
    Object value = getValue();
    if (value == null) {
      return 0;
    }

    if (value instanceof Double) {
      return ((Double)value).doubleValue();
    }

    if (value instanceof CurrencyAmount) {
      return new Double(((CurrencyAmount)value).doubleValue());
    }

    return new Double(value.toString());
  }

  /**
   * Ignored; use setEditable() or setMode() instead.
   */
  public void setEnabled(boolean enabled) {
  }

  /**
   * Sets whether or not the control is editable
   * @param editable
   */
  public void setEditable(boolean editable) {
    // Editability is stored inverted, as READ_ONLY, which defaults to false, so a control is
    // editable unless told otherwise.
    _properties.set(READ_ONLY, !editable);
    // Rendering is refreshed before aria attributes, since the refresh may swap which component is
    // attached.
    updateRendering();
    setAriaEditableProperties(editable);

    // A collapsible group that is already set up rebuilds its accessibility elements whenever a
    // member's editability changes.
    if(getGroup() != null && getGroup().isGroupInitialized() && getGroup() instanceof CollapsableControlGroup){
      ((CollapsableControlGroup)getGroup()).resetAccessibilityElements();
    }
  }

  /**
   * Returns whether or not the control is editable
   * @return true if the control is editable, false otherwise
   */
  public boolean isEditable() {
    return !_properties.getBoolean(READ_ONLY);
  }

  /**
   * Update the enabled/disabled rendering of this component
   */
  private void updateRendering() {
    // A hyperlink view component can only be clicked in VIEW mode.
    if (_viewModeComponent instanceof Hyperlink) {
      if (_mode == FormMode.VIEW) {
        _viewModeComponent.setEnabled(true);
      } else {
        _viewModeComponent.setEnabled(false);
      }
    }

    if(_controlLabel != null) {
      // Should the required symbol (*) show?
      if (_mode != FormMode.VIEW && isEditable()) {
        getControlLabel().setDisplayRequiredIndicator(isRequired());
      } else {
        getControlLabel().setDisplayRequiredIndicator(false);
      }
    }

    // Update the control component or view mode component, depending on edit/view mode
    if (_mode != FormMode.VIEW && isEditable()) { // if editiable...

      Component parent = _viewModeComponent.getParent();
      // The swap only happens when the current component is attached; a detached control just
      // keeps its state until it is added.
      if (parent != null) {
        int index = parent.indexOf(_viewModeComponent);
        parent.remove(_viewModeComponent);

        // Gives the incoming component WEST alignment if it has no layout, so the swap does not
        // change alignment.
        if (_control.getLayoutData() == null) {
          ColumnLayoutData cld = new ColumnLayoutData();
          cld.setAlignment(BaseAlignment.WEST);
          _control.setLayoutData(cld);
        }

        // Re-inserting at the same index keeps the control's place among siblings such as the
        // trailer or error label.
        parent.add(_control, index);
        // The control gets _lastValueSet again, so edits discarded earlier are not brought back.
        setControlValue(_lastValueSet);
      }

    } else {

      Component parent = _control.getParent();
      if (parent != null) {
        int index = parent.indexOf(_control);
        parent.remove(_control);

        if (_viewModeComponent.getLayoutData() == null) {
          ColumnLayoutData cld = new ColumnLayoutData();
          cld.setAlignment(BaseAlignment.WEST);
          _viewModeComponent.setLayoutData(cld);
        }

        parent.add(_viewModeComponent, index);
      }

    }

    // VIEW mode never shows a validation error, even when the control is editable.
    if (getMode() == FormMode.VIEW) {
      clearErrorMessage();
    }
  }

  /**
   * Shows the given error message below the control and adds it to the
   * aria-labelledby attribute of the target controls.
   * @param errorMessage
   */
  public void setErrorMessage(Message errorMessage) {
    // The error label is created once and appended to this Column, then reused, so it always stays
    // after the components that were present when it was first added.
    if (_errorMsg == null) {
      _errorMsg = new BaseLabel(errorMessage);
      _errorMsg.setLineWrap(false);
      _errorMsg.setForeground(BaseColor.DEFAULT_RED);
      add(_errorMsg);
    } else {
      _errorMsg.setText(errorMessage);

      _errorMsg.setVisible(true);

    }

    // Appends the error label's id to each target's aria-labelledby so the error is read with the
    // field. Repeated calls append the id again.
    for(Component component: getTargetControls()){
      if(component != null){
        if(component.getElementAttributes() != null && component.getElementAttributes().get("aria-labelledby") != null){
          component.setElementAttribute("aria-labelledby",(String)component.getElementAttributes().get("aria-labelledby")+
                                                          " "+ RenderIdentifierUtil.getClientRenderId(_errorMsg));
        } else {
          component.setElementAttribute("aria-labelledby", RenderIdentifierUtil.getClientRenderId(_errorMsg));
        }
        // Setting a throwaway property is what gets the attribute change rendered.
        component.setProperty("dummy", "dummy"); // forces the component to be re-rendered
      }
    }
    // The form's count of invalid controls is refreshed on every show or clear.
    updateFormLabelWithValidationErrors();

    // Two-pixel red border with an 8 radius marks the invalid control; clearErrorMessage removes
    // it.
    setBorder(new Border(new Extent(2), BaseColor.DEFAULT_RED, Border.STYLE_DASHED));

  }

  /**
   * Returns the error message currently shown
   * @return the error message, or null if none is shown
   */
  public Message getErrorMessage() {
    // A label cleared to BLANK counts as no error, so this returns null after clearErrorMessage.
    if(_errorMsg != null && _errorMsg.getMessage().length() > 0) {
      return _errorMsg.getMessage();
    } else {
      return null;
    }
  }

  private void ensureShowing() {
    throw new UnsupportedOperationException();
  }

  /**
   * Removes the error message feedback from the form control
   * and from the accessibility property defaulted on the form control.
   */
  public void clearErrorMessage() {
    // Does nothing until an error has been shown once, since the error label does not exist before
    // that.
    if (_errorMsg != null) {
      _errorMsg.setVisible(false);
      _errorMsg.setText(Message.BLANK);
      setBorder(null);
      for(Component component: getTargetControls()){
        removeFromElementAttribute(component,"aria-labelledby",_errorMsg);
      }
      updateFormLabelWithValidationErrors();
    }
  }

  /**
   * This will set the aria-label attribute for the Form, which
   * would update the number of invalid controls under the
   * Validation Errors.
   */
  private void updateFormLabelWithValidationErrors(){
    BaseForm form = getForm();
    if(form != null) {
      form.setLabelForValidationErrors();
    }
  }

  /**
   * Removes the given component from the element attribute provided
   * @param component
   * @param attributeName
   * @param toRemove
   */
  private void removeFromElementAttribute(Component component,String attributeName,Component toRemove){
    // Removes the id token from a space-separated list. For example "lbl7 err3" with err3 removed
    // becomes "lbl7".
    String attribute = null;
    if(component.getElementAttributes()!=null && (attribute = (String)component.getElementAttributes().get(attributeName)) != null){
      StringTokenizer st = new StringTokenizer(attribute," ");
      String newLabelledBy = "";
      while(st.hasMoreTokens()){
        String token = st.nextToken();
        if(!token.equals(RenderIdentifierUtil.getClientRenderId(toRemove))){
          newLabelledBy += token +" ";
        }
      }
      // When the only token was the removed one, the attribute is left unchanged, not set to
      // empty.
      if(newLabelledBy.length() > 0){
        newLabelledBy = newLabelledBy.substring(0,newLabelledBy.length()-1);
        component.setElementAttribute(attributeName,newLabelledBy);
      }
    }
  }

  public void validateValue() throws ValidationException {
    validateValue(false);
  }

  /**
   * In VIEW mode nothing is validated and any error is cleared.
   */
  public void validateValue(boolean skipRequiredFieldsValidation) throws ValidationException {
    if (_mode != FormMode.VIEW) {
      // getValue() refreshes _lastValueSet from the control, so validating also commits the
      // current input.
      Object value = getValue();

      // The required check can be skipped, but format validation still runs.
      if (value == null && isRequired() && !skipRequiredFieldsValidation) {
        setErrorMessage(Message.VALUE_IS_REQUIRED);

        // The thrown message names the field by label; the error shown next to the field is the
        // shorter VALUE_IS_REQUIRED.
        throw new ValidationException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(getLabel()));
      }

      // Only String values are checked against the format.
      if (_format != null && value != null && value instanceof String) {
        try {
          _format.validateText(value.toString());
        } catch (ValidationException e) {
          setErrorMessage(e.getReason());

          throw e;
        }
      }
    }

    // Only reached when every check passed, so a successful validation always removes an earlier
    // error.
    clearErrorMessage();
  }

  /**
   * Returns the label for this FormControl.
   *
   * @return Message
   */
  public Message getLabel() {
    return _properties.getMessage(LABEL);
  }

  /**
   * Whether the action associated with the control is allowed. This information may or may not be used, depending on the
   * application. The default impl is true.
   *
   * @return Whether the action associated with the control is allowed.
   */
  public boolean isAllowed() {
    return _properties.getBoolean(ALLOWED);
  }

  /**
   * Sets whether the action associated with the control is allowed. This information may or may not be used, depending on the
   * application. The default impl is true.
   *
   * @param allowed Whether the action associated with the control is allowed.
   */
  public void setAllowed(boolean allowed) {
    _properties.set(ALLOWED, allowed);
  }

  /**
   * Sets an arbitrary element attribute for the target components of this <code>Component</code>.
   *
   * @param name the name of element attribute to set
   *
   * @param value value for the specified element attribute
   */
  public void setElementAttribute(String name, String value) {
    setAriaPropertiesToTargetComponents(name, value);
  }

  /**
   * Returns an array of components to be used to set properties
   */
  protected Component[] getTargetControls(){
    return new Component[]{getControl()};
  }

  /**
   * Sets an arbitrary element attribute for the target components of this <code>Component</code>.
   *
   * @param ariaProperty
   * @param value
   */
  protected void setAriaPropertiesToTargetComponents(String ariaProperty, String value){
    for(Component targetComponent : getTargetControls()){
      if(targetComponent != null){
        targetComponent.setElementAttribute(ariaProperty, value);
      }
    }
  }

  /**
   * Builds the label control on first use when a label exists.
   */
  public Component getLabelControl() {
    return getLabelControl(true);
  }

  /**
   * Returns null when there is no label, or when buildIfRequired is false and nothing was built
   * yet.
   */
  public Component getLabelControl(boolean buildIfRequired) {
    if (buildIfRequired && _controlLabel == null && getLabel() != null) {
      boolean displayRequiredIndicator = false;
      // The aria text is computed before the label is created, so it includes a trailer set
      // earlier.
      String ariaLabelWithTrailingText = getLabelWithTrailingForControlLabel();

      // Should the required symbol (*) show?
      if (_mode != FormMode.VIEW && isEditable()) {
        if (isRequired()) {
          displayRequiredIndicator = true;
        }
      }

      _controlLabel = new ControlLabel(getLabel(), _labelFont, displayRequiredIndicator);
      _controlLabel.setElementAttribute("aria-label", ariaLabelWithTrailingText);
      // Targets point at the bare ControlLabel's id, even when it is later wrapped by a radio
      // button or help row.
      setAriaPropertiesToTargetComponents("aria-labelledby", RenderIdentifierUtil.getClientRenderId(_controlLabel));
      // The radio-button wrapper takes precedence over help text, so a control in a button group
      // shows no help icon here.
      if (_buttonGroup != null) {
        _controlLabel = new LabelWithRadioButton((ControlLabel)_controlLabel, this, _buttonGroup);
      } else if (getHelpText() != null && !getHelpText().equals(Message.BLANK)) {
        LabelWithHelp labelWithHelp = new LabelWithHelp((ControlLabel)_controlLabel, getHelpText());
        if(getHelpText() != null){
          setAriaPropertiesToTargetComponents("aria-describedby", labelWithHelp.getRenderIdForDescription());
          _viewModeComponent.setElementAttribute("aria-describedby", labelWithHelp.getRenderIdForDescription());
        }
        _controlLabel = labelWithHelp;
      }

      // Re-running setRequired now that the label exists updates its indicator and aria-required.
      setRequired(isRequired());
    }

    return _controlLabel;
  }

  /**
   * @return The Label associated with this control.
   */
  public ControlLabel getControlLabel() {
    // Unwraps the help or radio-button wrapper to the inner ControlLabel; any other type throws.
    if (_controlLabel != null) {
      if (_controlLabel instanceof ControlLabel) {
        return (ControlLabel)_controlLabel;
      } else if (_controlLabel instanceof LabelWithHelp) {
        return ((LabelWithHelp)_controlLabel)._label;
      } else if (_controlLabel instanceof LabelWithRadioButton) {
        return ((LabelWithRadioButton)_controlLabel)._label;
      } else {
        throw new RMRuntimeException("Unrecognized control label: " + _controlLabel.getClass());
      }
    }

    // Only reached when there is no label control yet, so this returns null.
    return (ControlLabel)_controlLabel;
  }

  /**
   * Storing null removes the label text but leaves an existing label's aria-label and the view
   * aria text as they were.
   */
  public void setLabel(Message label) {
    _properties.set(LABEL, label);

    if (_controlLabel != null) {
      getControlLabel().setLabel(getLabel());
    }
    if(label != null){
      if (_controlLabel != null) {
        _controlLabel.setElementAttribute("aria-label", getLabelWithTrailingForControlLabel());
      }
      updateViewModeLabel();
    }
  }

  /**
   * Sets whether the label is visible
   *
   * @param visible If true the label will be visible
   */
  public void setLabelVisible(boolean visible) {
    // Builds the label control if it does not exist yet; with no label text this throws
    // NullPointerException.
    getLabelControl().setVisible(visible);
  }

  /**
   * Sets whether the label is line wrap enabled
   *
   * @param lineWrap If true the label will line wrap
   */
  public void setLabelLineWrap(boolean lineWrap) {
    // Called only to build the label if possible; a control with no label is left alone.
    getLabelControl();

    if (_controlLabel != null) {
      getControlLabel().setLineWrap(lineWrap);
    }
  }

  /**
   * Sets whether the label's colon is visible
   */
  public void setLabelColonVisible(boolean visible) {
    getLabelControl();

    if (_controlLabel != null) {
      getControlLabel().setColonVisible(visible);
    }
  }

  /**
   * Returns the name for this item
   *
   * @return The name for this item
   */
  public String getName() {
    // With no explicit name the untranslated label is used, so renaming the label changes the name
    // unless setName was called.
    if (_name == null && getLabel() != null) {
      return getLabel().getUnTranslatedText();
    }

    return _name;
  }

  /**
   * Sets the name for this item
   *
   * @param name The name for this item
   */
  public void setName(String name) {
    _name = name;
  }

  /**
   * Setting the mode it already has does nothing.
   */
  public void setMode(FormMode mode) {
    if (mode != _mode) {
      // On entering an edit mode the control is re-synced with _lastValueSet, discarding input
      // typed earlier; entering VIEW or CONFIGURATION keeps the control as it is.
      if (mode != FormMode.CONFIGURATION && mode != FormMode.VIEW) {
        // The comparison is by reference, so an equal but different object is still written back.
        if (getControlValue() != _lastValueSet) {
          setControlValue(_lastValueSet);
        }
      }

      _mode = mode;

      updateRendering();
    }
  }

  public FormMode getMode() {
    return _mode;
  }

  public void setWidth(int width) {
    setWidth(new Extent(width));
  }

  /**
   * Width handling depends on the control component, so each subclass supplies it.
   */
  public abstract void setWidth(Extent width);

  public abstract Extent getWidth();

  /**
   * Sets the message to display when the control value is null
   *
   * @param nullText The message to display when the control value is null
   */
  public void setNullText(Message nullText) {
    // Passed on to a DrillTarget view component, because updateViewModeLabel does not set text for
    // that type.
    _nullText = nullText;

    if (_viewModeComponent instanceof DrillTarget) {
      ((DrillTarget)_viewModeComponent).setNullText(nullText);
    }

    updateViewModeLabel();
  }

  /**
   * @return The text to be displayed when the control has a null value.
   */
  protected Message getNullText() {
    return _nullText;
  }

  /**
   * @param labelFont The font to use for the label
   */
  public void setLabelFont(BaseFont labelFont) {
    _labelFont = labelFont;
    if (_controlLabel != null) {
      // Uses getLabelControl(), so the font goes on the outer wrapper when one exists;
      // getControlLabel() would reach the inner label instead.
      getLabelControl().setFont(labelFont);
    }
  }

  /**
   * Sets the font to use for the view component
   *
   * @param font The font to use for the view component
   */
  public void setFont(BaseFont font) {
    // Applied to the view component at once, even when a null value currently shows the null-text
    // font, until the next updateViewModeLabel.
    _font = font;
    _viewModeComponent.setFont(font);
  }

  /**
   * Replaces the component that displays the value in view mode
   *
   * @param viewModeComponent the component that displays the value in view mode
   */
  public void setViewModeComponent(Component viewModeComponent) {
    // Takes over the old component's position. A null replacement is removed and not re-added, and
    // a later updateViewModeLabel skips it, but other methods that use _viewModeComponent will
    // throw.
    Component parent = _viewModeComponent.getParent();
    int index = -1;
    if (parent != null) {
      index = parent.indexOf(_viewModeComponent);
      parent.remove(_viewModeComponent);
    }

    _viewModeComponent = viewModeComponent;

    //Set string to be used by screenreader devices without need for focus
    //Need to do this only if the view component is not null
    if(_viewModeComponent != null){
      _viewModeComponent.setFocusTraversalParticipant(true);
      setAttributesForViewComponent();
      // Copies the first aria-describedby found on a target so the new view component keeps its
      // help text link.
      for(Component targetComponent:getTargetControls()){
        if(targetComponent != null && targetComponent.getElementAttributes() != null && targetComponent.getElementAttributes().get("aria-describedby")!=null){
          _viewModeComponent.setElementAttribute("aria-describedby", (String)targetComponent.getElementAttributes().get("aria-describedby"));
          break;
        }
      }
    }

    if (index != -1) {
      parent.add(_viewModeComponent, index);
    }
  }

  /**
   * Gets the component used for displaying in VIEW
   * @return the view mode component
   */
  public Component getViewModeComponent() {
    return _viewModeComponent;
  }

  /**
   * Sets an opaque app-specific property object field.  The framework never interacts with this object; apps are
   * free to use it as they please.
   *
   * @param userData The opaque app-specific property object field
   */
  public void setUserData(Object userData) {
    _userData = userData;
  }

  /**
   * Returns the opaque app-specific property object field.  The framework never interacts with this object; apps are
   * free to use it as they please.
   *
   * @return The opaque app-specific property object field
   */
  public Object getUserData() {
    return _userData;
  }

  /**
   * Sets the help text shown by the help icon next to the label
   *
   * @param helpText the help text
   */
  public void setHelpText(Message helpText) {


    // The help text is always stored, but an existing plain label is not upgraded to a help row;
    // the help row is only created when the label is first built.
    setValue(HELP_TEXT, helpText);

    if (_controlLabel != null && _controlLabel instanceof LabelWithHelp) {
      ((LabelWithHelp)_controlLabel).setText(helpText);

      if(helpText != null){
        // Points aria-describedby at the whole help row here, while the first build in
        // getLabelControl points it at the icon.
        setAriaPropertiesToTargetComponents("aria-describedby", RenderIdentifierUtil.getClientRenderId(_controlLabel));
        _viewModeComponent.setElementAttribute("aria-describedby", RenderIdentifierUtil.getClientRenderId(_controlLabel));
      }
    }
  }

  public void setHelpIcon(BaseImage icon) {
    // Builds a help-row label at once with isRequired() as the indicator, without the editability
    // check or aria setup that getLabelControl does.
    if (_controlLabel == null) {
      _controlLabel = new ControlLabel(getLabel(), _labelFont, isRequired());
      _controlLabel = new LabelWithHelp((ControlLabel)_controlLabel, getHelpText());
    }
    if (_controlLabel instanceof LabelWithHelp) {
      ((LabelWithHelp)_controlLabel).setIcon(icon);
    }
  }

  protected void setHelpTextBalloonEnabled(boolean enabled) {
    if (_controlLabel != null && _controlLabel instanceof LabelWithHelp) {
      ((LabelWithHelp)_controlLabel).setBalloonEnabled(enabled);
    }
  }

  public void setHelpTextBalloonVisible(boolean visible) {
    if (_controlLabel != null && _controlLabel instanceof LabelWithHelp) {
      ((LabelWithHelp)_controlLabel).setBalloonVisible(visible);
    }
  }

  /**
   * Gets the help text message set on this field
   *
   * @return the help text message set on this field
   */
  public Message getHelpText() {
    // A non-Message value is wrapped as an untranslated Message of its text.
    Object obj = getValue(HELP_TEXT);

    if (obj == null) {
      return null;
    }

    if (obj instanceof Message) {
      return (Message)obj;
    }

    return new Message(obj.toString());
  }

  /**
   * @return The value that was last value set with a call to setValue() or with getValue() in non view mode.
   */
  protected Object getLastValueSet() {
    return _lastValueSet;
  }

  /**
   * Sets the value without touching the control or view label; callers must refresh these
   * themselves.
   */
  protected void setLastValueSet(Object lastValueSet){
    _lastValueSet = lastValueSet;
  }

  /**
   * @param value The value to set in the control.
   */
  protected abstract void setControlValue(Object value);

  /**
   * @return The value contained in the control.
   */
  protected abstract Object getControlValue();

  /**
   * Register a control action listener.
   *
   * @param l the listener to be added
   */
  public void addActionListener(BaseActionListener l) {
    // One adapter per control, created on the first listener and bound to
    // getActionPerformedControl() as it is at that moment.
    if (_listenerAdapter == null) {
      _listenerAdapter = new ActionListenerAdapter(this, getActionPerformedControl());
    }

    _listenerAdapter.addActionListener(l);
  }

  /**
   * Unregister a control action listener.
   *
   * @param l the listener to be removed
   */
  public void removeActionListener(BaseActionListener l) {
    if (_listenerAdapter != null) {
      _listenerAdapter.removeActionListener(l);
    }
  }

  /**
   * Removes all listeners
   */
  public void removeActionListeners() {
    if (_listenerAdapter != null) {
      _listenerAdapter.removeActionListeners();
    }
  }

  /**
   * Returns the control registered on the this FormControl to notify when an action is performed.
   *
   * @return The control registered on the this FormControl to notify when an action is performed.
   */
  protected Component getActionPerformedControl() {
    return getControl();
  }

  public void setVisible(boolean visible) {
    // The label control is hidden with the field, but only if it was already built; it is not
    // created here.
    super.setVisible(visible);

    Component labelControl = getLabelControl(false);
    if (labelControl != null) {
      labelControl.setVisible(visible);
    }

    // aria-hidden is kept in sync on both the editable targets and the view component, whichever
    // is showing.
    if(!visible){
      setAriaPropertiesToTargetComponents("aria-hidden", "true");
      _viewModeComponent.setElementAttribute("aria-hidden","true");
    } else {
      setAriaPropertiesToTargetComponents("aria-hidden", "false");
      _viewModeComponent.setElementAttribute("aria-hidden", "false");
    }
    if(getGroup() != null && getGroup().isGroupInitialized() && getGroup() instanceof CollapsableControlGroup){
      ((CollapsableControlGroup)getGroup()).resetAccessibilityElements();
    }

  }

  public void setViewModeComponentAlignment(BaseAlignment viewModeComponentAlignment) {
    // Replaces any earlier layout data on the view component with a new one carrying only this
    // alignment.
    ColumnLayoutData cld = new ColumnLayoutData();
    cld.setAlignment(viewModeComponentAlignment);
    _viewModeComponent.setLayoutData(cld);
  }

  public void setRef(String ref) {
    _ref = ref;
    // The property map needs the ref too.
    _properties.setRef(ref);
  }

  public String getRef() {
    return _ref;
  }

  public String getComponentType() {
    return COMPONENT_TYPE;
  }

  public Object getValue(ConfigurableProperty property) {
    return _properties.get(property);
  }

  /**
   * Reads the value as set in code, not the configured value that getValue(ConfigurableProperty)
   * returns.
   */
  public Object getUnconfiguredValue(ConfigurableProperty property) {
    return _properties.getUnconfigured(property);
  }

  public void setValue(ConfigurableProperty property, Object value) {
    _properties.set(property, value);
  }

  public boolean isBase() {
    return _base;
  }

  public void setBase(boolean base) {
    _base = base;
  }

  public void setAttribute(Attribute attribute) {
    _properties.set(ATTRIBUTE, attribute);
  }

  public ControlGroup getAttributeGroup() {
    return (ControlGroup)_properties.get(GROUP);
  }

  public void setAttributeGroup(ControlGroup attribute) {
    _properties.set(GROUP, attribute);
  }

  public Attribute getAttribute() {
    return (Attribute)_properties.get(ATTRIBUTE);
  }

  public void setTarget(Attribute target) {
    _properties.set(TARGET, target);
  }

  public Attribute getTarget() {
    return (Attribute)_properties.get(TARGET);
  }

  /**
   * Sets a trailing message for the FormControl <code>Component</code>.
   *
   * Convenience method for creating a <code>BaseLabel</code> trailer to call setTrailer(Component trailer)
   *
   * @param trailer the trailing message
   */
  public void setTrailer(Message trailer) {
    // A null message removes the trailer; any other message becomes a red label.
    if (trailer == null) {
      setTrailer((Component)null);
    } else {
      BaseLabel trailerLabel = new BaseLabel(trailer);
      trailerLabel.setForeground(BaseColor.DEFAULT_RED);
      setTrailer(trailerLabel);
    }
  }

  public void setTrailerForeground(Color trailerFg) {
    if (_trailerRow != null) {
      setTrailerForeground(_trailerRow, trailerFg);
    }
  }

  /**
   * Recurses through nested Rows and Columns and colours only the leaf components.
   */
  private static void setTrailerForeground(Component c, Color trailerFg) {
    if (!(c instanceof Column) && !(c instanceof Row)) {
      c.setForeground(trailerFg);
    } else {
      for (Component child : c.getComponents()) {
        setTrailerForeground(child, trailerFg);
      }
    }
  }

  /**
   * Sets a trailing compenent for the FormControl <code>Component</code>.
   *
   * @param trailer the trailing component
   */
  public void setTrailer(Component trailer) {
    // Removing the trailer puts the wrapped component back in the trailer row's place, taking over
    // the row's layout data.
    if (trailer == null) {
      if (_trailerRow != null && _trailerRow.getParent() != null && _trailerRow.getComponentCount() > 0) {
        ColumnLayoutData cld = (ColumnLayoutData)_trailerRow.getLayoutData();
        Component componentToKeep = _trailerRow.getComponent(0);
        _trailerRow.remove(0);
        if (cld != null) {
          componentToKeep.setLayoutData(cld);
        }
        ComponentUtil.replaceComponent(_trailerRow, componentToKeep);
      }
      _trailerRow = null;
    } else {
      // Under Internet Explorer, nested Rows, Columns and text fields inside a Row trailer get a
      // fixed width of 200 and a right inset of 5.
      if (RequestContext.getInstance() != null && RequestContext.getInstance().isInternetExplorer()) {
        for (Component comp : trailer.getComponents()) {
          if ((comp instanceof Row || comp instanceof TextFieldControl ||
               comp instanceof Column) && trailer instanceof Row) {
            RowLayoutData rld1 = new RowLayoutData();
            rld1.setWidth(new Extent(200));
            rld1.setInsets(new Insets(0, 0, 5, 0));
            comp.setLayoutData(rld1);
          }
        }
      }
      // A second trailer replaces the first in slot 1 of the existing row; slot 0 still holds the
      // wrapped component.
      if (_trailerRow != null) {
        //already calling setTrailer() once, remove trailer component

        if (_trailerRow.getComponentCount() > 1) {
          _trailerRow.remove(1);
        }

        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(10, 0, 0, 0));
        trailer.setLayoutData(rld);
        _trailerRow.add(trailer);
      } else {
        // Wraps whichever of the control or view component is attached. Throws when neither is, so
        // a trailer can only be added once one is showing.
        Component componentShowing = _control;
        if (_control.getParent() == null) {
          componentShowing = _viewModeComponent;
          if (componentShowing.getParent() == null) {
            throw new RMRuntimeException();
          }
        }

        // The wrapped component's column layout moves to the new row, which keeps its alignment in
        // this Column.
        ColumnLayoutData cld = (ColumnLayoutData)componentShowing.getLayoutData();

        _trailerRow = new Row();

        Column col = new Column();
        col.add(componentShowing);

        if (!(_control instanceof AbstractButton)) {
        }

        // Only the editable control's wrapper gets row layout; under Internet Explorer a wrapped
        // text field takes 100% width.
        if (componentShowing != _viewModeComponent) {
          RowLayoutData rld = new RowLayoutData();
          if (RequestContext.getInstance() != null && RequestContext.getInstance().isInternetExplorer() &&
              componentShowing instanceof TextField) {
            rld.setWidth(new Extent(100, Extent.PERCENT));
          }
          col.setLayoutData(rld);
        }

        _trailerRow.add(col);

        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(10, 0, 0, 0));
        trailer.setLayoutData(rld);
        _trailerRow.add(trailer);

        if (cld != null) {
          _trailerRow.setLayoutData(cld);
        }

        // The row is appended at the end of this Column, after any error label already present.
        add(_trailerRow);

      }
    }

    // The trailer text goes into the label's aria-label when a label exists; otherwise each target
    // is labelled by itself and the trailer.
    if (_controlLabel != null) {
      _controlLabel.setElementAttribute("aria-label",getLabelWithTrailingForControlLabel());
    } else {
      for(Component component: getTargetControls()){
        if(trailer == null) {
          String ariaLabelledByValues = RenderIdentifierUtil.getClientRenderId(component);
          component.setElementAttribute("aria-labelledby", ariaLabelledByValues);
        } else {
          setLabelledByWithTrailer(RenderIdentifierUtil.getClientRenderId(component),component,trailer);
        }
      }
    }

    updateViewModeLabel();
  }

  /**
   * Convenience method to append trailer to labelledby for the component
   * @param renderId
   * @param component
   * @param trailer
   */
  private void setLabelledByWithTrailer(String renderId,Component component,Component trailer){
    // Gives a space-separated pair of ids, for example "c12 c15".
    String ariaLabelledByValues = renderId + " " + RenderIdentifierUtil.getClientRenderId(trailer);
    component.setElementAttribute("aria-labelledby", ariaLabelledByValues);
  }

  /**
   * Set the default value for this FormControl.
   *
   * @param defaultValue the default value
   */
  public void setDefault(Object defaultValue) {
    _properties.set(DEFAULT, defaultValue);
  }

  /**
   * Returns the default value of this FormControl.
   *
   * @return One of: <br>
   *         1. null if defaultValue property has not been set. <br>
   *         2. defaultValue property - if it is not a String, <br>
   *         3. getDefault(String) of the property value if it is a String. <br>
   *
   * @see #getDefault(String defaultValue).
   */
  public Object getDefault() {
    // Only a String default is interpreted; other types are returned as stored.
    Object defaultValue = _properties.get(DEFAULT);

    if (defaultValue == null) {
      return null;
    }

    if (defaultValue instanceof String) {
      defaultValue = getDefault((String)defaultValue);
    }

    return defaultValue;
  }

  /**
   * Create a default object from the defaultValue passed in. If
   * defaultValue passed in starts with the @ sign then the defaultValue should
   * contain a value that could be resolved at runtime.
   *
   * Otherwise the defaultValue should be a value representing the attribute's
   * default value, converted with the attribute type if an attribute is set.
   * A blank value gives null.
   *
   * @param stringDefault The string representation of the default value.
   * @return The value of the default value converted to the object
   *         appropriate: @see RuntimeParameter.resolve() method for values
   *         which can be used if attribute is resolved within the use of
   *         '@'. If no '@' string is present, then the result is obtained
   *         from the toValue() method of the type of the attribute of
   *         the FormControl, or the trimmed string if no attribute is set.
   */
  public Object getDefault(String stringDefault) {
    Object defaultValue = null;

    // Throws NullPointerException on a null argument.
    stringDefault = stringDefault.trim();
    if (stringDefault.length() == 0) {
      defaultValue = null;
    } else if (stringDefault.startsWith("@")) {
      try {
        defaultValue = RuntimeParameter.resolve(stringDefault);
      } catch (RMException e) {
        throw new RMRuntimeException(e);
      }
    } else if (getAttribute() != null) {
      // With an attribute set, the text is converted by the attribute's type.
      defaultValue = getAttribute().getType().toValue(stringDefault);
    } else {
      defaultValue = stringDefault;
    }

    return defaultValue;
  }

  /**
   * Returns the format used to validate and print the value of the Control.
   *
   * @return the format, or null if none
   */
  public Format getFormat() {
    return _format;
  }

  /**
   * Sets the format to use to validate and print the value of the Control.
   *
   * @see #setAttribute(Attribute)
   *
   * @param format The format to use to validate and print the value of the Control.
   */
  public void setFormat(Format format) {
    _format = format;
  }

  /**
   * Trigger this FormControl's action listeners.
   */
  public void doActionPerformed() {
    if (_listenerAdapter != null) {
      // Listeners get a null event.
      _listenerAdapter.actionPerformed(null);
    }
  }

  /**
   * Returns whether this FormControl has registered action listeners.
   *
   * @return Whether this FormControl has registered action listeners.
   */
  public boolean hasActionListeners() {
    // Stays true after every listener is removed, because the adapter is never discarded.
    return _listenerAdapter != null;
  }

  /**
   * Returns the trailing component, or null if none is set.
   *
   * @return the trailing component
   */
  public Component getTrailer() {
    if (_trailerRow != null) {
      // Throws if the trailer row holds only its wrapped component.
      return _trailerRow.getComponent(1);
    }

    return null;
  }

  /**
   * Sets the HyperlinkAction to be performed when this FormControl is a target component of a hyperlink in view mode.
   *
   * @param hyperlinkAction The HyperlinkAction to be performed when this FormControl is a target component of a hyperlink in view mode.
   */
  public void setHyperlinkAction(HyperlinkAction hyperlinkAction) {
    _properties.set(HYPERLINK_ACTION, hyperlinkAction);
  }

  /**
   * Returns the HyperlinkAction to be performed when this FormControl is a target component of a hyperlink in view mode.
   *
   * @return The HyperlinkAction to be performed when this FormControl is a target component of a hyperlink in view mode.
   */
  public HyperlinkAction getHyperlinkAction() {
    return (HyperlinkAction)_properties.get(HYPERLINK_ACTION);
  }

  /**
   * Sets the HTML content for this control.
   */
  public void setHtml(String html) {
    _properties.set(HTML, html);
  }

  /**
   * Returns the HTML content for this control.
   *
   * @return The HTML content for this control.
   */
  public String getHtml() {
    return _properties.getString(HTML);
  }

  public void setObject(Persistent object) {
  }

  /**
   * Sets the ButtonGroup to which this FormControl belongs. Calling setSelected(true) on this FormControl will
   * automatically select the RadioButton belonging to the ButtonGroup, but calling setSelected(true) on the
   * ButtonGroup will override your selection and instead select the radio button. To avoid strange interactions, once
   * you have associated a FormControl with a ButtonGroup, you should always use FormControl.setSelected() to set its
   * selection status.
   *
   * @param buttonGroup The ButtonGroup to which this FormControl belongs.
   */
  public void setButtonGroup(BaseButtonGroup buttonGroup) {
    // A control can join only one button group; a second call throws.
    if (_buttonGroup != null) {
      throw new RMRuntimeException("ButtonGroup already set on " + this + "!");
    }

    _buttonGroup = buttonGroup;

    // An existing label is swapped in place for the radio-button wrapper at the same position.
    if (_controlLabel != null) {
      ControlLabel oldControlLabel = getControlLabel();
      LabelWithRadioButton newControlLabel = new LabelWithRadioButton(oldControlLabel, this, _buttonGroup);
      ComponentUtil.replaceComponent(_controlLabel, newControlLabel);
      _controlLabel = newControlLabel;
    } else {
      // Builds the label, which wraps it with the radio button.
      getLabelControl();
    }

    // Requires the label to be built; a control with no label has no wrapper here and the cast
    // fails.
    RadioButton rb = ((LabelWithRadioButton)_controlLabel)._radioButton;
    // An unselected control starts read-only; selecting its radio button is left to other code.
    if (!rb.isSelected()) {
      //Disable this FormControl until its RadioButton is selected
      setEditable(false);
    }
  }

  /**
   * Returns the ButtonGroup containing the RadioButton associated with this FormControl; null if none assigned.
   *
   * @return the ButtonGroup containing the RadioButton associated with this FormControl; null if none assigned.
   */
  public BaseButtonGroup getButtonGroup() {
    return _buttonGroup;
  }

  /**
   * Triggers the selection of this FormControl.  Must have assigned a ButtonGroup to be able to use this method.  This
   * method will select this FormControl's RadioButton and deselect all others in the ButtonGroup.
   */
  public void setSelected(boolean selected) {
    // Selecting this control deselects every other radio button in the group; deselecting only
    // clears this control's own button.
    if (_buttonGroup == null) {
      throw new RMRuntimeException("Can't select a FormControl without first assigning it a button group!");
    } else {
      if (selected) {
        for (RadioButton rb : _buttonGroup.getButtons()) {
          if ((rb instanceof FormControlRadioButton) && ((FormControlRadioButton)rb).getControl() == this) {
            rb.setSelected(true);
          } else {
            rb.setSelected(false);
          }
        }
      } else {
        for (RadioButton rb : _buttonGroup.getButtons()) {
          if ((rb instanceof FormControlRadioButton) && ((FormControlRadioButton)rb).getControl() == this) {
            rb.setSelected(false);

            return;
          }
        }
      }
    }
  }

  /**
   * False when there is no group or this control has no radio button in it.
   */
  public boolean isSelected() {
    if (_buttonGroup != null) {
      for (RadioButton rb : _buttonGroup.getButtons()) {
        if ((rb instanceof FormControlRadioButton) && ((FormControlRadioButton)rb).getControl() == this) {
          return rb.isSelected();
        }
      }
    }

    return false;
  }

  public String getImplementation() {
    return _properties.getString(IMPLEMENTATION);
  }

  public void setImplementation(String impl) {
    _properties.set(IMPLEMENTATION, impl);
  }

  public void setOnChangeImplementation(String onChangeImpl) {
    _properties.set(ON_CHANGE_IMPL, onChangeImpl);
  }

  public String getOnChangeImplementation() {
    return _properties.getString(ON_CHANGE_IMPL);
  }

  public void setOnSetImplementation(String onSetImpl) {
    _properties.set(ON_SET_IMPL, onSetImpl);
  }

  public String getOnSetImplementation() {
    return _properties.getString(ON_SET_IMPL);
  }

  public void setOnValidateImplementation(String onValidateImpl) {
    _properties.set(ON_VALIDATE_IMPL, onValidateImpl);
  }

  public String getOnValidateImplementation() {
    return _properties.getString(ON_VALIDATE_IMPL);
  }

  public boolean getShouldInvert() {
    return _properties.getBoolean(INVERT);
  }

  public void setShouldInvert(boolean shouldInvert) {
    _properties.set(INVERT, shouldInvert);
  }

  /**
   * Sorts by display text, so the order follows the translated label and changes with the locale.
   */
  public int compareTo(Configurable that) {
    return toString().compareTo(that.toString());
  }

  /**
   * Falls back to the simple class name when there is no label.
   */
  public String toString() {
    Message label = getLabel();
    if (label == null) {
      return ClassUtil.getSimpleName(this);
    }

    return getLabel().getTranslatedText();
  }

  /**
   * <code>LabelWithHelp</code> is a <code>Row</code> that contains a <code>Label</code> and an <code>InformationIcon</code>.
   */
  private static final class LabelWithHelp
    extends Row {

    private final ControlLabel _label;

    private InformationIcon _informationIcon;

    LabelWithHelp(ControlLabel label, Message help) {
      super();

      _label = label;

      _informationIcon = new InformationIcon("help", help);

      RowLayoutData rld = new RowLayoutData();
      // Five pixels of right inset between the icon and the label text.
      rld.setInsets(new Insets(0, 0, 5, 0));
      _informationIcon.setLayoutData(rld);

      add(_informationIcon);
      add(label);
    }

    private String getRenderIdForDescription(){
      return RenderIdentifierUtil.getClientRenderId(_informationIcon);
    }

    private void setBalloonEnabled(boolean enabled) {
      ((InformationIcon)getComponent(0)).setEnabled(enabled);
    }

    private void setBalloonVisible(boolean visible) {
      ((InformationIcon)getComponent(0)).setVisible(visible);
    }

    private void setIcon(BaseImage icon) {
      ((InformationIcon)getComponent(0)).setToggleIcon(icon);
    }

    private void setText(Message text) {
      ((InformationIcon)getComponent(0)).setText(text);
    }
  }

  /**
   * <code>LabelWithRadioButton</code> is a <code>Row</code> that contains a <code>Label</code> and a <code>RadioButton</code>.
   */
  private static final class LabelWithRadioButton
    extends Row {

    private final FormControlRadioButton _radioButton;
    private final ControlLabel _label;

    LabelWithRadioButton(ControlLabel label, FormControl ctrl, BaseButtonGroup buttonGroup) {
      super();

      _label = label;

      // The radio button uses the label's text, which lets it be announced by that text.
      _radioButton = new FormControlRadioButton(ctrl, buttonGroup, label.getText());

      RowLayoutData rld = new RowLayoutData();
      rld.setInsets(new Insets(0, 0, 5, 0));
      _radioButton.setLayoutData(rld);

      add(_radioButton);
      add(label);
    }
  }

  /**
   * Registers a listener that forwards actions to doLocalActionPerformed, so subclasses can react
   * without adding listeners of their own.
   */
  protected void setLocalActionPerformedEnabled() {
    addActionListener(new BaseActionListener() {
      public void actionPerformed(ActionEvent event) {
        FormControl.this.doLocalActionPerformed();
      }
    });
  }

  protected void doLocalActionPerformed() {
    // does nothing by default; subclasses may override
  }

  /**
   * Walks up the parents to the nearest BaseForm; null when the control is not inside a form.
   */
  public BaseForm getForm() {
    BaseForm form = null;
    Component parent = getParent();
    while (parent != null) {
      if (parent instanceof BaseForm) {
        form = (BaseForm)parent;
        break;
      }

      parent = parent.getParent();
    }
    return form;
  }

  /**
   * Each listener gets the same event, sourced from this control, in list order.
   */
  protected void fireActionPerformed(ArrayList<BaseActionListener> listeners) {
    if (listeners != null && !listeners.isEmpty()) {
        ActionEvent myEvent = new ActionEvent(this,"actionPerformed");
        for (BaseActionListener l : listeners) {
            l.actionPerformed(myEvent);
        }
    }
  }

  public void save(Group group) throws PersistenceException {
    throw new UnsupportedOperationException();
  }

  public String getCreatedByGroupRef() {
    return _createdByGroupRef;
  }

  public void setCreatedByGroupRef(String createdByGroupRef) {
    _createdByGroupRef = createdByGroupRef;
  }

  public boolean isControlTypeConfigurable() {
    return _controlTypeConfigurable;
  }

  public void setControlTypeConfigurable(boolean controlTypeConfigurable) {
    _controlTypeConfigurable = controlTypeConfigurable;
  }

  /**
   * Validation values, reference category and validation sql exclude each other: setting one of them
   * to a non null value clears the others.
   */
  public void setValidationValues(List<ValidationValue> validationValues) {
    // Validation values, reference category and SQL are mutually exclusive: setting one to
    // non-null clears the other two, while setting null clears only itself.
    setValue(VALIDATION_VALUES, validationValues);

    if (validationValues != null) {
      setValue(VALIDATION_SQL, null);
      setValue(VALIDATION_REFERENCE_CATEGORY, null);
    }
  }

  public void setValidationReferenceCategory(String validationReferenceCategory) {
    setValue(VALIDATION_REFERENCE_CATEGORY, validationReferenceCategory);
    if (validationReferenceCategory != null) {
      setValue(VALIDATION_VALUES, null);
      setValue(VALIDATION_SQL, null);
    }
  }

  public void setValidationSQL(String validationSQL) {
    setValue(VALIDATION_SQL, validationSQL);

    if (validationSQL != null) {
      setValue(VALIDATION_VALUES, null);
      setValue(VALIDATION_REFERENCE_CATEGORY, null);
    }
  }

  /**
   * If enabled, the view mode text of this control is translated.
   * true by default
   */
  public boolean isTranslateTextEnabled() {
    return _translateTextEnabled;
  }

  /**
   * Only takes effect at the next updateViewModeLabel; the current text is not redrawn.
   */
  public void setTranslateTextEnabled(boolean translateTextEnabled) {
    _translateTextEnabled = translateTextEnabled;
  }

  public EventConfigData getOnChangeEventConfig() {
    return getEventConfigDataByEventType(EventConfig.EVENT_TYPE_ON_CHANGE, null);
  }

  public EventConfigData getOnSetEventConfig(BaseForm form) {
    return getEventConfigDataByEventType(EventConfig.EVENT_TYPE_ON_SET, form);
  }

  public EventConfigData getOnValidationEventConfig() {
    return getEventConfigDataByEventType(EventConfig.EVENT_TYPE_ON_VALIDATION, null);
  }

  /**
   * Event configs are looked up only inside a form that has a business object definition and is
   * not in CONFIGURATION mode; for a headless application the definition need not be top level.
   */
  private EventConfigData getEventConfigDataByEventType(String eventType, BaseForm form) {
    if (form == null) {
      form = getForm();
    }

    if (form != null && form.getBusinessObjectDefinition() != null && form.getMode() != FormMode.CONFIGURATION) {
      if (Application.getInstance() instanceof Headless || form.getBusinessObjectDefinition().isTopLevel()) {
        return DefaultRole.getInstance().getEventConfigData(form.getRef(), getRef(), eventType);
      }
    }

    return null;
  }
  
  /**
   * @return Returns the render ID of the form control
   */
  public String getFormControlRenderId(){
    return RenderIdentifierUtil.getClientRenderId(getControl());
  }
  
  /**
   * @return returns the labelForAccessibility value
   */
  protected String getLabelForAccessibility(){
    String labelForAccessibility = "";
    // Empty during service requests or with no label, so aria text built from it starts empty.
    if(!ServiceRequestContext.isServiceRequest() && getLabel() != null){
      labelForAccessibility = getLabel().getTranslatedText();
    }
    return labelForAccessibility;
  }
  
  /**
   * @return returns the aria label value to be used for the control label
   */
  protected String getLabelWithTrailingForControlLabel(){
    String labelWithTrailing = getLabelForAccessibility();
    // Adds the trailer text as "label - trailer", but only for a label or button trailer.
    if(getTrailer() != null){
      if(getTrailer() instanceof BaseLabel){
        labelWithTrailing = MessageCommon.OBJECT_0_DASH_OBJECT_1.args(labelWithTrailing, ((BaseLabel)getTrailer()).getText()).getTranslatedText();
      } else if(getTrailer() instanceof BaseButton){
        labelWithTrailing = MessageCommon.OBJECT_0_DASH_OBJECT_1.args(labelWithTrailing, ((BaseButton)getTrailer()).getText()).getTranslatedText();
      }
    }
    return labelWithTrailing;
  }
  
  /**
   * @return returns the aria label value to be used for the view mode label
   */
  protected String getLabelWithTrailingForViewComponent(){
    return getLabelWithTrailingForControlLabel();
  }
  
  /**
   * set the aria labels based on whether the control is editable or not
   * @param editable
   */
  protected void setAriaEditableProperties(boolean editable){
    // A non-editable control is marked both readonly and disabled for assistive technology.
    String elementAttrValue = editable ? "false" : "true";
    setAriaPropertiesToTargetComponents("aria-readonly", elementAttrValue);
    setAriaPropertiesToTargetComponents("aria-disabled",elementAttrValue);
  }


  /**
   * Convenience method to associate a component as an label for the form control.
   * @param component
   * @param isControlALabel
   */
  public void associateLabel(Component component,boolean isControlALabel){
    // With false, the component's id replaces each target's aria-labelledby; with true, its text
    // is put in front of the existing aria-label.
    if(!isControlALabel){
      for(Component target: getTargetControls()){
        target.setElementAttribute("aria-labelledby", RenderIdentifierUtil.getClientRenderId(component));
      }
    } else {
      String label = "";
      if(component instanceof BaseLabel){
        label = ((BaseLabel)component).getText();
      } else {
        label = component.toString();
      }

      for(Component target: getTargetControls()){
        // Throws if a target has no element attributes map.
        if(target.getElementAttributes().get("aria-label") != null){
          target.setElementAttribute("aria-label", MessageCommon.OBJECT_0_DASH_OBJECT_1.args(label,target.getElementAttributes().get("aria-label")).getTranslatedText());
        } else {
          target.setElementAttribute("aria-label", label);
        }
      }
    }
  }
  
  public void associateLabel(Component component){
    for(Component target: getTargetControls()){
      // Combines the component's id and the target's own id, for example "lbl4 c9"; a null
      // component leaves only the target's id.
      String renderIds = "";
      if(component != null) {
        renderIds = RenderIdentifierUtil.getClientRenderId(component) + " ";
      }
      if(RenderIdentifierUtil.getClientRenderId(target) != null){
        renderIds += RenderIdentifierUtil.getClientRenderId(target);
      }
      if(!renderIds.equals("")){
        target.setElementAttribute("aria-labelledby",renderIds);
      }
    }
  }
  
  /**Associates a table to this form control
   * 
   * @param renderId
   */
  public void associateTableComponent(String renderId){
    // An empty id changes nothing.
    if(StringUtil.isEmptyString(renderId)){
      return;
    }
    Component trailerComponent = getTrailer();
    for(Component target: getTargetControls()){
      // Label targets get the table as a description; other targets are labelled by it, together
      // with the trailer if one exists.
      if(target instanceof LabelEx || target instanceof Label){
        target.setElementAttribute("aria-describedby",renderId);
      } else {
        if(trailerComponent != null){
          setLabelledByWithTrailer(renderId,target,trailerComponent);
        }else{
          target.setElementAttribute("aria-labelledby",renderId);
        }
      }
    }
    _viewModeComponent.setElementAttribute("aria-describedby",renderId);

  }
  /**
   * @return the group containing this formcontrol
   */
  public ControlGroup getGroup() {
    return _group;
  }

  /**
   * @param group the group that is a container for the formcontrol
   */
  public void setGroup(ControlGroup group) {
    this._group = group;
  }
}
