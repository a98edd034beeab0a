/*
 * Plain holder for the game's versions and current role. Setters fill it and the charge and
 * customer-service code read it. Every value is a string stored as given with no checks, so each
 * getter returns null until its setter has run.
 */
package brasaria.android.info;

/**
 * 游戏信息：版本与当前角色数据（由 SetGameInfo 写入，支付与渠道读取）
 */
public class GameInfo {

	// 游戏类型，"1" 表示需要账号登录后才能支付
	public static String GameType;

	/**
	 * GameType above is static and shared by every GameInfo, while these fields belong to one
	 * object. Replacing the GameInfo instance resets the role data but keeps GameType.
	 */
	private String gameResVersion;
	private String gameVersion;
	private String gameServerName;
	private String gameServerId;
	private String roleName;
	private String roleId;
	private String roleLv;
	private String roleVipLv;

	public void setGameResVersion(String gameResVersion) {
		this.gameResVersion = gameResVersion;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public String getGameServerName() {
		return gameServerName;
	}

	public void setGameServerName(String gameServerName) {
		this.gameServerName = gameServerName;
	}

	public String getGameServerId() {
		return gameServerId;
	}

	public void setGameServerId(String gameServerId) {
		this.gameServerId = gameServerId;
	}

	/**
	 * The order request uses this only when its own roleName argument is null. The gift exchange
	 * request always uses it.
	 */
	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleLv() {
		return roleLv;
	}

	public void setRoleLv(String roleLv) {
		this.roleLv = roleLv;
	}

	public String getRoleVipLv() {
		return roleVipLv;
	}

	public void setRoleVipLv(String roleVipLv) {
		this.roleVipLv = roleVipLv;
	}
}
