/*
 * Binds a fixed list of categories to rows built from the same layout as the category grid, with
 * no resizing or filtering. Each row gets a bold formatted title, an item count and a cover image
 * that Picasso loads from a URL built by AppHelper.
 */
package obnotix.app.hdwallpaper.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.model.Category;
import obnotix.app.hdwallpaper.utils.AppHelper;

public class CategoryListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Category> categories;
    private AppHelper utils;

    /**
     * Keeps the given list as is; later changes to it appear only after the caller notifies the
     * adapter.
     */
    public CategoryListAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
        utils = new AppHelper(context);
    }

    private class CategoryListViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView image;
        private TextView title,count;

        private CategoryListViewHolder(View v) {
            super(v);
            this.image = v.findViewById(R.id.iv_cat);
            this.title = v.findViewById(R.id.tv_cat_title);
            this.count = v.findViewById(R.id.tv_cat_number);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryListViewHolder myViewHolder = (CategoryListViewHolder) holder;
        // Bold is applied over the current typeface on every bind, because holders are reused.
        myViewHolder.title.setTypeface(myViewHolder.title.getTypeface(), Typeface.BOLD);
        myViewHolder.title.setText(AppHelper.formatText(categories.get(position).getName()));
        myViewHolder.count.setText("Items (" + categories.get(position).getTotalWallpapers() + ")");
        // Spaces become %20 before buildUrl combines the path with the categories string.
        String imageUrl = categories.get(position).getImageUrl().replace(" ","%20");
        imageUrl = utils.buildUrl(imageUrl,context.getString(R.string.categories));
        // Picasso rejects an empty path string, so an empty result is swapped for the literal
        // "null" to keep load from throwing.
        if (imageUrl.equals("")) {
            imageUrl = "null";
        }
        RequestCreator loader = Picasso
                .get()
                .load(imageUrl);
            loader.placeholder(R.mipmap.placeholder_deafault);
            loader.into(myViewHolder.image);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_categories, parent, false);
        return new CategoryListViewHolder(v);
    }
    /**
     * Position doubles as the item id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
