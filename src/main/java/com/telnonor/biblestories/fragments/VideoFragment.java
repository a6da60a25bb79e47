/*
 * Lists every video from VideoListHolder in a vertical RecyclerView through VideoAdapter. The
 * fragment acts both as the adapter's item listener and as a download listener registered with
 * MainActivity. Download and cancel presses on a row go to MainActivity's download manager, and
 * the row is redrawn at once and again one second later. Status and progress callbacks scan only
 * the visible rows for the one whose video link matches the URL, ignoring case, and redraw that
 * row. Progress values go into the static MainActivity.videoPositions map, which the details
 * screen also reads.
 */
package com.telnonor.biblestories.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.telnonor.biblestories.R;
import com.telnonor.biblestories.activities.MainActivity;
import com.telnonor.biblestories.entities.VideoModelClass;
import com.winjit.dm.DownloadManager;
import com.winjit.dm.Downloader;
import com.winjit.rateus.AnalyticsHelper;

import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.DownloadListener;
import unnamed.VideoAdapter;
import unnamed.VideoItemListener;
import unnamed.VideoListHolder;

public class VideoFragment extends Fragment implements DownloadListener, VideoItemListener {

	private RecyclerView recyclerView;
	public static final String TAG = "AllSongsFragment";
	private LinearLayoutManager layoutManager;
	Handler handler;
	private VideoAdapter adapter;
	private Context context;
	private AlertDialog dialog;

	VideoListHolder videoListHolder;
	ArrayList<VideoModelClass> videos = new ArrayList<>();
	AppPreferences networkHelper;
	public static boolean autoRefresh = true;
	
