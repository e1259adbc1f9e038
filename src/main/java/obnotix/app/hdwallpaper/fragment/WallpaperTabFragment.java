/*
 * Shows one tab of a wallpaper grid, chosen by the "pos" argument: tabs 0 to 2 fetch pages from
 * the server with WallpaperPageTask, or read the LocalStore "latest" cache when there is no
 * network, and tab 3 reads favourites from the store. onCreateView builds the grid and its scroll
 * listeners and then posts the first loadWallpapers. When scrolling asks for more, a later page is
 * posted, and each page's callback appends to wallpapers (with null entries as ad slots) and to
 * loadedWallpapers (real items only), advances page and calls setupWallAdapter. The shared flags
 * isLoading, isRefreshing and isEnd, with page and colorIds, decide whether a load starts, whether
 * the adapter is rebuilt or only notified, and when paging stops. The colour bar's Go button
 * resets this state and reloads; openDetails, given to AppHelper as its item listener, hands
 * loadedWallpapers to the details screen.
 */
package obnotix.app.hdwallpaper.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import java.util.ArrayList;

import timber.log.Timber;

import okhttp3.RequestBody;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.activity.SearchWallActivity;
import obnotix.app.hdwallpaper.activity.WallPaperDetailsActivity;
import obnotix.app.hdwallpaper.adapter.ColorAdapter;
import obnotix.app.hdwallpaper.adapter.WallpaperAdapter;
import obnotix.app.hdwallpaper.callback.ItemClickListener;
import obnotix.app.hdwallpaper.callback.WallpaperCallback;
import obnotix.app.hdwallpaper.loader.WallpaperPageTask;
import obnotix.app.hdwallpaper.model.Wallpaper;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppHelper;
import obnotix.app.hdwallpaper.utils.EndlessScrollListener;
import obnotix.app.hdwallpaper.utils.LocalStore;
import obnotix.app.hdwallpaper.utils.PrefsManager;
import obnotix.app.hdwallpaper.utils.RecyclerItemClickListener;

public class WallpaperTabFragment extends Fragment {
    private WallpaperAdapter wallAdapter;
    private AppHelper appHelper;
    /**
     * Items the grid shows, where a null entry marks a full-row ad slot inserted between
     * wallpapers.
     */
    private ArrayList<Wallpaper> wallpapers;
    /**
     * Only real wallpapers, in load order; detail positions and the list handed to the details
     * screen come from here, not from wallpapers.
     */
    private ArrayList<Wallpaper> loadedWallpapers;
    private CircularProgressBar progressBar;
    private TextView emptyText;
    private RelativeLayout colorsLayout;
    private GridLayoutManager gridManager;
    private FloatingActionButton fab;
    private Button colorsGoButton;
    /**
     * posType is the tab from the arguments (3 is favourites), and page is the next server page to
     * request, starting at 1 and raised after each non-empty page.
     */
    private int posType, page = 1;
    /**
     * isEnd stops further paging, isRefreshing makes setupWallAdapter notify the current adapter
     * instead of building a new one, and isLoading guards the first load.
     */
    private Boolean isEnd = false;
    private Boolean isRefreshing = false;
    private Boolean isLoading = false;
    private ColorAdapter colorAdapter;
    private RecyclerView colorsRecycler;
    private RecyclerView wallRecycler;
    private LocalStore wallpaperDb;
    private PrefsManager settings;
    /**
     * colorIds is sent with every server request and favourites query and is replaced by the
     * colour selection when Go is pressed.
     */
    private String wallType, colorIds = "";
    /**
     * Number of wallpapers between two ad slots; it stays 12 unless the admob branch in
     * onCreateView changes it.
     */
    private int adInterval = 12;
    Boolean isFirstRun = true, canShowColors = true;

