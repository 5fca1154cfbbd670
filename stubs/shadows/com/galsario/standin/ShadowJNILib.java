/*
 * Answers the engine's natives through Engine instead of native code. Discovery items, handshake
 * answers, server info and session state come from Engine's streamers and session. Video and audio
 * natives take their frames from Engine. Option and input natives are only passed to
 * Engine.record.
 */
package com.galsario.standin;

import android.content.Context;
import android.graphics.Bitmap;

import com.galsario.remote.JNILib;
import com.galsario.remote.bean.AudioFormatBean;
import com.galsario.remote.bean.BenchmarkBean;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionCmdBean;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the natives of JNILib (the engine library iris-jni): each native the app calls,
 * played by Engine. Natives that nothing calls keep Robolectric's default (no-op, 0, false, null).
 */
@Implements(value = JNILib.class, isInAndroidSdk = false)
public class ShadowJNILib {

    @Implementation
    protected static boolean nativeSetContext(Context context) {
        return true;
    }

    @Implementation
    protected static void nativeSetOption(int type, int value) {
        Engine.record("nativeSetOption", type, value);
    }

    @Implementation
    protected static void nativeClientInit() {
        Engine.setFoundItemsOpen(true);
    }

    @Implementation
    protected static void nativeClientClose(boolean force) {
        Engine.setFoundItemsOpen(false);
    }

    /** Listens a short while and returns once the found items are taken (see Engine.probe). */
    @Implementation
    protected static void nativeProbeServer(long hostIP, int protocol) {
        Engine.probe(hostIP, protocol);
    }

    /** Blocks until a found item is queued; false once the queue is closed. */
    @Implementation
    protected static boolean nativeGetServerItem(ServerBean server) {
        Streamer s = Engine.takeFoundItem();
        if (s == null)
            return false;
        server.setMacName(s.name);
        server.setMacIP(s.ip());
        server.setMacPort(s.port);
        server.setMacUid(s.uid);
        server.setMacHWAddr(s.hwAddressBytes());
        server.setMacNetDevType(s.netDevType);
        server.setMacFeatureFlag(s.featureFlag);
        return true;
    }

    /** One answer for each bean whose IP and port are a streamer's; none for the others. */
    @Implementation
    protected static ServerBean[] nativeHandshakeServer(ServerBean[] servers, int protocol) {
        List<ServerBean> answers = new ArrayList<ServerBean>();
        for (ServerBean server : servers) {
            Streamer s = Engine.find(server.getMacIP(), server.getMacPort());
            if (s == null)
                continue;
            ServerBean answer = new ServerBean();
            answer.setMacUid(s.uid);
            answer.setMacIP(s.ip());
            answer.setMacPort(s.port);
            answer.setMacHWAddr(s.hwAddressBytes());
            answer.setMacNetDevType(s.netDevType);
            answer.setMacFeatureFlag(s.featureFlag);
            answers.add(answer);
        }
        Engine.log("handshake " + servers.length + " server(s), protocol " + protocol + ": " + answers.size() + " answer(s)");
        return answers.toArray(new ServerBean[answers.size()]);
    }

    @Implementation
    protected static int nativeConnectToServer(ServerBean server, byte[] pin, boolean bEncrypted) {
        return Engine.connect(server.getMacIP(), server.getMacPort(), pin);
    }

    @Implementation
    protected static void nativeGetServerInfo(ServerInfoBean info) {
        Streamer s = Engine.sessionStreamer();
        if (s == null)
            return;
        info.setWidth(s.width);
        info.setHeight(s.height);
        info.setType(s.type);
        info.setVersion(s.version);
    }

    @Implementation
    protected static void nativeSessionStart() {
        Engine.startSession();
    }

    @Implementation
    protected static void nativeSessionStop() {
        Engine.stopSession();
    }

    @Implementation
    protected static int nativeSessionStatusWait() {
        return Engine.waitSessionEnd();
    }

    @Implementation
    protected static int nativeGetSessionST() {
        return Engine.sessionState();
    }

    @Implementation
    protected static boolean nativeSessionCmdSend(SessionCmdBean sessionCmd) {
        Engine.record("nativeSessionCmdSend", sessionCmd.getPluginId(), sessionCmd.getMsgType(),
                sessionCmd.getWparam(), sessionCmd.getLparam(),
                sessionCmd.getRes() == null ? null : Arrays.toString(sessionCmd.getRes()));
        return Engine.sessionRunning();
    }

    @Implementation
    protected static void nativeGetBenchmark(BenchmarkBean benchmarks, int dataLen) {
        Engine.fillBenchmark(benchmarks);
    }

    @Implementation
    protected static void nativeInitTrackingParam(String[] args) {
        Engine.record("nativeInitTrackingParam", (Object) args);
    }

    // ---- input

    @Implementation
    protected static void nativeEventLoop(int threadCount, int argc, int data) {
        Engine.record("nativeEventLoop", threadCount, argc, data);
    }

    @Implementation
    protected static void nativeSendKeyboardEvent(int action, int data) {
        Engine.record("nativeSendKeyboardEvent", action, data);
    }

    @Implementation
    protected static void nativeSendMouseEvent(int action, int axis0, int axis1, int data) {
        Engine.record("nativeSendMouseEvent", action, axis0, axis1, data);
    }

    @Implementation
    protected static void nativeOnZoom(float scaleFactor, float dx, float dy) {
        Engine.record("nativeOnZoom", scaleFactor, dx, dy);
    }

    // ---- video

    @Implementation
    protected static void nativeVideoStart() {
        Engine.video(true);
    }

    @Implementation
    protected static void nativeVideoStop() {
        Engine.video(false);
    }

    /**
     * While video runs: waits until the next frame is due, fills the bitmap with the streamer's
     * screen (one plain colour) and returns the frame's serial number; -1 when video does not run.
     */
    @Implementation
    protected static int nativeVideoGetBitmap(Bitmap buffer) {
        int serial = Engine.nextFrame(buffer.getByteCount());
        if (serial > 0)
            buffer.eraseColor(Engine.FRAME_COLOR);
        return serial;
    }

    @Implementation
    protected static int nativePollVideoRenderGL2() {
        return Engine.poll();
    }

    @Implementation
    protected static boolean nativeVideoDrawGL2(int renderSerial) {
        Engine.drawnFrame();
        return true;
    }

    // ---- audio

    /** 44100 Hz, two channels, 1024-sample frames; true while a session runs. */
    @Implementation
    protected static boolean nativeAudioInit(AudioFormatBean audioFormat) {
        if (!Engine.openAudio())
            return false;
        audioFormat.setSampleRate(Engine.AUDIO_SAMPLE_RATE);
        audioFormat.setChannels(Engine.AUDIO_CHANNELS);
        audioFormat.setFrameSize(Engine.AUDIO_FRAME_SIZE);
        return true;
    }

    @Implementation
    protected static void nativeAudioStart() {
        Engine.audio(true);
    }

    @Implementation
    protected static void nativeAudioStop() {
        Engine.audio(false);
    }

    /** Silence, paced at the frame rate; waits while audio is stopped; false once the session ended. */
    @Implementation
    protected static boolean nativeAudioGetShortArray(short[] buffer, long playSerial) {
        if (!Engine.nextAudioFrame(buffer.length))
            return false;
        Arrays.fill(buffer, (short) 0);
        return true;
    }
}
