/*
 * Shows a blog post with its comments in an XListView and lets the user add a comment.
 * sendCommentAPI fetches one page of comments for blogId and curPageNum, the shared CommentModel
 * parses the reply, and refresh turns the result into rows. Each list gets a header row of type 0
 * built from the blog, then one row of type 1 per comment; a load-more appends to the list, while
 * any other load rebuilds it. sendAddCommentAPI posts the input text and, on success, reloads from
 * page 0. Both requests share submitLock, so only one runs at a time, and the remaining methods
 * manage the soft keyboard and the input box.
 */
package com.brarinor.kacha.main.comment;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.AddCommentRequest;
import com.brarinor.kacha.httpclient.request.CommentRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.adapter.CommentListAdapter;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.AddCommentModel;
import com.brarinor.kacha.model.CommentModel;
import com.brarinor.kacha.model.bean.BlogBean;
import com.brarinor.kacha.model.bean.CommentAllBean;
import com.brarinor.kacha.model.bean.CommentBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;
import com.brarinor.kacha.view.XListView;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements XListView.IXListViewListener{
    private Handler commentlistLoadHandler;
    private CommentListAdapter commentlistAdapter;

    /**
     * userId is read from Utils.getLoginUserId again before each request, so each request uses the
     * current login.
     */
    private String userId = "";
    private String blogId = "";

    /**
     * Zero-based page index sent to the server; onLoadMore increments it, a load-more that fails
     * takes it back, and a successful new comment or a reload on return resets it to 0.
     */
    private int curPageNum = 0;
    private ArrayList<CommentAllBean> commentList = new ArrayList<CommentAllBean>();

    //UI
    private RelativeLayout comment_top = null;
    private ImageView comment_back = null;
    private XListView comment_listview = null;
    private EditText comment_inputbox = null;
    private ImageView comment_btn = null;

    /**
     * Set when the input box is touched and cleared when the keyboard is hidden.
     * dispatchTouchEvent checks for outside taps only while it is true.
     */
    private boolean bSoftKeyboardOpen = false;
    /**
     * Lets onResume skip the reload on the resume that follows onCreate, because onCreate already
     * loaded the first page.
     */
    private boolean isFirstResume = true;
    /**
     * True while a list or add-comment request is in flight. It is set before sending and cleared
     * in both callbacks, and any request started while it is set sends nothing.
     */
    private boolean submitLock = false;
    /**
     * Tells refresh to append instead of rebuild. onLoadMore sets it, and it is cleared after a
     * page arrives or by cancelLoadMore.
     */
    private boolean isLoadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // blogId is sent with both requests and is copied onto the parsed blog.
        if(getIntent() != null){
            blogId = getIntent().getStringExtra("blogId");
        }

        getCommentView();

        setupCommentAdapter();

        sendCommentAPI();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirstResume) {
            if (Utils.isNeedRefreshComment) {
                Utils.isNeedRefreshComment = false;

                // The reload starts again from the first page, as after a new comment.
                curPageNum = 0;
                sendCommentAPI();
            }
        } else {
            // On the first resume the flag is cleared without reloading, so a flag left set
            // earlier does not cause a second load right after the one from onCreate.
            Utils.isNeedRefreshComment = false;
        }
        isFirstResume = false;
    }

    private void getCommentView() {
        comment_top = (RelativeLayout) findViewById(R.id.comment_top);

        comment_back = (ImageView) findViewById(R.id.comment_back);
        comment_back.setOnClickListener(new onClickListenerImpl());

        comment_listview = (XListView) findViewById(R.id.comment_listview);
        commentlistLoadHandler = new Handler();
        comment_listview.setXListViewListener(this);
        // Pull-to-refresh stays off. The load-more footer stays off until a reply reports another
        // page through setPullLoad.
        comment_listview.setPullRefreshEnable(false);
        comment_listview.setPullLoadEnable(false);

        comment_inputbox = (EditText) findViewById(R.id.comment_inputbox);
        comment_inputbox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bSoftKeyboardOpen = true;
                comment_inputbox.setHint("");
                // Returning false lets the EditText still handle the touch and take focus.
                // hideSoftInput restores the hint cleared here if the box is left empty.
                return false;
            }
        });
        comment_inputbox.setOnEditorActionListener(new onEditorActionListenerImpl());
        comment_inputbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is clickable only while the box holds text. Whitespace-only text
                // still enables it, but sendAddCommentAPI trims that text and sends nothing.
                if (comment_inputbox.getText().toString().equals("")) {
                    comment_btn.setClickable(false);
                } else {
                    comment_btn.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deletes newline characters so the comment stays on one line. It walks from the
                // end so a deletion does not shift positions still to be checked.
                for (int i = s.length(); i > 0; i--) {
                    String delStr = s.subSequence(i - 1, i).toString();
                    if (delStr.equals("\n")) {
                        s.replace(i - 1, i, "");
                    }
                }
            }
        });

        comment_btn = (ImageView) findViewById(R.id.comment_btn);
        comment_btn.setOnClickListener(new onClickListenerImpl());
    }

    private void sendCommentAPI() {
        if (!submitLock) {
            submitLock = true;
            errorMsg = "";
            userId = Utils.getLoginUserId(this);

            GrobleProgress.createLoadingDialog(this);
            // The page index is read when the request is built, so onLoadMore and the add-comment
            // success path set curPageNum before calling here.
            CommentRequest request = new CommentRequest(this, userId, blogId, curPageNum);
            WebApi api = new WebApi(request.getHttpPost());
            api.setWebApiListener(new WebApi.WebApiListener() {
                @Override
                public void onFinished(HttpRequestBase request, String result) {
                    submitLock = false;
                    GrobleProgress.progressDismiss();

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);

                        // refresh reads the same instance returned by getInstance, so parsing must
                        // finish before refresh runs.
                        CommentModel commentModel = CommentModel.getInstance(CommentActivity.this);
                        if (commentModel.parseJsonObject(jsonObject)) {
                            // The blog id is stamped onto the parsed blog so the header row built
                            // in refresh carries it.
                            commentModel.getBlog().setBlogId(blogId);
                            refresh();
                            // Cleared only after refresh, because refresh still needs it to choose
                            // between appending and rebuilding.
                            isLoadingMore = false;
                            int nextFlg = commentModel.getNextFlg();
                            setPullLoad(nextFlg);

                            comment_listview.stopRefresh();
                            comment_listview.stopLoadMore();
                        } else {
                            errorMsg = commentModel.getErrorMsg();
                            showDialog(1);
                            // A reply that parses but reports an error shows the message and takes
                            // back a load-more step. A reply that is not JSON lands in the catch,
                            // which takes back the step but shows no message.
                            cancelLoadMore();
                        }
                    } catch (Exception e) {
                        GrobleProgress.progressDismiss();
                        e.printStackTrace();
                        cancelLoadMore();
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    GrobleProgress.progressDismiss();
                    // On network failure no message is shown; a load-more takes its page back.
                    submitLock = false;
                    cancelLoadMore();
                }
            });
            api.execute();
        }
    }

    private void setupCommentAdapter() {
        commentlistAdapter = new CommentListAdapter(this, commentList);
        comment_listview.setAdapter(commentlistAdapter);
    }

    /**
     * A fresh load clears the list and adds the header row first, so page 0 with 10 comments gives
     * 11 rows. During load-more the page's comments are appended, so a page 1 with 10 more
     * comments makes 21 rows.
     */
    private void refresh(){
        if (!isLoadingMore) {
            if (commentList == null) {
                commentList = new ArrayList<CommentAllBean>();
            } else {
                commentList.clear();
            }
        }

        CommentModel commentModel = CommentModel.getInstance(this);
        BlogBean blogBean = commentModel.getBlog();

        if (!isLoadingMore) {
            CommentAllBean commentAllBean = new CommentAllBean();

            // Row types 0 and 1 separate the blog header from the comment rows in the single list
            // handed to the adapter.
            commentAllBean.setCommentType(0);
            commentAllBean.setBlogId(blogBean.getBlogId());
            commentAllBean.setStarId(blogBean.getStarId());
            commentAllBean.setStarHeaderImagePath(blogBean.getStarHeaderImagePath());
            commentAllBean.setStarName(blogBean.getStarName());
            commentAllBean.setBlogTime(blogBean.getBlogTime());
            commentAllBean.setIsHadAttented(blogBean.getIsHadAttented());
            commentAllBean.setBlogImagePath(blogBean.getBlogImagePath());
            commentAllBean.setBlogImageWidth(blogBean.getBlogImageWidth());
            commentAllBean.setBlogImageHeight(blogBean.getBlogImageHeight());
            commentAllBean.setGoodsList(blogBean.getGoodsList());
            commentAllBean.setBlogDescription(blogBean.getBlogDescription());
            commentAllBean.setIsHadNiced(blogBean.getIsHadNiced());
            commentAllBean.setNiceCount(blogBean.getNiceCount());
            commentAllBean.setTextList(blogBean.getTextList());

            commentList.add(commentAllBean);
        }

        ArrayList<CommentBean> tmpCommentList = commentModel.getBlog().getCommentList();

        for (int i = 0; i < tmpCommentList.size(); i++) {
            CommentBean commentBean = tmpCommentList.get(i);
            CommentAllBean tmpCommentAllBean = new CommentAllBean();

            tmpCommentAllBean.setCommentType(1);
            tmpCommentAllBean.setUserName(commentBean.getUserName());
            tmpCommentAllBean.setUserNickname(commentBean.getUserNickname());
            tmpCommentAllBean.setUserHeaderImagePath(commentBean.getUserHeaderImagePath());
            tmpCommentAllBean.setCommentContent(commentBean.getCommentContent());

            commentList.add(tmpCommentAllBean);
        }

        // The adapter is given the same list object this activity fills.
        if (commentlistAdapter != null) {
            commentlistAdapter.refresh(commentList);
        }

        // Runs 100 ms later after every refresh, including after a load-more, and resets the list
        // view's own scroll offset to the origin.
        comment_listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                comment_listview.scrollTo(0, 0);
            }
        }, 100);
    }

    /**
     * A load-more that brought no page takes back its page step and the append flag, and its
     * footer can be used again.
     */
    private void cancelLoadMore() {
        // Only a load-more moves curPageNum, so only then is it stepped back. For example, a
        // failed page 2 returns the index to 1, and the next onLoadMore asks for page 2 again.
        if (isLoadingMore) {
            isLoadingMore = false;
            curPageNum--;
        }
        comment_listview.stopLoadMore();
    }

    private void setPullLoad(int nextFlg) {
        // Any nextFlg other than 1 hides the footer, so the last page ends load-more.
        if (nextFlg == 1) {
            comment_listview.setPullLoadEnable(true);
        } else {
            comment_listview.setPullLoadEnable(false);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Must be set before the request so refresh appends this page rather than clearing the
        // list. While another request holds the lock nothing is sent, so nothing is advanced.
        if (!submitLock) {
            isLoadingMore = true;
            curPageNum++;
            sendCommentAPI();
        } else {
            // stopLoadMore is still called so the footer leaves its loading state even though no
            // request was sent.
            comment_listview.stopLoadMore();
        }
    }

    /**
     * The back button and the send button share this listener type, and onClick chooses the action
     * by view id.
     */
    private class onClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.comment_back:
                    finish();
                    break;

                case R.id.comment_btn:
                    sendAddCommentAPI();
                    break;

                default:
                    break;
            }
        }
    }

    private void sendAddCommentAPI() {
        if (!submitLock) {
            errorMsg = "";
            // Trimmed text is both checked and sent, so leading and trailing spaces are never
            // posted.
            String commentContent = comment_inputbox.getText().toString().trim();

            String LoginType = Utils.getLoginType(this);
            userId = Utils.getLoginUserId(this);
            // Passes only for non-empty trimmed text. An empty or whitespace-only comment sends
            // nothing and leaves submitLock untouched.
            if (!commentContent.equals("") || commentContent.length() != 0) {
                submitLock = true;
                AddCommentRequest request = new AddCommentRequest(this, userId, blogId, commentContent, LoginType);
                WebApi api = new WebApi(request.getHttpPost());
                api.setWebApiListener(new WebApi.WebApiListener() {
                    @Override
                    public void onFinished(HttpRequestBase request, String result) {
                        // The lock is released before sendCommentAPI is called below; while it is
                        // set, sendCommentAPI would send nothing.
                        submitLock = false;

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);

                            AddCommentModel addCommentModel = AddCommentModel.getInstance(CommentActivity.this);
                            if (addCommentModel.parseJsonObject(jsonObject)) {
                                comment_inputbox.setText("");
                                // After a new comment the list restarts from page 0, so refresh
                                // rebuilds it with the header and the first page.
                                curPageNum = 0;

                                sendCommentAPI();
                            } else {
                                errorMsg = addCommentModel.getErrorMsg();
                                showDialog(1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // Only the lock is released, so the typed text stays in the box for
                        // another try.
                        submitLock = false;
                    }
                });
                api.execute();
            }
        }

    }

    private class onEditorActionListenerImpl implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (v.getId()) {
                case R.id.comment_inputbox:
                    // Only action id 6 on the input box hides the keyboard. Returning false leaves
                    // the default handling of the action in place.
                    if (actionId == 6) {
                        bSoftKeyboardOpen = false;
                        hideSoftInput(v.getWindowToken());
                    }
                    break;
            }
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, and only while the keyboard is marked open.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (bSoftKeyboardOpen) {
                View v = getCurrentFocus();
                if (isShouldHideInput(v, ev)) {
                    hideSoftInput(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // window bounds. For a box at left 0 and top 1700 that is 1080 wide and 120 high, a tap at
        // y 1750 keeps the keyboard, but a tap at y 900 hides it. The comparisons are strict, so a
        // touch exactly on an edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     *
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // A null token does nothing and leaves bSoftKeyboardOpen as it was.
        if (token != null) {
            bSoftKeyboardOpen = false;

            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            comment_inputbox.clearFocus();
            // The hint cleared on touch comes back only if nothing was typed.
            if (comment_inputbox.getText().length() == 0) {
                comment_inputbox.setHint("添加评论");
            }
        }
    }

}
