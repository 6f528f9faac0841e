/*
 * Turns player callbacks into screen updates: it switches on kind, casts host to the matching
 * activity, and then changes that activity's views and fields directly. The activities share state
 * with this class through their fields. onPlayerError raises retryCount and onPlaybackStateChanged
 * sets it back to 0 on STATE_READY, so together the two callbacks limit how many in-range errors
 * are retried before the error view stays up. Timeout runnables such as loadingTimeout and
 * bufferingTimeout are posted on the host's handler while buffering. They are removed again on
 * ready, idle, ended or error, and whenever a pending one is removed its field is set to null or
 * replaced by a new one. Retries on the two details screens wait for a ResumePlaybackTask posted
 * on the main looper, while the player screen re-prepares the player at once.
 */
package app.player;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import com.unitvpro.MainActivity;
import com.unitvpro.MovieDetailsActivity;
import com.unitvpro.PlayerActivity;
import com.unitvpro.SeriesDetailsActivity;
import com.unitvpro.TvPlayerActivity;

import java.util.List;

/**
 * Forwards player callbacks to one host screen chosen by kind. Work happens in onPlayerError,
 * onIsPlayingChanged, onPlaybackStateChanged and onVideoSizeChanged. Each view is checked before
 * use: a null one is reported by name through ErrorUtils.reportError, then throw null raises
 * NullPointerException out of the callback.
 */
public final class PlayerEventListener implements PlayerListener {

    // Selects the host screen: 0 main, 1 movie details, 2 player, 3 series details, else TV player.
    public final int kind;

    /**
     * Cast inside each working callback to MainActivity, MovieDetailsActivity, PlayerActivity,
     * SeriesDetailsActivity or TvPlayerActivity, as kind selects. If host is not of that type, the
     * cast throws ClassCastException when the callback runs, not when the listener is built.
     */
    public final ActivityRef host;

