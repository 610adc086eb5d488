/*
 * Handles sign-in and password recovery. Login goes through the core service rather than a direct
 * request, and its reply reaches onResponse as a Login message because onCreate subscribes to it.
 * FindPassword is sent with sendRequestSimple. onResponse ends the waiting state for any reply,
 * closes the screen after a successful login and shows errors otherwise.
 */
package com.pelmedex.qiba;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    EditText usernameEdit;
    EditText passwordEdit;

    Button loginButton;
    Button registerButton;
    Button forgetButton;


    void bindViews () {
        usernameEdit = (EditText)findViewById(R.id.etUsername);
        passwordEdit = (EditText)findViewById(R.id.etPassword);

        loginButton = (Button)findViewById(R.id.button_login);
        registerButton = (Button)findViewById(R.id.button_register);
        forgetButton = (Button)findViewById(R.id.button_getpwd);

        loginButton.setOnClickListener(new LoginSubmitClickListener(this));
        registerButton.setOnClickListener(new LoginRegisterClickListener(this));
        forgetButton.setOnClickListener(new LoginFindPasswordClickListener(this));

    }


    /**
     * Empty fields are checked before the email format, so only one alert appears; the username
     * must be an email address.
     */
    boolean validateInput() {
        boolean valid = false;
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        if (username.length() == 0 || password.length() == 0) {
            showAlert("请输入用户名和密码！");
        }
        else if (!CommonUtils.isValidEmail(username)) {
            showAlert("请输入有效用户名(邮箱地址)！");
        }
        else valid = true;

        return valid;
    }


    void login() {

        if (validateInput()) {

            String username = usernameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();

            // The outcome is not known here; it arrives later in onResponse, after the waiting
            // dialog is shown.
            getCoreService().login(username, password);

            showWaitingDialog("努力登录中...", null);
        }
    }

    void openRegister() {

        Intent i= new Intent(this, RegisterActivity.class);

        startActivity(i);

        // The login screen is finished, so going back from registration does not return to it.
        finish();
    }


    void findPassword() {
        // Read here without trimming, before the email check.
        String username = usernameEdit.getText().toString();

        if (!CommonUtils.isValidEmail(username)) {
            showAlert("请输入有效用户名(邮箱地址)！");
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("email", username);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        sendRequestSimple("FindPassword", params);
    }

    @Override
    public void onResponse(ApiMessage apiMessage) {
        // Runs for every reply, before the function name is checked.
        onFinished();
        if ("Login".equals(apiMessage.functionName)) {
            if (apiMessage.isSuccess()) {
                this.finish();
            }
            else {
                handleRequestError(apiMessage);
            }
        }
        else if ("FindPassword".equals(apiMessage.functionName)) {
            if (apiMessage.isSuccess()) {
                showAlert("重置密码的邮件已经发送到了您的邮箱，请及时处理。");
            }
            else {
                handleRequestError(apiMessage);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_login);

        bindViews();

        navHeader.setTitle("登录");

        // Registers for Login messages, which onResponse then handles.
        subscribe("Login");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
