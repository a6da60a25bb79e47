/*
 * Shows the details of one video, taken either from the saved favourites or from the shared video
 * list, and lets the user toggle it as a favourite, start or cancel its download, and play it by
 * tapping the thumbnail. Two static fields choose the source and the index, and both are read when
 * the view is created. initViews binds the views, loads favourites from the database and calls
 * updateDetails, which fills the text, caches the values in fields and calls updateDownloadState.
 * The fragment registers with MainActivity as a download listener, and each status or progress
 * callback for the shown URL re-runs updateDownloadState. Progress per URL lives in the static
 * MainActivity.videoPositions map, which the list screen also writes.
 */
package com.telnonor.biblestories.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnonor.biblestories.R;
import com.telnonor.biblestories.activities.MainActivity;
import com.telnonor.biblestories.entities.VideoModelClass;
import com.squareup.picasso.Picasso;
import com.winjit.dm.DownloadManager;
import com.winjit.dm.Downloader;
import com.winjit.rateus.AnalyticsHelper;

import java.sql.SQLException;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppPreferences;
import unnamed.DownloadListener;
import unnamed.VideoDatabaseHelper;
import unnamed.VideoEntity;
import unnamed.VideoListHolder;

public class VideoDetailsFragment extends Fragment implements View.OnClickListener,
		DownloadListener {
	public static final String TAG = "VideoDetailsFragment";
	VideoListHolder videoListHolder;
	private Context context;
	TextView directionView, durationView, voiceArtistView, musicView,
			storyView, titleView, synopsisView;
	ImageView thumbView, favouriteButton,downloadButton, cancelButton;
	ProgressBar progressBar;
	TextView episodeView;
	/**
	 * Index of the video to show: into the favourites list when fromFavourites is true, otherwise
	 * into VideoListHolder's list. updateDetails reads it, so it must be in range for the chosen
	 * list.
	 */
	public static int currentPosition;
	/**
	 * Chooses the data source in updateDetails; it must be set before the view is created, since
	 * it is read only then.
	 */
	public static boolean fromFavourites;
	ArrayList<VideoEntity> favourites = new ArrayList<>();
	String videoUrl;
	Handler handler;
	VideoDatabaseHelper favouriteDb;
	/**
	 * Copies of the shown video's values, set by updateDetails as it fills each view and later
	 * copied into the entity built when favourites are toggled.
	 */
	String title = null, thumbUrl = null, synopsis = null, duration = null,
			music = null, direction = null, story = null, voiceArtist = null,episode = null;
	AppPreferences networkHelper;
	
	MainActivity mainActivity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Uses the activity's static instance rather than the activity argument; registering is
		// what routes download callbacks to onDownloadStatusChanged and onDownloadProgress.
		mainActivity = (MainActivity) MainActivity.instance;
		mainActivity.registerFragment(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_video_details, container,
				false);
	}

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		
		handler = new Handler();
		// Hides the soft keyboard 500 ms after the view is created, using the context that
		// initViews has already set by then.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS); // hide
																			// keyboard
																			// by
																			// default
			}
		}, 500);
		
	}

	private void initViews(View view) {
		// context must be set first: the preferences helper, the database helper, and every later
		// Toast and Picasso call use it.
		context = getActivity();
		networkHelper = new AppPreferences(context);
		videoListHolder = VideoListHolder.getInstance();
		directionView = (TextView) view.findViewById(R.id.video_details_direction);
		durationView = (TextView) view.findViewById(R.id.video_details_dura);
		voiceArtistView = (TextView) view.findViewById(R.id.video_details_voice_artist);
		musicView = (TextView) view.findViewById(R.id.video_details_music);
		storyView = (TextView) view.findViewById(R.id.video_details_story);
		titleView = (TextView) view.findViewById(R.id.video_details_title);
		synopsisView = (TextView) view.findViewById(R.id.video_details_synopsis);
		favouriteButton = (ImageView) view.findViewById(R.id.item_iv_fav);
		thumbView= (ImageView) view.findViewById(R.id.item_iv_thumb);
		
		downloadButton = (ImageView) view.findViewById(R.id.item_iv_download);
		cancelButton = (ImageView) view.findViewById(R.id.item_iv_download_cancel);
		progressBar = (ProgressBar) view.findViewById(R.id.item_pb_progress);
		episodeView = (TextView) view.findViewById(R.id.item_tv_episode);

		// The favourite, download and cancel listeners set here to this fragment are replaced
		// later by updateDetails and updateDownloadState, and the last setter wins.
		cancelButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);

		favouriteButton.setOnClickListener(this);
		Log.d(TAG, "Selected Pos"+ currentPosition);
		favouriteDb = new VideoDatabaseHelper(context,
				VideoEntity.class);
		// Favourites are loaded once here, so the list that currentPosition indexes reflects the
		// database as it was at view creation.
		favourites = favouriteDb.getFavourites();
		updateDetails();
		
		
	}

	private void updateDetails() {
		if (fromFavourites) {
			if (favourites != null) {
				// A null favourites list skips this branch, leaving every view and cached field
				// unset, including videoUrl.
				VideoEntity entity = favourites.get(currentPosition);
				directionView.setText("Direction: " + (direction = entity
						.getDirection()));
				durationView.setText("Duration: "
						+ (duration = entity.getDuration()));
				voiceArtistView.setText("Voice Artist: " + (voiceArtist = entity.getVoiceArtists()));
				musicView.setText("Music: " + (music = entity.getMusic()));
				storyView.setText("Story: " + (story = entity.getStory()));

				titleView.setText(title = entity.getTitle());
				synopsisView.setText(synopsis = entity.getDescription());
				// Produces "<episode> : <title>"; here episode comes from the entity's episode
				// field, while the list branch uses the video id.
				episodeView.setText((episode = entity.getEpisode()) + " : "+title);
				videoUrl = entity.getVideoLink();
				Log.d(TAG, "Video URL-Fav>>"+videoUrl);
				thumbUrl = entity.getTrailerLink();
				Picasso.with(context).load(thumbUrl).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).into(thumbView);
				
				updateDownloadState(videoUrl, title,
						currentPosition);
			}
		} else {
			// Without fromFavourites the video comes from VideoListHolder's shared list; the
			// values are the same, but the getters have different names.
			VideoModelClass entity = VideoListHolder.getVideoList().get(
					VideoDetailsFragment.currentPosition);
			directionView.setText("Direction: " + (direction = entity.getDirection()));
			durationView.setText("Duration: " + (duration = entity.getDuration()));
			voiceArtistView.setText("Voice Artist: " + (voiceArtist = entity.getVoiceArtists()));
			musicView.setText("Music: " + (music = entity.getMusic()));
			storyView.setText("Story: " + (story = entity.getStory()));

			titleView.setText(title = entity.getVideoTitle());
			synopsisView.setText(synopsis = entity.getSynopsis());
			episodeView.setText((episode = entity.getVideoId()) + " : "+title);
			videoUrl = entity.getVlink();
			Log.d(TAG, "Video URL->>"+videoUrl);
			thumbUrl = entity.getTlink();
			Picasso.with(context).load(thumbUrl).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).into(thumbView);
			updateDownloadState(videoUrl, title,
					currentPosition);
		}
		
		
		// The icon reflects whether the database holds this video's URL; the click handler below
		// toggles using the same check.
		if (favouriteDb.isFavourite(videoUrl)) {
			favouriteButton.setImageResource(R.drawable.fav_sel);
		} else {
			favouriteButton.setImageResource(R.drawable.ic_fav);
		}
		
		
		
		
		// Final copies let the anonymous listener capture these values; episode and videoUrl are
		// read from the fields at click time instead.
		final String titleLocal = title, durationLocal = duration
				, musicLocal = music, directionLocal = direction,
				storyLocal = story, voiceArtistLocal = voiceArtist,
				synopsisLocal = synopsis,thumbUrlLocal = thumbUrl;
		favouriteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh entity is built on each click from the shown values, with the episode
				// used as both the video id and the episode.
				VideoEntity entity = new VideoEntity();
				entity.setVideoId(episode);
				entity.setEpisode(episode);
				entity.setTitle(titleLocal);
				entity.setVideoLink(videoUrl);
				entity.setTrailerLink(thumbUrlLocal);
				entity.setDescription(synopsisLocal);
				entity.setDuration(durationLocal);
				entity.setMusic(musicLocal);
				entity.setDirection(directionLocal);
				entity.setStory(storyLocal);
				entity.setVoiceArtists(voiceArtistLocal);
				
				// On removal the toast appears before the delete. The icon turns unselected only
				// if deleteFavourite does not throw SQLException; on failure the trace is printed
				// and the icon stays selected.
				if (favouriteDb.isFavourite(videoUrl)) {// remove from
                    // favourites
					Toast.makeText(context,"Video removed from favourite", Toast.LENGTH_SHORT)
					.show();
					
					try {
						favouriteDb.deleteFavourite(entity);
						favouriteButton.setImageResource(R.drawable.ic_fav);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					
				} else {
					Toast.makeText(context,"Video added to favourite", Toast.LENGTH_SHORT)
					.show();
					
					// On adding, the selected icon is set before addToWishlist runs.
					favouriteButton.setImageResource(R.drawable.fav_sel);
					favouriteDb.addToWishlist(entity);
				}
			}
		});
		
		thumbView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity) context).playVideoOrShowAd(videoUrl, title);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	
	/**
	 * Matches the download button, cancel button and progress bar to the download manager's status
	 * for the URL. The videoUrl parameter shadows the field, and the click handlers set here use
	 * the field explicitly. A status that matches no branch leaves the controls as they are.
	 */
	private void updateDownloadState(final String videoUrl,  final String title,
			final int position) {
		
		DownloadManager.Status status = MainActivity.downloadManager
				.getStatus(videoUrl);

		if (status == DownloadManager.Status.COMPLETE) {
			progressBar.setVisibility(View.INVISIBLE);
			cancelButton.setVisibility(View.INVISIBLE);
			downloadButton.setVisibility(View.INVISIBLE);
		}

		// INCOMPLETE offers the download again and clears the bar.
		if (status == DownloadManager.Status.INCOMPLETE) {
			cancelButton.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setProgress(0);
			downloadButton.setVisibility(View.VISIBLE);
		}

		// IN_QUEUE shows only cancel; the progress bar is left as it was.
		if (status == DownloadManager.Status.IN_QUEUE) {
			cancelButton.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.INVISIBLE);
		}

		if (status == DownloadManager.Status.IN_PROGRESS) {
			// download is in progress, set in starting value
			downloadButton.setVisibility(View.INVISIBLE);

			if (MainActivity.videoPositions.containsKey(videoUrl)) {
				int value = MainActivity.videoPositions.get(videoUrl);
				// Only values 0 to 99 are drawn. A stored 42 shows the bar at 42, while 100 or a
				// negative value hides it and resets it to 0.
				if (value < 0 || value >= 100) {
					progressBar.setVisibility(View.INVISIBLE);
					progressBar.setProgress(0);

				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(value);
				}
				downloadButton.setVisibility(View.INVISIBLE);
			} else {
				// No stored progress for the URL yet, so the bar stays hidden at 0.
				progressBar.setVisibility(View.INVISIBLE);
				progressBar.setProgress(0);
			}
			cancelButton.setVisibility(View.VISIBLE);
		}
		// Replaced on every state refresh; position is captured from this call.
		downloadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: network, then the download limit, then the preferences'
				// download-started flag. Only when all pass is the button hidden and
				// MainActivity.startDownload called with the field's URL.
				if (!networkHelper.isNetworkAvailable()) {
					Toast toast = Toast.makeText(context,
							AppConstants.NO_NETWORK_MESSAGE,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					// Downloads already listed are compared with maxDownloads. At the limit a
					// toast is shown and nothing starts.
					if (MainActivity.downloadManager.getDownloadList()
							.size() < MainActivity.maxDownloads) {
						if (networkHelper.isDownloadStarted()) {
							downloadButton.setVisibility(View.INVISIBLE);
							mainActivity.startDownload(position, VideoDetailsFragment.this.videoUrl);
						} else {
							// If the download-started flag is off, the button stays visible and
							// the helper shows the error message.
							downloadButton.setVisibility(View.VISIBLE);
							if (networkHelper != null) {
								networkHelper
										.showMessage(AppConstants.DOWNLOAD_ERROR_MESSAGE);
							}
						}
					} else {
						Toast toast = Toast
								.makeText(
										context,
										"We cannot add more than "
												+ MainActivity.maxDownloads
												+ " files for downloading.",
										Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						downloadButton.setVisibility(View.VISIBLE);
						
					}
					// Tracked whenever the network is up, even when the limit stopped the
					// download.
					AnalyticsHelper.getInstance(getActivity()).TrackEvent(
							"Songs Screen",
							"Download Clicked :" + title,
							"Download Clicked : " + title, null);
				}
			}
		});
		
		 cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelButton.setVisibility(View.INVISIBLE);
					// remove returns the stored progress or null, and drops the value from the
					// shared map.
					Integer currentProgress = MainActivity.videoPositions
							.remove(VideoDetailsFragment.this.videoUrl);

					AnalyticsHelper.getInstance(mainActivity).TrackEvent(
							"Songs Screen", "Songs List Cancel Clicked",
							"Songs List Cancel Clicked - " + title, null);

					// The status is read before cancelDownload, so the test below sees the state
					// the download had when cancel was pressed.
					DownloadManager.Status currentStatus = MainActivity.downloadManager
							.getStatus(VideoDetailsFragment.this.videoUrl);

					MainActivity.downloadManager.cancelDownload(VideoDetailsFragment.this.videoUrl);

					if ((currentStatus == DownloadManager.Status.IN_PROGRESS
							|| currentStatus == DownloadManager.Status.IN_QUEUE || currentStatus == DownloadManager.Status.INCOMPLETE)
							&& currentProgress != null
					/*
					 * null check is done so the the continuous press of this
					 * button doesn't generates toast messages many times.
					 */) {
						Toast toast = Toast.makeText(mainActivity,
								"Download cancelled", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}

			});
	}
	
	

	@Override
	public void onDownloadStatusChanged(Downloader.DownloadStatus status,
			String videoUrl, String path) {
		// Only callbacks for the shown URL, compared ignoring case, refresh the controls; this
		// listener also receives callbacks for other downloads.
		if (this.videoUrl
				.equalsIgnoreCase(videoUrl)) {
			updateDownloadState(videoUrl, title, currentPosition);
		}
		
	Log.d(TAG, "onDownloadStatusChanged: "+videoUrl);

	}

	@Override
	public void onDownloadProgress(String videoUrl, int iProgress) {
		// Progress is stored for every URL, not only the shown one, so the list screen and a later
		// details view can read it from the shared map.
		MainActivity.videoPositions.put(videoUrl, iProgress);
		Log.d(TAG, "onItemDownloadProgressChanged: "+videoUrl);
		if(this.videoUrl
				.equalsIgnoreCase(videoUrl)){
			updateDownloadState(videoUrl, title, currentPosition);
		}
	}

}
