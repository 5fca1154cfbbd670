package com.galsario.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the app's native remote-desktop engine (iris-jni and the codec and crypto libraries
 * beside it), together with the computers (streamers) it would reach. All of its state lives here;
 * the Robolectric shadows of the app's natives (ShadowJNILib, ShadowSessionContext, ShadowSystemInfo,
 * ShadowVideoRenderJellybean) only call into it. No sockets: the streamers are a list, read from the
 * properties file that the system property standin.streamers names (default
 * stubs/streamers.properties, relative to the working directory) or set by a test.
 * <p>
 * Tests: reset() between tests (statics outlive a test); setStreamers to choose the streamers;
 * endSession(status) to end a running session from the streamer's side (-2 = lost connection);
 * events(names) for the input and commands the app sent, in order. Every recorded event is also
 * printed to standard output with the prefix "[engine]".
 */
public final class Engine {

    public static final String STREAMERS_PROPERTY = "standin.streamers";
    public static final String DEFAULT_STREAMERS_FILE = "stubs/streamers.properties";

    /** The status a session ends with when the app stops it (nativeSessionStop). */
    public static final int STATUS_STOPPED = 0;
    /** The status of a lost connection, as SessionStatusTask reads it. */
    public static final int STATUS_LOST = -2;

    public static final int AUDIO_SAMPLE_RATE = 44100;
    public static final int AUDIO_CHANNELS = 2;
    public static final int AUDIO_FRAME_SIZE = 1024;
    public static final int VIDEO_FRAME_RATE = 30;
    /** The colour of every video frame: the streamer's screen, plain. */
    public static final int FRAME_COLOR = 0xFF3A6EA5;
    /** How long a probe listens for answers at least, as a real one does. */
    public static final long PROBE_LISTEN_MS = 500;
    /** How long a probe waits at most for its found items to be taken (when nothing polls). */
    public static final long PROBE_WAIT_MS = 2000;
    /** nativePollVideoRenderGL2's answer while video runs (DesktopGLView.POLL_REQUEST_RENDER). */
    public static final int POLL_REQUEST_RENDER = 1;

    private static final long VIDEO_FRAME_NANOS = 1_000_000_000L / VIDEO_FRAME_RATE;
    private static final long AUDIO_FRAME_NANOS = 1_000_000_000L * AUDIO_FRAME_SIZE / AUDIO_SAMPLE_RATE;

    /** One call the app made: the native's name and its arguments, as passed. */
    public static final class Event {
        public final String name;
        public final List<Object> args;

        Event(String name, Object... args) {
            this.name = name;
            List<Object> list = new ArrayList<Object>();
            for (Object arg : args)
                list.add(arg instanceof Object[] ? Arrays.asList((Object[]) arg) : arg);
            this.args = Collections.unmodifiableList(list);
        }

        /** The argument at index as an int (for the int, long and float arguments). */
        public int intArg(int index) {
            return ((Number) args.get(index)).intValue();
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(name).append('(');
            for (int i = 0; i < args.size(); i++) {
                if (i > 0)
                    text.append(", ");
                text.append(args.get(i));
            }
            return text.append(')').toString();
        }
    }

    private static final List<String> INPUT_EVENTS = Arrays.asList("nativeEventLoop", "nativeSendMouseEvent",
            "nativeSendKeyboardEvent", "nativeOnZoom", "_setZoom");
    private static final String COMMAND_EVENT = "nativeSessionCmdSend";

    // streamers; null until first use, then read from the file
    private static List<Streamer> streamers;

    // found items
    private static final ArrayDeque<Streamer> found = new ArrayDeque<Streamer>();
    private static boolean foundOpen;
    private static int foundGeneration;
    // nativeGetServerItem calls waiting for an item: the polling thread is done with the last one
    private static int foundTakersWaiting;

    // session
    private static Streamer connected;
    private static Streamer sessionStreamer;
    private static boolean sessionRunning;
    private static int sessionSeq;
    private static int endStatus = STATUS_STOPPED;
    private static int renderObjects;

    // recorded input and commands
    private static final List<Event> events = new ArrayList<Event>();

