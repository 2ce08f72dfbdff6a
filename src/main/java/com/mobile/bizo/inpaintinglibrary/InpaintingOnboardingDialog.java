/*
 * Runs an onboarding pager whose adapter adds two page kinds to the base ones: a generate page
 * where the user taps one of three style thumbnails, and a result page that shows the image for
 * the tapped style and can fire a confetti burst. The adapter maps page objects to view types,
 * inflates its own layouts for those two kinds, and hands every other non-null page to the base
 * adapter. The chosen style and a pending-confetti flag live on the adapter. So a pick made on the
 * generate page decides the result image, and selecting the generate page arms a burst that the
 * result page then uses once. The screen also relabels its next button while the generate page is
 * current.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bizo.common.OnboardingDialog;
import com.mobile.bizo.common.OnboardingScreen;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;

public class InpaintingOnboardingDialog extends OnboardingScreen {
  public InpaintingOnboardingDialog(OnboardingHost host, OnboardingDialog.ViewIds[] viewIds) {
    super(host, viewIds);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.inpainting_onboarding_dialog;
  }

  /**
   * After the base update, swaps the next button label: the generate-specific string on a generate
   * page and the default next string on any other page. Nothing changes when the button is not a
   * TextView or when no adapter or current page is available.
   */
  @Override
  protected void updateButtons() {
    super.updateButtons();

    if (nextButton instanceof TextView) {
      OnboardingScreen.OnboardingAdapter adapter = this.adapter;
      OnboardingDialog.ViewIds page = adapter != null ? adapter.getCurrentPage() : null;
      if (page != null) {
        ((TextView) nextButton).setText(page instanceof OnboardingPages.GeneratePage
          ? R.string.onboarding_page_generate_next
          : R.string.onboarding_next);
      }
    }
  }

  @Override
  protected OnboardingScreen.OnboardingAdapter createAdapter(List<OnboardingDialog.ViewIds> viewIds) {
    return new InpaintingOnboardingAdapter(getContext(), viewIds);
  }

  /**
   * Adapter holding the state shared between the generate and result pages; view types 0, 1 and 2
   * keep the base, generate and result layouts apart in the recycler.
   */
  protected static class InpaintingOnboardingAdapter extends OnboardingScreen.OnboardingAdapter {
    protected static final int TYPE_DEFAULT = 0;
    protected static final int TYPE_GENERATE = 1;
    protected static final int TYPE_RESULT = 2;

    /**
     * Index of the tapped style thumbnail, 0 to 2; it stays 0 until a tap, which makes the result
     * page show its default image.
     */
    protected int selectedStyle = 0;
    /**
     * Set when the generate page is selected and cleared by launchConfetti, so the burst plays at
     * most once per visit to the generate page.
     */
    protected boolean pendingConfetti;

    public InpaintingOnboardingAdapter(Context context, List<OnboardingDialog.ViewIds> pages) {
      super(context, pages);
    }

    @Override
    public void selectPage(int pageIndex, RecyclerView recycler) {
      super.selectPage(pageIndex, recycler);

      // On a result page, rebinds the image so that a style picked after the page was first bound
      // is shown, then tries the confetti. The holders map only has the page once a bind method
      // stored it, so an unbound page is skipped here and gets its image from bindResultPage, with
      // pendingConfetti still set.
      if (pages.get(pageIndex) instanceof OnboardingPages.ResultPage) {
        OnboardingPages.ResultPage resultPage = (OnboardingPages.ResultPage) pages.get(pageIndex);
        ResultViewHolder holder = (ResultViewHolder) holders.get(pageIndex);
        if (holder != null) {
          bindResultImage(holder, resultPage);
          launchConfetti(holder);
        }
      } else if (pages.get(pageIndex) instanceof OnboardingPages.GeneratePage) {
        pendingConfetti = true;
      }
    }

    @Override
    public int getItemViewType(int position) {
      OnboardingDialog.ViewIds viewIds = pages.get(position);
      if (viewIds instanceof OnboardingPages.GeneratePage) {
        return TYPE_GENERATE;
      } else if (viewIds instanceof OnboardingPages.ResultPage) {
        return TYPE_RESULT;
      } else if (Objects.nonNull(viewIds)) {
        return TYPE_DEFAULT;
      }
      // A null page maps to -1, which matches none of the three types handled below.
      return -1;
    }

    public int getSelectedStyle() {
      return selectedStyle;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Dispatches on the holder's own view type, which onCreateViewHolder fixed from
      // getItemViewType, so each cast below matches the holder class it created.
      final int itemViewType = holder.getItemViewType();
      if (itemViewType == TYPE_GENERATE) {
        bindGeneratePage((GenerateViewHolder) holder, position);
      } else if (itemViewType == TYPE_RESULT) {
        bindResultPage((ResultViewHolder) holder, position);
      } else if (itemViewType == TYPE_DEFAULT) {
        super.onBindViewHolder(holder, position);
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      if (viewType == TYPE_GENERATE) {
        View view = inflater.inflate(R.layout.onboarding_page_generate, parent, false);
        return new GenerateViewHolder(view);
      } else if (viewType == TYPE_RESULT) {
        View view = inflater.inflate(R.layout.onboarding_page_generate_result, parent, false);
        return new ResultViewHolder(view);
      } else if (viewType == TYPE_DEFAULT) {
        return super.onCreateViewHolder(parent, viewType);
      }
      return null;
    }

    protected void bindGeneratePage(GenerateViewHolder holder, int position) {
      OnboardingPages.GeneratePage page = (OnboardingPages.GeneratePage) pages.get(position);
      // Registers the holder by position so selectPage can find it later.
      holders.put(position, holder);

      holder.image.setImageResource(page.imageResId);
      holder.image.setVisibility(View.VISIBLE);
      ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
      // Sets the ConstraintLayout ratio to the drawable's own size as width:height, e.g. a
      // 1080×1920 image gives "1080:1920", so the view keeps the picture's proportions.
      // setLayoutParams is called again so the new ratio takes effect.
      if (layoutParams instanceof ConstraintLayout.LayoutParams) {
        ((ConstraintLayout.LayoutParams) layoutParams).dimensionRatio = holder.image.getDrawable().getIntrinsicWidth() + ":" +
                holder.image.getDrawable().getIntrinsicHeight();
        holder.image.setLayoutParams(layoutParams);
      }

      holder.style0Image.setImageResource(page.style0Image);
      holder.style1Image.setImageResource(page.style1Image);
      holder.style2Image.setImageResource(page.style2Image);
      // List order matches the style numbers, so list index i is style i in updateStyleSelection.
      final List<ImageView> styleImages = Arrays.asList(holder.style0Image, holder.style1Image, holder.style2Image);
      // Each tap stores its style index in the adapter and refreshes the selected state of all
      // three thumbnails.
      holder.style0Image.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          selectedStyle = 0;
          updateStyleSelection(styleImages);
        }
      });
      holder.style1Image.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          selectedStyle = 1;
          updateStyleSelection(styleImages);
        }
      });
      holder.style2Image.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          selectedStyle = 2;
          updateStyleSelection(styleImages);
        }
      });
      // Applies the current choice at bind time, so a rebound page still shows the earlier pick as
      // selected.
      updateStyleSelection(styleImages);

      holder.titleView.setText(page.titleResId);
      holder.titleView.setOutlineEnabled(true);
      holder.subtitleView.setText(page.subtitleResId);
      holder.subtitleView.setOutlineEnabled(true);
    }

    protected void bindResultPage(ResultViewHolder holder, int position) {
      OnboardingPages.ResultPage page = (OnboardingPages.ResultPage) pages.get(position);
      holders.put(position, holder);

      // The image depends on selectedStyle at bind time; selectPage binds it again each time this
      // page is selected.
      bindResultImage(holder, page);

      holder.titleView.setText(page.titleResId);
      holder.titleView.setOutlineEnabled(true);
      holder.subtitleView.setText(page.subtitleResId);
      holder.subtitleView.setOutlineEnabled(true);
    }

    /**
     * Stops any burst still running, even when none is pending, then builds a new one only if the
     * generate page armed it.
     */
    protected void launchConfetti(ResultViewHolder holder) {
      KonfettiView confetti = holder.confettiView;
      if (confetti.isActive()) {
        confetti.reset();
      }
      if (!pendingConfetti) return;

      Drawable drawable = context.getResources().getDrawable(R.drawable.result_konfetti);
      nl.dionsegijn.konfetti.core.models.Shape.DrawableShape drawableShape = new nl.dionsegijn.konfetti.core.models.Shape.DrawableShape(drawable, true);
      // Emits 400 particles over 500 ms in all directions from the horizontal centre, 40% down the
      // view. It uses squares, circles and the confetti drawable in four colours, and each
      // particle lives up to 5 seconds.
      final nl.dionsegijn.konfetti.core.Party party = new nl.dionsegijn.konfetti.core.PartyFactory(new nl.dionsegijn.konfetti.core.emitter.Emitter(500L, TimeUnit.MILLISECONDS).max(400))
          .spread(360).shapes(Arrays.asList(new nl.dionsegijn.konfetti.core.models.Shape[]{nl.dionsegijn.konfetti.core.models.Shape.Square.INSTANCE, nl.dionsegijn.konfetti.core.models.Shape.Circle.INSTANCE, drawableShape}))
          .colors(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF))
          .setSpeedBetween(5.0f, 30.0f).timeToLive(5000L).position(new nl.dionsegijn.konfetti.core.Position.Relative(0.5d, 0.4d)).build();
      // Starts after a 250 ms delay posted on the confetti view.
      confetti.postDelayed(new Runnable() {
        @Override
        public void run() {
          confetti.start(party);
        }
      }, 250L);
      // Cleared right after posting, not when the burst runs, so reselecting the result page
      // before the delay ends does not queue a second burst.
      pendingConfetti = false;
    }

    /**
     * Styles 2 and 1 pick their own images; 0 or any other value falls back to defaultImage. The
     * ratio step then fits the view to the chosen image, as in bindGeneratePage.
     */
    protected void bindResultImage(ResultViewHolder holder, OnboardingPages.ResultPage page) {
      if (selectedStyle == 2) {
        holder.image.setImageResource(page.style2Image);
      } else if (selectedStyle == 1) {
        holder.image.setImageResource(page.style1Image);
      } else {
        holder.image.setImageResource(page.defaultImage);
      }

      ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
      if (layoutParams instanceof ConstraintLayout.LayoutParams) {
        ((ConstraintLayout.LayoutParams) layoutParams).dimensionRatio = holder.image.getDrawable().getIntrinsicWidth() + ":" +
                holder.image.getDrawable().getIntrinsicHeight();
        holder.image.setLayoutParams(layoutParams);
      }
    }

    /**
     * Marks only the thumbnail at index selectedStyle as selected; with selectedStyle 1 the list
     * gets false, true, false.
     */
    protected void updateStyleSelection(List<ImageView> styleImages) {
      for (int i = 0; i < styleImages.size(); i++) {
        styleImages.get(i).setSelected(selectedStyle == i);
      }
    }

    /**
     * Adds the three style thumbnail views to the base page holder.
     */
    protected static class GenerateViewHolder extends PageViewHolder {
      protected final ImageView style0Image;
      protected final ImageView style1Image;
      protected final ImageView style2Image;

      public GenerateViewHolder(View root) {
        super(root);
        style0Image = root.findViewById(R.id.onboarding_page_style0_image);
        style1Image = root.findViewById(R.id.onboarding_page_style1_image);
        style2Image = root.findViewById(R.id.onboarding_page_style2_image);
      }
    }

    /**
     * Adds the confetti view that launchConfetti drives.
     */
    protected static class ResultViewHolder extends PageViewHolder {
      protected final KonfettiView confettiView;

      public ResultViewHolder(View root) {
        super(root);
        confettiView = root.findViewById(R.id.onboarding_page_konfetti);
      }
    }
  }
}
