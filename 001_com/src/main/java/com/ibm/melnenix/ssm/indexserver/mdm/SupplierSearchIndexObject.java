/*
 * Carries the supplier-specific fields of an index object on top of BaseSearchIndexObject. SolrJ
 * maps each @Field field to the Solr field of the same name. That is why title_fuzzy and similar
 * names keep their underscores while the accessors use camel case.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.ibm.melnenix.ssm.indexserver.BaseSearchIndexObject;

import org.apache.solr.client.solrj.beans.Field;

public class SupplierSearchIndexObject extends BaseSearchIndexObject {
    @Field
    private String address;
    @Field
    private String title2;
    @Field
    private String title3;
    @Field
    private String title_fuzzy;
    @Field
    private String title2_fuzzy;
    /**
     * The two wild title fields have accessors, but SupplierIndexBuilder never sets them, so they
     * stay null on objects it builds.
     */
    @Field
    private String title_wild;
    @Field
    private String title2_wild;

    public SupplierSearchIndexObject(String type, String id) {
        super(type, id);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getTitle3() {
        return title3;
    }

    public void setTitle3(String title3) {
        this.title3 = title3;
    }

    public String getTitleFuzzy() {
        return title_fuzzy;
    }

    public void setTitleFuzzy(String title_fuzzy) {
        this.title_fuzzy = title_fuzzy;
    }

    public String getTitle2Fuzzy() {
        return title2_fuzzy;
    }

    public void setTitle2Fuzzy(String title2_fuzzy) {
        this.title2_fuzzy = title2_fuzzy;
    }

    public String getTitleWild() {
        return title_wild;
    }

    public void setTitleWild(String title_wild) {
        this.title_wild = title_wild;
    }

    public String getTitle2Wild() {
        return title2_wild;
    }

    public void setTitle2Wild(String title2Wild) {
        title2_wild = title2Wild;
    }
}
