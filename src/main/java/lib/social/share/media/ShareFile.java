/*
 * File content of type TYPE_FILE; IntentShareHandler sends its path as a content URI stream.
 */
package lib.social.share.media;

public class ShareFile extends ShareContent {

    private final String filePath;

    public ShareFile(String filePath) {
        super(TYPE_FILE);
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
