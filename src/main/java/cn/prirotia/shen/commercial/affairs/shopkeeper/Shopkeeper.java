/*
 * Serializable holder for one shop member, keeping the id, avatar URL, phone number, kind and
 * nickname as plain strings that callers fill through either constructor or the setters.
 */
package cn.prirotia.shen.commercial.affairs.shopkeeper;

import java.io.Serializable;

public class Shopkeeper implements Serializable{
	private String uid;
	private String imageUrl;
	private String phoneNum;
	private String userKind;
	private String nikeName;
	
	/**
	 * Leaves every field null until the setters run, so readers must allow for null values.
	 */
	public Shopkeeper() {
		
	}
	
	/**
	 * Sets all five fields in one call, in the order uid, imageUrl, phoneNum, userKind, nikeName.
	 */
	public Shopkeeper(String uid, String imageUrl, String phoneNum,
			String userKind, String nikeName) {
		super();
		this.uid = uid;
		this.imageUrl = imageUrl;
		this.phoneNum = phoneNum;
		this.userKind = userKind;
		this.nikeName = nikeName;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getUserKind() {
		return userKind;
	}
	public void setUserKind(String userKind) {
		this.userKind = userKind;
	}
	public String getNikeName() {
		return nikeName;
	}
	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}
	
	
}
