/*
 * Shows a score dialog whose number is drawn at random, from a range that falls as touchCount
 * rises, with a message chosen from the drawn number. Construct it with a context and the count,
 * then call show(), which builds, styles and displays the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import java.util.Random;

import sing.karaoke.pro.R;

public class ScoreDialog {
    public Dialog dialog;
    private Context context;
    /**
     * Picks the score band in setRandomScore.
     */
    private int touchCount = 0;

    public ScoreDialog(Context context, int touchCount) {
        this.context = context;
        this.touchCount = touchCount;
    }

    public void show() {
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_score);

        // window
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        TextView tv_point = dialog.getWindow().findViewById(R.id.tv_point);
        TextView tv_mss = dialog.getWindow().findViewById(R.id.tv_mss);

        tv_point.setTextColor(Color.RED);
        tv_mss.setTextColor(Color.BLACK);

        TextStyler.applyTextStyle(context, tv_point, 4f, true);
        TextStyler.applyTextStyle(context, tv_mss, 1.2f, true);

        setRandomScore(touchCount, tv_point, tv_mss);

        dialog.show();
    }

    private void setRandomScore(int touchCount, TextView tv_point, TextView tv_mss) {
        Log.w("randomPoint", "numberTouchSearBar = " + touchCount);
        int point = 0;
        // Default message. Every reachable score, 60 to 99, falls into one of the bands below,
        // which overwrite it.
        tv_mss.setText(context.getString(R.string.str_chamdiem_80));
        Random random = new Random();
        // Ranges: 0 gives 80–99, 1 gives 75–89, 2 gives 75–84, 3 gives 70–84, 4 gives 70–79, and
        // any other value, negatives included, gives 60–79. For example, touchCount 2 with nextInt
        // returning 7 gives 82.
        switch (touchCount) {
            case 0:
                point = random.nextInt(20) + 80;
                break;
            case 1:
                point = random.nextInt(15) + 75;
                break;
            case 2:
                point = random.nextInt(10) + 75;
                break;
            case 3:
                point = random.nextInt(15) + 70;
                break;
            case 4:
                point = random.nextInt(10) + 70;
                break;
            default:
                point = random.nextInt(20) + 60;
                break;
        }
        tv_point.setText(String.format(context.getString(R.string.str_chamdiem_point), point));
        // Only the default case can reach the 60–69 band. Both 85–92 and 93–100 show the same
        // str_chamdiem_90 message.
        if (0 <= point && point < 70)
            tv_mss.setText(context.getString(R.string.str_chamdiem_60));
        if (70 <= point && point < 80)
            tv_mss.setText(context.getString(R.string.str_chamdiem_70));
        if (80 <= point && point < 85)
            tv_mss.setText(context.getString(R.string.str_chamdiem_80));
        if (85 <= point && point < 93)
            tv_mss.setText(context.getString(R.string.str_chamdiem_90));
        if (93 <= point && point <= 100)
            tv_mss.setText(context.getString(R.string.str_chamdiem_90));
    }
}
