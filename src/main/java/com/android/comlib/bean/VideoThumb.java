/*
 * Serializable video thumbnail record whose identity is its url alone, compared without regard to
 * case, so sets and maps treat case variants of one url as the same entry.
 */
package com.android.comlib.bean;

import java.io.Serializable;
import java.util.Locale;

public class VideoThumb implements Serializable
{
	public String  url;
	public long    _id;
	public String  thumb;
	public boolean faild;
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VideoThumb other = (VideoThumb) obj;
		if (url == null)
		{
			if (other.url != null)
				return false;
		}
		else if (other.url == null || !url.toLowerCase(Locale.CHINESE).equals(other.url.toLowerCase(Locale.CHINESE)))
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Lower-cases the same way as equals, so equal objects get equal hashes; a null url gives
		// 31 * 1 + 0 = 31.
		result = prime * result + ((url == null) ? 0 : url.toLowerCase(Locale.CHINESE).hashCode());
		return result;
	}
}
