package app.share.bridge;

/**
 * 资源id
 */
public final class ShareResourceIds {

    public final static int firstResId;

    public final static int secondResId;

    public final static int thirdResId;

    static {
        firstResId = 2131427752;
        secondResId = 2131427753;
        thirdResId = 2131427754;
    }
}
