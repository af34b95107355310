/*
 * Shows a bottom panel where the user picks up to two attribute values of a goods item, sees the
 * matching variant's price and stock, sets a quantity and adds that variant to the cart. onCreate
 * reads goodsId, binds the views and sends the attribute request. The reply fills the
 * BuyGoodsPageModel singleton, from which setAttributeArrayList builds the static
 * figureMap0/figureMap1 (variant index to value name) and the deduplicated cell lists
 * arraygrid/arraygrid2. Grid clicks toggle a selection, gray out values of the other grid that no
 * variant pairs with the choice, and resolve positionFlag or finalPosition to a variant index. The
 * buy button reads that index and the quantity and sends the cart request; both requests share
 * submitLock, so a new one cannot start while another is in flight.
 */
package com.brarinor.kacha.main.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.AddGoodsToCartRequest;
import com.brarinor.kacha.httpclient.request.GoodsAttributeRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.main.login.MyLoginActivity;
import com.brarinor.kacha.model.AddGoodsToCartModel;
import com.brarinor.kacha.model.BuyGoodsPageModel;
import com.brarinor.kacha.model.bean.AttributeFigureBean;
import com.brarinor.kacha.model.bean.GoodsAttributeBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * 商品属性选择页面(加入购物车)
 */
public class AddGoodsToCartPage extends BaseActivity {
    /**
     * Read again from Utils on every buy click and sent with the cart request; an empty value
     * sends the user to the login screen instead.
     */
    private String userId = "";
    /**
     * Taken from the launching Intent under the key goodsId; it is the only value passed to the
     * attribute request.
     */
    private String goodsId = "";
    /**
     * Set from the chosen variant just before sendAddGoodsToCartAPI, together with realGoodsCount
     * parsed from the quantity box.
     */
    private String realGoodsId = "";
    private int realGoodsCount = 0;
    private String abstractGoodsId = "";
    private String abstractGoodsCount = "";
    private int goodsCount = 0;
    /**
     * Lets onResume skip the reload on the first resume, because onCreate has already sent the
     * attribute request.
     */
    private boolean isFirstResume = true;
    /**
     * Shared by both requests: while either is in flight, further calls to sendBuyGoodsPageAPI and
     * sendAddGoodsToCartAPI return without doing anything. Each onFinished and onFailed releases
     * it.
     */
    private boolean submitLock = false;
    RelativeLayout buygoodspage;
    ImageView buygoodsbutton;
    ImageView buygoodspage_goodsimg;
    RelativeLayout buygoodspage_top;
    GridView buygoodspage_gridtype;
    GridView buygoodspage_gridmeasure;
    /**
     * Quantity box. The plus and minus buttons, the clamp steps and the buy button all parse its
     * text with Integer.parseInt, so it has to hold digits at all times.
     */
    private  TextView number;
    private  ImageButton numberjian;
    private  ImageButton numberjia;
    TextView buygoodspage_price;
    TextView buygoodspage_select;
    TextView buygoodspage_goodsnum;
    public TextView buygoodspage_attr_txt1;//商品属性名称
    public TextView buygoodspage_attr_txt2;
    RelativeLayout buygoodspage_attr2_relativelayout;
    RelativeLayout buygoodspage_attr1_relativelayout;
    ImageView buygoodspage_attr1_line;
    ImageView buygoodspage_attr2_line;
    int attributeCount = 0 ;
    /**
     * True while a first-grid value is selected in two-attribute mode; the second grid's handler
     * then combines both choices into finalPosition. refreshFlag1 is the same flag for the second
     * grid, read by the first grid's handler.
     */
    public boolean refreshFlag0 = false;
    private boolean refreshFlag1 = false;
    /**
     * positionIntx is scratch space for the variant indices whose value in the clicked grid equals
     * the clicked name, reallocated with room for 100 on each click. positionInt0 and positionInt1
     * are exact-size copies of the indices matching the second-grid and first-grid selection.
     */
    public int[] positionIntx = new int[0];
    public int[] positionInt0 = new int[0];
    public int[] positionInt1 = new int[0];
    /**
     * Cell index of the current selection in the first grid (position0) and the second grid
     * (position1), with 100 meaning none. They index the deduplicated cell lists, not the variant
     * list.
     */
    int position0 = 100;
    int position1 = 100;
    int length0 = 0;
    int length1 = 0;
    /**
     * Variant index into BuyGoodsPageModel's attribute list for the two-attribute case; it
     * supplies the price, the stock and realGoodsId.
     */
    int finalPosition = 100;
    /**
     * Upper bound for the quantity, parsed from the stock of the current variant, or from the
     * whole goods' stock when nothing is chosen.
     */
    private int maxnumber;
    public int totalCount = 0;
    /**
     * Set in setAttributeArrayList: 1 when only the first grid got an adapter, 2 once the second
     * grid is built. It decides which click logic and which buy check run.
     */
    public int typeCountFlag = 0;
    /**
     * Variant index in the one-attribute case: the clicked cell, the only cell when getView draws
     * a single-cell grid, or 0 when there are no attribute values.
     */
    int positionFlag = 100;
    private boolean LoginStatus = false;
    public BuyGoodsPageAdapter buyGoodsPageAdapter;
    public BuyGoodsPageAdapter buyGoodsPageAdapter2;
    /**
     * Cell lists for the first and second grid, with duplicate names removed. They are static and
     * reused: clearArrayList empties them on each load, and the click handlers rebuild them in
     * place. A home_black text color marks a selectable cell, and gray_bg marks a value that no
     * variant pairs with the other grid's choice.
     */
    public static ArrayList<AttributeFigureBean> arraygrid;
    public static ArrayList<AttributeFigureBean> arraygrid2;
    /**
     * Maps a variant index to the name of its first (figureMap0) or second (figureMap1) attribute
     * value. The loops below read keys 0 to size()-1, so they rely on every variant index in that
     * range being present.
     */
    public static Map<Integer,String> figureMap0 = new HashMap<Integer,String>();
    public static Map<Integer,String> figureMap1 = new HashMap<Integer,String>();
    private RelativeLayout buygoodspage_thetop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addgoodstocartpage);
        if (getIntent() != null) {
            try {
                goodsId = getIntent().getStringExtra("goodsId");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The maps are static, so values left over from an earlier instance are dropped before
        // anything reads them.
        figureMap0.clear();
        figureMap1.clear();
        getView();
        // The request is asynchronous. The grids are filled only when setAttributeArrayList runs
        // on the reply, while the slide-in animation starts at once.
        sendBuyGoodsPageAPI();
        transferTopSlideImgWithAnimate();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // After the first resume, the page reloads only when Utils.isNeedRefreshGoods is set. The
        // flag is cleared before the request, so one setting of the flag causes one reload.
        if (!isFirstResume) {
            if (Utils.isNeedRefreshGoods) {
                Utils.isNeedRefreshGoods = false;
                sendBuyGoodsPageAPI();
            }
        } else {
            // On the first resume the flag is cleared without a reload, since the request from
            // onCreate is already under way.
            Utils.isNeedRefreshGoods = false;
        }

        isFirstResume = false;
    }
    /**
     * 向下滑出动画
     */
    private void transferTopSlideImgWithAnimateclose(){
        AnimationSet animationSet =new AnimationSet(true);
        // Moves the view down by one of its own heights (toYDelta 1.0 relative to itself) over 600
        // ms, starting at once.
        TranslateAnimation translateAnimation2 =new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f);


        translateAnimation2.setDuration(600);


        translateAnimation2.setStartOffset(0);

        // The dimmed backdrop turns transparent as the slide starts, and the activity finishes
        // when it ends. The top area, the close button and a successful cart add all close the
        // page this way.
        translateAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                buygoodspage_thetop.setBackgroundColor(getResources().getColor(R.color.transparent));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animationSet.addAnimation(translateAnimation2);

        // fillAfter keeps the panel and the button at the end position until finish() removes the
        // screen, so they do not jump back for a frame.
        animationSet.setFillAfter(true);
        buygoodspage.startAnimation(animationSet);
        buygoodsbutton.startAnimation(animationSet);
    }

    /**
     * Binds the views and installs every listener. It runs once from onCreate, before any data
     * arrives, so the handlers touch the adapters and lists only when clicked, after
     * setAttributeArrayList has built them.
     */
    private void getView() {
        numberjia = (ImageButton)findViewById(R.id.buygoodspage_numberjia);
        number = (TextView) findViewById(R.id.buygoodspage_number);
        numberjian = (ImageButton)findViewById(R.id.buygoodspage_numberjian);
        buygoodspage_attr1_relativelayout = (RelativeLayout) findViewById(R.id.buygoodspage_attr1_relativelayout);//第一个属性
        buygoodspage_attr2_relativelayout = (RelativeLayout) findViewById(R.id.buygoodspage_attr2_relativelayout);//第二个属性
        buygoodspage_attr2_line = (ImageView) findViewById(R.id.buygoodspage_attr2_line);
        buygoodspage_attr1_line = (ImageView) findViewById(R.id.buygoodspage_attr1_line);
        buygoodspage_price = (TextView) findViewById(R.id.buygoodspage_price);//商品价格
        buygoodspage_goodsnum = (TextView) findViewById(R.id.buygoodspage_goodsnum);//商品库存
        buygoodspage_select = (TextView) findViewById(R.id.buygoodspage_select);
        buygoodspage_thetop = (RelativeLayout) findViewById(R.id.buygoodspage_thetop);
        // The backdrop starts dimmed and is set to transparent only when the close animation
        // begins.
        buygoodspage_thetop.setBackgroundColor(getResources().getColor(R.color.transparent_background));

        buygoodspage_gridtype = (GridView) findViewById(R.id.buygoodspage_gridtype);
        /**
         * 第二个属性的gridview
         */
        buygoodspage_gridtype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gray cells are ignored entirely, so a value that no variant pairs with the
                // first-grid choice cannot be picked.
                if (arraygrid2.get(position).getTextColor() == getResources().getColor(R.color.home_black)) {
                    // The pair can name one variant only when a first-grid value is chosen.
                    // Example: variants 0 (Red,S), 1 (Red,M) and 2 (Blue,S), with Red chosen
                    // (position0 = 0). Clicking S gives positionIntx = [0, 2], and only variant 0
                    // has Red in figureMap0, so finalPosition becomes 0.
                    if (refreshFlag0 == true) {
                        positionIntx = new int[100];
                        int f = 0;
                        //记录与选中名称相同的商品在figureMap1中的position
                        for (int i=0; i<figureMap1.size(); i++) {
                            if (figureMap1.get(i).equals(arraygrid2.get(position).getFigureName())) {
                                positionIntx[f] = i;
                                f++;
                            }
                        }
                        // If several variants share both names, the last one wins. If none
                        // matches, finalPosition keeps its previous value.
                        for (int m=0; m<f; m++) {
                            if (figureMap0.get(positionIntx[m]).equals(arraygrid.get(position0).getFigureName())) {
                                finalPosition = positionIntx[m];
                            }
                        }
                        BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(AddGoodsToCartPage.this);
                        final ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel.getAttributeList();
                        buygoodspage_price.setText(goodsAttributeBeans.get(finalPosition).getRealGoodsPrice());
                        buygoodspage_goodsnum.setText("\u5e93\u5b58" + goodsAttributeBeans.get(finalPosition).getRealGoodsStock() + "\u4ef6");
                        //商品可购买数量（从库存中读取）
                        if (goodsAttributeBeans.get(finalPosition).getRealGoodsStock() != null
                                && !goodsAttributeBeans.get(finalPosition).getRealGoodsStock().equals("")) {
                            maxnumber = Integer.parseInt(goodsAttributeBeans.get(finalPosition).getRealGoodsStock());
                            // Clamp: a quantity at or above the new stock drops to that stock, or
                            // to 1 when the stock is 0. For example, 5 with a stock of 3 becomes
                            // 3. The buy button later rejects 1 against a stock of 0. The same
                            // clamp is repeated after every stock change below.
                            if(Integer.parseInt(number.getText().toString())>=maxnumber){
                                if(maxnumber>0)
                                    number.setText(maxnumber + "");
                                else
                                    number.setText("1");
                            }
                        }
                    }

                    // flag1 == 0 means nothing is selected in this grid, so the click selects. A
                    // click on a different cell moves the selection. A click on the selected cell
                    // p clears it and restores the whole goods' price and stock.
                    if (buyGoodsPageAdapter2.flag1 == 0) {
                        buyGoodsPageAdapter2.flag = 1;
                        buyGoodsPageAdapter2.flag1 = 1;
                        position1 = position;
                    } else {
                        if (buyGoodsPageAdapter2.p != position) {
                            position1 = position;
                        } else {
                            buyGoodsPageAdapter2.flag = 0;
                            buyGoodsPageAdapter2.flag1 = 0;
                            position1 = 100;
                            // The buy button tests chooseCount1, so clearing it here blocks the
                            // add until a newly chosen cell is drawn.
                            buyGoodsPageAdapter2.chooseCount1 = 0;
                            BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(AddGoodsToCartPage.this);
                            buyGoodsPageModel.getAttributeList();
                            buygoodspage_goodsnum.setText("\u5e93\u5b58"+buyGoodsPageModel.getAbstractGoodsStock()+"\u4ef6");
                            buygoodspage_price.setText(buyGoodsPageModel.getAbstractGoodsPrice());
                            //商品可购买数量
                            maxnumber = Integer.parseInt(buyGoodsPageModel.getAbstractGoodsStock());
                            if(Integer.parseInt(number.getText().toString())>=maxnumber){
                                if(maxnumber>0)
                                    number.setText(maxnumber + "");
                                else
                                    number.setText("1");
                            }
                        }
                    }
                    // p is written before the test, so position == p always holds and the branch
                    // depends only on flag.
                    buyGoodsPageAdapter2.p = position;
                    if (buyGoodsPageAdapter2.flag == 1&&position == buyGoodsPageAdapter2.p) {
                        // Records the variants that have the chosen second-grid name, then
                        // rebuilds the first grid so that only the names those variants use stay
                        // black. With the variants above, choosing M gives positionInt0 = [1]: Red
                        // stays black and Blue turns gray.
                        refreshFlag1 = true;
                        int j = 0;
                        buyGoodsPageAdapter2.positionInt = new int[100];
                        //将figuremap1中名字一样的id记录在positionInt[]中
                        for (int i=0; i<figureMap1.size(); i++) {
                            if (figureMap1.get(i).equals(arraygrid2.get(position).getFigureName())) {
                                buyGoodsPageAdapter2.positionInt[j] = i;
                                j++;
                            }
                        }
                        positionInt0 = new int[j];
                        length0 = j;
                        for (int i=0; i<positionInt0.length; i++) {
                            int c = buyGoodsPageAdapter2.positionInt[i];
                            positionInt0[i] = buyGoodsPageAdapter2.positionInt[i];
                        }
                        // The list is emptied and refilled in place, so the adapter's reference
                        // stays valid. The dedup keeps the same order, so position0 still names
                        // the same cell.
                        arraygrid.clear();
                        //数组重组
                        for (int i=0; i<figureMap0.size(); i++) {
                            if (!isSame(figureMap0,i)) {
                                AttributeFigureBean attributeFigureBean = new AttributeFigureBean();
                                attributeFigureBean.setFigureName(figureMap0.get(i));
                                attributeFigureBean.setTextColor(getResources().getColor(R.color.gray_bg));
                                for (int k=0; k<positionInt0.length; k++) {
                                    if (figureMap0.get(positionInt0[k]).equals(figureMap0.get(i))) {
                                        int v = positionInt0[k];
                                        attributeFigureBean.setTextColor(getResources().getColor(R.color.home_black));
                                    }
                                }
                                arraygrid.add(attributeFigureBean);
                            }
                        }
                    } else {
                        // After a deselect, every first-grid value is selectable again.
                        refreshFlag1 = false;
                        arraygrid.clear();
                        for(int i = 0;i < figureMap0.size();i++){
                            //先去掉重复的属性值
                            if(!isSame(figureMap0,i)){
                                AttributeFigureBean attributeFigureBean  = new AttributeFigureBean();
                                attributeFigureBean.setFigureName(figureMap0.get(i));
                                attributeFigureBean.setTextColor(getResources().getColor(R.color.home_black));
                                arraygrid.add(attributeFigureBean);
                            }
                        }
                    }
                    // Redraw; getView recomputes the highlight and the chooseCount values from
                    // flag and p.
                    refresh();
                }
            }
        });
        buygoodspage_gridmeasure = (GridView) findViewById(R.id.buygoodspage_gridmeasure);
        /**
         * 第一个属性的gridview
         */
        buygoodspage_gridmeasure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (typeCountFlag == 1) {
                    //只有一种属性
                    positionFlag = position;
                    BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(AddGoodsToCartPage.this);
                    final ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel.getAttributeList();
                    buygoodspage_price.setText(goodsAttributeBeans.get(positionFlag).getRealGoodsPrice());
                    buygoodspage_goodsnum.setText("\u5e93\u5b58" + goodsAttributeBeans.get(positionFlag).getRealGoodsStock() + "\u4ef6");
                    if (goodsAttributeBeans.get(positionFlag).getRealGoodsStock() != null
                            && !goodsAttributeBeans.get(positionFlag).getRealGoodsStock().equals("")) {
                        maxnumber = Integer.parseInt(goodsAttributeBeans.get(positionFlag).getRealGoodsStock());
                        if(Integer.parseInt(number.getText().toString())>=maxnumber){
                            if(maxnumber>0)
                                number.setText(maxnumber + "");
                            else
                                number.setText("1");
                        }
                    }
                    // The one-attribute toggle uses only flag. The first click selects. A repeat
                    // click on p deselects and restores the whole goods' price and stock,
                    // overwriting the variant values just shown. A click on another cell only
                    // moves p.
                    if (buyGoodsPageAdapter.flag == 0) {
                        buyGoodsPageAdapter.flag = 1;
                    } else if (buyGoodsPageAdapter.p == position) {
                        buyGoodsPageAdapter.flag = 0;
                        buyGoodsPageAdapter.chooseCount0 = 0;
                        buygoodspage_goodsnum.setText("\u5e93\u5b58"+buyGoodsPageModel.getAbstractGoodsStock()+"\u4ef6");
                        buygoodspage_price.setText(buyGoodsPageModel.getAbstractGoodsPrice());
                        //商品可购买数量
                        maxnumber = Integer.parseInt(buyGoodsPageModel.getAbstractGoodsStock());
                        if(Integer.parseInt(number.getText().toString())>=maxnumber){
                            if(maxnumber>0)
                                number.setText(maxnumber + "");
                            else
                                number.setText("1");
                        }
                    }
                    buyGoodsPageAdapter.p = position;
                    refresh();
                } else {
                    // As in the second grid, clicks on gray cells are ignored.
                    if (arraygrid.get(position).getTextColor() == getResources().getColor(R.color.home_black)) {
                        // With a second-grid value chosen, the variant is the one whose figureMap0
                        // name is the clicked one and whose figureMap1 name matches arraygrid2's
                        // cell at position1.
                        if (refreshFlag1 == true) {

                            positionIntx = new int[100];
                            int f = 0;
                            //记录与选中名称相同的商品在figureMap0中的position
                            for (int i=0; i<figureMap0.size(); i++) {
                                if (figureMap0.get(i).equals(arraygrid.get(position).getFigureName())) {
                                    positionIntx[f] = i;
                                    f++;
                                }
                            }
                            for (int m=0; m<f; m++) {
                                if (figureMap1.get(positionIntx[m]).equals(arraygrid2.get(position1).getFigureName())) {
                                    finalPosition = positionIntx[m];
                                }
                            }
                            BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(AddGoodsToCartPage.this);
                            final ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel.getAttributeList();
                            buygoodspage_price.setText(goodsAttributeBeans.get(finalPosition).getRealGoodsPrice());
                            buygoodspage_goodsnum.setText("\u5e93\u5b58" + goodsAttributeBeans.get(finalPosition).getRealGoodsStock() + "\u4ef6");
                            //商品可购买数量（从库存中读取）
                            if (goodsAttributeBeans.get(finalPosition).getRealGoodsStock() != null
                                    && !goodsAttributeBeans.get(finalPosition).getRealGoodsStock().equals("")) {
                                maxnumber = Integer.parseInt(goodsAttributeBeans.get(finalPosition).getRealGoodsStock());
                                if(Integer.parseInt(number.getText().toString())>=maxnumber){
                                    if(maxnumber>0)
                                        number.setText(maxnumber + "");
                                    else
                                        number.setText("1");
                                }
                            }
                        }
                        // Same select, move and deselect rules as the second grid, tracked here in
                        // position0, flag1 and chooseCount0.
                        if (buyGoodsPageAdapter.flag1 == 0) {

                            buyGoodsPageAdapter.flag = 1;
                            buyGoodsPageAdapter.flag1 = 1;
                            position0 = position;
                        } else {
                            if (buyGoodsPageAdapter.p != position) {
                                position0 = position;
                            } else {
                                buyGoodsPageAdapter.flag = 0;
                                buyGoodsPageAdapter.flag1 = 0;
                                buyGoodsPageAdapter.chooseCount0 = 0;
                                position0 = 100;
                                BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(AddGoodsToCartPage.this);
                                buyGoodsPageModel.getAttributeList();
                                buygoodspage_goodsnum.setText("\u5e93\u5b58"+buyGoodsPageModel.getAbstractGoodsStock()+"\u4ef6");
                                buygoodspage_price.setText(buyGoodsPageModel.getAbstractGoodsPrice());
                                //商品可购买数量
                                maxnumber = Integer.parseInt(buyGoodsPageModel.getAbstractGoodsStock());
                                if(Integer.parseInt(number.getText().toString())>=maxnumber){
                                    if(maxnumber>0)
                                        number.setText(maxnumber + "");
                                    else
                                        number.setText("1");
                                }

                            }
                        }
                        buyGoodsPageAdapter.p = position;
                        // Regrays the second grid to the names used by variants that have the
                        // chosen first-grid value. With (Red,S), (Red,M) and (Blue,S), choosing
                        // Blue gives positionInt1 = [2], so only S stays black.
                        if (buyGoodsPageAdapter.flag == 1&&position == buyGoodsPageAdapter.p) {
                            refreshFlag0 = true;
                            int j = 0;
                            buyGoodsPageAdapter.positionInt = new int[100];
                            //将figuremap0中名字一样的id记录在positionInt[]中
                            for (int i=0; i<figureMap0.size(); i++) {
                                if (figureMap0.get(i).equals(arraygrid.get(position).getFigureName())) {
                                    buyGoodsPageAdapter.positionInt[j] = i;
                                    j++;
                                }
                            }

                            positionInt1 = new int[j];
                            length1 = j;
                            for (int i=0; i<positionInt1.length; i++) {
                                positionInt1[i] = buyGoodsPageAdapter.positionInt[i];
                            }
                            //数组重组
                            arraygrid2.clear();
                            for (int i=0; i<figureMap1.size(); i++) {
                                if (!isSame(figureMap1,i)) {
                                    AttributeFigureBean attributeFigureBean = new AttributeFigureBean();
                                    attributeFigureBean.setFigureName(figureMap1.get(i));
                                    attributeFigureBean.setTextColor(getResources().getColor(R.color.gray_bg));
                                    for (int k=0; k<positionInt1.length; k++) {
                                        if (figureMap1.get(positionInt1[k]).equals(figureMap1.get(i))) {
                                            attributeFigureBean.setTextColor(getResources().getColor(R.color.home_black));
                                        }
                                    }
                                    arraygrid2.add(attributeFigureBean);
                                }
                            }

                        } else {
                            // A deselect makes every second-grid value selectable again.
                            refreshFlag0 = false;
                            arraygrid2.clear();
                            for(int i = 0;i < figureMap1.size();i++){
                                //先去掉重复的属性值
                                if(!isSame(figureMap1,i)){
                                    AttributeFigureBean attributeFigureBean  = new AttributeFigureBean();
                                    attributeFigureBean.setFigureName(figureMap1.get(i));
                                    attributeFigureBean.setTextColor(getResources().getColor(R.color.home_black));
                                    arraygrid2.add(attributeFigureBean);
                                }
                            }
                        }
                        refresh();
                    }
                }
            }
        });


        buygoodspage_attr_txt1 = (TextView) findViewById(R.id.buygoodspage_attr_txt1);
        buygoodspage_attr_txt2 = (TextView) findViewById(R.id.buygoodspage_attr_txt2);
        buygoodspage = (RelativeLayout) findViewById(R.id.buygoodspage);
        buygoodsbutton = (ImageView) findViewById(R.id.buygoodsbutton);

        // Does nothing until setAttributeArrayList has created the first adapter. A logged-out
        // user, or one with an empty user id, is sent to MyLoginActivity instead.
        buygoodsbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buyGoodsPageAdapter != null){
                    LoginStatus = Utils.getLoginStatus(AddGoodsToCartPage.this);
                    userId = Utils.getLoginUserId(AddGoodsToCartPage.this);
                    if (LoginStatus&&!userId.equals("")) {
                        if(typeCountFlag == 1){
                            // One attribute: the add goes ahead when there are no attribute values
                            // at all, or when a chosen cell has been drawn (chooseCount0 != 0).
                            // Otherwise a fixed prompt toast is shown.
                            if(figureMap0.size() == 0 || buyGoodsPageAdapter.chooseCount0 != 0){
                                if(figureMap0.size() == 0)
                                    //当没有属性只有库存的时候
                                    positionFlag = 0;


                                BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(AddGoodsToCartPage.this);
                                final ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel.getAttributeList();
                                realGoodsId = goodsAttributeBeans.get(positionFlag).getRealGoodsId();
                                realGoodsCount = Integer.parseInt(number.getText().toString());

                                // The quantity must not exceed maxnumber. A stock of 0 and a
                                // quantity above the stock show different fixed toasts; only a
                                // quantity within stock sends the request.
                                if(realGoodsCount>maxnumber){
                                    if(maxnumber==0)
                                        Toast.makeText(AddGoodsToCartPage.this,"\u60a8\u6311\u9009\u7684\u5546\u54c1\u6216\u8005\u578b\u53f7\u5e93\u5b58\u4e0d\u8db3",Toast.LENGTH_SHORT).show();
                                    else
                                        Toast.makeText(AddGoodsToCartPage.this,"\u8d85\u51fa\u5e93\u5b58\u6570\u91cf",Toast.LENGTH_SHORT).show();
                                }else{
                                    sendAddGoodsToCartAPI();
                                }


                            }else{
                                Toast.makeText(AddGoodsToCartPage.this,"\u8bf7\u9009\u62e9",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            // Two attributes: both grids must show a chosen cell. The variant
                            // comes from finalPosition, set by the click handlers or by getView
                            // when each grid has a single value.
                            if(buyGoodsPageAdapter.chooseCount0 != 0&&buyGoodsPageAdapter2.chooseCount1 != 0){

                                BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(AddGoodsToCartPage.this);
                                final ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel.getAttributeList();
                                realGoodsId = goodsAttributeBeans.get(finalPosition).getRealGoodsId();
                                realGoodsCount = Integer.parseInt(number.getText().toString());

                                if(realGoodsCount>maxnumber){
                                    if(maxnumber==0)
                                        Toast.makeText(AddGoodsToCartPage.this,"\u60a8\u6311\u9009\u7684\u5546\u54c1\u6216\u8005\u578b\u53f7\u5e93\u5b58\u4e0d\u8db3",Toast.LENGTH_SHORT).show();
                                    else
                                        Toast.makeText(AddGoodsToCartPage.this,"\u8d85\u51fa\u5e93\u5b58\u6570\u91cf",Toast.LENGTH_SHORT).show();
                                }else{
                                    sendAddGoodsToCartAPI();
                                }

                            }else{
                                Toast.makeText(AddGoodsToCartPage.this,"\u8bf7\u9009\u62e9",Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Intent iMylogin = new Intent(AddGoodsToCartPage.this, MyLoginActivity.class);
                        startActivity(iMylogin);
                    }
                }
            }
        });
        buygoodspage_top = (RelativeLayout) findViewById(R.id.buygoodspage_top);
        // Tapping the area above the panel closes it the same way as the close button.
        buygoodspage_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferTopSlideImgWithAnimateclose();
            }
        });
        ImageButton buygoodspage_cha = (ImageButton) findViewById(R.id.buygoodspage_cha);
        buygoodspage_cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferTopSlideImgWithAnimateclose();
            }
        });

        buygoodspage_goodsimg = (ImageView) findViewById(R.id.buygoodspage_goodsimg);

        numberjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments up to maxnumber. At or above it, the toast shows and the box is reset
                // to maxnumber, or to 1 when the stock is 0.
                int num = Integer.parseInt(number.getText().toString());
                if(num>=maxnumber){
                    Toast.makeText(AddGoodsToCartPage.this,"\u8d85\u51fa\u5e93\u5b58\u6570\u91cf", Toast.LENGTH_SHORT).show();
                    if(maxnumber>0)
                        number.setText(String.valueOf(maxnumber));
                    else
                        number.setText("1");
                }else
                    number.setText(String.valueOf(num+1));
            }
        });
        numberjian.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(number.getText().toString());
                // The quantity never goes below 1.
                if (num > 1) {
                    number.setText(String.valueOf((num - 1)));
                }
            }
        });
    }

    /**
     * 网络请求获取商品属性
     */
    private void sendBuyGoodsPageAPI() {
        // Shows the loading dialog, then dismisses it on success, on a rejected reply, on a parse
        // error and on a network failure.
        if (!submitLock) {
            submitLock = true;
            errorMsg = "";
            GrobleProgress.createLoadingDialog(AddGoodsToCartPage.this);
            GoodsAttributeRequest request = new GoodsAttributeRequest(this, goodsId);
            WebApi api = new WebApi(request.getHttpPost());
            api.setWebApiListener(new WebApi.WebApiListener() {
                @Override
                public void onFinished(HttpRequestBase request, String result) {
                    // The lock is released before parsing, so even a reply that fails to parse
                    // allows another attempt.
                    submitLock = false;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(AddGoodsToCartPage.this);
                        // On success the model singleton holds the new lists and
                        // setAttributeArrayList rebuilds the grids from it. Otherwise errorMsg
                        // takes the model's message and dialog 1 is shown.
                        if(buyGoodsPageModel.parseJsonObject(jsonObject)) {
                            setAttributeArrayList();
                        } else {
                            //显示错误提示
                            errorMsg = buyGoodsPageModel.getErrorMsg();

                            showDialog(1);
                        }
                        GrobleProgress.progressDismiss();
                    } catch (Exception e) {
                        // Any exception from parsing or from setAttributeArrayList, such as a
                        // non-numeric stock string, is only logged after the dialog is dismissed;
                        // the grids stay as they were at that point.
                        GrobleProgress.progressDismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    GrobleProgress.progressDismiss();
                    submitLock = false;
                }
            });
            api.execute();
        }

    }

    /**
     * Rebuilds all grid state from BuyGoodsPageModel. It resets the maps, lists and flags, hides
     * both attribute rows and shows the whole goods' image, price and stock. It then fills the
     * maps for each variant and creates one adapter per attribute index up to attributeCount,
     * which also clears every earlier selection.
     */
    public void setAttributeArrayList() {
        clearArrayList();
        figureMap0.clear();
        figureMap1.clear();
        attributeCount = 0;
        refreshFlag0 = false;
        refreshFlag1 = false;
        buygoodspage_attr2_relativelayout.setVisibility(View.GONE);
        buygoodspage_attr2_line.setVisibility(View.GONE);
        buygoodspage_attr1_line.setVisibility(View.GONE);
        buygoodspage_attr1_relativelayout.setVisibility(View.GONE);
        BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(this);
        ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel.getAttributeList();
        String goodsImagePath = buyGoodsPageModel.getAbstractGoodsImagePath();
        ImageLoader.getInstance().displayImage(goodsImagePath, buygoodspage_goodsimg);
        buygoodspage_price.setText(buyGoodsPageModel.getAbstractGoodsPrice());
        buygoodspage_goodsnum.setText("\u5e93\u5b58"+ buyGoodsPageModel.getAbstractGoodsStock() + "\u4ef6");
        //商品可购买数量
        maxnumber = Integer.parseInt(buyGoodsPageModel.getAbstractGoodsStock());

        for(int i = 0; i < goodsAttributeBeans.size(); i++){
            // Figure index 1 of variant i goes into figureMap1 under key i, and every other index
            // writes figure 0's name into figureMap0. Any variant with a figure makes the first
            // row visible. The row titles and the prompt text come from whichever variant was
            // processed last.
            for(int j = 0; j < goodsAttributeBeans.get(i).getFigureList().size(); j++){
                buygoodspage_attr1_line.setVisibility(View.VISIBLE);
                buygoodspage_attr1_relativelayout.setVisibility(View.VISIBLE);
                if(j == 1){
                    figureMap1.put(i,((AttributeFigureBean) goodsAttributeBeans.get(i).getAttributeFigureBeans().get(1)).getFigureName());
                    buygoodspage_attr_txt2.setText(((AttributeFigureBean) goodsAttributeBeans.get(i).getAttributeFigureBeans().get(1)).getAttributeName());
                    buygoodspage_select.setText("\u8bf7\u9009\u62e9"+((AttributeFigureBean) goodsAttributeBeans.get(i).getAttributeFigureBeans().get(0)).getAttributeName()+
                            ((AttributeFigureBean) goodsAttributeBeans.get(i).getAttributeFigureBeans().get(1)).getAttributeName()+"\u5206\u7c7b");

                }else {
                    figureMap0.put(i,((AttributeFigureBean) goodsAttributeBeans.get(i).getAttributeFigureBeans().get(0)).getFigureName());
                    buygoodspage_attr_txt1.setText(((AttributeFigureBean) goodsAttributeBeans.get(i).getAttributeFigureBeans().get(0)).getAttributeName());
                    buygoodspage_select.setText("\u8bf7\u9009\u62e9"+((AttributeFigureBean) goodsAttributeBeans.get(i).getAttributeFigureBeans().get(0)).getAttributeName()+"\u5206\u7c7b");

                }
                // attributeCount ends as the highest figure index seen: 0 means one attribute, 1
                // means two. It starts at 0 on each load and is only raised here.
                if(j>attributeCount) {
                    attributeCount = j;
                }
            }
        }


        // Index 0 builds the first grid and index 1 the second, each from its own map with
        // duplicates removed and every cell black. Example: figureMap0 {0:Red, 1:Red, 2:Blue}
        // yields the cells Red, Blue.
        for(int i = 0;i <= attributeCount;i++){
            if (i == 1) {
                buygoodspage_attr2_relativelayout.setVisibility(View.VISIBLE);
                buygoodspage_attr2_line.setVisibility(View.VISIBLE);
            }
            if (i == 0) {
                for(int j = 0;j < figureMap0.size();j++) {
                    if (!isSame(figureMap0,j)) {
                        AttributeFigureBean attributeFigureBean = new AttributeFigureBean();
                        attributeFigureBean.setFigureName(figureMap0.get(j));
                        attributeFigureBean.setTextColor(getResources().getColor(R.color.home_black));
                        arraygrid.add(attributeFigureBean);
                    }
                }
            } else {
                for(int j = 0;j < figureMap1.size();j++) {
                    if (!isSame(figureMap1,j)) {
                        AttributeFigureBean attributeFigureBean = new AttributeFigureBean();
                        attributeFigureBean.setFigureName(figureMap1.get(j));
                        attributeFigureBean.setTextColor(getResources().getColor(R.color.home_black));
                        arraygrid2.add(attributeFigureBean);
                    }
                }
            }
            if (i == 0) {
                buyGoodsPageAdapter = new BuyGoodsPageAdapter(AddGoodsToCartPage.this, arraygrid);
                buygoodspage_gridmeasure.setAdapter(buyGoodsPageAdapter);
                typeCountFlag = 1;
            } else {
                buyGoodsPageAdapter2 = new BuyGoodsPageAdapter(AddGoodsToCartPage.this, arraygrid2);
                buygoodspage_gridtype.setAdapter(buyGoodsPageAdapter2);
                typeCountFlag = 2;
            }

        }
        // Draws the new lists so that getView can apply the single-value auto-selection.
        refresh();
    }

    /**
     * Returns true when the value at position already appears under a smaller key, so only the
     * first occurrence of a name becomes a cell. Example: {0:Red, 1:Blue, 2:Red} gives false,
     * false, true. Keys 0 to position-1 must be present, because their values are dereferenced.
     * Each call costs O(position).
     */
    private boolean isSame(Map<Integer,String> figureMap, int position) {
        boolean flag = false;
        for(int i=0;i < position;i++) {
            if (figureMap.get(i).equals(figureMap.get(position))) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 加入购物车请求
     */
    private void sendAddGoodsToCartAPI() {
        // Sends the userId, realGoodsId and realGoodsCount that the buy button set just before the
        // call; the loading dialog is dismissed before the reply is parsed.
        if (!submitLock) {
            submitLock = true;
            errorMsg = "";
            GrobleProgress.createLoadingDialog(AddGoodsToCartPage.this);
            AddGoodsToCartRequest request = new AddGoodsToCartRequest(this, userId, realGoodsId, realGoodsCount);
            WebApi api = new WebApi(request.getHttpPost());
            api.setWebApiListener(new WebApi.WebApiListener() {
                @Override
                public void onFinished(HttpRequestBase request, String result) {
                    GrobleProgress.progressDismiss();
                    submitLock = false;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        AddGoodsToCartModel addGoodsToCartModel = AddGoodsToCartModel.getInstance(AddGoodsToCartPage.this);
                        // Success sets Utils.isNeedRefreshBuyCar, shows a toast and slides the
                        // panel out, which finishes the activity. A rejected add shows dialog 1
                        // with the model's message and keeps the page open.
                        if (addGoodsToCartModel.parseJsonObject(jsonObject)) {
                            Utils.isNeedRefreshBuyCar = true;
                            Toast.makeText(AddGoodsToCartPage.this, "\u6210\u529f\u52a0\u5165\u8d2d\u7269\u8f66",Toast.LENGTH_SHORT).show();
                            transferTopSlideImgWithAnimateclose();
                        } else {
                            errorMsg = addGoodsToCartModel.getErrorMsg();
                            showDialog(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    GrobleProgress.progressDismiss();
                    submitLock = false;
                }
            });
            api.execute();
        }
    }

    /**
     * Creates the static lists on first use and otherwise empties them in place, so any adapter
     * still holding the old reference sees the cleared contents.
     */
    private void clearArrayList() {
        if (arraygrid == null) {
            arraygrid = new ArrayList<AttributeFigureBean>();
        } else {
            arraygrid.clear();
        }
        if (arraygrid2 == null) {
            arraygrid2 = new ArrayList<AttributeFigureBean>();
        } else {
            arraygrid2.clear();
        }

    }

    /**
     * Passes the current static lists to whichever adapters exist and triggers a redraw.
     * setAttributeArrayList and the click handlers call it after every change, so the highlights
     * and chooseCount values are recomputed.
     */
    private void refresh(){
        if(buyGoodsPageAdapter!=null){
            buyGoodsPageAdapter.refresh(arraygrid);
        }
        if(buyGoodsPageAdapter2!=null){
            buyGoodsPageAdapter2.refresh(arraygrid2);
        }
    }

    private void transferTopSlideImgWithAnimate(){
        // Slides the panel up from one of its own heights below into place over 600 ms.
        Animation animation3 =new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        animation3.setDuration(600);
        animation3.setFillAfter(true);
        animation3.setStartOffset(0);
        animation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation when it ends leaves the view at its layout position with
                // no transform still applied.
                buygoodspage.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        buygoodspage.startAnimation(animation3);
    }

    /**
     * Adapter for both attribute grids. It holds the click state (flag, flag1, p) that the outer
     * handlers write, and while drawing it turns that state into the highlight and the chooseCount
     * values the buy button reads.
     */
    private class BuyGoodsPageAdapter extends BaseAdapter {
        private Context context;
        ViewHolder holder;
        private List<AttributeFigureBean> arraygrid;
        /**
         * flag is 1 while a cell of this grid is selected, and flag1 tracks the same for the
         * two-attribute toggle. p is the last clicked cell, 100 before any click.
         */
        public int flag = 0;
        public int flag1 = 0;
        public int p = 100;
        public boolean enableFlag = false;
        /**
         * chooseNum counts highlighted cells during one getView call and is reset to 0 right
         * after. chooseCount keeps the last result, so it reads 1 once a chosen cell has been
         * drawn, and returns to 0 only when a click handler clears it or the adapter is recreated.
         */
        public int chooseNum0 = 0;
        public int chooseNum1 = 0;
        public int chooseCount0 = 0;
        public int chooseCount1 = 0;
        /**
         * Scratch space for the click handlers: indices of the variants that match this grid's
         * selection, allocated with room for 100.
         */
        int[] positionInt = new int[0];

        public BuyGoodsPageAdapter(Context context,List<AttributeFigureBean> arraygrid) {
            this.context = context;
            this.arraygrid = arraygrid;
        }

        @Override
        public int getCount() {
            return arraygrid.size();
        }

        @Override
        public Object getItem(int position) {
            return arraygrid.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_buygoodspageitem_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.buygoodspage_gridmeasure = (GridView)convertView.findViewById(R.id.buygoodspage_gridmeasure);
                holder.buygoodspage_item = (RelativeLayout) convertView.findViewById(R.id.buygoodspage_item);
                holder.buygoodspage_item_relativelayout = (RelativeLayout)convertView.findViewById(R.id.buygoodspage_item_relativelayout);
                holder.text2 = (TextView) convertView.findViewById(R.id.text2);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if(((AddGoodsToCartPage)context).typeCountFlag == 1){
                //只有一种属性
                if (arraygrid.size() == 1 || (flag == 1&&position == p)) {
                    if (arraygrid.size() == 1) {
                        positionFlag = position;
                    }
                    holder.buygoodspage_item_relativelayout.setBackgroundResource(R.drawable.huikuangblue);
                    chooseNum0++;
                    chooseCount0 = chooseNum0;
                } else {
                    holder.buygoodspage_item_relativelayout.setBackgroundResource(R.drawable.huikuang);
                }
                chooseNum0 = 0;
                chooseNum1 = 0;
            }else{
                if((AddGoodsToCartPage.arraygrid.size() == 1&&AddGoodsToCartPage.arraygrid2.size() == 1)||(flag == 1&&position == p)){
                    if (AddGoodsToCartPage.arraygrid.size() == 1&&AddGoodsToCartPage.arraygrid2.size() == 1) {
                        finalPosition = position;
                    }
                    holder.buygoodspage_item_relativelayout.setBackgroundResource(R.drawable.huikuangblue);
                    // The list reference tells which grid this adapter serves, because refresh
                    // always passes each adapter its own static list.
                    if(arraygrid == AddGoodsToCartPage.arraygrid){
                        chooseNum0++;
                    }else{
                        chooseNum1++;
                    }
                    // Both counts are written, so in this mode adapter 1 ends with chooseCount0 =
                    // 1 and adapter 2 with chooseCount1 = 1 once their chosen cell is drawn.
                    chooseCount0 = chooseNum0;
                    chooseCount1 = chooseNum1;
                }else{
                    holder.buygoodspage_item_relativelayout.setBackgroundResource(R.drawable.huikuang);

                }
                chooseNum0 = 0;
                chooseNum1 = 0;
            }
            holder.text2.setText(arraygrid.get(position).getFigureName());
            // The text color comes from the bean, so cells grayed by the click handlers are drawn
            // as unavailable.
            holder.text2.setTextColor(arraygrid.get(position).getTextColor());
            return convertView;
        }
        /**
         * Swaps in the given list and redraws every visible cell, which reruns the highlight and
         * count logic in getView.
         */
        public void refresh(List<AttributeFigureBean> arraygrid){
            this.arraygrid = arraygrid;
            notifyDataSetChanged();
        }
        private class ViewHolder{
            GridView buygoodspage_gridmeasure;
            RelativeLayout buygoodspage_item_relativelayout;
            RelativeLayout buygoodspage_item;
            TextView text2;
        }

    }

}
