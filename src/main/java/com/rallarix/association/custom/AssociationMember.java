package com.rallarix.association.custom;

/**
 * One row of a member roster or of the followed list. Roster rows are filled with setUserName /
 * setMemberThumb / setMobile and followed rows with setName / setThumb; both are read with getName,
 * getThumb or getPicUrl, getPhone.
 */
public class AssociationMember {

	private String name;
	private String thumb;
	private String phone;
	private String id;
	private String type;
	private String userId;
	private int accountId;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUserName(String userName) {
		this.name = userName;
	}

	public String getThumb() {
		return thumb;
	}

	public String getPicUrl() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setMemberThumb(String memberThumb) {
		this.thumb = memberThumb;
	}

	public String getPhone() {
		return phone;
	}

	public void setMobile(String mobile) {
		this.phone = mobile;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
