/*
 * Builds a StateDTO from a State loaded by numeric id, copying its short name, its country code,
 * its id, and a delete action when the state is logically deleted. Name translations come from
 * every Language row that matches an available JVM locale. Each translated value is looked up in
 * that locale's TextManager using the state's name as the key. Failures are logged and rethrown as
 * RuntimeException, and the parameterized getDTO ignores its parameters.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.vsm.sync.dto.I18nString;
import com.melnenix.vsm.sync.dto.StateDTO;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.State;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

public class StateDTOBuilder extends AbstractVsmDTOBuilder<StateDTO> {
  private static final Logger _log = Logger.getLogger(StateDTOBuilder.class.getName());
  private static final String ACTION_DELETE = "delete";

  /**
   * Read once at class load and scanned for every language on every build.
   */
  private static final Locale[] s_locales = Locale.getAvailableLocales();

  @Override
  protected StateDTO buildDTO(final String id) {
    StateDTO vsmStateDTO = new StateDTO();
    State state = null;
    try {
      Long longId = Long.parseLong(id);
      state = (State) State.findByKey(longId);
      vsmStateDTO.setShortName(state.getShortName());
      setNameTranslation(vsmStateDTO, state.getName());
      VSMDataSyncHelper.setDefaultLocaleOnDTO(vsmStateDTO);
      if (state.getCountry() != null) {
        vsmStateDTO.setCountryCode(state.getCountry().getCountryCode());
      }
      vsmStateDTO.setId(longId);
      // States that are not logically deleted leave the action unset.
      if (state.isLogicallyDeleted()) {
        vsmStateDTO.setAction(ACTION_DELETE);
      }
    } catch (Exception e) {
      _log.error(e);
      throw new RuntimeException(e);
    }
    return vsmStateDTO;
  }

  @Override
  public Class<StateDTO> getEntityType() {
    return StateDTO.class;
  }

  @Override
  public StateDTO getDTO(final String StateId, Map<String, String> parameters) {

    /**
     * 'parameters' are not used; delegates to getDTO(String)
     */
    return getDTO(StateId);
  }

  private static void setNameTranslation(StateDTO vsmStateDTO, String name) {
    VSMDataSyncHelper.setDefaultLocaleOnDTO(vsmStateDTO);
    vsmStateDTO.setName(name);

    // Unlike the region builder, the list is always created here, so a state with no matching
    // languages gets an empty list.
    if (vsmStateDTO.getNameTranslation() == null) {
      vsmStateDTO.setNameTranslation(new LinkedList<I18nString>());
    }
    for (Language lang : Language.select().execute()) {
      Locale langLocale = null;
      for (Locale locale : s_locales) {
        // Matches the language code exactly and the country code ignoring case, so a Language with
        // codes fr and ca picks the fr_CA locale. Languages with no matching locale add no
        // translation.
        if (locale.getLanguage().equals(lang.getLanguageCode()) && locale.getCountry().equalsIgnoreCase(lang.getCountryCode())) {
          langLocale = locale;
          break;
        }
      }
      if (langLocale != null) {
        I18nString i18n = new I18nString();
        i18n.setLocale(langLocale);
        i18n.setValue(TextManager.getInstance(langLocale).getString(name));
        vsmStateDTO.getNameTranslation().add(i18n);
      }
    }
  }
}
