/*
 * Builds the home screen of the wallpaper app: a featured carousel, horizontal rows of recent,
 * latest and popular wallpapers, a category row, a wall-type button, a search menu and an optional
 * popup ad. onCreateView creates the helpers and empty lists, settles the wall type from the three
 * AppConfig flags, binds the views, sizes the carousel and calls loadPosters. loadPosters fills
 * the lists from a WallpaperListTask request, or from LocalStore when offline, then calls
 * setupAdapters, which binds the rows and the carousel and lets initPosters show or hide each
 * section. Item taps go to AppHelper.openWallpaper, whose helper was built with this fragment's
 * openWallpaper as its callback; that method copies the chosen list into AppConfig.historyList
 * before opening details. State is also shared through static fields of AppConfig, MainActivity
 * and DashboardFragment.
 */
package obnotix.app.hdwallpaper.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;
import com.tiagosantos.enchantedviewpager.EnchantedViewPagerAdapter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import timber.log.Timber;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.activity.MainActivity;
import obnotix.app.hdwallpaper.activity.SearchWallActivity;
import obnotix.app.hdwallpaper.activity.WallPaperDetailsActivity;
import obnotix.app.hdwallpaper.adapter.CategoryListAdapter;
import obnotix.app.hdwallpaper.adapter.WallpaperRowAdapter;
import obnotix.app.hdwallpaper.loader.FavoriteLoader;
import obnotix.app.hdwallpaper.loader.WallpaperListTask;
import obnotix.app.hdwallpaper.task.BackgroundTask;
import obnotix.app.hdwallpaper.callback.FavoriteCallback;
import obnotix.app.hdwallpaper.callback.HomeDataListener;
import obnotix.app.hdwallpaper.model.Category;
import obnotix.app.hdwallpaper.model.ColorItem;
import obnotix.app.hdwallpaper.model.Wallpaper;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppHelper;
import obnotix.app.hdwallpaper.utils.LocalStore;
import obnotix.app.hdwallpaper.utils.PrefsManager;
import obnotix.app.hdwallpaper.utils.RecyclerItemClickListener;

/**
 * The fragment owns the five data lists and the carousel adapter. Every reload goes through
 * loadPosters and then setupAdapters, so the rows are rebuilt and never patched item by item.
 */
public class HomeFragment extends Fragment {

    private AppHelper appHelper;
    private FloatingActionButton fabWallType;
    private LinearLayout llRencent, llLatest, llPopular, llCategory, llMain;
    private EnchantedViewPager viewPager;
    /**
     * Stays null until the first setupAdapters call creates it. Later calls reuse it and only
     * notify it, so the EnchantedViewPager keeps one adapter for the life of this view.
     */
    private HomePagerAdapter pagerAdapter;
    private PrefsManager prefsManager;
    /**
     * Online loads clear and refill these lists in place. The offline path replaces them with new
     * lists from LocalStore before setupAdapters wraps them. Both the carousel and openWallpaper
     * read the fields at the moment they run.
     */
    private ArrayList<Wallpaper> featuredList, recent_list, latest_list, popular_list;
    private ArrayList<Category> categoryList;
    private RecyclerView rvRecent, rvLatest, rvPopular, rvCategory;
    private LocalStore db;
    /**
     * Vertical bars beside the recent, latest and popular rows; updateLayoutParams gives them a
     * height that follows the wall type.
     */
    private View recentBar, latestBar, popularBar;
    private CircularProgressBar pb;
    private RelativeLayout popUpLayout;

