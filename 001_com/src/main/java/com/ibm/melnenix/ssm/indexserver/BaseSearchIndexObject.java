/*
 * Holds the fields shared by every object written to or read from the search index. Each @Field
 * binds a member to the Solr field of the same name, and SolrJ builds these beans through the
 * no-argument constructor.
 */
package com.ibm.melnenix.ssm.indexserver;

import org.apache.solr.client.solrj.beans.Field;

/**
 * The fields every indexed document has, bound to the Solr fields of the same name: the document
 * id is "type_id", so that objects of several types share one index.
 */
public class BaseSearchIndexObject implements SearchIndexObject
{
	@Field
	private String id;

	@Field
	private String type;

	@Field
	private String title;

	@Field
	private String dataSource;

	@Field
	private String contents;

	@Field
	private String labels;

	@Field
	private Float score;

	public BaseSearchIndexObject()
	{
	}

	public BaseSearchIndexObject(String type, String id)
	{
		this.type = type;
		// Prefixing the type keeps ids unique across types: type "document" with id "42" gives
		// "document_42".
		this.id = type + "_" + id;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		// Unlike the two-argument constructor, this stores its argument as is, so the caller must
		// add the type prefix itself.
		this.id = id;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDataSource()
	{
		return dataSource;
	}

	public void setDataSource(String dataSource)
	{
		this.dataSource = dataSource;
	}

	public String getContents()
	{
		return contents;
	}

	public void setContents(String contents)
	{
		this.contents = contents;
	}

	/**
	 * The labels of the contents, in the same order, separated by VSMIndexContentSeparator.LABEL.
	 */
	public String getLabels()
	{
		return labels;
	}

	public void setLabels(String labels)
	{
		this.labels = labels;
	}

	public Float getScore()
	{
		return score;
	}

	public void setScore(Float score)
	{
		this.score = score;
	}
}
