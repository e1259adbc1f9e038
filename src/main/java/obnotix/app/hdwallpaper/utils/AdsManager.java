/*
 * Chooses and shows a banner for a numbered ad placement. The source is AdMob, IronSource, the
 * Facebook ads SDK, or an in-app house image. showBannerAt and showBannerAltAt ask chooseAdSource
 * for a label, which comes from AppConfig.adPlacements and a random roll, and then call the
 * matching show method or hide the container. Ad handles are static and shared by every caller, so
 * destroyAds, pauseAds and resumeAds act on the most recently created ones. chooseAdSource also
 * stores the house ad pool in etcAds, and the ETC branch that follows reads it, so those two steps
 * must run in that order.
 */
package obnotix.app.hdwallpaper.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAd;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

import timber.log.Timber;

import obnotix.app.hdwallpaper.activity.MainActivity;
import obnotix.app.hdwallpaper.model.AdEntry;

public class AdsManager {

    /**
     * Set by showIronSourceBanner. pauseAds and resumeAds pass it to IronSource.onPause and
     * onResume.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity activity = null;

    private static NativeAd                    pendingNativeAd	 = null;
    /**
     * Replaced on every showAdMobBanner call, so pauseAds, resumeAds and destroyAds only reach the
     * latest AdMob banner.
     */
    private static com.google.android.gms.ads.AdView adMobBanner = null;
    @SuppressLint("StaticFieldLeak")
    public static IronSourceBannerLayout ironSourceBanner	  = null;
    private static AdView facebookBanner	  = null;
    private static InterstitialAd interstitialAd   = null; // Facebook
    public static NativeAd nativeAd             = null;
    /**
     * House ad pool chosen by the most recent chooseAdSource call that reached its house-ad
     * branch.
     */
    private static ArrayList<AdEntry> etcAds  = null;

    public static void showAdMobBanner(ViewGroup adContainer, Context c) {
        adMobBanner = new com.google.android.gms.ads.AdView(c);
        adMobBanner.setAdUnitId(AppConfig.admobBannerId);
        // Clearing the container first keeps repeated calls from stacking banners in the same
        // container.
        adContainer.removeAllViews();
        adContainer.setVisibility(View.VISIBLE);
        adContainer.addView(adMobBanner);

        // The size is set before loadAd because an AdMob AdView needs its size and unit id before
        // it can load.
        AdSize adSize = getAdaptiveBannerSize(adContainer, c);
        adMobBanner.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobBanner.loadAd(adRequest);

    }

    private static void removeIronSourceBanner(ViewGroup adContainer) {
        // Destroys the banner from the previous showIronSourceBanner call before a new one
        // replaces it.
        IronSource.destroyBanner (ironSourceBanner);
        if ( adContainer != null ) {
            adContainer.removeView(ironSourceBanner);
        }
    }

    /**
     * AÑadir un banner IRONSOURCE al AdContainer
     * @param adContainer 	Contenedor
     * @param c			  	Contexto
     */
    public static void showIronSourceBanner(ViewGroup adContainer, Context c) {
        removeIronSourceBanner(adContainer);
        // The Context must be an Activity, or this cast throws ClassCastException; IronSource init
        // and createBanner need the Activity.
        Activity a = (Activity) c;
        activity = a;
        IronSource.init(a, AppConfig.ironSourceAppKey, IronSource.AD_UNIT.BANNER);
        ironSourceBanner = IronSource.createBanner(a, ISBannerSize.BANNER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        // Index 0 places the banner before any existing children of the container.
        adContainer.addView(ironSourceBanner, 0, layoutParams);
        if ( ironSourceBanner!=null ) {
            ironSourceBanner.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    Timber.d("IronSourc onBannerAdLoaded");
                    // The container becomes visible only after a successful load. A load failure
                    // is only logged and leaves visibility as it was.
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                    Timber.d("IronSourc onBannerAdLoadFailed " + ironSourceError);
                }

                @Override
                public void onBannerAdClicked() {
                    Timber.d("IronSourc onBannerAdClicked");
                }

                @Override
                public void onBannerAdScreenPresented() {
                    Timber.d("IronSourc onBannerAdScreenPresented");
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    Timber.d("IronSourc onBannerAdScreenDismissed");
                }

                @Override
                public void onBannerAdLeftApplication() {
                    Timber.d("IronSourc onBannerAdLeftApplication");
                }
            });
            IronSource.loadBanner(ironSourceBanner);

