/*
 * Fills a wallpaper grid in which null entries in the list become native ad slots and one extra
 * row at the end holds a paging progress bar. Ads are requested once, at construction, when a
 * random roll falls under the percentage of ad placement 2; loaded ads land in the manager or in
 * admobAds and set adsLoaded, which ad slots check on each bind. Wallpaper rows size their image
 * from the orientation, load it with Picasso and send image taps to the OnItemClickListener. Like
 * taps go through toggleFavorite, which posts the change with FavoriteLoader and, on a successful
 * reply, updates the Wallpaper and LocalStore.
 */
package obnotix.app.hdwallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.activity.MainActivity;
import obnotix.app.hdwallpaper.callback.FavoriteCallback;
import obnotix.app.hdwallpaper.callback.OnItemClickListener;
import obnotix.app.hdwallpaper.model.Wallpaper;
import obnotix.app.hdwallpaper.loader.FavoriteLoader;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppHelper;
import obnotix.app.hdwallpaper.utils.LocalStore;

public class WallpaperAdapter extends RecyclerView.Adapter{
    private AppHelper utils;
    private Context context;
    /**
     * Becomes true once either ad network delivers; ad slots stay empty while it is false.
     */
    private Boolean adsLoaded;
    /**
     * Picks the tile size and is passed to buildUrl with each wallpaper image.
     */
    private String orientation;
    /**
     * Tile size in pixels, set once by setImageSize in the constructor and applied on every bind.
     */
    private int imageWidth, imageHeight;
    private NativeAdsManager adsManager;
    private ArrayList<Wallpaper> wallpapers;
    /**
     * Facebook ads pulled from the manager, filled up to five and then reused at random.
     */
    private final ArrayList<com.facebook.ads.NativeAd> facebookAds;
    /**
     * Receives the adapter position of a tapped wallpaper image.
     */
    private OnItemClickListener clickListener;

    public WallpaperAdapter(Context context, String orientation,ArrayList<Wallpaper> wallpapers,OnItemClickListener on) {
        this.wallpapers = wallpapers;
        this.adsLoaded = false;
        this.imageWidth = 0;
        this.imageHeight = 0;
        this.context = context;
        this.facebookAds = new ArrayList<>();
        this.admobAds = new ArrayList<>();
        this.orientation = orientation;
        this.utils = new AppHelper(context);
        // Must run after context and utils are assigned, since setImageSize reads string resources
        // and column widths through them.
        setImageSize(orientation);
        clickListener = on;
        // Called last, so the ad lists and adsLoaded already exist before any load callback can
        // write to them.
        loadAds();
    }

    /**
     * Every admob ad the loader delivers, in arrival order; destroyAds releases them.
     */
    private final List<NativeAd> admobAds;
    /**
     * Progress bar of the most recently created footer; null until the first footer holder is
     * created.
     */
    private View footerProgress;
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the rendered ad; binding only fills it while it has no children.
         */
        private RelativeLayout container;
        
