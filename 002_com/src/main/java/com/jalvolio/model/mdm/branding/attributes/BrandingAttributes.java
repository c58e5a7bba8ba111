/*
 * Extends the base branding attribute paths with fields looked up in this package's
 * Branding.DEFINITION. Each accessor wraps its attribute with the current object as the left side
 * and returns a plain AttributePath that ends the chain. The fields come as a product name and
 * browser title pair for the base form and for each of six suffixes, followed by four logo fields.
 */
package com.jalvolio.model.mdm.branding.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.branding.Branding;

/**
 * Suppresses the serial warning, since no serialVersionUID is declared here. The superclass has
 * the same simple name but lives in com.jalvolio.model.branding.attributes, which is why it is
 * written in full.
 */
@SuppressWarnings("serial")
public class BrandingAttributes extends com.jalvolio.model.branding.attributes.BrandingAttributes {
  public BrandingAttributes() {}
  /**
   * Forwards to the superclass so a path that reaches a Branding can go on with these accessors
   * and the inherited ones.
   */
  public BrandingAttributes(AttributePath left, Attribute right) { super(left, right); }

  public AttributePath productName() { return new AttributePath(this, Branding.DEFINITION.getAttribute("productName")); }
  public AttributePath browserTitle() { return new AttributePath(this, Branding.DEFINITION.getAttribute("browserTitle")); }

  public AttributePath productNameECM() { return new AttributePath(this, Branding.DEFINITION.getAttribute("productNameECM")); }
  public AttributePath browserTitleECM() { return new AttributePath(this, Branding.DEFINITION.getAttribute("browserTitleECM")); }

  public AttributePath productNameESP() { return new AttributePath(this, Branding.DEFINITION.getAttribute("productNameESP")); }
  public AttributePath browserTitleESP() { return new AttributePath(this, Branding.DEFINITION.getAttribute("browserTitleESP")); }

  public AttributePath productNamePGM() { return new AttributePath(this, Branding.DEFINITION.getAttribute("productNamePGM")); }
  public AttributePath browserTitlePGM() { return new AttributePath(this, Branding.DEFINITION.getAttribute("browserTitlePGM")); }

  public AttributePath productNameSLM() { return new AttributePath(this, Branding.DEFINITION.getAttribute("productNameSLM")); }
  public AttributePath browserTitleSLM() { return new AttributePath(this, Branding.DEFINITION.getAttribute("browserTitleSLM")); }

  public AttributePath productNameSpend() { return new AttributePath(this, Branding.DEFINITION.getAttribute("productNameSpend")); }
  public AttributePath browserTitleSpend() { return new AttributePath(this, Branding.DEFINITION.getAttribute("browserTitleSpend")); }

  public AttributePath productNameSSM() { return new AttributePath(this, Branding.DEFINITION.getAttribute("productNameSSM")); }
  public AttributePath browserTitleSSM() { return new AttributePath(this, Branding.DEFINITION.getAttribute("browserTitleSSM")); }

  /**
   * Logo fields are scalar paths too, and their attribute names must match entries in
   * Branding.DEFINITION.
   */
  public AttributePath corporateLogo() { return new AttributePath(this, Branding.DEFINITION.getAttribute("corporateLogo")); }
  public AttributePath rightHeaderLogo() { return new AttributePath(this, Branding.DEFINITION.getAttribute("rightHeaderLogo")); }
  public AttributePath reportLogo() { return new AttributePath(this, Branding.DEFINITION.getAttribute("reportLogo")); }
  public AttributePath dialogLogo() { return new AttributePath(this, Branding.DEFINITION.getAttribute("dialogLogo")); }
}
