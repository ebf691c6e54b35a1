/*
 * The payload of a share: a type fixed at construction plus an optional url, title, description,
 * text and thumbnail, the last four set afterwards. Subclasses fix the type and fill url in their
 * constructors through the protected field. Handlers branch on the type or on the subclass.
 */
package lib.social.share.media;

/**
 * What a share sends. The type is a bit flag: text 1, image 2, webpage 4, mini program 8, music 16,
 * video 32, file 64.
 */
public class ShareContent {

    /**
     * Each constant is a distinct power of two, so none overlaps another's bit.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_WEBPAGE = 4;
    public static final int TYPE_MINI_PROGRAM = 8;
    public static final int TYPE_MUSIC = 16;
    public static final int TYPE_VIDEO = 32;
    public static final int TYPE_FILE = 64;

    private final int type;
    /**
     * Protected because subclasses set it in their constructors; there is no setter.
     */
    protected String url;
    private String title;
    private String description;
    private String text;
    /**
     * ShareAction fetches it before sharing when the content is not itself an image and the thumb
     * is given by an http(s) address.
     */
    private ShareImage thumb;

    public ShareContent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ShareImage getThumb() {
        return thumb;
    }

    public void setThumb(ShareImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        // Leaves out text, description and thumb.
        return getClass().getSimpleName() + "{type=" + type + ", title=" + title + ", url=" + url + "}";
    }
}