        private AdViewHolder(View v) {
            super(v);
            this.container = v.findViewById(R.id.rl_native_ad);
        }
    }

    private class WallpaperViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private LikeButton likeButton;
        private TextView categoryText;
        private View divider;
        private RelativeLayout rootLayout;

        private WallpaperViewHolder(View v) {
            super(v);
            this.categoryText = v.findViewById(R.id.tv_wall_cat);
            this.divider = v.findViewById(R.id.view_wall);
            this.rootLayout = v.findViewById(R.id.rootlayout);
            this.likeButton = v.findViewById(R.id.button_wall_fav);
            this.imageView = v.findViewById(R.id.my_image_view);
        }
    }

    /**
     * Marks ads as loaded on the first arrival, though admob slots still show nothing until five
     * have arrived.
     */
    private void addAdmobAd(NativeAd nativeAd) {
        this.admobAds.add(nativeAd);
        adsLoaded = true;
    }

    /**
     * Attached only to rows bound while logged out; it rechecks the flag before showing the login
     * prompt.
     */
    private void onLockedClick(View v) {
        if(!AppConfig.isLoggedIn) {
            utils.showLoginPrompt();
        }
    }
    /**
     * Reads the position at tap time, so it follows rows that moved since binding; RecyclerView's
     * NO_POSITION (-1) would be passed on unchanged.
     */
    private void onWallpaperClick(RecyclerView.ViewHolder h, View v) {
        clickListener.onItemClick(h.getAdapterPosition());
    }
    /**
     * The position indexes AppConfig.listHouseAds, not this adapter's list; the link is
     * either a keyword for sharing or a URL.
     */
    private void onAdClick(int position, View v) {
        // The context must be a MainActivity for the two keyword links, or these casts throw.
        if (AppConfig.listHouseAds.get(position).link.equals("kakao")) {
            ((MainActivity)context).shareApp();
        } else if (AppConfig.listHouseAds.get(position).link.equals("share")) {
            ((MainActivity)context).shareText();
        } else {
            // A link that is neither keyword nor a valid URL is ignored with no feedback.
            if (URLUtil.isValidUrl(AppConfig.listHouseAds.get(position).link)) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.listHouseAds.get(position).link));
                context.startActivity(browserIntent);
            }
        }
    }



    /**
     * Like and unlike both arrive here; the request carries only the wallpaper id and device id,
     * and the server's status decides the final state. Logged-out users get the login prompt and
     * an offline device gets a toast, and neither sends a request.
     */
    private void toggleFavorite(final int position, RelativeLayout rootLayout) {
        final String device_id = utils.getDeviceId();
        if (AppConfig.isLoggedIn) {
            if (utils.isNetworkAvailable()) {
                FavoriteLoader favoriteLoader = new FavoriteLoader(new FavoriteCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onEnd(String result, String status,String message) {
                        // Only a result of "1" changes state; any other result leaves the
                        // favorite flag and the view untouched.
                        if (result.equals("1")) {
                            // Status "1" means favorite and anything else clears it; the same
                            // boolean is mirrored into LocalStore before the server message
                            // appears in a snackbar.
                            if (status.equals("1")) {
                                wallpapers.get(position).setFavorite(true);
                            } else {
                                wallpapers.get(position).setFavorite(false);
                            }
                            new LocalStore(context).setFavourite(wallpapers.get(position), status.equals("1"));
                            utils.showSnackBar(rootLayout, message);
                        }
                    }
                }, utils.buildRequest("favorite_post", 0, wallpapers.get(position).getId(), "", "", "", "", "", "", "", "", "", device_id, "wallpaper"));
                // The reply comes back later through onEnd, not from this call.
                favoriteLoader.execute();
            } else {
                Toast.makeText(context, context.getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            }
        } else {
            utils.showLoginPrompt();
        }
    }

    private void loadAds() {
        // The range is 100 - 0, so nextInt yields 0 to 99; a percentage of 30 passes for rolls 0
        // to 29, a 30-in-100 chance, and 0 never passes.
        int random_ad_interval_max = 100;
        int random_ad_interval_min = 0;
        int randomInterval = new Random().nextInt(random_ad_interval_max - random_ad_interval_min);
        // Placement 2 is the one this grid uses, here and again in onBindViewHolder.
        int profile_index = 2;
        // ads are requested only with the configured percentage chance
        int probability = AppConfig.adPlacements.get(profile_index).percentage;
        if (randomInterval < probability) {
            if (AppConfig.adPlacements.get(profile_index).enabled) {
                // Requests up to five ads in one batch, matching the five-ad threshold used when
                // binding.
                int _type = 5;
                // adIndex 2 selects the facebook manager; every other value goes through the
                // admob loader.
                if (AppConfig.adIndex == 2) {
                    adsManager = new NativeAdsManager(context, AppConfig.facebookNativeId, _type);
                    adsManager.setListener(new NativeAdsManager.Listener() {
                        @Override
                        public void onAdsLoaded() {
                            // Only the flag is set; the ads stay in the manager and are pulled one
                            // at a time with nextNativeAd during binding.
                            adsLoaded = true;
                        }

                        @Override
                        public void onAdError(AdError error) {
                        }
                    });
                    adsManager.loadAds();
                } else {
                    // Each delivered ad goes through addAdmobAd; the listener callbacks are empty,
                    // so a failed load leaves admobAds and adsLoaded unchanged.
                    new AdLoader.Builder(context, AppConfig.admobNativeId)
                            .forNativeAd(nativeAd -> addAdmobAd(nativeAd))
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdOpened() {
                                }

                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onAdLoaded() {
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                }
                            })
                            .build().loadAds(new AdRequest.Builder().build(), _type);
                }
            }
        }
    }


    /**
     * Registers each asset view first, fills them, then calls setNativeAd last so the ad is
     * attached to a completed layout. Headline and media content must be present, or
     * requireNonNull throws; each optional asset that is null is hidden.
     */
    private static void populateAdmobView(NativeAd nativeAd, NativeAdView nativeAdView) {
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
        nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        ((TextView) Objects.requireNonNull(nativeAdView.getHeadlineView())).setText(nativeAd.getHeadline());
        ((MediaView) Objects.requireNonNull(nativeAdView.getMediaView())).setMediaContent(Objects.requireNonNull(nativeAd.getMediaContent()));

        // INVISIBLE keeps the body's space in the layout, whereas a missing icon below uses GONE
        // and gives its space up.
        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(nativeAdView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(nativeAdView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(nativeAdView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(nativeAdView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(nativeAdView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(nativeAdView.getIconView())).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            Objects.requireNonNull(nativeAdView.getPriceView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(nativeAdView.getPriceView()).setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            Objects.requireNonNull(nativeAdView.getStoreView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(nativeAdView.getStoreView()).setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            Objects.requireNonNull(nativeAdView.getStarRatingView()).setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) Objects.requireNonNull(nativeAdView.getStarRatingView()))
                    .setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            Objects.requireNonNull(nativeAdView.getAdvertiserView()).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) Objects.requireNonNull(nativeAdView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        nativeAdView.setNativeAd(nativeAd);
        // getMediaContent was already required non-null above, which this dereference relies on.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        // The callback only calls the default onVideoEnd.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    // picks the tile size for the wallpaper orientation
    private void setImageSize(String categoryType) {
        // An empty type counts as portrait. If getColumnWidth returned 300, portrait would give
        // 300 by 465 (300 * 1.55); a landscape width of 500 gives 500 by 270 (500 * 0.54); any
        // other type is square.
        if (categoryType.equals("") || categoryType.equals(context.getString(R.string.portrait))) {
            this.imageWidth = utils.getColumnWidth(3, 3);
            this.imageHeight = (int) (imageWidth * 1.55);
        } else if (categoryType.equals(context.getString(R.string.landscape))) {
            this.imageWidth = utils.getColumnWidth(2, 3);
            this.imageHeight = (int) (imageWidth * 0.54);
        } else {
            this.imageWidth = utils.getColumnWidth(3, 3);
            this.imageHeight = imageWidth;
        }
    }

    /**
     * Releases each cached admob ad; an exception stops the loop and is only printed, and the list
     * itself is not cleared.
     */
    public void destroyAds() {
        try {
            for (int i = 0; i < admobAds.size(); i++) {
                admobAds.get(i).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a position in this adapter to the index of the same wallpaper, matched by id, in
     * pagedWallpapers. The position must hold a wallpaper rather than an ad slot; with no match
     * the result is 0, the same as a match at the first index.
     */
    public int findPosition(int position, ArrayList<Wallpaper> pagedWallpapers) {
        int result = 0;
        for (int i = 0; i < pagedWallpapers.size(); i++) {
            if (pagedWallpapers.get(i).getId().equals(wallpapers.get(position).getId())) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * The footer sits one past the last wallpaper and shows the paging progress.
     */
    public boolean isFooterPosition(int index) {
        // With 10 wallpapers the footer is index 10, one past the last entry.
        return (index == wallpapers.size());
    }

    /**
     * Hides only the bar of the latest footer; before any footer exists this does nothing.
     */
    public void hideProgress() {
        if (footerProgress != null) {
            footerProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still shows the progress row.
        return wallpapers.size() + 1;
    }

    // null entries are ad slots; their view types are offset by 1000
    @Override
    public int getItemViewType(int position) {
        // The footer check comes first because wallpapers.get(size) would be out of range. Each
        // wallpaper row gets a type equal to its position, e.g. position 4 is type 4 and an ad at
        // position 7 is type 1007, so holders are reused only at the same position.
        if (isFooterPosition(position)) {
            return -1;
        } else if (wallpapers.get(position) == null) {
            return position + 1000;
        } else {
            return position;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders match neither branch and need no binding.
        if (holder instanceof WallpaperViewHolder) {
            WallpaperViewHolder myHolder = (WallpaperViewHolder) holder;
            // The like state is reset from the model on every bind because holders are reused.
            myHolder.likeButton.setLiked(wallpapers.get(position).isFavorite());
            myHolder.categoryText.setText(AppHelper.formatText(wallpapers.get(position).getCategoryName()));
            // The divider spans the tile width and the bottom 40 percent of its height; for a
            // 465-pixel tile that is 186 pixels.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(imageWidth, (int) (imageHeight * 0.4));
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            myHolder.divider.setLayoutParams(param);
            myHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            myHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
            RequestCreator loader = Picasso
                    .get()
                    .load(utils.buildUrl(wallpapers.get(position).getImage(), orientation));
                // The placeholder appears only on error, and noFade turns off Picasso's own fade
                // so onSuccess can run a 50 ms alpha fade instead.
                loader.error(R.mipmap.placeholder_deafault);
                loader.fit();
                loader.centerCrop();
                loader.noFade();
                loader.into(myHolder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                        myHolder.imageView.setAlpha(0f);
                        myHolder.imageView.animate()
                                .setDuration(50L)
                                .alpha(1f).start();
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            // The listener type is chosen by the login state at bind time; a row bound while
            // logged out keeps the prompt until it is bound again.
            if (AppConfig.isLoggedIn) {
                myHolder.likeButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            // Position is read at tap time so it matches the row's current place
                            // in the list.
                            toggleFavorite(holder.getAdapterPosition(), myHolder.rootLayout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unliked(LikeButton likeButton) {
                        try {
                            toggleFavorite(holder.getAdapterPosition(), myHolder.rootLayout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                myHolder.likeButton.setOnClickListener(v -> {
                    onLockedClick(v);
                });
            }
            myHolder.imageView.setOnClickListener(v -> {
                onWallpaperClick(holder, v);
            });
        } else if (holder instanceof AdViewHolder) {
            // The roll repeats on every bind of an empty slot, so a slot can stay empty even with
            // ads loaded; at 40 percent roughly 40 of 100 binds try to fill it.
            int randomInterval = new Random().nextInt(100);
            int probability = AppConfig.adPlacements.get(2).percentage;
            if (randomInterval < probability && (AppConfig.adPlacements.get(2).enabled & adsLoaded)) {
                AdViewHolder adsViewHolder = (AdViewHolder) holder;
                // A slot that already has a child keeps its ad instead of rendering again on
                // rebind.
                if (adsViewHolder.container.getChildCount() == 0) {
                    // Inside the "admob" network branch, adIndex still chooses between the
                    // facebook and admob renderers.
                    if (AppConfig.adPlacements.get(2).type.equals("admob")) {
                        if (AppConfig.adIndex == 2) {
                            LinearLayout adContainer = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.layout_native_ad_fb, null);
                            com.facebook.ads.MediaView nativeAdIcon = adContainer.findViewById(R.id.native_ad_icon);
                            com.facebook.ads.MediaView nativeAdMedia = adContainer.findViewById(R.id.native_ad_media);
                            TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
                            TextView nativeAdBody = adContainer.findViewById(R.id.native_ad_body);
                            TextView nativeAdSocialContext = adContainer.findViewById(R.id.native_ad_social_context);
                            TextView sponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
                            Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);
                            LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
                            LinearLayout adUnit = adContainer.findViewById(R.id.ad_unit);
                            com.facebook.ads.NativeAd ad;
                            // up to five ads are fetched, then reused at random
                            if (facebookAds.size() >= 5) {
                                // (4 - 0) + 1 is 5, so the index is 0 to 4, covering the five
                                // cached ads.
                                int randomIndex = new Random().nextInt((4 - 0) + 1);
                                ad = facebookAds.get(randomIndex);
                            } else {
                                // nextNativeAd may return null; only a real ad is cached and
                                // counts toward the five, and the slot stays empty for this bind.
                                ad = adsManager.nextNativeAd();
                                // Only a non-null ad is added to the cache and counts toward the
                                // five; for a null ad the slot stays empty on this bind.
                                if (ad != null) {
                                    facebookAds.add(ad);
                                }
                            }
                            if (ad != null) {
                                nativeAdTitle.setText(ad.getAdvertiserName());
                                nativeAdBody.setText(ad.getAdBodyText());
                                nativeAdSocialContext.setText(ad.getAdSocialContext());
                                sponsoredLabel.setText(ad.getSponsoredTranslation());
                                nativeAdCallToAction.setText(ad.getAdCallToAction());
                                nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                                List<View> clickableViews = new ArrayList<>();
                                clickableViews.add(nativeAdTitle);
                                clickableViews.add(nativeAdCallToAction);
                                // The whole row is registered with the media and icon views, and
                                // only the title and call-to-action are listed as clickable.
                                ad.registerViewForInteraction(adsViewHolder.itemView, nativeAdMedia, nativeAdIcon, clickableViews);
                                adsViewHolder.container.addView(adContainer);
                            }
                        } else {
                            // Admob ads are shown only once at least five have arrived; any of
                            // them can be picked.
                            if (admobAds.size() >= 5) {
                                // The index spans the whole list, so with seven cached ads any of
                                // 0 to 6 can be chosen.
                                int randomIndex = new Random().nextInt(admobAds.size());
                                NativeAdView adView = (NativeAdView) ((Activity) context).getLayoutInflater()
                                        .inflate(R.layout.layout_native_ad_admob, null);
                                populateAdmobView(admobAds.get(randomIndex), adView);
                                adsViewHolder.container.removeAllViews();
                                adsViewHolder.container.addView(adView);
                                adsViewHolder.container.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Fallback slot shows a house banner from AppConfig.listHouseAds;
                        // that list must not be empty, or nextInt throws.
                        int randomIndex = new Random().nextInt(AppConfig.listHouseAds.size());
                        ImageView imageView = new ImageView(context);
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Picasso.get().load(AppConfig.listHouseAds.get(randomIndex).imageUrl).into(imageView);
                        // The banner is full width and 50 dp tall, converted to pixels.
                        int height = AppHelper.dpToPx(context, 50);
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                        imageView.setLayoutParams(param);
                        // randomIndex is captured so the tap acts on the same house ad that was
                        // shown.
                        imageView.setOnClickListener(v -> {
                            onAdClick(randomIndex, v);
                        });
                        adsViewHolder.container.addView(imageView);
                        adsViewHolder.container.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Matches the footer type and the 1000 offset used in getItemViewType.
        if (viewType == -1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progressbar, parent, false);
            // Each new footer replaces the stored progress bar, so hideProgress always targets the
            // latest one.
            footerProgress = view.findViewById(R.id.progressBar);
            // A plain anonymous holder is enough because footers are never bound.
            return new RecyclerView.ViewHolder(view) {
            };
        } else if (viewType >= 1000) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_ads, parent, false);
            return new AdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_image_wall2, parent, false);
            return new WallpaperViewHolder(view);
        }
    }
    /**
     * Ids equal positions, so they move with the row slot rather than the wallpaper or ad.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
