/*
 * Validates the form, then sends a copy of the current account carrying the new username, password
 * and nickname to registerService, and waits. A successful Register reply starts a Login with the
 * returned credentials. The registered flag lets that Login reply end the wait and open the finish
 * dialog. Its buttons lead on through listeners, and confirmExit returns RESULT_OK to the caller.
 */
package com.pelmedex.qiba;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.CommonUtils;

/**
 * Registers the current account with an email username, a password and a nickname. On success it
 * logs in with the new credentials and then offers to add bikes.
 */
public class RegisterActivity extends BaseActivity {
	/**
	 * Username prefill, set by the caller before start and taken once in onCreate.
	 */
	public static String pendingUser;

	EditText usernameEdit;
	EditText passwordEdit;
	EditText password2Edit;
	EditText nicknameEdit;
	/**
	 * Set when Register succeeds. Login replies before that are ignored here, so a login started
	 * elsewhere does not end this screen's wait. It is never reset.
	 */
	boolean registered;

	void bindViews() {
		usernameEdit = (EditText) findViewById(R.id.etUsername);
		passwordEdit = (EditText) findViewById(R.id.etPassword);
		password2Edit = (EditText) findViewById(R.id.etPassword2);
		nicknameEdit = (EditText) findViewById(R.id.etNickname);

		((Button) findViewById(R.id.button_submit)).setOnClickListener(new RegisterSubmitClickListener(this));
		((Button) findViewById(R.id.button_cancel)).setOnClickListener(new RegisterCancelClickListener(this));
	}

	/**
	 * As LoginActivity.validateInput, plus a repeated password and a nickname.
	 */
	boolean validateInput() {
		String username = usernameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		// Checks run in order and stop at the first failure, each with its own alert; both
		// passwords are trimmed before they are compared.
		if (username.length() == 0 || password.length() == 0) {
			showAlert("请输入用户名和密码！");
		} else if (!CommonUtils.isValidEmail(username)) {
			showAlert("请输入有效用户名(邮箱地址)！");
		} else if (!password.equals(password2Edit.getText().toString().trim())) {
			showAlert("两次输入的密码不一致！");
		} else if (nicknameEdit.getText().toString().trim().length() == 0) {
			showAlert("请输入昵称！");
		} else {
			return true;
		}
		return false;
	}

	void submitForm() {
		if (validateInput()) {
			// Starts from a copy of the current account, so its other fields go along with the
			// request; currentUser itself is not changed here.
			User user = getCoreService().accountStore.currentUser.copy();
			user.username = usernameEdit.getText().toString().trim();
			user.password = passwordEdit.getText().toString().trim();
			user.nickname = nicknameEdit.getText().toString().trim();
			getCoreService().registerService.register(user);
			// The waiting dialog stays up through Register and the Login that follows; onResponse
			// closes it on a Register failure or on the Login reply.
			showWaitingDialog("正在注册...", null);
		}
	}

	void showCancelDialog() {
		new AlertDialog.Builder(this).setMessage("确定放弃注册么？")
				.setPositiveButton("是滴", new RegisterCancelDialogListener(this))
				.setNegativeButton("不了", null).show();
	}

	/**
	 * Shown once the new account has logged in.
	 */
	void showFinishDialog() {
		new AlertDialog.Builder(this).setTitle("注册成功")
				.setMessage("现在就添加您的自行车么？")
				.setPositiveButton("添加", new RegisterBikeListDialogListener(this))
				.setNegativeButton("以后再说", new RegisterFinishDialogListener(this)).show();
	}

	void confirmExit() {
		// RESULT_OK reaches the caller's onActivityResult; AccountActivity rebuilds its working
		// copy for request 1 whatever the result code.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * The account has no bikes yet: its data is stored before leaving.
	 */
	void saveAndExit() {
		getCoreService().accountStore.saveCache();
		confirmExit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 14574 is matched here to show the closing message, whose button goes to
		// RegisterExitDialogListener.
		if (requestCode == 14574) {
			new AlertDialog.Builder(this).setMessage("注册完成，祝您骑行愉快！")
					.setPositiveButton("确定", new RegisterExitDialogListener(this)).show();
		}
	}

	/**
	 * Register is followed by a Login with the same credentials; only a successful Login ends the
	 * waiting.
	 */
	@Override
	public void onResponse(ApiMessage apiMessage) {
		super.onResponse(apiMessage);
		if ("Register".equals(apiMessage.functionName)) {
			if (apiMessage.isSuccess()) {
				registered = true;
				User user = (User) apiMessage.resultData;
				// Logs in with the username and password taken from resultData, which must be a
				// User.
				getCoreService().login(user.username, user.password);
			} else {
				onFinished();
				handleRequestError(apiMessage);
			}
		} else if ("Login".equals(apiMessage.functionName) && registered) {
			onFinished();
			if (apiMessage.isSuccess()) {
				showFinishDialog();
			} else {
				handleRequestError(apiMessage);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_register);
		bindViews();
		navHeader.setTitle("注册");
		// Taken once and then cleared, so a later start without a new value opens with an empty
		// username.
		if (pendingUser != null) {
			usernameEdit.setText(pendingUser);
			pendingUser = null;
		}
		subscribe("Register");
		subscribe("Login");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
