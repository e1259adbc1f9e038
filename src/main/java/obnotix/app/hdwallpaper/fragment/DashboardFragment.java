/*
 * Hosts a five-page ViewPager with a bottom navigation bar and keeps the two in step. Swiping to a
 * page selects the matching bar item. Tapping a bar item moves the pager to that page, records the
 * index in the static MainActivity.currentPage and sets the action bar title. Pages are built by
 * the nested DashboardPagerAdapter using the child fragment manager, so they belong to this
 * fragment.
 */
package obnotix.app.hdwallpaper.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.util.Objects;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.activity.MainActivity;
import obnotix.app.hdwallpaper.utils.AppHelper;

public class DashboardFragment extends Fragment {

    /**
     * Both views are static, so every instance shares them and each new onCreateView overwrites
     * them. The anonymous listeners read them through these fields rather than through locals.
     */
    public static BottomNavigationView bottomNavigationView;
    public static ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        AppHelper appHelper = new AppHelper(getActivity());
        getParentFragmentManager();
        DashboardPagerAdapter pagerAdapter = new DashboardPagerAdapter(getChildFragmentManager());

        viewPager = rootView.findViewById(R.id.vp_bottom);
        viewPager.setAdapter(pagerAdapter);
        // With five pages and a limit of 5, every page falls inside the limit from any position,
        // so all five are created up front and none is destroyed while the pager is attached.
        viewPager.setOffscreenPageLimit(5);

        // Keeps the bottom navigation selection in sync with the swiped page
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page index maps to a bar item here, and the bar item maps back to the same index
                // in onNavItemSelectedListener. Selecting an item runs that listener, so a swipe
                // also updates currentPage and the title.
                switch (position) {
                    case 0:
                        bottomNavigationView.setSelectedItemId(R.id.nav_bottom_home);
                        break;
                    case 1:
                        bottomNavigationView.setSelectedItemId(R.id.nav_bottom_latest);
                        break;
                    case 2:
                        bottomNavigationView.setSelectedItemId(R.id.nav_bottom_cat);
                        break;
                    case 3:
                        bottomNavigationView.setSelectedItemId(R.id.nav_bottom_popular);
                        break;
                    case 4:
                        bottomNavigationView.setSelectedItemId(R.id.nav_bottom_rated);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The bar is assigned only after the page listener is registered. onPageSelected fires
        // only on a later page change, by which time this field is set.
        bottomNavigationView = rootView.findViewById(R.id.navigation_bottom);
        bottomNavigationView.setOnItemSelectedListener(onNavItemSelectedListener);
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Each branch does the same three steps for its own index, 0 to 4. Those indices must match
     * the positions returned by DashboardPagerAdapter.getItem.
     */
    private final NavigationBarView.OnItemSelectedListener onNavItemSelectedListener = new NavigationBarView.OnItemSelectedListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.nav_bottom_home:
                    viewPager.setCurrentItem(0);
                    MainActivity.currentPage = 0;
                    // This requires the hosting activity to be a MainActivity and to return a
                    // non-null value from getSupportActionBar(); otherwise the cast or requireNonNull throws.
                    Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(getString(R.string.home));
                    return true;
                case R.id.nav_bottom_latest:
                    viewPager.setCurrentItem(1);
                    MainActivity.currentPage = 1;
                    Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(getString(R.string.latest));
                    return true;
                case R.id.nav_bottom_cat:
                    viewPager.setCurrentItem(2);
                    MainActivity.currentPage = 2;
                    Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(getString(R.string.categories));
                    return true;
                case R.id.nav_bottom_popular:
                    viewPager.setCurrentItem(3);
                    MainActivity.currentPage = 3;
                    Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(getString(R.string.popular));
                    return true;
                case R.id.nav_bottom_rated:
                    viewPager.setCurrentItem(4);
                    MainActivity.currentPage = 4;
                    Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(getString(R.string.rated));
                    return true;
            }
            // Returning false for an unknown id tells the bar not to mark that item as selected.
            return false;
        }
    };

    /**
     * Positions 1, 3 and 4 all use WallpaperTabFragment, with arguments 0, 1 and 2 in that order.
     * Position 2 is CategoriesFragment. Position 0, and any other value, falls to HomeFragment.
     */
    public static class DashboardPagerAdapter extends FragmentStatePagerAdapter {
        DashboardPagerAdapter(FragmentManager fm) {
            // The value 1 is the library's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page
            // on screen is moved to the resumed state.
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return WallpaperTabFragment.newInstance(0);

                case 2:
                    return new CategoriesFragment();

                case 3:
                    return WallpaperTabFragment.newInstance(1);

                case 4:
                    return WallpaperTabFragment.newInstance(2);

                default:
                    return new HomeFragment();
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of bar items and switch cases; a larger count would fill the
            // extra pages with HomeFragment through the default branch.
            return 5;
        }
    }
}
