/*
 * Shows a three-column grid of favourite GIFs and opens the details screen when an item is tapped.
 * For a logged-in user, pages are fetched from the server with GifLoader. The first page loads
 * once the fragment is both created and visible, and later pages load when the endless-scroll
 * listener fires. Otherwise the whole list comes from LocalStore in one step. Each batch is
 * appended to items, which may include null ad slots, and to allItems, which holds only the GIFs.
 * setupAdapter then builds the adapter on the first load and only notifies it on later ones.
 */
package obnotix.app.hdwallpaper.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import java.util.ArrayList;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.activity.GIFsDetailsActivity;
import obnotix.app.hdwallpaper.adapter.FavouriteGifAdapter;
import obnotix.app.hdwallpaper.callback.GifLoadCallback;
import obnotix.app.hdwallpaper.callback.ItemClickListener;
import obnotix.app.hdwallpaper.loader.GifLoader;
import obnotix.app.hdwallpaper.model.Gif;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppHelper;
import obnotix.app.hdwallpaper.utils.EndlessScrollListener;
import obnotix.app.hdwallpaper.utils.LocalStore;

public class FavouriteGifsFragment extends Fragment {

    /**
     * items is what the adapter displays, with a null at each ad slot. allItems holds only Gif
     * objects in load order and is the list handed to the details screen.
     */
    private ArrayList<Gif> items, allItems;
    /**
     * Becomes true on the first scroll-triggered load and is never set back to false here. From
     * then on setupAdapter notifies the existing adapter instead of building a new one.
     */
    private Boolean isLoadingMore = false;
    private AppHelper appHelper;
    private FavouriteGifAdapter adapter;
    private GridLayoutManager layoutManager;
    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * Static, so its value is shared by every instance of this class. The shown code only ever
     * sets it to true.
     */
    public static Boolean endReached = false;
    private Boolean hasLoaded = false, isUserVisible = false;
    /**
     * page is the server page requested next; it starts at 1 and advances only after a non-empty
     * batch. adInterval is the number of GIFs between ad slots and stays 12 unless the ad config
     * replaces it.
     */
    private int page = 1, adInterval = 12;
    private RecyclerView recyclerView;
    private FloatingActionButton floatingButton;
    private LocalStore favoritesStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // Ad placement 2 governs this list. The interval changes only when that placement is
        // enabled with type "admob". Its source then depends on whether AppConfig.adIndex is 2.
        if (AppConfig.adPlacements.get(2).enabled && AppConfig.adPlacements.get(2).type.equals("admob")) {
            if (AppConfig.adIndex == 2) {
                adInterval = AppConfig.facebookNativeClicks;
            } else {
                adInterval = AppConfig.admobNativeClicks;
            }
        }

        ItemClickListener wallClickListener = (position, extra) -> openDetails(position, extra);

        favoritesStore = new LocalStore(getActivity());
        appHelper = new AppHelper(getActivity(), wallClickListener);
        items = new ArrayList<>();
        allItems = new ArrayList<>();

