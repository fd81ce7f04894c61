/*
 * Carries the audio note and comment for one order item. fastjson serialises it under the names
 * audio, audioLength, comments and orderItemId, and the class is Serializable for passing between
 * screens.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * Audio note and comment of one order item, sent as the audioAndComments JSON array.
 */
public class AudioAndCommeBean implements Serializable {

	private static final long serialVersionUID = 117746293954853611L;

	/**
	 * Links this note to the order item it belongs to.
	 */
	@JSONField(name = "orderItemId")
	private int orderItemId;

	@JSONField(name = "audio")
	private String audio;

	/**
	 * A plain int, so it is 0 unless set.
	 */
	@JSONField(name = "audioLength")
	private int audioLength;

	@JSONField(name = "comments")
	private String comments;

	public int getOrderItemId() {
		return orderItemId;
	}

	public void setOrderItemId(int orderItemId) {
		this.orderItemId = orderItemId;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public int getAudioLength() {
		return audioLength;
	}

	public void setAudioLength(int audioLength) {
		this.audioLength = audioLength;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
