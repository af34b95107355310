/*
 * Plain holder for one hot-sale search entry, made of an id, a text path and a name, each starting
 * as an empty string.
 */
package com.brarinor.kacha.model;

public class SearchHotSaleModel {

	private String hotsaleId = "";
	private String hotsaleTextPath = "";
	private String hotsaleName = "";

	public String getHotsaleId() {
		return hotsaleId;
	}

	public void setHotsaleId(String hotsaleId) {
		this.hotsaleId = hotsaleId;
	}

	public String getHotsaleTextPath() {
		return hotsaleTextPath;
	}



	public void setHotsaleTextPath(String hotsaleTextPath) {
		this.hotsaleTextPath = hotsaleTextPath;
	}

	public String getHotsaleName() {
		return hotsaleName;
	}

	public void setHotsaleName(String hotsaleName) {
		this.hotsaleName = hotsaleName;
	}

}