    /**
     * Submitting a search stores the text in the static AppConfig.searchQuery, where
     * SearchWallActivity has to find it, and returns true so the submit counts as handled. Text
     * changes return false and do nothing here.
     */
    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            Intent i = new Intent(getActivity(), SearchWallActivity.class);
            // The query goes in a static field rather than an intent extra, and it is set before
            // startActivity is called.
            AppConfig.searchQuery = query;
            startActivity(i);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    /**
     * Flips the favourite state of the featured wallpaper at position, and updates the count shown
     * inside rl. The position must still index featuredList when the callback runs. Unsynced users
     * only get the login prompt, and an offline device only gets a toast.
     */
    private void toggleFavorite(int position, RelativeLayout rl) {
        // The device id is logged under the tag "deviceId" and is also sent as an argument of the
        // favourite request below.
        String deviceId = appHelper.getDeviceId();
        Timber.tag("deviceId").d(deviceId);
        if (AppConfig.isLoggedIn) {
            if (appHelper.isNetworkAvailable()) {
                // The request runs in the background. The callback then updates the model, the
                // local store and the snackbar only when the server reports success.
                BackgroundTask<String, String, String> favoriteTask = new FavoriteLoader(new FavoriteCallback() {
                    @Override
                    public void onEnd(String result, String status, String message) {
                        // Only a result of "1" changes anything. A status of "1" means the
                        // post is now a favourite, and any other status means it is not.
                        if (result.equals("1")) {
                            if (status.equals("1")) {
                                featuredList.get(position).setFavorite(true);
                            } else {
                                featuredList.get(position).setFavorite(false);
                            }
                            // Mirrors the server's answer into LocalStore, so the offline path in
                            // loadPosters later shows the same favourite state.
                            db.setFavourite(featuredList.get(position), status.equals("1"));
                            appHelper.showSnackBar(rl, message);
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                }, appHelper.buildRequest("favorite_post", 0, featuredList.get(position).getId(), "", "", "", "", "", "", "", "", "", deviceId, "wallpaper"));
                // The request built above carries the "favorite_post" action, the featured item's
                // id and the device id. Its result is handled only in onEnd.
                favoriteTask.execute();
            } else {
                Toast.makeText(getActivity(), getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            }
        } else {
            appHelper.showLoginPrompt();
        }

    }

    /**
     * Wraps each row adapter in an AlphaInAnimationAdapter. setFirstOnly(true) fades items in only
     * the first time they appear, over 500 ms with an overshoot tension of 0.9. Each
     * WallpaperRowAdapter takes the wall type when it is built, so a change of type needs this
     * whole method to run again, and loadPosters does that.
     */
    private void setupAdapters() {
        WallpaperRowAdapter recentAdapter = new WallpaperRowAdapter(getActivity(), prefsManager.getWallType(), recent_list, position -> openRecentWall(position));
        AnimationAdapter recentAlphaAdapter = new AlphaInAnimationAdapter(recentAdapter);
        recentAlphaAdapter.setFirstOnly(true);
        recentAlphaAdapter.setDuration(500);
        recentAlphaAdapter.setInterpolator(new OvershootInterpolator(.9f));
        rvRecent.setAdapter(recentAlphaAdapter);
        WallpaperRowAdapter latestAdapter = new WallpaperRowAdapter(getActivity(), prefsManager.getWallType(), latest_list, position -> openLatestWall(position));
        AnimationAdapter latestAlphaAdapter = new AlphaInAnimationAdapter(latestAdapter);
        latestAlphaAdapter.setFirstOnly(true);
        latestAlphaAdapter.setDuration(500);
        latestAlphaAdapter.setInterpolator(new OvershootInterpolator(.9f));
        rvLatest.setAdapter(latestAlphaAdapter);
        WallpaperRowAdapter popularAdapter = new WallpaperRowAdapter(getActivity(), prefsManager.getWallType(), popular_list, position -> openPopularWall(position));
        AnimationAdapter popularAlphaAdapter = new AlphaInAnimationAdapter(popularAdapter);
        popularAlphaAdapter.setFirstOnly(true);
        popularAlphaAdapter.setDuration(500);
        popularAlphaAdapter.setInterpolator(new OvershootInterpolator(.9f));
        rvPopular.setAdapter(popularAlphaAdapter);
        CategoryListAdapter categoryAdapter = new CategoryListAdapter(getActivity(), categoryList);
        AnimationAdapter categoryAlphaAdapter = new AlphaInAnimationAdapter(categoryAdapter);
        categoryAlphaAdapter.setFirstOnly(true);
        categoryAlphaAdapter.setDuration(500);
        categoryAlphaAdapter.setInterpolator(new OvershootInterpolator(.9f));
        rvCategory.setAdapter(categoryAlphaAdapter);
        // On the first call the carousel adapter is created with carousel mode on. On later calls
        // the existing adapter is notified and the pager jumps back to page 0. getItemPosition
        // returns POSITION_NONE, so every page is rebuilt from the refilled featuredList.
        if (pagerAdapter == null) {
            pagerAdapter = new HomePagerAdapter();
            pagerAdapter.enableCarrousel();
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        }
        // Runs last, after every adapter holds its data, because it hides the progress bar and
        // decides visibility from the list sizes.
        initPosters();

    }


    private void openLatestWall(int position) {
        appHelper.openWallpaper(position, "latest");
    }

    private void openPopularWall(int position) {
        appHelper.openWallpaper(position, "popular");
    }

    /**
     * Swaps the progress bar for the main content, then shows each section only if its list has
     * data.
     */
    private void initPosters() {
        llMain.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);

        // The recent row needs at least two items, while the others need one. For example, one
        // recent wallpaper hides the recent row, but one latest wallpaper still shows the latest
        // row.
        if (recent_list.size() < 2) {
            llRencent.setVisibility(View.GONE);
        } else {
            llRencent.setVisibility(View.VISIBLE);
        }
        if (latest_list.size() == 0) {
            llLatest.setVisibility(View.GONE);
        } else {
            llLatest.setVisibility(View.VISIBLE);
        }

        if (popular_list.size() == 0) {
            llPopular.setVisibility(View.GONE);
        } else {
            llPopular.setVisibility(View.VISIBLE);
        }

        if (categoryList.size() == 0) {
            llCategory.setVisibility(View.GONE);
        } else {
            llCategory.setVisibility(View.VISIBLE);
        }

        if (featuredList.size() == 0) {
            viewPager.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateWallType() {
        switch (prefsManager.getWallType()) {
            case "Portrait":
                fabWallType.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.portrait));
                break;
            case "Landscape":
                fabWallType.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.landscape));
                break;
            case "Square":
                fabWallType.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.square));
                break;
        }
    }

    /**
     * Carousel adapter over featuredList. Because it is an inner class it reads the fragment's
     * fields live, so getCount and instantiateItem always see the current list.
     */
    private class HomePagerAdapter extends EnchantedViewPagerAdapter {
        /**
         * Initialised when the adapter is constructed, which happens inside setupAdapters while
         * the fragment has a view.
         */
        private LayoutInflater inflater = getLayoutInflater();

        /**
         * The like button gets this click handler only when the user was not logged in at the time
         * the page was built. It shows the login prompt and changes no favourite.
         */
        private void onLockedClick(View v) {
            if (!AppConfig.isLoggedIn) {
                appHelper.showLoginPrompt();
            }
        }

        /**
         * Opens the wallpaper at the pager's current item, not the position the page was built
         * for, under the "featured" key that openWallpaper maps to featuredList.
         */
        private void onFeaturedClick(View v) {
            appHelper.openWallpaper(viewPager.getCurrentItem(), "featured");
        }

        private HomePagerAdapter() {
            // Hands featuredList to the library adapter; the overrides below read the fragment
            // field directly.
            super(featuredList);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.layout_viewpager_home, container, false);
            RoundedImageView iv = view.findViewById(R.id.iv_vp_home);
            TextView tv = view.findViewById(R.id.tv_pager_cat);
            RelativeLayout rl = view.findViewById(R.id.rl);
            LikeButton lb = view.findViewById(R.id.button_pager_fav);
            // The heart starts from the model's favourite flag, which toggleFavorite updates after
            // a successful request.
            lb.setLiked(featuredList.get(position).isFavorite());
            if (AppConfig.isLoggedIn) {
                // Both liked and unliked call the same toggleFavorite. The server's status decides
                // the resulting state, and the local heart animation is not rolled back if the
                // request fails.
                lb.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // Exceptions from the toggle, such as a position that no longer indexes
                        // featuredList, are printed and ignored so the tap does not crash the
                        // screen.
                        try {
                            toggleFavorite(position, rl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unliked(LikeButton likeButton) {
                        try {
                            toggleFavorite(position, rl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                lb.setOnClickListener(v -> onLockedClick(v));
            }
            tv.setText(AppHelper.formatText(featuredList.get(position).getCategoryName()));
            // The image URL comes from the item's image and a size key, which is the home string
            // followed by the wall type. The placeholder shows until Picasso loads the image into
            // the rounded view.
            RequestCreator creator = Picasso.get().load(appHelper.buildUrl(featuredList.get(position).getImage(),
                    HomeFragment.this.getString(R.string.home).concat(prefsManager.getWallType())));
            creator.placeholder(R.mipmap.placeholder_deafault);
            creator.into(iv);
            rl.setOnClickListener(v -> onFeaturedClick(v));
            // Tags the page with its position. For example, position 3 gives
            // "ENCHANTED_VIEWPAGER_POSITION3".
            view.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself as the page key, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pairs with the addView in instantiateItem, so every page the pager discards is
            // detached from the container.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Read on every pager query. onStart in loadPosters notifies the adapter right after
            // clearing featuredList so this count and the pages agree.
            return featuredList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so new
            // images and like states show after a reload.
            return POSITION_NONE;
        }
    }

    /**
     * Chooses the source by network state. Online, the request fills the lists through onStart and
     * then onEnd. Offline, the lists come straight from LocalStore and setupAdapters runs at once,
     * on the same call.
     */
    private void loadPosters() {
        if (appHelper.isNetworkAvailable()) {
            // The "get_home" request sends the locally recorded recent ids for the current wall
            // type, the wall type itself and the current user's id. The response brings all five
            // lists plus the colour list.
            WallpaperListTask homeTask = new WallpaperListTask(getActivity(), new HomeDataListener() {
                @Override
                public void onEnd(String response, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest, ArrayList<Wallpaper> popular,
                                  ArrayList<Wallpaper> recent, ArrayList<Category> categories, ArrayList<ColorItem> colors) {
                    // Results are dropped when getActivity() returns null.
                    if (getActivity() != null) {
                        featuredList.addAll(featured);
                        latest_list.addAll(latest);
                        popular_list.addAll(popular);
                        recent_list.addAll(recent);
                        categoryList.addAll(categories);
                        AppConfig.colorList.clear();
                        AppConfig.colorList.addAll(colors);
                        setupAdapters();
                    }
                }

                // Every list is cleared before the request, so the addAll calls in onEnd do not
                // duplicate old items; the shared colour list is kept until new colours arrive, as
                // the other tabs read it meanwhile. The pager is told right away, so its page count
                // matches the cleared list.
                @Override
                public void onStart() {
                    featuredList.clear();
                    recent_list.clear();
                    latest_list.clear();
                    popular_list.clear();
                    categoryList.clear();
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                    llMain.setVisibility(View.GONE);
                    pb.setVisibility(View.VISIBLE);
                }
            }, appHelper.buildRequest(
                    "get_home", 0,
                    db.getRecentPidsByType(prefsManager.getWallType(), ""),
                    prefsManager.getWallType(), "", "", "", "",
                    "", "", "", "", AppConfig.currentUser.getId(), ""));
            // Starts the request. onStart clears the lists and shows the progress bar before the
            // response arrives.
            homeTask.execute();
        } else { // If no internet
            // Offline, the recent row holds at most "10" entries of the current wall type from
            // LocalStore.
            recent_list = db.getRecentByType(prefsManager.getWallType(), "", "10");
            featuredList = db.getWallpapersSorted("featured", "", prefsManager.getWallType(), "");
            latest_list = db.getWallpapersSorted("latest", "", prefsManager.getWallType(), "");
            // The popular row comes from the same "latest" query, with "views" as the second
            // argument.
            popular_list = db.getWallpapersSorted("latest", "views", prefsManager.getWallType(), "");
            categoryList = db.getCategories();
            setupAdapters();
        }
    }

    /**
     * Callback target for AppHelper. Each wallpaper case replaces the shared AppConfig.historyList
     * with the matching list, then opens the details screen with "pos" as the index into that list
     * and "page" set to 0. For example, tapping the third latest item passes pos 2 with
     * historyList holding latest_list.
     */
    private void openWallpaper(int position, String type) {
        switch (type) {
            case "featured":
                Intent featuredIntent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                AppConfig.historyList.clear();
                AppConfig.historyList.addAll(featuredList);
                featuredIntent.putExtra("pos", position);
                featuredIntent.putExtra("page", 0);
                startActivity(featuredIntent);
                break;
            case "latest":
                Intent latestIntent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                AppConfig.historyList.clear();
                AppConfig.historyList.addAll(latest_list);
                latestIntent.putExtra("pos", position);
                latestIntent.putExtra("page", 0);
                startActivity(latestIntent);
                break;
            case "popular":
                Intent popularIntent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                AppConfig.historyList.clear();
                AppConfig.historyList.addAll(popular_list);
                popularIntent.putExtra("pos", position);
                popularIntent.putExtra("page", 0);
                startActivity(popularIntent);
                break;
            case "recent":
                Intent recentIntent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                AppConfig.historyList.clear();
                AppConfig.historyList.addAll(recent_list);
                recentIntent.putExtra("pos", position);
                recentIntent.putExtra("page", 0);
                startActivity(recentIntent);
                break;
            // Category taps open a WallpaperByCatFragment with the category's id and name. It is
            // added above the hidden parent fragment and can be left with the back button.
            case "cat":
                Fragment fragment = new WallpaperByCatFragment();
                Bundle bundle = new Bundle();
                bundle.putString("cid", categoryList.get(position).getId());
                bundle.putString("cname", categoryList.get(position).getName());
                bundle.putString("from", "");
                fragment.setArguments(bundle);
                // Uses the parent fragment's parent manager, so the parent fragment, not only this
                // one, is hidden and is restored on back. The back stack entry is named after the
                // category.
                androidx.fragment.app.FragmentTransaction ft = this.getParentFragment().getParentFragmentManager().beginTransaction();
                ft.hide(this.getParentFragment());
                ft.add(R.id.frame_layout, fragment, categoryList.get(position).getName());
                ft.addToBackStack(categoryList.get(position).getName());
                // commitAllowingStateLoss does not throw if the activity has already saved its
                // state, which a plain commit would do.
                ft.commitAllowingStateLoss();
                ((androidx.appcompat.app.ActionBar) Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar())).setTitle(categoryList.get(position).getName());
                break;
        }
    }

    /**
     * Handles the wall-type button. It first marks the other dashboard tabs for a fresh load, then
     * moves to the next allowed type and reloads this screen for it.
     */
    private void onWallTypeClick(View v) {
        // Tabs 1, 3 and 4 are treated as WallpaperTabFragment and tab 2 as CategoriesFragment.
        // instantiateItem returns the adapter's fragment for that index, and setting the flags
        // makes each reload for the new type. Any failure, such as a null adapter or a failed
        // cast, is printed and skipped, and the type still changes.
        try {
            ((WallpaperTabFragment) Objects.requireNonNull(DashboardFragment.viewPager.getAdapter()).instantiateItem(DashboardFragment.viewPager, 1)).isFirstRun = true;
            ((WallpaperTabFragment) Objects.requireNonNull(DashboardFragment.viewPager.getAdapter()).instantiateItem(DashboardFragment.viewPager, 3)).isFirstRun = true;
            ((WallpaperTabFragment) Objects.requireNonNull(DashboardFragment.viewPager.getAdapter()).instantiateItem(DashboardFragment.viewPager, 4)).isFirstRun = true;
            ((CategoriesFragment) Objects.requireNonNull(DashboardFragment.viewPager.getAdapter()).instantiateItem(DashboardFragment.viewPager, 2)).initialLoad = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each tap moves to the next wall type that its flag allows. landscapeEnabled allows
        // Landscape, squareEnabled allows Square and portraitEnabled allows Portrait. For example,
        // from Portrait with landscapeEnabled off and squareEnabled on, the next type is Square. When
        // no other type is allowed, the type stays as it is.
        switch (prefsManager.getWallType()) {
            case "Portrait":
                if (AppConfig.landscapeEnabled) {
                    prefsManager.setWallType("Landscape");
                } else {
                    if (AppConfig.squareEnabled)
                        prefsManager.setWallType("Square");
                }
                break;
            case "Landscape":
                if (AppConfig.squareEnabled) {
                    prefsManager.setWallType("Square");
                } else {
                    if (AppConfig.portraitEnabled)
                        prefsManager.setWallType("Portrait");
                }
                break;
            case "Square":
                if (AppConfig.portraitEnabled)
                    prefsManager.setWallType("Portrait");
                else {
                    if (AppConfig.landscapeEnabled)
                        prefsManager.setWallType("Landscape");
                }
                break;
        }
        // These three steps must follow the switch: the icon, the carousel size and the request
        // all read the newly stored wall type.
        updateWallType();
        updateLayoutParams();
        loadPosters();
    }

    private void showAdPopup() {
        // bringToFront draws the popup above its sibling views before it is shown.
        popUpLayout.bringToFront();
        popUpLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Bound to the close icon. It hides the popup and leaves its position in the view order
     * unchanged.
     */
    private void closeAdPopup(View v) {
        popUpLayout.setVisibility(View.GONE);
    }

    /**
     * Bound to the popup image itself, so tapping the ad also dismisses it.
     */
    private void hideAdPopup(View v) {
        popUpLayout.bringToFront();
        popUpLayout.setVisibility(View.GONE);
    }

    /**
     * The "see all" handlers switch the static dashboard pager to a tab and retitle the action
     * bar. Categories is tab 2, popular is tab 3 and latest is tab 1. They do nothing while
     * DashboardFragment.viewPager is null, and any exception is printed.
     */
    private void openCategoriesPage(View v) {
        try {
            if (DashboardFragment.viewPager != null) {
                DashboardFragment.viewPager.setCurrentItem(2);
                ((androidx.appcompat.app.ActionBar) Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()))
                        .setTitle(getString(R.string.categories));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPopularPage(View v) {
        try {
            if (DashboardFragment.viewPager != null) {
                DashboardFragment.viewPager.setCurrentItem(3);
                ((androidx.appcompat.app.ActionBar) Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar())).setTitle(getString(R.string.popular));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openLatestPage(View v) {
        try {
            if (DashboardFragment.viewPager != null) {
                DashboardFragment.viewPager.setCurrentItem(1);
                ((androidx.appcompat.app.ActionBar) Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar())).setTitle(getString(R.string.latest));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the full recent list with the same transaction pattern as a category. The parent
     * fragment is hidden, the new fragment is added to frame_layout under the recent wallpaper
     * name, and the transaction is put on the back stack.
     */
    private void openRecentPage(View v) {
        Fragment fragment = new RecentWallpapersFragment();
        androidx.fragment.app.FragmentTransaction ft = this.getParentFragment().getParentFragmentManager().beginTransaction();
        ft.hide(this.getParentFragment());
        ft.add(R.id.frame_layout, fragment, getString(R.string.recent_wallpaper));
        ft.addToBackStack(getString(R.string.recent_wallpaper));
        ft.commitAllowingStateLoss();
        ((androidx.appcompat.app.ActionBar) Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar())).setTitle(getString(R.string.recent_wallpaper));
    }

    /**
     * Row callback for recent items. The "recent" key makes openWallpaper copy recent_list into
     * the history list.
     */
    private void openRecentWall(int position) {
        appHelper.openWallpaper(position, "recent");
    }

    /**
     * The position comes from RecyclerItemClickListener on the category row and is used to index
     * categoryList under the "cat" key.
     */
    private void openCategory(View v, int position) {
        appHelper.openWallpaper(position, "cat");
    }

    /**
     * Sizes the carousel from the screen width and the bars from fixed dp values, per wall type.
     * With a screen width of 1080, the pager is 594 high for Portrait (0.55), 324 for Landscape
     * (0.3) and 880 for Square (width minus 200). Any other stored type falls back to the Portrait
     * sizes.
     */
    private void updateLayoutParams() {
        int vh;
        Resources r = getResources();
        LinearLayout.LayoutParams params;
        if (prefsManager.getWallType().equals(getString(R.string.portrait))) {
            // Bar heights are 230, 120 and 160 dp, converted to pixels with the display metrics.
            // For example, at a density of 3, 230 dp gives 690 px.
            vh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, r.getDisplayMetrics());
            double screenWidth = appHelper.getScreenWidth();
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.55));
        } else if (prefsManager.getWallType().equals(getString(R.string.landscape))) {
            vh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, r.getDisplayMetrics());
            double screenWidth = appHelper.getScreenWidth();
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.3));
        } else if (prefsManager.getWallType().equals(getString(R.string.square))) {
            vh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, r.getDisplayMetrics());
            int screenWidth = appHelper.getScreenWidth();
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth - 200);
        } else { // Default to Portrait
            vh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, r.getDisplayMetrics());
            double screenWidth = appHelper.getScreenWidth();
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.55));
        }

        // The 50 top and bottom margins and the 90 bar width are raw pixel values, not dp.
        params.setMargins(0, 50, 0, 50);
        viewPager.setLayoutParams(params);
        // One params object is shared by all three bars. Its two alignment rules pin each bar to
        // the right edge, for both left-to-right and right-to-left layouts.
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(90, vh);
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        recentBar.setLayoutParams(viewParams);
        latestBar.setLayoutParams(viewParams);
        popularBar.setLayoutParams(viewParams);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu first, so items added by other fragments do not stack up with the search
        // item.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // The search item shows in the toolbar when there is room, and its SearchView collapses
        // back into the icon.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView sv = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        sv.setOnQueryTextListener(queryTextListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The order matters. The helpers and lists must exist before the wall type is settled, and
     * every view must be found, including the pager last, before updateLayoutParams and
     * loadPosters touch them. Offline, loadPosters calls setupAdapters synchronously.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // Records the home page as current in a static field of MainActivity.
        MainActivity.currentPage = 0;
        db = new LocalStore(getActivity());
        // Opens the local database up front, so it is ready for the queries loadPosters may run
        // straight away.
        db.getWritableDatabase();
        prefsManager = new PrefsManager(getActivity());

        // The helper calls back into openWallpaper below. This is how every item tap on the
        // screen, including the carousel, gets its target list.
        appHelper = new AppHelper(getActivity(), (position, type) -> openWallpaper(position, type));
        featuredList = new ArrayList<>();
        recent_list = new ArrayList<>();
        latest_list = new ArrayList<>();
        popular_list = new ArrayList<>();
        categoryList = new ArrayList<>();

        fabWallType = v.findViewById(R.id.fab_wallType);

        // Turns ads off globally in AppConfig every time this view is built.
        AppConfig.adsEnabled = false;

        // Settles the wall type against the enabled flags. With Portrait plus at least one other
        // type enabled, the stored type is kept. With only Square and Landscape enabled, a stored
        // Portrait becomes Landscape. With one type enabled it is forced, and with none it becomes
        // the empty string. In both of those last cases the button is hidden. For example, only
        // landscapeEnabled on gives "Landscape" and no button.
        if (AppConfig.portraitEnabled && AppConfig.landscapeEnabled && AppConfig.squareEnabled) {
            prefsManager.setWallType(prefsManager.getWallType());
        } else if ((AppConfig.portraitEnabled && AppConfig.landscapeEnabled)
                || (AppConfig.portraitEnabled && AppConfig.squareEnabled)) {
            prefsManager.setWallType(prefsManager.getWallType());
        } else if ((AppConfig.squareEnabled && AppConfig.landscapeEnabled)) {
            if (prefsManager.getWallType().equals("Portrait")) {
                prefsManager.setWallType("Landscape");
            } else {
                prefsManager.setWallType(prefsManager.getWallType());
            }
        } else {
            if (AppConfig.portraitEnabled)
                prefsManager.setWallType("Portrait");
            else {
                if (AppConfig.landscapeEnabled)
                    prefsManager.setWallType("Landscape");
                else {
                    if (AppConfig.squareEnabled)
                        prefsManager.setWallType("Square");
                    else
                        prefsManager.setWallType("");
                }
            }
            fabWallType.setVisibility(View.GONE);
        }
        updateWallType();

        fabWallType.setOnClickListener(view -> onWallTypeClick(view));

        llRencent = v.findViewById(R.id.ll_recent);
        llLatest = v.findViewById(R.id.ll_latest);
        llPopular = v.findViewById(R.id.ll_popular);
        llCategory = v.findViewById(R.id.ll_cat);

        Button btnCat = v.findViewById(R.id.button_cat_all);
        Button btnRecent = v.findViewById(R.id.button_recent_all);
        Button btnLatest = v.findViewById(R.id.button_latest_all);
        Button btnPopular = v.findViewById(R.id.button_popular_all);
        recentBar = v.findViewById(R.id.view_recent);
        latestBar = v.findViewById(R.id.view_latest);
        popularBar = v.findViewById(R.id.view_popular);

        popUpLayout = v.findViewById(R.id.ll_ad_popup);
        ImageView popUpAdImage = v.findViewById(R.id.ad_popup);

        // Entry 8 of adPlacements controls the popup. nextInt(100) gives 0 to 99, so a percent of
        // 30 shows it on about 30 of 100 opens. It also needs at least one popupHouseAds entry,
        // and it appears 30 seconds after the view is built.
        if (AppConfig.adPlacements.get(8).enabled) {
            int itemRate = AppConfig.adPlacements.get(8).percentage;
            Random rand = new Random();
            int randomNum = rand.nextInt(100);
            if (randomNum < itemRate) {
                if (AppConfig.popupHouseAds.size() > 0) {
                    int n = AppConfig.popupHouseAds.size();
                    // Picks one house ad at random. The bound n is at least 1 here because of the
                    // size check above.
                    int resultIndex = rand.nextInt(n);
                    Picasso.get().
                            load(AppConfig.popupHouseAds.get(resultIndex).imageUrl)
                            .into(popUpAdImage);
                    popUpAdImage.setOnClickListener(view -> hideAdPopup(view));

                    // A main-looper handler makes sure showAdPopup touches the popup on the UI
                    // thread.
                    Handler h = new Handler(Looper.getMainLooper());
                    h.postDelayed(() -> showAdPopup(), 30 * 1000);
                }
            }
        }

        ImageView ad_popup_close = v.findViewById(R.id.ll_ad_popup_close);
        ad_popup_close.setOnClickListener(view -> closeAdPopup(view));

        rvRecent = v.findViewById(R.id.rv_home_recent);
        // setHasFixedSize tells each RecyclerView its own size does not change with its content.
        // Every row scrolls horizontally with its own layout manager.
        rvRecent.setHasFixedSize(true);
        LinearLayoutManager recentLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rvRecent.setLayoutManager(recentLayoutManager);

        rvLatest = v.findViewById(R.id.rv_home_latest);
        rvLatest.setHasFixedSize(true);
        LinearLayoutManager latestLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rvLatest.setLayoutManager(latestLayoutManager);

        rvPopular = v.findViewById(R.id.rv_home_popular);
        rvPopular.setHasFixedSize(true);
        LinearLayoutManager popularLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rvPopular.setLayoutManager(popularLayoutManager);

        rvCategory = v.findViewById(R.id.rv_home_cat);
        rvCategory.setHasFixedSize(true);
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rvCategory.setLayoutManager(categoryLayoutManager);

        llMain = v.findViewById(R.id.ll_main_home);
        pb = v.findViewById(R.id.pb_home);
        btnRecent.setOnClickListener(view -> openRecentPage(view));
        btnLatest.setOnClickListener(view -> openLatestPage(view));
        btnPopular.setOnClickListener(view -> openPopularPage(view));
        btnCat.setOnClickListener(view -> openCategoriesPage(view));
        // The category row is clicked through a touch listener, unlike the wallpaper rows, which
        // pass their callbacks to their adapters in setupAdapters.
        rvCategory.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), (view, position) -> openCategory(view, position)));
        viewPager = v.findViewById(R.id.infinitViewPager);
        // Turns on the scale and alpha effects of the carousel pages.
        viewPager.useScale();
        viewPager.useAlpha();

        // Sizes the pager and bars for the settled wall type before the first load fills them.
        updateLayoutParams();
        loadPosters();
        // Lets onCreateOptionsMenu run, so this screen gets its search item.
        setHasOptionsMenu(true);
        return v;
    }
}
