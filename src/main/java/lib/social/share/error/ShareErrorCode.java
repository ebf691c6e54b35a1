/*
 * Failure kinds in a ShareException, whose default message is the constant's name.
 */
package lib.social.share.error;

public enum ShareErrorCode {
    NotInstall, ShareDataTypeIllegal, ShareFailed, UnKnowCode
}
