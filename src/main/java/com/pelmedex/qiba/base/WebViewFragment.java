/*
 * Fragment that hosts a BkWebView under a small toolbar. onCreateView inflates fragment_webview
 * and then runs initWebView. That method wires the toolbar first, then enables JavaScript,
 * installs the fragment's page and chrome clients, and loads url if one is set. The toolbar starts
 * collapsed. Hide and show swap the two bars, back steps through page history, and refresh loads
 * url again or reloads the page. url has to be assigned before onCreateView for it to load when
 * the view is created.
 */
package com.pelmedex.qiba.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.view.BkWebView;

public class WebViewFragment extends BaseFragment {
    BkWebView webView;
    public String url;
    Button hideButton;
    Button showButton;
    Button backButton;
    Button refreshButton;
    View hiddenToolbar;
    View normalToolbar;

    /**
     * Looks up views in rootView; initWebView calls it from onCreateView after inflateLayout has
     * run.
     */
    void initToolbar() {
        normalToolbar = rootView.findViewById(R.id.toolbar_normal);
        hiddenToolbar = rootView.findViewById(R.id.toolbar_hidden);
        normalToolbar.setVisibility(View.GONE);
        hiddenToolbar.setVisibility(View.VISIBLE);
        hideButton = (Button) rootView.findViewById(R.id.button_hide);
        showButton = (Button) rootView.findViewById(R.id.button_show);
        hideButton.setOnClickListener(new HideToolbarClickListener(this));
        showButton.setOnClickListener(new ShowToolbarClickListener(this));

        backButton = (Button) rootView.findViewById(R.id.button_back);
        backButton.setOnClickListener(new WebBackClickListener(this));
        refreshButton = (Button) rootView.findViewById(R.id.button_refresh);
        refreshButton.setOnClickListener(new WebRefreshClickListener(this));
    }

    void initWebView() {
        initToolbar();
        // Hides the shared navigation header; the web view is looked up in navBody rather than
        // rootView.
        navHeader.setVisibility(View.GONE);
        webView = (BkWebView) navBody.findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setWebViewClient(new WebFragmentViewClient(this));
        webView.setWebChromeClient(new WebFragmentChromeClient(this));
        // With a null url the view stays empty until a load is requested; refresh then only
        // reloads.
        if (this.url != null) {
            webView.loadUrl(this.url);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflateLayout(inflater,
                container,
                savedInstanceState,
                R.layout.fragment_webview
        );
        // Runs after inflation because the toolbar and web view are looked up in the inflated
        // layout.
        initWebView();
        return view;
    }
}
