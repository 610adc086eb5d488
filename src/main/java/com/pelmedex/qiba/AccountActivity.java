/*
 * Keeps two views of the account. accountStore.currentUser is the saved state, and edited is a
 * copy that the dialogs change. Field dialogs and the date picker write into edited through
 * setField and setBirthday, and each write redraws through showViews. Saving runs as a chain:
 * nextChange finds one differing field, setAccountField sends it, and the SetAccountField reply in
 * onResponse caches the account and calls save again until nextChange returns null. Portrait
 * uploads and AccountDataChanged events bypass edited entirely.
 */
package com.pelmedex.qiba;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.bbs.BbsListActivity_user;
import com.pelmedex.qiba.bike.BikeListActivity_me;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.share.ShareListActivity_user;
import com.pelmedex.qiba.sht.ShtListActivity_user;
import com.pelmedex.qiba.signup.SignupListActivity_user;
import com.pelmedex.qiba.travel.TravelListActivity_me;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.PortraitView;

import java.util.Calendar;

/**
 * The signed-in user's own page. Nickname, phrase, birthday and job are edited in a copy of the
 * account; save sends the changed fields one at a time through SetAccountField. The portrait is
 * uploaded as soon as it is picked.
 */
public class AccountActivity extends BaseActivity {
	PortraitView portraitView;
	TextView levelText;
	TextView nicknameText;
	TextView phraseText;
	TextView birthdayText;
	TextView jobText;
	/**
	 * Working copy taken from currentUser in onCreate and again after request 1 returns; the text
	 * fields and nextChange read it, so it must be set before showViews runs.
	 */
	User edited;

	void bindViews() {
		portraitView = (PortraitView) findViewById(R.id.portrait);
		levelText = (TextView) findViewById(R.id.textView_level);
		nicknameText = (TextView) findViewById(R.id.textView_nickname);
		phraseText = (TextView) findViewById(R.id.textView_phrase);
		birthdayText = (TextView) findViewById(R.id.textView_birthday);
		jobText = (TextView) findViewById(R.id.textView_job);

		portraitView.avatar.setOnClickListener(new AccountPickImageClickListener(this));
		findViewById(R.id.button_portrait).setOnClickListener(new AccountEditPortraitClickListener(this));
		findViewById(R.id.button_nickname).setOnClickListener(new AccountEditNicknameClickListener(this));
		findViewById(R.id.button_phrase).setOnClickListener(new AccountEditPhraseClickListener(this));
		findViewById(R.id.button_birthday).setOnClickListener(new AccountEditBirthdayClickListener(this));
		findViewById(R.id.button_profile).setOnClickListener(new AccountEditProfileClickListener(this));
		findViewById(R.id.button_save).setOnClickListener(new AccountSaveClickListener(this));
		findViewById(R.id.button_favorite).setOnClickListener(new AccountClickListener(this));
		findViewById(R.id.button_register).setOnClickListener(new AccountRegisterClickListener(this));
		findViewById(R.id.button_logout).setOnClickListener(new AccountLogoutClickListener(this));
		// All six list buttons share one listener type; openList tells them apart by view id.
		for (int id : new int[] { R.id.btnBike, R.id.btnTravelHistory, R.id.btnShare, R.id.btnBbs, R.id.btnSignup, R.id.btnSht }) {
			findViewById(id).setOnClickListener(new AccountListClickListener(this));
		}
	}

	/**
	 * Portrait and level come from the account; the text fields show the edited copy.
	 */
	void showViews() {
		User user = getCoreService().accountStore.currentUser;
		portraitView.setUser(user);
		// nullToEmpty is applied to scoreDesc before concatenation, since a null would otherwise
		// print as the word null.
		levelText.setText("等级:" + CommonUtils.nullToEmpty(user.scoreDesc) + "  总里程:" + CommonUtils.formatDistance(user.distance));
		nicknameText.setText(edited.nickname);
		phraseText.setText(edited.phrase);
		birthdayText.setText(CommonUtils.formatIsoDate(edited.birthday));
		jobText.setText(edited.job);
	}

	/**
	 * The favourites hub has no other entry point.
	 */
	void handleClick() {
		startActivity(new Intent(this, MyFavoriteActivity.class));
	}

	/**
	 * The account's own lists, opened as UserHomeActivity opens another user's.
	 */
	void openList(int id) {
		User user = getCoreService().accountStore.currentUser;
		Intent intent;
		// The final else catches btnSht and any other id, so an unlisted id opens the sht list.
		if (id == R.id.btnBike) {
			intent = new Intent(this, BikeListActivity_me.class);
		} else if (id == R.id.btnTravelHistory) {
			intent = new Intent(this, TravelListActivity_me.class);
		} else if (id == R.id.btnShare) {
			intent = new Intent(this, ShareListActivity_user.class);
			// These screens take their user from a static field, which must be set before
			// startActivity; the bike and travel lists are given none.
			ShareListActivity_user.pendingUser = user;
		} else if (id == R.id.btnBbs) {
			intent = new Intent(this, BbsListActivity_user.class);
			BbsListActivity_user.pendingUser = user;
		} else if (id == R.id.btnSignup) {
			intent = new Intent(this, SignupListActivity_user.class);
			SignupListActivity_user.pendingUser = user;
		} else {
			intent = new Intent(this, ShtListActivity_user.class);
			ShtListActivity_user.pendingUser = user;
		}
		startActivity(intent);
	}

	/**
	 * The field keys are shared with setField, nextChange and the SetAccountField reply; a new key
	 * has to be added to all of them.
	 */
	void editNickname() {
		showFieldDialog("昵称", "f_nickname", edited.nickname);
	}

	void editPhrase() {
		showFieldDialog("签名", "f_phrase", edited.phrase);
	}

