/*
 * Lists favourite videos read from the database in a vertical RecyclerView and keeps each row in
 * step with its download. On attach, and again before each download click, the fragment registers
 * itself as MainActivity's download listener. Status and progress callbacks are matched by url
 * against the visible rows only, and the matching row is refreshed. The latest progress per url
 * lives in MainActivity.videoPositions. That map is shared with the activity, and a cancel removes
 * the entry. Download starts and cancels go through MainActivity's download manager.
 */
package com.telnonor.biblestories.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.telnonor.biblestories.R;
import com.telnonor.biblestories.activities.MainActivity;
import com.winjit.dm.DownloadManager;
import com.winjit.dm.Downloader;
import com.winjit.rateus.AnalyticsHelper;

import java.util.ArrayList;

import unnamed.VideoAdapter;
import unnamed.VideoEntity;
import unnamed.VideoListHolder;
import unnamed.VideoDatabaseHelper;
import unnamed.DownloadListener;
import unnamed.VideoItemListener;
import unnamed.AppPreferences;

public class FavouriteFragment extends Fragment implements DownloadListener, VideoItemListener {

    public static final String TAG = "FavouriteFragment";
    private AppPreferences prefHelper;
    private RecyclerView videoRecycler;
    /**
     * The list the adapter shows. Positions passed to the callbacks index into it, and
     * loadFavourites replaces it.
     */
    ArrayList<VideoEntity> items = new ArrayList<>();
    private Context context;
    private LinearLayoutManager layoutManager;
    private VideoAdapter adapter;
    private AlertDialog alertDialog;
    Handler handler;
    private ItemTouchHelper touchHelper;
    VideoListHolder videoListHolder;
    VideoDatabaseHelper favouriteLoader;
    private ProgressDialog progressDialog;
    MainActivity mainActivity;

    private void setupViews(View view) {
        // context is set first because loadFavourites and the keyboard runnable rely on it.
        context = getActivity();
        prefHelper = new AppPreferences(context);
        videoRecycler = (RecyclerView) view.findViewById(R.id.rv_video);
        videoListHolder = VideoListHolder.getInstance();
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        videoRecycler.setHasFixedSize(true);
        videoRecycler.setLayoutManager(layoutManager);
        loadFavourites();
    }

    private void loadFavourites() {
        favouriteLoader = new VideoDatabaseHelper(context, VideoEntity.class);
        items = favouriteLoader.getFavourites();
        // The adapter is only created when at least one favourite exists. For a null or empty
        // result, the user gets a toast and the recycler has no adapter.
        if (items != null) {
            if (items.size() > 0) {
                adapter = new VideoAdapter(context, items, this, MainActivity.downloadManager);
                videoRecycler.setAdapter(adapter);
            } else {
                prefHelper.showToast("Favourite list is empty.");
            }
        } else {
            prefHelper.showToast("Favourite list is empty.");
        }
    }

    public void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        // Scrolls the clicked row to the top of the list.
        if (layoutManager != null) layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onFavouriteToggled(int position, String url) {
        AnalyticsHelper.getInstance(getActivity())
                .TrackEvent(
                        "Favourite",
                        url,
                        url, null);
        // The whole list is redrawn, because toggling a favourite can change any row.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onWishlistToggled(int position, String title) {

    }

    @Override
    public void onViewHolderRecycled(RecyclerView.ViewHolder holder) {
        // Starts a drag on the given holder, but only when a touch helper has been set.
        if (touchHelper != null)
            touchHelper.startDrag(holder);
    }

