package com.sm.sfjtp.beat;

/**
 * Contract for metronome implementations. In OboeMetronome, start has no effect until setBpm has
 * created the engine.
 */
public interface BasicMetronomeInterface {
    /**
     * 开始播放
     */
    public void start();

    /**
     * 停止播放
     */
    public void stop();

    /**
     * 设置bpm和拍子
     *
     * @param bpm         每分钟拍数
     * @param beatsPerBar 小节拍数
     */
    public void setBpm(int bpm, int beatsPerBar);

    /**
     * 释放资源
     */
    public void release();

    /**
     * 监听接口
     */
    public interface BeatListener {
        /**
         * 每次触发回调
         */
        void onMetronome();
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    public void setBeatListener(BeatListener listener);
}
