/*
 * Turns a Supplier into a SupplierSearchIndexObject, and also takes part in building Solr input
 * documents column by column. prepareIndexContent fills parallel label and content buffers from
 * the supplier, its legal address, contact, industry codes and identifiers, and gathers a
 * space-separated address string alongside. The startDocument, appendDocumentContent and
 * endDocument overrides share the same _addressContent buffer: startDocument clears it, each
 * address column adds to it, and endDocument writes it as the address field. They must therefore
 * run in that order, for one document at a time per instance.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.BaseSearchIndexObject;
import com.ibm.melnenix.ssm.indexserver.VSMIndexContentSeparator;
import com.ibm.melnenix.ssm.indexserver.VSMSearchField;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.Contact;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.search.SearchField;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.solr.common.SolrInputDocument;

public class SupplierIndexBuilder extends AbstractSearchIndexBuilder<Supplier> {
    public static final String               TYPE = "supplier";

    /**
     * Shared by all instances and filled once in the static block; maps each listed composite
     * label to a shorter one, e.g. "Primary NAICS Code" to "Code", and is handed out by
     * getLabelMap.
     */
    private static Map<String, String>       _labelMap;

    /**
     * Per-instance address accumulator used by both build paths; it is replaced at the start of
     * prepareIndexContent and of startDocument, so anything gathered for an earlier supplier is
     * dropped.
     */
    private transient StringBuffer           _addressContent;

    static {
        _labelMap = new HashMap<String, String>();
        _labelMap.put("Primary Region Code", "Code");
        _labelMap.put("Primary NAICS Code", "Code");
        _labelMap.put("Primary SIC Code", "Code");
        _labelMap.put("Primary Region Description", "Description");
        _labelMap.put("Primary NAICS Description", "Description");
        _labelMap.put("Primary SIC Description", "Description");
        _labelMap.put("Address Type", "Type");
    }

    public SupplierIndexBuilder() {
        super(Supplier.DEFINITION);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public BaseSearchIndexObject prepareIndexContent(Supplier supplier) throws Exception {
        SupplierSearchIndexObject obj = new SupplierSearchIndexObject(TYPE, supplier.getId() + "");
        // The company name is copied into five title fields: title, title2, title3 and the two
        // fuzzy variants; the object's two wild title fields are left unset here.
        obj.setTitle(supplier.getCompanyName());
        obj.setTitle2(supplier.getCompanyName());
        obj.setTitle3(supplier.getCompanyName());
        obj.setTitleFuzzy(supplier.getCompanyName());
        obj.setTitle2Fuzzy(supplier.getCompanyName());

        StringBuffer content = new StringBuffer();
        StringBuffer labels = new StringBuffer();
        _addressContent = new StringBuffer();

        // The company name opens both buffers unconditionally; every other entry below is added
        // only when its source value is present.
        labels.append(Supplier.COMPANY_NAME.getName());
        content.append(supplier.getCompanyName());

        if (!StringUtil.isEmptyString(supplier.getVsmId())) {
            appendLabel(labels, Supplier.VSM_ID.getName());
            appendContent(content, supplier.getVsmId());
        }

        if (!StringUtil.isEmptyString(supplier.getLegalName())) {
            appendLabel(labels, Supplier.LEGAL_NAME.getName());
            appendContent(content, supplier.getLegalName());
        }

        // Address parts go to labels and content. Street lines, city, state short name, country
        // code and postal code also go to _addressContent, each followed by a space. Example:
        // street1 "Elm St" and city "Springfield" with nothing else give "Elm St Springfield ",
        // trailing space included.
        if (supplier.getLegalAddress() != null) {
            if (!StringUtil.isEmptyString(supplier.getLegalAddress().getStreet1())) {
                String street1 = supplier.getLegalAddress().getStreet1();
                appendLabel(labels, Address.STREET1.getName());
                appendContent(content, street1);
                _addressContent.append(street1);
                _addressContent.append(" ");
            }

            if (!StringUtil.isEmptyString(supplier.getLegalAddress().getStreet2())) {
                String street2 = supplier.getLegalAddress().getStreet2();
                appendLabel(labels, Address.STREET2.getName());
                appendContent(content, street2);
                _addressContent.append(street2);
                _addressContent.append(" ");
            }

            if (!StringUtil.isEmptyString(supplier.getLegalAddress().getCity())) {
                String city = supplier.getLegalAddress().getCity();
                appendLabel(labels, Address.CITY.getName());
                appendContent(content, city);
                _addressContent.append(city);
                _addressContent.append(" ");
            }

            // The full state name is only searchable content; just the short name is added to the
            // address string.
            if (supplier.getLegalAddress().getState() != null) {
                if (!StringUtil.isEmptyString(supplier.getLegalAddress().getState().getName())) {
                    String state = supplier.getLegalAddress().getState().getName();
                    appendLabel(labels, Address.STATE.getName());
                    appendContent(content, state);
                }
                if (!StringUtil.isEmptyString(supplier.getLegalAddress().getState().getShortName())) {
                    String state = supplier.getLegalAddress().getState().getShortName();
                    appendLabel(labels, State.SHORT_NAME.getName());
                    appendContent(content, state);
                    _addressContent.append(state);
                    _addressContent.append(" ");
                }
            }

            if (supplier.getLegalAddress().getCountry() != null && !StringUtil.isEmptyString(supplier.getLegalAddress().getCountry().getCountryCode())) {
                String country = supplier.getLegalAddress().getCountry().getCountryCode();
                appendLabel(labels, Address.COUNTRY.getName());
                appendContent(content, country);
                _addressContent.append(country);
                _addressContent.append(" ");
            }

            // Postal code and type are checked for null only, not for emptiness, so an empty
            // postal code still adds its label, an empty value and a space to the address.
            if (supplier.getLegalAddress().getPostalCode() != null) {
                String zipCode = supplier.getLegalAddress().getPostalCode();
                appendLabel(labels, Address.POSTAL_CODE.getName());
                appendContent(content, zipCode);
                _addressContent.append(zipCode);
                _addressContent.append(" ");
            }

            if (supplier.getLegalAddress().getType() != null) {
                appendLabel(labels, Address.TYPE.getName());
                appendContent(content, supplier.getLegalAddress().getType());
            }
        }

        if (supplier.getAssignedUser() != null && !StringUtil.isEmptyString(supplier.getAssignedUser().getDisplayName())) {
            appendLabel(labels, ApplicationUser.DISPLAY_NAME.getName());
            appendContent(content, supplier.getAssignedUser().getDisplayName());
        }

        // Contact first name, last name and e-mail are each indexed only when not empty, under the
        // Contact attribute labels.
        if (supplier.getPrimaryContact() != null) {
            if (!StringUtil.isEmptyString(supplier.getPrimaryContact().getFirstName())) {
                appendLabel(labels, Contact.FIRST_NAME.getName());
                appendContent(content, supplier.getPrimaryContact().getFirstName());
            }

            if (!StringUtil.isEmptyString(supplier.getPrimaryContact().getLastName())) {
                appendLabel(labels, Contact.LAST_NAME.getName());
                appendContent(content, supplier.getPrimaryContact().getLastName());
            }

            if (!StringUtil.isEmptyString(supplier.getPrimaryContact().getEmail())) {
                appendLabel(labels, Contact.EMAIL.getName());
                appendContent(content, supplier.getPrimaryContact().getEmail());
            }
        }

        if (supplier.getPrimaryPhoneNumber() != null) {
            appendLabel(labels, Supplier.PRIMARY_PHONE_NUMBER.getName());
            appendContent(content, supplier.getPrimaryPhoneNumber().toDisplay());
        }

        // Each industry code (NAICS, region, SIC) can add up to three entries: the display form
        // under the attribute's own label, then the description and the code under that label plus
        // " Description" or " Code".
        if (supplier.getPrimaryNaics() != null) {
            if (!StringUtil.isEmptyString(supplier.getPrimaryNaics().toDisplay())) {
                appendLabel(labels, Supplier.PRIMARY_NAICS.getName());
                appendContent(content, supplier.getPrimaryNaics().toDisplay());
            }

            if (!StringUtil.isEmptyString(supplier.getPrimaryNaics().getDescription())) {
                appendLabel(labels, Supplier.PRIMARY_NAICS.getName() + " Description");
                appendContent(content, supplier.getPrimaryNaics().getDescription());
            }

            if (!StringUtil.isEmptyString(supplier.getPrimaryNaics().getCode())) {
                appendLabel(labels, Supplier.PRIMARY_NAICS.getName() + " Code");
                appendContent(content, supplier.getPrimaryNaics().getCode());
            }
        }

        if (supplier.getPrimaryRegion() != null) {
            if (!StringUtil.isEmptyString(supplier.getPrimaryRegion().toDisplay())) {
                appendLabel(labels, Supplier.PRIMARY_REGION.getName());
                appendContent(content, supplier.getPrimaryRegion().toDisplay());
            }

            if (!StringUtil.isEmptyString(supplier.getPrimaryRegion().getDescription())) {
                appendLabel(labels, Supplier.PRIMARY_REGION.getName() + " Description");
                appendContent(content, supplier.getPrimaryRegion().getDescription());
            }

            if (!StringUtil.isEmptyString(supplier.getPrimaryRegion().getCode())) {
                appendLabel(labels, Supplier.PRIMARY_REGION.getName() + " Code");
                appendContent(content, supplier.getPrimaryRegion().getCode());
            }
        }

        if (supplier.getPrimarySic() != null) {
            if (!StringUtil.isEmptyString(supplier.getPrimarySic().toDisplay())) {
                appendLabel(labels, Supplier.PRIMARY_SIC.getName());
                appendContent(content, supplier.getPrimarySic().toDisplay());
            }

            if (!StringUtil.isEmptyString(supplier.getPrimarySic().getDescription())) {
                appendLabel(labels, Supplier.PRIMARY_SIC.getName() + " Description");
                appendContent(content, supplier.getPrimarySic().getDescription());
            }

            if (!StringUtil.isEmptyString(supplier.getPrimarySic().getCode())) {
                appendLabel(labels, Supplier.PRIMARY_SIC.getName() + " Code");
                appendContent(content, supplier.getPrimarySic().getCode());
            }
        }

        // Identifiers from here to the website are each indexed only when not empty, under their
        // supplier attribute label.
        if (!StringUtil.isEmptyString(supplier.getBvdNumber())) {
            appendLabel(labels, Supplier.BVD_NUMBER.getName());
            appendContent(content, supplier.getBvdNumber());
        }

        if (!StringUtil.isEmptyString(supplier.getDunsNumber())) {
            appendLabel(labels, Supplier.DUNS_NUMBER.getName());
            appendContent(content, supplier.getDunsNumber());
        }

        if (!StringUtil.isEmptyString(supplier.getErpNumber())) {
            appendLabel(labels, Supplier.ERP_NUMBER.getName());
            appendContent(content, supplier.getErpNumber());
        }

        if (!StringUtil.isEmptyString(supplier.getExtId1())) {
            appendLabel(labels, Supplier.EXT_ID1.getName());
            appendContent(content, supplier.getExtId1());
        }

        if (!StringUtil.isEmptyString(supplier.getExtId2())) {
            appendLabel(labels, Supplier.EXT_ID2.getName());
            appendContent(content, supplier.getExtId2());
        }

        if (!StringUtil.isEmptyString(supplier.getExtId3())) {
            appendLabel(labels, Supplier.EXT_ID3.getName());
            appendContent(content, supplier.getExtId3());
        }

        if (!StringUtil.isEmptyString(supplier.getExtId4())) {
            appendLabel(labels, Supplier.EXT_ID4.getName());
            appendContent(content, supplier.getExtId4());
        }

        if (!StringUtil.isEmptyString(supplier.getExtId5())) {
            appendLabel(labels, Supplier.EXT_ID5.getName());
            appendContent(content, supplier.getExtId5());
        }

        if (!StringUtil.isEmptyString(supplier.getFederalTaxId())) {
            appendLabel(labels, Supplier.FEDERAL_TAX_ID.getName());
            appendContent(content, supplier.getFederalTaxId());
        }

        if (!StringUtil.isEmptyString(supplier.getSapId())) {
            appendLabel(labels, Supplier.SAP_ID.getName());
            appendContent(content, supplier.getSapId());
        }

        if (!StringUtil.isEmptyString(supplier.getVatNumber())) {
            appendLabel(labels, Supplier.VAT_NUMBER.getName());
            appendContent(content, supplier.getVatNumber());
        }

        if (!StringUtil.isEmptyString(supplier.getWebsite())) {
            appendLabel(labels, Supplier.WEBSITE.getName());
            appendContent(content, supplier.getWebsite());
        }

        // Currency is added by its display form whenever the object is non-null, with no emptiness
        // check.
        if (supplier.getCurrency() != null) {
            appendLabel(labels, Supplier.CURRENCY.getName());
            appendContent(content, supplier.getCurrency().toDisplay());
        }
        
        if (supplier.getDataSource() != null && !StringUtil.isEmptyString(supplier.getDataSource().getName())) {
			appendLabel(labels, Supplier.DATA_SOURCE.getName());
			appendContent(content, supplier.getDataSource().getName());
		}

        // A null data source falls back to "Manually Entered"; a data source with an empty name
        // keeps that empty name.
        obj.setAddress(_addressContent.toString());
        obj.setLabels(labels.toString());
        obj.setContents(content.toString());
        obj.setDataSource(supplier.getDataSource() != null ? supplier.getDataSource().getName() : "Manually Entered");
        

        return obj;
    }

    @Override
    public void startDocument(SolrInputDocument document) {
        super.startDocument(document);
        _addressContent = new StringBuffer();
    }

    @Override
    public boolean appendDocumentContent(SolrInputDocument document, String columnName, Object value, StringBuffer labels, StringBuffer content) {
        // The parent handles the column first, and its result is returned unchanged; the branches
        // below only add extra fields or text, matching the column name without regard to case.
        boolean append = super.appendDocumentContent(document, columnName, value, labels, content);

        // An End_Title value is copied into title_fuzzy, title2, title2_fuzzy and title3; the base
        // title field is not added here.
        if ("End_Title".equalsIgnoreCase(columnName)) {
            document.addField(VSMSearchField.TITLE_FUZZY.getName(), value);
            document.addField(VSMSearchField.TITLE2.getName(), value);
            document.addField(VSMSearchField.TITLE2_FUZZY.getName(), value);
            document.addField(VSMSearchField.TITLE3.getName(), value);
        }
        else if ("Data_Source".equalsIgnoreCase(columnName)) {
			// A null data source value is indexed as "Manually Entered", so this column always
			// adds the field.
			if(value != null)
				document.addField(SearchField.DATA_SOURCE.getName(), value);
			else{
				document.addField(SearchField.DATA_SOURCE.getName(), "Manually Entered");
			}
		}
        else if ("Street_1".equalsIgnoreCase(columnName) || "Street_2".equalsIgnoreCase(columnName)
                || "City".equalsIgnoreCase(columnName) || "Postal_Code".equalsIgnoreCase(columnName)
                || "Country".equalsIgnoreCase(columnName)|| "State".equalsIgnoreCase(columnName)
                || "Short_Name".equalsIgnoreCase(columnName)) {

            // Null address values are skipped entirely. A non-null value goes into the address
            // string with a trailing space, and is also added here to labels and content, unlike
            // the other columns. Both State and Short_Name feed the address on this path.
            if (value != null) {
                _addressContent.append(value);
                _addressContent.append(" ");

                // The value separator is added only when content already holds text, and the label
                // separator only when both buffers do, so the first entry has no leading
                // separator. E.g. content "Acme" plus value "Elm St" gives "Acme", the VALUE
                // separator, a space, then "Elm St".
                if (content.length() > 0) {
                    content.append(VSMIndexContentSeparator.VALUE.getSeparator() + " ");

                    if (labels.length() > 0) {
                        labels.append(VSMIndexContentSeparator.LABEL.getSeparator() + " ");
                    }
                }

                // The label is built from the column name, wrapped in a Message, and its
                // translated text is used.
                String lab = StringUtil.createLabel(new Message(columnName)).getTranslatedText();
                labels.append(lab);
                content.append(value);
            }
        }
        return append;
    }

    @Override
    public void endDocument(SolrInputDocument document) {
        // The address field is added after the parent's end step; if no address column had a
        // value, it holds an empty string, provided startDocument ran first.
        super.endDocument(document);
        document.addField(SearchField.ADDRESS.getName(), _addressContent.toString());
    }

    @Override
    public String getTranslatedLabels(String unTranslatedLabels) {
        // Translates labels against seven definitions in turn, each pass working on the previous
        // pass's output, so a later definition sees a label as an earlier one left it.
        String updatedLabels = getAttributeTranslatedLabels(Address.DEFINITION, unTranslatedLabels);
        updatedLabels = getAttributeTranslatedLabels(Contact.DEFINITION, updatedLabels);
        updatedLabels = getAttributeTranslatedLabels(SupplierPhoneNumber.DEFINITION, updatedLabels);
        updatedLabels = getAttributeTranslatedLabels(Supplier.DEFINITION, updatedLabels);
        updatedLabels = getAttributeTranslatedLabels(IndustryCode.DEFINITION, updatedLabels);
        updatedLabels = getAttributeTranslatedLabels(ApplicationUser.DEFINITION, updatedLabels);
        updatedLabels = getAttributeTranslatedLabels(State.DEFINITION, updatedLabels);
        return updatedLabels;
    }

    @Override
    public Map<String, String> getLabelMap() {
        return _labelMap;
    }
}
