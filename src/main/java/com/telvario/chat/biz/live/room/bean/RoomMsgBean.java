/*
 * Holds one live-room message together with its sender's profile data: avatar URL, nickname, uid,
 * levels, sex, room and honor details, gift id, winnings, message type and an invisibility flag.
 * Values go in through setters and out through getters with no checks or conversion. Sex is the
 * only field with derived readers.
 */
package com.telvario.chat.biz.live.room.bean;

import com.telvario.chat.bean.HonorRoom;
import com.telvario.chat.biz.live.state.RoomMsgType;

import java.util.List;

public class RoomMsgBean {
	
	private String appface;     //头像图片地址
	private String nickname;    //用户名
	private String uid;         //用户id
	private String msg;         //消息
	private int costlevel;      //消费等级
	private int rcostlevel;     //贵族等级
	private int level;			//用戶等級
	private int sex;            //性别
	private int winCoin;        //中奖钻石
	private HonorRoom room;            //房间信息
	private int giftId;			//礼物ID
	/**
	 * This is null until setHonor is called. The getter returns the same list reference that was
	 * set.
	 */
	private List<HonorRoom> honor;     //荣誉
	private RoomMsgType type;           //消息类型
	private int mystery;       //是否隐身
	/**
	 * Holds a color value for the nickname. No accessor here parses or checks it.
	 */
	private String nicknameColor;
	
	
	public String getAppface() {
		return appface;
	}
	/**
	 * 头像图片地址
	 * @param appface
	 */
	public void setAppface(String appface) {
		this.appface = appface;
	}
	public String getNickname() {
		return nickname;
	}
	/**
	 * 用户名
	 * @param nickname
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUid() {
		return uid;
	}
	/**
	 * 用户id
	 * @param uid
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getMsg() {
		return msg;
	}
	/**
	 * 消息内容
	 * @param msgBody
	 */
	public void setMsg(String msgBody) {
		this.msg = msgBody;
	}
	
	public int getCostlevel() {
		return costlevel;
	}
	/**
	 * 消费等级
	 * @param costlevel
	 */
	public void setCostlevel(int costlevel) {
		this.costlevel = costlevel;
	}
	public int getRcostlevel() {
		return rcostlevel;
	}
	/**
	 * 贵族等级
	 * @param rcostlevel
	 */
	public void setRcostlevel(int rcostlevel) {
		this.rcostlevel = rcostlevel;
	}
	public int getLevel() {
		return level;
	}
	/**
	 * 用戶等級
	 * @param level
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	public List<HonorRoom> getHonor() {
		return honor;
	}
	/**
	 * 荣誉
	 * @param honor
	 */
	public void setHonor(List<HonorRoom> honor) {
		this.honor = honor;
	}
	public String getNicknameColor() {
		return nicknameColor;
	}
	
	public void setNicknameColor(String nicknameColor) {
		this.nicknameColor = nicknameColor;
	}
	public int getGiftId() {
		return giftId;
	}
	
	/**
	 *
	 * 礼物ID
	 * */
	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}
	public int getWinCoin() {
		return winCoin;
	}
	
	/**
	 * 中奖钻石
	 * @param winCoin
	 */
	public void setWinCoin(int winCoin) {
		this.winCoin = winCoin;
	}
	public int getSex() {
		return sex;
	}
	/**
	 * Returns true only for sex 1, and isGirl returns true only for 2. An unset 0 or any other
	 * value makes both false.
	 */
	public boolean isBoy() {
		return sex == 1;
	}
	public boolean isGirl() {
		return sex == 2;
	}
	
	/**
	 * 性别 1 男 2 女
	 * @param sex
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}
	public RoomMsgType getType() {
		return type;
	}
	
	/**
	 * 消息类型
	 * @param type
	 */
	public void setType(RoomMsgType type) {
		this.type = type;
	}
	public HonorRoom getRoom() {
		return room;
	}
	/**
	 * 房间信息
	 * @param room
	 */
	public void setRoom(HonorRoom room) {
		this.room = room;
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
}
