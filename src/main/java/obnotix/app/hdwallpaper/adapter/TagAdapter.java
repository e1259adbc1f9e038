/*
 * Shows a list of tag strings, one text row per entry, binding each position's string into the
 * tv_tags view of layout_tags.
 */
package obnotix.app.hdwallpaper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import obnotix.app.hdwallpaper.R;

public class TagAdapter extends RecyclerView.Adapter {
    private ArrayList<String> tags;

    public TagAdapter(ArrayList<String> tags) {
        this.tags = tags;
    }

    @Override
    public int getItemCount() {
        return this.tags.size();
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates TagHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TagHolder) holder).tagText.setText(this.tags.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tags, parent, false));
    }

    /**
     * Ids equal positions, so an id follows the row, not the tag text.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    private class TagHolder extends RecyclerView.ViewHolder {
        private TextView tagText;

        private TagHolder(View view) {
            super(view);
            this.tagText = (TextView) view.findViewById(R.id.tv_tags);
        }
    }
}
