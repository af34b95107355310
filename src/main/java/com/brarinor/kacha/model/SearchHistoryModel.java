/*
 * Plain holder for one search-history entry: an id, a header image path and a name, plus sort
 * letters for ordering.
 */
package com.brarinor.kacha.model;

public class SearchHistoryModel {

	private String starId = "";
	private String headerImagePath = "";
	private String starName = "";
	/**
	 * Starts as null, unlike the other fields, which start empty, so code comparing it must allow
	 * null.
	 */
	private String sortLetters;

	public String getStarId() {
		return starId;
	}

	public void setStarId(String starId) {
		this.starId = starId;
	}

	public String getHeaderImagePath() {
		return headerImagePath;
	}

	public void setHeaderImagePath(String headerImagePath) {
		this.headerImagePath = headerImagePath;
	}

	public String getStarName() {
		return starName;
	}

	public void setStarName(String starName) {
		this.starName = starName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
