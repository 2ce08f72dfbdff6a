/*
 * Shows the likes ranking of user content after a Google sign-in. onCreateView either restores a
 * saved ranking or calls startLogin, which launches the sign-in activity with request code 132.
 * onActivityResult then calls loadRanking, which fetches the entries on a background thread and
 * posts showRanking or showError back to the UI thread. The logged and loginStarted flags are
 * shared by these steps, so sign-in is not launched twice, and the list survives recreation
 * through the saved Bundle. The host activity must implement RankingActionListener, which receives
 * each tapped entry.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.BaseFragment;
import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UsersContentRankingFragment extends BaseFragment {

	/**
	 * Serves as the log tag and as the Picasso request tag that onDestroyView cancels.
	 */
	public static final String TAG = "UsersContentRanking";
	
	/**
	 * Boolean argument; when true, onCreateView does not call startLogin by itself, and the
	 * ranking shows only if it is restored.
	 */
	public static final String DISABLE_AUTOSTART_LOGIN_KEY = "disableAutostartLogin";
	
	protected static final String RANKING_DATA_KEY = "rankingData";
	protected static final String LOGGED_KEY = "logged";
	
	protected ViewGroup labelsContainer;
	protected ListView rankingList;
	protected ProgressBar loadingProgress;
	
	/**
	 * Assigned on the background thread in loadRanking and read on the UI thread; it stays null
	 * until a ranking is fetched or restored.
	 */
	protected ArrayList<RankingEntry> rankingItems;
	protected RankingAdapter adapter;
	protected Picasso picasso;
	
	protected RankingActionListener actionListener;
	
	/**
	 * logged is true once sign-in succeeded; loginStarted is true while the sign-in activity is
	 * open. startLogin returns early if either is set.
	 */
	protected boolean logged;
	protected boolean loginStarted;
	
	public interface RankingActionListener {
		public void onRankingItemSelected(UsersContentRankingFragment source, RankingEntry item);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface fails on attach with a ClassCastException.
		try {
            actionListener = (RankingActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnUsersContentRankingActionSelectedCallback");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.users_content_ranking, container, false);
		picasso = getMainActivity().getPicasso();
		labelsContainer = (ViewGroup) result.findViewById(R.id.usersContentRanking_labelsContainer);
		// Only the TextFitTextView children of the labels container join the size group; other
		// children are skipped.
		TextSizeGroup labelsSizeGroup = new TextSizeGroup();
		for(int i = 0; i < labelsContainer.getChildCount(); i++) {
			View child = labelsContainer.getChildAt(i);
			if(child instanceof TextFitTextView)
				labelsSizeGroup.add((TextFitTextView) child);
		}
		// The column labels stay hidden until showRanking has set an adapter.
		labelsContainer.setVisibility(View.INVISIBLE);
		loadingProgress = (ProgressBar) result.findViewById(R.id.usersContentRanking_loading);
		rankingList = (ListView) result.findViewById(R.id.usersContentRanking_ranking);
		rankingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RankingEntry item = (RankingEntry) parent.getItemAtPosition(position);
				actionListener.onRankingItemSelected(UsersContentRankingFragment.this, item);
			}
		});
		
		// The Bundle is read only when the instance has no state of its own yet. The saved items
		// are kept only if the saved logged flag was true.
		if(savedInstanceState != null && !logged && !loginStarted) {
			logged = savedInstanceState.getBoolean(LOGGED_KEY, false);
			
			Serializable rankingDataObject = savedInstanceState.getSerializable(RANKING_DATA_KEY);
			if(rankingDataObject instanceof ArrayList) {
				if(logged)
					rankingItems = (ArrayList<RankingEntry>) rankingDataObject;
			}
			// Without restored items the login has to run again to fetch the ranking.
			if(rankingItems == null)
				logged = false;
		}
		
		// A restored ranking is shown directly. Otherwise login starts, unless the arguments
		// disable autostart.
		if(logged && rankingItems != null)
			showRanking(rankingItems);
		else if(getArguments() == null || !getArguments().getBoolean(DISABLE_AUTOSTART_LOGIN_KEY, false))
			startLogin();

		return result;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This cancels the pending row photo loads tagged with TAG.
		if(picasso != null) {
			picasso.cancelTag(TAG);
			picasso = null;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// rankingItems may be null. On restore a null value fails the instanceof check, so logged
		// is reset and login runs again.
		outState.putSerializable(RANKING_DATA_KEY, rankingItems);
		outState.putBoolean(LOGGED_KEY, logged);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request code of the sign-in started in startLogin()
		if (requestCode == 132) {
            com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A successful sign-in uses the account email as author id. If the account has no
            // photo, the literal string "null" is passed as the photo URL.
            if(result != null && result.isSuccess()) {
            	GoogleSignInAccount account = result.getSignInAccount();
            	String authorId = account.getEmail();
            	String name = account.getDisplayName();
            	Uri photo = account.getPhotoUrl();
        		loadRanking(authorId, name, photo != null ? photo.toString() : "null");
        		// A failure to store the local author is only logged; logged still becomes true
        		// and the ranking still loads.
        		try {
        			PhotoDatabase db = getAnalytics().getUsersContentDb(); 
            		db.setLocalAuthor(authorId);
        		} catch(Throwable e) {
        			Logger.error(TAG, "setLocalAuthor has failed", e);
        		}
            	logged = true;
            } else if (result == null || !result.getStatus().isCanceled()) {
    			showError();
    			logged = false;
    		}
        	// It is cleared in every branch so a later startLogin can launch sign-in again.
        	loginStarted = false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Fetches the ranking for the signed-in author on a new thread. On success it posts
	 * showRanking, and on any Throwable it posts showError if an activity is still present.
	 */
	protected void loadRanking(final String authorId, final String name, final String photoUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final Activity activity = getActivity();
					rankingItems = UsersContentDownloadingService.fetchAuthorRanks((TattooApp)activity.getApplication(), authorId, name, photoUrl);
					
					// Skips posting while the fragment is being removed; showRanking checks the
					// same condition again on the UI thread.
					if(!isRemoving()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showRanking(rankingItems);
							}
						});
					}
				} catch(Throwable e) {
					Logger.error(TAG, "Exception", e);
					final Activity activity = getActivity();
					if(activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showError();								
							}
						});
					}
				}
			}
		}).start();
	}
	
	/**
	 * Does nothing once the fragment has no activity or isRemoving() is true.
	 */
	protected void showRanking(ArrayList<RankingEntry> rankingItems) {
		FragmentActivity activity = getActivity();
		if(activity == null || isRemoving())
			return;
		
		// Each row is one eighth of the screen height; e.g. a 1920 px tall screen gives 240 px
		// rows.
		int height = getResources().getDisplayMetrics().heightPixels / 8;
		adapter = new RankingAdapter(activity, height, picasso, rankingItems);
		// The labels become visible only together with the list adapter.
		if(rankingList != null) {
			rankingList.setAdapter(adapter);
			if(labelsContainer != null)
				labelsContainer.setVisibility(View.VISIBLE);
		}
		if(loadingProgress != null)
			loadingProgress.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shows a short toast and hides the progress bar; the list keeps whatever it already shows.
	 */
	protected void showError() {
		
		Toast.makeText(getContext(), R.string.users_content_ranking_error, Toast.LENGTH_SHORT)
			.show();
		if(loadingProgress != null)
			loadingProgress.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The last stored local author email, if it can be read, pre-fills the sign-in intent; a
	 * database failure leaves it null.
	 */
	protected void startLogin() {
		if (loginStarted || logged)
			return;
		
		String lastEmail = null;
		try {
			PhotoDatabase db = getAnalytics().getUsersContentDb(); 
			lastEmail = db.getLocalAuthor();
		} catch(Throwable e) {
			Logger.error(TAG, "Failed to obtain local author", e);
		}
		Intent signInIntent = getMainActivity().createSignInIntent(lastEmail);
		startActivityForResult(signInIntent, 132);
		// The flag is set only after the intent was launched, and it blocks repeat launches until
		// onActivityResult clears it.
		loginStarted = true;
	}
	
	/**
	 * Resource id 0 is passed because getView inflates the row layout itself. Rows reuse a
	 * ViewHolder stored in the view tag.
	 */
	protected static class RankingAdapter extends ArrayAdapter<RankingEntry> {
		
		protected int itemHeight;
		protected Picasso picasso;
		
		public RankingAdapter(Context context, int itemHeight, Picasso picasso, List<RankingEntry> objects) {
			super(context, 0, objects);
			this.picasso = picasso;
			this.itemHeight = itemHeight;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RankingEntry item = getItem(position);
			
			ViewHolder holder;
			if(convertView != null) {
				// A recycled row already carries its ViewHolder, so the child lookups run only on
				// first inflation.
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.users_content_ranking_item, parent, false);
				holder = new ViewHolder((TextFitTextView) convertView.findViewById(R.id.usersContentRankingItem_rank),
						(ImageView) convertView.findViewById(R.id.usersContentRankingItem_photo),
						(TextFitTextView) convertView.findViewById(R.id.usersContentRankingItem_name),
						(TextFitTextView) convertView.findViewById(R.id.usersContentRankingItem_likes));
				convertView.setTag(holder);
			}
			
			// Forces the fixed row height whenever the row has layout params.
			android.view.ViewGroup.LayoutParams params = convertView.getLayoutParams();
			if(params != null) {
				params.height = itemHeight;
				convertView.setLayoutParams(params);
			}
			// Even positions get one background and odd positions the other, so rows alternate.
			convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.users_content_ranking_item_bg0_selector : R.drawable.users_content_ranking_item_bg1_selector);
			Resources res = getContext().getResources();
			// The signed-in user's own entry gets its own text color.
			int textColor = res.getColor(item.isMine() ? R.color.users_content_ranking_item_me_text_color : R.color.users_content_ranking_item_text_color);
			
			holder.rankView.setText(String.valueOf(item.getRank()));
			holder.nameView.setText(item.getDisplayName());
			holder.nameView.setTextColor(textColor);
			holder.nameView.setMaxLines(1);
			holder.nameView.setFitOnlyHeight(true);
			holder.likesView.setText(String.valueOf(item.getLikes()));
			
			// The same default photo serves as placeholder and as error image, so a missing or bad
			// URL still shows a picture.
			int defaultPhoto = R.drawable.users_content_ranking_default_photo;
			// Loads are tagged with TAG, so picasso.cancelTag(TAG) in onDestroyView cancels them.
			picasso.load(item.getPhotoUrl())
				.tag(TAG)
				.error(defaultPhoto)
				.placeholder(defaultPhoto)
				.fit()
				.centerCrop()
				.into(holder.photoView);
			
			return convertView;
		}
		
		protected static class ViewHolder {
			
			protected final TextFitTextView rankView;
			protected final ImageView photoView;
			protected final TextFitTextView nameView;
			protected final TextFitTextView likesView;
			
			protected ViewHolder(TextFitTextView rankView, ImageView photoView, TextFitTextView nameView, TextFitTextView likesView) {
				this.rankView = rankView;
				this.photoView = photoView;
				this.nameView = nameView;
				this.likesView = likesView;
			}
		}
		
	}
}
