/*
 * Robolectric tests that check the app's generated resource table and the resources behind it.
 * Each test reads through one application and its Resources, which are created per test instance.
 * The tests check that R constants resolve to their own names, that the manifest's label, icon and
 * theme match, and that sample values, every layout, drawable and animation, and one raw file
 * load. They also check which styles float, how SwipeListView2 attributes are read by index, and
 * that an id with no entry is refused.
 */
package com.tormerel.xhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void everyConstantOfRNamesItsOwnResource() throws Exception {
        int count = 0;
        for (Class<?> type : R.class.getClasses()) {
            // Styleable fields are int arrays and attribute indices, not resource ids, so reading
            // them with getInt or resolving them by name would fail.
            if (type == R.styleable.class) {
                continue;
            }
            for (Field field : type.getFields()) {
                String expected = "com.tormerel.xhs:" + type.getSimpleName() + "/" + field.getName();
                assertEquals(expected, res.getResourceName(field.getInt(null)));
                count++;
            }
        }
        // Counts every constant outside styleable, so adding or removing any resource changes the
        // total and this value must be updated.
        assertEquals(487, count);
    }

    @Test
    public void applicationStartsFromTheManifest() {
        ApplicationInfo info = app.getApplicationInfo();
        assertEquals("xhs", info.loadLabel(app.getPackageManager()).toString());
        assertEquals(R.drawable.uz_icon, info.icon);
        assertEquals(R.style.AppTheme, info.theme);
    }

    @Test
    public void valuesGiveWhatTheirNamesSay() {
        assertEquals("Cancel", res.getString(R.string.cancel));
        float dp = res.getDisplayMetrics().density;
        // The dimension is declared in dp, so its pixel value is 160 times the display density.
        assertEquals(160 * dp, res.getDimension(R.dimen.ali_auth_space_160), 0.01f);
        assertEquals(Color.TRANSPARENT, res.getColor(R.color.alibc_transparent, null));
    }

    @Test
    public void everyFileResourceLoads() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(app);
        for (Field field : R.layout.class.getFields()) {
            assertNotNull(field.getName(), inflater.inflate(field.getInt(null), null));
        }
        for (Field field : R.drawable.class.getFields()) {
            assertNotNull(field.getName(), res.getDrawable(field.getInt(null), null));
        }
        for (Field field : R.anim.class.getFields()) {
            // A positive duration shows that each animation parsed and set a duration, not just
            // that loading returned an object.
            assertTrue(field.getName(), AnimationUtils.loadAnimation(app, field.getInt(null)).getDuration() > 0);
        }
        // Try-with-resources closes the raw stream even if the assertion fails.
        try (InputStream keep = res.openRawResource(R.raw.keep)) {
            assertTrue(new String(keep.readAllBytes()).contains("tools:keep"));
        }
    }

    @Test
    public void dialogStylesGiveFloatingWindows() {
        int[] dialogs = {R.style.ActionSheet, R.style.ali_auth_qr_activity_style, R.style.alibc_auth_dialog,
                R.style.jpush_DialogStyle};
        // Holds one attribute, so index 0 of each TypedArray below is windowIsFloating.
        int[] floating = {android.R.attr.windowIsFloating};
        for (int style : dialogs) {
            TypedArray a = app.obtainStyledAttributes(style, floating);
            // The default of false makes a style that never sets windowIsFloating fail, naming the
            // style in the message.
            assertTrue(res.getResourceName(style), a.getBoolean(0, false));
            a.recycle();
        }
        TypedArray theme = app.obtainStyledAttributes(R.style.AppTheme, floating);
        // The default of true means this passes only when AppTheme resolves windowIsFloating to
        // false.
        assertFalse(theme.getBoolean(0, true));
        theme.recycle();
    }

    @Test
    public void swipeListViewAttributesAreReadAtTheirIndices() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.swipeMode2, "left2")
                .addAttribute(R.attr.swipeActionLeft2, "dismiss2")
                .addAttribute(R.attr.swipeOffsetLeft2, "20dp")
                .addAttribute(R.attr.swipeAnimationTime2, "250")
                .addAttribute(R.attr.swipeFrontView2, "@id/front")
                .addAttribute(R.attr.swipeOpenOnLongPress2, "true")
                .build();
        // Values come back in the order of the styleable array, so each R.styleable index constant
        // picks out its own attribute.
        TypedArray a = app.obtainStyledAttributes(attrs, R.styleable.SwipeListView2);
        // The enum and flag names resolve to the integers declared for the attribute, so "left2"
        // reads as 3 and "dismiss2" as 1.
        assertEquals(3, a.getInt(R.styleable.SwipeListView2_swipeMode2, -1));
        assertEquals(1, a.getInt(R.styleable.SwipeListView2_swipeActionLeft2, -1));
        // The expected offset converts 20dp with the same display metrics the TypedArray uses.
        float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, res.getDisplayMetrics());
        assertEquals(offset, a.getDimension(R.styleable.SwipeListView2_swipeOffsetLeft2, 0), 0.01f);
        assertEquals(250, a.getInt(R.styleable.SwipeListView2_swipeAnimationTime2, 0));
        // "@id/front" resolves to the id constant itself, not to a value stored under it.
        assertEquals(R.id.front, a.getResourceId(R.styleable.SwipeListView2_swipeFrontView2, 0));
        assertTrue(a.getBoolean(R.styleable.SwipeListView2_swipeOpenOnLongPress2, false));
        a.recycle();
    }

    @Test
    public void anIdThatRDoesNotNameIsRefused() {
        // This is one past a known string id, and the test expects nothing there, so it holds only
        // while no resource takes the next id.
        int unnamed = R.string.uichattools_send_text + 1;
        assertThrows(Resources.NotFoundException.class, () -> res.getString(unnamed));
    }
}
