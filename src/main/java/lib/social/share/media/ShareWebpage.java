/*
 * Webpage content whose only own data is the url; title, description and thumb come through
 * setters.
 */
package lib.social.share.media;

public class ShareWebpage extends ShareContent {

    public ShareWebpage(String url) {
        super(TYPE_WEBPAGE);
        this.url = url;
    }
}
