/*
 * Holds resource names as string constants grouped by resource type, so code can resolve them at
 * runtime by name instead of through generated integer ids.
 */
package com.belvabex.h5.sdk.wd;

public  final class KR {

	public final static class anim{
		public final static String h5_11wan_anim_loading	="h5_11wan_anim_loading";
	}
	public final static class drawable{
		public final static String h5_11wan_drawable_loading_bgroud	="h5_11wan_drawable_loading_bgroud";
		public final static String h5_11wan_drawable_loading_imge	="h5_11wan_drawable_loading_imge";
	}
	public final static class style{
		public final static String h5_11wan_style_dialog	="h5_11wan_style_dialog";
	}
	
}