            // Ties IronSource's resume and pause to the whole process going to the foreground or
            // background, using this Activity. Each call registers one more observer.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void onResume() {
                    IronSource.onResume((Activity) c);
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                public void onPause() {
                    IronSource.onPause((Activity) c);
                }
            });
        }
    }

    /**
     * Width comes from the screen width in dp, not from the container. For example, 411 dp gives
     * an anchored adaptive banner sized for 411 dp in the current orientation.
     */
    public static AdSize getAdaptiveBannerSize(ViewGroup adContainer, Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int adWidth = (int) (configuration.screenWidthDp);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            context,
            adWidth
        );
        return adSize;
    }

    /**
     * Determine si se debe mostrar un AdMob o un ITEM interno
     * @return  ADMOB, FACEBOOK, IRON, ETC or NOTHING
     */
    public static String chooseAdSource(int tabIndex) {
        // Example: enabled, percentage 30, type "iron". nextInt(100) gives 0 to 99, so 0 to 29 (30
        // of 100 rolls) return IRON and 30 to 99 return NOTHING. Every path overwrites the initial
        // "ADMOB".
        String type = "ADMOB";
        Random r;
        // tabIndex must be a valid index into AdConfig.adPlacements, otherwise get throws
        // IndexOutOfBoundsException.
        if ( AppConfig.adPlacements.get(tabIndex).enabled) {
            int percentage = AppConfig.adPlacements.get(tabIndex).percentage;
            r = new Random();
            if ( r.nextInt(100) < percentage) {
                if ( AppConfig.adPlacements.get(tabIndex).type.equals("admob")) {
                    // An "admob" placement is served by the Facebook ads SDK instead when
                    // AppConfig.adIndex is 2.
                    if ( AppConfig.adIndex==2) {
                        type = "FACEBOOK";
                    } else {
                        type = "ADMOB";
                    }
                }
                else if ( AppConfig.adPlacements.get(tabIndex).type.equals("iron")) {
                    type = "IRON";
                }
                else if ( tabIndex!=6 && tabIndex!=9 && tabIndex!=7 ) {
                    // Maps 0 to splash, 1 to interstitial, 2 to list, 3 to banner, 4 to exit, 5 to
                    // bannerItems and 8 to popup. Any other index leaves etcAds holding whatever
                    // list it had before.
                    if (tabIndex==0) {
                        etcAds = AppConfig.splashHouseAds;
                    } else if (tabIndex==1) {
                        etcAds = AppConfig.interstitialHouseAds;
                    } else if (tabIndex==2) {
                        etcAds = AppConfig.listHouseAds;
                    } else if (tabIndex==3) {
                        etcAds = AppConfig.bannerHouseAds;
                    } else if (tabIndex==4) {
                        etcAds = AppConfig.exitHouseAds;
                    } else if (tabIndex==5) {
                        etcAds = AppConfig.bannerItems;
                    } else if (tabIndex==8) {
                        etcAds = AppConfig.popupHouseAds;
                    }
                    // ETC is returned only for a non-empty pool. showEtcBanner depends on this,
                    // because Random.nextInt(0) throws.
                    if ( etcAds.size()>0 ) {
                        type = "ETC";
                    } else {
                        type = "NOTHING";
                    }
                }
                else {
                    type = "NOTHING";
                }
            } else {
                type = "NOTHING";
            }
        } else {
            type = "NOTHING";
        }
        return type;
    }

    public static void destroyAds() {
        // The first three handles are destroyed but keep their references. The last three are also
        // set to null, so a repeated call skips them.
        if (adMobBanner!=null) adMobBanner.destroy();
        if (pendingNativeAd!=null) pendingNativeAd.destroy();
        if (nativeAd!=null) nativeAd.destroy();
        if (facebookBanner!=null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }
        if (ironSourceBanner!=null) {
            IronSource.destroyBanner(ironSourceBanner);
            ironSourceBanner = null;
        }
        if (interstitialAd!=null) {
            interstitialAd.destroy();
            interstitialAd  = null;
        }
    }

    public static void pauseAds() {
        // Call this together with resumeAds from the host's lifecycle. The IronSource call uses
        // the Activity last stored by showIronSourceBanner.
        if (adMobBanner!=null) adMobBanner.pause();
        IronSource.onPause(activity);
    }

    public static void resumeAds() {
        if (adMobBanner!=null) adMobBanner.resume();
        IronSource.onResume(activity);
    }

    public static void showEtcBanner(ViewGroup adContainer, Context c, ArrayList<AdEntry> wallpapers) {

        // Select a random image from internal pool
        Random random = new Random();
        // The list must be non-empty, or nextInt throws IllegalArgumentException. The click
        // handler captures the same index, so a click acts on the entry whose image is shown.
        int index = random.nextInt(wallpapers.size());

        ImageView imageView = new ImageView(c);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Picasso loads asynchronously, so the ImageView can sit in the container empty until the
        // image arrives.
        Picasso.get().load(wallpapers.get(index).imageUrl).into(imageView);

        /*
         * What happens when user click on a ETC AD
         */
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two keyword links call MainActivity methods, so those entries need c to be a
                // MainActivity. Any other link opens only if URLUtil accepts it, and anything else
                // makes the click do nothing.
                if ( wallpapers.get(index).link.equals("kakao") ) {
                    ((MainActivity)c).shareApp();

                } else if ( wallpapers.get(index).link.equals("share") ) {
                    ((MainActivity)c).shareText();

                } else if (URLUtil.isValidUrl(wallpapers.get(index).link)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(wallpapers.get(index).link));
                    c.startActivity(intent);
                }
            }
        });

        // Unlike showAdMobBanner, this adds the view without clearing the container first.
        adContainer.setVisibility(View.VISIBLE);
        adContainer.addView(imageView);
    }

    /**
     * Adiciona un nuevo banner en el contenedor
     */
    public static void showBannerAt(ViewGroup adContainer, Context c , int tabIndex) {
        // A NOTHING label, or any other unknown label, falls to the default branch and sets GONE,
        // so the empty slot takes no layout space.
        String adSource;
        adSource = chooseAdSource(tabIndex);
        switch (adSource) {
            case "ADMOB":
                showAdMobBanner(adContainer, c);
                break;

            case "IRON":
                showIronSourceBanner(adContainer, c);
                break;

            case "ETC":
                showEtcBanner(adContainer, c, etcAds);
                break;

            case "FACEBOOK":
                showFacebookBanner(adContainer, c);
                break;

            default:
                adContainer.setVisibility(View.GONE);
        }
    }
    public static void showBannerAltAt(ViewGroup adContainer, Context c , int tabIndex) {
        // Follows the same steps as showBannerAt for the same tabIndex.
        String adSource;
        adSource = chooseAdSource(tabIndex);
        switch (adSource) {
            case "ADMOB":
                showAdMobBanner(adContainer, c);
                break;

            case "IRON":
                showIronSourceBanner(adContainer, c);
                break;

            case "ETC":
                showEtcBanner(adContainer, c, etcAds);
                break;

            case "FACEBOOK":
                showFacebookBanner(adContainer, c);
                break;

            default:
                adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Adiciona un nuevo banner en el contenedor
     */
    public static void showFacebookBanner(ViewGroup adContainer, Context c) {
        // Stores the new 50 dp high banner in the static field and adds it to the container
        // without removing existing children.
        adContainer.addView(facebookBanner = new com.facebook.ads.AdView(c, AppConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50));
        AbstractAdListener adListener = new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Both overrides only call super, so load success and failure cause no change
                // here.
                super.onAdLoaded(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }
        };
        facebookBanner.setVisibility(View.VISIBLE);
        facebookBanner.loadAd(facebookBanner.buildLoadAdConfig().withAdListener(adListener).build());

        // If the process lifecycle reports ON_DESTROY, this destroys whichever Facebook banner the
        // static field holds at that moment.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                if (facebookBanner == null) return;
                facebookBanner.destroy();
            }

        });
    }

}
