// Plain stand-in for QuickSDK (a channel's sign-in and billing SDK): only the members the SDK calls.
package com.quicksdk.entity;

import java.util.LinkedHashMap;

/** The game role as the channel gets it. */
public class GameRoleInfo {

	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public void setServerID(String v) {
		values.put("ServerID", v);
	}

	public void setServerName(String v) {
		values.put("ServerName", v);
	}

	public void setGameRoleName(String v) {
		values.put("GameRoleName", v);
	}

	public void setGameRoleID(String v) {
		values.put("GameRoleID", v);
	}

	public void setGameUserLevel(String v) {
		values.put("GameUserLevel", v);
	}

	public void setVipLevel(String v) {
		values.put("VipLevel", v);
	}

	public void setGameBalance(String v) {
		values.put("GameBalance", v);
	}

	public void setPartyName(String v) {
		values.put("PartyName", v);
	}

	public void setRoleCreateTime(String v) {
		values.put("RoleCreateTime", v);
	}

	public void setPartyId(String v) {
		values.put("PartyId", v);
	}

	public void setGameRoleGender(String v) {
		values.put("GameRoleGender", v);
	}

	public void setGameRolePower(String v) {
		values.put("GameRolePower", v);
	}

	public void setPartyRoleId(String v) {
		values.put("PartyRoleId", v);
	}

	public void setPartyRoleName(String v) {
		values.put("PartyRoleName", v);
	}

	public void setProfessionId(String v) {
		values.put("ProfessionId", v);
	}

	public void setProfession(String v) {
		values.put("Profession", v);
	}

	public void setFriendlist(String v) {
		values.put("Friendlist", v);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
