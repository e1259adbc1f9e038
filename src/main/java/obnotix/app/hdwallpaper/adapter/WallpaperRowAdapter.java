/*
 * Binds Wallpaper items into thumbnail tiles with a category label, a like button and a tap
 * target. The orientation given to the constructor picks one of three tile layouts in
 * onCreateViewHolder and is also passed to buildUrl for each thumbnail. Like taps go to
 * toggleFavorite, which posts to the server and stores the result locally. Image taps report the
 * adapter position to the click listener.
 */
package obnotix.app.hdwallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import timber.log.Timber;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.callback.FavoriteCallback;
import obnotix.app.hdwallpaper.callback.OnItemClickListener;
import obnotix.app.hdwallpaper.loader.FavoriteLoader;
import obnotix.app.hdwallpaper.model.Wallpaper;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppHelper;
import obnotix.app.hdwallpaper.utils.LocalStore;

/**
 * Grid of Wallpaper thumbnails. The orientation string chooses both the row layout and the
 * thumbnail path.
 */
public class WallpaperRowAdapter extends RecyclerView.Adapter {
    private ArrayList<Wallpaper> items;
    private Context context;
    /**
     * Compared against the portrait, landscape and square string resources; any other value leaves
     * onCreateViewHolder with no layout.
     */
    private String orientation;
    private AppHelper utils;
    private OnItemClickListener clickListener;

    public WallpaperRowAdapter(Context context, String orientation, ArrayList<Wallpaper> items, OnItemClickListener clickListener) {
        this.items = items;
        this.context = context;
        this.orientation = orientation;
        new LocalStore(context);
        this.utils = new AppHelper(context);
        this.clickListener = clickListener;
    }

    /**
     * Used as the like button's click handler for tiles bound while logged out; the flag is
     * checked again at tap time.
     */
    private void showLoginPrompt(View v) {
        if (!AppConfig.isLoggedIn) {
            this.utils.showLoginPrompt();
        }
    }

    /**
     * The position is read at tap time, so it reflects moves since binding.
     */
    private void onItemClick(RecyclerView.ViewHolder holder, View v) {
        clickListener.onItemClick(holder.getAdapterPosition());
    }

    /**
     * Sends the wallpaper id with the type "wallpaper". A response of "1" is success; then type "1"
     * marks the item favorited and any other type un-favorited, and the message is shown. When not
     * synced it shows the login dialog; when offline it shows a toast.
     */
    private void toggleFavorite(final int position, final RelativeLayout relativeLayout) {
        String userId = this.utils.getUserId();
        if (!AppConfig.isLoggedIn) {
            this.utils.showLoginPrompt();
        } else if (this.utils.isNetworkAvailable()) {
            new FavoriteLoader(new FavoriteCallback() {
                @Override
                public void onEnd(String response, String status, String message) {
                    if (response.equals("1")) {
                        if (status.equals("1")) {
                            WallpaperRowAdapter.this.items.get(position).setFavorite(true);
                        } else {
                            WallpaperRowAdapter.this.items.get(position).setFavorite(false);
                        }
                        // Besides the in-memory flag, the result is saved through LocalStore,
                        // using the same status check.
                        new LocalStore(context).setFavourite(WallpaperRowAdapter.this.items.get(position), status.equals("1"));
                        Timber.tag("loadFav").d(message);
                        WallpaperRowAdapter.this.utils.showSnackBar(relativeLayout, message);
                    }
                }

                @Override
                public void onStart() {
                }
            }, this.utils.buildRequest("favorite_post", 0, this.items.get(position).getId(), "", "", "", "", "", "", "", "", "", userId, "wallpaper")).execute();
        } else {
            Toast.makeText(this.context, this.context.getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        HomeHolder homeHolder = (HomeHolder) holder;
        // The button state comes from the item's flag, which toggleFavorite changes only after a
        // "1" response.
        homeHolder.likeButton.setLiked(this.items.get(position).isFavorite());
        homeHolder.categoryText.setText(AppHelper.formatText(this.items.get(position).getCategoryName()));
        String item_path = this.utils.buildUrl(this.items.get(position).getThumb(), this.orientation);
        // Picasso's load rejects an empty path with IllegalArgumentException, so an empty URL
        // becomes the literal "null" and the request fails through Picasso instead of throwing
        // during bind.
        if (item_path.equals("")) {
            item_path = "null";
        }
        com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.get().load(item_path);
        // The placeholder shows while loading; no error image is set.
        request.placeholder(R.mipmap.placeholder_deafault);
        request.into(homeHolder.image);
        // The handler depends on the login state at bind time; like and unlike both call
        // toggleFavorite, and the server's status decides the result.
        if (AppConfig.isLoggedIn) {
            homeHolder.likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    try {
                        WallpaperRowAdapter.this.toggleFavorite(holder.getAdapterPosition(), ((HomeHolder) holder).rootLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void unliked(LikeButton likeButton) {
                    try {
                        WallpaperRowAdapter.this.toggleFavorite(holder.getAdapterPosition(), ((HomeHolder) holder).rootLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            homeHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WallpaperRowAdapter.this.showLoginPrompt(v);
                }
            });
        }
        homeHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperRowAdapter.this.onItemClick(holder, v);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // orientation must equal one of the three string resources; otherwise v stays null, and
        // the ViewHolder constructor rejects a null itemView with IllegalArgumentException.
        View v = null;
        if (this.orientation.equals(this.context.getString(R.string.portrait))) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_home, parent, false);
        } else if (this.orientation.equals(this.context.getString(R.string.landscape))) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_home_l, parent, false);
        } else if (this.orientation.equals(this.context.getString(R.string.square))) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_home_s, parent, false);
        }
        return new HomeHolder(v);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Views are looked up once per created holder and reused on every bind.
     */
    private class HomeHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private RoundedImageView image;
        private LikeButton likeButton;
        private TextView categoryText;

        private HomeHolder(View itemView) {
            super(itemView);
            this.rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootlayout);
            this.image = (RoundedImageView) itemView.findViewById(R.id.iv_home_latest);
            this.likeButton = (LikeButton) itemView.findViewById(R.id.button_home_fav);
            this.categoryText = (TextView) itemView.findViewById(R.id.tv_home_cat);
        }
    }
}
