/*
 * Looks up resources of the running package by name, so they can be referred to by string instead
 * of by generated constants.
 */
package brasaria.android.pay;

import android.content.Context;

/**
 * 按名字查找宿主应用的资源(getIdentifier)，找不到时 id 为 0
 */
public class Brasaria_GetResId {

	/**
	 * @param type 资源类型，如 "string"、"layout"、"id"、"style"、"color"
	 */
	public static int GetId(Context ctx, String name, String type) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	/** 找不到该字符串时返回 "" */
	public static String GetString(Context ctx, String name) {
		int id = GetId(ctx, name, "string");
		// getIdentifier returns 0 for an unknown name, and this check turns that case into an
		// empty string.
		if (id > 0) {
			return ctx.getString(id);
		}
		return "";
	}

	/** 使用全局的 Brasaria_Entry_Model.mActivity */
	public static String GetString(String name) {
		return GetString(Brasaria_Entry_Model.mActivity, name);
	}
}
