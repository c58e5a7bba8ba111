/*
 * An icon control on a control's configuration form that, when clicked, opens an EventConfigForm
 * for the configured control in a dialog with OK and Cancel, titled with that control's label.
 * isAllowed tells which control types have configurable events. The configurable must be a
 * FormControl, since doPopup casts it twice.
 */
package com.jalvolio.config.component;

import com.jalvolio.app.admin.group.ConfigurableForm;
import com.jalvolio.app.admin.group.EventConfigForm;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.component.eventconfig.EventConfigValueProperty;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.IconControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.List;

/**
 * The icon on the configuration form of a control that opens the editor of the control's event
 * configurations (what happens on change, on set and on validation of the control).
 */
public class EventControl extends IconControl {

    private static final long serialVersionUID = 1L;

    private final BaseForm _baseForm;
    private final ConfigurableForm _form;
    private final Configurable _configurable;

    /**
     * @param baseForm the form the control is on
     * @param form the configuration form of the control
     * @param configurable the control whose events are configured
     */
    public EventControl(BaseForm baseForm, ConfigurableForm form, Configurable configurable) {
        // The icon's text is the event configuration message followed by an ellipsis, while the
        // label set below is the same message without it.
        super(BaseImage.getImage(ResourcePath.IMAGE_ICON, "edit"), MessageAdministration.EVENT_CONFIGURATION.append("..."));
        _baseForm = baseForm;
        _form = form;
        _configurable = configurable;
        setLabel(MessageAdministration.EVENT_CONFIGURATION);
    }

    /**
     * Whether controls of the type have events that can be configured: those whose value
     * conditions can test or actions can set.
     */
    public boolean isAllowed(ControlType controlType) {
        // A new EventConfigValueProperty is made on each call just to read its lists: a type
        // qualifies if either the condition list or the action list contains it, and null never
        // qualifies.
        EventConfigValueProperty valueProperty = new EventConfigValueProperty();
        List<ControlType> conditionTypes = valueProperty.getConditionFormControls();
        List<ControlType> actionTypes = valueProperty.getActionFormControls();
        return controlType != null && (conditionTypes.contains(controlType) || actionTypes.contains(controlType));
    }

    @Override
    protected void doPopup() {
        // The group is taken from the configuration form when the popup opens, not at
        // construction.
        EventConfigForm eventConfigForm = new EventConfigForm(_baseForm, _form, _form.getGroup(), (FormControl) _configurable);
        FormDialog dialog = new FormDialog(eventConfigForm, Buttons.OK_CANCEL, true);
        dialog.setTitle(MessageAdministration.EVENT_CONFIGURATION_EDITOR_FOR.args(((FormControl) _configurable).getLabel()));
        dialog.setVisible(true);
    }
}
