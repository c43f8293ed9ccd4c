/*
 * Builds a top bar as a RelativeLayout whose height, back-button size and margins all derive from
 * buttonSize. setButtonSize and setLabel must be called before buildLayout, because their values
 * are read only when the views are created. buttonSize defaults to 0, which yields a zero-height
 * bar. getBackButton returns null until buildLayout has run, and each build replaces the stored
 * button.
 */
package sing.karaoke.pro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.TextStyler;

public class TopSettingLayout extends Activity {

    private int dividerHeight = 2;
    private String label;
    private int buttonSize;
    private int textColor = Color.WHITE;
    private int backgroundColor = 0xff252525;
    private ImageView backButton;
    private Context context;

    public TopSettingLayout(Context context){
        this.context = context;
    }

    public RelativeLayout buildLayout() {
        RelativeLayout topBarLayout = new RelativeLayout(context);
        // The bar is exactly one button tall and pinned to the parent's top.
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,getButtonSize());
        barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        topBarLayout.setLayoutParams(barParams);

        topBarLayout.setBackgroundColor(getBackgroundColor());
        backButton = new ImageView(context);

        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(buttonSize,buttonSize);
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The margin is one tenth of the button size with integer division. For example, 120 gives
        // 12 on every side, so the icon keeps a 12-pixel inset while its params stay 120 by 120.
        int margin = getButtonSize()/10;
        backButtonParams.setMargins(margin,margin,margin,margin);
        backButton.setImageResource(R.drawable.button_back);
        backButton.setLayoutParams(backButtonParams);
        // Tag 0 is set on the back button so that click handlers can identify it.
        backButton.setTag(0);
        topBarLayout.addView(backButton);

        TextView textView = new TextView(context);
        textView.setText(label);
        // The title spans the full bar width and height, and its text is centred against the whole
        // bar, not against the space beside the back button.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,getButtonSize());
        titleParams.setMargins(0,0,0,0);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(titleParams);

        textView.setTextColor(textColor);
        TextStyler.applyTextStyle(context,textView,1.35F, true);

        topBarLayout.addView(textView);

        TextView divider = new TextView(context);
        // A 2-pixel strip aligned to the bar's bottom, drawn in semi-transparent black, acts as
        // the separator under the bar.
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,dividerHeight);
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        divider.setBackgroundColor(0x55000000);
        divider.setLayoutParams(dividerParams);
        topBarLayout.addView(divider);

        return topBarLayout;
    }


    public ImageView getBackButton(){ return  this.backButton; }
    public int getButtonSize(){ return this.buttonSize; }
    public void setLabel(String label){
        this.label = label;
    }
    public void setButtonSize(int buttonSize){this.buttonSize = buttonSize; }
    public int getBackgroundColor(){ return backgroundColor; }
}
