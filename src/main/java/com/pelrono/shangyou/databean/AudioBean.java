/*
 * Holds an audio object name and its length as a plain Serializable value with getters and
 * setters; nothing here checks or links the two fields.
 */
package com.pelrono.shangyou.databean;

import java.io.Serializable;

public class AudioBean implements Serializable {

	private static final long serialVersionUID = -121490080967211585L;
	private String audioObjectName;
	private int length;

	public String getAudioObjectName() {
		return audioObjectName;
	}

	public void setAudioObjectName(String audioObjectName) {
		this.audioObjectName = audioObjectName;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

}
