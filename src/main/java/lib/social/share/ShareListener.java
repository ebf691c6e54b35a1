/*
 * Callbacks of one share, each naming its channel. ShareAction calls onStart first.
 */
package lib.social.share;

public interface ShareListener {

    void onStart(ShareChannel channel);

    void onResult(ShareChannel channel);

    void onCancel(ShareChannel channel);

    void onError(ShareChannel channel, ShareException exception);
}
