/*
 * Shows recently posted wallpapers in a grid that loads page after page from the server and can be
 * filtered by colour. loadWallpapers builds a request from the stored recent post ids for the
 * current wall type and colour filter, then runs WallpaperPageTask. On success it appends the page
 * to the shared lists, and showWallpapers then either builds the adapter or refreshes it. The
 * fields page, endReached and refreshing carry the paging state between the first load,
 * scroll-triggered loads and colour resets.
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
import android.view.MenuItem;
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

public class RecentWallpapersFragment extends Fragment {

    private RecyclerView wallRecycler;
    private FloatingActionButton fab;
    private CircularProgressBar progressBar;
    private TextView emptyText;
    private WallpaperAdapter wallAdapter;
    private LocalStore localStore;
    private AppHelper appHelper;
    private PrefsManager prefs;
    /**
     * The adapter is given wallpapers itself, which holds null entries as ad slots, so the list is
     * only ever changed in place. newWallpapers holds the same wallpapers without those slots.
     */
    private ArrayList<Wallpaper> wallpapers, newWallpapers;
    private GridLayoutManager gridManager;
    private Boolean isLoading;
    /**
     * This is the next server page to request. It advances only after a non-empty page arrives and
     * goes back to 1 on a colour reset.
     */
    private int page = 1;
    /**
     * endReached stops scroll-triggered loads, and refreshing tells showWallpapers to notify the
     * existing adapter rather than build a new one.
     */
    private Boolean endReached = false, refreshing = false;
    private String wallType, colorIds = "";
    private RecyclerView colorRecycler;
    private RelativeLayout colorsLayout;
    private Button goColorsButton;
    private ColorAdapter colorAdapter;
    private int adInterval = 12;

    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            AppConfig.searchQuery = s;
            Intent intent = new Intent(getActivity(), SearchWallActivity.class);
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            return false;
        }
    };

    private void loadWallpapers() {
        if (appHelper.isNetworkAvailable()) {

            // The request carries the locally stored recent post ids that match the wall type and
            // colour filter, so both must be set before the first call.
            String query = localStore.getRecentPidsByType(wallType, colorIds);
            new WallpaperPageTask(new WallpaperCallback() {
                @Override
                public void onEnd(String result, String success, String message, ArrayList<Wallpaper> load, final int total) {
                    // The callback may finish after the fragment is detached, and in that case
                    // getActivity is null and the result is dropped.
                    if (getActivity() != null) {
                        // Result "1" means success; success "-1" within a success is treated as
                        // unauthorised access. An empty page marks the end of the list.
                        if (result.equals("1")) {
                            if (!success.equals("-1")) {
                                if (load.size() != 0) {
                                    // addWallpapers changes the lists and the grid, so it is
                                    // posted to the UI thread.
                                    getActivity().runOnUiThread(() -> addWallpapers(load, total));
                                } else {
                                    // An empty page means nothing is left. The guard around
                                    // hideProgress covers a first load, where showWallpapers has
                                    // not yet created wallAdapter.
                                    endReached = true;
                                    try {
                                        wallAdapter.hideProgress();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    updateEmptyState();
                                }
                            } else {
                                appHelper.showError(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            updateEmptyState();
                        }
                        progressBar.setVisibility(View.GONE);
                        isLoading = false;
                    }
                }

                @Override
                public void onStart() {
                    // The full-screen spinner appears only while the grid is still empty, and
                    // loads of later pages leave it hidden.
                    if (wallpapers.size() == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                private void addWallpapers(ArrayList<Wallpaper> wallpaperArray, int total) {
                    // newWallpapers takes the whole batch before the loop, so inside the loop its
                    // size already counts this page and can show whether the final page is being
                    // added.
                    newWallpapers.addAll(wallpaperArray);
                    for (int i = 0; i < wallpaperArray.size(); i++) {
                        wallpapers.add(wallpaperArray.get(i));
                        if (AppConfig.adPlacements.get(2).enabled && AppConfig.adPlacements.get(2).type.equals("admob")) {
                            int lastNullIndex = wallpapers.lastIndexOf(null);
                            // a null entry marks an ad slot every adInterval items
                            if ((wallpapers.size() - (lastNullIndex + 1)) % adInterval == 0) {
                                // Example with adInterval 12: from an empty list lastNullIndex is
                                // -1, so after the 12th wallpaper (12 - 0) % 12 is 0 and a null
                                // goes in at index 12. The next slot comes after the 24th
                                // wallpaper, when size 25 minus 13 gives 12. The null is skipped
                                // only for the batch's last item once newWallpapers holds total
                                // items, so no ad slot trails the final wallpaper.
                                if ((wallpaperArray.size() - 1 != i) || newWallpapers.size() != total) {
                                    wallpapers.add(null);
                                }
                            }
                        }
                    }
                    // page advances only here, so a failed response leaves it unchanged and the
                    // next load asks for the same page.
                    page++;
                    showWallpapers();
                }
            }, appHelper.buildRequest("get_recent_post", page, query, wallType, "", "", "", "", "", "", "", "", AppConfig.currentUser.getId(), "wallpaper")).execute();
        } else {
            // When offline, the grid shows whatever is already loaded, and endReached blocks
            // further scroll loads until a colour reset clears it.
            showWallpapers();
            endReached = true;
            progressBar.setVisibility(View.GONE);
        }
    }

    private void openDetails(int index, String loadSource) {
        Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
        // The clicked grid index also counts null ad slots, so it is resolved through the
        // adapter's findPosition against the ad-free newWallpapers list.
        intent.putExtra("pos", wallAdapter.findPosition(index, newWallpapers));
        intent.putExtra("pos_type", 4);
        intent.putExtra("page", page);
        intent.putExtra("wallType", wallType);
        intent.putExtra("color_ids", colorIds);
        // historyList is replaced, not appended to, so it holds exactly the wallpapers loaded so
        // far in this fragment.
        AppConfig.historyList.clear();
        AppConfig.historyList.addAll(newWallpapers);
        startActivity(intent);
    }

    private void scrollToTop(View view) {
        wallRecycler.smoothScrollToPosition(0);
    }

    /**
     * This is the wallpaper adapter's tap callback, and it forwards the tap to appHelper, which
     * was built with openDetails as its item listener.
     */
    private void onColorSelected(int index) {
        appHelper.openWallpaper(index, "");
    }

    private void resetAndReload(View view) {
        // Reads the colour selection, then clears both lists and notifies so that stale items
        // vanish before the reload. With refreshing false, showWallpapers builds a fresh adapter
        // for page 1.
        colorIds = colorAdapter.getSelectedColorsString();
        wallpapers.clear();
        newWallpapers.clear();
        if (null != wallAdapter) {
            wallAdapter.notifyDataSetChanged();
        }
        page = 1;
        refreshing = false;
        endReached = false;
        loadWallpapers();
    }

    private void onColorItemClicked(View view, int index) {
        colorAdapter.toggleSelection(index);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setupColors() {
        // The colour strip is shown only in grid mode with at least one colour. Otherwise
        // colorAdapter stays null and the go button gets no listener.
        if (!AppConfig.isGridMode || AppConfig.colorList.size() <= 0) {
            colorsLayout.setVisibility(View.GONE);
        } else {
            colorRecycler.setHasFixedSize(true);
            RecyclerView.LayoutManager iconsLayoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false);
            colorRecycler.setLayoutManager(iconsLayoutManager);
            colorRecycler.setNestedScrollingEnabled(false);
            colorAdapter = new ColorAdapter(this.getActivity(), AppConfig.colorList);
            colorRecycler.setAdapter(colorAdapter);
            goColorsButton.setOnClickListener(view -> this.resetAndReload(view));
            colorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this.getActivity(), (view, position) -> onColorItemClicked(view, position)));
        }
    }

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
    public void showWallpapers() {

        // On the first load, a new adapter wraps the shared wallpapers list in a scale-in
        // animation that plays once per item for 500 ms with a slight overshoot. Later pages only
        // notify, since the adapter already holds the same list.
        if (!refreshing) {
            wallAdapter = new WallpaperAdapter(getActivity(), wallType, wallpapers, position -> onColorSelected(position));
            AnimationAdapter animAdapter = new ScaleInAnimationAdapter(wallAdapter);
            animAdapter.setFirstOnly(true);
            animAdapter.setDuration(500);
            animAdapter.setInterpolator(new OvershootInterpolator(.9f));
            wallRecycler.setAdapter(animAdapter);
            updateEmptyState();
        } else {
            wallAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        if (wallAdapter != null)
            wallAdapter.destroyAds();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        // With ads on, one ad slot per grid row's worth of items; which span count is used depends
        // on adIndex.
        if (AppConfig.adPlacements.get(2).enabled && AppConfig.adPlacements.get(2).type.equals("admob")) {
            // An adIndex of 2 takes the interval from facebookNativeClicks, and any other value
            // takes it from admobNativeClicks.
            if (AppConfig.adIndex == 2) {
                adInterval = AppConfig.facebookNativeClicks;
            } else {
                adInterval = AppConfig.admobNativeClicks;
            }
        }
        prefs = new PrefsManager(getActivity());
        localStore = new LocalStore(getActivity());
        goColorsButton = rootView.findViewById(R.id.button_colors_go);
        colorRecycler = rootView.findViewById(R.id.rv_wall_colors);
        gridManager = new GridLayoutManager(getActivity(), 3);
        ItemClickListener listener = (index, loadSource) -> openDetails(index, loadSource);
        appHelper = new AppHelper(getActivity(), listener);
        wallpapers = new ArrayList<>();
        newWallpapers = new ArrayList<>();
        fab = rootView.findViewById(R.id.fab);
        progressBar = rootView.findViewById(R.id.pb_wall);
        emptyText = rootView.findViewById(R.id.tv_empty_wall);
        colorsLayout = rootView.findViewById(R.id.layout_colors);
        wallRecycler = rootView.findViewById(R.id.rv_wall);
        wallRecycler.setHasFixedSize(true);
        // Items with view types of 1000 or more and the footer take the whole row, for example 3
        // cells in portrait or 2 in landscape, while each wallpaper takes one cell. The lookup
        // calls wallAdapter, which exists only after showWallpapers has run.
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = wallAdapter.getItemViewType(position);
                return (viewType >= 1000 || wallAdapter.isFooterPosition(position)) ? gridManager.getSpanCount() : 1;
            }
        });

        wallRecycler.setLayoutManager(gridManager);
        wallRecycler.setNestedScrollingEnabled(false);
        wallRecycler.addOnScrollListener(new EndlessScrollListener(gridManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!endReached) {
                    new Handler(Looper.getMainLooper()).postDelayed(this::loadMoreWallpapers, 1000);
                } else {
                    wallAdapter.hideProgress();
                }
            }

            private void loadMoreWallpapers() {
                refreshing = true;
                loadWallpapers();
            }
        });
        wallRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // The back-to-top button appears once the first visible item is past position 6
                // and hides again nearer the top.
                if (gridManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });
        fab.setOnClickListener((view) -> scrollToTop(view));
        setupColors();
        // wallType must be read before loadWallpapers, because both the local query and the
        // request use it. Landscape gets 2 columns and every other type gets 3.
        wallType = prefs.getWallType();
        if (wallType.equals(getString(R.string.landscape))) {
            gridManager.setSpanCount(2);
        } else {
            gridManager.setSpanCount(3);
        }
        loadWallpapers();
        setHasOptionsMenu(true);
        return rootView;
    }
}