    @Override
    public void onDownloadStatusChanged(final Downloader.DownloadStatus downloadStatus, final String url,
                                        String path) {
        try {
            synchronized (url) {
                // Only rows on screen are checked, and the loop stops at the first url match. For
                // example, with rows 4 to 9 visible and the url matching item 6, only row 6 is
                // notified.
                for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); i++) {

                    // When nothing is visible both bounds are NO_POSITION (-1), so the loop runs
                    // once and this test skips it.
                    if (i != RecyclerView.NO_POSITION && url
                            .equalsIgnoreCase(items.get(i).getVideoLink())) {
                        Log.d(TAG,
                                "onDownloadStatusChanged notifyItemChanged start i=" + i
                                        + "; Url=" + url + ";");
                        adapter.notifyItemChanged(i);
                        Log.d(TAG,
                                "onDownloadStatusChanged notifyItemChanged finish i=" + i
                                        + "; Url=" + url + ";");
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "onDownloadStatusChanged Exception e=" + e.getMessage());
            // On any failure during the scan, a full refresh is posted to the recycler's queue
            // instead.
            videoRecycler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onDownloadProgress(final String url, final int iProgress) {

        Log.d(TAG, "onItemDownloadProgressChanged url=" + url + "; iProgress=" + iProgress);

        synchronized (url) {
            try {

                // The latest progress per url is kept in the shared map; onCancelClicked
                // removes the entry.
                MainActivity.videoPositions.put(url, iProgress); // keep the most recent progress
                // Same visible-only scan as the status callback, but a found row is rebound in
                // place rather than marked changed.
                for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); i++) {
                    if (i != RecyclerView.NO_POSITION && (url.equalsIgnoreCase(items.get(i).getVideoLink()))) {
                        // The child index is the adapter position minus the first visible
                        // position. For example, with first visible 3 and a match at 5, this reads
                        // child 2.
                        View itemView = videoRecycler.getChildAt(i - layoutManager.findFirstVisibleItemPosition());
                        if (itemView != null) {
                            VideoAdapter.VideoViewHolder holder = (VideoAdapter.VideoViewHolder) videoRecycler.getChildViewHolder(itemView);
                            adapter.bindViewHolder(holder, i);
                        } else {
                            // If no child view exists at that index, a change notice is posted for
                            // the position instead.
                            final int position = i;
                            videoRecycler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemChanged(position);
                                }
                            });
                        }
                        // Stops after the first match, so a url is expected to appear on at most
                        // one visible row.
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCancelClicked(final int position, final String url) {

        // The title is read before cancelling because it is only needed for the analytics label.
        final String title = items.get(position).getTitle();

        // remove returns the last reported progress, or null. The toast needs a non-null value
        // together with a pre-cancel status of IN_PROGRESS, IN_QUEUE or INCOMPLETE, which is why
        // the status is read before cancelDownload.
        Integer currentProgress = MainActivity.videoPositions.remove(url);
        AnalyticsHelper.getInstance(mainActivity)
                .TrackEvent("Songs Screen",
                        "Songs List Cancel Clicked",
                        "Songs List Cancel Clicked - "
                                + title, null);
        DownloadManager.Status currentStatus = MainActivity.downloadManager.getStatus(url);
        MainActivity.downloadManager.cancelDownload(url);
        if ((currentStatus == DownloadManager.Status.IN_PROGRESS
                || currentStatus == DownloadManager.Status.IN_QUEUE
                || currentStatus == DownloadManager.Status.INCOMPLETE) && currentProgress != null) {
            Toast toast = Toast
                    .makeText(mainActivity, "Download cancelled", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        // The row is refreshed now and again after 1000 ms, so it picks up any status change made
        // after the cancel call returned.
        adapter.notifyItemChanged(position);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(position);
            }
        }, 1000);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Uses the static MainActivity.instance rather than the activity argument. The cast
        // requires that instance to be a MainActivity.
        mainActivity = (MainActivity) MainActivity.instance;
        mainActivity.setDownloadListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews(view);
        handler = new Handler();
        // Hides the soft keyboard 500 ms after the view is created.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }, 500);


    }

    @Override
    public void onDownloadClicked(final int position, final String url) {

        // Re-registering before each download sends progress and status callbacks to this
        // fragment, even if another listener was set after attach.
        mainActivity.setDownloadListener(this);
        final String title = items.get(position).getTitle();

        AnalyticsHelper.getInstance(getActivity())
                .TrackEvent(
                        "Songs Screen",
                        "Item Download Button Clicked" + url,
                        "Item Download Button Clicked - "
                                + title, null);


        // MainActivity starts the download. The row is refreshed now and again one second later to
        // show the new status.
        mainActivity.startDownload(position, url);
        adapter.notifyItemChanged(position);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(position);
            }
        }, 1000);
    }


}
