/*
 * Music content: url is the page address, and the four public fields hold the normal and
 * low-bandwidth music and data addresses, fixed at construction.
 */
package lib.social.share.media;

public class ShareMusic extends ShareContent {

    public final String lowBandUrl;
    public final String musicUrl;
    public final String dataUrl;
    public final String lowBandDataUrl;

    public ShareMusic(String url, String lowBandUrl, String musicUrl, String dataUrl, String lowBandDataUrl) {
        super(TYPE_MUSIC);
        this.url = url;
        this.lowBandUrl = lowBandUrl;
        this.musicUrl = musicUrl;
        this.dataUrl = dataUrl;
        this.lowBandDataUrl = lowBandDataUrl;
    }
}
