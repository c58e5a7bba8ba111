/*
 * Describes one search index entry or hit as plain properties: id, type, title, data source,
 * contents text and a boxed Float score that may be null.
 */
package com.ibm.melnenix.ssm.indexserver;

public interface SearchIndexObject {
	public String getId();

	public void setId(String id);

	public String getType();

	public void setType(String type);

	public String getTitle();

	public void setTitle(String title);

	public String getDataSource();

	public void setDataSource(String dataSource);

	public String getContents();

	public void setContents(String contents);

	public Float getScore();

	public void setScore(Float score);
}