    /**
     * Stores both values without checking them, so kind and host must agree: every callback with a
     * body trusts kind to choose the cast for host. Both fields are final, so a listener stays
     * bound to one screen for as long as it lives.
     */
    public PlayerEventListener(ActivityRef host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    private final void onPlaybackSettingsChangedMain(PlaybackSettings settings) {
    }

    private final void onTracksChangedMain(TrackInfo tracks) {
    }

    private final void onPlaybackSettingsChangedMovie(PlaybackSettings settings) {
    }

    private final void onTracksChangedMovie(TrackInfo tracks) {
    }

    private final void onEventsMain(PlayerEvents events) {
    }

    private final void onRepeatModeChangedMain(int repeatMode) {
    }

    private final void onTracksChangedPlayer(TrackInfo tracks) {
    }

    private final void onCuesChangedMain(List cues) {
    }

    private final void onRepeatModeChangedMovie(int repeatMode) {
    }

    private final void onTracksChangedSeries(TrackInfo tracks) {
    }

    private final void onRepeatModeChangedPlayer(int repeatMode) {
    }

    private final void onTracksChangedTv(TrackInfo tracks) {
    }

    private final void onRepeatModeChangedSeries(int repeatMode) {
    }

    private final void onStreamInfoChangedMain(StreamInfo streamInfo) {
    }

    private final void onRepeatModeChangedTv(int repeatMode) {
    }

    private final void onStreamInfoChangedMovie(StreamInfo streamInfo) {
    }

    private final void onDeviceStateChangedMain(DeviceState deviceState) {
    }

    private final void onPlayerErrorChangedMain(PlaybackException error) {
    }

    private final void onStreamInfoChangedPlayer(StreamInfo streamInfo) {
    }

    private final void onCuesChangedMovie(List cues) {
    }

    private final void onPlayerErrorChangedMovie(PlaybackException error) {
    }

    private final void onStreamInfoChangedSeries(StreamInfo streamInfo) {
    }

    private final void onDeviceStateChangedMovie(DeviceState deviceState) {
    }

    private final void onPlayerErrorChangedPlayer(PlaybackException error) {
    }

    private final void onStreamInfoChangedTv(StreamInfo streamInfo) {
    }

    private final void onCuesChangedPlayer(List cues) {
    }

    private final void onPlayerErrorChangedSeries(PlaybackException error) {
    }

    private final void onVideoSizeChangedMain(VideoSize videoSize) {
    }

    private final void onDeviceStateChangedPlayer(DeviceState deviceState) {
    }

    private final void onPlayerErrorChangedTv(PlaybackException error) {
    }

    private final void onVideoSizeChangedMovie(VideoSize videoSize) {
    }

    private final void onCuesChangedSeries(List cues) {
    }

    private final void onDeviceVolumeChangedMain(int volume, boolean muted) {
    }

    private final void onVideoSizeChangedSeries(VideoSize videoSize) {
    }

    private final void onDeviceStateChangedSeries(DeviceState deviceState) {
    }

    private final void onDeviceVolumeChangedMovie(int volume, boolean muted) {
    }

    private final void onVolumeChangedMain(float volume) {
    }

    private final void onCuesChangedTv(List cues) {
    }

    private final void onDeviceVolumeChangedPlayer(int volume, boolean muted) {
    }

    private final void onVolumeChangedMovie(float volume) {
    }

    private final void onDeviceStateChangedTv(DeviceState deviceState) {
    }

    private final void onDeviceVolumeChangedSeries(int volume, boolean muted) {
    }

    private final void onVolumeChangedPlayer(float volume) {
    }

    private final void onMediaItemChangedMain(MediaItemEvent mediaItem) {
    }

    private final void onDeviceVolumeChangedTv(int volume, boolean muted) {
    }

    private final void onVolumeChangedSeries(float volume) {
    }

    private final void onMediaItemChangedMovie(MediaItemEvent mediaItem) {
    }

    private final void onPositionDiscontinuityMain(int reason, PlaybackPosition oldPosition, PlaybackPosition newPosition) {
    }

    private final void onVolumeChangedTv(float volume) {
    }

    private final void onMediaItemChangedPlayer(MediaItemEvent mediaItem) {
    }

    private final void onPositionDiscontinuityMovie(int reason, PlaybackPosition oldPosition, PlaybackPosition newPosition) {
    }

    private final void onMediaItemChangedSeries(MediaItemEvent mediaItem) {
    }

    private final void onPositionDiscontinuityPlayer(int reason, PlaybackPosition oldPosition, PlaybackPosition newPosition) {
    }

    private final void onMediaItemChangedTv(MediaItemEvent mediaItem) {
    }

    private final void onPositionDiscontinuitySeries(int reason, PlaybackPosition oldPosition, PlaybackPosition newPosition) {
    }

    private final void onLoadingChangedMain(boolean isLoading) {
    }

    private final void onPositionDiscontinuityTv(int reason, PlaybackPosition oldPosition, PlaybackPosition newPosition) {
    }

    private final void onLoadingChangedMovie(boolean isLoading) {
    }

    private final void onSeekProcessedMain() {
    }

    private final void onLoadingChangedPlayer(boolean isLoading) {
    }

    private final void onSeekProcessedMovie() {
    }

    private final void onLoadingChangedSeries(boolean isLoading) {
    }

    private final void onSeekProcessedPlayer() {
    }

    private final void onLoadingChangedTv(boolean isLoading) {
    }

    private final void onSeekProcessedSeries() {
    }

    private final void onIsPlayingChangedMain(boolean playing) {
    }

    private final void onSeekProcessedTv() {
    }

    private final void onIsPlayingChangedPlayer(boolean playing) {
    }

    private final void onPlaybackSuppressionChangedMain(int reason) {
    }

    private final void onIsPlayingChangedTv(boolean playing) {
    }

    private final void onPlaybackSuppressionChangedMovie(int reason) {
    }

    private final void onEventsMovie(PlayerEvents events) {
    }

    private final void onTimelineChangedMain(TimelineEvent timeline, int reason) {
    }

    private final void onPlaybackSuppressionChangedPlayer(int reason) {
    }

    private final void onTimelineChangedMovie(TimelineEvent timeline, int reason) {
    }

    private final void onPlaybackSuppressionChangedSeries(int reason) {
    }

    private final void onTimelineChangedPlayer(TimelineEvent timeline, int reason) {
    }

    private final void onPlaybackSuppressionChangedTv(int reason) {
    }

    private final void onTimelineChangedSeries(TimelineEvent timeline, int reason) {
    }

    private final void onShuffleModeChangedMain(boolean enabled) {
    }

    private final void onTimelineChangedTv(TimelineEvent timeline, int reason) {
    }

    private final void onShuffleModeChangedMovie(boolean enabled) {
    }

    private final void onMetadataChangedMain(MetadataEvent metadata) {
    }

    private final void onShuffleModeChangedPlayer(boolean enabled) {
    }

    private final void onMetadataChangedMovie(MetadataEvent metadata) {
    }

    private final void onShuffleModeChangedSeries(boolean enabled) {
    }

    private final void onMetadataChangedPlayer(MetadataEvent metadata) {
    }

    private final void onShuffleModeChangedTv(boolean enabled) {
    }

    private final void onMetadataChangedSeries(MetadataEvent metadata) {
    }

    private final void onSkipSilenceChangedMain(boolean enabled) {
    }

    private final void onMetadataChangedTv(MetadataEvent metadata) {
    }

    private final void onSkipSilenceChangedMovie(boolean enabled) {
    }

    private final void onEventsPlayer(PlayerEvents events) {
    }

    private final void onErrorInfoChangedMain(ErrorInfo errorInfo) {
    }

    private final void onSkipSilenceChangedPlayer(boolean enabled) {
    }

    private final void onErrorInfoChangedMovie(ErrorInfo errorInfo) {
    }

    private final void onSkipSilenceChangedSeries(boolean enabled) {
    }

    private final void onErrorInfoChangedPlayer(ErrorInfo errorInfo) {
    }

    private final void onSkipSilenceChangedTv(boolean enabled) {
    }

    private final void onEventsSeries(PlayerEvents events) {
    }

    private final void onErrorInfoChangedSeries(ErrorInfo errorInfo) {
    }

    private final void onSurfaceSizeChangedMain(int width, int height) {
    }

    private final void onErrorInfoChangedTv(ErrorInfo errorInfo) {
    }

    private final void onSurfaceSizeChangedMovie(int width, int height) {
    }

    private final void onAudioStateChangedMain(int state, boolean active) {
    }

    private final void onSurfaceSizeChangedPlayer(int width, int height) {
    }

    private final void onAudioStateChangedMovie(int state, boolean active) {
    }

    private final void onSurfaceSizeChangedSeries(int width, int height) {
    }

    private final void onAudioStateChangedPlayer(int state, boolean active) {
    }

    private final void onSurfaceSizeChangedTv(int width, int height) {
    }

    private final void onAudioStateChangedSeries(int state, boolean active) {
    }

    private final void onAudioSessionChangedMain(int audioSessionId) {
    }

    private final void onAudioStateChangedTv(int state, boolean active) {
    }

    private final void onAudioSessionChangedMovie(int audioSessionId) {
    }

    private final void onPlaybackSettingsChangedPlayer(PlaybackSettings settings) {
    }

    private final void onAudioSessionChangedPlayer(int audioSessionId) {
    }

    private final void onEventsTv(PlayerEvents events) {
    }

    private final void onPlaybackSettingsChangedSeries(PlaybackSettings settings) {
    }

    private final void onAudioSessionChangedSeries(int audioSessionId) {
    }

    private final void onPlaybackSettingsChangedTv(PlaybackSettings settings) {
    }

    private final void onAudioSessionChangedTv(int audioSessionId) {
    }

    /**
     * Left empty, so surface size changes have no effect on any screen. The other empty overrides
     * in this class likewise return at once for every kind.
     */
    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public final void onErrorInfoChanged(ErrorInfo errorInfo) {
    }

    /**
     * Only onPlayerError acts on errors. Views it sets stay as they are until a later playback
     * state change, such as STATE_READY, hides the error view again.
     */
    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        // Movie details: a code in [2000, 2009) with retryCount below 3 schedules a delayed
        // resume. Any other code, or a fourth such error with no STATE_READY in between, hides
        // loading, shows tvPlayerError and stops buffering.
        if (kind == 1) {
            // getClass throws NullPointerException for a null error before any view or counter is
            // touched. Each of the other branches opens with the same call.
            error.getClass();
            MovieDetailsActivity movieActivity = (MovieDetailsActivity) host;
            int errorCode = error.errorCode;
            // Network errors are retried up to three times with a growing delay.
            if (2000 > errorCode || errorCode >= 2009 || movieActivity.retryCount >= 3) {
                View view = movieActivity.layoutLoading;
                if (view == null) {
                    ErrorUtils.reportError("layoutLoading");
                    throw null;
                }
                view.setVisibility(View.GONE);
                View errorView = movieActivity.tvPlayerError;
                if (errorView == null) {
                    ErrorUtils.reportError("tvPlayerError");
                    throw null;
                }
                errorView.setVisibility(View.VISIBLE);
                // onBufferingStopped runs only after both views are updated, because a null view
                // throws before this call is reached.
                movieActivity.onBufferingStopped();
                return;
            }
            // The count goes up before the delay is derived. It is only reset to 0 when
            // onPlaybackStateChanged sees STATE_READY, so three failures without a ready state in
            // between use up the retries.
            movieActivity.retryCount++;
            // Position stays 0 when player is null, so the resume task then receives 0.
            long position = 0L;
            ExoPlayer player = movieActivity.player;
            if (player != null) {
                position = player.getCurrentPosition();
            }
            // The delay doubles with each attempt: retryCount 1 gives 1 << 0 = 1, so 1000 ms; 2
            // gives 2000 ms; 3 gives 4000 ms. The guard above keeps retryCount at most 3 after the
            // increment, so the shift stays small.
            long delay = (1 << (movieActivity.retryCount - 1)) * 1000L;
            View loadingView = movieActivity.layoutLoading;
            if (loadingView == null) {
                ErrorUtils.reportError("layoutLoading");
                throw null;
            }
            // Loading is shown and the error view hidden for the wait. If tvPlayerError is null,
            // retryCount has already been raised and loading made visible when the exception is
            // thrown.
            loadingView.setVisibility(View.VISIBLE);
            View errorView = movieActivity.tvPlayerError;
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
                // The resume runs on the main thread after the delay through a new main-looper
                // Handler rather than the activity's own handler, and nothing here keeps a
                // reference that could cancel it. The last argument is 0 here and 1 in the series
                // branch.
                new Handler(Looper.getMainLooper()).postDelayed(new ResumePlaybackTask(movieActivity, position, 0), delay);
                return;
            } else {
                ErrorUtils.reportError("tvPlayerError");
                throw null;
            }
        }
        // kind 3 skips this block and falls through to the series branch at the end. kind 0, kind
        // 2 and every other value are handled inside it.
        if (kind != 3) {
            if (kind == 0) {
                MainActivity mainActivity = (MainActivity) host;
                // The handler and the null check on error are read before the try, so only
                // failures while clearing and posting are swallowed.
                Handler handler = mainActivity.handler;
                error.getClass();
                try {
                    // Any loading timeout armed by a buffering state is cancelled so it cannot
                    // fire after the error. A MainActivityTask built with 15 is then posted to run
                    // next on the handler.
                    Runnable runnable = mainActivity.loadingTimeout;
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    mainActivity.loadingTimeout = null;
                    handler.post(new MainActivityTask(mainActivity, 15));
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            if (kind == 2) {
                error.getClass();
                PlayerActivity playerActivity = (PlayerActivity) host;
                // Recovery applies only when playerMode is 1. Any other mode goes straight to the
                // error display below.
                if (playerActivity.playerMode == 1) {
                    int errorCode = error.errorCode;
                    // Codes in [2000, 2009) are recovered in place with no delay, up to three
                    // times until a ready state resets retryCount: the position is read first,
                    // then prepare, seek back to it and resume. Each step reads player again and
                    // is skipped when it is null.
                    if (2000 <= errorCode && 2009 > errorCode && playerActivity.retryCount < 3) {
                        // Example: with retryCount 2 and code 2005 the count becomes 3 and the
                        // player recovers in place. The next in-range error before STATE_READY
                        // sees 3 and shows the error.
                        playerActivity.retryCount++;
                        long position = 0L;
                        ExoPlayer player = playerActivity.player;
                        if (player != null) {
                            position = player.getCurrentPosition();
                        }
                        ExoPlayer preparingPlayer = playerActivity.player;
                        if (preparingPlayer != null) {
                            // The position was read before prepare, so the seek that follows
                            // returns to where playback stood when the error arrived.
                            preparingPlayer.prepare();
                        }
                        ExoPlayer seekingPlayer = playerActivity.player;
                        if (seekingPlayer != null) {
                            seekingPlayer.seekTo(position);
                        }
                        ExoPlayer resumingPlayer = playerActivity.player;
                        if (resumingPlayer != null) {
                            resumingPlayer.setPlayWhenReady(true);
                            return;
                        }
                        return;
                    }
                }
                // Reached for codes outside the range, a fourth network error in a row, or any
                // code when playerMode is not 1.
                View loading = playerActivity.loading;
                if (loading == null) {
                    ErrorUtils.reportError("loading");
                    throw null;
                }
                // Unlike the details screens, no buffering callback follows; the player screen
                // only swaps the loading view for the error view.
                loading.setVisibility(View.GONE);
                View errorView = playerActivity.tvPlayerError;
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    ErrorUtils.reportError("tvPlayerError");
                    throw null;
                }
            }
            // Every kind outside 0 to 3, negatives included, reaches here and treats host as
            // TvPlayerActivity.
            TvPlayerActivity tvActivity = (TvPlayerActivity) host;
            Handler handler = tvActivity.handler;
            error.getClass();
            try {
                // Clears the pending buffering timeout so it does not fire on top of the error,
                // then posts the error follow-up task with no delay. Failures inside the try are
                // swallowed, as on the main screen.
                Runnable runnable = tvActivity.bufferingTimeout;
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                tvActivity.bufferingTimeout = null;
                handler.post(new TvPlayerTask(TvPlayerTask.ERROR_FOLLOW_UP, tvActivity));
                return;
            } catch (Exception e) {
                return;
            }
        }
        // Series details (kind 3) uses the same retry rule and delays as the movie branch, but the
        // condition is written as the retry case rather than the failure case.
        error.getClass();
        SeriesDetailsActivity seriesActivity = (SeriesDetailsActivity) host;
        int errorCode = error.errorCode;
        // Example: code 2003 with retryCount 0 retries after 1000 ms, and a third in-range error
        // in a row waits 4000 ms. A fourth, or any code outside [2000, 2009), falls to the error
        // display below.
        if (2000 <= errorCode && errorCode < 2009 && seriesActivity.retryCount < 3) {
            seriesActivity.retryCount++;
            long position = 0L;
            ExoPlayer player = seriesActivity.player;
            if (player != null) {
                position = player.getCurrentPosition();
            }
            long delay = (1 << (seriesActivity.retryCount - 1)) * 1000L;
            View loadingView = seriesActivity.layoutLoading;
            if (loadingView == null) {
                ErrorUtils.reportError("layoutLoading");
                throw null;
            }
            loadingView.setVisibility(View.VISIBLE);
            View errorView = seriesActivity.tvPlayerError;
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
                // Same posting as in the movie branch, but with 1 as the last argument where the
                // movie branch passes 0.
                new Handler(Looper.getMainLooper()).postDelayed(new ResumePlaybackTask(seriesActivity, position, 1), delay);
                return;
            } else {
                ErrorUtils.reportError("tvPlayerError");
                throw null;
            }
        }
        View loadingView = seriesActivity.layoutLoading;
        if (loadingView == null) {
            ErrorUtils.reportError("layoutLoading");
            throw null;
        }
        loadingView.setVisibility(View.GONE);
        View errorView = seriesActivity.tvPlayerError;
        if (errorView == null) {
            ErrorUtils.reportError("tvPlayerError");
            throw null;
        }
        errorView.setVisibility(View.VISIBLE);
        seriesActivity.onBufferingStopped();
    }

    @Override
    public final void onIsPlayingChanged(boolean playing) {
        // Only movie and series details react. The play icon shows while not playing; when
        // playback starts, loading is hidden as well and buffering is marked stopped.
        switch (kind) {
            case 0:
                return;
            case 1:
                MovieDetailsActivity movieActivity = (MovieDetailsActivity) host;
                ImageView ivPlayIcon = movieActivity.ivPlayIcon;
                // A null ivPlayIcon is reported and throws whether or not playback started. The
                // loading view is read only when playing is true.
                if (ivPlayIcon != null) {
                    ivPlayIcon.setVisibility(playing ? View.GONE : View.VISIBLE);
                    if (playing) {
                        View layoutLoading = movieActivity.layoutLoading;
                        if (layoutLoading != null) {
                            layoutLoading.setVisibility(View.GONE);
                            // Playback starting also counts as the end of buffering, so one move
                            // to playing can call onBufferingStopped both here and from
                            // STATE_READY in onPlaybackStateChanged.
                            movieActivity.onBufferingStopped();
                            return;
                        }
                        ErrorUtils.reportError("layoutLoading");
                        throw null;
                    }
                    return;
                }
                ErrorUtils.reportError("ivPlayIcon");
                throw null;
            case 2:
                return;
            case 3:
                SeriesDetailsActivity seriesActivity = (SeriesDetailsActivity) host;
                ImageView seriesPlayIcon = seriesActivity.ivPlayIcon;
                if (seriesPlayIcon != null) {
                    seriesPlayIcon.setVisibility(playing ? View.GONE : View.VISIBLE);
                    if (playing) {
                        View seriesLoading = seriesActivity.layoutLoading;
                        if (seriesLoading != null) {
                            seriesLoading.setVisibility(View.GONE);
                            seriesActivity.onBufferingStopped();
                            return;
                        }
                        ErrorUtils.reportError("layoutLoading");
                        throw null;
                    }
                    return;
                }
                ErrorUtils.reportError("ivPlayIcon");
                throw null;
            default:
                return;
        }
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public final void onEvents(PlayerEvents events) {
    }

    @Override
    public final void onPlaybackSuppressionChanged(int reason) {
    }

    @Override
    public final void onAudioSessionChanged(int audioSessionId) {
    }

    @Override
    public final void onTracksChanged(TrackInfo tracks) {
    }

    @Override
    public final void onPlaybackSettingsChanged(PlaybackSettings settings) {
    }

    @Override
    public final void onStreamInfoChanged(StreamInfo streamInfo) {
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onSeekProcessed() {
    }

    @Override
    public final void onShuffleModeChanged(boolean enabled) {
    }

    @Override
    public final void onCuesChanged(List cues) {
    }

    @Override
    public final void onDeviceStateChanged(DeviceState deviceState) {
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    @Override
    public final void onAudioStateChanged(int state, boolean active) {
    }

    @Override
    public final void onVolumeChanged(float volume) {
    }

    @Override
    public final void onPositionDiscontinuity(int reason, PlaybackPosition oldPosition, PlaybackPosition newPosition) {
    }

    /**
     * Drives loading views, timeouts and resume logic from the playback state. Only the four
     * Player states have an effect. Every screen except PlayerActivity treats STATE_IDLE and
     * STATE_ENDED alike; PlayerActivity also calls onPlaybackEnded on STATE_ENDED.
     */
    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // kind 0 to 3 take their own cases, and every other value falls to default and uses the TV
        // screen, matching the choice made in onPlayerError.
        switch (kind) {
            case 0:
                // STATE_IDLE and STATE_ENDED take the branch after this block. STATE_BUFFERING
                // arms the loading timeout, STATE_READY clears it and any other state is ignored.
                if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                    if (playbackState == Player.STATE_BUFFERING) {
                        MainActivity mainActivity = (MainActivity) host;
                        View loadingLayout = mainActivity.playerLoading;
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.VISIBLE);
                            // Removing the old timeout before posting keeps at most one pending,
                            // and each new STATE_BUFFERING restarts the 5000 ms window.
                            Runnable runnable = mainActivity.loadingTimeout;
                            if (runnable != null) {
                                mainActivity.handler.removeCallbacks(runnable);
                            }
                            // The task, built with 14, is stored before it is posted, so a later
                            // ready, idle, ended or error callback can find it and remove it.
                            Runnable timeoutTask = new MainActivityTask(mainActivity, 14);
                            mainActivity.loadingTimeout = timeoutTask;
                            mainActivity.handler.postDelayed(timeoutTask, 5000L);
                            return;
                        }
                        ErrorUtils.reportError("playerLoading");
                        throw null;
                    }
                    if (playbackState != Player.STATE_READY) {
                        return;
                    }
                    MainActivity mainActivity = (MainActivity) host;
                    View loadingLayout = mainActivity.playerLoading;
                    if (loadingLayout != null) {
                        // A ready state hides loading and cancels the timeout, so a buffering
                        // spell that ends within 5000 ms never lets the task built with 14 run.
                        loadingLayout.setVisibility(View.GONE);
                        Runnable runnable = mainActivity.loadingTimeout;
                        if (runnable != null) {
                            mainActivity.handler.removeCallbacks(runnable);
                        }
                        mainActivity.loadingTimeout = null;
                        return;
                    }
                    ErrorUtils.reportError("playerLoading");
                    throw null;
                }
                // On idle or ended, loading is hidden first. The timeout is cancelled only when
                // sharedPlayer exists and is not playing; with no shared player, or one still
                // playing, a pending timeout stays armed.
                MainActivity mainActivity = (MainActivity) host;
                View loadingLayout = mainActivity.playerLoading;
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                    // sharedPlayer is read through the class, not the host, so this check depends
                    // on state shared by all MainActivity instances.
                    PlayerWrapper sharedPlayer = MainActivity.sharedPlayer;
                    if (sharedPlayer == null || sharedPlayer.isPlaying()) {
                        return;
                    }
                    Runnable runnable = mainActivity.loadingTimeout;
                    if (runnable != null) {
                        mainActivity.handler.removeCallbacks(runnable);
                    }
                    mainActivity.loadingTimeout = null;
                    return;
                }
                ErrorUtils.reportError("playerLoading");
                throw null;
            case 1:
                MovieDetailsActivity movieActivity = (MovieDetailsActivity) host;
                // STATE_IDLE and STATE_ENDED hide loading and stop buffering. STATE_BUFFERING
                // shows loading and hides the play icon. STATE_READY clears the error and applies
                // any saved position.
                if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
                    View layoutLoading = movieActivity.layoutLoading;
                    if (layoutLoading != null) {
                        layoutLoading.setVisibility(View.GONE);
                        movieActivity.onBufferingStopped();
                        return;
                    }
                    ErrorUtils.reportError("layoutLoading");
                    throw null;
                }
                if (playbackState == Player.STATE_BUFFERING) {
                    View layoutLoading = movieActivity.layoutLoading;
                    if (layoutLoading != null) {
                        layoutLoading.setVisibility(View.VISIBLE);
                        ImageView ivPlayIcon = movieActivity.ivPlayIcon;
                        if (ivPlayIcon != null) {
                            ivPlayIcon.setVisibility(View.GONE);
                            // onBufferingStarted runs only once both views are updated. The
                            // matching onBufferingStopped comes from idle, ended, ready, the
                            // failure path in onPlayerError and isPlaying turning true.
                            movieActivity.onBufferingStarted();
                            return;
                        }
                        ErrorUtils.reportError("ivPlayIcon");
                        throw null;
                    }
                    ErrorUtils.reportError("layoutLoading");
                    throw null;
                }
                if (playbackState != Player.STATE_READY) {
                    return;
                }
                // Resetting retryCount here gives onPlayerError its three retries again. The reset
                // happens before the view checks, so it holds even when tvPlayerError is null and
                // the callback then throws.
                movieActivity.retryCount = 0;
                View movieError = movieActivity.tvPlayerError;
                if (movieError != null) {
                    movieError.setVisibility(View.GONE);
                    View layoutLoading = movieActivity.layoutLoading;
                    if (layoutLoading != null) {
                        layoutLoading.setVisibility(View.GONE);
                        movieActivity.onBufferingStopped();
                        // Resume from a saved position once the player is ready.
                        Long pendingSeek = movieActivity.pendingSeekPosition;
                        // Positions under 3000 ms are neither applied nor cleared. For example,
                        // 2500 stays stored and is tested again at every later ready state, while
                        // 45000 is used once and then removed.
                        if (pendingSeek != null && pendingSeek >= 3000L) {
                            // The field is cleared before seeking, so the ready state that follows
                            // the seek finds no pending value and does not seek again.
                            movieActivity.pendingSeekPosition = null;
                            ExoPlayer seekingPlayer = movieActivity.player;
                            if (seekingPlayer != null) {
                                seekingPlayer.seekTo(pendingSeek);
                            }
                            ExoPlayer startingPlayer = movieActivity.player;
                            if (startingPlayer != null) {
                                startingPlayer.setPlayWhenReady(true);
                            }
                            ExoPlayer resumingPlayer = movieActivity.player;
                            if (resumingPlayer != null) {
                                resumingPlayer.setPlayWhenReady(true);
                            }
                            // The placeholder is hidden last. If it is null, the seek and play
                            // requests have already been made when the exception is thrown.
                            ImageView ivPlaceholder = movieActivity.ivPlaceholder;
                            if (ivPlaceholder != null) {
                                ivPlaceholder.setVisibility(View.GONE);
                                return;
                            }
                            ErrorUtils.reportError("ivPlaceholder");
                            throw null;
                        }
                        return;
                    }
                    ErrorUtils.reportError("layoutLoading");
                    throw null;
                }
                ErrorUtils.reportError("tvPlayerError");
                throw null;
            case 2:
                PlayerActivity playerActivity = (PlayerActivity) host;
                // Outside playerMode 1 every state change is ignored, STATE_ENDED included, so
                // this listener does not call onPlaybackEnded then.
                boolean isActiveMode = playerActivity.playerMode == 1;
                if (isActiveMode) {
                    View loading = playerActivity.loading;
                    if (loading != null) {
                        // The loading view shows only while buffering and hides in every other
                        // state.
                        loading.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                        // A ready state also resets retryCount, which gives onPlayerError its
                        // three immediate recoveries again, and hides the error view.
                        if (playbackState == Player.STATE_READY) {
                            playerActivity.retryCount = 0;
                            View playerError = playerActivity.tvPlayerError;
                            if (playerError == null) {
                                ErrorUtils.reportError("tvPlayerError");
                                throw null;
                            }
                            playerError.setVisibility(View.GONE);
                        }
                        // The loading view has already been hidden by the line above when
                        // onPlaybackEnded runs. This break and the one after the block both just
                        // leave the switch.
                        if (playbackState == Player.STATE_ENDED) {
                            playerActivity.onPlaybackEnded();
                            break;
                        }
                    } else {
                        ErrorUtils.reportError("loading");
                        throw null;
                    }
                }
                break;
            case 3:
                SeriesDetailsActivity seriesActivity = (SeriesDetailsActivity) host;
                if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
                    View layoutLoading = seriesActivity.layoutLoading;
                    if (layoutLoading != null) {
                        layoutLoading.setVisibility(View.GONE);
                        seriesActivity.onBufferingStopped();
                        return;
                    }
                    ErrorUtils.reportError("layoutLoading");
                    throw null;
                }
                if (playbackState == Player.STATE_BUFFERING) {
                    View layoutLoading = seriesActivity.layoutLoading;
                    if (layoutLoading != null) {
                        layoutLoading.setVisibility(View.VISIBLE);
                        ImageView ivPlayIcon = seriesActivity.ivPlayIcon;
                        if (ivPlayIcon != null) {
                            ivPlayIcon.setVisibility(View.GONE);
                            seriesActivity.onBufferingStarted();
                            return;
                        }
                        ErrorUtils.reportError("ivPlayIcon");
                        throw null;
                    }
                    ErrorUtils.reportError("layoutLoading");
                    throw null;
                }
                if (playbackState != Player.STATE_READY) {
                    return;
                }
                // Same reset as on the movie screen, giving onPlayerError three fresh retries once
                // this screen reaches STATE_READY.
                seriesActivity.retryCount = 0;
                View seriesError = seriesActivity.tvPlayerError;
                if (seriesError != null) {
                    seriesError.setVisibility(View.GONE);
                    View layoutLoading = seriesActivity.layoutLoading;
                    if (layoutLoading != null) {
                        layoutLoading.setVisibility(View.GONE);
                        seriesActivity.onBufferingStopped();
                        // Resume from a saved position once the player is ready.
                        Long seriesPendingSeek = seriesActivity.pendingSeekPosition;
                        // Same 3000 ms floor as the movie screen; a smaller value stays stored for
                        // a later ready state.
                        if (seriesPendingSeek != null && seriesPendingSeek >= 3000L) {
                            seriesActivity.pendingSeekPosition = null;
                            ExoPlayer seekingPlayer = seriesActivity.player;
                            if (seekingPlayer != null) {
                                seekingPlayer.seekTo(seriesPendingSeek);
                            }
                            // Unlike the movie screen, the placeholder is checked before playback
                            // is started. A null ivPlaceholder therefore leaves the seek done but
                            // no play request made when the exception is thrown.
                            ImageView ivPlaceholder = seriesActivity.ivPlaceholder;
                            if (ivPlaceholder != null) {
                                ivPlaceholder.setVisibility(View.GONE);
                                ExoPlayer startingPlayer = seriesActivity.player;
                                if (startingPlayer != null) {
                                    startingPlayer.setPlayWhenReady(true);
                                }
                                ExoPlayer resumingPlayer = seriesActivity.player;
                                if (resumingPlayer != null) {
                                    resumingPlayer.setPlayWhenReady(true);
                                }
                                return;
                            }
                            ErrorUtils.reportError("ivPlaceholder");
                            throw null;
                        }
                        return;
                    }
                    ErrorUtils.reportError("layoutLoading");
                    throw null;
                }
                ErrorUtils.reportError("tvPlayerError");
                throw null;
            default:
                TvPlayerActivity tvActivity = (TvPlayerActivity) host;
                // Both values are read once at entry. hideOverlayTask is the same object that is
                // removed while buffering and reposted on ready, so at most one copy of it is
                // pending on this handler.
                TvPlayerTask hideOverlayTask = tvActivity.hideOverlayTask;
                Handler handler = tvActivity.handler;
                // STATE_IDLE and STATE_ENDED go to the branch at the end of this case.
                if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                    if (playbackState == Player.STATE_BUFFERING) {
                        // updatePlayerUi runs before the buffering views change; the ready and
                        // idle paths call it after theirs.
                        tvActivity.updatePlayerUi();
                        // The overlay auto-hide is cancelled while buffering and is posted again
                        // for 4000 ms when STATE_READY arrives.
                        handler.removeCallbacks(hideOverlayTask);
                        View loadingSpinnerContainer = tvActivity.loadingSpinnerContainer;
                        if (loadingSpinnerContainer != null) {
                            loadingSpinnerContainer.setVisibility(View.VISIBLE);
                            // The spinner is looked up by id on each buffering state rather than
                            // held in a field.
                            tvActivity.findViewById(app.core.R.id.progress_spinner).setVisibility(View.VISIBLE);
                            View overlayLayout = tvActivity.overlayLayout;
                            if (overlayLayout == null) {
                                ErrorUtils.reportError("overlayLayout");
                                throw null;
                            }
                            // The loading overlay is shown only while the main overlay is not, so
                            // this branch never shows both.
                            if (overlayLayout.getVisibility() == View.VISIBLE) {
                                View loadingOverlay = tvActivity.loadingOverlay;
                                if (loadingOverlay != null) {
                                    loadingOverlay.setVisibility(View.GONE);
                                } else {
                                    ErrorUtils.reportError("loadingOverlay");
                                    throw null;
                                }
                            } else {
                                View loadingOverlay = tvActivity.loadingOverlay;
                                if (loadingOverlay != null) {
                                    loadingOverlay.setVisibility(View.VISIBLE);
                                } else {
                                    ErrorUtils.reportError("loadingOverlay");
                                    throw null;
                                }
                            }
                            // Only one buffering timeout is kept: the old one is removed before a
                            // new 10000 ms one is posted, so each STATE_BUFFERING restarts the
                            // window.
                            Runnable runnable = tvActivity.bufferingTimeout;
                            if (runnable != null) {
                                handler.removeCallbacks(runnable);
                            }
                            TvPlayerTask timeoutTask = new TvPlayerTask(TvPlayerTask.BUFFERING_TIMEOUT, tvActivity);
                            tvActivity.bufferingTimeout = timeoutTask;
                            handler.postDelayed(timeoutTask, 10000L);
                            return;
                        }
                        ErrorUtils.reportError("loadingSpinnerContainer");
                        throw null;
                    }
                    if (playbackState != Player.STATE_READY) {
                        return;
                    }
                    // The ready path needs tvPlayerError, loadingSpinnerContainer and
                    // loadingOverlay to be non-null. A null one throws after the views checked
                    // before it have already been hidden.
                    View tvError = tvActivity.tvPlayerError;
                    if (tvError != null) {
                        tvError.setVisibility(View.GONE);
                        View loadingSpinnerContainer = tvActivity.loadingSpinnerContainer;
                        if (loadingSpinnerContainer != null) {
                            loadingSpinnerContainer.setVisibility(View.GONE);
                            View loadingOverlay = tvActivity.loadingOverlay;
                            if (loadingOverlay == null) {
                                ErrorUtils.reportError("loadingOverlay");
                                throw null;
                            }
                            // The overlay's background is cleared and its visibility left as it is.
                            loadingOverlay.setBackgroundColor(Color.TRANSPARENT);
                            handler.removeCallbacks(hideOverlayTask);
                            handler.postDelayed(hideOverlayTask, 4000L);
                            Runnable runnable = tvActivity.bufferingTimeout;
                            if (runnable != null) {
                                handler.removeCallbacks(runnable);
                            }
                            // The buffering timeout is cancelled and cleared, so a buffering spell
                            // that reaches ready within 10000 ms never runs BUFFERING_TIMEOUT.
                            tvActivity.bufferingTimeout = null;
                            tvActivity.updatePlayerUi();
                            // -1 marks an unknown position. A null player is reported and throws,
                            // but the catch below swallows that NullPointerException, as it does
                            // any failure from getCurrentPosition, so lastPosition becomes -1 and
                            // the callback goes on.
                            long position = -1L;
                            try {
                                ExoPlayer player = tvActivity.player;
                                if (player == null) {
                                    ErrorUtils.reportError("player");
                                    throw null;
                                }
                                position = player.getCurrentPosition();
                            } catch (Exception e) {
                            }
                            tvActivity.lastPosition = position;
                            // Every ready state resets stallTime and replaces the pending stall
                            // check with a fresh one after stallCheckDelay, measured from the
                            // position stored above.
                            tvActivity.stallTime = 0L;
                            StallCheckTask previousCheck = tvActivity.stallCheckTask;
                            if (previousCheck != null) {
                                handler.removeCallbacks(previousCheck);
                            }
                            // stallCheckDelay is read from the activity at each ready state, so a
                            // new value takes effect at the next one.
                            StallCheckTask stallCheckTask = new StallCheckTask(2, tvActivity);
                            tvActivity.stallCheckTask = stallCheckTask;
                            handler.postDelayed(stallCheckTask, tvActivity.stallCheckDelay);
                            return;
                        }
                        ErrorUtils.reportError("loadingSpinnerContainer");
                        throw null;
                    }
                    ErrorUtils.reportError("tvPlayerError");
                    throw null;
                }
                // Idle and ended hide the loading overlay and refresh the UI. Unlike the ready
                // path, a null player here is not caught and leaves the callback with
                // NullPointerException.
                View loadingOverlay = tvActivity.loadingOverlay;
                if (loadingOverlay != null) {
                    loadingOverlay.setVisibility(View.GONE);
                    tvActivity.updatePlayerUi();
                    ExoPlayer player = tvActivity.player;
                    if (player == null) {
                        ErrorUtils.reportError("player");
                        throw null;
                    }
                    // If the player still reports playing, its buffering timeout stays armed; only
                    // a stopped player has it cancelled and cleared.
                    if (player.isPlaying()) {
                        return;
                    }
                    Runnable runnable = tvActivity.bufferingTimeout;
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    tvActivity.bufferingTimeout = null;
                    return;
                }
                ErrorUtils.reportError("loadingOverlay");
                throw null;
        }
    }

    @Override
    public final void onTimelineChanged(TimelineEvent timeline, int reason) {
    }

    @Override
    public final void onMetadataChanged(MetadataEvent metadata) {
    }

    @Override
    public final void onMediaItemChanged(MediaItemEvent mediaItem) {
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        // The main, movie and series screens ignore size changes. The player screen in playerMode
        // 1 and the TV default re-apply their aspect ratio setting on each change.
        switch (kind) {
            case 0:
            case 1:
                return;
            case 2:
                // The size is only null-checked through getClass. Its width and height are never
                // read, so the ratio passed depends on aspectRatioMode alone.
                videoSize.getClass();
                PlayerActivity playerActivity = (PlayerActivity) host;
                boolean isActiveMode = playerActivity.playerMode == 1;
                if (!isActiveMode) {
                    return;
                }
                // Mode 1 leaves the layout as it is, 2 passes -1.0f, 3 passes 16/9 ≈ 1.7777778 and
                // 4 passes 4/3 ≈ 1.3333334. Any other mode does nothing.
                int mode = playerActivity.aspectRatioMode;
                if (mode == 1) {
                    return;
                }
                if (mode == 2) {
                    playerActivity.applyAspectRatio(-1.0f);
                    return;
                }
                if (mode == 3) {
                    playerActivity.applyAspectRatio(1.7777778f);
                    return;
                } else {
                    if (mode != 4) {
                        return;
                    }
                    playerActivity.applyAspectRatio(1.3333334f);
                    return;
                }
            case 3:
                return;
            default:
                videoSize.getClass();
                // Same mode mapping as the player screen but with no playerMode check, so on the
                // TV screen it applies at every size change.
                TvPlayerActivity tvActivity = (TvPlayerActivity) host;
                int aspectRatioMode = tvActivity.aspectRatioMode;
                if (aspectRatioMode == 1) {
                    return;
                }
                if (aspectRatioMode == 2) {
                    tvActivity.applyAspectRatio(-1.0f);
                    return;
                }
                if (aspectRatioMode == 3) {
                    tvActivity.applyAspectRatio(1.7777778f);
                    return;
                } else {
                    if (aspectRatioMode != 4) {
                        return;
                    }
                    tvActivity.applyAspectRatio(1.3333334f);
                    return;
                }
        }
    }

    @Override
    public final void onSkipSilenceChanged(boolean enabled) {
    }

}
