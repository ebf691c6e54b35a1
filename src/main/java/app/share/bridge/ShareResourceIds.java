/*
 * Holds three fixed public integer ids, named for dialog, item and panel layouts.
 */
package app.share.bridge;

/**
 * 资源id
 */
public final class ShareResourceIds {

    public final static int dialogLayoutId = 2131427752;

    public final static int itemLayoutId = 2131427753;

    public final static int panelLayoutId = 2131427754;
}