    // video and audio
    private static boolean videoRunning;
    private static boolean audioRunning;
    private static long videoNextDue;
    private static long pollNextDue;
    private static long audioNextDue;

    // benchmark counters of the current (or last) session
    private static long sessionStartNanos;
    private static long sessionEndNanos;
    private static int videoFrames;
    private static int audioFrames;
    private static int inputEvents;
    private static int commands;
    private static long bytesOut;
    private static long firstFrameMillis;
    private static long sampleNanos;
    private static int sampleFrames;
    private static long sampleBytes;
    private static int samples;
    private static int fpsMin;
    private static int fpsMax;
    private static int bpsMin;
    private static int bpsMax;

    private Engine() {
    }

    // ------------------------------------------------------------------ test control

    /**
     * Back to the state of a fresh engine: found-items queue closed, no session (a running one ends
     * with STATUS_STOPPED, so its waiters return), no events, video and audio stopped,
     * counters zero, streamers read again from the file on next use.
     */
    public static synchronized void reset() {
        setFoundItemsOpen(false);
        end(STATUS_STOPPED, "reset");
        sessionSeq++;
        connected = null;
        sessionStreamer = null;
        endStatus = STATUS_STOPPED;
        events.clear();
        videoRunning = false;
        audioRunning = false;
        videoNextDue = pollNextDue = audioNextDue = 0;
        sessionStartNanos = sessionEndNanos = 0;
        videoFrames = audioFrames = inputEvents = commands = 0;
        bytesOut = firstFrameMillis = 0;
        sampleNanos = sampleBytes = 0;
        sampleFrames = samples = fpsMin = fpsMax = bpsMin = bpsMax = 0;
        streamers = null;
        Engine.class.notifyAll();
    }

    /** The streamers, read from the file on first use. */
    private static synchronized List<Streamer> streamers() {
        if (streamers == null)
            streamers = readStreamers(System.getProperty(STREAMERS_PROPERTY, DEFAULT_STREAMERS_FILE));
        return new ArrayList<Streamer>(streamers);
    }

    /** The streamer of that name, or null. */
    public static synchronized Streamer streamer(String name) {
        for (Streamer s : streamers()) {
            if (s.name.equals(name))
                return s;
        }
        return null;
    }

    /** Replaces the streamers (the objects are kept, so later field changes show). */
    public static synchronized void setStreamers(Streamer... list) {
        streamers = new ArrayList<Streamer>(Arrays.asList(list));
        log("streamers " + streamers);
    }

