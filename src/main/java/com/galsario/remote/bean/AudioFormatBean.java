package com.galsario.remote.bean;

/**
 * PCM-16 format of the remote audio, filled by JNILib.nativeAudioInit. One frame holds frameSize
 * samples per channel.
 */
public class AudioFormatBean {

    private int frameSize;
    private int channels;
    private int sampleRate;

    public int getFrameSize() {
        return frameSize;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
