/*
 * Shows favourite GIFs in a three-column grid, with native ad slots mixed in and a loading footer
 * at the end. The constructor sizes the cells once and makes one random roll that decides whether
 * to start loading ads. The chosen network then fills admobAds or facebookAds in the background
 * and sets adsLoaded. getItemViewType sorts each position into footer, ad or image,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it: images get
 * Picasso loading, a like button wired to toggleFavorite and a click handler, while an empty ad
 * container gets an ad after a second roll.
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

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.activity.MainActivity;
import obnotix.app.hdwallpaper.callback.FavoriteCallback;
import obnotix.app.hdwallpaper.callback.OnItemClickListener;
import obnotix.app.hdwallpaper.model.Gif;
import obnotix.app.hdwallpaper.loader.FavoriteLoader;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppHelper;

/**
 * GIF grid adapter. The last position is always a progress footer. Null entries in
 * wallpapers are ad slots and each gets its own view type of 1000 + position, while normal images
 * use their own position as the type.
 */
public class FavouriteGifAdapter extends RecyclerView.Adapter {

    private ArrayList<Gif> wallpapers;
    private Context context;
    private OnItemClickListener itemClickListener;
    private AppHelper helper;
    /**
     * Cell size in pixels, computed once in the constructor and applied to every image holder when
     * it is bound.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Becomes true once either network delivers an ad. Until then, ad slots are left empty when
     * bound.
     */
    private Boolean adsLoaded = false;

    /**
     * AdMob ads as they arrive, up to five per request. Binding draws from this list only once it
     * holds at least five, and destroyAds releases them.
     */
    private final List<NativeAd> admobAds = new ArrayList<>();
    private NativeAdsManager facebookAdsManager;
    /**
     * Audience Network ads taken from facebookAdsManager while binding. Once five are cached,
     * later slots reuse them at random instead of asking the manager.
     */
    private final ArrayList<com.facebook.ads.NativeAd> facebookAds = new ArrayList<>();

    public FavouriteGifAdapter(Context context, ArrayList<Gif> wallpapers, OnItemClickListener listener) {
        this.wallpapers = wallpapers;
        this.context = context;
        this.helper = new AppHelper(context);
        this.itemClickListener = listener;

        // The height is 1.55 times the width, so a width of 360 px gives 558 px.
        imageWidth = helper.getColumnWidth(3, 3);

        // Getting height from picture ratio
        imageHeight = (int) (imageWidth * 1.55);

        // Ads are requested here, so the ad roll happens once per adapter instance, not once per
        // bind.
        loadAds();
    }

    /**
     * Called by the AdMob loader once for each delivered ad. The first ad already allows slots to
     * pass the adsLoaded check, but AdMob slots still wait until five ads are held.
     */
    private void addAdmobAd(NativeAd nativeAd) {
        admobAds.add(nativeAd);
        adsLoaded = true;
    }

    /**
     * The view argument is not used. The prompt appears only while the user is logged out.
     */
    private void showLoginPrompt(View view) {
        if (!AppConfig.isLoggedIn) {
            helper.showLoginPrompt();
        }
    }

    /**
     * The position is read when the click happens rather than when the row was bound, so it
     * follows later inserts and removals. RecyclerView reports -1 for a holder that is no longer
     * attached.
     */
    private void onItemClick(RecyclerView.ViewHolder holder, View view) {
        itemClickListener.onItemClick(holder.getAdapterPosition());
    }

