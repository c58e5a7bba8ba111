/*
 * Turns one country, looked up by its code, into a CountryDTO. It copies the country's codes,
 * region and state label and marks logically deleted countries with a delete action. It builds
 * name translations by matching each configured language to a JVM locale and looking up the
 * country name as a text key. Any failure is logged and rethrown as a RuntimeException.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.vsm.sync.dto.CountryDTO;
import com.melnenix.vsm.sync.dto.I18nString;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.Country;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

/**
 * An implementation of a DTO builder for Country POJO
 */
public class CountryDTOBuilder extends
		AbstractVsmDTOBuilder<CountryDTO> {
	private static final String ACTION_DELETE = "delete";
	
	private static final Logger _log = Logger
			.getLogger(CountryDTOBuilder.class.getName());
	/**
	 * The JVM's available locales are read once when the class loads and reused for every country.
	 */
	private static final Locale [] s_locales = Locale.getAvailableLocales();
	
	/**
	 * returns the country object.
	 */
	@Override
	protected CountryDTO buildDTO(String id) {
		CountryDTO vsmCountryDTO = new CountryDTO();

		Country country = null;

		try {
			// The key is the country code string, which is also sent as both the VSM id and the
			// code.
			country = (Country) Country.findByKey(id);

			vsmCountryDTO.setVsmId(country.getCountryCode());
			vsmCountryDTO.setCode(country.getCountryCode());
			vsmCountryDTO.setIso3Code(country.getIso3Code());
			vsmCountryDTO.setNumericalCode(country.getNumericalCode());
			setNameTranslation(vsmCountryDTO, country.getName());
			if (country.getRegion() != null) {
				vsmCountryDTO.setRegionCode(country.getRegion().getCode());
			}
			vsmCountryDTO.setStateLabel(country.getStateLabel());
			if (country.isLogicallyDeleted()) {
				vsmCountryDTO.setAction(ACTION_DELETE);
			}

			return vsmCountryDTO;
		} catch (Exception e) {
			_log.error(e);
			throw new RuntimeException(e);
		}

	}

	/**
	 * @return the entityType
	 */
	public Class<CountryDTO> getEntityType() {
		return CountryDTO.class;
	}

	/**
	 * The implementation of this method is optional.  It is used to generate a delta of the entity if necessary.
	 */
	@Override
	public CountryDTO getDTO(String CountryId,
			Map<String, String> parameters) {
		return getDTO( CountryId );
	}
	
	/**
	 * For each language row, looks for a locale whose language equals the row's language code and
	 * whose country matches its country code ignoring case. For example, "de"/"de" matches Locale
	 * de_DE. A language with no matching locale adds no translation. The value comes from using
	 * the stored name as a TextManager key.
	 */
	private static void setNameTranslation(CountryDTO vsmCountryDTO, String name) {
		VSMDataSyncHelper.setDefaultLocaleOnDTO( vsmCountryDTO );
		vsmCountryDTO.setName( name );
		// Makes sure a list exists before entries are appended.
		if (vsmCountryDTO.getNameTranslation() == null) {
			vsmCountryDTO.setNameTranslation( new LinkedList<I18nString>() );
		}

		for (Language lang : Language.select().execute()) {
			Locale langLocale = null;
			for(Locale locale: s_locales)
			{
				if (locale.getLanguage().equals(lang.getLanguageCode()) && locale.getCountry().equalsIgnoreCase(lang.getCountryCode()) ) {
					langLocale = locale;
					break;
				}
			}
			if (langLocale != null) {
				I18nString i18n = new I18nString();
				i18n.setLocale( langLocale );

				i18n.setValue( TextManager.getInstance(langLocale).getString(name) );
	
				vsmCountryDTO.getNameTranslation().add( i18n );
			}
		}
	}

}
