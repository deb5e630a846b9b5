package com.sm.enums;

/**
 * 播放状态枚舉类
 */
public enum State {
	/** 暂停播放 */
	Pause,
	/** 正在播放 */
	Playing,
	/** 停止播放 */
	Stop
}
