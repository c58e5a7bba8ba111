/*
 * Turns one category record, found by its numeric id, into a CategoryDTO for synchronisation. It
 * maps the record state to an action, copies the basic fields, the parent's code and ids, and the
 * creator's and modifier's uuids, then adds name, description and keyword translations for up to
 * four configured languages. Lookup failures and bad ids are rethrown as RuntimeException. Callers
 * reach buildDTO through the base getDTO, which opens a fresh persistence service around it.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.vsm.sync.dto.CategoryDTO;
import com.melnenix.vsm.sync.dto.I18nString;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.or.NoSuchObjectException;

import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * An implementation of a DTO builder for Category POJO
 */
public class CategoryDTOBuilder extends
		AbstractVsmDTOBuilder<CategoryDTO> {

	private static final Logger s_log = Logger
			.getLogger(CategoryDTOBuilder.class.getName());

	/**
	 * Action values written to the DTO; any record state other than 1 or 2 leaves the action
	 * unset.
	 */
	private static final String ACTION_DELETE = "delete";
	private static final String ACTION_DISCONTINUE = "discontinue";
	@Override
	protected CategoryDTO buildDTO(String id) {
		CategoryDTO vsmCategoryDTO = new CategoryDTO();

		Category category = null;
		try {
			// A non-numeric id such as "abc" throws NumberFormatException here and reaches the
			// second catch; an id with no matching record reaches the first.
			category = Category.findByKey(Long.parseLong(id));
			int record_state = category.getRecordState();

			// record state 1 = deleted, 2 = discontinued
			if (record_state == 1) {
				vsmCategoryDTO.setAction(ACTION_DELETE);
			} else if (record_state == 2) {
				vsmCategoryDTO.setAction(ACTION_DISCONTINUE);
			} 
			
			vsmCategoryDTO.setCode(category.getCode());
			vsmCategoryDTO.setName(category.getName());
			vsmCategoryDTO.setDescription(category.getDescription());
			vsmCategoryDTO.setKeywords(category.getKeywords());
			vsmCategoryDTO.setId(category.getId());
			vsmCategoryDTO.setVsmId(category.getVsmId());
			// Only the data source's name is sent, and only when a data source is linked.
			if (category.getDataSource() != null) {
				vsmCategoryDTO.setDataSource(category.getDataSource().getName());
			}
			
			// For a top-level category all three parent fields stay unset.
			Category parent = category.getParent();
			if (parent != null) {
				vsmCategoryDTO.setParentCode(parent.getCode());
				vsmCategoryDTO.setParentId(parent.getId());
				vsmCategoryDTO.setParentVsmId(parent.getVsmId());
			}
			if (category.getCreatedBy() != null) {
				vsmCategoryDTO.setCreatedBy(category.getCreatedBy().getUuId());
			}
			vsmCategoryDTO.setCreatedOn(category.getCreationDate());
			if (category.getModifiedBy() != null) {
				vsmCategoryDTO.setUpdatedBy(category.getModifiedBy().getUuId());
			}
			vsmCategoryDTO.setUpdatedOn(category.getModificationDate());
			
			setTranslations(vsmCategoryDTO, category);

			return vsmCategoryDTO;
		} catch (NoSuchObjectException e) {
			s_log.error("Category not found - Id = " + id, e);
			// Only the message goes into the RuntimeException; the original exception is recorded
			// in the log alone.
			throw new RuntimeException("Category not found - Id = " + id);
		} catch (NumberFormatException e) {
			s_log.error("Invalid Category Id = " + id, e);
			throw new RuntimeException("Invalid Category Id = " + id);
		}
	}

	/**
	 * @return the entityType
	 */
	public Class<CategoryDTO> getEntityType() {
		return CategoryDTO.class;
	}

	/**
	 * The implementation of this method is optional.  It is used to generate a delta of the entity if necessary.
	 */
	@Override
	public CategoryDTO getDTO(String categoryId,
			Map<String, String> parameters) {
		// The parameters are ignored; this calls the one-argument base getDTO, so the persistence
		// service is still set up and closed.
		return getDTO( categoryId );
	}
	
	/**
	 * Sets the default locale first, then handles language slots 1 to 4 in order, so translations
	 * are appended in slot order.
	 */
	private static void setTranslations(
			CategoryDTO vsmCategoryDTO, Category category) {
		VSMDataSyncHelper.setDefaultLocaleOnDTO( vsmCategoryDTO );
		setTranslationForLocale(vsmCategoryDTO, category, GatewayProperties.getHierarchyLanguage1(), "1");
		setTranslationForLocale(vsmCategoryDTO, category, GatewayProperties.getHierarchyLanguage2(), "2");
		setTranslationForLocale(vsmCategoryDTO, category, GatewayProperties.getHierarchyLanguage3(), "3");
		setTranslationForLocale(vsmCategoryDTO, category, GatewayProperties.getHierarchyLanguage4(), "4");
	}

	/**
	 * A slot with no configured language code is skipped. Otherwise the attributes with that
	 * slot's suffix are read. For example, slot 2 set to "fr" reads nameLang2, descriptionLang2
	 * and keywordsLang2 and tags each non-null value with locale fr. Null values add nothing.
	 */
	private static void setTranslationForLocale(
			CategoryDTO vsmCategoryDTO, Category category,
			String languageCode, String languageSuffix) {
		if (languageCode == null) {
			return;
		}
		String translation = (String)category.getValue("nameLang" + languageSuffix);
		if (translation != null) {
			I18nString i18n = new I18nString();
			i18n.setLocale(new Locale(languageCode));
			i18n.setValue(translation);
			vsmCategoryDTO.getNameTranslation().add(i18n);
		}
		
		translation = (String)category.getValue("descriptionLang" + languageSuffix);
		if (translation != null) {
			I18nString i18n = new I18nString();
			i18n = new I18nString();
			i18n.setLocale(new Locale(languageCode));
			i18n.setValue(translation);
			vsmCategoryDTO.getDescriptionTranslation().add(i18n);
		}
		
		translation = (String)category.getValue("keywordsLang" + languageSuffix);
		if (translation != null) {
			I18nString i18n = new I18nString();
			i18n = new I18nString();
			i18n.setLocale(new Locale(languageCode));
			i18n.setValue(translation);
			vsmCategoryDTO.getKeywordsTransalation().add(i18n);
		}

	}
}
