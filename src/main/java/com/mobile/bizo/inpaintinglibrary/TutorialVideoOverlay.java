package com.mobile.bizo.inpaintinglibrary;

import a4.n0_2;
import a4.v0_2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.e2_2;
import com.google.android.exoplayer2.f2_2;
import com.google.android.exoplayer2.k_2;
import com.google.android.exoplayer2.u1_2;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.v1_2;
import com.google.android.exoplayer2.w0_2;
import com.google.android.exoplayer2.x0_2;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.tattoolibrary.SettingsFragment;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;

import java.util.List;

import w5.g0_2;

import y5.q_2;

/**
 * Full-screen tutorial overlay that plays a raw video resource inside the container found in the
 * given root view. The three views are looked up by fixed ids, so the root view's layout must
 * contain all of them.
 */
public class TutorialVideoOverlay
{
	protected PlayerView playerView;
	protected k_2 player;
	protected ViewGroup container;
	protected View closeButton;
	protected int tutorialRawId;

	public TutorialVideoOverlay(View parentView)
	{
		this(parentView, R.raw.tutorial);
	}

	public TutorialVideoOverlay(View parentView, int tutorialRawId)
	{
		this.tutorialRawId = tutorialRawId;
		initViews(parentView);
	}

	/**
	 * The container is hidden first. The settings are written only when the flag is true, and the
	 * close button always passes true.
	 */
	public void dismiss(final boolean saveDontShowTutorialSettings)
	{
		container.setVisibility(View.GONE);

		pausePlayback();
		if(player != null) {
			player.w(0L);
		}

		Context context = container.getContext();
		if(saveDontShowTutorialSettings)
		{
			SettingsFragment.setTutorialEnabled(context, false);
			PurchasePrefs.setTutorialEverShowed(context, true);
		}
	}

