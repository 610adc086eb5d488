package com.pelmedex.qiba.base;

import android.os.Bundle;

import com.pelmedex.qiba.model.User;

public class PhotoDataActivity extends BaseActivity {
    // handed over by the starting code, taken once in onCreate
    public static User pendingData;
    protected User data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken and cleared at once so a later instance never reuses it; with no hand-off an empty
        // User is used, so data is never null after onCreate.
        this.data = pendingData;
        pendingData = null;
        if (this.data == null) {
            this.data = new User();
        }
    }
}
