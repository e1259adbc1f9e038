package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the EnchantedViewPager library (not served here): a ViewPager whose side pages
 * shrink and fade, through a page transformer.
 */
public class EnchantedViewPager extends ViewPager {
    private boolean scale;
    private boolean alpha;

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, (page, position) -> {
            float away = Math.min(1f, Math.abs(position));
            page.setScaleY(scale ? 1f - 0.15f * away : 1f);
            page.setAlpha(alpha ? 1f - 0.5f * away : 1f);
        });
    }

    public void useScale() {
        scale = true;
    }

    public void useAlpha() {
        alpha = true;
    }
}
