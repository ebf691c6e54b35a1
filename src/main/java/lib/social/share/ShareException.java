/*
 * A checked exception carrying a ShareErrorCode, handed to ShareListener.onError. When no message
 * is given, the code's enum name becomes the message.
 */
package lib.social.share;

import lib.social.share.error.ShareErrorCode;

public class ShareException extends Exception {

    private final ShareErrorCode errorCode;

    public ShareException(ShareErrorCode errorCode) {
        this(errorCode, errorCode.name());
    }

    public ShareException(ShareErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ShareErrorCode getErrorCode() {
        return errorCode;
    }
}
