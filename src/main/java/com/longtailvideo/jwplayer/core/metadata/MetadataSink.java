package com.longtailvideo.jwplayer.core.metadata;

import com.longtailvideo.jwplayer.media.meta.Metadata;

public interface MetadataSink {
    void onMetadata(Metadata metadata);
}