	protected void initViews(View rootView)
	{
		// Every later method uses container without a null check except isVisible, so a missing id
		// shows up here or in show and dismiss.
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

		// The close button lies inside the blocking container and still gets its clicks, because a
		// child handles a touch before its parent's listener sees it.
		closeButton = rootView.findViewById(R.id.effect_tutorialClose);
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss(true);
			}
		});

		initPlayer(rootView);
	}

	protected void initPlayer(View rootView)
	{
		playerView = (PlayerView) rootView.findViewById(R.id.effect_tutorialVideo);
		playerView.setVisibility(View.VISIBLE);
		// The player is built once per overlay and kept in the field until releasePlayer.
		Context context = rootView.getContext();
		a4.n_2 rawResourceDataSourceFactory = new a4.n_2(context).j(true);
		player = new k_2.b_2(context, rawResourceDataSourceFactory)
				.f(5000L)
				.g(5000L).e();
		new q_2(context, "-");

		w0_2 mediaItem = w0_2.e(RawResourceDataSource.buildRawResourceUri(tutorialRawId));
		player.C(new v1_2.d_2()
				{

					@Override
					public void A(v1_2.e_2 oldPosition, v1_2.e_2 newPosition, int reason) {
						n0_2.y(this, oldPosition, newPosition, reason);
					}

					@Override
					public void B(int state) {
						n0_2.s(this, state);
					}

					@Override
					@Deprecated
					public void C(boolean isLoading) {
						n0_2.k(this, isLoading);
					}

					@Override
					@Deprecated
					public void D(int playbackState) {
						n0_2.x(this, playbackState);
					}

					public void E(int reason) {
						n0_2.b(this, reason);
					}

					@Override
					public void F(f2_2 parameters) {
						n0_2.J(this, parameters);
					}

					@Override
					public void G(boolean isLoading) {
						n0_2.i(this, isLoading);
					}

					@Override
					@Deprecated
					public void H() {
						n0_2.D(this);
					}

					@Override
					public void I(PlaybackException error) {
						n0_2.t(this, error);

						Logger.error("test", "onboarding onPlayerError", error);
					}

					@Override
					public void J(v1_2.b_2 events) {
						n0_2.c(this, events);
					}

					public void K(long seekBackIncrementMs) {
						n0_2.l(this, seekBackIncrementMs);
					}

					@Override
					public void L(e2_2 timeline, int reason) {
						n0_2.H(this, timeline, reason);
					}

					public void M(x0_2 mediaMetadata) {
						n0_2.w(this, mediaMetadata);
					}

					@Override
					public void N(int repeatMode) {
						n0_2.r(this, repeatMode);
					}

					public void O(long seekForwardIncrementMs) {
						n0_2.B(this, seekForwardIncrementMs);
					}

					public void P(long maxSeekToPreviousPositionMs) {
						n0_2.C(this, maxSeekToPreviousPositionMs);
					}

					@Override
					public void Q(com.google.android.exoplayer2.j_2 audioAttributes) {
						n0_2.f(this, audioAttributes);
					}

					@Override
					public void S(x0_2 mediaMetadata) {
						n0_2.n(this, mediaMetadata);
					}

					@Override
					public void T(boolean shuffleModeEnabled) {
						n0_2.E(this, shuffleModeEnabled);
					}

					@Override
					public void U(v1_2 player, v1_2.c_2 events) {
						n0_2.h(this, player, events);
					}

					@Override
					public void X(int windowIndex, boolean isDynamic) {
						n0_2.g(this, windowIndex, isDynamic);
					}

					@Override
					@Deprecated
					public void Y(boolean playWhenReady, int playbackState) {
						n0_2.v(this, playWhenReady, playbackState);
					}

					@Override
					public void Z(int playbackSuppressionReason) {
						n0_2.A(this, playbackSuppressionReason);
					}

					@Override
					public void a0() {
						n0_2.z(this);
					}

					@Override
					public void b(boolean skipSilenceEnabled) {
						n0_2.F(this, skipSilenceEnabled);
					}

					@Override
					public void b0(w0_2 mediaItem, int reason) {
						n0_2.m(this, mediaItem, reason);
					}

					public void c0(g0_2 deviceInfo) {
						n0_2.I(this, deviceInfo);
					}

					public void e0(float volume) {
						n0_2.L(this, volume);
					}

					@Override
					public void g(m5.f_2 cueGroup) {
						n0_2.e(this, cueGroup);
					}

					@Override
					public void i0(boolean playWhenReady, int reason) {
						n0_2.p(this, playWhenReady, reason);
					}

					@Override
					public void j0(int width, int height) {
						n0_2.G(this, width, height);
					}

					@Override
					public void k(a6.e0_2 videoSize) {
						n0_2.K(this, videoSize);
					}

					@Override
					public void m0(PlaybackException error) {
						n0_2.u(this, error);
					}

					public void n(com.google.android.exoplayer2.audio.a_2 audioAttributes) {
						n0_2.a(this, audioAttributes);
					}

					@Override
					public void o0(boolean loadingNewSpace) {
						n0_2.j(this, loadingNewSpace);
					}

					@Override
					@Deprecated
					public void q(List metadataList) {
						n0_2.d(this, metadataList);
					}

					@Override
					public void v(u1_2 playbackParameters) {
						n0_2.q(this, playbackParameters);
					}

					@Override
					public void w(s4.a_2 metadata) {
						n0_2.o(this, metadata);
					}
				}
		);
		// RESIZE_MODE_FIT keeps the video's aspect ratio inside the view, so the video may be
		// letterboxed.
		playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
		playerView.setPlayer(player);
		player.L(0);
		player.b(v0_2.d);
		player.k(mediaItem);
		player.e();
		// Setup ends in the same state that pausePlayback leaves, so nothing plays until show
		// calls resumePlayback.
		pausePlayback();
	}

	public boolean isVisible()
	{
		// Returns false rather than failing when the container was never found.
		return container != null && container.getVisibility() == View.VISIBLE;
	}

	public void releasePlayer(){
		if(player != null){
			// The player field is not cleared here, so later pause or resume calls still reach
			// this player.
			player.a();
			playerView.setPlayer(null);
		}
	}

	public void pausePlayback()
	{

		if(player != null){
			player.z(false);
		}
	}

	public void resumePlayback()
	{
		if(player != null){
			player.z(true);
		}
	}

	public void show()
	{
		container.setVisibility(View.VISIBLE);
		resumePlayback();
	}
}
