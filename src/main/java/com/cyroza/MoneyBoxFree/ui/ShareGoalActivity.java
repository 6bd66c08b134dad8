/*
 * Shows a preview card for one saved goal and lets the user share a picture of it. onCreate reads
 * the goal id from the launching intent. setView then loads that goal from the database, fills the
 * card and stores the amount, percentage, text and currency in fields. Toggling any of the three
 * checkboxes calls checkShareCondition, which rebuilds the card from those stored fields and three
 * flags, using setProgressUI to pick between the animated bar and a small sized marker.
 * selectShareOption renders the card to a PNG and sends it to another app. The Facebook SDK
 * methods share one CallbackManager, which gets login results only because onActivityResult
 * forwards them.
 */
package com.cyroza.MoneyBoxFree.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.cyroza.MoneyBoxFree.MyApplication;
import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.database.DatabaseHandler;
import com.cyroza.MoneyBoxFree.model.GoalModel;
import com.cyroza.MoneyBoxFree.utils.OnSwipeTouchListener;
import com.cyroza.MoneyBoxFree.utils.ProgressBarAnimation;
import com.cyroza.MoneyBoxFree.utils.Utils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareGoalActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Each checkbox turns one part of the card on or off; its state is copied into the matching
	 * flag in onCheckedChanged.
	 */
	CheckBox checkbox_progress_share, checkbox_date_share, checkbox_amount_share;
	DatabaseHandler databaseHandler;
	/**
	 * Created first in onCreate so that onActivityResult and the login callbacks registered in
	 * FBLogin and facebookPostPhoto all use the same instance.
	 */
	CallbackManager callbackManager;
	/**
	 * Taken from the "goal_id" intent extra; when there are no extras it stays null and setView is
	 * never run.
	 */
	String goal_id;

	ProgressBar progressbar_goal_share;
	View view_progress;
	ImageView img_progress_crop_goal_item;

	TextView tv_share_text, tv_date_goal_share, tv_amount_goal_share;
	/**
	 * Which parts of the card are shown. All three start true, and checkShareCondition picks one
	 * of its eight branches from their combination.
	 */
	boolean isGoalAmount = true;
	boolean isGoalProgress = true;
	boolean isTargetDate = true;

	/**
	 * Stored by setView so that checkShareCondition can rebuild the text without reading the
	 * database again. They stay 0 if setView never ran.
	 */
	float amount = 0;
	float contributedAmount = 0;
	float contributedPercent = 0;

	/**
	 * Full "contributed (percent%) of amount currency" text built once in setView and reused by
	 * the branches of checkShareCondition that show both amount and progress.
	 */
	String amountStr = "";
	String goalCurrencyStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_goal_layout);
		// The factory gives a new CallbackManager, which does nothing until results reach it
		// through onActivityResult.
		callbackManager = CallbackManager.Factory.create();

		databaseHandler = new DatabaseHandler(this);
		// Called once for its side effect so that the database is opened before setView queries
		// it.
		databaseHandler.getWritableDatabase();

		ImageView img_header_left_1 = (ImageView) findViewById(R.id.header_img_left_1);
		img_header_left_1.setImageResource(R.drawable.ic_cancel);
		findViewById(R.id.header_frame_left_1).setOnClickListener(this);

		TextView tv_header_title = (TextView) findViewById(R.id.header_title);
		tv_header_title.setText(getString(R.string.share_goal));

		checkbox_amount_share = (CheckBox) findViewById(R.id.checkbox_amount_share);
		checkbox_progress_share = (CheckBox) findViewById(R.id.checkbox_progress_share);
		checkbox_date_share = (CheckBox) findViewById(R.id.checkbox_date_share);

		checkbox_amount_share.setOnCheckedChangeListener(this);
		checkbox_progress_share.setOnCheckedChangeListener(this);
		checkbox_date_share.setOnCheckedChangeListener(this);

		findViewById(R.id.linear_amount_share).setOnClickListener(this);
		findViewById(R.id.linear_progress_share).setOnClickListener(this);
		findViewById(R.id.linear_date_share).setOnClickListener(this);

		findViewById(R.id.btn_share_goal).setOnClickListener(this);

		view_progress = findViewById(R.id.view_progress);
		progressbar_goal_share = (ProgressBar) findViewById(R.id.progressbar_goal_share);
		img_progress_crop_goal_item = (ImageView) findViewById(R.id.img_progress_crop_goal_item);

		tv_share_text = (TextView) findViewById(R.id.tv_share_text);
		tv_date_goal_share = (TextView) findViewById(R.id.tv_date_goal_share);
		tv_amount_goal_share = (TextView) findViewById(R.id.tv_amount_goal_share);

		// Without extras the card keeps its layout defaults and the cached amount fields stay at 0
		// and "".
		if (getIntent().getExtras() != null) {
			goal_id = getIntent().getExtras().getString("goal_id");
			setView(goal_id);
		}

		// Installed last so the right-swipe gesture is only active once the layout is fully set
		// up.
		swipeToBack();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context makes view inflation in this activity go through ViewPump.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	@Override
	public void onClick(View v) {
		// Each check compares view identity against a fresh findViewById lookup, so a click is
		// matched only when it is on that exact view instance.
		if (v == findViewById(R.id.header_frame_left_1)) {
			onBackPressed();
		} else if (v == findViewById(R.id.btn_share_goal)) {
			selectShareOption();
		} else if (v == findViewById(R.id.linear_amount_share)) {
			// A click on the row forwards to its checkbox. performClick toggles the box, which
			// fires onCheckedChanged, so the flag update and redraw happen in one place.
			checkbox_amount_share.performClick();
		} else if (v == findViewById(R.id.linear_progress_share)) {
			checkbox_progress_share.performClick();
		} else if (v == findViewById(R.id.linear_date_share)) {
			checkbox_date_share.performClick();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each branch stores the new state, then redraws the whole card. The card layout depends
		// on all three flags together, not only on the one that changed.
		if (buttonView == checkbox_amount_share) {
			isGoalAmount = isChecked;
			checkShareCondition();
		} else if (buttonView == checkbox_progress_share) {
			isGoalProgress = isChecked;
			checkShareCondition();
		} else if (buttonView == checkbox_date_share) {
			isTargetDate = isChecked;
			checkShareCondition();
		}
	}

	/**
	 * Reads one goal row and fills every part of the card. It also sets the fields that
	 * checkShareCondition later reuses, so it must run before any checkbox toggle can show correct
	 * values.
	 */
	public void setView(String goal_id) {
		Cursor cursor = databaseHandler.getDataFromID("tbl_goal", goal_id);
		// The cursor is turned into a JSON array and the first element is mapped by Gson onto
		// GoalModel. Only the first row returned for this id is used.
		JSONArray jsonArray = Utils.cur2JsonArray(cursor);
		JSONObject jsonObject = null;
		try {
			jsonObject = jsonArray.getJSONObject(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		GoalModel goalModel = gson.fromJson(jsonObject.toString(), GoalModel.class);
		// A stored image is decoded only when the string is non-empty. Otherwise the image view
		// keeps whatever the layout gives it.
		if (!goalModel.getImage().isEmpty()) {
			Bitmap bitmap = Utils.StringToBitMap(goalModel.getImage());
			((ImageView) findViewById(R.id.img_goal_share)).setImageBitmap(bitmap);
		}
		((TextView) findViewById(R.id.tv_title_goal_share)).setText(goalModel.getTitle());

		// The stored target date is parsed with date_format_type_1 and written back out in that
		// same pattern.
		String strDate = Utils.convertDateToStringDefault(Utils.convertStringToDateUS(goalModel.getTargetDate(), getString(R.string.date_format_type_1)),
				getString(R.string.date_format_type_1));

		strDate = getString(R.string.by) + strDate;
		// For Chinese the whole string is replaced with the Chinese pattern. This also drops the
		// R.string.by prefix added just above.
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
			strDate = Utils.convertDateToStringDefault(Utils.convertStringToDateUS(goalModel.getTargetDate(), getString(R.string.date_format_type_1)),
					getString(R.string.date_format_type_chinese_3));
		}
		tv_date_goal_share.setText(strDate);

		amount = Float.parseFloat(goalModel.getAmount());
		contributedAmount = Float.parseFloat(goalModel.getContributedAmount());
		// Percentage of the target already saved. For example, 50 saved toward 200 gives 50 * 100
		// / 200 = 25.
		contributedPercent = contributedAmount * 100 / amount;

		// With those numbers the text reads roughly "50 (25%) of 200" followed by the currency.
		// The exact digits depend on Utils.formattedNumber.
		amountStr = Utils.formattedNumber(contributedAmount) + " (" + Utils.formattedNumber(contributedPercent) + "%) of "
				+ Utils.formattedNumber(amount) + " " + goalModel.getCurrency();

		tv_amount_goal_share.setText(amountStr);

		goalCurrencyStr = goalModel.getCurrency();
		// The first draw matches the all-flags-on branch of checkShareCondition, since all three
		// flags start true.
		setProgressUI(contributedPercent);

		((TextView) findViewById(R.id.tv_amount_share)).setText(Utils.formattedNumber(amount) + " " + goalModel.getCurrency());

		((TextView) findViewById(R.id.tv_progress_share)).setText(Utils.formattedNumber(contributedPercent) + "%");

		((TextView) findViewById(R.id.tv_date_share)).setText(strDate);

		// The share caption is built from three spans: the prompt and quoted title in black, then
		// the app name in the blue_dark_progress colour.
		SpannableStringBuilder shareMessage = new SpannableStringBuilder();

		String textShare = getString(R.string.share_text) + " ";
		SpannableString spannableShareText = new SpannableString(textShare);
		spannableShareText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, textShare.length(), 0);
		shareMessage.append(spannableShareText);

		String titleShare = "\"" + goalModel.getTitle() + "\" " + getString(R.string.in_str) + " ";
		SpannableString spannableStringTitle = new SpannableString(titleShare);
		spannableStringTitle.setSpan(new ForegroundColorSpan(Color.BLACK), 0, titleShare.length(), 0);
		shareMessage.append(spannableStringTitle);

		String strName = getString(R.string.app_name);

		SpannableString spannableStrName = new SpannableString(strName);
		spannableStrName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue_dark_progress)), 0, strName.length(), 0);
		shareMessage.append(spannableStrName);

		tv_share_text.setText(shareMessage);
	}

	// Very small progress values are drawn as a sized marker instead of the progress bar
	public void setProgressView(Context context, View imgView, float progress) {
		if (progress <= 1) {
			// The cast needs the marker's parent to be a RelativeLayout. CENTER_VERTICAL is added
			// again each time so the resized marker stays centred in the bar.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
			lp.width = Utils.getSizefromDp(context, 5);
			lp.height = Utils.getSizefromDp(context, 14);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			imgView.setLayoutParams(lp);
			imgView.setBackground(Utils.drawable_bg(context, Utils.getSizefromDp(context, 7), Utils.getSizefromDp(context, 12)));
		} else if (progress <= 2) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
			lp.width = Utils.getSizefromDp(context, 8);
			lp.height = Utils.getSizefromDp(context, 18);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			imgView.setLayoutParams(lp);
			imgView.setBackground(Utils.drawable_bg(context, Utils.getSizefromDp(context, 5), Utils.getSizefromDp(context, 10)));
		} else if (progress <= 3) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
			lp.width = Utils.getSizefromDp(context, 10);
			lp.height = Utils.getSizefromDp(context, 20);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			imgView.setLayoutParams(lp);
			imgView.setBackground(Utils.drawable_bg(context, Utils.getSizefromDp(context, 5), Utils.getSizefromDp(context, 10)));
		} else if (progress <= 4) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
			lp.width = Utils.getSizefromDp(context, 14);
			lp.height = Utils.getSizefromDp(context, 24);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			imgView.setLayoutParams(lp);
			imgView.setBackground(Utils.drawable_bg(context, Utils.getSizefromDp(context, 7), Utils.getSizefromDp(context, 12)));
		} else if (progress <= 5) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
			lp.width = Utils.getSizefromDp(context, 18);
			lp.height = Utils.getSizefromDp(context, 28);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			imgView.setLayoutParams(lp);
			imgView.setBackground(Utils.drawable_bg(context, Utils.getSizefromDp(context, 10), Utils.getSizefromDp(context, 16)));
		} else if (progress <= 6) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
			lp.width = Utils.getSizefromDp(context, 22);
			lp.height = Utils.getSizefromDp(context, 32);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			imgView.setLayoutParams(lp);
			imgView.setBackground(Utils.drawable_bg(context, Utils.getSizefromDp(context, 12), Utils.getSizefromDp(context, 18)));
		}
	}

	public void swipeToBack() {
		// The listener sits on the root layout, so a right swipe anywhere that reaches it acts
		// like the back button.
		findViewById(R.id.linear_main_layout).setOnTouchListener(new OnSwipeTouchListener(this) {
			@Override
			public void onSwipeRight() {
				onBackPressed();
			}
		});
	}

	/**
	 * Shows a dialog with two share targets and Cancel. The tapped item is matched by comparing
	 * its label with the same string resources, so each label must be unique.
	 */
	public void selectShareOption() {
		final CharSequence[] options = { getString(R.string.facebook), getString(R.string.twitter), getString(R.string.Cancel) };

		AlertDialog.Builder builder = new AlertDialog.Builder(ShareGoalActivity.this);
		builder.setTitle(getString(R.string.app_name));
		builder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals(getString(R.string.facebook))) {

					// The target app's package is checked first. If it is missing, only a toast is
					// shown and no file is written.
					if (Utils.isPackageInstalled("com.facebook.katana", ShareGoalActivity.this)) {

						// The visible card is captured as it is drawn now, so the checkbox choices
						// in effect at tap time decide what appears in the image.
						Bitmap bitmapFromView = Utils.getBitmapFromView(findViewById(R.id.relative_share_layout));

						String strDirectory = getExternalCacheDir().toString();
						// The timestamp in the name gives each share its own file in the external
						// cache directory instead of reusing one.
						String strImageName = "tmp" + System.currentTimeMillis() + ".png";

						Log.v("strDirectory...", "...." + strDirectory);
						File file = new File(strDirectory, strImageName);
						Log.v("strDirectory...", "..file.." + file.getAbsolutePath());
						try {
							OutputStream stream = new FileOutputStream(file);
							bitmapFromView.compress(Bitmap.CompressFormat.PNG, 100, stream);
							stream.flush();
							stream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						// Setting the package makes the ACTION_SEND intent go straight to that app
						// rather than to a chooser.
						sendIntent.setPackage("com.facebook.katana");

						// The file is exposed through the app's FileProvider authority as a
						// content URI. The receiving app reads it through that URI rather than a
						// raw file path.
						Uri imageUri = FileProvider.getUriForFile(ShareGoalActivity.this, "com.cyroza.MoneyBoxFree.provider", file);
						sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

						sendIntent.setType("image/*");
						startActivity(sendIntent);
						MyApplication.logEvent("click share On Share screen", null);

					} else {
						Toast.makeText(ShareGoalActivity.this, "Application not found", Toast.LENGTH_LONG).show();
					}

				} else if (options[item].equals(getString(R.string.twitter))) {

					if (Utils.isPackageInstalled("com.twitter.android", ShareGoalActivity.this)) {

						// Same steps as the first branch: capture the card, write a PNG, and send
						// it through FileProvider to the named package.
						Bitmap bitmapFromView = Utils.getBitmapFromView(findViewById(R.id.relative_share_layout));

						String strDirectory = getExternalCacheDir().toString();
						String strImageName = "tmp" + System.currentTimeMillis() + ".png";

						File file = new File(strDirectory, strImageName);
						try {
							OutputStream stream = new FileOutputStream(file);
							bitmapFromView.compress(Bitmap.CompressFormat.PNG, 100, stream);
							stream.flush();
							stream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setPackage("com.twitter.android");

						Uri imageUri = FileProvider.getUriForFile(ShareGoalActivity.this, "com.cyroza.MoneyBoxFree.provider", file);
						sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
						sendIntent.setType("image/*");
						startActivity(sendIntent);
						MyApplication.logEvent("click share On Share screen", null);
					} else {
						Toast.makeText(ShareGoalActivity.this, "Application not found", Toast.LENGTH_LONG).show();
					}

				} else if (options[item].equals(getString(R.string.Cancel))) {
					dialog.dismiss();
				}

			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login activities started by LoginManager return here. Forwarding to the CallbackManager
		// is what makes the callbacks registered in FBLogin and facebookPostPhoto run.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a Graph API photo upload of the app icon with a caption and a store link. It posts at
	 * once if the current token already holds the publish permission, and otherwise asks for it
	 * first and posts from the login callback.
	 */
	public void facebookPostPhoto() {
		Bitmap image = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_ic);

		final Bundle params = new Bundle();
		params.putString("caption", "this is caption of image");
		params.putString("link", "https://play.google.com/store/apps/details?id=com.cyroza.MoneyBoxFree");
		// The icon bitmap is sent as raw bytes in the "source" parameter of the upload.
		params.putByteArray("source", Utils.getByteArrayFromBitmap(this, image));
		if (AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {
			postOnFacebook(AccessToken.getCurrentAccessToken(), params);
		} else {

			// The login result arrives later through onActivityResult, so registering the callback
			// right after this call still catches it.
			LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));

			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

				@Override
				public void onSuccess(final LoginResult loginResult) {
					Log.i("fb...", "...loginResult..success.." + loginResult);

					// After a successful login, a "me" request is made with the new token. The
					// post runs only if that request comes back without an error.
					GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(JSONObject object, GraphResponse response) {
							if (response.getError() != null) {
								System.out.println("ERROR");
							} else {
								System.out.println("Success");
								try {
									// The new token from the login result is used here instead of
									// the current token. The params bundle is the same one built
									// above, captured by the callback.
									postOnFacebook(loginResult.getAccessToken(), params);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
					request.executeAsync();
				}

				@Override
				public void onCancel() {
					Log.i("fb...", "...onCancel....");
				}

				@Override
				public void onError(FacebookException error) {
					Log.i("fb...", "...onError...." + error.toString());
				}
			});
		}
	}

	/**
	 * Requests read permissions, then on success chains into facebookPostPhoto. That method may
	 * start a second login for publish permission before postOnFacebook finally runs.
	 */
	public void FBLogin() {
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile", "user_friends"));

		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(final LoginResult loginResult) {
				Log.i("fb...", "...loginResult..success.." + loginResult);

				GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						if (response.getError() != null) {
							System.out.println("ERROR");
						} else {
							System.out.println("Success");
							try {
								facebookPostPhoto();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
				Bundle parameters = new Bundle();
				// These fields limit which profile values the "me" request returns. The response
				// object is not read; only whether it has an error decides the next step.
				parameters.putString("fields", "id,name,first_name,last_name,link,email,hometown,location,picture.type(large)");
				request.setParameters(parameters);
				request.executeAsync();
			}

			@Override
			public void onCancel() {
				Log.i("fb...", "...onCancel....");
			}

			@Override
			public void onError(FacebookException error) {
				Log.i("fb...", "...onError...." + error.toString());
			}
		});
	}

	/**
	 * Sends the bundle as a POST to the user's photos edge. The call is asynchronous and its
	 * response is only logged.
	 */
	public void postOnFacebook(AccessToken accessToken, Bundle params) {
		GraphRequest request = new GraphRequest(accessToken, "/me/photos", params, HttpMethod.POST, new GraphRequest.Callback() {

			@Override
			public void onCompleted(GraphResponse response) {
				Log.v("response...", "..." + response);
			}
		});
		request.executeAsync();
	}

	public void sharePhotoFacebookDialog() {
		// Captures the same card view that selectShareOption uses. Here it is passed to the SDK
		// ShareDialog as a bitmap instead of being written to a file.
		Bitmap bitmapFromView = Utils.getBitmapFromView(findViewById(R.id.relative_share_layout));

		ShareDialog shareDialog = new ShareDialog(this);

		SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bitmapFromView).setCaption("caption").build();
		SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
		// When the dialog cannot show photo content, the method ends silently.
		if (ShareDialog.canShow(SharePhotoContent.class)) {
			shareDialog.show(sharePhotoContent);
		}
	}

	/**
	 * Redraws the card for the current mix of the three flags. Only the two branches with amount
	 * and progress both on reset the amount text's height and size; the other branches leave
	 * whatever height and size were last set.
	 */
	public void checkShareCondition() {
		if (isGoalAmount && isGoalProgress && isTargetDate) {
			setProgressUI(contributedPercent);
			tv_amount_goal_share.setHeight((int) getResources().getDimension(R.dimen.height_progressbar_layout));
			tv_amount_goal_share.setText(amountStr);
			tv_amount_goal_share.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSizefromDp(this, 14));
			tv_date_goal_share.setVisibility(View.VISIBLE);
		} else if (isGoalAmount && isGoalProgress) {
			setProgressUI(contributedPercent);
			tv_amount_goal_share.setHeight((int) getResources().getDimension(R.dimen.height_progressbar_layout));
			tv_amount_goal_share.setText(amountStr);
			tv_amount_goal_share.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSizefromDp(this, 14));
			tv_date_goal_share.setVisibility(View.INVISIBLE);
		} else if (isGoalAmount && isTargetDate) {
			// With amount and date but no progress, the bar is cleared and only the target amount
			// and currency are shown, e.g. "200 USD".
			setProgressUI(0);
			tv_amount_goal_share.setText(Utils.formattedNumber(amount) + " " + goalCurrencyStr);
			tv_date_goal_share.setVisibility(View.VISIBLE);
		} else if (isGoalProgress && isTargetDate) {
			setProgressUI(contributedPercent);
			// With progress but no amount, the percentage is followed by the total_goal_amount
			// string, e.g. "25% " plus that text.
			tv_amount_goal_share.setText(Utils.formattedNumber(contributedPercent) + "% " + getString(R.string.total_goal_amount));
			tv_date_goal_share.setVisibility(View.VISIBLE);
		} else if (isGoalAmount) {
			setProgressUI(0);
			tv_amount_goal_share.setText(Utils.formattedNumber(amount) + " " + goalCurrencyStr);
			tv_date_goal_share.setVisibility(View.INVISIBLE);
		} else if (isGoalProgress) {
			setProgressUI(contributedPercent);
			tv_amount_goal_share.setText(Utils.formattedNumber(contributedPercent) + "% " + getString(R.string.total_goal_amount));
			tv_date_goal_share.setVisibility(View.INVISIBLE);
		} else if (isTargetDate) {
			// With only the date on, the amount text is emptied rather than hidden, so it still
			// keeps its space in the layout.
			setProgressUI(0);
			tv_amount_goal_share.setText("");
			tv_date_goal_share.setVisibility(View.VISIBLE);
		} else {
			setProgressUI(0);
			tv_amount_goal_share.setText("");
			tv_date_goal_share.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Three ranges: above 6 hides both marker views and animates the bar; above 0 up to 6 zeroes
	 * the bar and shows a marker sized by setProgressView; 0 or below clears everything. For
	 * example, 25 animates the bar, 3 shows a 10 by 20 dp marker, and 0 hides both.
	 */
	public void setProgressUI(float progress) {
		if (progress > 0) {
			if (progress > 6) {
				view_progress.setVisibility(View.GONE);
				img_progress_crop_goal_item.setVisibility(View.GONE);
				// The animation is built with a start of 5 and the real percentage, and it drives
				// the bar's progress itself instead of calling setProgress.
				ProgressBarAnimation anim = new ProgressBarAnimation(progressbar_goal_share, 5, progress);
				progressbar_goal_share.startAnimation(anim);
			} else {
				// The bar is cleared so that only the small marker shows the low percentage. The
				// crop image is not made visible in this branch.
				progressbar_goal_share.setProgress(0);
				view_progress.setVisibility(View.VISIBLE);
				setProgressView(this, view_progress, progress);
			}
		} else {
			progressbar_goal_share.setProgress(0);
			img_progress_crop_goal_item.setVisibility(View.GONE);
			view_progress.setVisibility(View.GONE);
		}

	}
}
