/*
 * Builds Solr input documents for suppliers along two paths. prepareDocument reads a Supplier
 * object directly. It writes the type, a prefixed id and the company name into several title
 * fields, then collects readable text for the company, legal address, users, phone, industry and
 * region codes, boost attributes, website, currency and data source into labels and contents
 * buffers. The other path is column-driven: startDocument, then appendDocumentContent once per
 * column, then endDocument, which together add the same extra fields from raw column values. Both
 * paths share the instance field _addressContent, which gathers the legal address as one
 * space-separated string, so a builder must finish one document before it starts the next.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.VSMIndexContentSeparator;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Contact;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.solr.common.SolrInputDocument;

/**
 * Builds indices for <code>Supplier</code> objects.
 *
 */
public class SupplierIndexBuilder extends AbstractSearchIndexBuilder<Supplier> {

    /**
     * The document type that indentifies documents in the index as
     * being managed by this builder. This also correponds to the prefix
     * (up to the first "_" delimiter) of the document IDs that are
     * managed by this builder.
     */
    public static final String TYPE = "supplier";

    /**
     * An additional field in the Solr index schema that is being used by
     * this builder.
     */
    public static final String LEGAL_ADDRESS_FIELD = "legalAddress";

    /**
     * An additional field in the Solr index schema that is being used by
     * this builder.
     */
    public static final String LEGAL_NAME_FIELD = "legalName";

    /**
     * An additional field in the Solr index schema that is being used by
     * this builder.
     */
    public static final String TITLE2_FIELD = "title2";

    /**
     * An additional field in the Solr index schema that is being used by
     * this builder.
     */
    public static final String TITLE3_FIELD = "title3";

    /**
     * An additional field in the Solr index schema that is being used by
     * this builder.
     */
    public static final String TITLE_FUZZY_FIELD = "title_fuzzy";

    /**
     * An additional field in the Solr index schema that is being used by
     * this builder.
     */
    public static final String TITLE2_FUZZY_FIELD = "title2_fuzzy";

    /**
     * Maps long labels to shorter ones. For example, "Primary NAICS Code" and "Primary Region
     * Code" both map to "Code". The map is filled once when the class loads and is handed out by
     * getLabelMap.
     */
    private static Map<String, String> _labelMap = new HashMap<String, String>();

    static {
        _labelMap.put("Primary Region Code", "Code");
        _labelMap.put("Primary NAICS Code", "Code");
        _labelMap.put("Primary SIC Code", "Code");
        
        _labelMap.put("Primary Region Description", "Description");
        _labelMap.put("Primary NAICS Description", "Description");
        _labelMap.put("Primary SIC Description", "Description");
        
        _labelMap.put("Address Type", "Type");
    }