    /**
     * Stores a submitted query in the static AppConfig.searchQuery and opens SearchWallActivity,
     * returning true to mark the submit as handled; text changes return false and are left to the
     * default handling.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            AppConfig.searchQuery = query;
            Intent intent = new Intent(getActivity(), SearchWallActivity.class);
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu so only the inflated search item remains.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_search).setShowAsAction(9);
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setOnQueryTextListener(queryListener);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        // Ads are enabled by entry 2 of the adPlacements list; when it uses admob, the ad spacing
        // is taken from the span count instead of the default 12.
        if (AppConfig.adPlacements.get(2).enabled) {
            if (AppConfig.adPlacements.get(2).type.equals("admob")) {
                // The count comes from facebookNativeClicks when AppConfig.adIndex is 2, otherwise
                // from admobNativeClicks.
                if (AppConfig.adIndex == 2) {
                    adInterval = AppConfig.facebookNativeClicks;
                } else {
                    adInterval = AppConfig.admobNativeClicks;
                }
            }
        }
        settings = new PrefsManager(getActivity());
        colorsGoButton = rootView.findViewById(R.id.button_colors_go);
        colorsRecycler = rootView.findViewById(R.id.rv_wall_colors);
        // Three columns by default; the first load sets two columns when the saved wall type is
        // landscape.
        gridManager = new GridLayoutManager(getActivity(), 3);

        // Without arguments posType stays 0, the latest tab.
        if (getArguments() != null) {
            posType = this.getArguments().getInt("pos");
        }

        ItemClickListener onWallpaperSelect = (pos, wall) -> openDetails(pos, wall);

        wallpaperDb = new LocalStore(getActivity());
        appHelper = new AppHelper(getActivity(), onWallpaperSelect);
        wallpapers = new ArrayList<>();
        loadedWallpapers = new ArrayList<>();
        fab = rootView.findViewById(R.id.fab);
        progressBar = rootView.findViewById(R.id.pb_wall);
        emptyText = rootView.findViewById(R.id.tv_empty_wall);
        colorsLayout = rootView.findViewById(R.id.layout_colors);
        wallRecycler = rootView.findViewById(R.id.rv_wall);
        wallRecycler.setHasFixedSize(true);
        // wallAdapter is only set by setupWallAdapter, which also attaches it, so this lookup runs
        // only once an adapter exists.
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types from 1000 up and full-span items take the whole row
                if (wallAdapter.getItemViewType(position) >= 1000 || wallAdapter.isFooterPosition(position)){
                    return gridManager.getSpanCount();
                }
                return 1;
            }
        });
        wallRecycler.setLayoutManager(gridManager);
        wallRecycler.setNestedScrollingEnabled(false);
        wallRecycler.addOnScrollListener(new EndlessScrollListener(gridManager) {
            // Setting isRefreshing first makes the next page notify the existing adapter rather
            // than replace it, so the scroll position is kept.
            private void bottomLoad() {
                isRefreshing = true;
                loadWallpapers();
            }

            @Override
            public void onLoadMore(int current_page, int totalItemsCount) {
                if (!isEnd) {
                    // More pages are posted with a one-second delay; once isEnd is set, only the
                    // footer spinner is hidden.
                    new Handler(Looper.getMainLooper()).postDelayed(this::bottomLoad, 1000);
                } else {
                    wallAdapter.hideProgress();
                }

            }
        });
        wallRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button appears once the first visible item is past index 6,
                // and hides again near the top.
                if (gridManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });
        fab.setOnClickListener(this::scrollToTop);
        // The initial load runs once per view, as each view gets new lists above, guarded by
        // isFirstRun and isLoading, so a load still running is not started a second time.
        if (canShowColors & isFirstRun & !isLoading) {
            fetchColors();
            isLoading = true;
            isFirstRun = false;
            // Clears the list and tells any existing adapter, so no stale items show before the
            // new page arrives.
            wallpapers.clear();
            if (wallAdapter != null) {
                wallAdapter.notifyDataSetChanged();
            }
            // Favourites are read in one go, so only the server tabs reset paging to page 1.
            if (posType != 3) {
                page = 1;
                isRefreshing = isEnd = false;
            }
            wallType = settings.getWallType();
            Timber.i("showcase $wallType");
            if (wallType.equals(getString(R.string.landscape))) {
                gridManager.setSpanCount(2);
            } else
                gridManager.setSpanCount(3);
            // The first load is posted half a second later on the main thread rather than run
            // inside onCreateView.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                loadWallpapers();
            }, 500);
        }
        // Needed so onCreateOptionsMenu is called and the search item is added.
        setHasOptionsMenu(true);
        return rootView;
    }


    /**
     * Favourites are appended to both lists and marked complete; server tabs send one page
     * request, and offline server tabs replace the list with sorted cached rows.
     */
    private void loadWallpapers() {
        if (posType == 3) {
            wallpapers.addAll(wallpaperDb.getWallpapersSorted("fav", "id", settings.getWallType(), colorIds));
            loadedWallpapers.addAll(wallpapers);
            setupWallAdapter();
            isEnd = true;
            progressBar.setVisibility(View.INVISIBLE);
            // hideProgress failures are printed and ignored, so the favourites load still
            // finishes.
            try {
                wallAdapter.hideProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (appHelper.isNetworkAvailable()) {
                // Each request carries the action name, the current page, colorIds, wallType and
                // the current user's id, with the other fields empty.
                RequestBody wallpaperReq = null;
                // 0: latest, 1: most viewed, 2: most rated
                switch (posType) {
                    case 0:
                        wallpaperReq = appHelper.buildRequest("get_latest", page, colorIds, wallType,
                                "", "", "", "",
                                "", "", "", "", AppConfig.currentUser.getId(), "");
                        break;
                    case 1:
                        wallpaperReq = appHelper.buildRequest("get_wallpaper_most_viewed", page, colorIds, wallType,
                                "", "", "", "",
                                "", "", "", "", AppConfig.currentUser.getId(), "");
                        break;

                    case 2:
                        wallpaperReq = appHelper.buildRequest("get_wallpaper_most_rated", page, colorIds, wallType,
                                "", "", "", "",
                                "", "", "", "", AppConfig.currentUser.getId(), "");
                        break;
                }

                WallpaperPageTask wallpaperPageTask = new WallpaperPageTask(new WallpaperCallback() {
                    @Override
                    public void onEnd(String result, String success, String message, ArrayList<Wallpaper> pageWallpapers, int totalItems) {
                        // A result that arrives after the fragment has left its activity is
                        // dropped.
                        if (getActivity() != null) {
                            // A result of "1" means the call succeeded, and a success of "-1"
                            // means unauthorised access, which shows an error instead of loading.
                            if (result.equals("1")) {
                                if (!success.equals("-1")) {
                                    // An empty page ends paging and hides the footer;
                                    // updateEmptyState shows the empty text only when nothing has
                                    // been loaded.
                                    if (pageWallpapers.size() == 0) {
                                        isEnd = true;
                                        try {
                                            wallAdapter.hideProgress();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        updateEmptyState();
                                    } else {
                                        // The list changes run on the UI thread because the
                                        // adapter reads these lists.
                                        getActivity().runOnUiThread(() -> {
                                            // Only the latest tab clears the cache, once its first
                                            // page has come, since all three tabs cache under
                                            // "latest" and would otherwise wipe each other's data.
                                            if (wallpapers.size() == 0 && posType == 0)
                                                wallpaperDb.clearTable("latest");
                                            loadedWallpapers.addAll(pageWallpapers);
                                            for (int i = 0; i < pageWallpapers.size(); i++) {
                                                wallpaperDb.insertIfAbsent(pageWallpapers.get(i), "latest");
                                                wallpapers.add(pageWallpapers.get(i));
                                                //Add ads
                                                if (AppConfig.adPlacements.get(2).enabled) {
                                                    if (AppConfig.adPlacements.get(2).type.equals("admob")) {
                                                        // The count of wallpapers since the last null must
                                                        // be a multiple of adInterval, and no slot follows
                                                        // the final item once loadedWallpapers reaches
                                                        // totalItems; with adInterval 12 and no ad yet,
                                                        // lastIndexOf gives -1 and the 12th item makes (12 -
                                                        // 0) % 12 == 0, so a null goes in at index 12, then
                                                        // the next comes after 12 more, at size 25 with (25
                                                        // - 13) % 12 == 0.
                                                        int adIndex = wallpapers.lastIndexOf(null);
                                                        if ((wallpapers.size() - (adIndex + 1)) % adInterval == 0 && !(pageWallpapers.size() - 1 == i && loadedWallpapers.size() == totalItems)
                                                        )
                                                            wallpapers.add(null);
                                                    }
                                                }
                                            }
                                            // Advanced only after a non-empty page, so an empty or
                                            // failed response repeats the same page next time.
                                            page += 1;
                                            setupWallAdapter();
                                        });
                                    }
                                } else {
                                    appHelper.showError(getString(R.string.error_unauth_access), message);
                                }
                            } else {
                                updateEmptyState();
                            }
                            // These run as soon as any response arrives, even while the posted
                            // list update is still pending.
                            progressBar.setVisibility(View.GONE);
                            isLoading = false;

                        }
                    }

                    @Override
                    public void onStart() {
                        // The spinner is shown only at the start of a fresh list.
                        if (wallpapers.size() == 0) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }, wallpaperReq);
                wallpaperPageTask.execute();
            } else {
                // Offline, each tab sorts the same "latest" cache: by the store's default order,
                // by "views" or by "rate".
                switch (posType) {
                    case 0:
                        wallpapers = wallpaperDb.getWallpapersSorted("latest", "", wallType, colorIds);
                        break;
                    case 1:
                        wallpapers = wallpaperDb.getWallpapersSorted("latest", "views", wallType, colorIds);
                        break;
                    case 2:
                        wallpapers = wallpaperDb.getWallpapersSorted("latest", "rate", wallType, colorIds);
                        break;
                }
                // The cached rows replace the list, so the details screen pages them and a new
                // adapter shows them.
                loadedWallpapers.clear();
                loadedWallpapers.addAll(wallpapers);
                // Clearing isRefreshing forces a new adapter for the new list, and isEnd stops the
                // scroll listener from paging further.
                isRefreshing = false;
                setupWallAdapter();
                isEnd = true;
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

    }


    /**
     * findPosition turns the adapter position, which counts ad slots, into an index in
     * loadedWallpapers; the details screen gets that index, the tab, the next page, the wall type
     * and colour filter, and the static history list is refilled with the real wallpapers before
     * it starts.
     */
    private void openDetails(int position, String item) {
        Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
        intent.putExtra("pos", wallAdapter.findPosition(position, loadedWallpapers));
        intent.putExtra("pos_type", posType);
        // The local favourites (posType 3) are complete, so the details screen pages no further.
        intent.putExtra("page", posType == 3 ? 0 : page);
        intent.putExtra("wallType", wallType);
        intent.putExtra("color_ids", colorIds);
        AppConfig.historyList.clear();
        AppConfig.historyList.addAll(loadedWallpapers);
        startActivity(intent);
    }

    private void scrollToTop(View view) {
        wallRecycler.smoothScrollToPosition(0);
    }

    /**
     * Item clicks from the grid adapter are passed on to AppHelper.openWallpaper with an empty
     * second argument.
     */
    private void onWallpaperClick(int pos) {

        appHelper.openWallpaper(pos, "");
    }

    /**
     * Applies the colour selection: both lists are cleared, server tabs restart at page 1, and
     * with isRefreshing false the next page builds a new adapter.
     */
    private void onColorsGoClick(View view) {
        colorIds = colorAdapter.getSelectedColorsString();
        wallpapers.clear();
        loadedWallpapers.clear();
        if (wallAdapter != null) {
            wallAdapter.notifyDataSetChanged();
        }
        if (posType != 3) {
            page = 1;
            isRefreshing = isEnd = false;
        }
        loadWallpapers();
    }

    /**
     * Taps on a colour only toggle its selection; nothing reloads until Go is pressed.
     */
    private void onColorClick(View view, int pos) {
        colorAdapter.toggleSelection(pos);
    }

    /**
     * The tab index is kept in the fragment arguments, which onCreateView reads back as posType.
     */
    static WallpaperTabFragment newInstance(int pos) {
        WallpaperTabFragment wallpaperFragment = new WallpaperTabFragment();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        wallpaperFragment.setArguments(args);
        return wallpaperFragment;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void fetchColors() {
        if (!AppConfig.isGridMode || AppConfig.colorList.size() <= 0) {
            colorsLayout.setVisibility(View.GONE);
        } else {
            colorsRecycler.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            colorsRecycler.setLayoutManager(linearLayoutManager);
            colorsRecycler.setNestedScrollingEnabled(false);
            colorAdapter = new ColorAdapter(getActivity(), AppConfig.colorList);
            colorsRecycler.setAdapter(colorAdapter);
            colorsGoButton.setOnClickListener(this::onColorsGoClick);
            colorsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this::onColorClick));
        }
    }

    /**
     * Hides the spinner and shows either the grid or the empty text, depending on whether
     * wallpapers has any entries.
     */
    private void updateEmptyState() {
        progressBar.setVisibility(View.INVISIBLE);
        if (wallpapers.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            wallRecycler.setVisibility(View.GONE);
        } else {
            wallRecycler.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setupWallAdapter() {
        if (!isRefreshing) {
            wallAdapter = new WallpaperAdapter(getActivity(), wallType, wallpapers, this::onWallpaperClick);
            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(wallAdapter);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
            wallRecycler.setAdapter(animationAdapter);
            updateEmptyState();
        } else {
            wallAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // A view made again for this instance loads its lists again.
        isFirstRun = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the ads held by the adapter, if an adapter was ever made.
        if (wallAdapter != null) {
            wallAdapter.destroyAds();
        }
        super.onDestroy();

    }
}
