/*
 * Builds a share panel dialog in a Robolectric activity from two rows, one custom item and one
 * WeChat session item, and collects tapped tags in a list through the callback. The test checks
 * that the dialog shows and that both items are found by their labels. It then checks that tapping
 * the session item dismisses the dialog and reports only that item's tag.
 */
package app.share.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.zendemex.module.share.model.SharePanelModel;
import com.zendemex.module.share.model.item.SimpleShareItem;
import com.zendemex.module.share.model.item.WechatSessionShareItem;
import com.zendemex.module.share.model.row.SimpleShareRow;

import org.junit.Test;
import app.testing.Harness;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharePanelHelperTest {

    /**
     * Base64 image data given to the custom item as its icon.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

    @Test
    public void panelShowsItemsAndHandsTheTappedTag() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SharePanelModel model = new SharePanelModel(
                new SimpleShareRow(Collections.singletonList(new SimpleShareItem("Icon", PNG, "menu.custom"))),
                new SimpleShareRow(Collections.singletonList(new WechatSessionShareItem())));
        List<String> tags = new ArrayList<>();
        Dialog dialog = SharePanelHelper.createPanelDialog(activity, model, tags::add);
        dialog.show();

        assertTrue(dialog.isShowing());
        // Only looks the custom item up without tapping it. item throws an AssertionError when no
        // label matches, so this line alone checks that the custom row was rendered.
        Harness.item(dialog, "Icon");
        Harness.item(dialog, "微信").performClick();
        assertFalse(dialog.isShowing());
        // Only the session item's tag is reported; the custom item was never clicked, so its tag
        // never reaches the list.
        assertEquals(Collections.singletonList("menu.share.wxsession"), tags);
    }
}
