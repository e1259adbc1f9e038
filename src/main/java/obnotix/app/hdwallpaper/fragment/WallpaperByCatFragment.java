/*
 * Pages wallpapers into a grid as the user scrolls. loadWallpapers sends the current page to
 * get_wallpaper, or to get_search when "from" is "search", and appends the reply. The endless
 * scroll listener calls it again near the bottom: isLoading guards against overlapping requests,
 * and endReached stops loading after an empty page or when offline. A tap travels from the adapter
 * through AppHelper.openWallpaper to openDetails, which hands the loaded list to the details
 * screen through AppConfig.historyList.
 */
package obnotix.app.hdwallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.activity.WallPaperDetailsActivity;
import obnotix.app.hdwallpaper.adapter.WallpaperAdapter;
import obnotix.app.hdwallpaper.callback.WallpaperCallback;
import obnotix.app.hdwallpaper.loader.WallpaperPageTask;
import obnotix.app.hdwallpaper.model.Wallpaper;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppHelper;
import obnotix.app.hdwallpaper.utils.EndlessScrollListener;
import obnotix.app.hdwallpaper.utils.PrefsManager;

/**
 * Paged wallpaper grid of one category (arguments "cid", "cname", "from"), or, when "from" is
 * "search", of the wallpapers matching AppConfig.searchQuery.
 */
public class WallpaperByCatFragment extends Fragment {

    private RecyclerView wallRecycler;
    private CircularProgressBar progressBar;
    private TextView emptyText;
    private WallpaperAdapter wallAdapter;
    private AppHelper appHelper;
    private final ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    private String categoryId, from, wallType;
    /**
     * The next page to request: it starts at 1 and grows only after a non-empty page, so two pages
     * with items leave it at 3.
     */
    private int page = 1;
    private boolean endReached = false, isLoading = false;

    private void loadWallpapers() {
        if (!appHelper.isNetworkAvailable()) {
            // Being offline counts as the end so scrolling does not retry, and the empty text
            // shows if nothing has been loaded yet.
            endReached = true;
            updateEmptyState();
            return;
        }
        isLoading = true;
        String method = from.equals("search") ? "get_search" : "get_wallpaper";
        new WallpaperPageTask(new WallpaperCallback() {
            @Override
            public void onStart() {
                if (wallpapers.size() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEnd(String result, String success, String message, ArrayList<Wallpaper> load, int total) {
                if (getActivity() == null) {
                    return;
                }
                // Cleared before the result is checked, so a failed reply (result other than "1")
                // leaves endReached as it was and the next scroll asks for the same page again.
                isLoading = false;
                // Result "1" is success, success "-1" unauthorised access and an empty page the end.
                if (result.equals("1")) {
                    if (success.equals("-1")) {
                        appHelper.showError(getString(R.string.error_unauth_access), message);
                    } else if (load.size() == 0) {
                        endReached = true;
                        wallAdapter.hideProgress();
                    } else {
                        wallpapers.addAll(load);
                        page++;
                        wallAdapter.notifyDataSetChanged();
                    }
                }
                updateEmptyState();
            }
        }, appHelper.buildRequest(method, page, "", wallType, categoryId, "", "", "", AppConfig.searchQuery,
                "", "", "", AppConfig.currentUser.getId(), "")).execute();
    }

    /**
     * The details screen gets the position, the next page number to continue from, and the loaded
     * items in AppConfig.historyList, which is refilled on each open.
     */
    private void openDetails(int position, String extra) {
        Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
        intent.putExtra("pos", position);
        intent.putExtra("pos_type", 3);
        intent.putExtra("cid", categoryId);
        // Search results are not paged further in the details screen.
        intent.putExtra("page", from.equals("search") ? 0 : page);
        intent.putExtra("wallType", wallType);
        intent.putExtra("color_ids", "");
        AppConfig.historyList.clear();
        AppConfig.historyList.addAll(wallpapers);
        startActivity(intent);
    }

    private void updateEmptyState() {
        progressBar.setVisibility(View.GONE);
        // Stays hidden while the first load is pending, because endReached is still false then.
        emptyText.setVisibility(wallpapers.size() == 0 && endReached ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        Bundle args = requireArguments();
        categoryId = args.getString("cid", "");
        from = args.getString("from", "");
        wallType = new PrefsManager(getActivity()).getWallType();
        // openDetails is wired in here and not in the adapter, so the adapter's position reaches
        // it through openWallpaper.
        appHelper = new AppHelper(getActivity(), (position, extra) -> openDetails(position, extra));
        progressBar = rootView.findViewById(R.id.pb_wall);
        emptyText = rootView.findViewById(R.id.tv_empty_wall);
        rootView.findViewById(R.id.layout_colors).setVisibility(View.GONE);
        wallRecycler = rootView.findViewById(R.id.rv_wall);
        // Landscape wallpapers get two columns and any other type gets three.
        GridLayoutManager gridManager = new GridLayoutManager(getActivity(), wallType.equals(getString(R.string.landscape)) ? 2 : 3);
        wallAdapter = new WallpaperAdapter(getActivity(), wallType, wallpapers, position -> appHelper.openWallpaper(position, ""));
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer row spans the whole width, for example all 3 columns, while each
                // wallpaper takes one.
                return wallAdapter.isFooterPosition(position) ? gridManager.getSpanCount() : 1;
            }
        });
        wallRecycler.setLayoutManager(gridManager);
        wallRecycler.setAdapter(wallAdapter);
        wallRecycler.addOnScrollListener(new EndlessScrollListener(gridManager) {
            @Override
            public void onLoadMore(int current, int totalItemsCount) {
                // The scroll listener can fire repeatedly; these flags keep at most one request in
                // flight and stop requests after the end.
                if (!endReached && !isLoading) {
                    loadWallpapers();
                }
            }
        });
        loadWallpapers();
        return rootView;
    }
}
