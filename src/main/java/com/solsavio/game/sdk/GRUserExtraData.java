/*
 * Mutable bag of role, guild and progress facts for one submit. A single class serves every data
 * type, so which fields matter depends on dataType, and setDataType accepts any int without
 * checking it against the listed types.
 */
package com.solsavio.game.sdk;

/**
 * Role data the game submits. Data types: 1 select server, 2 create role, 3 enter game,
 * 4 level up, 5 VIP, 6 sign-in days.
 */
public class GRUserExtraData {

	private int dataType;
	private String serverID;
	private String serverName;
	private String roleName;
	/**
	 * roleLevel is text here but an int in GRPayParams, so copying a level between the two needs a
	 * conversion.
	 */
	private String roleLevel;
	private String roleID;
	/**
	 * Held as text, so callers format amounts themselves; nothing here parses or checks them.
	 */
	private String moneyNum;
	/**
	 * A long with no unit fixed here; the value passes through as given.
	 */
	private long roleCreateTime;
	private String guildId;
	private String guildName;
	private String guildLevel;
	private String guildLeader;
	private long power;
	private int professionid;
	private String profession;
	private String gender;
	private int professionroleid;
	private String professionrolename;
	/**
	 * vip is an int here but text in GRPayParams, the reverse of roleLevel.
	 */
	private int vip;
	private int signday;
	private int guildroleid;
	private String guildrolename;

	/**
	 * Setters only overwrite, so an object reused across submits still carries fields from the
	 * last one unless the game clears them.
	 */
	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(String moneyNum) {
		this.moneyNum = moneyNum;
	}

	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	/**
	 * The guild, profession, power and gender fields have setters but no getters in this class.
	 */
	public void setGuildId(String guildId) {
		this.guildId = guildId;
	}

	public void setGuildName(String guildName) {
		this.guildName = guildName;
	}

	public void setGuildLevel(String guildLevel) {
		this.guildLevel = guildLevel;
	}

	public void setGuildLeader(String guildLeader) {
		this.guildLeader = guildLeader;
	}

	public void setPower(long power) {
		this.power = power;
	}

	public void setProfessionid(int professionid) {
		this.professionid = professionid;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setProfessionroleid(int professionroleid) {
		this.professionroleid = professionroleid;
	}

	public void setProfessionrolename(String professionrolename) {
		this.professionrolename = professionrolename;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public int getSignday() {
		return signday;
	}

	public void setSignday(int signday) {
		this.signday = signday;
	}

	public void setGuildroleid(int guildroleid) {
		this.guildroleid = guildroleid;
	}

	public void setGuildrolename(String guildrolename) {
		this.guildrolename = guildrolename;
	}
}
