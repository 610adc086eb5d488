package com.pelmedex.qiba;

import android.os.Bundle;
import android.view.Menu;

import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.BkWebView;

public class FnqActivity extends BaseActivity {

    BkWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_fnq);
        loadFaq();
        navHeader.setTitle("常见问题");
    }

    /**
     * Loads the bundled fnq.html asset as inline HTML, as is, so its Chinese text and any % or #
     * stay intact. There is no base URL, so relative links or images in the page cannot resolve.
     */
    void loadFaq(){
        webView = (BkWebView)findViewById(R.id.webView1);
        String s = CommonUtils.readAssetText(this, "fnq.html");

        webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
