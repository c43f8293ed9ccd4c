/*
 * Builds a settings screen entirely in code on a white RelativeLayout: a top bar, a scrolling list
 * of rows, and a hidden feedback form layered over that list. onCreate must run initRootLayout
 * first, because it sets rootLayout and the unit sizes that every later builder reads. The two
 * builders run next, then showAppInfo, which fills views those builders created. Every clickable
 * row reports to onClick, which dispatches on the integer tag the row carries. The auto-playlist
 * and scoring rows read and write flags in AppPreferences and recolor their on/off labels, while
 * other rows open the store, a policy page or the feedback form.
 */
package sing.karaoke.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import unnamed.AppPreferences;
import unnamed.Dimensions;
import unnamed.NetworkUtil;
import unnamed.TextStyler;

/**
 * One listener serves every row and the top bar's back button; onClick tells the sources apart by
 * their tag, not by which view instance was tapped.
 */
public class ActivitySetting extends Activity
		implements
			View.OnClickListener {

	/**
	 * Both this field and the next hold this activity; they are used wherever a Context or an
	 * Activity is passed.
	 */
	private Context context = this;
	private Activity activity = this;
	/**
	 * Created in buildSettingsMenu. toggleFeedbackPanel, sendEmail and onKeyDown use it to show or
	 * hide feedbackPanel, so none of them may run before that method.
	 */
	private MyAnimation animator;

	/**
	 * Height of the top bar and the base for all padding: one twelfth of the screen height. A 1920
	 * px screen gives 160.
	 */
	private int unit;
	/**
	 * Height of each row, one thirteenth of the screen height, so a row is a little shorter than
	 * the top bar. A 1920 px screen gives 147 after integer division.
	 */
	private int itemHeight;
	private RelativeLayout rootLayout;

	private TextView versionText;
	private TextView pathText;
	private TextView autoPlaylistStateText;
	private TextView scoringStateText;
	private TextView recipientText;
	private EditText subjectInput;
	private EditText bodyInput;
	/**
	 * Added to rootLayout after the settings scroll view, so it is drawn over it when visible. It
	 * starts GONE and is shown or hidden through animator.
	 */
	private LinearLayout feedbackPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must precede setContentView in initRootLayout, because window features can't be
		// requested once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initRootLayout();
		buildSettingsMenu();
		buildFeedbackPanel(rootLayout);

		showAppInfo();
	}

	private void initRootLayout() {

		rootLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rlp);
		rootLayout.setBackgroundColor(Color.WHITE);

		setContentView(rootLayout);

		// Dimensions.screenHeightPx must already hold the screen height; if it is still 0, every
		// size built from unit and itemHeight is 0.
		unit = Dimensions.screenHeightPx / 12;
		itemHeight = Dimensions.screenHeightPx / 13;
	}

	@SuppressLint("InflateParams")
	private void buildSettingsMenu() {

		animator = new MyAnimation(activity);

		TopSettingLayout topSettingLayout = new TopSettingLayout(context);
		topSettingLayout.setButtonSize(unit);
		topSettingLayout
				.setLabel(context.getString(R.string.str_menu_settings));

		rootLayout.addView(topSettingLayout.buildLayout());

		// The back button goes through onClick like every row, so its tag decides what the tap
		// does.
		topSettingLayout.getBackButton().setOnClickListener(this);

		// Inflated with no parent, so the layout params from the XML root are not applied; they
		// are replaced a few lines below.
		LinearLayout layoutSettings = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.activity_setting, null, false);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// With unit 160 this is 32 px of padding, and the row margins below use half of it, 16 px.
		int padding = unit / 5;

		// A top margin of one unit leaves room for the top bar, whose buttons are unit high.
		rlp.setMargins(0, unit, 0, 0);
		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(rlp);
		rootLayout.addView(scrollView);

		layoutSettings.setPadding(padding, padding, padding, padding);
		layoutSettings.setLayoutParams(rlp);
		scrollView.addView(layoutSettings);

		// llp gives section headers a small top gap and llp1 gives rows a small bottom gap. Each
		// instance is shared by many views, so changing one later changes all of them.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
		llp.setMargins(0, padding / 2, 0, 0);
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
		llp1.setMargins(0, 0, 0, padding / 2);

		// Automatic playlist
		TextView textTitle = new TextView(context);
		textTitle.setText(R.string.str_menu_settings);
		textTitle.setPadding(padding, padding, padding, padding);
		textTitle.setLayoutParams(llp);
		textTitle.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		textTitle.setTextColor(Color.BLACK);

		TextStyler.applyTextStyle(context, textTitle, 1.0f, false);
		layoutSettings.addView(textTitle);

		RelativeLayout layAutoPlaylist = new RelativeLayout(context);
		layAutoPlaylist.setLayoutParams(llp1);
		layAutoPlaylist.setOnClickListener(this);
		// Tag 7 is also set on both texts in this row. The texts have their own listener because a
		// clickable child takes the tap before the row sees it, so a tap anywhere in the row
		// toggles auto-playlist.
		layAutoPlaylist.setTag(7);
		layAutoPlaylist.setBackgroundResource(R.drawable.bacground_item_setting);
		layoutSettings.addView(layAutoPlaylist);

		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);

		TextView textAutoPlaylist = new TextView(context);
		textAutoPlaylist.setText(R.string.str_playlist);

		textAutoPlaylist.setPadding(padding, padding, padding, padding);
		textAutoPlaylist.setLayoutParams(rlp1);
		textAutoPlaylist.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textAutoPlaylist.setOnClickListener(this);
		textAutoPlaylist.setTag(7);
		textAutoPlaylist.setTextColor(Color.BLACK);
		TextStyler.applyTextStyle(context, textAutoPlaylist, 1.0f, false);
		layAutoPlaylist.addView(textAutoPlaylist);

		RelativeLayout.LayoutParams stateTextParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);

		stateTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		// stateTextParams is shared by both state texts. It pins them to the right edge with double
		// right padding.
		stateTextParams.setMargins(padding, padding, padding * 2, padding);
		autoPlaylistStateText = new TextView(context);
		autoPlaylistStateText.setText(R.string.str_on);
		autoPlaylistStateText.setLayoutParams(stateTextParams);
		autoPlaylistStateText.setGravity(Gravity.CENTER);
		autoPlaylistStateText.setOnClickListener(this);
		autoPlaylistStateText.setTag(7);
		autoPlaylistStateText.setTextColor(-16580761);
		TextStyler.applyTextStyle(context, autoPlaylistStateText, 1.0f, false);
		layAutoPlaylist.addView(autoPlaylistStateText);

		// This overrides the placeholder text and color set just above with the stored value. The
		// two color values mark on and off and must match those in toggleAutoPlaylist.
		if (AppPreferences.isAutoPlaylist(context)) {
			autoPlaylistStateText.setTextColor(-16580761);
			autoPlaylistStateText.setText(R.string.str_on);
		} else {
			autoPlaylistStateText.setTextColor(-59136);
			autoPlaylistStateText.setText(R.string.str_off);
		}

		// Scoring
		RelativeLayout layScore = new RelativeLayout(context);
		layScore.setLayoutParams(llp1);
		layScore.setOnClickListener(this);
		// Tag 6 plays the same role for scoring: the row and both of its texts carry it.
		layScore.setTag(6);
		layScore.setBackgroundResource(R.drawable.bacground_item_setting);
		layoutSettings.addView(layScore);

		// label
		TextView textScore = new TextView(context);
		textScore.setText(R.string.str_chamdiem);
		textScore.setPadding(padding, padding, padding, padding);
		textScore.setLayoutParams(rlp1);
		textScore.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		textScore.setOnClickListener(this);
		textScore.setTextColor(Color.BLACK);
		textScore.setTag(6);
		TextStyler.applyTextStyle(context, textScore, 1.0f, false);
		layScore.addView(textScore);

		// on/off state
		scoringStateText = new TextView(context);
		scoringStateText.setText(R.string.str_on);
		scoringStateText.setLayoutParams(stateTextParams);
		scoringStateText.setGravity(Gravity.CENTER);
		scoringStateText.setOnClickListener(this);
		scoringStateText.setTag(6);
		scoringStateText.setTextColor(-16580761);
		TextStyler.applyTextStyle(context, scoringStateText, 1.0f, false);
		layScore.addView(scoringStateText);

		// The colors must match those in toggleScoring.
		if (AppPreferences.isScoringEnabled(context)) {
			scoringStateText.setTextColor(-16580761);
			scoringStateText.setText(R.string.str_on);
		} else {
			scoringStateText.setTextColor(-59136);
			scoringStateText.setText(R.string.str_off);
		}

		// Feed back
		TextView textFeedBack = new TextView(context);
		textFeedBack.setText(R.string.str_feedback);
		textFeedBack.setPadding(padding, padding, padding, padding);
		textFeedBack.setLayoutParams(llp);
		textFeedBack.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		textFeedBack.setTextColor(Color.BLACK);

		TextStyler.applyTextStyle(context, textFeedBack, 1.0f, false);
		layoutSettings.addView(textFeedBack);

		// feedback
		TextView contentFeedBack = new TextView(context);
		contentFeedBack.setText(R.string.str_feedback);
		contentFeedBack.setPadding(padding, padding, padding, padding);
		contentFeedBack.setLayoutParams(llp1);
		contentFeedBack.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		contentFeedBack
				.setBackgroundResource(R.drawable.bacground_item_setting);
		contentFeedBack.setOnClickListener(this);
		contentFeedBack.setTextColor(Color.BLACK);
		// Tag 2 opens or closes the feedback form.
		contentFeedBack.setTag(2);
		TextStyler.applyTextStyle(context, contentFeedBack, 1.0f, false);
		layoutSettings.addView(contentFeedBack);

		// Version
		TextView textVersion = new TextView(context);
		textVersion.setText(R.string.str_version);
		textVersion.setPadding(padding, padding, padding, padding);
		textVersion.setLayoutParams(llp);
		textVersion.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		textVersion.setTextColor(Color.BLACK);

		TextStyler.applyTextStyle(context, textVersion, 1.0f, false);
		layoutSettings.addView(textVersion);

		LinearLayout layVersion = new LinearLayout(context);
		layVersion.setOrientation(LinearLayout.HORIZONTAL);
		layVersion.setBackgroundResource(R.drawable.bacground_item_setting);
		layVersion.setLayoutParams(llp1);
		layoutSettings.addView(layVersion);

		ImageView iconApp = new ImageView(context);
		iconApp.setImageResource(R.drawable.icon_application);
		LinearLayout.LayoutParams llpImageIcon = new LinearLayout.LayoutParams(
				itemHeight, itemHeight);
		llpImageIcon.setMargins(0, 0, 0, 0);
		iconApp.setLayoutParams(llpImageIcon);
		iconApp.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
		layVersion.addView(iconApp);

		// app name and version, filled in by showAppInfo()
		versionText = new TextView(context);
		// Placeholder text; showAppInfo replaces it with the app name and version.
		versionText.setText(R.string.str_feedback);
		versionText.setPadding(padding * 2, padding, padding, padding);
		versionText.setLayoutParams(llp1);
		versionText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		versionText.setTextColor(Color.BLACK);
		TextStyler.applyTextStyle(context, versionText, 1.0f, false);
		layVersion.addView(versionText);

		// Path
		TextView textPath = new TextView(context);
		textPath.setText(R.string.str_path);
		textPath.setPadding(padding, padding, padding, padding);
		textPath.setLayoutParams(llp);
		textPath.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		textPath.setTextColor(Color.BLACK);

		TextStyler.applyTextStyle(context, textPath, 1.0f, false);
		layoutSettings.addView(textPath);

		// storage path, filled in by showAppInfo()
		pathText = new TextView(context);
		pathText.setText(R.string.str_feedback);
		pathText.setPadding(padding, padding, padding, padding);
		pathText.setLayoutParams(llp1);
		pathText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		pathText.setTextColor(Color.BLACK);
		pathText.setBackgroundResource(R.drawable.bacground_item_setting);
		TextStyler.applyTextStyle(context, pathText, 1.0f, false);
		layoutSettings.addView(pathText);

		// More
		TextView textMore = new TextView(context);
		textMore.setText(R.string.str_more);
		textMore.setPadding(padding, padding, padding, padding);
		textMore.setLayoutParams(llp);
		textMore.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		textMore.setTextColor(Color.BLACK);

		TextStyler.applyTextStyle(context, textMore, 1.0f, false);
		layoutSettings.addView(textMore);

		TextView contentCheckUpdate = new TextView(context);
		contentCheckUpdate.setText(R.string.str_checkupdate);
		contentCheckUpdate.setPadding(padding, padding, padding, padding);
		contentCheckUpdate.setLayoutParams(llp1);
		contentCheckUpdate.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		contentCheckUpdate.setBackgroundResource(R.drawable.bacground_item_setting);
		// Tag 3 opens the store page.
		contentCheckUpdate.setTag(3);
		contentCheckUpdate.setOnClickListener(this);
		contentCheckUpdate.setTextColor(Color.BLACK);
		TextStyler.applyTextStyle(context, contentCheckUpdate, 1.0f, false);
		layoutSettings.addView(contentCheckUpdate);

		// Fanpage
		TextView contentTerms = new TextView(context);
		contentTerms.setText(R.string.str_fanpage);
		contentTerms.setPadding(padding, padding, padding, padding);
		contentTerms.setLayoutParams(llp1);
		contentTerms.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		contentTerms.setBackgroundResource(R.drawable.bacground_item_setting);
		// Tag 4 opens the policy page, although the row's label is the fan page string.
		contentTerms.setTag(4);
		contentTerms.setOnClickListener(this);
		contentTerms.setTextColor(Color.BLACK);
		TextStyler.applyTextStyle(context, contentTerms, 1.0f, false);
		layoutSettings.addView(contentTerms);
	}

	private void buildFeedbackPanel(RelativeLayout rootLayout) {

		feedbackPanel = new LinearLayout(context);
		feedbackPanel.setBackgroundColor(0xFFEEEEEE);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Same top margin as the settings list, so the form covers the list but leaves the top bar
		// visible.
		rlp.setMargins(0, unit, 0, 0);

		feedbackPanel.setLayoutParams(rlp);

		rootLayout.addView(feedbackPanel);
		feedbackPanel.setVisibility(View.GONE);
		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		feedbackPanel.addView(scrollView);

		LinearLayout linearFeedback = new LinearLayout(context);
		linearFeedback.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		linearFeedback.setOrientation(LinearLayout.VERTICAL);
		// Outer padding is half a unit (80 px when unit is 160). The variable is then reused at
		// one fifth of a unit for the items inside.
		int padding = unit / 2;
		linearFeedback.setPadding(padding, padding, padding, padding);
		scrollView.addView(linearFeedback);

		padding = unit / 5;
		// title feedback
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
		llp1.setMargins(0, padding / 2, 0, 0);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
		llp2.setMargins(0, 0, 0, padding / 2);

		TextView titleFeedBack = new TextView(context);
		titleFeedBack.setText(R.string.str_title_feedback);
		titleFeedBack.setPadding(padding, padding, padding, padding);
		titleFeedBack.setLayoutParams(llp1);
		titleFeedBack.setGravity(Gravity.CENTER);
		TextStyler.applyTextStyle(context, titleFeedBack, 1.1f, false);
		linearFeedback.addView(titleFeedBack);

		// recipient
		recipientText = new TextView(context);
		// Holds only the label here; showAppInfo appends the feedback address to it.
		recipientText.setText(R.string.str_recipient);
		recipientText.setPadding(padding, padding, padding, padding);
		recipientText.setLayoutParams(llp1);
		recipientText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		recipientText.setBackgroundResource(R.drawable.bacground_item_setting);
		TextStyler.applyTextStyle(context, recipientText, 1.0f, false);
		linearFeedback.addView(recipientText);

		// subject
		TextView subjectText = new TextView(context);
		subjectText.setText(R.string.str_subject);
		subjectText.setPadding(padding, padding, padding, padding);
		subjectText.setLayoutParams(rlp);
		subjectText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		subjectText.setTextColor(Color.BLACK);
		TextStyler.applyTextStyle(context, subjectText, 1.0f, false);
		linearFeedback.addView(subjectText);

		// subject
		subjectInput = new EditText(context);
		LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		subjectInput.setLayoutParams(llp4);
		subjectInput.setPadding(padding, padding, padding, padding);
		subjectInput.setHint(R.string.str_subject);
		TextStyler.applyTextStyle(context, subjectInput, 1.0f, false);
		linearFeedback.addView(subjectInput);

		// body
		TextView bodyText = new TextView(context);
		bodyText.setText(R.string.str_mgs_body);
		bodyText.setPadding(padding, padding, padding, padding);
		bodyText.setLayoutParams(rlp);
		bodyText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		bodyText.setTextColor(Color.BLACK);
		TextStyler.applyTextStyle(context, bodyText, 1.0f, false);
		linearFeedback.addView(bodyText);

		// body
		bodyInput = new EditText(context);
		bodyInput.setLayoutParams(llp4);
		bodyInput.setPadding(padding, padding, padding, padding);
		bodyInput.setHint(R.string.str_mgs_body);
		TextStyler.applyTextStyle(context, bodyInput, 1.0f, false);
		linearFeedback.addView(bodyInput);

		// button send mail
		TextView sendMail = new TextView(context);
		sendMail.setText(R.string.str_title_sendmail);
		sendMail.setPadding(padding, padding, padding, padding);
		sendMail.setLayoutParams(llp1);
		sendMail.setGravity(Gravity.CENTER);
		sendMail.setBackgroundResource(R.drawable.button_custom);
		// Tag 5 sends the feedback mail.
		sendMail.setTag(5);
		sendMail.setOnClickListener(this);
		sendMail.setTextColor(Color.WHITE);

		TextStyler.applyTextStyle(context, sendMail, 1.0f, false);
		linearFeedback.addView(sendMail);
	}

	// show App information
	private void showAppInfo() {
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// Shows the app name, a space, and the versionName read from the package manager.
			versionText.setText(getString(R.string.app_name) + " "
					+ pInfo.versionName);

			// The path shown is a fixed folder name under the external storage root.
			File path = Environment.getExternalStorageDirectory();
			File file = new File(path.toString() + "/Karaoke2017/");
			pathText.setText(file.getAbsolutePath().toString());

			// The address is appended to whatever text recipientText holds. showAppInfo must
			// therefore follow buildFeedbackPanel and run only once, or the address repeats.
			String recipient = recipientText.getText() + "contact@app.example";
			recipientText.setText(recipient);

		} catch (Exception ex) {
			// Any failure shows a toast. Labels set before the failure keep their new text, and
			// later ones keep their placeholders.
			Toast.makeText(activity, "Error: " + ex, Toast.LENGTH_SHORT).show();
		}
	}

	// open playstore
	private void openPlayStore() {
		// When offline, only a toast appears and nothing is opened.
		if (!NetworkUtil.isConnected(activity)) {
			Toast.makeText(activity, "No connect internet!", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Tries the store app's market scheme first; if no activity handles it, the catch
				// opens the store's web page instead.
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + getPackageName())));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ getPackageName())));
			}
		}
	}

	private void openPolicyPage() {
		// Same connectivity gate as openPlayStore before a view intent for the policy page.
		if (!NetworkUtil.isConnected(activity)) {
			Toast.makeText(activity, "No connect internet!", Toast.LENGTH_SHORT).show();
		} else {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/terms")));
		}
	}

	private void toggleFeedbackPanel() {
		// When the panel is VISIBLE it is hidden; in every other state it is shown.
		if (feedbackPanel != null && feedbackPanel.getVisibility() == View.VISIBLE) {
			animator.hideLayout(feedbackPanel);
		} else {
			animator.showLayout(feedbackPanel);
		}
	}

	private void sendFeedback() {
		if ("contact@app.example".equalsIgnoreCase(null) || "contact@app.example".equalsIgnoreCase("")) {
			Toast.makeText(activity, "Not found Email Feedback!", Toast.LENGTH_SHORT).show();
		} else {
			sendEmail();
		}
	}

	// send the feedback mail through a chosen mail app
	protected void sendEmail() {
		// The subject is checked before the body, so at most one toast appears per tap, and a
		// missing subject hides a missing body.
		if (subjectInput.getText().toString().equalsIgnoreCase("") || subjectInput.getText().toString().equalsIgnoreCase(null)) {
			Toast.makeText(activity, getString(R.string.str_null_data_subject), Toast.LENGTH_LONG).show();
		} else {
			if (bodyInput.getText().toString().equalsIgnoreCase("") || bodyInput.getText().toString().equalsIgnoreCase(null)) {
				Toast.makeText(activity, getString(R.string.str_null_data_body), Toast.LENGTH_LONG).show();
			} else {

				String[] TO = {"contact@app.example"};
				Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
				// setType clears the mailto data passed to the constructor, so only the type and
				// the chooser decide which apps are listed.
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectInput.getText().toString());
				emailIntent.putExtra(Intent.EXTRA_TEXT, bodyInput.getText().toString());
				try {
					startActivity(Intent.createChooser(emailIntent, getString(R.string.str_choose_mail_app)));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(activity, getString(R.string.str_not_app_email), Toast.LENGTH_LONG).show();
				}

				// hide feed back
				animator.hideLayout(feedbackPanel);
			}
		}

	}

	private void toggleAutoPlaylist() {
		// Flips the stored flag based on its stored value, not the label, and then sets the label
		// text and color to match. The colors must match the ones set in buildSettingsMenu.
		if (AppPreferences.isAutoPlaylist(context)) {
			AppPreferences.setAutoPlaylist(context, false);
			autoPlaylistStateText.setTextColor(-59136);
			autoPlaylistStateText.setText(R.string.str_off);
		} else {
			AppPreferences.setAutoPlaylist(context, true);
			autoPlaylistStateText.setTextColor(-16580761);
			autoPlaylistStateText.setText(R.string.str_on);
		}
	}

	/**
	 * Same as toggleAutoPlaylist, but for the scoring flag and scoringStateText.
	 */
	private void toggleScoring() {
		if (AppPreferences.isScoringEnabled(context)) {
			AppPreferences.setScoringEnabled(context, false);
			scoringStateText.setTextColor(-59136);
			scoringStateText.setText(R.string.str_off);
		} else {
			AppPreferences.setScoringEnabled(context, true);
			scoringStateText.setTextColor(-16580761);
			scoringStateText.setText(R.string.str_on);
		}
	}

	@Override
	public void onClick(View v) {

		// Tags are set as Integers and parsed back through their text. A view with no tag throws
		// here; the exception is swallowed and action stays -1, which matches no case, so the click is
		// ignored.
		int action = -1;
		try {
			action = Integer.parseInt(v.getTag().toString());
		} catch (Exception ex) {

		}

		// Tag mapping: 7 auto-playlist, 6 scoring, 5 send mail, 4 policy page, 3 store, 2 feedback
		// form, 0 finish. Untagged views and other values match no case.
		switch (action) {
			case 0:
				finish();
				break;

			case 7:
				toggleAutoPlaylist();
				break;

			case 6:
				toggleScoring();
				break;

			case 5:
				sendFeedback();
				break;

			case 4:
				// The pressed background is set here and never reset anywhere in this class, so
				// the row keeps the pressed look after returning.
				v.setBackgroundResource(R.drawable.bacground_item_setting_press);
				openPolicyPage();
				break;
			case 3:
				v.setBackgroundResource(R.drawable.bacground_item_setting_press);
				// open play store
				openPlayStore();
				break;

			case 2:
				v.setBackgroundResource(R.drawable.bacground_item_setting_press);
				toggleFeedbackPanel();
				break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the feedback form first when it is open, and a second back finishes.
		// Returning true consumes the event in both cases, so the default back handling doesn't
		// also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// hide feedback panel if visible
			if (feedbackPanel != null
					&& feedbackPanel.getVisibility() == View.VISIBLE) {
				animator.hideLayout(feedbackPanel);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
