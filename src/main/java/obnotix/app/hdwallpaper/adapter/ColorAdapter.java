/*
 * Shows a list of colour swatches and keeps a multi-select set of their ids. Each bind tints the
 * swatch with its parsed colour string, loads its image through Picasso, and shows a white border
 * and tick only when the row's id is in selectedColors. toggleSelection flips one id in that set
 * and rebinds only that row, and getSelectedColorsString joins the set for the caller.
 */
package obnotix.app.hdwallpaper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.model.ColorItem;
import obnotix.app.hdwallpaper.utils.AppHelper;

public class ColorAdapter extends RecyclerView.Adapter {

    private ArrayList<ColorItem> colors;
    /**
     * Ids of the chosen colours, in the order they were switched on. Selection is kept by id
     * rather than by position, so it survives rebinding and recycling.
     */
    private ArrayList<String> selectedColors = new ArrayList<>();

    public ColorAdapter(Context context, ArrayList<ColorItem> colors) {
        this.colors = colors;
        new AppHelper(context);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Both branches set border and tick on every bind because holders are recycled. Without
        // the reset, a reused view would keep the previous row's selected look.
        if (selectedColors.contains(colors.get(position).getId())) {
            final ColorViewHolder colorHolder = (ColorViewHolder) holder;
            colorHolder.colorImage.setBorderColor(Color.WHITE);

            colorHolder.tickImage.setVisibility(View.VISIBLE);

        } else {

            final ColorViewHolder colorHolder = (ColorViewHolder) holder;

            colorHolder.colorImage.setBorderColor(Color.TRANSPARENT);

            colorHolder.tickImage.setVisibility(View.GONE);
        }

        final ColorViewHolder colorHolder = (ColorViewHolder) holder;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without a leading '#'. The filter tints whatever image Picasso later draws into the
        // view.
        colorHolder.colorImage.setColorFilter(Color.parseColor(colors.get(position).getColor()));

        // The placeholder shows until the swatch image arrives. Both callbacks are empty, so a
        // failed load leaves the placeholder tinted in place.
        RequestCreator postCreator = Picasso.get().load(colors.get(position).getColorImage());
        postCreator.placeholder(R.mipmap.placeholder_deafault);
        postCreator.into(colorHolder.colorImage, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_colors_list, parent, false);
        return new ColorViewHolder(mItemView);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return i;
    }

    /**
     * Ids are joined by commas in insertion order, so selecting "3" and then "7" gives "3,7". An
     * empty selection gives "".
     */
    public String getSelectedColorsString() {

        String selectedColorsString = "";

        if (selectedColors.size() > 0) {

            final StringBuilder stringBuilder = new StringBuilder(selectedColors.get(0));

            for (int i = 1; i < selectedColors.size(); i++) {
                stringBuilder.append(",");
                stringBuilder.append(selectedColors.get(i));
            }

            selectedColorsString = stringBuilder.toString();
        }

        return selectedColorsString;
    }


    public void toggleSelection(int pos) {

        // Membership and removal compare ids with String.equals. Because an id is only added when
        // absent, each id appears at most once.
        if (selectedColors.contains(colors.get(pos).getId())) {
            selectedColors.remove(colors.get(pos).getId());
        } else {
            selectedColors.add(colors.get(pos).getId());
        }

        // Only the toggled row is rebound, which redraws its border and tick from the updated set.
        notifyItemChanged(pos);
    }

    /**
     * Holds the swatch view, which takes the tint, the image and the border, plus the tick overlay
     * shown for selected rows.
     */
    private class ColorViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView colorImage;
        private RoundedImageView tickImage;

        private ColorViewHolder(View view) {

            super(view);

            colorImage = (RoundedImageView) view.findViewById(R.id.iv_color);

            tickImage = (RoundedImageView) view.findViewById(R.id.iv_color_tick);
        }
    }

}
