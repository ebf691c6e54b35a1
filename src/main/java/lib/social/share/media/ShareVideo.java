/*
 * Video content: url is the page address, and the public fields hold the low-bandwidth and video
 * addresses, fixed at construction.
 */
package lib.social.share.media;

public class ShareVideo extends ShareContent {

    public final String lowBandUrl;
    public final String videoUrl;
    public final String videoLowBandUrl;

    public ShareVideo(String url, String lowBandUrl, String videoUrl, String videoLowBandUrl) {
        super(TYPE_VIDEO);
        this.url = url;
        this.lowBandUrl = lowBandUrl;
        this.videoUrl = videoUrl;
        this.videoLowBandUrl = videoLowBandUrl;
    }
}
