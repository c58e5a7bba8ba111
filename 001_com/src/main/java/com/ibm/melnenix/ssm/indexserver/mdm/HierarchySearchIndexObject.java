/*
 * Solr bean for a hierarchy entry: the base type and id plus a name and one name per language
 * slot, each mapped by SolrJ's @Field binding to the document field of the same name.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.ibm.melnenix.ssm.indexserver.BaseSearchIndexObject;

import org.apache.solr.client.solrj.beans.Field;

public class HierarchySearchIndexObject extends BaseSearchIndexObject
{

	public HierarchySearchIndexObject(String type, String id)
	{
		super(type, id);
	}
	
	/**
	 * These names match the name and nameLang1 to nameLang4 fields HierarchyIndexBuilder writes
	 * into documents.
	 */
	@Field
	private String name;

	///////////////////////////////////////////////////////////////////////////
	/// One name field per language: the default user language and the
	/// configured translation languages
	/////////////////////////////////////////////////////////////////////////// 
	
	@Field
	private String nameLang1;

	@Field
	private String nameLang2;

	@Field
	private String nameLang3;

	@Field
	private String nameLang4;

	
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNameLang1()
	{
		return nameLang1;
	}

	public void setNameLang1(String nameLang1)
	{
		this.nameLang1 = nameLang1;
	}

	public String getNameLang2()
	{
		return nameLang2;
	}

	public void setNameLang2(String nameLang2)
	{
		this.nameLang2 = nameLang2;
	}

	public String getNameLang3()
	{
		return nameLang3;
	}

	public void setNameLang3(String nameLang3)
	{
		this.nameLang3 = nameLang3;
	}

	public String getNameLang4()
	{
		return nameLang4;
	}

	public void setNameLang4(String nameLang4)
	{
		this.nameLang4 = nameLang4;
	}

}
