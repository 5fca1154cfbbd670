package com.galsario.remote.media.video;

import android.media.MediaFormat;

/**
 * Receives the events of the nodes it drives: configured, output format changed, a frame
 * rendered, end of stream.
 */
public interface IMediaPipeline {
    void onNodeConfigured(IMediaNode node);

    void onFormatChanged(IMediaNode node, MediaFormat format);

    void onFrameRendered(IMediaNode node, long presentationTimeUs);

    void onEndOfStream(IMediaNode node);
}
