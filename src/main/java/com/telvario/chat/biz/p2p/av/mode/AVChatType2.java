/*
 * Chat entry types; fromCode maps integer codes onto these constants.
 */
package com.telvario.chat.biz.p2p.av.mode;

public enum AVChatType2 {

	IM,
	Fast,
	Mission,
	Buble1v1,
	Card1v1,
	LoveHelpTicket,
	SPACE_CHATUP,
	CARD_1V1,
	STRANGE,
	LIST,
	SWEET_CIRCLE_COMMENT
	;

	/**
	 * Codes 1 and 2 both give Fast. Code 6, negative codes and any code above 12 fall back to IM,
	 * the same as 0.
	 */
	public static AVChatType2 fromCode(int code) {

		if(code == 0) {
			return IM;
		} else if(code == 1|| code == 2) {
			return Fast;
		}else if(code == 3) {
			return Mission;
		}else if(code == 4) {
			return Buble1v1;
		}else if(code == 5) {
			return Card1v1;
		}
		else if(code == 7){
			return LoveHelpTicket;
		}
		else if(code==8){
			return SPACE_CHATUP;
		}
		else if(code==9){
			return CARD_1V1;
		}
		else if(code==10){
			return STRANGE;
		}
		else if(code==11){
			return LIST;
		}
		else if(code==12){
			return SWEET_CIRCLE_COMMENT;
		}
		return IM;
	}
}
