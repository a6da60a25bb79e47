/*
 * Callbacks from a video list item: item taps, favourite and wishlist toggles, download and cancel
 * actions by position and link, and view recycling.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public interface VideoItemListener {
    void onItemClick(int position);

    void onFavouriteToggled(int position, String videoLink);

    void onViewHolderRecycled(RecyclerView.ViewHolder holder);

    void onWishlistToggled(int position, String videoLink);

    void onDownloadClicked(int position, String videoLink);

    void onCancelClicked(int position, String videoLink);
}