    /**
     * Reads "streamers=id1,id2" and, for each id, id.name, id.address, id.port (required), id.uid,
     * id.password, id.hwaddr, id.type, id.version, id.width, id.height, id.render, id.busy
     * (optional). No streamers when the file cannot be read.
     */
    private static List<Streamer> readStreamers(String path) {
        Properties p = new Properties();
        List<Streamer> list = new ArrayList<Streamer>();
        File file = new File(path);
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            log("no streamers: " + e);
            return list;
        }
        for (String id : p.getProperty("streamers", "").split(",")) {
            id = id.trim();
            if (id.isEmpty())
                continue;
            Streamer s = new Streamer(p.getProperty(id + ".name", id), p.getProperty(id + ".address"),
                    Integer.parseInt(p.getProperty(id + ".port").trim()));
            s.uid = p.getProperty(id + ".uid", s.uid);
            s.password = p.getProperty(id + ".password", s.password);
            s.hwAddress = p.getProperty(id + ".hwaddr", s.hwAddress);
            s.type = Integer.parseInt(p.getProperty(id + ".type", String.valueOf(s.type)).trim());
            s.version = Long.parseLong(p.getProperty(id + ".version", String.valueOf(s.version)).trim());
            s.width = Integer.parseInt(p.getProperty(id + ".width", String.valueOf(s.width)).trim());
            s.height = Integer.parseInt(p.getProperty(id + ".height", String.valueOf(s.height)).trim());
            s.renderType = Integer.parseInt(p.getProperty(id + ".render", String.valueOf(s.renderType)).trim());
            s.busy = Boolean.parseBoolean(p.getProperty(id + ".busy", String.valueOf(s.busy)).trim());
            list.add(s);
        }
        return list;
    }

    /**
     * Ends the running session from the streamer's side with that status (STATUS_LOST = -2 for a
     * lost connection); nativeSessionStatusWait returns it. False when no session runs.
     */
    public static synchronized boolean endSession(int status) {
        return end(status, "streamer");
    }

    public static synchronized boolean sessionRunning() {
        return sessionRunning;
    }

    /** The streamer of the running session, or null. */
    public static synchronized Streamer sessionStreamer() {
        return sessionRunning ? sessionStreamer : null;
    }

    /** The recorded calls with one of these names, in order. */
    public static synchronized List<Event> events(String... names) {
        List<String> wanted = Arrays.asList(names);
        List<Event> list = new ArrayList<Event>();
        for (Event e : events) {
            if (wanted.contains(e.name))
                list.add(e);
        }
        return list;
    }

    public static synchronized void clearEvents() {
        events.clear();
    }

    /** Video frames handed out in the current (or last) session. */
    public static synchronized int videoFrames() {
        return videoFrames;
    }

    /** Audio frames handed out in the current (or last) session. */
    public static synchronized int audioFrames() {
        return audioFrames;
    }

    // ------------------------------------------------------------------ engine side (shadows)

    static void log(String message) {
        System.out.println("[engine] " + message);
    }

    static void record(String name, Object... args) {
        Event e = new Event(name, args);
        synchronized (Engine.class) {
            events.add(e);
            if (INPUT_EVENTS.contains(name))
                inputEvents++;
            else if (COMMAND_EVENT.equals(name))
                commands++;
        }
        log(e.toString());
    }

    /**
     * Opens (nativeClientInit) or closes (nativeClientClose) the found-items queue, empty; once it
     * is closed, a waiting nativeGetServerItem returns false.
     */
    static synchronized void setFoundItemsOpen(boolean open) {
        foundGeneration++;
        found.clear();
        foundOpen = open;
        Engine.class.notifyAll();
    }

    /**
     * Queues every streamer as a found item (none while the queue is closed). As a real probe
     * listens for answers a short while before it returns, this one returns once PROBE_LISTEN_MS
     * have passed and the found items (its own and those of a probe sent meanwhile) are taken and
     * the polling thread is back for the next one, so the app has handed them on before it learns
     * that the probe ended; or after PROBE_WAIT_MS when nothing polls.
     */
    static synchronized void probe(long hostIP, int protocol) {
        log("probe from " + hostIP + " protocol " + protocol);
        if (foundOpen) {
            found.addAll(streamers());
            Engine.class.notifyAll();
        } else
            log("found items dropped: queue closed");
        int generation = foundGeneration;
        long start = System.nanoTime();
        long listened = start + PROBE_LISTEN_MS * 1_000_000L;
        long end = start + PROBE_WAIT_MS * 1_000_000L;
        try {
            while (foundOpen && generation == foundGeneration) {
                long now = System.nanoTime();
                if (now >= end || now >= listened && found.isEmpty() && foundTakersWaiting > 0)
                    break;
                Engine.class.wait(((now < listened ? listened : end) - now) / 1_000_000L + 1);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Blocks until an item is queued; null once the queue is closed (or was never opened). */
    static synchronized Streamer takeFoundItem() {
        int generation = foundGeneration;
        try {
            while (foundOpen && generation == foundGeneration && found.isEmpty()) {
                foundTakersWaiting++;
                Engine.class.notifyAll();
                try {
                    Engine.class.wait();
                } finally {
                    foundTakersWaiting--;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        if (!foundOpen || generation != foundGeneration)
            return null;
        return found.poll();
    }

    /** The streamer at that IP and port (its address resolved), or null. */
    static synchronized Streamer find(String ip, int port) {
        if (ip == null || ip.isEmpty())
            return null;
        for (Streamer s : streamers()) {
            if (s.port == port && ip.equals(s.ip()))
                return s;
        }
        return null;
    }

    /** 3 no streamer there, 2 busy, 1 wrong (or no) password hash, 0 accepted. */
    static synchronized int connect(String ip, int port, byte[] pin) {
        Streamer s = find(ip, port);
        int result;
        if (s == null)
            result = 3;
        else if (s.busy)
            result = 2;
        else if (pin == null || !MessageDigest.isEqual(pin, sha1(s.password)))
            result = 1;
        else {
            result = 0;
            connected = s;
        }
        log("connect " + ip + ":" + port + (s != null ? " (" + s.name + ")" : "") + " -> " + result);
        return result;
    }

    private static byte[] sha1(String password) {
        try {
            // the same bytes SessionConnectThread hashes
            return MessageDigest.getInstance("SHA-1").digest((password == null ? "" : password).getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a session with the streamer the last accepted connect reached. */
    static synchronized void startSession() {
        if (connected == null) {
            log("session start ignored: no accepted connect");
            return;
        }
        end(STATUS_STOPPED, "restart");
        sessionStreamer = connected;
        connected = null;
        sessionRunning = true;
        sessionSeq++;
        sessionStartNanos = sampleNanos = System.nanoTime();
        sessionEndNanos = 0;
        videoFrames = audioFrames = inputEvents = commands = 0;
        bytesOut = firstFrameMillis = 0;
        sampleFrames = samples = fpsMin = fpsMax = bpsMin = bpsMax = 0;
        sampleBytes = 0;
        videoNextDue = pollNextDue = audioNextDue = 0;
        log("session started with " + sessionStreamer.name);
        Engine.class.notifyAll();
    }

    static synchronized void stopSession() {
        end(STATUS_STOPPED, "client");
    }

    private static boolean end(int status, String by) {
        if (!sessionRunning)
            return false;
        sessionRunning = false;
        endStatus = status;
        audioRunning = false;
        sessionEndNanos = System.nanoTime();
        log("session with " + sessionStreamer.name + " ended by " + by + ", status " + status);
        Engine.class.notifyAll();
        return true;
    }

    /** Blocks while the session runs; the status it ended with (at once when none runs). */
    static synchronized int waitSessionEnd() {
        int seq = sessionSeq;
        try {
            while (sessionRunning && seq == sessionSeq)
                Engine.class.wait();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return endStatus;
    }

    static synchronized int sessionState() {
        return sessionRunning ? 1 : -1;
    }

    static synchronized int newRenderObject() {
        return ++renderObjects;
    }

    /** The running session streamer's render type; -1 when no session runs. */
    static synchronized int renderType() {
        return sessionRunning ? sessionStreamer.renderType : -1;
    }

    static synchronized void video(boolean running) {
        videoRunning = running;
        log("video " + (running ? "started" : "stopped"));
        Engine.class.notifyAll();
    }

    private static boolean videoRuns() {
        return sessionRunning && videoRunning;
    }

    /**
     * Waits until the next frame is due (at most VIDEO_FRAME_RATE frames a second) and counts it;
     * its serial number (1, 2, ...), or -1 when video does not run.
     */
    static synchronized int nextFrame(long bytes) {
        if (!videoRuns())
            return -1;
        long due = Math.max(System.nanoTime(), videoNextDue);
        if (!waitVideo(due))
            return -1;
        videoNextDue = due + VIDEO_FRAME_NANOS;
        return countFrame(bytes);
    }

    /** A drawn frame that was not paced here (nativeVideoDrawGL2). */
    static synchronized void drawnFrame() {
        if (videoRuns())
            countFrame(0);
    }

    private static int countFrame(long bytes) {
        videoFrames++;
        bytesOut += bytes;
        if (firstFrameMillis == 0)
            firstFrameMillis = System.currentTimeMillis();
        return videoFrames;
    }

    /** Waits a frame interval; POLL_REQUEST_RENDER while video runs, -1 once it stopped. */
    static synchronized int poll() {
        if (!videoRuns())
            return -1;
        long due = Math.max(System.nanoTime(), pollNextDue);
        if (!waitVideo(due))
            return -1;
        pollNextDue = due + VIDEO_FRAME_NANOS;
        return POLL_REQUEST_RENDER;
    }

    private static boolean waitVideo(long due) {
        int seq = sessionSeq;
        try {
            while (true) {
                if (!videoRuns() || seq != sessionSeq)
                    return false;
                long left = due - System.nanoTime();
                if (left <= 0)
                    return true;
                Engine.class.wait(left / 1_000_000L, (int) (left % 1_000_000L));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Opens audio for the running session; false when none runs. */
    static synchronized boolean openAudio() {
        if (!sessionRunning)
            return false;
        audioRunning = true;
        audioNextDue = 0;
        log("audio opened");
        return true;
    }

    static synchronized void audio(boolean running) {
        audioRunning = running;
        log("audio " + (running ? "started" : "stopped"));
        Engine.class.notifyAll();
    }

    /**
     * Waits until the next audio frame is due (frame rate AUDIO_SAMPLE_RATE / AUDIO_FRAME_SIZE) and
     * counts it; while audio is stopped (the session screen paused) it waits until audio starts
     * again. False once the session ended.
     */
    static synchronized boolean nextAudioFrame(int samplesInFrame) {
        long due = Math.max(System.nanoTime(), audioNextDue);
        int seq = sessionSeq;
        try {
            while (true) {
                if (!sessionRunning || seq != sessionSeq)
                    return false;
                long left = due - System.nanoTime();
                if (!audioRunning)
                    Engine.class.wait();
                else if (left > 0)
                    Engine.class.wait(left / 1_000_000L, (int) (left % 1_000_000L));
                else
                    break;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        audioNextDue = due + AUDIO_FRAME_NANOS;
        audioFrames++;
        bytesOut += 2L * samplesInFrame;
        return true;
    }

    /**
     * The counts of the current (or last) session: frame and byte rates since the previous call
     * (min and max over those calls, average over the session), the frames, events and commands
     * per channel, and the time the first frame was handed out. Nothing here is measured on a
     * network, so connection type (LAN), CPU, round trip and ping stay 0.
     */
    static synchronized void fillBenchmark(com.galsario.remote.bean.BenchmarkBean b) {
        int fps = 0;
        int bps = 0;
        int fpsAvg = 0;
        int bpsAvg = 0;
        if (sessionStartNanos != 0) {
            long now = sessionRunning ? System.nanoTime() : sessionEndNanos;
            double secs = (now - sampleNanos) / 1e9;
            if (secs > 0) {
                fps = (int) Math.round((videoFrames - sampleFrames) / secs);
                bps = (int) Math.min(Integer.MAX_VALUE, Math.round((bytesOut - sampleBytes) / secs));
                samples++;
                fpsMin = samples == 1 ? fps : Math.min(fpsMin, fps);
                fpsMax = samples == 1 ? fps : Math.max(fpsMax, fps);
                bpsMin = samples == 1 ? bps : Math.min(bpsMin, bps);
                bpsMax = samples == 1 ? bps : Math.max(bpsMax, bps);
                sampleNanos = now;
                sampleFrames = videoFrames;
                sampleBytes = bytesOut;
            }
            double total = (now - sessionStartNanos) / 1e9;
            if (total > 0) {
                fpsAvg = (int) Math.round(videoFrames / total);
                bpsAvg = (int) Math.min(Integer.MAX_VALUE, Math.round(bytesOut / total));
            }
        }
        b.m_conn_type = 0;
        b.m_video_channel_info = "frames:" + videoFrames;
        b.m_audio_channel_info = "frames:" + audioFrames;
        b.m_control_channel_info = "events:" + inputEvents;
        b.m_command_channel_info = "commands:" + commands;
        b.m_cpu = 0f;
        b.m_fps = fps;
        b.m_fps_min = fpsMin;
        b.m_fps_avg = fpsAvg;
        b.m_fps_max = fpsMax;
        b.m_bps = bps;
        b.m_bps_min = bpsMin;
        b.m_bps_avg = bpsAvg;
        b.m_bps_max = bpsMax;
        b.m_rtt = b.m_rtt_min = b.m_rtt_avg = b.m_rtt_max = 0;
        b.m_ping = b.m_ping_min = b.m_ping_avg = b.m_ping_max = 0;
        b.m_opt_dual_decode = false;
        b.m_first_show_time_s = (int) (firstFrameMillis / 1000);
        b.m_first_show_time_m = (int) (firstFrameMillis % 1000);
    }
}
