/*
 * Runs an onboarding pager: a horizontal, page-snapping list where each page shows an image, a
 * title, a subtitle and, for pages with a background, a looping video from a raw resource.
 * attachView inflates the layout off the main thread, then tracks window focus, restores pages
 * from the bundle when none were given, and calls setupRecycler before setupButtons; with no pages
 * it only fires the finish listener. The adapter maps bound positions to holders, keeps the
 * current position and a single live player view, and moving to a new page releases the old page's
 * player before starting the new one. Window focus sets the adapter's paused flag, onStart and
 * onStop resume or release the current player, and saveState writes the pages, layout state and
 * position that the restore path reads back.
 */
package com.mobile.bizo.common;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SeekParameters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.mobile.bizo.widget.ScrollPositionListener;
import com.mobile.bizo.widget.TextFitter;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator2;

public class OnboardingScreen {
  /**
   * Bundle keys written by saveState; KEY_PAGES is read in attachView and the two recycler keys in
   * setupRecycler.
   */
  protected static final String KEY_PAGES = "pagesSave";
  protected static final String KEY_RECYCLER_LAYOUT = "recyclerLayoutSave";
  protected static final String KEY_RECYCLER_POSITION = "recyclerPositionSave";

  protected final OnboardingHost host;
  /**
   * May be replaced from saved state in attachView when the constructor got null or an empty
   * array.
   */
  protected OnboardingDialog.ViewIds[] pages;

  protected View rootView;
  /**
   * Mirrors the parent window's focus; updateVideoPlayback pauses video while this is false.
   */
  protected boolean windowFocused;
  protected ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener;

  protected RecyclerView recyclerView;

  protected View nextButton;
  protected View backButton;

  protected OnboardingFinishListener finishListener;

  protected OnboardingAdapter adapter;

  /**
   * The host provides view lookup and context; with a null host, findViewById and getContext
   * return null, and the setup methods would then fail on the null views.
   */
  public OnboardingScreen(final OnboardingHost host, final OnboardingDialog.ViewIds[] pages) {
    this.host = host;
    this.pages = pages;
  }

  /**
   * Override point for subclasses; receives a growable copy of the pages, not the array itself.
   */
  protected OnboardingAdapter createAdapter(final List<OnboardingDialog.ViewIds> pages) {
    return new OnboardingAdapter(getContext(), pages);
  }

  /**
   * Inflates only the stub layout, with no parent; a null inflater is built from the given
   * context.
   */
  public View createView(final Context context, LayoutInflater inflater) {
    if (inflater == null) inflater = LayoutInflater.from(context);
    return inflater.inflate(R.layout.onboarding_stub, null);
  }

  protected <T extends View> T findViewById(final int id) {
    return host != null ? host.findViewById(id) : null;
  }

  public OnboardingFinishListener getFinishListener() {
    return finishListener;
  }

  protected Context getContext() {
    return host != null ? host.getContext() : null;
  }

  public int getLayoutResId() {
    return R.layout.onboarding_dialog;
  }

