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

    /**
     * Call setButtonSize first. The bar height, back-button size and margin all derive from
     * buttonSize, and with the default of 0 they collapse to zero.
     */
    public RelativeLayout buildLayout() {
        RelativeLayout rightSettingTopLayout = new RelativeLayout(context);
        android.widget.RelativeLayout.LayoutParams rrParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,getButtonSize());
        rrParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rightSettingTopLayout.setLayoutParams(rrParams);

        rightSettingTopLayout.setBackgroundColor(getBackgroundColor());
        backButton = new ImageView(context);

        android.widget.RelativeLayout.LayoutParams mB = new RelativeLayout.LayoutParams(buttonSize,buttonSize);
        mB.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The margin is a tenth of the button size, so 120 px gives 12 px on each side.
        int marginNew = getButtonSize()/10;
        mB.setMargins(marginNew,marginNew,marginNew,marginNew);
        backButton.setImageResource(R.drawable.button_back);
        backButton.setLayoutParams(mB);
        backButton.setTag(0);
        rightSettingTopLayout.addView(backButton);

        TextView textView = new TextView(context);
        textView.setText(label);
        // The title spans the full bar width and is centered, so its position does not depend on
        // the back button at the left.
        android.widget.RelativeLayout.LayoutParams rRrParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,getButtonSize());
        rRrParams.setMargins(0,0,0,0);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(rRrParams);

        textView.setTextColor(textColor);
        TextStyler.applyTextStyle(context,textView,1.35F, true);

        rightSettingTopLayout.addView(textView);

        TextView listViewDivider = new TextView(context);
        // The divider is a 2 px translucent black strip pinned to the bottom of the bar.
        android.widget.RelativeLayout.LayoutParams rrrParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,dividerHeight);
        rrrParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        listViewDivider.setBackgroundColor(0x55000000);
        listViewDivider.setLayoutParams(rrrParams);
        rightSettingTopLayout.addView(listViewDivider);

        return rightSettingTopLayout;
    }


    /**
     * This is null until buildLayout runs, and each build replaces it with a new view.
     */
    public ImageView getBackButton(){ return  this.backButton; }
    public int getButtonSize(){ return this.buttonSize; }
    public void setLabel(String label){
        this.label = label;
    }
    public void setButtonSize(int buttonSize){this.buttonSize = buttonSize; }
    public int getBackgroundColor(){ return backgroundColor; }
}
