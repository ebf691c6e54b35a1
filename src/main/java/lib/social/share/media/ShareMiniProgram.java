/*
 * Mini program content. The url given at construction is the webpage address, and the setters add
 * the path, user name, program type and the two share flags. ShareHandler lets it through only on
 * the WeChat channels, and the tests show the WeChat handler also refuses it on the timeline.
 */
package lib.social.share.media;

public class ShareMiniProgram extends ShareContent {

    private String path;
    private String userName;
    /**
     * Zero until set, and both flags below are false until set.
     */
    private int miniProgramType;
    private boolean withShareTicket;
    private boolean disableForward;

    public ShareMiniProgram(String webpageUrl) {
        super(TYPE_MINI_PROGRAM);
        this.url = webpageUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public boolean isWithShareTicket() {
        return withShareTicket;
    }

    public void setWithShareTicket(boolean withShareTicket) {
        this.withShareTicket = withShareTicket;
    }

    public boolean isDisableForward() {
        return disableForward;
    }

    public void setDisableForward(boolean disableForward) {
        this.disableForward = disableForward;
    }
}
