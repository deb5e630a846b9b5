package com.sm.sfjtp.beat;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * oboe节拍器
 */
public class OboeMetronome extends BasicMetronome implements BasicMetronomeInterface {
    private final AtomicBoolean isPlaying = new AtomicBoolean(false);
    /**
     * 节拍监听
     */
    private BeatListener beatListener;

    static {
        // Runs when the class loads, before any native method can be called.
        System.loadLibrary("metronome-lib");
    }

    // 保存 native 创建的引擎实例（C++ 对象指针）
    private long enginePtr;

    public OboeMetronome(BeatListener listener) {
        // The base constructor keeps nothing, so the listener is stored here.
        super(listener);
        enginePtr = 0;
        setBeatListener(listener);
    }


    @Override
    public boolean isPlaying() {
        return isPlaying.get();
    }

    @Override
    public void setBpm(int bpm, int beatsPerBar) {
        // Creates the native engine at 48000 Hz; the int bpm is widened to float. start, stop and
        // release do nothing until this has run. A second call replaces the engine: createEngine
        // stops and frees the one held here before, and starts the new one if that one played.
        enginePtr = createEngine(48000, bpm, beatsPerBar);
    }

    @Override
    public void start() {
        // With no engine, start does nothing and isPlaying stays false.
        if (enginePtr != 0) {
            startEngine(enginePtr);
            // The listener is looked up on every callback, so setBeatListener takes effect during
            // playback. The message text is ignored.
            registerCallback((msg) -> {
                if (getBeatListener() != null) {
                    getBeatListener().onMetronome();
                }
            });
            isPlaying.set(true);
        }
    }

    @Override
    public void stop() {
        if (enginePtr != 0) {
            stopEngine(enginePtr);
        }
        // Cleared even when no engine exists.
        isPlaying.set(false);
    }

    @Override
    public void release() {
        if (enginePtr != 0) {
            destroyEngine(enginePtr);
            // Zeroed so later calls skip the destroyed native engine.
            enginePtr = 0;
        }
        isPlaying.set(false);
    }

    // 接收底层 native 回调的状态监听
    public interface StatusCallback {
        // 此方法将被 native 代码通过 JNI 回调
        void onStatusUpdate(String message);
    }


    /**
     * 获取节拍计数器。
     *
     * @return 当前计数器值
     */
    public native int getCounter();

    /**
     * 私有：创建 C++ 引擎并返回指针（Long 类型）。
     */
    private native long createEngine(int sampleRate, float initialTempo, int beatsPerMeasure);

    /**
     * 私有：启动 Oboe 音频流。
     */
    private native boolean startEngine(long enginePtr);

    /**
     * 私有：停止 Oboe 音频流。
     */
    private native void stopEngine(long enginePtr);

    /**
     * 私有：销毁 C++ 引擎并释放资源。
     */
    private native void destroyEngine(long enginePtr);

    /**
     * 注册一个 Java 监听器，以接收底层音频流发出的状态回调。
     *
     * @param callback 实现 StatusCallback 接口的监听器实例。
     */
    public native void registerCallback(StatusCallback callback);

    /**
     * 注销状态监听器。
     */
    public native void unregisterCallback();

    /**
     * 设置监听器
     *
     * @param beatListener 监听器
     */
    @Override
    public void setBeatListener(BeatListener beatListener) {
        this.beatListener = beatListener;
    }

    public BeatListener getBeatListener() {
        return beatListener;
    }
}
