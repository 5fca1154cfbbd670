package com.galsario.remote.bean;

/**
 * Session statistics, written field by field by JNILib.nativeGetBenchmark: connection type
 * (2 = UPNP, 3 and above report per-channel info, others LAN), channel info, CPU load as a fraction,
 * frame rate, byte rate, round trip and ping (current, min, avg, max), whether dual decoding is on,
 * and the time the first frame was shown (seconds plus milliseconds).
 */
public class BenchmarkBean {

    public int m_conn_type;

    public String m_video_channel_info;
    public String m_audio_channel_info;
    public String m_control_channel_info;
    public String m_command_channel_info;

    public float m_cpu;

    public int m_fps;
    public int m_fps_min;
    public int m_fps_avg;
    public int m_fps_max;

    public int m_bps;
    public int m_bps_min;
    public int m_bps_avg;
    public int m_bps_max;

    public int m_rtt;
    public int m_rtt_min;
    public int m_rtt_avg;
    public int m_rtt_max;

    public int m_ping;
    public int m_ping_min;
    public int m_ping_avg;
    public int m_ping_max;

    public boolean m_opt_dual_decode;

    public int m_first_show_time_s;
    public int m_first_show_time_m;
}
