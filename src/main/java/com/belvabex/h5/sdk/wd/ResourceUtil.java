/*
 * Resolves resource ids by name at runtime. Each getter asks the context's Resources for an
 * identifier of one fixed type inside the app's own package, and getString then reads the text
 * behind the resolved string id.
 */
package com.belvabex.h5.sdk.wd;

import android.content.Context;

public class ResourceUtil {


	public static int getAnimId(Context context, String idname) {
		return context.getResources().getIdentifier(idname, "anim",
				context.getPackageName());

	}
	public static int getColorId(Context context, String idname) {
		return context.getResources().getIdentifier(idname, "color",
				context.getPackageName());

	}
	public static int getDrawableId(Context context, String idname) {
		return context.getResources().getIdentifier(idname, "drawable",
				context.getPackageName());

	}
	public static int getId(Context context, String idname) {
		return context.getResources().getIdentifier(idname, "id",
				context.getPackageName());

	}
	public static int getLayoutId(Context context, String idname) {
		return context.getResources().getIdentifier(idname, "layout",
				context.getPackageName());
	}

	public static int getStringId(Context context, String idname) {
		return context.getResources().getIdentifier(idname, "string",
				context.getPackageName());

	}

	public static int getStyleId(Context context, String idname) {
		return context.getResources().getIdentifier(idname, "style",
				context.getPackageName());

	}
	
	/**
	 * getIdentifier returns 0 when no resource of that name and type exists, and
	 * Resources.getString throws NotFoundException for that 0, so an unknown name fails here
	 * rather than yielding empty text.
	 */
	public static String getString(Context context, String name) {
		return context.getResources().getString(getStringId(context, name));
	}
}
