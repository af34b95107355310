/*
 * Builds Apache HttpClient GET or POST requests for one endpoint from an ordered list of
 * name/value pairs. The constructor parses the URL, creates the list, then calls the subclass hook
 * addBasicParameters, so those pairs come before any that a subclass constructor adds afterwards
 * through addNameValuePair. getHttpPost sends the list as a UTF-8 form body and getHttpGet sends
 * it as a query string; both read the list when called, so pairs added later still appear.
 */
package com.brarinor.kacha.httpclient.request;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseRequest {
    private List<NameValuePair> parameters = null;
    protected String prefKey;

    private URI uri;

    public BaseRequest(Context context, String url) {
        try {
            this.uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A malformed url is only printed, and uri is left null.
            this.uri = null;
        }

        // initialize must run before addBasicParameters, because that hook adds to the list.
        initialize();
        addBasicParameters(context);
    }
 
    private void initialize() {
        parameters = new ArrayList<NameValuePair>();
    }

    protected void addNameValuePair(BasicNameValuePair nameValuePair) {
        parameters.add(nameValuePair);

    }

    public HttpPost getHttpPost() {
        HttpPost post = new HttpPost(uri);
        try {
            post.setEntity(new UrlEncodedFormEntity(parameters, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return post;
    }

    public HttpGet getHttpGet() {
        String strUrl = uri.toString();
        if(!strUrl.endsWith("?"))
            strUrl = strUrl + "?";
        String strParams = URLEncodedUtils.format(parameters, "utf-8");
        strUrl = strUrl + strParams;
        HttpGet get = new HttpGet(strUrl);
        return get;
    }

    public String getPrefKey(){
        return  prefKey;
    }

    public abstract void addBasicParameters(Context context);
}
