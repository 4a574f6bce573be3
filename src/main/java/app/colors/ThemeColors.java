/*
 * Static helpers that read colors from theme attributes of a Context or View and composite colors
 * with ColorUtils; blendViewColors chains them, resolving two attributes and laying the second
 * over the first.
 */
package app.colors;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public class ThemeColors
{

	public static int getThemeColor(Context context, int id, int def)
	{
		var value = MaterialAttributes.resolve(context, id);
		if (value == null) return def;
		return value.data;
	}

	/**
	 * There is no fallback here: an unresolvable attribute throws, and def is only passed along
	 * for that failure's message.
	 */
	public static int getResourceColor(Context context, int id, String def)
	{
		return MaterialAttributes.resolveOrThrow(context, id, def);
	}

	public static int getViewColor(View view, int id)
	{
		return MaterialAttributes.resolveOrThrow(view, id);
	}

	public static int getViewThemeColor(View view, int id, int def)
	{
		var context = view.getContext();
		return getThemeColor(context, id, def);
	}

	/**
	 * The second argument is the foreground color, composited over the first as background.
	 */
	public static int applyAlpha(int color, int alpha)
	{
		return ColorUtils.compositeColors(alpha, color);
	}

	// scales the overlay's own alpha by the factor before compositing it over result
	public static int blendAlpha(int result, int overlay, float alpha)
	{
		// E.g. an overlay alpha of 200 with a factor of 0.5 rounds to 100, which replaces the
		// overlay's alpha before compositing.
		alpha = Math.round(Color.alpha(overlay) * alpha);
		overlay = ColorUtils.setAlphaComponent(overlay, (int) alpha);
		result = applyAlpha(result, overlay);
		return result;
	}

	public static int blendViewColors(View view, int c1, int c2, float alpha)
	{
		var r1 = getViewColor(view, c1);
		var r2 = getViewColor(view, c2);
		return ThemeColors.blendAlpha(r1, r2, alpha);
	}
}
