package com.galsario.remote.media.video;

/**
 * A stage of a media pipeline, such as a decoder. It reports its events to the pipeline it is
 * given.
 */
public interface IMediaNode {
    void setPipeline(IMediaPipeline pipeline);
}
