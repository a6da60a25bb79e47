/*
 * Binds every row by first turning its item into a VideoEntity, so rows of the list and rows of
 * the favourites share one path. Favourite state is read from VideoDatabaseHelper at each bind and
 * checked again on each tap. The download controls come from the shared DownloadManager status and
 * MainActivity.videoPositions. A tap on a row stores its position and source in
 * VideoDetailsFragment's static fields before asking MainActivity to show details, so the context
 * must be a MainActivity.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telnonor.biblestories.R;
import com.telnonor.biblestories.activities.MainActivity;
import com.telnonor.biblestories.entities.VideoModelClass;
import com.telnonor.biblestories.fragments.VideoDetailsFragment;
import com.winjit.dm.DownloadManager;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Rows of the video list (VideoModelClass) or of the favourites (VideoEntity). Taps on a row's
 * controls go to the VideoItemListener; a tap on the row opens its details.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /**
     * Each view is looked up once when a row is inflated and reused whenever the holder is bound
     * again.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView, favouriteButton, downloadButton, cancelButton;
        TextView episodeView;
        ProgressBar progressBar;

        public VideoViewHolder(View view) {
            super(view);
            thumbView = (ImageView) view.findViewById(R.id.item_iv_thumb);
            episodeView = (TextView) view.findViewById(R.id.item_tv_episode);
            favouriteButton = (ImageView) view.findViewById(R.id.item_iv_fav);
            downloadButton = (ImageView) view.findViewById(R.id.item_iv_download);
            cancelButton = (ImageView) view.findViewById(R.id.item_iv_download_cancel);
            progressBar = (ProgressBar) view.findViewById(R.id.item_pb_progress);
        }
    }

    private final Context context;
    /**
     * Every element must be a VideoEntity or a VideoModelClass; any other type fails the cast in
     * onBindViewHolder.
     */
    private final ArrayList<?> items;
    private final VideoItemListener listener;
    private final DownloadManager downloadManager;
    /**
     * Each adapter opens its own helper on the VideoEntity table and uses it for every row's
     * favourite state.
     */
    private final VideoDatabaseHelper favouriteDb;

    public VideoAdapter(Context context, ArrayList<?> items, VideoItemListener listener,
                        DownloadManager downloadManager) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.downloadManager = downloadManager;
        favouriteDb = new VideoDatabaseHelper(context, VideoEntity.class);
    }

    /**
     * The favourite stored for a video of the list.
     */
    public static VideoEntity toEntity(VideoModelClass video) {
        VideoEntity entity = new VideoEntity();
        entity.setVideoId(video.getVideoId());
        // The episode is set from the video id, so the row text starts with the id: an id of 3
        // with title "Title" shows "3 : Title".
        entity.setEpisode(video.getVideoId());
        entity.setTitle(video.getVideoTitle());
        entity.setVideoLink(video.getVlink());
        entity.setTrailerLink(video.getTlink());
        entity.setDescription(video.getSynopsis());
        entity.setDuration(video.getDuration());
        entity.setMusic(video.getMusic());
        entity.setDirection(video.getDirection());
        entity.setStory(video.getStory());
        entity.setVoiceArtists(video.getVoiceArtists());
        return entity;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        Object item = items.get(position);
        // The item's type alone decides whether the row counts as a favourite; that value later
        // goes to VideoDetailsFragment.fromFavourites.
        final boolean favourites = item instanceof VideoEntity;
        final VideoEntity entity = favourites ? (VideoEntity) item : toEntity((VideoModelClass) item);
        final String url = entity.getVideoLink();

        holder.episodeView.setText(entity.getEpisode() + " : " + entity.getTitle());
        Picasso.with(context).load(entity.getTrailerLink()).placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder).into(holder.thumbView);
        // The favourite state is keyed by the video link, so two items with the same link share
        // one icon state.
        holder.favouriteButton.setImageResource(favouriteDb.isFavourite(url) ? R.drawable.fav_sel : R.drawable.ic_fav);
        holder.favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The state is checked again at tap time instead of using the value from bind,
                    // so a second tap undoes the first even before the row is bound again.
                    if (favouriteDb.isFavourite(url)) {
                        favouriteDb.deleteFavourite(entity);
                    } else {
                        favouriteDb.addToWishlist(entity);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // The icon is not changed here; the listener gets the position and url to refresh
                // the row.
                listener.onFavouriteToggled(position, url);
            }
        });
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download and cancel taps only report to the listener; this adapter neither
                // starts nor stops anything.
                listener.onDownloadClicked(position, url);
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClicked(position, url);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
                // Set after the listener call and before showDetails, because the new
                // VideoDetailsFragment reads these fields to choose its entry.
                VideoDetailsFragment.currentPosition = position;
                VideoDetailsFragment.fromFavourites = favourites;
                ((MainActivity) context).showDetails();
            }
        });
        // Runs on every bind, so notifyDataSetChanged or notifyItemChanged refreshes the download
        // controls.
        showDownloadState(holder, url);
    }

    /**
     * The row's controls follow the rules of VideoDetailsFragment.updateDownloadState: download
     * while INCOMPLETE, cancel while queued or in progress, the bar for progress 0 to 99.
     */
    private void showDownloadState(VideoViewHolder holder, String url) {
        // The status is keyed by url, the same key used for videoPositions.
        DownloadManager.Status status = downloadManager.getStatus(url);
        Integer progress = MainActivity.videoPositions.get(url);
        // The bar shows only while IN_PROGRESS with a known value from 0 to 99. A stored 100 hides
        // it, and a missing entry hides it before the unboxing could throw.
        boolean showBar = status == DownloadManager.Status.IN_PROGRESS && progress != null
                && progress >= 0 && progress < 100;
        holder.progressBar.setVisibility(showBar ? View.VISIBLE : View.INVISIBLE);
        // Set to 0 when hidden, so a recycled row does not carry another video's progress.
        holder.progressBar.setProgress(showBar ? progress : 0);
        // Only INCOMPLETE shows the download button; COMPLETE hides both buttons.
        holder.downloadButton.setVisibility(status == DownloadManager.Status.INCOMPLETE ? View.VISIBLE : View.INVISIBLE);
        holder.cancelButton.setVisibility(status == DownloadManager.Status.IN_QUEUE
                || status == DownloadManager.Status.IN_PROGRESS ? View.VISIBLE : View.INVISIBLE);
    }
}
