package com.jalvolio.config.property.system;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.style.StyleSheetFactory;
import com.jalvolio.ui.style.anduin.AnduinStyleSheet;

import nextapp.echo2.app.StyleSheet;

/**
 * Allows user to specify their default skin preference across the application.
 */
public class DefaultSkinProperty extends PropertyDefinition {

	//~ Constructors ===========================================================================
	public DefaultSkinProperty() {
		super("LOTS.system.DEFAULT_SKIN", MessageAdministration.BASIC_SKIN, true);
		setCategory(Message.SYSTEM);
		setGroup(Message.GENERAL);
		setControlType(ControlType.SELECT);
		setLabel(MessageAdministration.DEFAULT_SKIN);
		setDescription(MessageAdministration.DEFAULT_SKIN_DESC);
	}

	//~ Methods ================================================================================

	/**
	  * @see PropertyDefinition#createControl()
	  */
	public FormControl createControl() {
		// The cast holds because the constructor sets ControlType.SELECT for this property.
		SelectControl ctrl = (SelectControl) super.createControl();

		// Each option's stored value is the stylesheet's toString(). The current value set below
		// uses the same form, so it matches one of these options.
		for (AnduinStyleSheet styleSheet : StyleSheetFactory.getInstance().getStyleSheets()) {
			ctrl.addOption(styleSheet.toString(), styleSheet.getDisplayName());
		}

		// There is no null option, so a skin must always be chosen.
		ctrl.setDisplayNullOption(false);
		ctrl.setWidth(178);

		String value = ApplicationProperties.defaultSkinPreference();
		// The stored preference is normalized through the factory so the selected value is spelled
		// exactly like an option key; a name no sheet has (the default "Basic") stands for the
		// default sheet, as when Application picks its sheet.
		StyleSheet styleSheet = StyleSheetFactory.getInstance().getStyleSheet(value);
		if (styleSheet == null) {
			styleSheet = StyleSheetFactory.getInstance().getDefaultStyleSheet();
		}
		ctrl.setValue(styleSheet.toString());

		return ctrl;
	}
}
