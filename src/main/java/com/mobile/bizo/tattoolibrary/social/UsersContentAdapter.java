/*
 * Backs a list or grid of photo cells from a list of photo ids. Each cell resolves its id to a
 * UsersContentItem through the activity, fills in the date, like count and important icon, and
 * loads the thumbnail with Picasso under a shared request tag. A progress bar is shown at each
 * bind and hidden when the load ends, or at once when there is no URL, in which case the
 * placeholder is shown. Child views are cached in a ViewHolder set as the cell's tag, and every
 * thumb view created is kept so clearThumbs can blank them all.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UsersContentAdapter extends ArrayAdapter<Integer> {
  /**
   * Grows by one per inflated cell and nothing here removes entries, so clearThumbs also reaches
   * recycled cells.
   */
  protected Set<UsersContentThumbImageView> thumbViews = new HashSet<>();
  protected MainActivity activity;
  protected Point size;
  protected Picasso picasso;
  protected Bitmap placeholder;
  protected BitmapDrawable errorDrawable;
  protected String requestTag;
  protected LayoutInflater inflater;

  /**
   * The placeholder serves as the no-URL image and, wrapped in errorDrawable, as the image shown
   * when a load fails.
   */
  public UsersContentAdapter(MainActivity activity, Point size, Bitmap placeholder, Picasso picasso, String requestTag, List<Integer> data) {
    super(activity, R.layout.users_content_item_layout, data);
    this.activity = activity;
    this.size = size;
    this.placeholder = placeholder;
    this.picasso = picasso;
    this.requestTag = requestTag;
    this.inflater = LayoutInflater.from(activity);
    this.errorDrawable = new BitmapDrawable(placeholder);
  }

  /**
   * Only clears the drawables; pending Picasso requests are not cancelled here.
   */
  public void clearThumbs() {
    for (UsersContentThumbImageView iv : thumbViews) {
      iv.setImageDrawable(null);
    }
  }

  /**
   * getView treats a null result as an empty cell: blank date, zero likes, hidden icon and the
   * placeholder image.
   */
  protected UsersContentItem getItemContent(int position) {
    return activity.getPhotoById((Integer)getItem(position));
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    UsersContentItem item = getItemContent(position);
    UsersContentThumbImageView imageView;
    TextView dateView;
    TextView likesView;
    ImageView importantIcon;
    ProgressBar loadingBar;

    // A recycled view without a tag is inflated anew rather than cast, so the ViewHolder cast
    // below only sees cells built here.
    if (convertView == null || convertView.getTag() == null) {
      convertView = inflater.inflate(R.layout.users_content_item_layout, null);
      imageView = (UsersContentThumbImageView)convertView.findViewById(R.id.usersContentItem_thumb);
      dateView = (TextView)convertView.findViewById(R.id.usersContentItem_date);
      likesView = (TextView)convertView.findViewById(R.id.usersContentItem_likes);
      importantIcon = (ImageView)convertView.findViewById(R.id.usersContentItem_important);
      loadingBar = (ProgressBar)convertView.findViewById(R.id.usersContentItem_loading);
      convertView.setTag(new ViewHolder(imageView, dateView, likesView, importantIcon, loadingBar));
      thumbViews.add(imageView);
    } else {
      ViewHolder holder = (ViewHolder)convertView.getTag();
      imageView = holder.thumb;
      dateView = holder.dateView;
      likesView = holder.likesView;
      importantIcon = holder.importantIcon;
      loadingBar = holder.loadingBar;
    }

    // Reapplied on every bind, because the layout was inflated without a parent and so carries no
    // list layout params.
    convertView.setLayoutParams(new AbsListView.LayoutParams(size.x, size.y));
    dateView.setText(item != null ? item.getDate() : "");
    likesView.setText(String.valueOf(item != null ? item.getLikes() : 0));
    // INVISIBLE rather than GONE keeps the icon's space in the layout.
    importantIcon.setVisibility(item != null && item.isImportant() ? View.VISIBLE : View.INVISIBLE);

    String imageUrl = null;

    if (item != null) {
      TattooApp app = (TattooApp)activity.getApplication();
      imageUrl = UsersContentDownloadingService.buildThumbUrl(app, item.getId());
    }

    loadingBar.setVisibility(View.VISIBLE);

    if (imageUrl != null && imageUrl.length() > 0) {
      picasso.load(imageUrl).tag(requestTag).error(errorDrawable).into(imageView, new Callback() {
          @Override
          public void onSuccess() {
            setProgressHidden(loadingBar);
          }
          @Override
          public void onError(Exception e) {
            setProgressHidden(loadingBar);
          }
        });
    } else {
      // A recycled view may still have a request running for its previous item; cancelling it
      // stops that load from replacing the placeholder.
      picasso.cancelRequest(imageView);
      imageView.setImageBitmap(placeholder);
      setProgressHidden(loadingBar);
    }

    return convertView;
  }

  private void setProgressHidden(ProgressBar bar) {
    bar.setVisibility(View.INVISIBLE);
  }

  protected static class ViewHolder {
    public final UsersContentThumbImageView thumb;
    public final TextView dateView;
    public final TextView likesView;
    public final ImageView importantIcon;
    public final ProgressBar loadingBar;

    public ViewHolder(UsersContentThumbImageView thumb, TextView dateView, TextView likesView, ImageView importantIcon, ProgressBar loadingBar) {
      this.thumb = thumb;
      this.dateView = dateView;
      this.likesView = likesView;
      this.importantIcon = importantIcon;
      this.loadingBar = loadingBar;
    }
  }
}
