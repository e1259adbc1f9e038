/*
 * Shows category tiles in a RecyclerView grid and narrows them with a case-insensitive name
 * filter. The adapter reads from categories, which the filter swaps for a new list on each result,
 * while allCategories keeps the list passed in, so clearing the search restores every entry. Each
 * bind sizes the tile, fills the title and count, and loads the cover image through Picasso with a
 * placeholder.
 */
package obnotix.app.hdwallpaper.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.model.Category;
import obnotix.app.hdwallpaper.utils.AppHelper;

public class CategoryAdapter extends RecyclerView.Adapter {
    private Context context;
    private AppHelper utils;
    /**
     * Current display list; getItemCount, binding and getCategoryName all read it, so positions
     * always match what is on screen.
     */
    private ArrayList<Category> categories;
    /**
     * Full list the filter searches; it is never reassigned after construction.
     */
    private ArrayList<Category> allCategories;
    private int itemSize;
    private CategoryFilter filter;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.categories = categories;
        // Both fields start as the same list object; only publishResults later points categories
        // at a different list.
        this.allCategories = categories;
        this.context = context;
        this.utils = new AppHelper(context);
        // One size computed once and used for both width and height of every tile, so tiles are
        // square.
        itemSize = utils.getColumnWidth(3, 10);
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView image;
        private TextView title,count;
        private RelativeLayout rootLayout;

        private CategoryViewHolder(View v) {
            super(v);
            this.rootLayout = v.findViewById(R.id.rl_cat);
            this.image = v.findViewById(R.id.iv_cat);
            this.title = v.findViewById(R.id.tv_cat_title);
            this.count = v.findViewById(R.id.tv_cat_number);
        }
    }

    /**
     * Reads the displayed list, so after filtering position 0 is the first match, not the first
     * category overall.
     */
    public String getCategoryName(int position) {
        return categories.get(position).getName();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(itemSize, itemSize);
        // Margins are in pixels: 20 left, top and bottom and 30 right.
        param.setMargins(20, 20, 30, 20);
        CategoryViewHolder catViewHolder = (CategoryViewHolder) holder;
        catViewHolder.rootLayout.setLayoutParams(param);
        catViewHolder.title.setTypeface(catViewHolder.title.getTypeface(), Typeface.BOLD);
        catViewHolder.title.setText(AppHelper.formatText(categories.get(position).getName()));
        catViewHolder.count.setText("Items (" + categories.get(position).getTotalWallpapers() + ")");
        // Spaces are percent-encoded before buildUrl combines the path with the categories string,
        // so "Sea View.jpg" becomes "Sea%20View.jpg".
        String imageUrl = categories.get(position).getImageUrl().replace(" ","%20");
        imageUrl = utils.buildUrl(imageUrl,context.getString(R.string.categories));
        RequestCreator loader = Picasso
                .get()
                .load(imageUrl);
            loader.placeholder(R.mipmap.placeholder_deafault);
            loader.into(catViewHolder.image);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_categories, parent, false);
        return new CategoryViewHolder(v);
    }

    /**
     * Created lazily on first call and reused, so repeated searches share one filter instance.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new CategoryFilter();
        }
        return filter;
    }

    // filters categories by title, case-insensitively
    private class CategoryFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint must not be null, since toString is called on it; lower-casing both
            // sides lets "NAT" match "Nature" and "national".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // An empty query skips the loop and hands back allCategories itself, with its full
            // size as the count.
            if (constraint.toString().length() > 0) {
                ArrayList<Category> filteredCats = new ArrayList<>();
                for (int i = 0, l = allCategories.size(); i < l; i++) {
                    String name = allCategories.get(i).getName();
                    if (name.toLowerCase().contains(constraint)) {
                        filteredCats.add(allCategories.get(i));
                    }
                }
                result.count = filteredCats.size();
                result.values = filteredCats;
            } else {
                synchronized (this) {
                    result.values = allCategories;
                    result.count = allCategories.size();
                }
            }
            return result;
        }


        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering; the cast holds because both branches
            // store an ArrayList<Category>, and the full refresh redraws every row.
            categories = (ArrayList<Category>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Ids are just positions, so an id follows the row slot, not the category, when the filter
     * changes the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
