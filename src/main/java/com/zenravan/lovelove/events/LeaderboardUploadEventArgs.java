/*
 * Holds the result of a leaderboard upload: validity, rank, a message and error details. The error
 * fields stay null or 0 until their setters are called.
 */
package com.zenravan.lovelove.events;

public class LeaderboardUploadEventArgs extends EventArgs {
	private boolean isValid;
	private int rank;
	private String message;
	private String errorType;
	private String errorMsg;
	private int errorCode;
	
	public boolean IsValid() {
		return this.isValid;
	}
	public int Rank() {
		return this.rank;
	}
	public String Message() {
		return this.message;
	}
	public String ErrorMessage() {
		return this.errorMsg;
	}
	public void setErrorMessage(String text) {
		this.errorMsg = text;
	}
	
	public String ErrorType() {
		return this.errorType;
	}
	public void setErrorType(String type) {
		this.errorType = type;
	}	
	public int ErrorCode() {
		return this.errorCode;
	}
	public void setErrorCode(int code) {
		this.errorCode = code;
	}	
	public LeaderboardUploadEventArgs(boolean isValid, int rank) {
		// The source is the boxed Integer 0 rather than a sender; EventObject rejects a null
		// source.
		super(0);
		this.isValid = isValid;
		this.rank = rank;
		this.message = "";
	}
	/**
	 * Message-only results are always invalid and keep rank 0.
	 */
	public LeaderboardUploadEventArgs(String message) {
		super(0);
		this.isValid = false;
		this.message = message;
	}
}
