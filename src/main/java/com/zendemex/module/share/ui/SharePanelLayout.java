/*
 * Share panel view with two horizontal lists, the common row and the custom row, separated by a
 * divider. The four-argument constructor inflates the layout and finds both recyclers and the
 * divider. It gives each recycler a horizontal LinearLayoutManager with no item animator, then
 * calls bindPanel. bindPanel sets an adapter for each row and hides any recycler whose row is null
 * or empty.
 */
package com.zendemex.module.share.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendemex.module.share.model.SharePanelModel;

import app.share.bridge.ShareResourceIds;
import app.share.ShareViewIds;
import app.share.bridge.StringCallback;
import app.share.panel.ShareItemAdapter;

public class SharePanelLayout extends FrameLayout {

    public RecyclerView shareRecycler;
    public RecyclerView customRecycler;
    public View divider;

    public SharePanelLayout(Context context) {
        super(context);
    }

    public SharePanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharePanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Needs the views looked up by the four-argument constructor. The divider is reset to visible
     * first and stays visible only if both rows have items. For example, an empty custom row with
     * three share items hides the divider and the custom list but shows the share list.
     */
    public final void bindPanel(SharePanelModel sharePanelModel, StringCallback onPanelItemListener) {
        divider.setVisibility(VISIBLE);
        // Adapters are set even for a null row, before the visibility checks run.
        shareRecycler.setAdapter(new ShareItemAdapter(sharePanelModel.getShareRow(), onPanelItemListener));
        customRecycler.setAdapter(new ShareItemAdapter(sharePanelModel.getCustomRow(), onPanelItemListener));
        if (sharePanelModel.getCustomRow()==null || sharePanelModel.getCustomRow().getAll().isEmpty()) {
            divider.setVisibility(GONE);
            customRecycler.setVisibility(GONE);
        } else {
            customRecycler.setVisibility(VISIBLE);
        }
        if (sharePanelModel.getShareRow()==null || sharePanelModel.getShareRow().getAll().isEmpty()) {
            divider.setVisibility(GONE);
            shareRecycler.setVisibility(GONE);
        } else {
            shareRecycler.setVisibility(VISIBLE);
        }

    }

    public SharePanelLayout(Context context, SharePanelModel sharePanelModel, StringCallback onPanelItemListener) {
        super(context);
        LayoutInflater.from(getContext()).inflate(ShareResourceIds.panelLayoutId, this, true);
        shareRecycler = findViewById(ShareViewIds.shareRecyclerId);
        shareRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        shareRecycler.setItemAnimator(null);
        customRecycler = findViewById(ShareViewIds.customRecyclerId);
        customRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        customRecycler.setItemAnimator(null);
        divider = findViewById(ShareViewIds.dividerId);
        bindPanel(sharePanelModel, onPanelItemListener);
    }
}