    /**
     * Holds the attributes that get their own index fields in addition to the labels/contents
     * text, keyed by attribute name. Because this is a TreeMap, prepareDocument iterates it in
     * sorted name order, and that order fixes where these entries appear in the labels and
     * contents buffers.
     */
    public static final Map<String, Attribute> SUPPLIER_BOOST_ATTRIBUTES = new TreeMap<String, Attribute>();
    static {
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.BVD_NUMBER.getName(), Supplier.BVD_NUMBER);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.DUNS_NUMBER.getName(), Supplier.DUNS_NUMBER);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.EQUIFAX_NUMBER.getName(), Supplier.EQUIFAX_NUMBER);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.ERP_NUMBER.getName(), Supplier.ERP_NUMBER);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.EXT_ID1.getName(), Supplier.EXT_ID1);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.EXT_ID2.getName(), Supplier.EXT_ID2);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.EXT_ID3.getName(), Supplier.EXT_ID3);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.EXT_ID4.getName(), Supplier.EXT_ID4);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.EXT_ID5.getName(), Supplier.EXT_ID5);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.FEDERAL_TAX_ID.getName(), Supplier.FEDERAL_TAX_ID);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.LEGAL_ADDRESS.getName(), Supplier.LEGAL_ADDRESS);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.LEGAL_NAME.getName(), Supplier.LEGAL_NAME);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.SAP_ID.getName(), Supplier.SAP_ID);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.VAT_NUMBER.getName(), Supplier.VAT_NUMBER);
    }

    /**
     * Collects the legal address for the current document only. prepareDocument and startDocument
     * each replace it with an empty buffer before use, and prepareDocument and endDocument read it
     * out.
     */
    private transient StringBuffer _addressContent;
    /**
     * Constructs a new <code>SupplierIndexBuilder</code>
     */
    public SupplierIndexBuilder() {
        super(Supplier.DEFINITION);
    }

    /** {@inheritDoc} */
    public String getType() {
        return TYPE;
    }

    /**
     * Adds an address value to the <code>_addressContent</code> instance
     * variable.
     *
     * @param address
     *            the address value that is going to be added to the
     *            <code>_addressContent</code>
     */
    protected void appendAddress(String address) {
        // Values rejected by StringUtil.isEmptyString are skipped. Each kept value is followed by
        // one space, so "1 Main St" and then "Springfield" give "1 Main St Springfield " until the
        // caller trims the result.
        if (!StringUtil.isEmptyString(address)) {
            _addressContent.append(address);
            _addressContent.append(" ");
        }
    }

    /** {@inheritDoc} */
    public SolrInputDocument prepareDocument(Supplier supplier) {
        _doc = new SolrInputDocument();

        append("type", TYPE);
        // With supplier id 7 the id is "supplier_7".
        append("id", TYPE + "_" + supplier.getId());
        // The company name goes into title and into the four extra title fields.
        // appendDocumentContent fills the same four fields from the End_Title column on the
        // column-driven path.
        append("title", supplier.getCompanyName());
        append("title2", supplier.getCompanyName());
        append("title3", supplier.getCompanyName());
        append("title_fuzzy", supplier.getCompanyName());
        append("title2_fuzzy", supplier.getCompanyName());

        StringBuffer contents = new StringBuffer();
        StringBuffer labels = new StringBuffer();
        // Resetting the buffer here keeps address text from an earlier document out of this
        // document's legal address.
        _addressContent = new StringBuffer();

        appendLabelAndContent(labels, contents, Supplier.COMPANY_NAME.getName(), supplier.getCompanyName());
        appendLabelAndContent(labels, contents, Supplier.VSM_ID.getName(), supplier.getVsmId());
        appendLabelAndContent(labels, contents, Supplier.LEGAL_NAME.getName(), supplier.getLegalName());

        Address legalAddress = supplier.getLegalAddress();
        // Each address part goes into labels/contents and, when not empty, into the combined
        // address text. The address type at the end goes only into labels/contents.
        if (legalAddress != null) {
        	appendLabelAndContent(labels, contents, Address.STREET1.getName(), legalAddress.getStreet1());
            appendAddress(supplier.getLegalAddress().getStreet1());
            appendLabelAndContent(labels, contents, Address.STREET2.getName(), legalAddress.getStreet2());
            appendAddress(supplier.getLegalAddress().getStreet2());
            appendLabelAndContent(labels, contents, Address.CITY.getName(), legalAddress.getCity());
            appendAddress(supplier.getLegalAddress().getCity());

            // The state adds both its name and its short name to labels/contents, but only the
            // short name to the address text.
            if (supplier.getLegalAddress().getState() != null) {
                appendLabelAndContent(labels, contents, Address.STATE.getName(), legalAddress.getState().getName());
                appendLabelAndContent(labels, contents, State.SHORT_NAME.getName(), legalAddress.getState().getShortName());
                appendAddress(supplier.getLegalAddress().getState().getShortName());
            }

            // The country is written as its name followed by its code in parentheses, e.g. "Canada
            // (CA)", in both places.
            if (supplier.getLegalAddress().getCountry() != null) {
                appendLabelAndContent(labels, contents, Address.COUNTRY.getName(), legalAddress.getCountry().getName() + " ("
                        + legalAddress.getCountry().getCountryCode() + ")");
                appendAddress(legalAddress.getCountry().getName() + " (" + legalAddress.getCountry().getCountryCode() + ")");
            }

            appendLabelAndContent(labels, contents, Address.POSTAL_CODE.getName(), legalAddress.getPostalCode());
            appendAddress(supplier.getLegalAddress().getPostalCode());
            appendLabelAndContent(labels, contents, Address.TYPE.getName(), legalAddress.getType());
        }

        if (supplier.getAssignedUser() != null) {
            appendLabelAndContent(labels, contents, ApplicationUser.DISPLAY_NAME.getName(), supplier.getAssignedUser().getDisplayName());
        }

        ApplicationUser primaryContact = supplier.getPrimaryContact();
        if (primaryContact != null) {
            // The phone comes from the user's contact record, while first name, last name, display
            // name and email are read from the user itself.
            Contact contactDetails = primaryContact.getContact();
            appendLabelAndContent(labels, contents, Contact.FIRST_NAME.getName(), primaryContact.getFirstName());
            appendLabelAndContent(labels, contents, Contact.LAST_NAME.getName(), primaryContact.getLastName());
            appendLabelAndContent(labels, contents, ApplicationUser.DISPLAY_NAME.getName(), primaryContact.getDisplayName());
            appendLabelAndContent(labels, contents, Contact.EMAIL.getName(), primaryContact.getEmail());
            appendLabelAndContent(labels, contents, Contact.PHONE.getName(), contactDetails.getPhone());
        }

        if (supplier.getPrimaryPhoneNumber() != null) {
            appendLabelAndContent(labels, contents, Supplier.PRIMARY_PHONE_NUMBER.getName(), supplier.getPrimaryPhoneNumber().toDisplay());
        }

        IndustryCode primaryNaics = supplier.getPrimaryNaics();
        if (primaryNaics != null) {
            appendLabelAndContent(labels, contents, Supplier.PRIMARY_NAICS.getName(), primaryNaics.toDisplay());
        }

        Region primaryRegion = supplier.getPrimaryRegion();
        if (primaryRegion != null) {
            appendLabelAndContent(labels, contents, Supplier.PRIMARY_REGION.getName(), primaryRegion.toDisplay());
        }

        IndustryCode primarySic = supplier.getPrimarySic();
        if (primarySic != null) {
            appendLabelAndContent(labels, contents, Supplier.PRIMARY_SIC.getName(), primarySic.toDisplay());
        }

        // The entry keyed "legalAddress" is skipped here; the legal address reaches the index
        // through _addressContent and LEGAL_ADDRESS_FIELD instead.
        for (Map.Entry<String, Attribute> entry : SUPPLIER_BOOST_ATTRIBUTES.entrySet()) {
            if (!entry.getKey().equals("legalAddress")) {
                Attribute attr = entry.getValue();
                // Only non-null values are indexed. Each one goes into the field that getFieldName
                // names for its attribute, and its toString text goes into labels and contents.
                if (supplier.getValue(attr) != null) {
                    String fieldName = getFieldName(attr);
                    append(fieldName, supplier.getValue(attr));
                    appendLabelAndContent(labels, contents, attr.getName(), supplier.getValue(attr).toString());
                }
            }
        }

        appendLabelAndContent(labels, contents, Supplier.WEBSITE.getName(), supplier.getWebsite());
        appendLabelAndContent(labels, contents, Supplier.CURRENCY.getName(), supplier.getCurrency().getCurrencyCode());
        if (supplier.getDataSource() != null) {
            appendLabelAndContent(labels, contents, Supplier.DATA_SOURCE.getName(), supplier.getDataSource().getName());
        }

        // Trimming drops the trailing space that appendAddress leaves after the last part. When no
        // address part was added, the field gets an empty string.
        append(LEGAL_ADDRESS_FIELD, _addressContent.toString().trim());
        append("labels", labels.toString());
        append("contents", contents.toString());
        // This is the same "Manually Entered" default that appendDocumentContent uses for a null
        // Data_Source column.
        append("dataSource", supplier.getDataSource() != null ? supplier.getDataSource().getName() : "Manually Entered");

        return _doc;
    }

    /** {@inheritDoc} */
    public void startDocument(SolrInputDocument doc) {
        // Calls the parent first, then gives the column-driven path an empty address buffer.
        // appendDocumentContent appends to this buffer, so this method must run before it.
        super.startDocument(doc);
        _addressContent = new StringBuffer();
    }

    /** {@inheritDoc} */
    public boolean appendDocumentContent(SolrInputDocument doc, String columnName, Object value, StringBuffer labels,
            StringBuffer content) {
        // The parent's handling runs first for every column, and its result is what this method
        // returns. The branches below only add extra fields and text.
        boolean append = super.appendDocumentContent(doc, columnName, value, labels, content);
        String columnNameAsBoostAttribute = getBoostAttributeFromColumnName(columnName);

        // Column names are matched ignoring case, and the branches exclude each other. A column
        // that matches an earlier branch is therefore never checked against the boost attributes.
        if ("End_Title".equalsIgnoreCase(columnName)) {
            doc.addField(TITLE_FUZZY_FIELD, value);
            doc.addField(TITLE2_FIELD, value);
            doc.addField(TITLE2_FUZZY_FIELD, value);
            doc.addField(TITLE3_FIELD, value);
        } else if ("Data_Source".equalsIgnoreCase(columnName)) {
            // A null data source is stored as "Manually Entered", the same default that
            // prepareDocument uses.
            if (value != null) {
                doc.addField("dataSource", value);
            } else {
                doc.addField("dataSource", "Manually Entered");
            }
        } else if ("Street_1".equalsIgnoreCase(columnName) || "Street_2".equalsIgnoreCase(columnName)
                || "City".equalsIgnoreCase(columnName) || "Postal_Code".equalsIgnoreCase(columnName)
                || "Country".equalsIgnoreCase(columnName) || "Short_Name".equalsIgnoreCase(columnName)) {
            // A null address value is skipped. A non-null value is added to the address text and
            // to labels/content. A value separator is written only when content already holds
            // text, and a label separator only when both buffers do, so the first entry has no
            // leading separator.
            if (value != null) {
                _addressContent.append(value);
                _addressContent.append(" ");
                if (content.length() > 0) {
                    content.append(VSMIndexContentSeparator.VALUE.getSeparator() + " ");
                    if (labels.length() > 0) {
                        labels.append(VSMIndexContentSeparator.LABEL.getSeparator() + " ");
                    }

                }
                // The label is built from the raw column name through a Message, and its
                // translated text is used.
                String lab = StringUtil.createLabel(new Message(columnName)).getTranslatedText();
                labels.append(lab);
                content.append(value);
            }
        } else if (SUPPLIER_BOOST_ATTRIBUTES.containsKey(columnNameAsBoostAttribute)) {
            if (value != null) {
                String fieldName = getFieldName(columnNameAsBoostAttribute, value);
                doc.addField(fieldName, value);
            }
        }
        return append;
    }

    /** {@inheritDoc} */
    public void endDocument(SolrInputDocument doc) {
        super.endDocument(doc);
        // After the parent finishes, the address collected since startDocument is stored in the
        // legal address field.
        doc.addField(LEGAL_ADDRESS_FIELD, _addressContent.toString());
    }

    @Override
    public String getTranslatedLabels(String unTranslatedLabels) {
        // Each call translates the output of the call before it, so the label text passes through
        // seven definitions in the listed order, Address first and State last.
        String labels = getAttributeTranslatedLabels(Address.DEFINITION, unTranslatedLabels);
        labels = getAttributeTranslatedLabels(Contact.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(SupplierPhoneNumber.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(Supplier.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(IndustryCode.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(ApplicationUser.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(State.DEFINITION, labels);
        return labels;
    }

    public List<String> getFilteredAttributes(BusinessObjectDefinition<? extends Persistent> bod) {
        // Builds one list across seven definitions, starting from an empty list, with each call
        // receiving the list returned by the previous one.
        ArrayList<String> filteredAttributes = new ArrayList<String>();
        filteredAttributes = getFilteredAttributes(Supplier.DEFINITION, filteredAttributes);
        filteredAttributes = getFilteredAttributes(Address.DEFINITION, filteredAttributes);
        filteredAttributes = getFilteredAttributes(Contact.DEFINITION, filteredAttributes);
        filteredAttributes = getFilteredAttributes(SupplierPhoneNumber.DEFINITION, filteredAttributes);
        filteredAttributes = getFilteredAttributes(IndustryCode.DEFINITION, filteredAttributes);
        filteredAttributes = getFilteredAttributes(ApplicationUser.DEFINITION, filteredAttributes);
        filteredAttributes = getFilteredAttributes(State.DEFINITION, filteredAttributes);

        return filteredAttributes;
    }

    public Map<String, String> getLabelMap() {
        // Returns the static map itself, so any change a caller makes is seen by every builder.
        return _labelMap;
    }
}