        RelativeLayout colorLayout = rootView.findViewById(R.id.layout_colors);
        // The shared wallpaper layout includes a colour row that this screen hides.
        colorLayout.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.pb_wall);
        emptyView = rootView.findViewById(R.id.tv_empty_wall);
        floatingButton = rootView.findViewById(R.id.fab);
        recyclerView = rootView.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // For example, three normal cells share a row at span 1 each, while an ad or footer
            // row takes all 3 spans.
            @Override
            public int getSpanSize(int position) {
                // View types from 1000 up and footer rows take the whole row
                return (adapter.getItemViewType(position) < 1000 && !adapter.isFooterPosition(position)) ? 1 : layoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The 500 ms delay posts to the main thread. isLoadingMore is set before loadWallpapers so
        // the resulting setupAdapter call appends rather than rebuilds. The page argument here
        // shadows the field; loadWallpapers uses the field.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!endReached) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        isLoadingMore = true;
                        loadWallpapers();
                    }, 500);
                } else {
                    adapter.hideProgressBar();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // In a plain three-column grid, position 7 is the middle cell of the third row, so
                // the button appears once that row reaches the top.
                if (layoutManager.findFirstVisibleItemPosition() > 6) {
                    floatingButton.show();
                } else {
                    floatingButton.hide();
                }
            }
        });

        floatingButton.setOnClickListener(view -> scrollToTop(view));
        // A visibility hint that arrives before the view exists is handled here; hasLoaded
        // prevents a second first-page load from setUserVisibleHint.
        if (isUserVisible && !hasLoaded) {
            loadWallpapers();
            hasLoaded = true;
        }

        return rootView;
    }

    private void loadWallpapers() {
        // The device id is sent in the request slot this code names catName.
        String catName = appHelper.getDeviceId();
        if (appHelper.isLoggedIn()) {
            GifLoadCallback wallCallback = new GifLoadCallback() {
                @Override
                public void onStart() {
                    // The full-screen spinner is shown only when nothing has been shown yet; later
                    // pages rely on the adapter's footer.
                    if (items.size() == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String result, String status, String message, ArrayList<Gif> itemsList, int total) {
                    // If the fragment has been detached while the request ran, the whole result is
                    // dropped, including the spinner update.
                    if (getActivity() != null) {
                        // A result of "1" is success. Within that, a status of "-1" shows the
                        // unauthorised-access error instead of touching the list.
                        if (result.equals("1")) {
                            if (!status.equals("-1")) {
                                if (itemsList.size() == 0) {
                                    // An empty batch ends paging. If that happens on the first
                                    // page, adapter is still null, so hideProgressBar throws and
                                    // the catch absorbs it.
                                    endReached = true;
                                    try {
                                        adapter.hideProgressBar();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    updateEmptyState();
                                } else {
                                    for (int i = 0; i < itemsList.size(); i++) {
                                        items.add(itemsList.get(i));
                                        if (AppConfig.adPlacements.get(2).enabled && AppConfig.adPlacements.get(2).type.equals("admob")) {
                                            // Worked example with adInterval 12: items holds no
                                            // null, so index is -1. After 12 GIFs, newInterval is
                                            // 12 - 0 = 12, so a null goes to index 12. After 12
                                            // more, size is 25 and index is 12, so newInterval is
                                            // 25 - 13 = 12 and another null is added.
                                            int index = items.lastIndexOf(null);
                                            int newInterval = (items.size() - (index + 1));
                                            // A null entry marks an ad slot after every adInterval items
                                            if (newInterval % adInterval == 0) {
                                                // No slot is added after the last item of a batch
                                                // that brings allItems to the total, so the list
                                                // never ends with an ad.
                                                if ((itemsList.size() - 1 != i || allItems.size() + itemsList.size() != total)) {
                                                    items.add(null);
                                                }
                                            }
                                        }
                                    }
                                    // allItems is extended only after the loop, so the total check
                                    // above counts the GIFs held before this batch.
                                    allItems.addAll(itemsList);
                                    page++;
                                    setupAdapter();
                                }
                            } else {
                                appHelper.showError(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            // Any result other than "1" only refreshes the empty or list view.
                            updateEmptyState();
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }
            };

            // The request asks for action "get_favorite_post" with type "gif" at the current page.
            new GifLoader(wallCallback, appHelper.buildRequest("get_favorite_post", page, "", "", "", "", "", "", "", "", "", "", catName, "gif")).execute();

        } else {
            // The local list replaces items wholesale and gets no ad slots. endReached stops the
            // scroll listener from calling back in here.
            items = favoritesStore.getGifs();
            allItems.addAll(items);
            setupAdapter();
            endReached = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void openDetails(int position, String extra) {
        // The adapter computes pos against allItems, the same list copied into AppConfig.gifList
        // below.
        int pos = adapter.positionOf(position, allItems);

        Intent intent = new Intent(getActivity(), GIFsDetailsActivity.class);
        intent.putExtra("pos", pos);
        // The details screen receives the list through the static AppConfig.gifList rather than
        // the intent. Clearing it first drops whatever another screen left there.
        AppConfig.gifList.clear();
        AppConfig.gifList.addAll(allItems);
        startActivity(intent);
    }

    private void scrollToTop(View view) {
        recyclerView.smoothScrollToPosition(0);
    }

    private void toggleFavorite(int position) {
        // The position is passed on to appHelper, which was built with wallClickListener.
        appHelper.openWallpaper(position, "");
    }

    private void updateEmptyState() {
        // items counts ad slots too, but a slot is only added after a GIF, so an empty list means
        // no GIFs.
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visibility) {
        // The flag is stored before the view check so that onCreateView can start the load if the
        // view does not exist yet.
        isUserVisible = visibility;
        if (isUserVisible) {
            // isVisible() ensures the view exists before loading; without the view the load waits for
            // onCreateView.
            if (isVisible() && !hasLoaded) {
                loadWallpapers();
                hasLoaded = true;
            }
        }
        super.setUserVisibleHint(visibility);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setupAdapter() {
        // The first call wraps a new adapter in a scale-in animation that plays only on each
        // item's first appearance, over 500 ms with a slight overshoot. Later calls rely on the
        // existing adapter seeing the entries appended to items.
        if (!isLoadingMore) {
            adapter = new FavouriteGifAdapter(getActivity(), items, position -> toggleFavorite(position));
            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
            recyclerView.setAdapter(animationAdapter);
            updateEmptyState();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // adapter stays null if no load ever reached setupAdapter, hence the check before
            // releasing its ads.
            adapter.destroyAds();
        }
        super.onDestroy();
    }
}
