package com.sm.sfjtp.beat;

/**
 * 节拍器基类
 */
public class BasicMetronome {

    /**
     * 构造函数
     *
     * @param listener 监听器
     */
    public BasicMetronome(BasicMetronomeInterface.BeatListener listener) {

    }

    /**
     * 获取播放状态
     */
    public boolean isPlaying() {
        // Always reports not playing; OboeMetronome overrides this with its own state.
        return false;
    }
}
