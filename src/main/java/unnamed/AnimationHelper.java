/*
 * Loads an animation resource by its ID and starts it on the given view at once.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {

    public static void playAnimation(Context context, View view, int animationId) {
        Animation scale = AnimationUtils.loadAnimation(context, animationId);
        view.startAnimation(scale);
    }
}
