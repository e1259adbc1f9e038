/*
 * Feeds a RecyclerView grid of Gif items mixed with ad slots: a null entry in items becomes an ad
 * row, and any other entry becomes an image tile. getItemViewType marks null positions with an
 * offset of 1000 so onCreateViewHolder can choose between AdHolder and ImageHolder. Each
 * ImageHolder construction may request native ads through loadAds. Those results fill nativeAds,
 * adsManager and adsLoaded, which onBindViewHolder later reads to fill ad rows with an AdLoader
 * ad, a Facebook ad or a house banner from AppConfig. Image tiles load through Picasso, send like
 * taps to toggleFavorite and image taps to the click listener, and destroyAds releases the
 * AdLoader ads.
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
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.activity.MainActivity;
import obnotix.app.hdwallpaper.callback.FavoriteCallback;
import obnotix.app.hdwallpaper.callback.OnItemClickListener;
import obnotix.app.hdwallpaper.loader.FavoriteLoader;
import obnotix.app.hdwallpaper.model.Gif;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppHelper;
import obnotix.app.hdwallpaper.utils.LocalStore;

public class GifAdapter extends RecyclerView.Adapter {
    private ArrayList<Gif> items;
    private Context context;
    /**
     * Replaced by every loadAds call that takes the Facebook path, so onBindViewHolder pulls ads
     * from whichever manager was set last.
     */
    private com.facebook.ads.NativeAdsManager adsManager;
    private int itemWidth = 0;
    private int itemHeight = 0;
    private AppHelper utils;
    /**
     * Set true by the first ad from either network and never set back to false in this class; ad
     * rows render nothing until it is true.
     */
    private Boolean adsLoaded = false;
    /**
     * AdLoader ads collected across all requests; the list grows with each loaded ad and is only
     * drawn from once it holds at least five.
     */
    private final List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Facebook ads taken from adsManager; bind adds to it only while it holds fewer than five, so
     * it never exceeds five.
     */
    private final ArrayList<com.facebook.ads.NativeAd> fbNativeAds = new ArrayList<>();
    private OnItemClickListener clickListener;

    public GifAdapter(Context context, ArrayList<Gif> items, OnItemClickListener clickListener) {
        this.items = items;
        this.context = context;
        new LocalStore(context);
        this.utils = new AppHelper(context);
        // Each tile is sized once here: the height is 1.55 times the column width, truncated, so
        // for example a 200 px width gives a 310 px height.
        int width = this.utils.getColumnWidth(3, 3);
        this.itemWidth = width;
        this.itemHeight = (int) (width * 1.55d);
        this.clickListener = clickListener;
    }

    /**
     * Called from the AdLoader listener once for each ad that arrives.
     */
    private void addNativeAd(NativeAd nativeAd) {
        this.nativeAds.add(nativeAd);
        this.adsLoaded = true;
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
     * Reads the adapter position at tap time, so it reflects moves since binding;
     * RecyclerView.NO_POSITION (-1) is passed on unchanged if the holder is no longer bound.
     */
    private void onItemClick(RecyclerView.ViewHolder holder, View v) {
        this.clickListener.onItemClick(holder.getAdapterPosition());
    }

    /**
     * The links "kakao" and "share" call MainActivity methods, so the context must be a
     * MainActivity for them. Any other link opens only when URLUtil accepts it as a URL; otherwise
     * the tap does nothing. adPosition indexes AppConfig.listHouseAds.
     */
    private void openBannerLink(int adPosition, View v) {
        if (AppConfig.listHouseAds.get(adPosition).link.equals("kakao")) {
            ((MainActivity) this.context).shareApp();
        } else if (AppConfig.listHouseAds.get(adPosition).link.equals("share")) {
            ((MainActivity) this.context).shareText();
        } else if (URLUtil.isValidUrl(AppConfig.listHouseAds.get(adPosition).link)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.listHouseAds.get(adPosition).link));
            this.context.startActivity(intent);
        }
    }

    /**
     * Finds where items[position] sits in fetchWall by comparing ids with equals and returns the
     * first match. It returns 0 when nothing matches, so a match at index 0 and no match give the
     * same result; e.g. fetchWall ids [7, 9, 4] and an item id of 9 give 1.
     */
    public int indexOfItem(int position, ArrayList<Gif> fetchWall) {
        int pos = 0;

        for(int i = 0; i < fetchWall.size(); i++){
            if (fetchWall.get(i).getId().equals(this.items.get(position).getId())) {
                pos = i;
                break;
            }
        }

        return pos;

    }

    /**
     * Posts a favorite_post request of type gif for the item's id. The same request is sent for
     * both like and unlike, and the server decides the new flag: response "1" with status "1" sets
     * favorite, while any other status clears it and the message goes to a snackbar on
     * relativeLayout. A response other than "1" changes nothing. Logged-out users get the login
     * prompt instead; offline users get a toast.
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
                            GifAdapter.this.items.get(position).setFavorite(true);
                        } else {
                            GifAdapter.this.items.get(position).setFavorite(false);
                        }
                        GifAdapter.this.utils.showSnackBar(relativeLayout, message);
                    }
                }

                @Override
                public void onStart() {
                }
            }, this.utils.buildRequest("favorite_post", 0, this.items.get(position).getId(), "", "", "", "", "", "", "", "", "", userId, "gif")).execute();
        } else {
            Toast.makeText(this.context, this.context.getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs from every ImageHolder constructor. Each call rolls against adPlacements.get(2) and,
     * if it passes, requests five more ads. An adIndex of 2 uses the Facebook
     * NativeAdsManager; any other value uses AdLoader.
     */
    private void loadAds() {
        // The roll passes when a number from 0 to 99 is below percentage, so 30 gives a 30 percent
        // chance, 0 never loads, and 100 always loads, provided the placement is enabled.
        if (new Random().nextInt(100) < AppConfig.adPlacements.get(2).percentage && AppConfig.adPlacements.get(2).enabled) {
            if (AppConfig.adIndex == 2) {
                // Each Facebook request asks for five ads.
                this.adsManager = new NativeAdsManager(this.context, AppConfig.facebookNativeId, 5);
                this.adsManager.setListener(new NativeAdsManager.Listener() {
                    @Override
                    public void onAdsLoaded() {
                        GifAdapter.this.adsLoaded = true;
                    }

                    @Override
                    public void onAdError(AdError error) {
                    }
                });
                this.adsManager.loadAds();
                // Returning here skips the AdLoader path, so a single call asks only one network.
                return;
            }
            AdLoader adLoader = new AdLoader.Builder(this.context, AppConfig.admobNativeId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    GifAdapter.this.addNativeAd(unifiedNativeAd);
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                }
            }).build();
            // Requests up to five ads; each one arrives separately through addNativeAd.
            adLoader.loadAds(new AdRequest.Builder().build(), 5);
        }
    }

    /**
     * Binds an AdLoader ad to the views of layout_native_ad_admob. It registers each asset view by
     * id, fills a view when the ad supplies that asset, and hides it otherwise. A missing body,
     * call to action, price, store, stars or advertiser becomes INVISIBLE, so the layout keeps its
     * shape, while a missing icon becomes GONE. The requireNonNull calls make a layout lacking any
     * of these ids fail at once with NullPointerException.
     */
    private static void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView((com.google.android.gms.ads.nativead.MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        View headlineView = adView.getHeadlineView();
        Objects.requireNonNull(headlineView);
        ((TextView) headlineView).setText(nativeAd.getHeadline());
        com.google.android.gms.ads.nativead.MediaView mediaView = adView.getMediaView();
        Objects.requireNonNull(mediaView);
        MediaContent mediaContent = nativeAd.getMediaContent();
        Objects.requireNonNull(mediaContent);
        mediaView.setMediaContent(mediaContent);
        if (nativeAd.getBody() == null) {
            View bodyView = adView.getBodyView();
            Objects.requireNonNull(bodyView);
            bodyView.setVisibility(View.INVISIBLE);
        } else {
            View bodyView = adView.getBodyView();
            Objects.requireNonNull(bodyView);
            bodyView.setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            View callToActionView = adView.getCallToActionView();
            Objects.requireNonNull(callToActionView);
            callToActionView.setVisibility(View.INVISIBLE);
        } else {
            View callToActionView = adView.getCallToActionView();
            Objects.requireNonNull(callToActionView);
            callToActionView.setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            View iconView = adView.getIconView();
            Objects.requireNonNull(iconView);
            iconView.setVisibility(View.GONE);
        } else {
            View iconView = adView.getIconView();
            Objects.requireNonNull(iconView);
            ((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            View priceView = adView.getPriceView();
            Objects.requireNonNull(priceView);
            priceView.setVisibility(View.INVISIBLE);
        } else {
            View priceView = adView.getPriceView();
            Objects.requireNonNull(priceView);
            priceView.setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            View storeView = adView.getStoreView();
            Objects.requireNonNull(storeView);
            storeView.setVisibility(View.INVISIBLE);
        } else {
            View storeView = adView.getStoreView();
            Objects.requireNonNull(storeView);
            storeView.setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            View starRatingView = adView.getStarRatingView();
            Objects.requireNonNull(starRatingView);
            starRatingView.setVisibility(View.INVISIBLE);
        } else {
            View starRatingView = adView.getStarRatingView();
            Objects.requireNonNull(starRatingView);
            ((RatingBar) starRatingView).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            View advertiserView = adView.getAdvertiserView();
            Objects.requireNonNull(advertiserView);
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            View advertiserView = adView.getAdvertiserView();
            Objects.requireNonNull(advertiserView);
            ((TextView) advertiserView).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Runs after every asset view is registered, so the SDK ties the ad to the views set
        // above.
        adView.setNativeAd(nativeAd);
        // The video callback only calls the default onVideoEnd, so video ads get no extra handling
        // here.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }


    /**
     * Destroys each AdLoader ad in nativeAds without clearing the list. A failing destroy ends the
     * loop at that ad and is only printed.
     */
    public void destroyAds() {
        try {
            for (int i = 0; i < this.nativeAds.size(); i++) {
                this.nativeAds.get(i).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Null entries mark ad slots, and adding 1000 lets onCreateViewHolder detect them with
     * viewType >= 1000; e.g. a null at position 4 yields 1004, and an item at position 4 yields 4.
     * Because each position gets its own type value, a recycled holder is reused only for a row
     * with that same type.
     */
    @Override
    public int getItemViewType(int position) {
        return this.items.get(position) == null ? position + 1000 : position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // 4 and 0 are the values of View.INVISIBLE and View.VISIBLE, so the Facebook
        // call-to-action button stays invisible unless the ad has a call to action.
        int buttonVisibility = 4;
        if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            imageHolder.likeButton.setLiked(this.items.get(position).isFavorite());
            // The label is filled with the formatted average rating but stays hidden.
            imageHolder.categoryText.setVisibility(View.INVISIBLE);
            imageHolder.categoryText.setText(AppHelper.formatText(this.items.get(position).getRateAvg()));
            // The bottom overlay spans the tile width and 40 percent of its height; e.g. a 310 px
            // tile gives a 124 px overlay.
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(this.itemWidth, (int) (this.itemHeight * 0.4d));
            dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imageHolder.divider.setLayoutParams(dividerParams);
            imageHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(this.itemWidth, this.itemHeight));
            // error shows the placeholder on failure, and fit and centerCrop size the bitmap to
            // the view laid out above. noFade turns off Picasso's own fade, so the 50 ms alpha
            // animation in onSuccess is the only one.
            com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.get().load(this.items.get(position).getImage());
            request.error(R.mipmap.placeholder_deafault);
            request.fit();
            request.centerCrop();
            request.noFade();
            request.into(imageHolder.imageView, new Callback() {
                @Override
                public void onSuccess() {
                    ImageHolder imageHolder = (ImageHolder) holder;
                    imageHolder.imageView.setAlpha(0.0f);
                    ImageView imageView = imageHolder.imageView;
                    imageView.animate().setDuration(50).alpha(1.0f).start();
                }

                @Override
                public void onError(Exception e) {
                }
            });
            // Which handler the like button gets depends on the login state at bind time.
            if (AppConfig.isLoggedIn) {
                imageHolder.likeButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            // Like and unlike both send the same request, so the server status,
                            // not the button state, sets the item's flag; the position is read at
                            // tap time.
                            GifAdapter.this.toggleFavorite(holder.getAdapterPosition(), ((ImageHolder) holder).rootLayout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unliked(LikeButton likeButton) {
                        try {
                            GifAdapter.this.toggleFavorite(holder.getAdapterPosition(), ((ImageHolder) holder).rootLayout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                imageHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GifAdapter.this.showLoginPrompt(v);
                    }
                });
            }
            imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GifAdapter.this.onItemClick(holder, v);
                }
            });
        } else if (holder instanceof AdHolder) {
            // Ad rows roll the placement percentage again on each bind and show nothing until some
            // ad has loaded.
            if (new Random().nextInt(100) < AppConfig.adPlacements.get(2).percentage && AppConfig.adPlacements.get(2).enabled & this.adsLoaded) {
                final AdHolder adHolder = (AdHolder) holder;
                // A container that already holds an ad view is left alone, so a recycled ad row
                // keeps its first ad.
                if (adHolder.container.getChildCount() == 0) {
                    // The admob type covers both networks: adIndex 2 picks the Facebook layout and
                    // any other value the AdLoader layout. Any other type shows a house banner.
                    if (AppConfig.adPlacements.get(2).type.equals("admob")) {
                        if (AppConfig.adIndex == 2) {
                            LinearLayout view = (LinearLayout) ((Activity) this.context).getLayoutInflater().inflate(R.layout.layout_native_ad_fb, null);
                            com.facebook.ads.MediaView iconView = view.findViewById(R.id.native_ad_icon);
                            com.facebook.ads.MediaView mediaView = view.findViewById(R.id.native_ad_media);
                            TextView titleText = view.findViewById(R.id.native_ad_title);
                            TextView descText = view.findViewById(R.id.native_ad_body);
                            TextView socialText = view.findViewById(R.id.native_ad_social_context);
                            TextView sponsoredText = view.findViewById(R.id.native_ad_sponsored_label);
                            Button actionButton = view.findViewById(R.id.native_ad_call_to_action);
                            LinearLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);
                            LinearLayout adUnit = view.findViewById(R.id.ad_unit);
                            com.facebook.ads.NativeAd currentAd = null;
                            // Until five Facebook ads are cached, each bind takes the next one
                            // from adsManager; after that it reuses one of the five at random. If
                            // nextNativeAd returns null, the container stays empty, so a later
                            // bind tries again.
                            if (this.fbNativeAds.size() >= 5) {
                                currentAd = this.fbNativeAds.get(new Random().nextInt(5));
                            } else {
                                currentAd = this.adsManager.nextNativeAd();
                                if (currentAd != null) {
                                    this.fbNativeAds.add(currentAd);
                                }
                            }
                            if (currentAd != null) {
                                titleText.setText(currentAd.getAdvertiserName());
                                descText.setText(currentAd.getAdBodyText());
                                socialText.setText(currentAd.getAdSocialContext());
                                sponsoredText.setText(currentAd.getSponsoredTranslation());
                                actionButton.setText(currentAd.getAdCallToAction());
                                if (currentAd.hasCallToAction()) {
                                    buttonVisibility = 0;
                                }
                                actionButton.setVisibility(buttonVisibility);
                                ArrayList<View> clickableViews = new ArrayList<>();
                                clickableViews.add(titleText);
                                clickableViews.add(actionButton);
                                // Registers the row view, media and icon with the ad; only the
                                // title and the action button are passed as clickable views.
                                currentAd.registerViewForInteraction(adHolder.itemView, mediaView, iconView, clickableViews);
                                adHolder.container.addView(view);
                            }
                        } else if (this.nativeAds.size() >= 5) {
                            NativeAdView adView = (NativeAdView) ((Activity) this.context).getLayoutInflater().inflate(R.layout.layout_native_ad_admob, null);
                            populateAdView(this.nativeAds.get(new Random().nextInt(this.nativeAds.size())), adView);
                            adHolder.container.removeAllViews();
                            adHolder.container.addView(adView);
                            adHolder.container.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // rLink is a random index into listHouseAds. Random.nextInt throws
                        // IllegalArgumentException when that list is empty.
                        final int rLink = new Random().nextInt(AppConfig.listHouseAds.size());
                        ImageView bannerAdView = new ImageView(this.context);
                        bannerAdView.setAdjustViewBounds(true);
                        bannerAdView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Picasso loads the banner asynchronously. Width -1 is MATCH_PARENT, and
                        // the height is 50 dp converted to pixels.
                        com.squareup.picasso.Picasso.get().load(AppConfig.listHouseAds.get(rLink).imageUrl).into(bannerAdView);
                        bannerAdView.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(-1, AppHelper.dpToPx(this.context, 50)));
                        bannerAdView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // rLink is final, so the click opens the banner chosen at bind
                                // time.
                                GifAdapter.this.openBannerLink(rLink, v);
                            }
                        });
                        adHolder.container.addView(bannerAdView);
                        adHolder.container.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Matches the 1000 offset added in getItemViewType.
        if (viewType >= 1000) {
            return new AdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ads, parent, false));
        }
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall2, parent, false));
    }

    /**
     * Ids equal positions, so an item's id changes when rows are inserted or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Holds only the container that onBindViewHolder fills with a single ad view.
     */
    private static class AdHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;

        private AdHolder(View itemView) {
            super(itemView);
            this.container = (RelativeLayout) itemView.findViewById(R.id.rl_native_ad);
        }
    }

    /**
     * Non-static so its constructor can reach the adapter's loadAds.
     */
    private class ImageHolder extends RecyclerView.ViewHolder {
        private TextView categoryText;
        private View divider;
        private RelativeLayout rootLayout;
        private LikeButton likeButton;
        private ImageView imageView;

        private ImageHolder(View itemView) {
            super(itemView);
            this.categoryText = (TextView) itemView.findViewById(R.id.tv_wall_cat);
            this.divider = itemView.findViewById(R.id.view_wall);
            this.rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootlayout);
            this.likeButton = (LikeButton) itemView.findViewById(R.id.button_wall_fav);
            this.imageView = (ImageView) itemView.findViewById(R.id.my_image_view);
            GifAdapter.this.loadAds();
        }
    }
}
