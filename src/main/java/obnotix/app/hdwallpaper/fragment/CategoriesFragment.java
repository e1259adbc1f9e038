/*
 * Fills a three-column grid with categories and opens one in a nested wallpaper fragment when it
 * is tapped. loadCategories clears the shared list and refills it, from LocalStore when offline or
 * from a get_category request otherwise. Each path ends in showCategories, which hides the
 * spinner, toggles the empty text and notifies the adapter. onCreateView builds the views and runs
 * the first load, and onResume reloads only while initialLoad is set.
 */
package obnotix.app.hdwallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Objects;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.activity.MainActivity;
import obnotix.app.hdwallpaper.adapter.CategoryAdapter;
import obnotix.app.hdwallpaper.callback.CategoryListener;
import obnotix.app.hdwallpaper.loader.CategoryLoader;
import obnotix.app.hdwallpaper.model.Category;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppHelper;
import obnotix.app.hdwallpaper.utils.LocalStore;
import obnotix.app.hdwallpaper.utils.RecyclerItemClickListener;

/**
 * The Categories tab: the categories from the server, cached in LocalStore and read back from it
 * offline. initialLoad asks for a reload the next time the tab is shown.
 */
public class CategoriesFragment extends Fragment {

    /**
     * Starts true, but the load in onCreateView clears it before the first onResume, so opening
     * the tab loads only once; only setting it to true again later triggers a reload on resume.
     */
    public boolean initialLoad = true;
    /**
     * Shared with the adapter, so it is changed in place and never replaced.
     */
    private final ArrayList<Category> categories = new ArrayList<>();
    private CategoryAdapter adapter;
    private CircularProgressBar progressBar;
    private TextView emptyText;
    private AppHelper appHelper;

    private void loadCategories() {
        initialLoad = false;
        // Cleared at the start so a reload replaces the old entries instead of adding to them.
        categories.clear();
        if (!appHelper.isNetworkAvailable()) {
            categories.addAll(new LocalStore(getActivity()).getCategories());
            showCategories();
            return;
        }
        new CategoryLoader(getActivity(), new CategoryListener() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd(String result, String status, String message, ArrayList<Category> loaded) {
                // A reply that arrives after the fragment is detached is dropped before any view
                // or getString is touched.
                if (getActivity() == null) {
                    return;
                }
                // "-1" in the server's success field is unauthorised access.
                if (status.equals("-1")) {
                    // The loaded categories are still added after this error, whose button closes
                    // the activity.
                    appHelper.showError(getString(R.string.error_unauth_access), message);
                }
                categories.addAll(loaded);
                showCategories();
            }
        }, appHelper.buildRequest("get_category", 0, "", "", "", "", "", "", "", "", "", "",
                AppConfig.currentUser.getId(), "")).execute();
    }

    private void showCategories() {
        progressBar.setVisibility(View.GONE);
        emptyText.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the category's wallpapers over the dashboard, named after the category, as the home
     * tab does.
     */
    private void openCategory(View view, int position) {
        Fragment fragment = new WallpaperByCatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid", categories.get(position).getId());
        bundle.putString("cname", categories.get(position).getName());
        bundle.putString("from", "");
        fragment.setArguments(bundle);
        // The category fragment is added in the parent's manager to frame_layout while the parent
        // is hidden, and the back stack entry named after the category makes Back remove it and
        // show the parent again.
        FragmentTransaction ft = getParentFragment().getParentFragmentManager().beginTransaction();
        ft.hide(getParentFragment());
        ft.add(R.id.frame_layout, fragment, categories.get(position).getName());
        ft.addToBackStack(categories.get(position).getName());
        // Lets the commit go through after the activity has saved its state, at the cost of losing
        // the change on restore.
        ft.commitAllowingStateLoss();
        Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(categories.get(position).getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter stays null until onCreateView has run, so an early onResume cannot load into
        // views that do not exist yet.
        if (initialLoad && adapter != null) {
            loadCategories();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        appHelper = new AppHelper(getActivity());
        progressBar = rootView.findViewById(R.id.pb_wall);
        emptyText = rootView.findViewById(R.id.tv_empty_wall);
        rootView.findViewById(R.id.layout_colors).setVisibility(View.GONE);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_wall);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new CategoryAdapter(getActivity(), categories);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this::openCategory));
        loadCategories();
        return rootView;
    }
}
