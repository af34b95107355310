package com.brarinor.kacha.main.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.main.goods.GoodsActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebSearchActivity extends BaseActivity {

    String title,Url;
    TextView websearch_title_txt;
    ImageView websearch_back;
    WebView websearchview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_websearch);

        if (getIntent() != null){
            title = getIntent().getStringExtra("title");
            Url = getIntent().getStringExtra("Url");
        }

        // getView must run before setWebView, which uses the WebView that getView finds.
        getView();
        setWebView();
    }

    private void getView() {
        websearch_title_txt = (TextView) findViewById(R.id.websearch_title_txt);
        websearch_title_txt.setText(title);
        websearch_back = (ImageView) findViewById(R.id.websearch_back);
        websearch_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        websearchview = (WebView) findViewById(R.id.websearchview);
    }

    private void setWebView() {
        WebSettings wSettings = websearchview.getSettings();
        wSettings.setJavaScriptEnabled(true);
        // JavaScript is on and caching is off, so each load fetches the page again.
        wSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websearchview.loadUrl("http://203.0.113.10" + Url);

        websearchview.setWebViewClient(new MyWebViewClient());
    }

    private class MyWebViewClient extends WebViewClient {
        //设置我们自己的连接
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Matching runs on the percent-decoded URL; if decoding throws, the URL as
                // received is used.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (url.indexOf("kacha://detail?id=") >= 0) {

                String strDetailID = url.split("=")[1];

                Intent iWebGoods = new Intent(WebSearchActivity.this, GoodsActivity.class);
                iWebGoods.putExtra("goodsId", strDetailID);
                iWebGoods.putExtra("type", "0");
                iWebGoods.putExtra("ID", strDetailID);
                startActivity(iWebGoods);
            }

            return url.startsWith("kacha://");
        }
    }
}