    private void openLink(int position, View view) {
        // Two keywords run share actions on MainActivity, which requires the context to be that
        // activity. Any other value that is a valid URL is opened with ACTION_VIEW, and anything
        // else does nothing on click.
        if (AppConfig.listHouseAds.get(position).link.equals("kakao")) {
            ((MainActivity) context).shareApp();
        } else if (AppConfig.listHouseAds.get(position).link.equals("share")) {
            ((MainActivity) context).shareText();
        } else if (URLUtil.isValidUrl(AppConfig.listHouseAds.get(position).link)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.listHouseAds.get(position).link));
            context.startActivity(intent);
        }
    }

    /**
     * When AppConfig.isLoggedIn is set and the network is up, the server reports the new favourite
     * state. The local flag changes only when responseStatus is "1".
     */
    private void toggleFavorite(final int position, final RelativeLayout container) {
        // The device id is sent with the request together with the GIF's id and the "gif" type.
        String deviceId = helper.getDeviceId();
        if (AppConfig.isLoggedIn) {
            if (helper.isNetworkAvailable()) {
                FavoriteLoader loader = new FavoriteLoader(new FavoriteCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onEnd(String responseStatus, String fav, String responseMessage) {
                        // Failure responses change nothing and show no message. On success, fav
                        // "1" marks the GIF as favourite and any other value clears it.
                        if (responseStatus.equals("1")) {

                            if (fav.equals("1")) {
                                wallpapers.get(position).setFavorite(true);
                            } else {
                                wallpapers.get(position).setFavorite(false);
                            }

                            helper.showSnackBar(container, responseMessage);
                        }
                    }

                }, helper.buildRequest("favorite_post", 0, wallpapers.get(position).getId(), "", "", "", "", "", "", "", "", "", deviceId, "gif"));

                // The request runs in the background, and the callback updates the flag and shows
                // the message when it ends.
                loader.execute();
            } else {
                // Offline users get a toast and the local state stays as it is. The like button's
                // own toggled look is not reverted here.
                Toast.makeText(context, context.getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            }
        } else {
            helper.showLoginPrompt();
        }
    }

    private void loadAds() {
        // Entry 2 of AppConfig.adPlacements controls this native ad placement. Ads are requested
        // only on a roll below percentage, so a percentage of 30 gives about a 30% chance per
        // adapter.
        int adPercent = AppConfig.adPlacements.get(2).percentage;

        Random random = new Random();

        // The roll comes first, so a disabled placement is still skipped even when the roll
        // succeeds.
        if (random.nextInt(100) < adPercent && AppConfig.adPlacements.get(2).enabled) {
            // An adIndex of 2 selects the Audience Network manager. Any other value uses an
            // AdMob loader. Both request 5 ads.
            if (AppConfig.adIndex == 2) {
                facebookAdsManager = new NativeAdsManager(context, AppConfig.facebookNativeId, 5);

                facebookAdsManager.setListener(new NativeAdsManager.Listener() {
                    @Override
                    public void onAdsLoaded() {
                        // Only the flag is set. The ads themselves are pulled one at a time with
                        // nextNativeAd when slots are bound.
                        adsLoaded = true;
                    }

                    @Override
                    public void onAdError(AdError adError) {

                    }
                });

                facebookAdsManager.loadAds();
            } else {
                // Instantiate an AdLoader.Builder object
                AdLoader.Builder builder = new AdLoader.Builder(context, AppConfig.admobNativeId);

                // Each delivered ad is passed to addAdmobAd, which appends it and sets adsLoaded.
                builder.forNativeAd(
                        nativeAd -> addAdmobAd(nativeAd));

                // Build an AdLoader with the ad listener
                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdOpened() {

                    }
                }).build();

                // Asks for five ads in one call. The binding code waits until admobAds holds five
                // before it shows any of them.
                adLoader.loadAds(new AdRequest.Builder().build(), 5);
            }
        }
    }

    /**
     * Binds the layout's asset views to the ad by id, then fills them. The headline and media are
     * required: requireNonNull throws NullPointerException if either view or the media content is
     * missing. The other assets are hidden when the ad lacks them.
     */
    private static void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline and media content are set unconditionally.
        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
        ((MediaView) Objects.requireNonNull(adView.getMediaView())).setMediaContent(Objects.requireNonNull(nativeAd.getMediaContent()));

        // Optional assets are hidden when missing.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // A missing icon uses GONE, which collapses its space. The other missing assets use
            // INVISIBLE and keep their space, so the layout does not shift.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Only ads with video content get lifecycle callbacks.
        if (vc.hasVideoContent()) {
            // The callback only calls the superclass, so video end has no effect in this adapter.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Destroys each held AdMob ad. Audience Network ads are not touched, and an exception is
     * printed and ends the loop early.
     */
    public void destroyAds() {
        try {
            for (int i = 0; i < admobAds.size(); i++) {
                NativeAd nativeAd = admobAds.get(i);
                nativeAd.destroy();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a row here to the index of the same object in another list, using equals. The result is
     * -1 when it is absent. The footer position is outside wallpapers, so passing it throws
     * IndexOutOfBoundsException.
     */
    public int positionOf(int position, ArrayList<Gif> list) {
        return list.indexOf(wallpapers.get(position));
    }

    public void hideProgressBar() {
        try {
            // The bar is a static field, so this hides the bar of the most recently created footer
            // holder from any instance of this adapter.
            if (ProgressViewHolder.progressBar != null) {
                ProgressViewHolder.progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFooterPosition(int index) {
        // The footer sits just past the data: with 12 GIFs it is at index 12.
        return (index == wallpapers.size());
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list still has one item.
        return wallpapers.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        if (isFooterPosition(position)) {
            return -1;
        } else {
            // For the list [gif, null, gif] the types are 0, 1001 and 2, and -1 for the footer.
            // Because every position has its own type, a holder is only ever reused for the same
            // position.
            return wallpapers.get(position) == null ? 1000 + position : position;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {

            final ImageViewHolder imageHolder = (ImageViewHolder) holder;

            // The like state is set again on every bind from the model, which toggleFavorite
            // updates after a successful response.
            imageHolder.likeButton.setLiked(wallpapers.get(position).isFavorite());

            imageHolder.category.setVisibility(View.INVISIBLE);

            // The bottom overlay covers 40% of the cell height, so a 558 px cell gives a 223 px
            // band.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    imageWidth, (int) (imageHeight * 0.4));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imageHolder.wallView.setLayoutParams(layoutParams);

            imageHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
            RequestCreator postCreator = Picasso.get().load(wallpapers.get(position).getImage());
            postCreator.error(R.mipmap.placeholder_deafault);
            postCreator.fit();
            postCreator.centerCrop();
            postCreator.noFade();
            postCreator.into(imageHolder.imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // The image is made fully transparent first and then fades in over 50 ms. It
                    // is only revealed on a successful load; on failure the error placeholder
                    // shows.
                    imageHolder.imageView.setAlpha(0f);
                    imageHolder.imageView.animate().setDuration(50).alpha(1f).start();
                }

                @Override
                public void onError(Exception e) {

                }
            });

            // Login state is checked at bind time. A row bound while logged out keeps the
            // login-prompt click until it is bound again.
            if (AppConfig.isLoggedIn) {
                imageHolder.likeButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {

                        try {
                            // Like and unlike both call the same method. The server decides the
                            // resulting state, and the position is the one current at tap time.
                            toggleFavorite(holder.getAdapterPosition(), imageHolder.rootLayout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unliked(LikeButton likeButton) {

                        try {
                            toggleFavorite(holder.getAdapterPosition(), imageHolder.rootLayout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                imageHolder.likeButton.setOnClickListener(view -> showLoginPrompt(view));
            }

            imageHolder.imageView.setOnClickListener(view -> onItemClick(holder, view));
        } else if (holder instanceof AdViewHolder) {
            // A fresh roll on every bind, separate from the roll in loadAds. Even when ads are
            // loaded, a slot may stay empty on one bind and be filled on a later one.
            int adPercent = AppConfig.adPlacements.get(2).percentage;

            Random random = new Random();

            // The non-short-circuit & evaluates both flags. A slot is filled only when the roll
            // passes, the placement is enabled and some ad has arrived.
            if (random.nextInt(100) < adPercent && (AppConfig.adPlacements.get(2).enabled & adsLoaded)) {

                AdViewHolder adHolder = (AdViewHolder) holder;

                // Only empty containers are filled, so a holder keeps the first ad it received
                // across rebinds.
                if (adHolder.adContainer.getChildCount() == 0) {
                    // Placement type "admob" covers both networks, with adIndex choosing between
                    // them. Any other type shows a house ad image.
                    if (AppConfig.adPlacements.get(2).type.equals("admob")) {
                        if (AppConfig.adIndex == 2) {
                            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.layout_native_ad_fb, null);

                            com.facebook.ads.NativeAd nativeAd;

                            // Create native UI using the ad metadata.
                            com.facebook.ads.MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                            com.facebook.ads.MediaView nativeAdMedia =  adView.findViewById(R.id.native_ad_media);
                            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                            TextView nativeAdBody =  adView.findViewById(R.id.native_ad_body);
                            TextView nativeAdSocialContext =  adView.findViewById(R.id.native_ad_social_context);
                            TextView nativeAdSponsoredLabel =  adView.findViewById(R.id.native_ad_sponsored_label);
                            Button nativeAdCallToAction =  adView.findViewById(R.id.native_ad_call_to_action);
                            LinearLayout adChoicesContainer =  adView.findViewById(R.id.ad_choices_container);
                            LinearLayout adUnit =  adView.findViewById(R.id.ad_unit);

                            // With five ads cached, one of the first five is picked at random.
                            // Before that, the manager supplies the next ad, which is cached.
                            if(facebookAds.size() >= 5) {
                                nativeAd = facebookAds.get(new Random().nextInt(5));
                            } else {
                                nativeAd = facebookAdsManager.nextNativeAd();

                                facebookAds.add(nativeAd);
                            }

                            // Set the Text.
                            if(nativeAd != null) {
                                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                                nativeAdBody.setText(nativeAd.getAdBodyText());
                                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                                nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                                nativeAdCallToAction.setVisibility(
                                        nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                                // Register the Title and CTA button to listen for clicks.
                                List<View> clickableViews = new ArrayList<>();
                                clickableViews.add(nativeAdTitle);
                                clickableViews.add(nativeAdCallToAction);
                                // Registers the whole item view for impressions, with the title
                                // and call-to-action button as the clickable parts.
                                nativeAd.registerViewForInteraction(
                                        adHolder.itemView, nativeAdMedia, nativeAdIcon, clickableViews);

                                adHolder.adContainer.addView(adView);
                            }

                        } else {
                            // With fewer than five AdMob ads the slot stays empty. The random
                            // bound is size - 1, so with five ads the index is 0 to 3.
                            if (admobAds.size() >= 5) {
                                int adNumber = new Random().nextInt(admobAds.size() - 1);

                                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                                NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.layout_native_ad_admob, null);

                                populateAdView(admobAds.get(adNumber), adView);

                                adHolder.adContainer.removeAllViews();
                                adHolder.adContainer.addView(adView);
                                adHolder.adContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Picks a house ad at random. nextInt throws IllegalArgumentException if
                        // listHouseAds is empty.
                        final int adNumber = new Random().nextInt(AppConfig.listHouseAds.size());

                        ImageView adimageView = new ImageView(context);
                        adimageView.setAdjustViewBounds(true);
                        adimageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        Picasso.get().load(AppConfig.listHouseAds.get(adNumber).imageUrl).into(adimageView);

                        // House ads use a fixed 50 dp height across the full width, with the image
                        // scaled to fit inside.
                        int height = AppHelper.dpToPx(context, 50);
                        adimageView.setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, height));

                        // adNumber is final so the click handler opens the same house ad that was
                        // drawn.
                        adimageView.setOnClickListener(view -> openLink(adNumber, view));

                        adHolder.adContainer.addView(adimageView);
                        adHolder.adContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {

            // A count of 1 means the list is empty and only the footer is shown, so its spinner is
            // hidden.
            if (getItemCount() == 1) {
                ProgressViewHolder.progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // -1 is the footer and values from 1000 up are ad slots. Every other type is an image
        // position, which matches the scheme in getItemViewType.
        if (viewType == -1) {

            View mProgressBar = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return new ProgressViewHolder(mProgressBar);
        } else if (viewType >= 1000) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ads, parent, false);
            return new AdViewHolder(mView);
        } else {
            View mItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall2, parent, false);
            return new ImageViewHolder(mItemView);
        }
    }


    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return i;
    }

    /**
     * Views of one GIF cell: the image, a category label that is always hidden here, the bottom
     * overlay, the like button, and the root layout used for snackbars.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView category;
        private View wallView;
        private LikeButton likeButton;
        private RelativeLayout rootLayout;

        private ImageViewHolder(View view) {

            super(view);

            category = view.findViewById(R.id.tv_wall_cat);
            wallView = view.findViewById(R.id.view_wall);
            rootLayout = view.findViewById(R.id.rootlayout);
            likeButton = view.findViewById(R.id.button_wall_fav);
            imageView = view.findViewById(R.id.my_image_view);
        }

    }

    /**
     * Wraps the container that receives whichever ad view is built at bind time.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout adContainer;

        private AdViewHolder(View view) {

            super(view);

            adContainer = view.findViewById(R.id.rl_native_ad);
        }
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {

        /**
         * The field is static, so each new footer holder overwrites it and every instance shares
         * the latest bar.
         */
        private static CircularProgressBar progressBar;

        private ProgressViewHolder(View v) {

            super(v);

            progressBar = v.findViewById(R.id.progressBar);
        }
    }

}
