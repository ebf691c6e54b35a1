/*
 * Tests small utilities: ROM and store detection from Build fields, bitmap sampling and
 * compression, md5 and file helpers, package checks, app icon loading and the data binding mapper.
 * market clears the cached ROM name, then sets Build.DISPLAY and the manufacturer before asking
 * for the store package, so each call detects afresh.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.galtavia.gkx.app.DataBinderMapperImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.testing.Harness;
import app.update.rom.RomUtils;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    static String market(String display, String manufacturer) {
        // Clearing romName makes detection run again with the new Build values.
        RomUtils.romName = null;
        ReflectionHelpers.setStaticField(android.os.Build.class, "DISPLAY", display);
        ShadowBuild.setManufacturer(manufacturer);
        return RomUtils.getMarketPackage();
    }

    @Test
    public void romComesFromDisplayThenManufacturerAndPicksItsStore() {
        // The display string decides before the manufacturer does: here it picks a store different
        // from the one the manufacturer alone gives.
        assertEquals("com.meizu.mstore", market("Flyme 9", "vivo"));
        assertEquals("com.bbk.appstore", market("V1", "vivo"));
        assertEquals("com.oppo.market", market("V1", "oppo"));
        // A manufacturer with no matching store gives null.
        assertNull(market("V1", "Google"));
        // Only the manufacturer changes here; romName is left as the previous call set it, and the
        // result is still null.
        ShadowBuild.setManufacturer("xiaomi");
        assertNull(RomUtils.getMarketPackage());
    }

    @Test
    public void bitmapsAreSampledAndCompressedUnderTheLimit() {
        // -1 means the 800x600 image already fits 1000x1000. For 4000x3000 the ratios are 4 and 3,
        // and the result expected is 4.
        assertEquals(-1f, CommonUtils.calcSampleSize(800, 600, 1000, 1000), 0f);
        assertEquals(4f, CommonUtils.calcSampleSize(4000, 3000, 1000, 1000), 0f);
        Bitmap noise = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Random opaque pixels encode poorly, so the bytes exceed 20,000 and compressToMaxSize has
        // real work to do.
        for (int i = 0; i < 300 * 300; i++) noise.setPixel(i % 300, i / 300, (int) (Math.random() * 0xFFFFFF) | 0xFF000000);
        assertTrue(CommonUtils.bitmapToBytes(noise).length > 20_000);
        assertTrue(CommonUtils.compressToMaxSize(noise, 20_000).length <= 20_000);
        // A 100x100 target must sample the 300x300 image down.
        assertTrue(CommonUtils.decodeSampledBitmap(CommonUtils.bitmapToBytes(noise), 100, 100).getWidth() < 300);
        // A null bitmap yields null rather than throwing.
        assertNull(CommonUtils.compressBitmap(null, false));
    }

    @Test
    public void md5FilesAndPackages() {
        // Lowercase hex of the MD5 digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtils.md5("abc"));
        assertEquals("", CommonUtils.md5(""));
        File file = new File(CommonUtils.getSharePath("a.bin"));
        // Writes three bytes under the share path, reads them back and checks that the size is 3.
        assertTrue(CommonUtils.writeBytesToFile(Harness.app(), file.getPath(), new byte[]{1, 2, 3}));
        assertArrayEquals(new byte[]{1, 2, 3}, CommonUtils.readFileBytes(file));
        assertEquals(3, CommonUtils.getFileSize(file));
        // No package named com.tencent.mm is installed in this test, so the check is false, while
        // the app's own package is found.
        assertFalse(CommonUtils.isPackageInstalled("com.tencent.mm"));
        assertTrue(CommonUtils.isPackageInstalled(Harness.app().getPackageName()));
        // emptyBytes returns a new zero-length array on every call.
        assertNotSame(EmptyBytes.emptyBytes(), EmptyBytes.emptyBytes());
        assertEquals(0, EmptyBytes.emptyBytes().length);
    }

    @Test
    public void appIconsBecomeBitmaps() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.icon";
        // Installed first so that the icon is set on a known package.
        shadowOf(Harness.app().getPackageManager()).installPackage(info);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        BitmapDrawable plain = new BitmapDrawable(Harness.app().getResources(), bitmap);
        shadowOf(Harness.app().getPackageManager()).setApplicationIcon(info.packageName, plain);
        // A BitmapDrawable icon gives back its own bitmap instance.
        assertSame(bitmap, AppIconUtils.loadAppIcon(Harness.app().getPackageManager(), info.packageName));

        // An adaptive icon has no single bitmap of its own, so a bitmap with non-zero width is
        // expected from it rather than the same instance.
        shadowOf(Harness.app().getPackageManager()).setApplicationIcon(info.packageName, new AdaptiveIconDrawable(plain, plain));
        assertTrue(AppIconUtils.loadAppIcon(Harness.app().getPackageManager(), info.packageName).getWidth() > 0);
        // An unknown package gives null.
        assertNull(AppIconUtils.loadAppIcon(Harness.app().getPackageManager(), "com.example.none"));
    }

    @Test
    public void mapperHasNoLayoutsNamesBrZeroAndCollectsTheModuleMappers() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        // Only BR id 0 has a name. Layout lookups give 0 and getDataBinder gives null, so this
        // mapper binds no layouts itself.
        assertEquals("_all", mapper.convertBrIdToString(0));
        assertNull(mapper.convertBrIdToString(1));
        assertEquals(0, mapper.getLayoutId("layout/x_0"));
        assertNull(mapper.getDataBinder(null, new android.view.View(Harness.app()), 1));
        // Four module mappers are collected, the last one being the launcher module's.
        assertEquals(4, mapper.collectDependencies().size());
        assertTrue(mapper.collectDependencies().get(3) instanceof com.zendemex.module.launcher.DataBinderMapperImpl);
    }
}
