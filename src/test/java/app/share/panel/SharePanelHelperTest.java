package app.share.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zendemex.module.share.model.SharePanelModel;
import com.zendemex.module.share.model.item.SimpleShareItem;
import com.zendemex.module.share.model.item.WechatSessionShareItem;
import com.zendemex.module.share.model.row.SimpleShareRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharePanelHelperTest {

    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

    static List<TextView> texts(View view) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** The dialog's item with the given text, found by its label. */
    static View item(Dialog dialog, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (TextView view : texts(dialog.getWindow().getDecorView())) {
            if (text.contentEquals(view.getText())) return (View) view.getParent();
        }
        throw new AssertionError("no item " + text);
    }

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
        item(dialog, "Icon");
        item(dialog, "微信").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("menu.share.wxsession"), tags);
    }
}
