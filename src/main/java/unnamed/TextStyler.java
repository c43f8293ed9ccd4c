/*
 * Sets a TextView's size from FontScaler using the screen density, then applies a font from
 * AppConstants.fontAssetPaths[6], bold if asked. If the font fails to load, the size stays applied
 * and the typeface is left unchanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class TextStyler {

    public static void applyTextStyle(Context context, TextView view, float baseSize, boolean isBold) {
        float density = context.getResources().getDisplayMetrics().density;
        float scaledSize = FontScaler.scaleFontSize(density, baseSize);

        // COMPLEX_UNIT_PX makes the value raw pixels, so no further density scaling is applied.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize);

        try {
            Typeface typeface = Typeface.createFromAsset(
                    context.getAssets(),
                    AppConstants.fontAssetPaths[6]
            );

            if (isBold) {
                view.setTypeface(typeface, Typeface.BOLD);
            } else {
                view.setTypeface(typeface);
            }
        } catch (Exception ignored) {

        }
    }
}
