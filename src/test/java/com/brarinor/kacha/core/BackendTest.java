/*
 * Sends the app's real login request through WebApi to the stub server and parses the reply with
 * LoginModel. It checks the seeded user's right and wrong password, and what the login preferences
 * read as before anyone logs in.
 */
package com.brarinor.kacha.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarinor.kacha.AppTestCase;
import com.brarinor.kacha.httpclient.request.LoginRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.model.LoginModel;
import com.brarinor.kacha.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's own transport reaches the backend replacement through the proxy setting, and its replies parse. */
public class BackendTest extends AppTestCase {

    private static LoginModel login(String phone, String password) throws Exception {
        // Holds the reply body on success or the exception message on failure. A failure therefore
        // surfaces as a JSON parse error at replies.get(0).
        List<String> replies = new ArrayList<>();
        WebApi api = new WebApi(new LoginRequest(RuntimeEnvironment.getApplication(), phone, password).getHttpPost());
        api.setWebApiListener(new WebApi.WebApiListener() {
            @Override
            public void onFailed(Exception e) {
                replies.add(e.getMessage());
            }

            @Override
            public void onFinished(HttpRequestBase request, String response) {
                replies.add(response);
            }
        });
        api.execute();
        // AppTestCase runs the AsyncTask's work inline; idle runs the main-thread step that hands
        // the result to the listener, so replies is filled after this line.
        idle();
        LoginModel model = new LoginModel(RuntimeEnvironment.getApplication());
        model.parseJsonObject(new JSONObject(replies.get(0)));
        return model;
    }

    @Test
    public void loginWithTheSeededUserAndItsMd5Password() throws Exception {
        // The stub server seeds this phone number as user 1 with password 123456.
        LoginModel model = login("13800000000", "123456");
        assertEquals("1", model.getUserId());
        assertEquals("", model.getErrorMsg());
    }

    @Test
    public void wrongPasswordAnswersTheServersMessage() throws Exception {
        LoginModel model = login("13800000000", "654321");
        assertEquals("密码错误", model.getErrorMsg());
        // A refused login leaves the user id as an empty string, not null.
        assertEquals("", model.getUserId());
    }

    @Test
    public void loggedOutStateReadsAsEmptyNotNull() {
        // Nothing has logged in at this point, so the status is false and the id and UUID read as
        // empty strings.
        assertFalse(Utils.getLoginStatus(RuntimeEnvironment.getApplication()));
        assertEquals("", Utils.getLoginUserId(RuntimeEnvironment.getApplication()));
        assertTrue(Utils.getUUID(RuntimeEnvironment.getApplication()).isEmpty());
    }
}
