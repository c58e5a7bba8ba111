/*
 * Before each popup, the control works out an industry code type. When it finds one, it replaces
 * the row level security with the industry code definition's own rule, narrowed to that type and
 * ordered by code. The type comes first from the attribute the control edits and then from its
 * untranslated label. When neither gives a type, the popup opens with the security left as it was.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.PopupListControl;

/**
 * Popup list control of the primary SIC or the primary NAICS code of a supplier: only the
 * industry codes of the matching type are offered (SIC codes for {@link Supplier#PRIMARY_SIC},
 * NAICS codes for {@link Supplier#PRIMARY_NAICS}).
 */
public class SupplierPrimaryIndustruyCodesPopupListControl extends PopupListControl
{
  private static final long serialVersionUID = 1L;

  /**
   * Kept for getCodeType, which falls back to the label's untranslated text when the attribute
   * gives no type.
   */
  private final Message _label;

  public SupplierPrimaryIndustruyCodesPopupListControl(Message label, boolean required,
                                                       BusinessObjectDefinition<? extends Persistent> bod)
  {
    super(label, required, bod);
    _label = label;
  }

  @Override
  public void doPopup()
  {
    String type = getCodeType();
    if (type != null)
    {
      // The filter is rebuilt each time from IndustryCode's base rule rather than from the current
      // security, so repeated popups do not stack the type filter.
      setRowLevelSecurity(IndustryCode.DEFINITION.getRowLevelSecurity()
          .and(IndustryCode.TYPE.isEqualTo(type)).orderBy(IndustryCode.CODE));
    }
    super.doPopup();
  }

  /**
   * The industry code type of the control, from the attribute it edits (or its label).
   */
  private String getCodeType()
  {
    Attribute attribute = getAttribute();
    if (Supplier.PRIMARY_SIC.equals(attribute))
      return IndustryCode.TYPE_INDUSTRY_CODE_SIC;
    if (Supplier.PRIMARY_NAICS.equals(attribute))
      return IndustryCode.TYPE_INDUSTRY_CODE_NAICS;
    // Example: the untranslated label "Primary SIC Code" upper-cases to text containing "SIC" and
    // gives the SIC type. A null label becomes an empty string and gives no type. The SIC test
    // runs first, so a label containing both words gives SIC.
    String label = _label == null ? "" : _label.getUnTranslatedText().toUpperCase();
    if (label.contains("SIC"))
      return IndustryCode.TYPE_INDUSTRY_CODE_SIC;
    if (label.contains("NAICS"))
      return IndustryCode.TYPE_INDUSTRY_CODE_NAICS;
    return null;
  }
}