	MainActivity mainActivity;
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) MainActivity.instance;
		mainActivity.registerFragment(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_video,
				container, false);
	}

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupRecyclerView(view);
		handler = new Handler();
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

	private void setupRecyclerView(View view) {
		// context is set first because AppPreferences and the keyboard-hiding runnable both use
		// it.
		context = getActivity();
		networkHelper = new AppPreferences(context);
		videoListHolder = VideoListHolder.getInstance();
		// The fragment and the adapter hold the same list, so positions reported by the adapter
		// index directly into videos.
		videos = VideoListHolder.getVideoList();
		recyclerView = (RecyclerView) view.findViewById(R.id.rv_video);
		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		// The adapter gets this fragment as its item listener, plus the activity's download
		// manager.
		adapter = new VideoAdapter(context, videos, this, MainActivity.downloadManager);
		recyclerView.setAdapter(adapter);
	}

	public void refreshList() {
		// Does nothing until setupRecyclerView has created the adapter.
		if (adapter != null)
			adapter.notifyDataSetChanged();

	}

	@Override
	public void onViewHolderRecycled(RecyclerView.ViewHolder holder) {

	}

	@Override
	public void onItemClick(int position) {
		if(layoutManager!=null){
			// An offset of 0 puts the clicked row at the top of the list.
			layoutManager.scrollToPositionWithOffset(position, 0);
		}
	}

	@Override
	public void onFavouriteToggled(int position, String videoURL) {
		AnalyticsHelper.getInstance(getActivity()).TrackEvent("Favourite", videoURL, videoURL, null);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onWishlistToggled(int position, String videoURL) {

	}

	@Override
	public void onDownloadClicked(final int position, String url) {
		// Registers again before the download starts, the same call that onAttach makes.
		mainActivity.registerFragment(this);
		final VideoModelClass videoModelClass = videos.get(position);
		final String title = videoModelClass.getVideoTitle();
		AnalyticsHelper.getInstance(getActivity()).TrackEvent(
				"Songs Screen",
				"Item Download Button Clicked : " + url,
				"Item Download Button Clicked : " + url, null);
		AnalyticsHelper.getInstance(getActivity()).TrackEvent(
				"Songs Screen",
				"Download Clicked :" + title,
				"Download Clicked : " + title, null);
		mainActivity.startDownload(position, url);
		// The row is redrawn now and again after 1000 ms, so a status the download manager sets
		// after the first redraw also appears.
		adapter.notifyItemChanged(position);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				adapter.notifyItemChanged(position);
			}
		}, 1000);
		
		
	}

	@Override
	public void onCancelClicked(final int position, final String videoUrl) {
		final VideoModelClass videoModelClass = videos.get(position);
		final String title = videoModelClass.getVideoTitle();

		// remove returns the stored progress or null, and drops it so the row no longer has a
		// value.
		Integer currentProgress = MainActivity.videoPositions
				.remove(videoUrl);

		AnalyticsHelper.getInstance(mainActivity).TrackEvent(
				"Songs Screen", "Songs List Cancel Clicked",
				"Songs List Cancel Clicked - " + title, null);

		// The status is read before cancelDownload, so the test below sees the state at the time
		// of the press.
		DownloadManager.Status currentStatus = MainActivity.downloadManager
				.getStatus(videoUrl);

		MainActivity.downloadManager.cancelDownload(videoUrl);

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
		adapter.notifyItemChanged(position);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				adapter.notifyItemChanged(position);
			}
		}, 1000);
		
	}

	@Override
	public void onDownloadStatusChanged(Downloader.DownloadStatus status, String url,
										String path) {
		try {
			// Locks on the URL string object passed in, so callbacks passing the same string
			// instance run one at a time.
			synchronized (url) {
				// Only visible rows are scanned. If first and last are both NO_POSITION (-1), i =
				// -1 is skipped and the loop ends. Otherwise, for rows 3 to 8, the first row whose
				// link matches is redrawn and the loop stops.
				int i = layoutManager.findFirstVisibleItemPosition();
				for (; i <= layoutManager.findLastVisibleItemPosition(); i++) {
					if (i != RecyclerView.NO_POSITION
							&& url.equalsIgnoreCase(videos.get(i).getVlink())) {
						Log.d(TAG,
								"onDownloadStatusChanged notifyItemChanged start i="
										+ i + "; Url=" + url + ";");

						adapter.notifyItemChanged(i);

						Log.d(TAG,
								"onDownloadStatusChanged notifyItemChanged finish i="
										+ i + "; Url=" + url + ";");
						break;
					}
				}

			}// synchronized
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "onDownloadStatusChanged Exception e=" + e.getMessage());
			// Any exception during the scan falls back to a full refresh, posted to the UI thread
			// through the RecyclerView.
			recyclerView.post(new Runnable() {
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});

		}

	}

	@Override
	public void onDownloadProgress(final String url, final int iProgress) {

		Log.d(TAG,
				"onItemDownloadProgressChanged url=" + url + "; iProgress="
						+ iProgress);

		synchronized (url) {
			try {
				// Stored before the row lookup, so the value is kept even when the row is off
				// screen.
				MainActivity.videoPositions.put(url, iProgress);

				// Find the visible row showing this url
				int i = layoutManager.findFirstVisibleItemPosition();
				for (; i <= layoutManager.findLastVisibleItemPosition(); i++) {
					if (i != RecyclerView.NO_POSITION
							&& url.equalsIgnoreCase(videos.get(i)
									.getVlink())) {
						// Children are laid out from the first visible row, so row i is child i
						// minus the first visible position: with first visible 3 and i 5, child 2
						// is used.
						View view = recyclerView.getChildAt(i - layoutManager.findFirstVisibleItemPosition());
						if (view != null) { // It may be null if off
							// screen
							VideoAdapter.VideoViewHolder holder = (VideoAdapter.VideoViewHolder) recyclerView
									.getChildViewHolder(view);

							// A child on screen is updated in place through bindViewHolder,
							// without a change notification.
							adapter.bindViewHolder(holder, i);
							return;
						} else {
							final int position = i;
							// If no child sits at that index, a change notification for the row is
							// posted instead.
							recyclerView.post(new Runnable() {
								public void run() {
									adapter.notifyItemChanged(position);
								}
							});

							return;
						}
					}
				}

			} catch (Exception e) {
				// Exceptions are printed and swallowed; the progress already stored stays.
				e.printStackTrace();
			}

		}
	}

	public void dismissDialog() {
		// Dismisses only a dialog that exists and is showing.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
