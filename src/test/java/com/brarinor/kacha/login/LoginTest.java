/*
 * Runs the login screens end to end: each test starts an activity from the intent the previous
 * screen launched, types into its EditTexts, clicks, and calls idle after each start or click
 * before asserting. Results of screens opened for a result are handed back by hand with
 * receiveResult, and returning to a lower screen runs that screen's ActivityController through
 * stop, an optional new intent and resume in comeBack. Checks read the login state through Utils,
 * messages through ShadowToast and the test server's JSON "users" array through user, and SMS
 * codes are taken from server.smsCode for the phone that asked.
 */
package com.brarinor.kacha.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brarinor.kacha.AppTestCase;
import com.brarinor.kacha.R;
import com.brarinor.kacha.main.account.AccountActivity;
import com.brarinor.kacha.main.account.ModifyNickName;
import com.brarinor.kacha.main.account.PersonalInfoActivity;
import com.brarinor.kacha.main.login.MyAccountSecurityActivity;
import com.brarinor.kacha.main.login.MyCompleteInformationActivity;
import com.brarinor.kacha.main.login.MyForgetPasswordActivity;
import com.brarinor.kacha.main.login.MyForgetPasswordValidateActivity;
import com.brarinor.kacha.main.login.MyLoginActivity;
import com.brarinor.kacha.main.login.MyNewPhoneNumberValidateActivity;
import com.brarinor.kacha.main.login.MyOldPhoneNumberValidateActivity;
import com.brarinor.kacha.main.login.MyRegisterActivity;
import com.brarinor.kacha.main.login.MyResetPasswordActivity;
import com.brarinor.kacha.main.login.MyThirdBindPhoneActivity;
import com.brarinor.kacha.main.login.MyThirdBindPhoneValidateActivity;
import com.brarinor.kacha.main.login.MyUpdatePasswordActivity;
import com.brarinor.kacha.main.login.MyUpdatePhonenumberActivity;
import com.brarinor.kacha.main.login.MyValidateActivity;
import com.brarinor.kacha.main.maintab.MainTabActivity;
import com.brarinor.kacha.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.sharesdk.framework.ShareSDK;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * Login, registration, forgotten password, third-party login, account security and profile: each job as a user runs
 * it from the screen that starts it, then the screens' own checks, the server's refusals and the login gate of the tabs.
 */
public class LoginTest extends AppTestCase {

    @Test
    public void loginFromAccountTabReturnsToAccountTab() {
        // While logged out, the account tab (radio_button3) starts login for a result with request
        // code 3.
        MainTabActivity tabs = open(MainTabActivity.class).get();
        click(tabs, R.id.radio_button3);
        IntentForResult ask = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(3, ask.requestCode);
        MyLoginActivity login = show(ask.intent);
        type(login, R.id.login_user, "13800000000");
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_gou);

