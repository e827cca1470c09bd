/*
 * Stand-in for ExoPlayer v1 (com.google.android.exoplayer; not served): it decodes and renders no
 * media. A prepared source is fetched over HTTP and read as far as its MP4 header, from which the
 * player reports states, duration, position (from the clock while playing) and track formats.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.HttpDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

final class StandInPlayer implements ExoPlayer {
    /** The renderer indexes of the tracks: video, audio, text. */
    static final int VIDEO = 0, AUDIO = 1;
    private static final int MAX_HEADER_BYTES = 4 << 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private final MediaFormat[][] tracks;
    private final int[] selected;
    private final Runnable end = this::ended;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = UNKNOWN_TIME;
    private long positionMs;
    private long playingSince = -1;
    /** The current load; a stop or a new prepare makes an earlier one's result go unheard. */
    private volatile Object load;

    StandInPlayer(int rendererCount) {
        tracks = new MediaFormat[rendererCount][0];
        selected = new int[rendererCount];
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(final ExtractorSampleSource source) {
        setState(STATE_PREPARING);
        final Object load = new Object();
        this.load = load;
        new Thread(() -> {
            try {
                final Header header = read(source);
                handler.post(() -> {
                    if (this.load == load) {
                        prepared(header);
                    }
                });
            } catch (final Exception e) {
                handler.post(() -> {
                    if (this.load == load) {
                        failed(new ExoPlaybackException(e));
                    }
                });
            }
        }, "ExoPlayer loader").start();
    }

    private void prepared(Header header) {
        durationMs = header.durationMs;
        int bitrate = durationMs > 0 ? (int) (header.bytes * 8000L / durationMs) : 0;
        if (header.width > 0 && tracks.length > VIDEO) {
            tracks[VIDEO] = new MediaFormat[] {new MediaFormat("1", "video/avc", bitrate, header.width, header.height, false, null)};
        }
        if (header.audio && tracks.length > AUDIO) {
            tracks[AUDIO] = new MediaFormat[] {new MediaFormat("2", "audio/mp4a-latm", 0, 0, 0, false, "und")};
        }
        setState(STATE_BUFFERING);
        setState(STATE_READY);
        if (playWhenReady) {
            startClock();
        }
    }

    private void failed(ExoPlaybackException error) {
        stopClock();
        state = STATE_IDLE;
        for (Listener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) {
            if (playWhenReady) {
                startClock();
            } else {
                stopClock();
            }
        }
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
            listener.onPlayWhenReadyCommitted();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        stopClock();
        this.positionMs = Math.max(0, durationMs > 0 ? Math.min(positionMs, durationMs) : positionMs);
        if (state == STATE_READY || state == STATE_ENDED) {
            setState(STATE_BUFFERING);
            setState(STATE_READY);
            if (playWhenReady) {
                startClock();
            }
        }
    }

    @Override
    public void stop() {
        load = null;
        stopClock();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        stop();
        listeners.clear();
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        if (playingSince < 0) {
            return positionMs;
        }
        long position = positionMs + SystemClock.elapsedRealtime() - playingSince;
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    @Override
    public int getTrackCount(int rendererIndex) {
        return tracks[rendererIndex].length;
    }

    @Override
    public MediaFormat getTrackFormat(int rendererIndex, int trackIndex) {
        return tracks[rendererIndex][trackIndex];
    }

    @Override
    public int getSelectedTrack(int rendererIndex) {
        return selected[rendererIndex];
    }

    @Override
    public void setSelectedTrack(int rendererIndex, int trackIndex) {
        selected[rendererIndex] = trackIndex;
    }

    private void startClock() {
        playingSince = SystemClock.elapsedRealtime();
        handler.removeCallbacks(end);
        if (durationMs > 0) {
            handler.postDelayed(end, Math.max(0, durationMs - positionMs));
        }
    }

    private void stopClock() {
        positionMs = getCurrentPosition();
        playingSince = -1;
        handler.removeCallbacks(end);
    }

    private void ended() {
        stopClock();
        positionMs = durationMs;
        setState(STATE_ENDED);
    }

    private void setState(int state) {
        this.state = state;
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /** What the MP4 header says: duration, video size, whether there is sound; and the file's size. */
    private static final class Header {
        long durationMs = UNKNOWN_TIME;
        int width, height;
        boolean audio;
        long bytes;
    }

    private static Header read(ExtractorSampleSource source) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(source.uri.toString()).openConnection();
        if (source.userAgent != null) {
            connection.setRequestProperty("User-Agent", source.userAgent);
        }
        int code;
        try {
            code = connection.getResponseCode();
        } catch (IOException e) {
            throw new HttpDataSource.HttpDataSourceException(e);
        }
        if (code >= 400) {
            throw new HttpDataSource.InvalidResponseCodeException(code);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0 && body.size() < MAX_HEADER_BYTES; n = in.read(buffer)) {
                body.write(buffer, 0, n);
            }
        }
        Header header = new Header();
        header.bytes = Math.max(connection.getContentLengthLong(), body.size());
        boxes(ByteBuffer.wrap(body.toByteArray()), header, new ArrayList<>());
        if (header.durationMs == UNKNOWN_TIME) {
            throw new ExtractorSampleSource.UnrecognizedInputFormatException("None of the available extractors could read the stream.");
        }
        return header;
    }

    /** Walks the boxes: moov, trak and mdia are opened; mvhd, tkhd and hdlr are read. */
    private static void boxes(ByteBuffer data, Header header, List<String> path) {
        while (data.remaining() >= 8) {
            int start = data.position();
            long size = data.getInt() & 0xffffffffL;
            String type = new String(new byte[] {data.get(), data.get(), data.get(), data.get()}, java.nio.charset.StandardCharsets.ISO_8859_1);
            if (size < 8 || start + size > data.limit()) {
                return;
            }
            ByteBuffer box = (ByteBuffer) data.duplicate().position(start + 8).limit((int) (start + size));
            switch (type) {
                case "moov":
                case "trak":
                case "mdia":
                    boxes(box.slice(), header, path);
                    break;
                case "mvhd": {
                    int version = box.get() & 0xff;
                    box.position(box.position() + 3 + (version == 1 ? 16 : 8));
                    long timescale = box.getInt() & 0xffffffffL;
                    long duration = version == 1 ? box.getLong() : box.getInt() & 0xffffffffL;
                    header.durationMs = timescale > 0 ? duration * 1000 / timescale : UNKNOWN_TIME;
                    break;
                }
                case "tkhd": {
                    int version = box.get() & 0xff;
                    box.position(box.position() + 3 + (version == 1 ? 32 : 20) + 52);
                    int width = box.getInt() >>> 16;
                    int height = box.getInt() >>> 16;
                    if (width > 0) {
                        header.width = width;
                        header.height = height;
                    }
                    break;
                }
                case "hdlr":
                    box.position(box.position() + 8);
                    byte[] handler = new byte[4];
                    box.get(handler);
                    header.audio |= "soun".equals(new String(handler, java.nio.charset.StandardCharsets.ISO_8859_1));
                    break;
                default:
                    break;
            }
            data.position((int) (start + size));
        }
    }
}
