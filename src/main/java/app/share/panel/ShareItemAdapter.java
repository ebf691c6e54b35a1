/*
 * Shows each item of a share row as a circular icon and a label in a RecyclerView, and reports the
 * tapped item's tag name to a string callback. The items come from shareRow.getAll(). When the row
 * is null the count is zero, so no holders are bound. Each holder finds its icon and text views by
 * id in the inflated item layout. bind loads the icon with Glide from a URL, a file or base64
 * data, and falls back to a drawable resource when the item has no icon string.
 */
package app.share.panel;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendemex.module.share.model.item.BaseShareItem;
import com.zendemex.module.share.model.row.BaseShareRow;

import app.share.bridge.ShareResourceIds;
import app.share.ShareViewIds;
import app.share.bridge.StringCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.io.File;

public class ShareItemAdapter extends RecyclerView.Adapter<ShareItemAdapter.ShareItemHolder> {

    /**
     * May be null; clicks are then ignored.
     */
    public final StringCallback listener;
    /**
     * Source of every displayed item; may be null, in which case the list is empty.
     */
    public final BaseShareRow shareRow;

    public ShareItemAdapter(BaseShareRow shareRow, StringCallback onPanelItemListener) {
        this.shareRow = shareRow;
        this.listener = onPanelItemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ShareItemAdapter.ShareItemHolder holder, int position) {
        if (getItemCount() >= position) {
            BaseShareItem item = shareRow.getAll().get(position);
            holder.bind(item);
        }
    }

    @NonNull
    @Override
    public ShareItemAdapter.ShareItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ShareResourceIds.itemLayoutId, parent, false);
        return new ShareItemHolder(view);
    }

    @Override
    public int getItemCount() {
        return shareRow == null ? 0 : shareRow.getAll().size();
    }

    public class ShareItemHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView textView;

        public ShareItemHolder(View itemView) {
            super(itemView);

            // Both ids must exist in the inflated item layout, or bind fails on a null view.
            iconView = itemView.findViewById(ShareViewIds.iconViewId);
            textView = itemView.findViewById(ShareViewIds.textViewId);
        }

        /**
         * Passes only the item's tag name, not its position, and does nothing when the listener or
         * the item is null.
         */
        private void onItemClick(BaseShareItem shareItem, View view) {
            if (listener == null || shareItem == null) {
                return;
            }
            listener.onResult(shareItem.getTagName());
        }

        public void bind(BaseShareItem shareItem) {
            if (shareItem != null) {
                String icon = shareItem.getIcon();
                if (!TextUtils.isEmpty(icon)) {
                    // Icons that are neither URLs, local files nor data URIs are raw base64 PNG data
                    if (!icon.startsWith("http") && !new File(icon).exists() && !icon.startsWith("data")) {
                        // For example, an icon "abc" that fits none of the three cases becomes
                        // "data:image/png;base64,abc".
                        icon = "data:image/png;base64," + icon;
                    }

                    // The same CircleCrop is applied to static images and, through
                    // WebpDrawableTransformation, to animated WebP drawables, so both come out
                    // circular.
                    CircleCrop shareTransformation = new CircleCrop();
                    Glide.with(iconView.getContext())
                            .load(icon)
                            .transform(shareTransformation)
                            .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(shareTransformation))
                            .into(iconView);
                } else {
                    // With no icon string, the item's drawable resource is set as the background
                    // instead, and an image loaded for an earlier item is cleared.
                    Glide.with(iconView.getContext()).clear(iconView);
                    iconView.setBackgroundResource(shareItem.getImageRes());
                }
                // A null text is shown as empty, so a recycled holder does not keep the previous
                // item's label.
                textView.setText(shareItem.getText() == null ? "" : shareItem.getText());
            }
            // This is set outside the null check, so a null item still gets a listener; its clicks
            // reach onItemClick and stop there.
            itemView.setOnClickListener(v -> onItemClick(shareItem, v));
        }
    }

    /**
     * Static accessor that returns the same object as the public listener field.
     */
    public static StringCallback getListener(ShareItemAdapter shareItemAdapter) {
        return shareItemAdapter.listener;
    }
}
