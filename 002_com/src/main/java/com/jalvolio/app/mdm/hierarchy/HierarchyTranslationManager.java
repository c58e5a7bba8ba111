/*
 * Builds, per user language code, a cached set of hierarchy translation languages from gateway
 * properties. Each set has one default language with empty suffixes plus up to four numbered
 * slots, each carrying a field suffix, a database column suffix, a color and a flag. getInstance
 * derives the code from the application locale and creates or reuses an instance in a shared
 * static map; the private constructor fills the lists and map through setLanguages.
 * updateHierarachyLanguages rebuilds every cached instance and swaps the new collections in, so
 * callers holding old list references keep the old contents. The inner language class turns a code
 * into a display name and country code.
 */
package com.jalvolio.app.mdm.hierarchy;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.i18n.Language;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import nextapp.echo2.app.Color;

public class HierarchyTranslationManager
{
	/**
	 * Keyed by the code built in getInstance, such as "en" or "zh_TW". It is read and written only
	 * while holding the class lock, through the synchronized getInstance or the block in
	 * updateHierarachyLanguages.
	 */
	private static Map<String,HierarchyTranslationManager> _languageInstancesMap = new HashMap<String,HierarchyTranslationManager>();

	/**
	 * Parallel to _languageDBSuffixes: index 0 is always the default language's empty suffix,
	 * followed by the suffix of each configured slot in slot order, so each list has one to five
	 * entries.
	 */
	private List<String> _languageSuffixes = new ArrayList<String>();
	private List<String> _languageDBSuffixes = new ArrayList<String>();
	/**
	 * Never null after construction, because setLanguages falls back to _defaultLanguage when no
	 * slot matches the user's code.
	 */
	HierarchyTraslationLanguage _userLanguage = null;
	private HierarchyTraslationLanguage _defaultLanguage = null;
	private List<HierarchyTraslationLanguage> _translationLanguages = new ArrayList<HierarchyTraslationLanguage>();
	/**
	 * Holds the default and every configured slot by code; if two slots share a code, the later
	 * slot wins here while both stay in _translationLanguages.
	 */
	private Map<String,HierarchyTraslationLanguage> _languagesMap = new HashMap<String,HierarchyTraslationLanguage>();
	
	/**
	 * A code without an entry gives a null flag, which the language objects accept as is.
	 */
	private static Map<String,BaseImage> _flagsMap = new HashMap<String,BaseImage>();
	
	/**
	 * All four slot suffixes, returned whether or not each slot is configured.
	 */
	private String[] _allLanguageSuffixes = {"Lang1","Lang2","Lang3","Lang4"};

	public static final String ZH = "zh";
	public static final String TW = "TW";
	public static final String CN = "CN";
	public static final String ZH_TW = "zh_TW";
	public static final String PT = "pt";
	public static final String BR = "BR";

