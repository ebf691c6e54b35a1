package share.wechat;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微信请求的监听
 *
 */
public abstract class WxResultListener implements Parcelable {

    /**
     * 请求的回调, 每次请求的回调的结果都不一样，判断需要请求结果的请求类型
     *
     * @param data 请求结果
     */
    public abstract void onResult(Bundle data);

    /**
     * This is the only state written to a Parcel. Subclass fields and the onResult behavior are
     * not parceled.
     */
    public Bundle extras;

    /**
     * 包裹进行数据传递
     *
     * @param dest  包裹
     * @param flags 写入标志
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags are ignored. A null extras is written as a null Bundle.
        dest.writeBundle(extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
