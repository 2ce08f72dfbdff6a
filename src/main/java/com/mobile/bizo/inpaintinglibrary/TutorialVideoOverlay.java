/*
 * Shows a full-screen tutorial video over the current screen and hides it again. The constructor
 * finds the container, the close button and the player view in a given root view. It then builds
 * an ExoPlayer for a raw video resource and prepares it paused. show makes the container visible
 * and resumes playback. dismiss, which the close button also runs, hides the container, pauses,
 * rewinds to the start and can record that the tutorial should not appear again. releasePlayer
 * frees the player when the host no longer needs it.
 */
package com.mobile.bizo.inpaintinglibrary;

import com.google.android.exoplayer2.SeekParameters;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.tattoolibrary.SettingsFragment;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;

import java.util.List;

import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class TutorialVideoOverlay
{
	/**
	 * Set in initPlayer together with player, which renders into this view.
	 */
	protected PlayerView playerView;
	/**
	 * Created once in initPlayer; releasePlayer frees it but does not clear this field.
	 */
	protected ExoPlayer player;
	/**
	 * Overlay root. show and dismiss toggle its visibility, and isVisible reports it.
	 */
	protected ViewGroup container;
	protected View closeButton;
	/**
	 * Raw resource id of the video, read once by initPlayer to build the media URI.
	 */
	protected int tutorialRawId;

	public TutorialVideoOverlay(View parentView)
	{
		// Uses the library's default tutorial video resource.
		this(parentView, R.raw.tutorial);
	}

	public TutorialVideoOverlay(View parentView, int tutorialRawId)
	{
		// Must be assigned before initViews, because initPlayer builds the media item from this id
		// during construction.
		this.tutorialRawId = tutorialRawId;
		initViews(parentView);
	}

	public void dismiss(final boolean saveDontShowTutorialSettings)
	{
		container.setVisibility(View.GONE);

		// Pausing and then seeking to 0 makes the next show start the video from its beginning
		// rather than from where it was hidden.
		pausePlayback();
		if(player != null) {
			player.seekTo(0L);
		}

		Context context = container.getContext();
		// With true, the tutorial setting is turned off and the tutorial is marked as already
		// shown, both recorded through SettingsFragment and PurchasePrefs for this context.
		if(saveDontShowTutorialSettings)
		{
			SettingsFragment.setTutorialEnabled(context, false);
			PurchasePrefs.setTutorialEverShowed(context, true);
		}
	}

	protected void initViews(View rootView)
	{
		// The root view must contain the container, close button and video ids; if findViewById
		// returns null, the calls that follow throw.
		container = (ViewGroup) rootView.findViewById(R.id.effect_tutorialContainer);
		
		// Disable click events to views below
		container.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});

		closeButton = rootView.findViewById(R.id.effect_tutorialClose);
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Closing through the button always records the don't-show choice, unlike a direct
				// dismiss(false).
				dismiss(true);
			}
		});

		// Runs last, so if this step fails, the container and the close button are already wired.
		initPlayer(rootView);
	}

	protected void initPlayer(View rootView)
	{
		playerView = (PlayerView) rootView.findViewById(R.id.effect_tutorialVideo);
		playerView.setVisibility(View.VISIBLE);
		Context context = rootView.getContext();
		// Renderers factory with decoder fallback enabled, so if a decoder fails to initialise,
		// the player may try another one for the same format.
		com.google.android.exoplayer2.DefaultRenderersFactory rawResourceDataSourceFactory = new com.google.android.exoplayer2.DefaultRenderersFactory(context).setEnableDecoderFallback(true);
		// Seek back and seek forward steps are 5000 ms, that is 5 seconds.
		player = new ExoPlayer.Builder(context, rawResourceDataSourceFactory)
				.setSeekBackIncrementMs(5000L)
				.setSeekForwardIncrementMs(5000L).build();
		new DefaultDataSourceFactory(context, "-");

		// Builds a URI that loads the video straight from the app's raw resources by id.
		MediaItem mediaItem = MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(tutorialRawId));
		// Every callback below only delegates to the listener's default, except onPlayerError,
		// which also logs the error.
		player.addListener(new Player.Listener()
				{

					@Override
					public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
						Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
					}

					@Override
					public void onPlaybackSuppressionReasonChanged(int state) {
						Player.Listener.super.onPlaybackSuppressionReasonChanged(state);
					}

					@Override
					@Deprecated
					public void onLoadingChanged(boolean isLoading) {
						Player.Listener.super.onLoadingChanged(isLoading);
					}

					@Override
					@Deprecated
					public void onPositionDiscontinuity(int playbackState) {
						Player.Listener.super.onPositionDiscontinuity(playbackState);
					}

					public void onAudioSessionIdChanged(int reason) {
						Player.Listener.super.onAudioSessionIdChanged(reason);
					}

					@Override
					public void onTracksChanged(Tracks parameters) {
						Player.Listener.super.onTracksChanged(parameters);
					}

					@Override
					public void onIsLoadingChanged(boolean isLoading) {
						Player.Listener.super.onIsLoadingChanged(isLoading);
					}

					@Override
					public void onPlayerError(PlaybackException error) {
						Player.Listener.super.onPlayerError(error);

						// Errors are only logged; the overlay stays as it is, with no retry or
						// dismissal here.
						Logger.error("test", "onboarding onPlayerError", error);
					}

					@Override
					public void onAvailableCommandsChanged(Player.Commands events) {
						Player.Listener.super.onAvailableCommandsChanged(events);
					}

					public void onMaxSeekToPreviousPositionChanged(long seekBackIncrementMs) {
						Player.Listener.super.onMaxSeekToPreviousPositionChanged(seekBackIncrementMs);
					}

					@Override
					public void onTimelineChanged(Timeline timeline, int reason) {
						Player.Listener.super.onTimelineChanged(timeline, reason);
					}

					public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
						Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
					}

					@Override
					public void onPlaybackStateChanged(int repeatMode) {
						Player.Listener.super.onPlaybackStateChanged(repeatMode);
					}

					public void onSeekBackIncrementChanged(long seekForwardIncrementMs) {
						Player.Listener.super.onSeekBackIncrementChanged(seekForwardIncrementMs);
					}

					public void onSeekForwardIncrementChanged(long maxSeekToPreviousPositionMs) {
						Player.Listener.super.onSeekForwardIncrementChanged(maxSeekToPreviousPositionMs);
					}

					@Override
					public void onDeviceInfoChanged(com.google.android.exoplayer2.DeviceInfo audioAttributes) {
						Player.Listener.super.onDeviceInfoChanged(audioAttributes);
					}

					@Override
					public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
						Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
					}

					@Override
					public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
						Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
					}

					@Override
					public void onEvents(Player player, Player.Events events) {
						Player.Listener.super.onEvents(player, events);
					}

					@Override
					public void onDeviceVolumeChanged(int windowIndex, boolean isDynamic) {
						Player.Listener.super.onDeviceVolumeChanged(windowIndex, isDynamic);
					}

					@Override
					@Deprecated
					public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
						Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
					}

					@Override
					public void onRepeatModeChanged(int playbackSuppressionReason) {
						Player.Listener.super.onRepeatModeChanged(playbackSuppressionReason);
					}

					@Override
					public void onRenderedFirstFrame() {
						Player.Listener.super.onRenderedFirstFrame();
					}

					@Override
					public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
						Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
					}

					@Override
					public void onMediaItemTransition(MediaItem mediaItem, int reason) {
						Player.Listener.super.onMediaItemTransition(mediaItem, reason);
					}

					public void onTrackSelectionParametersChanged(TrackSelectionParameters deviceInfo) {
						Player.Listener.super.onTrackSelectionParametersChanged(deviceInfo);
					}

					public void onVolumeChanged(float volume) {
						Player.Listener.super.onVolumeChanged(volume);
					}

					@Override
					public void onCues(com.google.android.exoplayer2.text.CueGroup cueGroup) {
						Player.Listener.super.onCues(cueGroup);
					}

					@Override
					public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
						Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
					}

					@Override
					public void onSurfaceSizeChanged(int width, int height) {
						Player.Listener.super.onSurfaceSizeChanged(width, height);
					}

					@Override
					public void onVideoSizeChanged(com.google.android.exoplayer2.video.VideoSize videoSize) {
						Player.Listener.super.onVideoSizeChanged(videoSize);
					}

					@Override
					public void onPlayerErrorChanged(PlaybackException error) {
						Player.Listener.super.onPlayerErrorChanged(error);
					}

					public void onAudioAttributesChanged(com.google.android.exoplayer2.audio.AudioAttributes audioAttributes) {
						Player.Listener.super.onAudioAttributesChanged(audioAttributes);
					}

					@Override
					public void onIsPlayingChanged(boolean loadingNewSpace) {
						Player.Listener.super.onIsPlayingChanged(loadingNewSpace);
					}

					@Override
					@Deprecated
					public void onCues(List metadataList) {
						Player.Listener.super.onCues(metadataList);
					}

					@Override
					public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
						Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
					}

					@Override
					public void onMetadata(com.google.android.exoplayer2.metadata.Metadata metadata) {
						Player.Listener.super.onMetadata(metadata);
					}
				}
		);
		// Scales the video to fit inside the view while keeping its aspect ratio.
		playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
		playerView.setPlayer(player);
		// 0 is the repeat-off mode, so the video stops at its end instead of looping.
		player.setRepeatMode(0);
		// Seeks snap to the nearest sync frame, which is faster than frame-exact seeking.
		player.setSeekParameters(SeekParameters.CLOSEST_SYNC);
		player.setMediaItem(mediaItem);
		// Preparing and then pausing loads the media now, so show only has to set play-when-ready;
		// until then the video stays still.
		player.prepare();
		pausePlayback();
	}

	/**
	 * Returns false if the container was never assigned. Otherwise it returns whether the
	 * container is exactly VISIBLE, so INVISIBLE and GONE both count as hidden.
	 */
	public boolean isVisible()
	{
		return container != null && container.getVisibility() == View.VISIBLE;
	}

	/**
	 * Frees the player's resources and detaches it from the view.
	 */
	public void releasePlayer(){
		if(player != null){
			player.release();
			playerView.setPlayer(null);
		}
	}

	/**
	 * Only clears play-when-ready and keeps the position, so resumePlayback continues from the
	 * same spot.
	 */
	public void pausePlayback()
	{

		if(player != null){
			player.setPlayWhenReady(false);
		}
	}

	/**
	 * Sets play-when-ready; the video actually plays once enough of it is buffered.
	 */
	public void resumePlayback()
	{
		if(player != null){
			player.setPlayWhenReady(true);
		}
	}

	/**
	 * Starts or continues playback from the current position, which dismiss resets to 0.
	 */
	public void show()
	{
		container.setVisibility(View.VISIBLE);
		resumePlayback();
	}
}