	static {
		_flagsMap.put("en", BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE,"flag_usa.png"));
		_flagsMap.put("fr", BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE,"flag_france.png"));
		_flagsMap.put("de", BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE,"flag_germany.png"));
		_flagsMap.put("it", BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE,"flag_italy.png"));
		_flagsMap.put("es", BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE,"flag_spain.png"));
		_flagsMap.put(ZH, BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE,"chinese.png"));
		_flagsMap.put(ZH_TW, BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE,"flag_taiwan.png"));
		_flagsMap.put(PT, BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE,"flag_brazil.png"));
		_flagsMap.put("ja", BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE,"flag_japan.png"));
	}

	private HierarchyTranslationManager(String userLanguageCode) {
		setLanguages(userLanguageCode);
	}
	
	/**
	 * Only Chinese with country TW gets a combined code; other locales such as pt_BR collapse to
	 * the bare language, so they share the "pt" instance. Without an application, English is used.
	 */
	public static synchronized HierarchyTranslationManager getInstance() {
		Locale l = Locale.ENGLISH;
		if (Application.getInstance() != null)
		{
			l = Application.getInstance().getLocale();
		}
		String userLanguageCode = l.getLanguage();
		if (ZH.equals(l.getLanguage()) && TW.equals(l.getCountry())) {
			userLanguageCode = ZH_TW;
		}
		HierarchyTranslationManager languageInstance = _languageInstancesMap.get(userLanguageCode);
		if (languageInstance==null) {
			languageInstance = new HierarchyTranslationManager(userLanguageCode);
			_languageInstancesMap.put(userLanguageCode,languageInstance);
		}

		return languageInstance;
	}
	
	/**
	 * Works on every cached instance, not only this one: a fresh instance is built per code and
	 * its collections are adopted. Holding the class lock keeps getInstance from adding to the map
	 * while it is iterated.
	 */
	public void updateHierarachyLanguages() {
		synchronized (HierarchyTranslationManager.class) {
			Set<String> langCodeKeys = _languageInstancesMap.keySet();
			for (String langCode: langCodeKeys) {
				HierarchyTranslationManager langCodeInstance = _languageInstancesMap.get(langCode);
				langCodeInstance.copyLanguagesFrom(new HierarchyTranslationManager(langCode));
			}
		}
	}

	/**
	 * Takes over references rather than copying; the temporary instance is dropped afterwards, so
	 * the collections end up owned by this instance alone.
	 */
	private void copyLanguagesFrom(HierarchyTranslationManager reloaded) {
		_languageSuffixes = reloaded._languageSuffixes;
		_languageDBSuffixes = reloaded._languageDBSuffixes;
		_translationLanguages = reloaded._translationLanguages;
		_languagesMap = reloaded._languagesMap;
		_defaultLanguage = reloaded._defaultLanguage;
		_userLanguage = reloaded._userLanguage;
	}

	private void setLanguages(String userLanguageCode) {

		// reset state so that reloading does not accumulate languages
		_languageSuffixes.clear();
		_languageDBSuffixes.clear();
		_translationLanguages.clear();
		_languagesMap.clear();
		_userLanguage = null;

		// With no configured default, the user's own code becomes the default, so a user with "fr"
		// and no setting gets an "fr" default with empty suffixes.
		String defaultLanguageCode = GatewayProperties.getHierarchyDefaultLanguage();
		if (defaultLanguageCode==null) {
			defaultLanguageCode=userLanguageCode;
		}

		_languageSuffixes.add("");
		_languageDBSuffixes.add("");
		BaseImage defaultFlag = _flagsMap.get(defaultLanguageCode);
		_defaultLanguage = new HierarchyTraslationLanguage(defaultLanguageCode, "", "", null,defaultFlag);
		_languagesMap.put(defaultLanguageCode, _defaultLanguage);
		// Checked before the slots, so a later slot with the same code as the user replaces the
		// default as user language.
		if (defaultLanguageCode.equals(userLanguageCode)) {
			_userLanguage = _defaultLanguage;
		}
		
		String langCode1 = GatewayProperties.getHierarchyLanguage1();
		if (langCode1!=null) {
			_languageSuffixes.add("Lang1");
			_languageDBSuffixes.add("_lang_1");
			BaseImage flag1 = _flagsMap.get(langCode1);
			HierarchyTraslationLanguage lang1 = new HierarchyTraslationLanguage(langCode1, "Lang1", "_lang_1", new Color(0, 0, 255),flag1);
			_translationLanguages.add(lang1);
			_languagesMap.put(langCode1, lang1);
			if (langCode1.equals(userLanguageCode)) {
				_userLanguage = lang1;
			}
		}

		String langCode2 = GatewayProperties.getHierarchyLanguage2();
		if (langCode2!=null) {
			_languageSuffixes.add("Lang2");
			_languageDBSuffixes.add("_lang_2");
			BaseImage flag2 = _flagsMap.get(langCode2);
			HierarchyTraslationLanguage lang2 = new HierarchyTraslationLanguage(langCode2,"Lang2", "_lang_2", new Color(35, 140, 35),flag2);
			_translationLanguages.add(lang2);
			_languagesMap.put(langCode2, lang2);
			if (langCode2.equals(userLanguageCode)) {
				_userLanguage = lang2;
			}
		}
		
		String langCode3 = GatewayProperties.getHierarchyLanguage3();
		if (langCode3!=null) {
			_languageSuffixes.add("Lang3");
			_languageDBSuffixes.add("_lang_3");
			BaseImage flag3 = _flagsMap.get(langCode3);
			HierarchyTraslationLanguage lang3 = new HierarchyTraslationLanguage(langCode3,"Lang3", "_lang_3", new Color(104, 34, 140),flag3);
			_translationLanguages.add(lang3);
			_languagesMap.put(langCode3, lang3);
			if (langCode3.equals(userLanguageCode)) {
				_userLanguage = lang3;
			}
		}

		String langCode4 = GatewayProperties.getHierarchyLanguage4();
		if (langCode4!=null) {
			_languageSuffixes.add("Lang4");
			_languageDBSuffixes.add("_lang_4");
			BaseImage flag4 = _flagsMap.get(langCode4);
			HierarchyTraslationLanguage lang4 = new HierarchyTraslationLanguage(langCode4,"Lang4", "_lang_4", new Color(291, 94, 37),flag4);
			_translationLanguages.add(lang4);
			_languagesMap.put(langCode4, lang4);
			if (langCode4.equals(userLanguageCode)) {
				_userLanguage = lang4;
			}
		}
		
		// Example: user code "ja", default "en", slots "fr" and "de": nothing matches, so the user
		// language is "en" with the empty suffix.
		if (_userLanguage==null) {
			_userLanguage = _defaultLanguage;
		}
	}

	public HierarchyTraslationLanguage getUserLanguage() {
		return _userLanguage;
	}

	public HierarchyTraslationLanguage getDefaultLanguage() {
		return _defaultLanguage;
	}

	public HierarchyTraslationLanguage getTranslationLanguage(String langCode) {
		return _languagesMap.get(langCode);
	}
	
	public List<HierarchyTraslationLanguage> getTranslationLanguages() {
		return _translationLanguages;
	}

	public String getUserLanguageSuffix() {
		return getUserLanguage().getLanguageSuffix();
	}

	/**
	 * Example: "nameLang2" has length 9 and characters 4 to 7 are "Lang", so it is translatable;
	 * "Lang1" alone has length 5, fails the length test and falls back to the list lookup. Any
	 * final character counts, not only digits.
	 */
	public boolean isTranslatable(String code, List<String> translatableAttrCodes) {
		// matches codes ending in "Lang" plus one character: Lang1, Lang2, etc.
		boolean hasLangSuffix = (code.length() > 5 && "Lang".equals(code.substring(code.length()-5,code.length()-1)));
		return ((hasLangSuffix) || translatableAttrCodes.contains(code));
	}
	
	/**
	 * Compares by identity, since the inner class does not override equals, so this is true only
	 * when the user language is the default object itself.
	 */
	public boolean isUserLanguageDefault() {
		return (_userLanguage.equals(_defaultLanguage));
	}
	
	public String[] getAllLanguageSuffixes() {
		return _allLanguageSuffixes;
	}
	

	/**
	 * Non-static inner class, so every instance is tied to an enclosing manager and is created
	 * through one.
	 */
	public class HierarchyTraslationLanguage {
		private String _languageCode;
		private String _countryCode;
		private String _name;
		private String _langSuffix;
		private String _dbSuffix;
		private Color _color;
		private BaseImage _flag;

		/**
		 * The country code is set only for zh_TW, zh and pt; other codes leave it null and get a
		 * display name from the language alone.
		 */
		public HierarchyTraslationLanguage(String languageCode, String lSuffix, String dSuffix, Color color,BaseImage flag) {
			_languageCode = languageCode;
			_langSuffix = lSuffix;
			_dbSuffix = dSuffix;
			_color = color;
			_flag = flag;
			if (ZH_TW.equals(languageCode)) {
				_countryCode = TW;
				_name = Language.getDisplayName(ZH,TW).toString();

			}
			else if (ZH.equals(languageCode)) {
				_countryCode = CN;
				_name = Language.getDisplayName(ZH,CN).toString();
			}
			else if (PT.equals(languageCode)) {
				_countryCode = BR;
				_name = Language.getDisplayName(PT,BR).toString();
			}
			else {
				_name = Language.getDisplayName(languageCode,null).toString();
			}
		}
		
		public void setName(String name) {
			_name = name;
		}
		
		public String getName() {
			return _name;
		}
		
		public void setLanguageSuffix(String suffix) {
			_langSuffix = suffix;
		}
		
		public String getLanguageSuffix() {
			return _langSuffix;
		}
		
		public void setDBSuffix(String suffix) {
			_dbSuffix = suffix;
		}
		
		public String getDBSuffix() {
			return _dbSuffix;
		}

		public void setColor(Color color) {
			_color = color;
		}
		
		public Color getColor() {
			return _color;
		}
		
		public void setFlag(BaseImage flag) {
			_flag = flag;
		}
		
		public BaseImage getFlag() {
			return _flag;
		}

		public String getLanguageCode() {
			return _languageCode;
		}
		
		public void setLanguageCode(String languageCode) {
			_languageCode = languageCode;
		}
		public String getCountryCode() {
			return _countryCode;
		}
		public void setCountryCode(String countryCode) {
			_countryCode = countryCode;
		}

	}
	

}
