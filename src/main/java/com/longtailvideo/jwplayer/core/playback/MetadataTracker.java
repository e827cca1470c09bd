/*
 * Tracks format and frame-drop callbacks from the player and keeps one accumulated Metadata
 * snapshot, which it republishes to JavaScript after each change. Each audio-format, video-format
 * or dropped-frame event starts a builder from the previous snapshot, so fields set by earlier
 * events carry over. It stores the built result, then evaluates a triggerEvent('metadata', ...)
 * script tagged with the provider id. ID3 frames take a separate path to the MetadataSink and
 * never touch the snapshot. All other callbacks are ignored.
 */
package com.longtailvideo.jwplayer.core.playback;

import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.longtailvideo.jwplayer.core.JsEvaluator;
import com.longtailvideo.jwplayer.core.metadata.MetadataSink;
import com.longtailvideo.jwplayer.media.meta.Metadata;
import com.longtailvideo.jwplayer.player.ExoPlayerAdapter;

import java.util.List;

public final class MetadataTracker
    implements ExoPlayerAdapter.FormatListener, ExoPlayerAdapter.PlayerEventListener
{

    private JsEvaluator evaluator;

    /**
     * The last published snapshot. It stays null until the first audio, video or dropped-frame
     * event.
     */
    private Metadata metadata;

    private MetadataSink metadataSink;

    private String providerId;

    public MetadataTracker(JsEvaluator evaluator, MetadataSink metadataSink, String providerId)
    {
        this.evaluator = evaluator;
        this.metadataSink = metadataSink;
        this.providerId = providerId;
    }

    private Metadata.Builder newMetadataBuilder()
    {

        // Copying the previous snapshot makes updates cumulative: a video event keeps the audio
        // fields set earlier.
        return metadata == null ? new Metadata.Builder() : new Metadata.Builder(metadata);
    }

    private void publishMetadata(Metadata.Builder builder)
    {

        // The snapshot is stored before the script is built, so the next builder starts from this
        // result.
        metadata = builder.build();
        // metadata.toString() is inserted directly as the event payload. providerId goes inside
        // single quotes.
        evaluator.evaluate(
            "triggerEvent('metadata','" + providerId + "', " + metadata.toString() + ");"
        );
    }

    @Override
    public final void onAudioFormatChanged(Format format, int trigger)
    {

        Metadata.Builder builder =
            newMetadataBuilder().audioChannels(format.audioChannels).audioSamplingRate(format.audioSamplingRate).audioBitrate(format.bitrate)
                .language(format.language).audioMimeType(format.mimeType);
        publishMetadata(builder);
    }

    @Override
    public final void onTracksChanged(int trackCount)
    {

    }

    @Override
    public final void onBufferUpdate(int progress, long position, long total)
    {

    }

    @Override
    public final void onDroppedFrames(int count)
    {

        Metadata.Builder builder = newMetadataBuilder();
        // A stored count of -1 is treated as no count yet. For example, a previous count of 3 plus
        // 2 new drops publishes 5, while a previous -1 publishes just 2.
        if (metadata == null || metadata.getDroppedFrames() == -1)
        {
            builder.droppedFrames(count);
        }
        else
        {
            builder.droppedFrames(metadata.getDroppedFrames() + count);
        }
        publishMetadata(builder);
    }

    @Override
    public final void onId3Metadata(List<Id3Frame> frames)
    {

        // A fresh builder is used here, so ID3 data carries none of the accumulated fields and
        // leaves the snapshot untouched.
        Metadata.Builder builder = new Metadata.Builder().id3Metadata(frames);
        metadataSink.onMetadata(builder.build());
    }

    @Override
    public final void addSeekOffset(long position)
    {

    }

    @Override
    public final void onProviderInfo(String info)
    {

    }

    @Override
    public final void onTimeRange(TimeRange timeRange)
    {

    }

    @Override
    public final void onVideoFormatChanged(Format format, int trigger)
    {

        Metadata.Builder builder =
            newMetadataBuilder().videoBitrate(format.bitrate).frameRate(format.frameRate).height(format.height).width(format.width)
                .videoId(format.id).videoMimeType(format.mimeType);
        publishMetadata(builder);
    }

    @Override
    public final void onVideoSizeChanged(int width, int height, long frameCount, long frameRate)
    {

    }
}
