/*
 * Shows the user's favourites in a swipeable pager with a wallpapers page and, for premium users,
 * a GIF page. Logged-out users see a notice instead, and no pager is built. setupPager fixes the
 * page count before the adapter is attached and hides the tab strip for non-premium users. It also
 * routes both swipes and tab taps through highlightTab so the two tab labels stay styled to match
 * the visible page. The adapter reads pageCount whenever the pager asks for its size.
 */
package obnotix.app.hdwallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import timber.log.Timber;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.utils.AppConfig;

public class FavouriteFragment extends Fragment {
    /**
     * Starts at two pages and drops to one in setupPager for non-premium users, which removes the
     * GIF page.
     */
    private int pageCount = 2;
    LinearLayout favLayout;
    private TextView wallTab, gifTab;

    private void setupPager(View view) {

        Timber.tag("FragmentFavourite").d(String.valueOf(AppConfig.isPremium));
        // Must run before setAdapter, since the pager sizes itself from pageCount through
        // getCount.
        if (!AppConfig.isPremium) {
            pageCount = 1;
            favLayout.setVisibility(View.GONE);
        }
        FavouritePagerAdapter adapter = new FavouritePagerAdapter(getChildFragmentManager());

        ViewPager pager = view.findViewById(R.id.container_fav);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(3);

        wallTab = view.findViewById(R.id.tv_tab_wall);
        gifTab = view.findViewById(R.id.tv_tabs_gif);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                highlightTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Taps and swipes both end in highlightTab, and until one happens the tabs keep the
        // styling given in the layout.
        wallTab.setOnClickListener(v -> onWallTabClicked(pager, v));

        gifTab.setOnClickListener(v -> onGifTabClicked(pager, v));
    }

    private void onWallTabClicked(ViewPager pager, View v) {
        highlightTab(0);
        pager.setCurrentItem(0);
    }

    private void onGifTabClicked(ViewPager pager, View v) {
        highlightTab(1);
        pager.setCurrentItem(1);
    }

    /**
     * Position 0 styles the wallpaper tab as selected, and any other position styles the GIF tab
     * as selected; each call also resets the other tab's colour and background.
     */
    private void highlightTab(int position) {
        if (position == 0) {
            wallTab.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorAccent));
            gifTab.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white));
            wallTab.setBackgroundResource(R.drawable.bg_tab_fav_selected);
            gifTab.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
        } else {
            gifTab.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorAccent));
            wallTab.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white));
            gifTab.setBackgroundResource(R.drawable.bg_tab_fav_selected);
            wallTab.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
        }
    }

    public class FavouritePagerAdapter extends FragmentStatePagerAdapter {
        FavouritePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is a wallpaper tab fragment and page 1 the favourite GIFs, and with pageCount
            // at most two only these positions are requested.
            if (position == 0) return WallpaperTabFragment.newInstance(3);
            else if (position == 1) return new FavouriteGifsFragment();
            else return WallpaperTabFragment.newInstance(3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        // favLayout is looked up here, before setupPager runs, because setupPager may hide it.
        favLayout = view.findViewById(R.id.ll_fav);
        Timber.tag("FragmentFavourite").d(String.valueOf(AppConfig.isLoggedIn));

        if (AppConfig.isLoggedIn)
            setupPager(view);
        else {
            ((TextView) view.findViewById(R.id.tv_fav_log)).setVisibility(View.VISIBLE);
            favLayout.setVisibility(View.GONE);
            favLayout.setVisibility(View.GONE);
        }


        return view;
    }

}
