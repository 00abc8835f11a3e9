package com.milefen.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvarel.common.GalvarelActivity;
import com.galvarel.common.PropertiesUtils;
import com.galvarel.common.YolooGamingSDKBridge;
import com.milefen.adsdk.adapter.YolooAdapterManager;
import com.milefen.adsdk.ovh.YolooGameAdapter;
import com.milefen.gaming.YolooConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the game's main activity with the SDK's per-process state cleared, as at a new launch. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected GalvarelActivity game;

    @Before
    public void launchGame() throws Exception {
        setStatic(YolooAdapterManager.class, "sManager", null);
        setStatic(YolooGameAdapter.class, "adapter", null);
        PropertiesUtils.basicConfig = null;
        YolooGamingSDKBridge.getInstance().getAbTest().clear();
        YolooGamingSDKBridge.getInstance().cloudConfig.clear();
        YolooConfig.values.clear();
        game = Robolectric.buildActivity(GalvarelActivity.class).setup().get();
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Sets a key of the game's basic config, as its assets would hold it. */
    protected static void basicConfig(String key, String value) {
        PropertiesUtils.getBasicConfigValueFromAssets(key);
        PropertiesUtils.basicConfig.setProperty(key, value);
    }

    /** The latest event that reached the analytics service. */
    protected static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("YolooEvents");
        return logs.get(logs.size() - 1).msg;
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