        // The phone and password belong to user "1", so the login finishes and stores that id.
        assertTrue(login.isFinishing());
        assertEquals("1", Utils.getLoginUserId(ctx()));
        // The two activities were built separately, so the login's result code is passed back to
        // the tabs explicitly.
        shadowOf(tabs).receiveResult(ask.intent, shadowOf(login).getResultCode(), null);
        // Given the result, the tabs move to the account tab, which then shows the user's
        // nickname.
        assertEquals("iAccount", tabs.getTabHost().getCurrentTabTag());
        assertTrue(texts(currentTab(tabs).getWindow().getDecorView()).contains("咔嚓用户"));
    }

    @Test
    public void logoutMakesTheTabsAskForLoginAgain() {
        logIn("1");
        ActivityController<MainTabActivity> tabs = open(MainTabActivity.class);
        click(tabs.get(), R.id.radio_button3);
        Activity account = currentTab(tabs.get());
        click(account, R.id.account_logout);
        // The intent that logout starts is delivered to the running tabs as a new intent, since it
        // targets the tabs.
        tabs.newIntent(shadowOf(account).getNextStartedActivity());
        idle();

        assertFalse(Utils.getLoginStatus(ctx()));
        assertEquals("", Utils.getLoginUserId(ctx()));
        // After logout the tabs fall back to home, and both the account tab (code 3) and the cart
        // tab (code 2) ask for login again.
        assertEquals("iHome", tabs.get().getTabHost().getCurrentTabTag());
        click(tabs.get(), R.id.radio_button3);
        assertEquals(3, shadowOf(tabs.get()).getNextStartedActivityForResult().requestCode);
        click(tabs.get(), R.id.radio_button2);
        assertEquals(2, shadowOf(tabs.get()).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void registrationThenLoginWithTheNewPassword() throws IOException {
        ActivityController<MyLoginActivity> login = open(loginFromAccount());
        click(login.get(), R.id.login_register);
        MyRegisterActivity register = next(login.get());
        type(register, R.id.register_user, "13700000000");
        click(register, R.id.register_next);
        // Register opens validation for a result; that result, fed back below, is what finishes
        // the register screen.
        IntentForResult toValidate = shadowOf(register).getNextStartedActivityForResult();
        MyValidateActivity validate = show(toValidate.intent);
        type(validate, R.id.validate_yanzhengma, server.smsCode("13700000000"));
        click(validate, R.id.validate_next);
        // The toast appears once the server accepts the code the test read for this phone.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        shadowOf(register).receiveResult(toValidate.intent, shadowOf(validate).getResultCode(), null);
        assertTrue(register.isFinishing());

        // Validation starts the complete-information screen, which shows the new phone number.
        MyCompleteInformationActivity complete = next(validate);
        assertTrue(texts(complete.getWindow().getDecorView()).contains("13700000000"));
        click(complete, R.id.completeinfo_header_choose);
        // Choosing an avatar opens the gallery; pickImage returns a picture and the upload is
        // confirmed by toast.
        pickImage(complete);
        assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
        type(complete, R.id.completeinfo_nickname, "新用户");
        type(complete, R.id.completeinfo_password, "abc123");
        click(complete, R.id.completeinfo_submit);
        assertTrue(complete.isFinishing());
        // No intent is passed: login comes back because the screens above finished, and on resume
        // it sets result 3 and finishes.
        comeBack(login, null);
        assertEquals(3, shadowOf(login.get()).getResultCode());
        assertTrue(login.get().isFinishing());

        // The new account is user "3" in the server's state, with the nickname typed and an
        // uploaded head image path.
        JSONObject user = user("3");
        assertEquals("新用户", user.optString("userNickname"));
        assertTrue(user.optString("userHeaderImagePath").startsWith("/pinkbox/Public/upload/head/3_"));
        // logIn confirms the password set during registration works and returns the new user's id.
        assertEquals("3", logIn("13700000000", "abc123"));
    }

    @Test
    public void forgottenPasswordIsReset() {
        ActivityController<MyLoginActivity> login = open(loginFromAccount());
        click(login.get(), R.id.login_forgetpassword);
        MyForgetPasswordActivity forget = next(login.get());
        type(forget, R.id.forgetpassword_user, "13800000000");
        click(forget, R.id.forgetpassword_next);
        MyForgetPasswordValidateActivity validate = next(forget);
        type(validate, R.id.forgetpasswordvalidate_yanzhengma, server.smsCode("13800000000"));
        click(validate, R.id.forgetpasswordvalidate_next);
        MyResetPasswordActivity reset = next(validate);
        type(reset, R.id.resetpassword_mima, "newpass");
        type(reset, R.id.resetpassword_querenmima, "newpass");
        click(reset, R.id.resetpassword_gou);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Reset returns to login with a CLEAR_TOP intent; comeBack checks it and delivers it
        // through onNewIntent, and login stays open for the user.
        comeBack(login, shadowOf(reset).getNextStartedActivity());
        assertFalse(login.get().isFinishing());
        // The old password is now refused with the server's message.
        assertEquals("密码错误", logIn("13800000000", "123456"));
        assertEquals("1", logIn("13800000000", "newpass"));
    }

    @Test
    public void boundThirdPartyAccountLogsIn() throws Exception {
        // Giving user 1 a third-party record with id "wx-1" and type "2" lets the server match the
        // Wechat sign-in below.
        user("1").getJSONArray("third").put(new JSONObject().put("thirdId", "wx-1").put("thirdType", "2"));
        ShareSDK.signInForTest("Wechat", "wx-1", "微信用户", "http://img.example/wx.png", "f");
        MyLoginActivity login = show(loginFromAccount());
        click(login, R.id.login_wechat);

        assertEquals("1", Utils.getLoginUserId(ctx()));
        // The stored login type is "2", the same as the thirdType of the matched record.
        assertEquals("2", Utils.getLoginType(ctx()));
        assertEquals(3, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void newThirdPartyAccountBindsAPhoneAndLogsIn() {
        ShareSDK.signInForTest("QQ", "qq-9", "小Q", "http://img.example/q.png", "m");
        ActivityController<MyLoginActivity> login = open(loginFromAccount());
        // The QQ id "qq-9" is bound to no user, so login goes to the bind-phone screens.
        click(login.get(), R.id.login_qq);
        MyThirdBindPhoneActivity bind = next(login.get());
        type(bind, R.id.ThirdBindPhone_user, "13700000000");
        click(bind, R.id.ThirdBindPhone_next);
        MyThirdBindPhoneValidateActivity validate = next(bind);
        type(validate, R.id.ThirdBindPhone_validate_yanzhengma, server.smsCode("13700000000"));
        click(validate, R.id.ThirdBindPhone_validate_next);

        // Binding creates user "3" with login type "3"; its nickname comes from the QQ profile,
        // and the gender value "m" is stored as sex "1".
        assertEquals("3", Utils.getLoginUserId(ctx()));
        assertEquals("3", Utils.getLoginType(ctx()));
        assertEquals("小Q", user("3").optString("userNickname"));
        assertEquals("1", user("3").optString("userSex"));
        // Validation returns to login with a CLEAR_TOP intent, after which login finishes with
        // result 3.
        comeBack(login, shadowOf(validate).getNextStartedActivity());
        assertEquals(3, shadowOf(login.get()).getResultCode());
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void thirdPartyAccountWithNoGenderBindsAPhone() {
        // The third entry of the ThirdUserInfos array is null, and with it the server stores sex
        // "0".
        MyThirdBindPhoneValidateActivity validate = show(new Intent(ctx(), MyThirdBindPhoneValidateActivity.class)
                .putExtra("ThirdUserInfos", new String[] {"http://img.example/w.png", "小微", null, "wb-9", "1"})
                .putExtra("Number", "13700000000"));
        type(validate, R.id.ThirdBindPhone_validate_yanzhengma, server.smsCode("13700000000"));
        click(validate, R.id.ThirdBindPhone_validate_next);
        assertEquals("3", Utils.getLoginUserId(ctx()));
        assertEquals("0", user("3").optString("userSex"));
    }

    @Test
    public void thirdPartyLoginWithNoAccountSignedInIsCancelled() {
        MyLoginActivity login = show(loginFromAccount());
        // No Weibo account is signed in here, so the attempt ends as cancelled without logging in.
        click(login, R.id.login_weibo);

        assertEquals("操作已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertFalse(Utils.getLoginStatus(ctx()));
    }

    @Test
    public void changePhoneFromAccountSecurity() {
        ActivityController<MyAccountSecurityActivity> security = openSecurity();
        // The phone is masked, keeping its first three and last four digits: 13800000000 shows as
        // 138****0000.
        assertTrue(texts(security.get().getWindow().getDecorView()).contains("138****0000"));
        click(security.get(), R.id.accountsecurity_updatephone_relativelayout);
        // Account security opens the old-phone check, and once that passes the phone update
        // screen.
        MyUpdatePhonenumberActivity update = next(confirmOldPhone(next(security.get())));
        type(update, R.id.updatephonenumber_number, "13700000000");
        click(update, R.id.updatephonenumber_validate);
        MyNewPhoneNumberValidateActivity validate = next(update);
        type(validate, R.id.validate_newphonenumber_yanzhengma, server.smsCode("13700000000"));
        click(validate, R.id.validate_newphonenumber_ok);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The CLEAR_TOP return brings security back, and it then shows the new phone masked as
        // 137****0000.
        comeBack(security, shadowOf(validate).getNextStartedActivity());
        assertTrue(texts(security.get().getWindow().getDecorView()).contains("137****0000"));
        // The new phone logs in with the unchanged password.
        assertEquals("1", logIn("13700000000", "123456"));
    }

    @Test
    public void changePasswordFromAccountSecurity() {
        ActivityController<MyAccountSecurityActivity> security = openSecurity();
        click(security.get(), R.id.accountsecurity_updatepassword_relativelayout);
        MyUpdatePasswordActivity update = next(confirmOldPhone(next(security.get())));
        type(update, R.id.updatepassword_one, "pass2");
        type(update, R.id.updatepassword_two, "pass2");
        click(update, R.id.updatepassword_ok);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        ((TextView) security.get().findViewById(R.id.accountsecurity_phonenumber)).setText("");
        comeBack(security, shadowOf(update).getNextStartedActivity());
        assertTrue(texts(security.get().getWindow().getDecorView()).contains("138****0000"));
        // The old password is refused after the change.
        assertEquals("密码错误", logIn("13800000000", "123456"));
        assertEquals("1", logIn("13800000000", "pass2"));
    }

    @Test
    public void profileChangesNicknameSexAndAvatar() throws IOException {
        logIn("1");
        MainTabActivity tabs = open(MainTabActivity.class).get();
        click(tabs, R.id.radio_button3);
        Activity account = currentTab(tabs);
        click(account, R.id.account_personalinfo);
        ActivityController<PersonalInfoActivity> info = open(shadowOf(account).getNextStartedActivity());
        // The profile shows user 1's nickname, sex and full phone number.
        assertTrue(texts(info.get().getWindow().getDecorView()).containsAll(Arrays.asList("咔嚓用户", "女", "13800000000")));

        click(info.get(), R.id.personalinfo_nickname_modify);
        ModifyNickName nick = next(info.get());
        type(nick, R.id.nickName_edittext, "小鹿粉");
        click(nick, R.id.nickName_submit);
        assertTrue(nick.isFinishing());
        // Nickname editing finishes on its own, so profile resumes without an intent and must show
        // the new name.
        comeBack(info, null);
        assertTrue(texts(info.get().getWindow().getDecorView()).contains("小鹿粉"));
        // Tapping male updates the shown sex at once.
        click(info.get(), R.id.personalinfo_sex_male);
        assertTrue(texts(info.get().getWindow().getDecorView()).contains("男"));

        click(info.get(), R.id.personalinfo_header_change);
        pickImage(info.get());
        assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
        String path = user("1").optString("userHeaderImagePath");
        assertTrue(path.startsWith("/pinkbox/Public/upload/head/1_"));
        ImageView header = info.get().findViewById(R.id.personalinfo_header);
        // The header view is loaded from a URI containing the path the server stored for the
        // upload.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(header).contains(path));
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void loginScreenChecksItsFieldsAndShowsTheServersRefusal() {
        // With empty fields the phone is checked first. A ten-digit phone fails the same check, an
        // empty password fails its own, and a wrong password gets the server's message. Through
        // all of it the screen stays open and nobody is logged in.
        MyLoginActivity login = show(loginFromAccount());
        click(login, R.id.login_gou);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_user, "1380000000");
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_gou);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_user, "13800000000");
        type(login, R.id.login_password, "");
        click(login, R.id.login_gou);
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_password, "654321");
        click(login, R.id.login_gou);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        assertFalse(login.isFinishing());
        assertFalse(Utils.getLoginStatus(ctx()));
    }

    @Test
    public void registrationRefusesARegisteredPhoneAndAWrongCode() {
        MyRegisterActivity register = show(new Intent(ctx(), MyRegisterActivity.class));
        type(register, R.id.register_user, "13900000000");
        click(register, R.id.register_next);
        // 13900000000 is already registered, so the server refuses it and no validation screen
        // starts.
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());

        MyValidateActivity validate = show(new Intent(ctx(), MyValidateActivity.class)
                .putExtra("isFromMyRegisterActivity", "13700000000"));
        click(validate, R.id.validate_next);
        // An empty code is refused on the screen before any request.
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // wrong gives a six-digit code that differs from the one sent, so the server refuses it.
        type(validate, R.id.validate_yanzhengma, wrong(server.smsCode("13700000000")));
        click(validate, R.id.validate_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(validate).getNextStartedActivity());
        assertFalse(Utils.getLoginStatus(ctx()));
    }

    @Test
    public void forgottenPasswordRefusesAnUnknownPhoneAndUnequalPasswords() {
        MyForgetPasswordActivity forget = show(new Intent(ctx(), MyForgetPasswordActivity.class));
        type(forget, R.id.forgetpassword_user, "13700000000");
        click(forget, R.id.forgetpassword_next);
        // 13700000000 has no account, so the server refuses it and no validation screen starts.
        assertEquals("手机号还未注册", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(forget).getNextStartedActivity());

        MyResetPasswordActivity reset = show(new Intent(ctx(), MyResetPasswordActivity.class).putExtra("userId", "1"));
        type(reset, R.id.resetpassword_mima, "newpass");
        type(reset, R.id.resetpassword_querenmima, "newpas");
        click(reset, R.id.resetpassword_gou);
        // Passwords that differ are refused on the screen, and the login afterwards shows the
        // password is unchanged.
        assertEquals("请输入相同的密码", ShadowToast.getTextOfLatestToast());
        assertEquals("1", logIn("13800000000", "123456"));
    }

    @Test
    public void changePhoneRefusesAWrongCodeAndARegisteredNumber() {
        MyOldPhoneNumberValidateActivity old = show(new Intent(ctx(), MyOldPhoneNumberValidateActivity.class)
                .putExtra("isFromMyAccountSecurityActivity", "13800000000").putExtra("flag", "number"));
        // Tapping the timer asks the server to send a code to the current phone.
        click(old, R.id.validate_oldphonenumber_time);
        type(old, R.id.validate_oldphonenumber_yanzhengma, wrong(server.smsCode("13800000000")));
        click(old, R.id.validate_oldphonenumber_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(old).getNextStartedActivity());

        MyUpdatePhonenumberActivity update = show(new Intent(ctx(), MyUpdatePhonenumberActivity.class).putExtra("userId", "1"));
        type(update, R.id.updatephonenumber_number, "13900000000");
        click(update, R.id.updatephonenumber_validate);
        // A phone that already has an account cannot replace user 1's.
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(update).getNextStartedActivity());
    }

    @Test
    public void accountSecurityShowsAUserNameShorterThanAPhoneWhole() throws Exception {
        // A user name shorter than a phone number is shown whole instead of masked.
        user("1").put("userName", "lu@ka.cn");
        ActivityController<MyAccountSecurityActivity> security = openSecurity();
        assertTrue(texts(security.get().getWindow().getDecorView()).contains("lu@ka.cn"));
    }

    @Test
    public void cartTabAsksForLoginAndReturnsToTheCart() {
        MainTabActivity tabs = open(MainTabActivity.class).get();
        // While logged out, the cart tab asks for login with request code 2.
        click(tabs, R.id.radio_button2);
        IntentForResult ask = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(2, ask.requestCode);
        MyLoginActivity login = show(ask.intent);
        type(login, R.id.login_user, "13900000000");
        type(login, R.id.login_password, "654321");
        click(login, R.id.login_gou);
        shadowOf(tabs).receiveResult(ask.intent, shadowOf(login).getResultCode(), null);
        // After logging in as the 13900000000 account, the tabs go to the cart.
        assertEquals("iCar", tabs.getTabHost().getCurrentTabTag());

        click(tabs, R.id.radio_button0);
        click(tabs, R.id.radio_button2);
        // Once logged in, going back to the cart asks for no login.
        assertNull(shadowOf(tabs).getNextStartedActivityForResult());
        assertEquals("iCar", tabs.getTabHost().getCurrentTabTag());
    }

    @Test
    public void closingTheLoginFlowPutsTheHomeTabBack() {
        ActivityController<MainTabActivity> tabs = open(MainTabActivity.class);
        click(tabs.get(), R.id.radio_button3);
        IntentForResult ask = shadowOf(tabs.get()).getNextStartedActivityForResult();
        ActivityController<MyLoginActivity> login = open(ask.intent);
        click(login.get(), R.id.login_register);
        MyRegisterActivity register = next(login.get());
        // The register screen's close button finishes it and sends a CLEAR_TOP intent back to
        // login.
        click(register, R.id.login_finish_btn);
        assertTrue(register.isFinishing());
        comeBack(login, shadowOf(register).getNextStartedActivity());
        assertTrue(login.get().isFinishing());
        // Back on top after that intent, login finishes as cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login.get()).getResultCode());

        shadowOf(tabs.get()).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        comeBack(tabs, null);
        // Given the cancelled result, the tabs come back on home with its radio button checked.
        assertEquals("iHome", tabs.get().getTabHost().getCurrentTabTag());
        assertTrue(((RadioButton) tabs.get().findViewById(R.id.radio_button0)).isChecked());
    }

    // ---------------------------------------------------------------- helpers

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent loginFromAccount() {
        // Tests that open login with this extra expect it to finish with result 3 after a success.
        return new Intent(ctx(), MyLoginActivity.class).putExtra("Account", "Account");
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return open(new Intent(ctx(), type));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> open(Intent intent) {
        // setup runs create, start, resume and visible; the class comes from the intent's
        // component, so the cast cannot be checked.
        ActivityController<T> controller = (ActivityController<T>) Robolectric.buildActivity(activityClass(intent), intent).setup();
        // Work posted while the screen starts runs before the caller asserts.
        idle();
        return controller;
    }

    /** The screen the given one started last, opened. */
    private static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so a second call on the same
        // screen sees the next launch or null.
        return show(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T show(Intent intent) {
        return (T) open(intent).get();
    }

    /**
     * The user is back on a screen below: after the screens above finished, or by a CLEAR_TOP intent, which the
     * manifest's singleTop hands to onNewIntent.
     */
    private static void comeBack(ActivityController<?> screen, Intent intent) {
        // The screen is paused and stopped first, as a screen below the top would be, before any
        // new intent reaches it.
        screen.pause().stop();
        if (intent != null) {
            // The checks require the intent to target this screen, carry CLEAR_TOP and meet a
            // singleTop manifest entry; together these make the platform call onNewIntent instead
            // of creating a new instance.
            assertEquals(screen.get().getComponentName(), intent.getComponent());
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, launchMode(intent));
            screen.newIntent(intent);
        }
        // Restart then resume runs the screen's return path, so whatever it reloads on resume is
        // shown.
        screen.restart().resume();
        idle();
    }

    private static int launchMode(Intent intent) {
        try {
            // The launch mode is read from the manifest; an unknown component fails the test.
            return ctx().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void click(Activity activity, int id) {
        // idle after every click lets requests and replies the click started finish before the
        // caller asserts.
        activity.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The user picks a picture in the gallery the screen opened for a result. */
    private static void pickImage(Activity activity) throws IOException {
        // The screen must have opened the gallery with ACTION_PICK for a result.
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 1-by-1 PNG written to a temporary file is returned as the picked image with RESULT_OK.
        File file = File.createTempFile("avatar", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", file);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** Account security of the logged-in user 1, opened from the account tab. */
    private static ActivityController<MyAccountSecurityActivity> openSecurity() {
        // User 1 is logged in first, so the account tab opens at once instead of asking for login.
        logIn("1");
        MainTabActivity tabs = open(MainTabActivity.class).get();
        click(tabs, R.id.radio_button3);
        Activity account = currentTab(tabs);
        // This assertion catches the account tab being missing from the current tab before
        // security is opened.
        assertTrue(account instanceof AccountActivity);
        click(account, R.id.account_security);
        return open(shadowOf(account).getNextStartedActivity());
    }

    /** Asks for a code on the current phone, enters it and goes on. */
    private static Activity confirmOldPhone(MyOldPhoneNumberValidateActivity old) {
        // No code exists for this phone before the tap, so the code read next was sent by this
        // screen's request.
        assertNull(server.smsCode("13800000000"));
        click(old, R.id.validate_oldphonenumber_time);
        type(old, R.id.validate_oldphonenumber_yanzhengma, server.smsCode("13800000000"));
        click(old, R.id.validate_oldphonenumber_next);
        // The old-phone screen finishes after passing, leaving its next launch queued for the
        // caller.
        assertTrue(old.isFinishing());
        return old;
    }

    /** Logs in on a fresh login screen; gives the user id, or the message shown. */
    private static String logIn(String phone, String password) {
        // Clearing the stored state first means the result reflects only this attempt.
        Utils.setLoginStatus(ctx(), false);
        Utils.setLoginUserId(ctx(), "");
        MyLoginActivity login = show(new Intent(ctx(), MyLoginActivity.class));
        type(login, R.id.login_user, phone);
        type(login, R.id.login_password, password);
        click(login, R.id.login_gou);
        // On success the stored user id is returned; otherwise the latest toast gives the refusal
        // message.
        return Utils.getLoginStatus(ctx()) ? Utils.getLoginUserId(ctx()) : ShadowToast.getTextOfLatestToast();
    }

    private static String wrong(String code) {
        // The result is "000000" unless the real code is exactly that, in which case it is
        // "111111".
        return code.equals("000000") ? "111111" : "000000";
    }

    private static JSONObject user(String userId) {
        // This scans the server's users for a matching userId, giving null when none matches.
        for (int i = 0; i < server.state().optJSONArray("users").length(); i++) {
            JSONObject user = server.state().optJSONArray("users").optJSONObject(i);
            if (user.optString("userId").equals(userId)) {
                return user;
            }
        }
        return null;
    }
}
