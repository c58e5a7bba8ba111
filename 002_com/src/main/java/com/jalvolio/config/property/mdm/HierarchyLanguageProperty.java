/*
 * Provides the base for the properties that choose the language stored in one language slot of the
 * region and category names and descriptions. The constructor maps a slot index to the name and
 * description attributes of that slot. The form control lists the enabled languages, and its
 * listener checks those attributes before letting the choice change. A static block registers a
 * group validator once, when the class loads.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyGroupValidator;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import nextapp.echo2.app.event.ActionEvent;

public abstract class HierarchyLanguageProperty  extends PropertyDefinition {
  private Attribute _regionNameAttribute;
  private Attribute _regionDescriptionAttribute;
  private Attribute _categoryNameAttribute;
  private Attribute _categoryDescriptionAttribute;

  public HierarchyLanguageProperty(String propertyName, Message label, Message description, int languageIndex) {
    super(propertyName, null);

    setCategory(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
    setGroup(MessageVSM.HIERARCHY_LANGUAGE_GROUP_TITLE.args(Category.DEFINITION.getName()));

    setLabel(label);
    setDescription(description);

    // Index 0 maps to the base attributes and indexes 1 to 4 map to the _LANG1 to _LANG4
    // attributes, so index 3 uses Region.NAME_LANG3 and Category.NAME_LANG3.
    switch (languageIndex) {
      case 0:  // Primary
        _regionNameAttribute            = Region.NAME;
        _regionDescriptionAttribute     = Region.DESCRIPTION;
        _categoryNameAttribute          = Category.NAME;
        _categoryDescriptionAttribute   = Category.DESCRIPTION;
      break;

      case 1:  // Secondary
        _regionNameAttribute            = Region.NAME_LANG1;
        _regionDescriptionAttribute     = Region.DESCRIPTION_LANG1;
        _categoryNameAttribute          = Category.NAME_LANG1;
        _categoryDescriptionAttribute   = Category.DESCRIPTION_LANG1;
      break;

      case 2:  // Tertiary
        _regionNameAttribute            = Region.NAME_LANG2;
        _regionDescriptionAttribute     = Region.DESCRIPTION_LANG2;
        _categoryNameAttribute          = Category.NAME_LANG2;
        _categoryDescriptionAttribute   = Category.DESCRIPTION_LANG2;
      break;

      case 3:  // Fourth
        _regionNameAttribute            = Region.NAME_LANG3;
        _regionDescriptionAttribute     = Region.DESCRIPTION_LANG3;
        _categoryNameAttribute          = Category.NAME_LANG3;
        _categoryDescriptionAttribute   = Category.DESCRIPTION_LANG3;
      break;

      case 4:  // Fifth
        _regionNameAttribute            = Region.NAME_LANG4;
        _regionDescriptionAttribute     = Region.DESCRIPTION_LANG4;
        _categoryNameAttribute          = Category.NAME_LANG4;
        _categoryDescriptionAttribute   = Category.DESCRIPTION_LANG4;
      break;
    }
  }

  @Override
  public FormControl createControl() {
    final SelectControl select = new SelectControl(getLabel(), false);
    ObjectQuery<Language> enabledLanguages = Language.select().where(Language.ENABLED.isTrue());
    for (Language lang : enabledLanguages.execute()) {
      // Taiwanese Chinese is stored as "zh_TW" so it stays distinct from other Chinese entries;
      // every other language is stored by its language code alone.
      if (lang.getLanguageCode().equals("zh") && lang.getCountryCode().equals("TW")) {      // specific for chinese Taiwan
        select.addOption(lang.getLanguageCode() + "_" + lang.getCountryCode(), new Message(lang.getName()));
      } else {
        select.addOption(lang.getLanguageCode(), new Message(lang.getName()));
      }
    }
    select.setValue(getValue());
    select.setMode(FormMode.EDIT);
    select.setHelpText(getDescription());
    select.setRequired(isRequired());

    select.addActionListener(new BaseActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // While the property has no value yet, any selection is accepted without checking the
        // data.
        if (HierarchyLanguageProperty.this.getValue() == null) return;
        boolean allowChange = false;
        // A change is accepted only if no region and no category has a name or description in this
        // slot. Categories are counted only when no regions were found.
        if (!HierarchyLanguageProperty.this.getValue().equals(select.getValue())) {
          int regionCount = Region.select().where(_regionNameAttribute.isNotNull().or(_regionDescriptionAttribute.isNotNull())).execute().size();
          if (regionCount == 0) {
            int categoryCount = Category.select().where(_categoryNameAttribute.isNotNull().or(_categoryDescriptionAttribute.isNotNull())).execute().size();
            if (categoryCount == 0) {
              allowChange = true;
            }
          }
        }
        if (!allowChange) {
          new MessageDialog(Message.ERROR, MessageVSM.LANGUAGE_ALREADY_IN_USE, Buttons.CANCEL).setVisible(true);
          // On refusal the control is set back to the stored value, so the edit is dropped.
          select.setValue(HierarchyLanguageProperty.this.getValue());
        }
      }
    });

    return select;
  }

  @Override
  public Message getChangeWarning(Object oldValue, Object newValue) {
    Message warning = null;
    // A warning appears only when the language is first set from null; later changes go through
    // the listener above.
    if (oldValue == null && newValue != null) {
      warning = MessageVSM.LANGUAGE_SET.append("\n").append(MessageVSM.LANGUAGE_SELECT_WARNING);
    }
    return warning;
  }

  static {
    PropertyGroupValidator.registerValidator(new HierarchyLanguageValidator());
  }
}
