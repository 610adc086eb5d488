/*
 * Files a complaint about the user in data. validateInput checks the description and the spinner
 * category, then a SaveComplaint request is sent. On success the result is reported and the screen
 * closes.
 */
package com.pelmedex.qiba;

import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelmedex.qiba.base.PhotoDataActivity;
import com.pelmedex.qiba.service.ApiMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintActivity extends PhotoDataActivity {

    Spinner typeSpinner;
    EditText contentEdit;
    Button submitButton;


    void bindViews () {
        contentEdit = (EditText)findViewById(R.id.editText1);
        typeSpinner = (Spinner)findViewById(R.id.spinner1);
        submitButton = (Button)findViewById(R.id.button1);

        submitButton.setOnClickListener(new ComplaintClickListener(this));

    }


    void submitComplaint() {
        if (validateInput()) {
            int typePos = typeSpinner.getSelectedItemPosition();

            // The reason sent is the text at the spinner's position in complaint_types, so the
            // spinner entries must keep that array's order; position 2, for example, sends the
            // array's third string.
            String type = getResources().getStringArray(com.pelmedex.qiba.R.array.complaint_types)[typePos];

            JSONObject params = new JSONObject();
            try {
                params.put("user_id", data.id);
                params.put("text", contentEdit.getText().toString().trim());
                params.put("reason", type);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }

            sendRequestSimple("SaveComplaint", params);
        }
    }

    /**
     * Checks the description before the category and alerts only the first problem; a position
     * below 0 means no category is selected.
     */
    boolean validateInput() {
        boolean valid = false;

        String content = contentEdit.getText().toString().trim();
        if (content.length() == 0) showAlert("请输入描述信息");
        else {
            int typePos = typeSpinner.getSelectedItemPosition();
            if (typePos < 0) showAlert("请输分类信息");
            else {
                valid = true;
            }
        }

        return valid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_complaint);

        bindViews();

        navHeader.setTitle("举报ta");
    }


    @Override
    public void onResponse(ApiMessage apiMessage) {
        super.onResponse(apiMessage);
        if ("SaveComplaint".equals(apiMessage.functionName)) {
            // On success onResult reports the message and the screen closes; on failure an alert
            // is shown and the form stays filled for another try.
            if(apiMessage.isSuccess()) {
                onResult("投诉成功！我们会尽快处理。");
                finish();
            }
            else showAlert("提交失败");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
