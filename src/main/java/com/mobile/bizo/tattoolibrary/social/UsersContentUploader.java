/*
 * Walks a photo upload through a chain of user steps, each continuing into the next. It finds the
 * author, either stored locally or requested from a Google account through the activity, lets the
 * user pick a category when any exist, and shows the terms once. It then records an upload request
 * in the photo database unless this file is already recorded for that author, opens the social
 * feature and reports onUploaded. A user cancelling at any step reports onFailed with cancelled
 * true, and an error while recording reports it with false; after destroy, upload throws.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.mobile.bizo.common.HashUtils;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;

import java.util.List;

public class UsersContentUploader {
  protected MainActivity activity;
  protected boolean destroyed;
  protected AlertDialog categoryDialog;
  protected AlertDialog termsDialog;
  protected int selectedCategory;

  public UsersContentUploader(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * Hash of the full path followed by its last segment, so the same URI gives the same name, which
   * uploadFile uses to spot repeat uploads.
   */
  public static String buildFileName(Uri srcUri) {
    return HashUtils.sha256(srcUri.getPath()) + srcUri.getLastPathSegment();
  }

  /**
   * Marks the instance unusable and drops the activity; upload checks the flag before anything
   * else.
   */
  public void destroy() {
    this.destroyed = true;
    this.activity = null;

    try {
      this.categoryDialog.dismiss();
    } catch (Throwable ex) {
      // Ignored, the dialog may not have been created
    }

    try {
      this.termsDialog.dismiss();
    } catch (Throwable ex) {
      // Ignored, the dialog may not have been created
    }
  }

  protected PhotoDatabase getContentHelper() {
    return ((TattooApp)activity.getApplication()).getUsersContentDb();
  }

  public void upload(final Uri srcUri, final boolean privateFlag, final UploadListener listener) {
    if (destroyed) {
      throw new RuntimeException("This uploader is destroyed, create a new one");
    }

    uploadWithAuth(srcUri, privateFlag, listener);
  }

  /**
   * A database error is treated like a missing author, so the account request runs.
   */
  protected void uploadWithAuth(final Uri srcUri, final boolean privateFlag, final UploadListener listener) {
    String author = null;

    try {
      author = getContentHelper().getLocalAuthor();
    } catch (Throwable ex) {
      // Ignored, the author is requested below
    }

    if (author != null) {
      showCategoryDialog(srcUri, privateFlag, author, listener);
    } else {
      this.activity.requestGoogleAccount(new MainActivity.AuthResultCallback() {
        @Override
        public void onSuccess(final String author) {
          try {
            // Stored so later uploads find the author without asking; if storing fails, the upload
            // still goes on with this author.
            getContentHelper().setLocalAuthor(author);
          } catch (Throwable ex) {
            // Ignored
          }

          showCategoryDialog(srcUri, privateFlag, author, listener);
        }

        @Override
        public void onAuthCancelled() {
          if (listener != null) {
            listener.onFailed(UsersContentUploader.this, true);
          }
        }
      });
    }
  }

  protected void showCategoryDialog(final Uri srcUri, final boolean privateFlag, final String author, final UploadListener listener) {
    List<ContentCategory> tempCategories;
    try {
      tempCategories = getContentHelper().getCategories();
    } catch (Throwable th) {
      Logger.error("TattooResultPhoto", "Getting categories has failed", th);
      tempCategories = null;
    }

    final List<ContentCategory> categories = tempCategories;

    // Without categories the dialog is skipped and 0 is passed as the category.
    if (categories == null || categories.isEmpty()) {
      confirmTermsAndUpload(srcUri, privateFlag, author, 0, listener);
    } else {
      String[] catLabels = new String[categories.size()];

      for (int i=0; i < categories.size(); i++) {
        catLabels[i] = categories.get(i).getLabel();
      }

      // 0 marks the first row as checked, but the field stays 0 until a row is tapped. After a tap
      // it holds that category's id, not its index, so pressing OK without tapping passes 0.
      selectedCategory = 0;

      this.categoryDialog = new AlertDialog.Builder(activity)
          .setTitle(R.string.users_content_select_category_title)
          .setSingleChoiceItems(catLabels, selectedCategory, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              selectedCategory = categories.get(which).getId();
            }
          })
          .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              confirmTermsAndUpload(srcUri, privateFlag, author, selectedCategory, listener);
            }
          })
          .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (listener != null) {
                listener.onFailed(UsersContentUploader.this, true);
              }
            }
          })
          .show();
    }
  }

  protected void uploadFile(final Uri srcUri, final boolean privateFlag, final String author, final int category, final UploadListener listener) {
    try {
      String fileName = buildFileName(srcUri);

      // Test if this file has been already uploaded
      if (!getContentHelper().hasUploadByAuthor(fileName, author)) {
        // Arguments bind by position: author as key, file name as path, category in the size slot
        // and the source URI string in the MIME type slot.
        UsersContentUploadRequest request = new UsersContentUploadRequest(author, fileName, category, srcUri.toString(), privateFlag);
        getContentHelper().addUpload(request);
      }

      // Also runs when the file was already recorded, so a repeat upload still reports onUploaded.
      activity.openSocialFeature();

      if (listener != null) {
        listener.onUploaded(this);
      }
    } catch (Throwable th) {
      Logger.error("TattooResultPhoto", "upload has failed", th);
      if (listener != null) {
        listener.onFailed(this, false);
      }
    }
  }

  protected void confirmTermsAndUpload(final Uri srcUri, final boolean privateFlag, final String author, final int category, final UploadListener listener) {
    if (PurchasePrefs.isUsersContentTermsDialogShowed(activity)) {
      // Both branches pass the selectedCategory field, not the category parameter. The two agree
      // after the category dialog; when that dialog was skipped, the field holds 0 on a new
      // uploader or its last value otherwise.
      uploadFile(srcUri, privateFlag, author, selectedCategory, listener);
    } else {
      String termsUrl = ((TattooApp)activity.getApplication()).getTermsOfUseUrl();
      // The terms URL is formatted into the string resource and parsed as HTML so that it becomes
      // a link.
      Spanned message = Html.fromHtml(activity.getString(R.string.users_content_terms_message, termsUrl));

      termsDialog = new AlertDialog.Builder(activity).setTitle(R.string.users_content_terms_title).setMessage(message)
        .setPositiveButton(R.string.users_content_terms_proceed, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Remember that the terms were accepted
            PurchasePrefs.setUsersContentTermsDialogShowed(activity, true);

            uploadFile(srcUri, privateFlag, author, selectedCategory, listener);
          }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
              listener.onFailed(UsersContentUploader.this, true);
            }
          }
        }).create();

      // The message TextView is looked up when the dialog is shown, and LinkMovementMethod makes
      // the HTML link in it tappable.
      termsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
          ((TextView)termsDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        }
      });

      termsDialog.show();
    }
  }

  public static interface UploadListener {
    /**
     * cancelled is true when the user backed out of sign-in, category or terms, and false when
     * recording the upload threw.
     */
    public void onFailed(UsersContentUploader which, boolean cancelled);
    public void onUploaded(UsersContentUploader which);
  }
}