	void editProfile() {
		showFieldDialog("职业", "f_job", edited.job);
	}

	/**
	 * The picked file comes back through onPhotoReady, which uploads at once instead of waiting
	 * for save.
	 */
	void editPortrait() {
		showPickerDialog("选择图片来源", true, 512, 512);
	}

	void editBirthday() {
		Calendar c = Calendar.getInstance();
		// With no birthday yet, the picker opens on today's date.
		if (edited.birthday != null) {
			c.setTime(edited.birthday);
		}
		new DatePickerDialog(this, new AccountBirthdayDateListener(this),
				c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * month is zero-based as DatePicker delivers it and Calendar.set expects it, so no adjustment
	 * is made; clear() first zeroes the time fields, so the stored Date is midnight of that day.
	 */
	void setBirthday(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day);
		edited.birthday = c.getTime();
		showViews();
	}

	void showFieldDialog(String title, String field, String value) {
		EditText edit = new EditText(this);
		edit.setText(value);
		new AlertDialog.Builder(this).setTitle(title).setView(edit)
				.setPositiveButton("确定", new AccountFieldDialogListener(this, field, edit))
				.setNegativeButton("取消", null).show();
	}

	void setField(String field, String value) {
		// An unknown key changes nothing but still redraws.
		if ("f_nickname".equals(field)) {
			edited.nickname = value;
		} else if ("f_phrase".equals(field)) {
			edited.phrase = value;
		} else if ("f_job".equals(field)) {
			edited.job = value;
		}
		showViews();
	}

	/**
	 * The first field where the edited copy differs from the account, as {field, value}, or null.
	 */
	String[] nextChange() {
		User user = getCoreService().accountStore.currentUser;
		// Null and empty count as equal here, so an account with no nickname and an empty edit is
		// not a change; fields are checked in a fixed order of nickname, phrase, job, then
		// birthday.
		if (!CommonUtils.nullToEmpty(edited.nickname).equals(CommonUtils.nullToEmpty(user.nickname))) {
			return new String[] { "f_nickname", edited.nickname };
		}
		if (!CommonUtils.nullToEmpty(edited.phrase).equals(CommonUtils.nullToEmpty(user.phrase))) {
			return new String[] { "f_phrase", edited.phrase };
		}
		if (!CommonUtils.nullToEmpty(edited.job).equals(CommonUtils.nullToEmpty(user.job))) {
			return new String[] { "f_job", edited.job };
		}
		// Birthdays are compared as formatted ISO dates, so only the day matters, and that
		// formatted string is the value that gets sent.
		String birthday = CommonUtils.formatIsoDate(edited.birthday);
		if (!birthday.equals(CommonUtils.formatIsoDate(user.birthday))) {
			return new String[] { "f_birthday", birthday };
		}
		return null;
	}

	/**
	 * Sends the next changed field; each successful reply calls save again until nothing differs.
	 */
	void save() {
		// Example: with nickname and job both edited, the first call sends f_nickname, its reply
		// leads back here and sends f_job, and the third call finds no difference and reports the
		// profile saved.
		String[] change = nextChange();
		if (change == null) {
			onFinished();
			onResult("资料已保存");
			return;
		}
		// The waiting indicator stays up across the whole chain; onFinished is called only when
		// the chain ends or a request fails.
		showBlankWaiting();
		getCoreService().accountStore.setAccountField(change[0], change[1]);
	}

	void logout() {
		getCoreService().logout();
		getCoreService().selectedCity = null;
		finish();
	}

	@Override
	protected void onPhotoReady(String filePath, boolean fromCamera, boolean cropped) {
		// The portrait is not part of edited; the upload starts as soon as the photo is ready, and
		// the SubmitPortrait reply ends the wait.
		showBlankWaiting();
		getCoreService().accountStore.submitPortrait(filePath);
	}

	@Override
	public void onResponse(ApiMessage message) {
		super.onResponse(message);
		if ("SetAccountField".equals(message.functionName)) {
			if (message.isSuccess()) {
				// resultData is cast to String[], and element 0 is compared with the field keys,
				// so it must hold the key of the accepted field.
				String field = ((String[]) message.resultData)[0];
				User user = getCoreService().accountStore.currentUser;
				if ("f_nickname".equals(field)) {
					user.nickname = edited.nickname;
				} else if ("f_job".equals(field)) {
					user.job = edited.job;
				} else if ("f_birthday".equals(field)) {
					user.birthday = edited.birthday;
				}
				// The cache is written after every accepted field, so a failure later in the chain
				// keeps the fields already saved.
				getCoreService().accountStore.saveCache();
				save();
			} else {
				// A failure ends the chain. Later fields stay unsent but remain in edited, so
				// pressing save again retries from the first difference.
				onFinished();
				handleRequestError(message);
			}
		} else if ("SubmitPortrait".equals(message.functionName)) {
			onFinished();
			if (message.isSuccess()) {
				onResult("头像已更新");
			} else {
				handleRequestError(message);
			}
		} else if ("AccountDataChanged".equals(message.functionName)) {
			// Only a redraw: edited is not recopied, so unsaved edits survive a change pushed for
			// the account.
			showViews();
		}
	}

	/**
	 * Request 1 is RegisterActivity, which may have changed the account.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Register may have replaced account fields, so the working copy is rebuilt and any
			// unsaved edits are dropped.
			edited = getCoreService().accountStore.currentUser.copy();
			showViews();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_account);
		navHeader.setTitle("我的账户");
		// The copy must exist before showViews, which reads it.
		edited = getCoreService().accountStore.currentUser.copy();
		bindViews();
		showViews();
		subscribe("AccountDataChanged");
		subscribe("SubmitPortrait");
		subscribe("SetAccountField");
	}
}
