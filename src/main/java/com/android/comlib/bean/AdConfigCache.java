/*
 * Plain holder for one ad's counters: an id plus a total and a current count, both kept as
 * strings, with getters, setters and a toString that prints all three fields.
 */
package com.android.comlib.bean;

public class AdConfigCache
{
	public String id;
	public String total_num;
	public String current_num;
	public String getCurrent_num()
	{
		return current_num;
	}
	public String getId()
	{
		return id;
	}
	public String getTotal_num()
	{
		return total_num;
	}
	public void setCurrent_num(String current_num)
	{
		this.current_num = current_num;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public void setTotal_num(String total_num)
	{
		this.total_num = total_num;
	}
	@Override
	public String toString()
	{
		return "AdConfigCache{" +
				"id='" + id + '\'' +
				", total_num='" + total_num + '\'' +
				", current_num='" + current_num + '\'' +
				'}';
	}
}
