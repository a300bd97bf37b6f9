/*
 * Holds resource names as strings for lookup at runtime, grouped by resource type.
 */
package com.android.splus.sdk.apiinterface.h5game;

/**
 * KR
 * 游戏会用的到的Resource的常量。
 */
public final class KR {

	public static final class anim {
		public static final String h5_11wan_anim_loading="h5_11wan_anim_loading";
	}

	public static final class drawable {
		public static final String h5_11wan_drawable_loading_bgroud="h5_11wan_drawable_loading_bgroud";
		public static final String h5_11wan_drawable_loading_imge="h5_11wan_drawable_loading_imge";
	}

	public static final class style {
		public static final String h5_11wan_style_dialog="h5_11wan_style_dialog";
	}
}
