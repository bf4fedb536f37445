/*
 * Describes one user in a live room, with a score, a sort value and an invisibility flag.
 * Instances are compared by uid alone, so lists and hash-based collections treat entries for the
 * same user as one. No other field plays any part in equality or hashing.
 */
package com.telvario.chat.biz.live.room.bean;

public class RoomUserInfo {
	
	private String uid;
	private int score;
	private String nickname;
	private String appface;
	private int sort;
	private int mystery;

	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public int getScore() {
		return score;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	
	public String getAppface() {
		return appface;
	}
	
	public void setAppface(String appface) {
		this.appface = appface;
	}
	
	public int getSort() {
		return sort;
	}
	
	public void setSort(int sort) {
		this.sort = sort;
	}
	
	public int getMystery() {
		return mystery;
	}

	/**
	 * 隐身标识
	 * @param mystery
     */
	public void setMystery(int mystery) {
		this.mystery = mystery;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof RoomUserInfo)) {
			return false;
		}
		RoomUserInfo temp = (RoomUserInfo) obj;
		// A null uid on either side makes the objects unequal. An entry without a uid therefore
		// matches only itself, through the identity check above.
		if (uid == null || temp.getUid() == null) {
			return false;
		}
		return uid.equals(temp.getUid());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// The hash follows the uid string, the same way equals compares it; a null uid gives
		// 31.
		int result = uid == null ? 1 : uid.hashCode();
		return result * prime;
	}

	@Override
	public String toString() {
		// Sort and mystery are left out of the text.
		return "RoomUserInfo{" + "uid='" + uid + '\'' + ", score=" + score
				+ ", nickname='" + nickname + '\'' + ", appface='" + appface
				+ '\'' + '}';
	}
}
