/*
 * Turns a Region entity, loaded by its numeric id, into a RegionDTO for data sync. It copies the
 * region's own fields, its parent's vsm id, code and id, the creator and modifier user uuids, and
 * an action derived from the record state. It then adds name translations for up to four
 * configured hierarchy languages. Any failure is logged and rethrown unchecked, so callers never
 * receive a partly built DTO. The getDTO overload that takes parameters ignores them and uses the
 * single-id path.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.vsm.sync.dto.I18nString;
import com.melnenix.vsm.sync.dto.RegionDTO;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Region;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

public class RegionDTOBuilder extends AbstractVsmDTOBuilder<RegionDTO> {

  private static final String ACTION_DELETE = "delete";
  private static final String ACTION_DISCONTINUE = "discontinue";
  private static final Logger _log = Logger.getLogger(RegionDTOBuilder.class.getName());

  @Override
  protected RegionDTO buildDTO(String id) {
    RegionDTO vsmRegionDTO = new RegionDTO();
    Region region = null;
    try {
      // Long.parseLong throws NumberFormatException for a non-numeric id, which the catch below
      // wraps.
      region = (Region) Region.findByKey(Long.parseLong(id));
      vsmRegionDTO.setId(region.getId());

      vsmRegionDTO.setCode(region.getCode());
      vsmRegionDTO.setName(region.getName());
      vsmRegionDTO.setDescription(region.getDescription());
      vsmRegionDTO.setVsmId(region.getVsmId());

      if (region.getDataSource() != null) {
        vsmRegionDTO.setDataSource(region.getDataSource().getName());
      }
      // A region with no parent leaves all three parent fields unset.
      Region parent = (Region)region.getParent();
      if(parent != null){
        vsmRegionDTO.setParentVsmId(parent.getVsmId());
        vsmRegionDTO.setParentCode(parent.getCode());
        vsmRegionDTO.setParentId(parent.getId());
      }
      //action
      int record_state = region.getRecordState();
      // Only deleted and discontinued states set an action; every other record state leaves the
      // action empty.
      if (record_state == Region.RECORD_STATE_DELETED) {
        vsmRegionDTO.setAction(ACTION_DELETE);
      } else if (record_state == Region.RECORD_STATE_DISCONTINUED) {
        vsmRegionDTO.setAction(ACTION_DISCONTINUE);
      }
      // The creator and modifier are cast to ApplicationUser so their uuid can be sent.
      if (region.getCreatedBy() != null) {
        vsmRegionDTO.setCreatedBy(((ApplicationUser) region.getCreatedBy()).getUuId());
      }
      vsmRegionDTO.setCreatedOn(region.getCreationDate());

      if (region.getModifiedBy() != null) {
        vsmRegionDTO.setUpdatedBy(((ApplicationUser) region.getModifiedBy()).getUuId());
      }

      vsmRegionDTO.setUpdatedOn(region.getModificationDate());

      // translations
      setTranslations(vsmRegionDTO, region);
    } catch (Exception e) {
      // The original exception is kept as the cause of the RuntimeException.
      _log.error(e);
      throw new RuntimeException(e);
    }
    return vsmRegionDTO;
  }

  @Override
  public Class<RegionDTO> getEntityType() {
    return RegionDTO.class;
  }

  @Override
  public RegionDTO getDTO(String RegionId, Map<String, String> parameters) {

    /**
     * 'parameters' are not used; delegates to getDTO(String)
     */
    return getDTO(RegionId);
  }

  /**
   * Sets the DTO's default locale, then tries translation slots 1 to 4 in order, so the list keeps
   * that order.
   */
  private static void setTranslations(RegionDTO vsmRegionDTO, Region Region) {
    VSMDataSyncHelper.setDefaultLocaleOnDTO(vsmRegionDTO);

    // primary locale
    setTranslationForLocale(vsmRegionDTO, Region, GatewayProperties.getHierarchyLanguage1(), "1");

    setTranslationForLocale(vsmRegionDTO, Region, GatewayProperties.getHierarchyLanguage2(), "2");

    setTranslationForLocale(vsmRegionDTO, Region, GatewayProperties.getHierarchyLanguage3(), "3");

    setTranslationForLocale(vsmRegionDTO, Region, GatewayProperties.getHierarchyLanguage4(), "4");
  }

  /**
   * A slot with no configured language code is skipped. Otherwise the value comes from the
   * attribute named nameLang plus the suffix, for example nameLang2 for slot 2. The list is
   * created only when the first translation is found, so a region with none keeps a null list.
   */
  private static void setTranslationForLocale(RegionDTO vsmRegionDTO, Region Region1, String languageCode, String languageSuffix) {
    if (languageCode == null) {
      return;
    }
    //fetch translated value
    String translation = (String) Region1.getValue("nameLang" + languageSuffix);
    if (translation != null) {
      //set name value
      I18nString i18n = new I18nString();
      i18n.setLocale(new Locale(languageCode));
      i18n.setValue(translation);
      if (vsmRegionDTO.getNameTranslation() == null) {
        vsmRegionDTO.setNameTranslation(new LinkedList<I18nString>());
      }
      vsmRegionDTO.getNameTranslation().add(i18n);
    }
  }
}
