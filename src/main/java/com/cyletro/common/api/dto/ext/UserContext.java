/*
 * Holds a user's info map plus privilege and menu-right lists for a request. The constructor
 * starts both lists empty, while userinfo stays null until setUserinfo is called.
 */
package com.cyletro.common.api.dto.ext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户基本信息上下文
 */
public class UserContext implements Serializable {
	// 用户信息上下文
	private Map<?, ?> userinfo;
	// 用户权限集合
	private List<Object> privilege;
	// 菜单权限集合
	private List<Object> allrights;

	public UserContext() {
		privilege = new ArrayList<Object>();
		allrights = new ArrayList<Object>();
	}

	public Map getUserinfo() {
		return userinfo;
	}

	public List<Object> getAllrights() {
		return allrights;
	}

	/**
	 * Raw List parameter, so any list, including null, can be stored and is then returned by
	 * getAllrights.
	 */
	public void setAllrights(List allrights) {
		this.allrights = allrights;
	}

	public void setUserinfo(Map userinfo) {
		this.userinfo = userinfo;
	}

	public List<Object> getPrivilege() {
		return privilege;
	}

	public void setPrivilege(List privilege) {
		this.privilege = privilege;
	}
}
