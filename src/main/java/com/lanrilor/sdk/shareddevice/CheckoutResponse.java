/*
 * Carries a checkout reply whose fields Gson maps from the capitalised JSON keys; the constructor
 * fills four fields, while clearAppDataOnLogout has no setter here and keeps false unless
 * deserialization supplies it.
 */
package com.lanrilor.sdk.shareddevice;

import com.google.gson.annotations.SerializedName;

public class CheckoutResponse {

	@SerializedName("EulaContentId")
	private int eulaContentId = -1;

	@SerializedName("EulaContent")
	private String eulaContent = "";

	@SerializedName("Status")
	private int status = -1;

    @SerializedName("ClearAppDataOnLogOut")
    private boolean clearAppDataOnLogout = false;

    @SerializedName("Message")
    private String message;

    /**
     * Assigns the given values as they are, replacing the -1 and empty-string defaults;
     * clearAppDataOnLogout is not a parameter.
     */
    public CheckoutResponse(int eulaId, String eulaContent, int status, String message) {
        this.eulaContentId = eulaId;
        this.eulaContent = eulaContent;
        this.status = status;
        this.message = message;
    }

	/**
	 * @return the clearAppDataOnLogout
	 */
	public boolean getClearAppDataOnLogout() {
		return clearAppDataOnLogout;
	}

	/**
	 * @return the eulaContent
	 */
	public String getEulaContent() {
		return eulaContent;
	}

	/**
	 * @return the eulaContentId
	 */
	public int getEulaContentId() {
		return eulaContentId;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}


}
