package com.rallarix.association.custom;

/**
 * One row of the address book (a member) or of the followed list (an association, type "ass", or a
 * card). Each value is kept once: the roster's names for it (userName, memberThumb, mobile) and the
 * followed list's (name, thumb, picUrl) reach the same field.
 */
public class AssociationMember {

	private String id;
	private String userId;
	private String name;
	private String thumb;
	private String phone;
	private String type;
	private int accountId;
	private String sortLetters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
