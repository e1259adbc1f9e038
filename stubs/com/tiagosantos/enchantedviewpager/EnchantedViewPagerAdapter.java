package com.tiagosantos.enchantedviewpager;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Stand-in for the EnchantedViewPager library's adapter base (not served here): holds the page
 * list; subclasses build the pages.
 */
public abstract class EnchantedViewPagerAdapter extends PagerAdapter {
    protected final List<?> items;
    protected boolean carrousel;

    public EnchantedViewPagerAdapter(List<?> items) {
        this.items = items;
    }

    public void enableCarrousel() {
        carrousel = true;
    }
}
