/*
 * Serializable record of one search: the entered key and the time it was added as a long, with
 * accessors and a toString printing both.
 */
package com.android.comlib.bean;

import java.io.Serializable;

public class SearchHistroy implements Serializable
{
	public String search_key;
	public long   addtime;
	 
	public long getAddtime()
	{
		return addtime;
	}
	public String getSearch_key()
	{
		return search_key;
	}
	public void setAddtime(long addtime)
	{
		this.addtime = addtime;
	}
	public void setSearch_key(String search_key)
	{
		this.search_key = search_key;
	}
	@Override
	public String toString()
	{
		return "SearchHistroy{addtime=" + addtime + ", search_key='"
				+ search_key + "'}";
	}
}