  /**
   * Must run after setupRecycler, because the click handlers and updateButtons read the adapter
   * that it creates.
   */
  protected void setupButtons(final Bundle savedInstanceState) {
    nextButton = findViewById(R.id.onboarding_next);
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Next moves one page forward, except on the last page, where it finishes. With 3 pages
        // and current position 2, 2 equals 3 - 1, so finish() runs; at position 0 it scrolls to
        // page 1.
        if (adapter == null || adapter.getCurrentPosition() != adapter.getItemCount() - 1) {
          moveToPage(1);
        } else {
          finish();
        }
      }
    });

    backButton = findViewById(R.id.onboarding_back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        moveToPage(-1);
      }
    });

    // Only buttons that implement TextFittable join the group; other view types are skipped.
    final TextSizeGroup textSizeGroup = new TextSizeGroup();
    for (final View view : new View[]{nextButton, backButton}) {
      if (view instanceof TextFitter.TextFittable) textSizeGroup.add((TextFitter.TextFittable) view);
    }

    // Sets the first visibility before any page is selected: currentPosition is still -1, so back
    // starts invisible.
    updateButtons();
  }

  protected void setupRecycler(final Bundle savedInstanceState) {
    recyclerView = findViewById(R.id.onboarding_recycler);

    // Arrays.asList gives a fixed-size view of the array; wrapping it in an ArrayList gives the
    // adapter its own list.
    adapter = createAdapter(new ArrayList<>(Arrays.asList(pages)));
    adapter.setPageChangeListener(new OnboardingAdapter.PageSelectListener() {
      public void onPageSelected(final int position) {
        updateButtons();
      }
    });
    // No holders are bound yet, so setPaused only records the paused flag (true when the window
    // lacks focus), and that flag is applied once pages are played.
    updateVideoPlayback();

    final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);

    // Posted, so it runs later on the UI thread, after attachView's callback has also finished
    // setupButtons.
    recyclerView.post(new Runnable() {
      public void run() {
        recyclerView.setAdapter(adapter);

        // restore recycler state if it exists
        Parcelable recyclerViewState = null;
        if (savedInstanceState != null) {
          recyclerViewState = savedInstanceState.getParcelable(KEY_RECYCLER_LAYOUT);
        }

        // getInt returns 0 when the key is absent, so a bundle without a saved position starts at
        // the first page.
        final int startingPosition = savedInstanceState != null ? savedInstanceState.getInt(KEY_RECYCLER_POSITION) : 0;
        // Saved layout-manager state takes precedence; the plain position is used only when no
        // layout state was stored.
        if (recyclerViewState != null) {
          layoutManager.onRestoreInstanceState(recyclerViewState);
        } else {
          layoutManager.scrollToPosition(startingPosition);
        }

        // register listeners
        final androidx.recyclerview.widget.SnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // Each position it reports goes to selectPage, which swaps players and, through the page
        // listener, calls updateButtons.
        final ScrollPositionListener scrollListener = new ScrollPositionListener(snapHelper,
            ScrollPositionListener.NotifyMode.NOTIFY_ON_SCROLL, new ScrollPositionListener.OnPositionChangedListener() {
          @Override
          public void onPositionChanged(int position) {
            // The adapter becomes null after release(), and scroll callbacks may still arrive
            // then.
            if (adapter != null) {
              adapter.selectPage(position, recyclerView);
            }
          }
        });

        recyclerView.addOnScrollListener(scrollListener);

        // The indicator needs the same snap helper to work out which page is the current one.
        final CircleIndicator2 indicator = findViewById(R.id.onboarding_indicator);
        indicator.attachToRecyclerView(recyclerView, snapHelper);
      }
    });
  }

  /**
   * Resumes playback of the current page.
   */
  public void resumePlayback() {
    if (adapter != null) adapter.resumeCurrent();
  }

  /**
   * Releases the player of the current page.
   */
  public void pausePlayback() {
    if (adapter != null) adapter.pauseCurrent();
  }

  /**
   * Inflates the onboarding layout into the given parent and sets up its pages.
   *
   * @param savedInstanceState - saved instance state to restore onboarding position from
   * @param parent             - View to which onboarding will be attached
   */
  protected void attachView(final Bundle savedInstanceState,
                            final View parent) {
    // Inflation runs in the background and the callback is delivered on the main thread; parent
    // must be a ViewGroup because of the cast below.
    new AsyncLayoutInflater(getContext()).inflate(getLayoutResId(), null, new AsyncLayoutInflater.OnInflateFinishedListener() {
      @Override
      public void onInflateFinished(final View view, int resid, ViewGroup inflateParent) {
        ((ViewGroup) parent).addView(view);
        rootView = view;
        // Seeds the focus state now, because the listener only reports later changes.
        windowFocused = parent.hasWindowFocus();
        windowFocusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
          @Override
          public void onWindowFocusChanged(final boolean hasFocus) {
            windowFocused = hasFocus;
            updateVideoPlayback();
          }
        };

        rootView.getViewTreeObserver().addOnWindowFocusChangeListener(windowFocusListener);

        // Restores pages from the bundle only when none were passed in; a non-empty constructor
        // array always wins.
        if (savedInstanceState != null && (pages == null || pages.length == 0)) {
          pages = (OnboardingDialog.ViewIds[]) savedInstanceState.getSerializable(KEY_PAGES);
        }

        // With no pages, the recycler and buttons are never set up, and the finish listener fires
        // after a 10 ms post instead of being called right away.
        if (pages == null || pages.length == 0) {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              if (finishListener != null) finishListener.onFinish();
            }
          }, 10);
        } else {
          setupRecycler(savedInstanceState);
          setupButtons(savedInstanceState);
        }

        // Runs in both branches, so the layout gets inset padding even when it finishes at once.
        AppUtils.applyDefaultInsetsPadding(view);
      }
    });
  }

  /**
   * Detaches the focus listener and tears down the adapter; playback methods become no-ops
   * afterwards because they check for a null adapter.
   */
  public void release() {
    //  Cleanup window focus listener
    if (rootView != null && windowFocusListener != null) {
      final ViewTreeObserver.OnWindowFocusChangeListener listener = windowFocusListener;
      rootView.getViewTreeObserver().removeOnWindowFocusChangeListener(listener);
      windowFocusListener = null;
    }

    // Cleanup recyclerviews
    if (recyclerView != null) recyclerView.setAdapter(null);
    if (adapter != null) {
      // destroy releases every bound holder's player and drops the context, so playPage returns
      // early from then on.
      adapter.destroy();
      adapter = null;
    }
  }

  protected void finish() {
    if (finishListener != null) finishListener.onFinish();
  }

  /**
   * Pairs with attachView and setupRecycler, which read these keys back on recreation.
   */
  public void saveState(final Bundle outState) {
    if (pages != null) {
      // The restore path casts this back to OnboardingDialog.ViewIds[] via getSerializable, so ViewIds must
      // stay Serializable.
      outState.putSerializable(KEY_PAGES, pages);
    }

    // The layout-manager state holds the exact scroll offset and is preferred over the position on
    // restore.
    if (recyclerView != null && recyclerView.getLayoutManager() != null) {
      Parcelable recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
      outState.putParcelable(KEY_RECYCLER_LAYOUT, recyclerViewState);
    }

    if (adapter != null) {
      // Saved even while it is still -1; on restore, layout state usually overrides it.
      outState.putInt(KEY_RECYCLER_POSITION, adapter.getCurrentPosition());
    }
  }

  protected void onStart() {
    resumePlayback();
  }

  protected void onStop() {
    pausePlayback();
  }

  /**
   * Clamps the target into the valid page range. With 4 pages at position 3, an offset of +1 gives
   * clamp(4, 0, 3) = 3; from the initial -1, +1 gives 0. The selection itself changes later, when
   * the scroll listener reports the snapped page.
   */
  protected void moveToPage(final int offset) {
    if (adapter == null) return;
    final int newPosition = androidx.core.math.MathUtils.clamp(adapter.getCurrentPosition() + offset, 0, adapter.getItemCount() - 1);
    recyclerView.smoothScrollToPosition(newPosition);
  }

  public void setFinishListener(final OnboardingFinishListener finishListener) {
    this.finishListener = finishListener;
  }

  protected void updateButtons() {
    // Back is hidden on the first page and before any selection; INVISIBLE keeps the button's
    // layout space so nothing shifts.
    final boolean backVisible = adapter != null && adapter.getCurrentPosition() > 0;
    final boolean nextVisible = adapter != null;

    if (backButton != null) {
      backButton.setVisibility(backVisible ? View.VISIBLE : View.INVISIBLE);
    }
    if (nextButton != null) {
      nextButton.setVisibility(nextVisible ? View.VISIBLE : View.INVISIBLE);
    }
  }

  protected void updateVideoPlayback() {
    // Safe before setupRecycler and after release, when no adapter exists.
    if (adapter == null) return;
    adapter.setPaused(!windowFocused);
  }

  public interface OnboardingHost {
    <T extends View> T findViewById(int id);

    Context getContext();
  }

  public interface OnboardingFinishListener {
    void onFinish();
  }

  /**
   * Keeps a position-to-holder map of bound pages and a currentPosition of -1 until the first
   * selectPage; only one player is alive at a time, tracked through currentPlayerView.
   */
  public static class OnboardingAdapter extends RecyclerView.Adapter {
    protected Context context;
    protected List<OnboardingDialog.ViewIds> pages;
    protected Map<Integer, PageViewHolder> holders;
    protected int currentPosition = -1;
    protected PageSelectListener pageChangeListener;
    /**
     * Cleared whenever playPage starts playback; resumeCurrent and setPaused auto-play only while
     * it is false.
     */
    protected boolean pendingAutoPlay;
    protected boolean paused;
    protected PlayerView currentPlayerView;

    public OnboardingAdapter(Context context, List<OnboardingDialog.ViewIds> pages) {
      this.context = context;
      this.pages = pages;
      this.holders = new HashMap<>();
    }

    /**
     * Releases the holder's player, clears its image and removes the holder's map entry, keyed by
     * its layout position.
     */
    protected void recycleHolder(PageViewHolder holder) {
      releaseHolder(holder);
      holder.image.setImageResource(0);
      holders.remove(holder.getLayoutPosition());
    }

    public PageSelectListener getPageChangeListener() {
      return pageChangeListener;
    }

    /**
     * Returns null while nothing is selected (-1) or when the position is past the end of the
     * list.
     */
    public OnboardingDialog.ViewIds getCurrentPage() {
      return !(getCurrentPosition() < 0 || getCurrentPosition() >= pages.size()) ? pages.get(getCurrentPosition()) : null;
    }

    public int getCurrentPosition() {
      return this.currentPosition;
    }

    @Override
    public int getItemCount() {
      return pages.size();
    }

    public void destroy() {
      // Iterates over a copy, because recycleHolder removes entries from holders during the loop.
      for (final PageViewHolder holder : new ArrayList<>(holders.values())) {
        recycleHolder(holder);
      }
      context = null;
      pageChangeListener = null;
    }

    /**
     * Re-selecting the same position does nothing. Moving from 0 to 1 releases page 0's player,
     * then plays page 1 if its holder is bound; if it is not, onBindViewHolder starts it later
     * because currentPosition is already 1.
     */
    public void selectPage(int i, RecyclerView recyclerView) {
      if (currentPosition != i) {
        final PageViewHolder oldHolder = holders.get(currentPosition);
        if (oldHolder != null) {
          releaseHolder(oldHolder);
        }

        PageViewHolder holder = holders.get(i);

        if (holder != null && i >= 0 && i < pages.size()) {
          playPage(holder, pages.get(i), !paused);
        }

        currentPosition = i;
        if (pageChangeListener != null) {
          pageChangeListener.onPageSelected(currentPosition);
        }
      }
    }

    /**
     * Replays the current page; the player is rebuilt if pauseCurrent released it, and it starts
     * only when neither pendingAutoPlay nor paused is set.
     */
    public void resumeCurrent() {
      PageViewHolder holder = holders.get(currentPosition);
      OnboardingDialog.ViewIds page = currentPosition < 0 || currentPosition >= pages.size() ? null :
          pages.get(currentPosition);

      if (holder != null && page != null) {
        playPage(holder, page, !pendingAutoPlay && !paused);
      }
    }

    /**
     * Does nothing after destroy (context null) or for pages without a background. A holder that
     * already has a player is only started when autoPlay is true, and it is never paused here.
     */
    protected void playPage(PageViewHolder holder, OnboardingDialog.ViewIds page, boolean autoPlay) {
      if (context == null || !page.hasBackground()) return;

      // player already attached: only start it when requested
      if (holder.playerView.getPlayer() != null) {
        if (autoPlay) {
          holder.playerView.getPlayer().setPlayWhenReady(true);
          pendingAutoPlay = false;
          paused = false;
        }
        return;
      }

      // Releasing the previous current player before building a new one keeps at most one player
      // alive.
      if (currentPlayerView != null) {
        releasePlayer(currentPlayerView);
      }

      // Decoder fallback lets the library try another decoder when the preferred one fails to
      // initialise.
      DefaultRenderersFactory trackSelectionFactory = new DefaultRenderersFactory(context)
          .setEnableDecoderFallback(true);

      com.google.android.exoplayer2.ExoPlayer player = new com.google.android.exoplayer2.ExoPlayer.Builder(context, trackSelectionFactory).build();
      MediaItem mediaItem = MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(page.videoResId));

      // Of these callbacks, only onPlayerError (logs) and onPlaybackStateChanged (hides the image)
      // add behaviour; the rest only delegate to the interface defaults.
      player.addListener(new Player.Listener() {
        @Override
        public void onPositionDiscontinuity(Player.PositionInfo position, Player.PositionInfo nextPosition, int reason) {
          Player.Listener.super.onPositionDiscontinuity(position, nextPosition, reason);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int i) {
          Player.Listener.super.onPlaybackSuppressionReasonChanged(i);
        }

        @Override
        @Deprecated
        public void onLoadingChanged(boolean b) {
          Player.Listener.super.onLoadingChanged(b);
        }

        @Override
        @Deprecated
        public void onPositionDiscontinuity(int i) {
          Player.Listener.super.onPositionDiscontinuity(i);
        }

        public void onAudioSessionIdChanged(int i) {
          Player.Listener.super.onAudioSessionIdChanged(i);
        }

        @Override
        public void onTracksChanged(Tracks audioEffects) {
          Player.Listener.super.onTracksChanged(audioEffects);
        }

        @Override
        public void onIsLoadingChanged(boolean b) {
          Player.Listener.super.onIsLoadingChanged(b);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
          Player.Listener.super.onPlayerError(error);
          Logger.debug("test", "onboarding onPlayerError", error);
        }

        @Override
        public void onAvailableCommandsChanged(Player.Commands availableCommands) {
          Player.Listener.super.onAvailableCommandsChanged(availableCommands);
        }

        public void onMaxSeekToPreviousPositionChanged(long l) {
          Player.Listener.super.onMaxSeekToPreviousPositionChanged(l);
        }

        @Override
        public void onTimelineChanged(Timeline t, int i) {
          Player.Listener.super.onTimelineChanged(t, i);
        }

        public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
          Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
        }

        @Override
        public void onPlaybackStateChanged(int state) {
          Player.Listener.super.onPlaybackStateChanged(state);
          // hide the placeholder image once the player is ready
          if (state == 3) {
            holder.image.setVisibility(View.INVISIBLE);
          }

          Logger.error("test", "onboarding onPlayerStateChanged, state=" + state);
        }

        public void onSeekBackIncrementChanged(long i) {
          Player.Listener.super.onSeekBackIncrementChanged(i);
        }

        public void onSeekForwardIncrementChanged(long i) {
          Player.Listener.super.onSeekForwardIncrementChanged(i);
        }

        @Override
        public void onDeviceInfoChanged(com.google.android.exoplayer2.DeviceInfo info) {
          Player.Listener.super.onDeviceInfoChanged(info);
        }

        @Override
        public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
          Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean b) {
          Player.Listener.super.onShuffleModeEnabledChanged(b);
        }

        @Override
        public void onEvents(Player player, Player.Events events) {
          Player.Listener.super.onEvents(player, events);
        }

        @Override
        public void onDeviceVolumeChanged(int i, boolean b) {
          Player.Listener.super.onDeviceVolumeChanged(i, b);
        }

        @Override
        @Deprecated
        public void onPlayerStateChanged(boolean b, int i) {
          Player.Listener.super.onPlayerStateChanged(b, i);
        }

        @Override
        public void onRepeatModeChanged(int i) {
          Player.Listener.super.onRepeatModeChanged(i);
        }

        @Override
        public void onRenderedFirstFrame() {
          Player.Listener.super.onRenderedFirstFrame();
        }

        @Override
        public void onSkipSilenceEnabledChanged(boolean b) {
          Player.Listener.super.onSkipSilenceEnabledChanged(b);
        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int i) {
          Player.Listener.super.onMediaItemTransition(mediaItem, i);
        }

        public void onTrackSelectionParametersChanged(com.google.android.exoplayer2.trackselection.TrackSelectionParameters v) {
          Player.Listener.super.onTrackSelectionParametersChanged(v);
        }

        public void onVolumeChanged(float v) {
          Player.Listener.super.onVolumeChanged(v);
        }

        @Override
        public void onCues(com.google.android.exoplayer2.text.CueGroup cues) {
          Player.Listener.super.onCues(cues);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean b, int i) {
          Player.Listener.super.onPlayWhenReadyChanged(b, i);
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
          Player.Listener.super.onSurfaceSizeChanged(width, height);
        }

        @Override
        public void onVideoSizeChanged(com.google.android.exoplayer2.video.VideoSize value) {
          Player.Listener.super.onVideoSizeChanged(value);
        }

        @Override
        public void onPlayerErrorChanged(PlaybackException i) {
          Player.Listener.super.onPlayerErrorChanged(i);
        }

        public void onAudioAttributesChanged(com.google.android.exoplayer2.audio.AudioAttributes audioAttributes) {
          Player.Listener.super.onAudioAttributesChanged(audioAttributes);
        }

        @Override
        public void onIsPlayingChanged(boolean b) {
          Player.Listener.super.onIsPlayingChanged(b);
        }

        @Override
        @Deprecated
        public void onCues(List list) {
          Player.Listener.super.onCues(list);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters error) {
          Player.Listener.super.onPlaybackParametersChanged(error);
        }

        @Override
        public void onMetadata(com.google.android.exoplayer2.metadata.Metadata metadata) {
          Player.Listener.super.onMetadata(metadata);
        }
      });

      holder.playerView.setResizeMode(0);

      holder.playerView.setPlayer(player);
      // Recorded so the next playPage, or releasePlayer on this view, can release it.
      currentPlayerView = holder.playerView;
      // repeat all
      player.setRepeatMode(2);
      // Seeks snap to the nearest sync frame, which is used when the repeat jumps back to the
      // start.
      player.setSeekParameters(SeekParameters.CLOSEST_SYNC);
      player.setMediaItem(mediaItem);
      player.prepare();
      // The player is prepared either way; with autoPlay false it waits until a later playPage
      // call with autoPlay true sets playWhenReady.
      player.setPlayWhenReady(autoPlay);
      if (autoPlay) {
        pendingAutoPlay = false;
      }
    }

    /**
     * Accepts a null view or a view without a player; currentPlayerView is cleared only when it
     * matches the given view.
     */
    protected void releasePlayer(PlayerView playerView) {
      Player player = playerView != null ? playerView.getPlayer() : null;

      if (player != null) {
        player.release();
        playerView.setPlayer(null);
      }

      if (currentPlayerView == playerView) {
        currentPlayerView = null;
      }
    }

    /**
     * Registers the holder under its position and shows the placeholder image again, which stays
     * until a player reaches the ready state; playback starts only for the current page.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder genericHolder, final int position) {
      final OnboardingDialog.ViewIds page = pages.get(position);
      final PageViewHolder holder = (PageViewHolder) genericHolder;
      holders.put(position, holder);
      holder.image.setImageResource(page.imageResId);
      holder.image.setVisibility(View.VISIBLE);

      holder.titleView.setText(page.titleResId);
      holder.titleView.setOutlineEnabled(true);

      holder.subtitleView.setText(page.subtitleResId);
      holder.subtitleView.setOutlineEnabled(true);

      holder.playerView.setShutterBackgroundColor(0); // hides shutter on thumbnail
      holder.playerView.setVisibility(View.VISIBLE);

      // Covers the case where a page was selected before its view was bound.
      if (currentPosition == position) {
        playPage(holder, page, !paused);
      }
    }

    protected void releaseHolder(PageViewHolder holder) {
      releasePlayer(holder.playerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
      final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.onboarding_page, parent, false);
      return new PageViewHolder(view);
    }

    public void setPageChangeListener(PageSelectListener pageChangeListener) {
      this.pageChangeListener = pageChangeListener;
    }

    /**
     * Pausing only clears playWhenReady and keeps the player; un-pausing goes through playPage,
     * which starts an existing player or builds a new one. On focus loss then regain, the same
     * player resumes if pendingAutoPlay is false.
     */
    public void setPaused(boolean paused) {
      this.paused = paused;
      PageViewHolder holder = holders.get(currentPosition);
      if (holder == null) return;
      if (paused) {
        final Player player = holder.playerView != null ? holder.playerView.getPlayer() : null;
        if (player != null) {
          player.setPlayWhenReady(false);
        }
      } else {
        OnboardingDialog.ViewIds page = currentPosition < 0 || currentPosition >= pages.size() ? null :
            pages.get(currentPosition);

        if (page != null) {
          playPage(holder, page, !pendingAutoPlay);
        }
      }
    }

    /**
     * Shows the placeholder image of the current holder; does nothing when no holder is bound
     * there.
     */
    public void showCurrent() {
      showHolder(holders.get(currentPosition));
    }

    public void showHolder(PageViewHolder holder) {
      if (holder != null) {
        holder.image.setVisibility(View.VISIBLE);
      }
    }

    /**
     * Releases the current player outright, unlike setPaused; resumeCurrent rebuilds it.
     */
    public void pauseCurrent() {
      final PageViewHolder holder = holders.get(currentPosition);
      if (holder != null) {
        releaseHolder(holder);
      }
    }

    @Override
    public int getItemViewType(final int position) {
      // A single view type, so every page uses the same holder layout.
      return 0;
    }

    /**
     * Looks up the page's child views once, at creation; binding and playback then reuse these
     * fields.
     */
    public static class PageViewHolder extends RecyclerView.ViewHolder {
      public final ImageView image;
      public final PlayerView playerView;

      public final TextFitTextView titleView;
      public final TextFitTextView subtitleView;

      public PageViewHolder(final View view) {
        super(view);
        image = view.findViewById(R.id.onboarding_page_image);
        playerView = view.findViewById(R.id.onboarding_page_video);
        titleView = view.findViewById(R.id.onboarding_page_title);
        subtitleView = view.findViewById(R.id.onboarding_page_subtitle);
      }
    }

    public interface PageSelectListener {
      void onPageSelected(int position);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
      // A detached page shows its placeholder image again, so it stays covered until its next
      // player is ready.
      this.showHolder((PageViewHolder) holder);
      super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
      // Recycling releases the holder's player and removes its mapping, so a recycled view is
      // never found as the current page.
      super.onViewRecycled(holder);
      recycleHolder((PageViewHolder) holder);
    }
  }
}
