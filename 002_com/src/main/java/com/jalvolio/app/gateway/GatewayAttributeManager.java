/*
 * For sorting and searching, swaps an attribute for its translated counterpart in the current
 * user's language when the declaring definition has one. Otherwise it keeps the choice inherited
 * from AttributeManager.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributeManager;

class GatewayAttributeManager extends AttributeManager {

   GatewayAttributeManager(AttributeDefinition attribute) {
      super(attribute);
   }

   @Override
   public Attribute getSortByAttribute(){

      Attribute translatedAttribute = getTranslatedAttribute();

      if (translatedAttribute != null)
         return translatedAttribute;
      else
         return super.getSortByAttribute();

   }

   @Override
   public Attribute getSearchByAttribute(){

      Attribute translatedAttribute = getTranslatedAttribute();

      if (translatedAttribute != null)
         return translatedAttribute;
      else
         return super.getSearchByAttribute();
   }

   private Attribute getTranslatedAttribute(){

      String userSuffix = HierarchyTranslationManager.getInstance().getUserLanguage().getLanguageSuffix();
      if (userSuffix == null || userSuffix.length() == 0)
         userSuffix = "Lang0";

      // For attribute "Name" with suffix "Lang2" the lookup is "NameLang2". When the declaring
      // definition lacks that attribute, null sends both callers back to the superclass.
      String attributeName = _attribute.getName()+userSuffix;

      if (_attribute.getDeclaredBy().isAttributeDefined(attributeName)){
         return _attribute.getDeclaredBy().getAttribute(attributeName);
      }else
         return null;

   }

}
