/*
 * fastjson fills the public fields by name from the saved JSON, and the getters return them
 * unchanged.
 */
package com.elvorio.mikesc.items;

/** The signed-in user, as sign-in saves it (MyUtil.KEY_USER_INFO); empty when nobody is signed in. */
public class UserItem {
	public long userIdx;
	public String userPhone;
	public String userToken;

	public long getUserIdx() {
		return userIdx;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getUserToken() {
		return userToken;
	}
}
