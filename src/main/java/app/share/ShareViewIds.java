/*
 * Collects the view ids that the share dialog code looks up in its layouts.
 */
package app.share;

import com.galtavia.gkx.app.R;

/**
 * The views of the share dialog, panel and item layouts.
 */
public final class ShareViewIds {

    /**
     * This id comes from the Material library, not the app: it is the bottom sheet container that
     * a Material bottom sheet dialog creates.
     */
    public static final int rootViewId = com.google.android.material.R.id.design_bottom_sheet;
    public static final int panelContainerId = R.id.share_panel_container;
    public static final int cancelViewId = R.id.share_cancel;
    public static final int shareRecyclerId = R.id.share_recycler;
    public static final int customRecyclerId = R.id.custom_recycler;
    public static final int dividerId = R.id.share_divider;
    public static final int iconViewId = R.id.share_item_icon;
    public static final int textViewId = R.id.share_item_text;
}
