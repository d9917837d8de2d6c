/*
 * Serializable holder for a guid, a count, a list of URLs and a list of integer types, with plain
 * getters and setters that store and return values without any checks.
 */
package com.ixdetec.bqmmsdk.download;

import java.io.Serializable;
import java.util.List;

public class DownloadInfo implements Serializable {
	private int count;
	private String guid;
	private List<String> urls;
	private List<Integer> types;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public List<String> getUrls() {
		return urls;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}

	public List<Integer> getTypes() {
		return types;
	}

	public void setTypes(List<Integer> types) {
		this.types = types;
	}

}
