/*
 * Static entry point of the promotion SDK. Initialising stores the config in PromotionManager and,
 * when the device is online, asks the shared config cache to fetch with a main-looper handler
 * whose callback is a PromotionOpenTask. Showing an entry also goes through that fetch, handing an
 * x and y to a PromotionLayoutTask, while removing one posts straight to a PromotionRemover.
 * Opening delegates to PromotionManager with a trigger name.
 */
package com.galvarel.sdk.promotion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galvarel.promotion.web.PromotionGeometry;
import com.galvarel.promotion.web.PromotionLayoutTask;
import com.galvarel.promotion.web.PromotionManager;
import com.galvarel.promotion.web.PromotionOpenTask;
import com.galvarel.promotion.web.PromotionRemover;
import com.galvarel.promotion.web.ViewUtils;

public class YolooPromotion {

	/**
	 * Trigger names for openPromotion; a null trigger becomes TRIGGER_MENU.
	 */
	public static final String TRIGGER_MENU = "menu";
	public static final String TRIGGER_LAUNCH = "launch";
	public static final String TRIGGER_VIDEO_ENTRY = "video_entry";

	/**
	 * Entry names; in the anchored showEntry only ENTRY_VIDEO selects the video layout, and any
	 * other string selects the icon layout.
	 */
	public static final String ENTRY_ICON = "icon";
	public static final String ENTRY_VIDEO = "video";

	public static final int POSITION_LEFT = 0;
	public static final int POSITION_TOP = 1;
	public static final int POSITION_BOTTOM = 2;
	public static final int POSITION_RIGHT = 3;

	public static final int ALIGN_AUTO = 0;
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_CENTER_HORIZONTAL = 2;
	public static final int ALIGN_RIGHT = 3;
	public static final int ALIGN_TOP = 4;
	public static final int ALIGN_CENTER_VERTICAL = 5;
	public static final int ALIGN_BOTTOM = 6;

	public static void initWithConfig(Context context, YolooPromotionConfig config) {
		// The config is stored even when offline, so later calls see it; only the fetch is skipped
		// without a network.
		PromotionManager.config = config;
		if (ViewUtils.isNetworkConnected(context)) {
			Handler handler = new Handler(Looper.getMainLooper(), new PromotionOpenTask(context, config));
			PromotionManager.configCache.fetchConfig(context, handler);
		}
	}

	/**
	 * A null key returns at once with nothing stored. Otherwise the key fills both gameKey and
	 * gameId.
	 */
	public static void initWithKey(Context context, String key) {
		if (key == null) {
			return;
		}

		YolooPromotionConfig config = new YolooPromotionConfig();
		config.gameKey = key;
		config.gameId = key;
		initWithConfig(context, config);
	}

	public static void openPromotion(Context context) {
		openPromotion(context, TRIGGER_MENU);
	}

	public static void openPromotion(Context context, String trigger) {
		PromotionManager.openPromotion(context, trigger == null ? TRIGGER_MENU : trigger, null);
	}

	public static void removeEntry(Context context, String entry) {
		// Sending an empty message runs the remover on the main thread without any config fetch.
		Handler handler = new Handler(Looper.getMainLooper(), new PromotionRemover(context, entry));
		handler.sendEmptyMessage(0);
	}

	/**
	 * The fetch result reaches PromotionLayoutTask through the main-looper handler, with x and y
	 * passed as given.
	 */
	public static void showEntry(Context context, String entry, int x, int y) {
		Handler handler = new Handler(Looper.getMainLooper(), new PromotionLayoutTask(context, entry, x, y));
		PromotionManager.configCache.fetchConfig(context, handler);
	}

	/**
	 * The anchor needs at least four entries (x, y, width, height). Each is cut to an int, so
	 * 12.9 becomes 12. Any entry other than ENTRY_VIDEO uses the icon layout.
	 */
	public static void showEntry(Context context, String entry, float[] anchor, int anchorPosition, int position, int paddingX, int paddingY) {
		PromotionGeometry layout = entry.equals(ENTRY_VIDEO) ? PromotionManager.videoLayout : PromotionManager.iconLayout;
		layout.anchorX = (int)anchor[0];
		layout.anchorY = (int)anchor[1];
		layout.anchorWidth = (int)anchor[2];
		layout.anchorHeight = (int)anchor[3];
		layout.anchorPosition = anchorPosition;
		layout.alignment = position;
		layout.marginX = paddingX;
		layout.marginY = paddingY;
		// The shared layout object is changed in place, so these anchor values remain on it for
		// later calls.
		layout.positioned = true;

		int[] resolved = layout.computePosition(context);

		// Indexes 0 and 1 of the computed position become the x and y of the entry.
		Handler handler = new Handler(Looper.getMainLooper(), new PromotionLayoutTask(context, entry, resolved[0], resolved[1]));
		PromotionManager.configCache.fetchConfig(context, handler);
	}
}
