/*
 * Runs 500 ms alpha fades on a view and sets its final visibility when each animation ends. Each
 * call creates a fresh AlphaAnimation with fill-after disabled, so the view's resting state comes
 * from its visibility, not from the animation's last frame. There is one fade-in and two
 * fade-outs: one that keeps the view's space and one that collapses it. The constructor's context
 * argument is not used.
 */
package sing.karaoke.pro;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class MyAnimation extends Activity {
	
	private final int duration;

	public MyAnimation(Context context){
		duration = 500;
	}
	
	public void showLayout(final View view){
		// The view must be visible before a fade-in starts; an invisible or gone view would not
		// draw the animation.
		view.setVisibility(View.VISIBLE);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setStartOffset(1);
		alphaAnimation.setFillAfter(false);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}
		});
		view.startAnimation(alphaAnimation);
	}
	
	public void hideLayout(final View view){
		// The fade-out runs only from VISIBLE. A view that is already invisible or gone is left
		// untouched, with no animation.
		if(view.getVisibility() == View.VISIBLE){
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
			alphaAnimation.setDuration(duration);
			alphaAnimation.setStartOffset(1);
			alphaAnimation.setFillAfter(false);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// INVISIBLE keeps the view's space in the layout, so surrounding views do not
					// shift.
					view.setVisibility(View.INVISIBLE);
				}
			});
			view.startAnimation(alphaAnimation);
		}
	}
	
	/**
	 * Unlike hideLayout, this always animates, even if the view is already hidden. It ends with
	 * GONE, which removes the view from layout so siblings reflow.
	 */
	public void hideLayoutGone(final View view){
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setStartOffset(1);
		alphaAnimation.setFillAfter(false);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(alphaAnimation);
	}
}
