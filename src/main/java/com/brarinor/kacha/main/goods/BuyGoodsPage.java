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
import com.brarinor.kacha.httpclient.request.GoodsAttributeRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.main.login.MyLoginActivity;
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

public class BuyGoodsPage extends BaseActivity{
    RelativeLayout buygoodspage;//底层界面
    RelativeLayout buygoodspage_top;//顶层界面
    ImageView buygoodspage_goodsimg;//图片懒加载
    /**
     * Stock text in the form 库存N件, the current price, and the prompt naming the attribute(s) to
     * choose.
     */
    TextView buygoodspage_goodsnum,buygoodspage_price,buygoodspage_select;
    /**
     * buygoodspage_gridmeasure shows the first attribute (arraygrid, buyGoodsPageAdapter) and
     * buygoodspage_gridtype shows the second (arraygrid2, buyGoodsPageAdapter2).
     */
    GridView buygoodspage_gridtype,buygoodspage_gridmeasure;
    public TextView buygoodspage_attr_txt1,buygoodspage_attr_txt2;
    /**
     * Distinct first-attribute values in first-seen order, each with black (selectable) or gray
     * text. Static, so the adapter can tell which grid it serves by comparing its own list
     * reference against this one.
     */
    public static ArrayList<AttributeFigureBean> arraygrid = null;
    /**
     * Distinct second-attribute values, built and grayed the same way as arraygrid.
     */
    public static ArrayList<AttributeFigureBean> arraygrid2 = null;
    public BuyGoodsPageAdapter buyGoodsPageAdapter,buyGoodsPageAdapter2;
    ImageView buygoodsbutton;//确定按钮

    RelativeLayout buygoodspage_attr1_relativelayout;//属性1底部
    RelativeLayout buygoodspage_attr2_relativelayout;//属性2底部
    ImageView buygoodspage_attr2_line;//属性2底部灰色区
    ImageView buygoodspage_attr1_line;//属性1底部灰色区

    private String userId = "";
    private String goodsId = "";
    private String realGoodsId = ""; //已选好的realGoodsId
    private String realGoodsCount = ""; //已选数量
    private int goodsCount = 0;
    private boolean isFirstResume = true;
    /**
     * Built when confirm passes its checks, and started only from the close animation's end
     * handler.
     */
    private Intent iOrder;
    /**
     * Set while a request is in flight so a second call to sendBuyGoodsPageAPI is dropped; cleared
     * in both onFinished and onFailed.
     */
    private boolean submitLock = false;
    /**
     * Highest figure index seen across variants: 0 when they carry one attribute, 1 when they
     * carry two.
     */
    int attributeCount = 0;
    /**
     * Variant index to first figure name. The key is the index into the model's attribute list, so
     * a variant's first and second values share the same key across both maps. Static, and cleared
     * in onCreate and on each load.
     */
    public static Map<Integer,String> figureMap0 = new HashMap<>();
    public static Map<Integer,String> figureMap1 = new HashMap<>();
    /**
     * True while a first-attribute value is selected, so a click in the second grid can resolve
     * the exact variant.
     */
    public boolean refreshFlag0 = false; //属性0已选中，选择属性1时需更新价格和库存
    private boolean refreshFlag1 = false; //属性1已选中，选择属性0时需更新价格和库存
    /**
     * Scratch list of candidate variant indices used while resolving finalPosition.
     */
    public int[] positionIntx = new int[0]; //数组0与数组1重复数字的下标
    /**
     * Variant indices that carry the chosen second-attribute value; used to gray the first grid.
     */
    public int[] positionInt0 = new int[0]; //数组0中重复为用户选项的下标
    /**
     * Variant indices that carry the chosen first-attribute value; used to gray the second grid.
     */
    public int[] positionInt1 = new int[0]; //数组1中重复为用户选项的下标
    /**
     * 100 means no selection. Otherwise the value is a position in arraygrid, not a variant index.
     */
    int position0 = 100; //记录属性0用户选择值下表
    int position1 = 100; //记录属性1用户选择值下表
    int length0 = 0,length1 = 0;
    /**
     * Variant index chosen in two-attribute mode and ordered on confirm. It is set by the
     * listeners, or by the adapter when each grid holds a single value.
     */
    int finalPosition = 100; //记录属性0和属性1重复的位置
    public int totalCount = 0;
    /**
     * 1 when only the first grid was built and 2 when both were; setAttributeArrayList sets it.
     */
    public int typeCountFlag = 0;//记录单属性或双属性标志位
    /**
     * Variant index ordered in single-attribute mode.
     */
    int positionFlag = 100; //单属性时记录用户点击位置
    private RelativeLayout buygoodspage_thetop;
    private TextView number;
    /**
     * Quantity cap: the stock of the selected variant, or the item-level stock when nothing is
     * selected.
     */
    private int maxnumber;//商品最多数量
    private ImageButton numberjia,numberjian;//增减按钮
    private boolean LoginStatus = false;
    /**
     * Set once an order intent is ready, so the close animation opens the order screen instead of
     * only finishing.
     */
    private boolean OrderFlag = false;

    /**
     * Reads goodsId and clears the static maps, which may still hold values from an earlier
     * instance. It then binds views and listeners, starts the load and slides the sheet in.
     * getView runs before the request because the response handler writes into the views it binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buygoodspage);
        if(getIntent()!=null){
            try {
                // If the extra is absent, getStringExtra returns null and goodsId loses its empty
                // default.
                goodsId = getIntent().getStringExtra("goodsId");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        figureMap0.clear();
        figureMap1.clear();
        getView();
        sendBuyGoodsPageAPI();
        transferTopSlideImgWithAnimate();
    }

    /**
     * On the first resume onCreate has just requested the data, so a pending refresh flag is
     * dropped without a second request. On any later resume a set flag triggers one reload and is
     * cleared first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirstResume) {
            if (Utils.isNeedRefreshGoods) {
                Utils.isNeedRefreshGoods = false;
                sendBuyGoodsPageAPI();
            }
        } else {
            Utils.isNeedRefreshGoods = false;
        }
        isFirstResume = false;
    }

    /**
     * Binds views and installs every listener. The grids receive their adapters only later, in
     * setAttributeArrayList, so the listeners assume a load has finished before any click arrives.
     */
    private void getView() {
        buygoodspage_attr1_relativelayout = (RelativeLayout)findViewById(R.id.buygoodspage_attr1_relativelayout);
        buygoodspage_attr2_relativelayout = (RelativeLayout)findViewById(R.id.buygoodspage_attr2_relativelayout);
        buygoodspage_attr2_line = (ImageView)findViewById(R.id.buygoodspage_attr2_line);
        buygoodspage_attr1_line = (ImageView)findViewById(R.id.buygoodspage_attr1_line);
        buygoodspage_price = (TextView)findViewById(R.id.buygoodspage_price);
        buygoodspage_goodsnum = (TextView)findViewById(R.id.buygoodspage_goodsnum);
        buygoodspage_select = (TextView)findViewById(R.id.buygoodspage_select);
        buygoodspage_gridtype = (GridView)findViewById(R.id.buygoodspage_gridtype);
        buygoodspage_thetop = (RelativeLayout)findViewById(R.id.buygoodspage_thetop);
        buygoodspage_thetop.setBackgroundColor(getResources().getColor(R.color.transparent_background));
        //属性1监听
        buygoodspage_gridtype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Handles a click on a second-attribute value (arraygrid2). Gray entries are ignored,
            // so only values that some variant pairs with the current first choice react.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //灰色不操作
                if(arraygrid2.get(position).getTextColor() == getResources().getColor(R.color.home_black)){
                    //刷新价格和库存量和最大购买数量
                    if(refreshFlag0){
                        // Collects the variant indices whose second figure equals the clicked
                        // value. The array holds up to 100 of them.
                        positionIntx = new int[100];
                        int j = 0;
                        for(int i=0; i<figureMap1.size(); i++){
                            if(figureMap1.get(i).equals(arraygrid2.get(position).getFigureName())){
                                positionIntx[j] = i;
                                j++;
                            }
                        }
                        // Among the candidates, keeps the one whose first figure equals the
                        // selected first value. Example: variants 0 (Red,S), 1 (Red,M), 2
                        // (Blue,S), Red selected, M clicked: candidates are [1], figureMap0[1] is
                        // Red, so finalPosition is 1.
                        for(int k=0; k<j; k++){
                            if(figureMap0.get(positionIntx[k]).equals(arraygrid.get(position0).getFigureName())){
                                finalPosition = positionIntx[k];
                            }
                        }
                        BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(BuyGoodsPage.this);
                        ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel.getAttributeList();
                        buygoodspage_price.setText(goodsAttributeBeans.get(finalPosition).getRealGoodsPrice());
                        buygoodspage_goodsnum.setText("库存"+goodsAttributeBeans.get(finalPosition).getRealGoodsStock()+"件");
                        // A null or empty stock leaves maxnumber as it was. Otherwise the shown
                        // quantity is lowered to the new cap, or to 1 when the cap is 0 or less:
                        // cap 3 with quantity 5 gives 3, and cap 0 gives 1.
                        if(goodsAttributeBeans.get(finalPosition).getRealGoodsStock() != null && !goodsAttributeBeans.get(finalPosition).getRealGoodsStock().equals("") ){
                            maxnumber = Integer.parseInt(goodsAttributeBeans.get(finalPosition).getRealGoodsStock());
                            if(Integer.parseInt(number.getText().toString()) >= maxnumber){
                                if(maxnumber > 0){
                                    number.setText(""+maxnumber);
                                }else {
                                    number.setText("1");
                                }
                            }
                        }
                    }
                    //点击效果
                    if(buyGoodsPageAdapter2.flag1 == 0){
                        // flag1 == 0 means nothing is selected in this grid, so the click selects.
                        buyGoodsPageAdapter2.flag = 1;
                        buyGoodsPageAdapter2.flag1 = 1;
                        position1 = position;
                    }else {
                        // A different value was selected, so the selection moves to the clicked
                        // one and flag stays 1.
                        if(buyGoodsPageAdapter2.p != position){
                            position1 = position;
                        }else {

                            // The selected value was clicked again, so it is deselected. Price,
                            // stock and the cap go back to the item-level values from the model,
                            // and chooseCount1 = 0 makes confirm refuse until a new choice is
                            // made.
                            buyGoodsPageAdapter2.flag = 0;
                            buyGoodsPageAdapter2.flag1 = 0;
                            position1 = 100;
                            buyGoodsPageAdapter2.chooseCount1 = 0;
                            //价格和库存量 flag在adapter中判断
                            BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(BuyGoodsPage.this);
                            ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel.getAttributeList();
                            buygoodspage_goodsnum.setText("库存"+buyGoodsPageModel.getAbstractGoodsStock()+"件");
                            buygoodspage_price.setText(buyGoodsPageModel.getAbstractGoodsPrice());
                            //最大数量的更改
                            maxnumber = Integer.parseInt(buyGoodsPageModel.getAbstractGoodsStock());
                            if(Integer.parseInt(number.getText().toString()) >= maxnumber){
                                if(maxnumber > 0){
                                    number.setText(""+maxnumber);
                                }else {
                                    number.setText("1");
                                }
                            }
                        }
                    }
                    // p now holds this click's position, so the following test depends only on
                    // flag: 1 means the clicked value ended up selected.
                    buyGoodsPageAdapter2.p = position;
                    //如果条件符合更改灰框
                    if(buyGoodsPageAdapter2.flag == 1 && position == buyGoodsPageAdapter2.p){
                        // Stores the variant indices that carry the chosen second value in
                        // positionInt0 (length0 entries), so the first grid can be filtered
                        // against them.
                        refreshFlag1 = true;
                        int j = 0;
                        //抽取对应位置数字
                        buyGoodsPageAdapter2.positionInt = new int[100];
                        for(int i=0; i<figureMap1.size(); i++){
                            if(figureMap1.get(i).equals(arraygrid2.get(position).getFigureName())){
                                buyGoodsPageAdapter2.positionInt[j] = i;
                                j++;
                            }
                        }
                        positionInt0 = new int[j];
                        length0 = j;
                        for(int i=0; i<positionInt0.length; i++){
                            positionInt0[i] = buyGoodsPageAdapter2.positionInt[i];
                        }
                        //重新生成arraylist 重复区域背景灰色
                        arraygrid.clear();
                        // Rebuilds the first grid from distinct first values. A value is black
                        // only if some variant in positionInt0 carries it. With the variants
                        // above, choosing S gives candidates 0 and 2, so Red and Blue stay black;
                        // choosing M gives only variant 1, so Blue turns gray.
                        for(int i=0; i<figureMap0.size(); i++){
                            if(!isSame(figureMap0,i)){
                                AttributeFigureBean attributeFigureBean = new AttributeFigureBean();
                                attributeFigureBean.setFigureName(figureMap0.get(i));
                                attributeFigureBean.setTextColor(getResources().getColor(R.color.gray_bg));
                                for(int k=0; k<positionInt0.length; k++){
                                    if(figureMap0.get(positionInt0[k]).equals(figureMap0.get(i))){
                                        int o = positionInt0[k];
                                        attributeFigureBean.setTextColor(getResources().getColor(R.color.home_black));
                                    }
                                }
                                arraygrid.add(attributeFigureBean);
                            }
                        }
                    }else {
                        // Nothing is selected in the second grid, so every first-attribute value
                        // becomes selectable again.
                        refreshFlag1 = false;
                        arraygrid.clear();
                        for(int i=0; i<figureMap0.size(); i++){
                            if(!isSame(figureMap0,i)){
                                AttributeFigureBean attributeFigureBean = new AttributeFigureBean();
                                attributeFigureBean.setFigureName(figureMap0.get(i));
                                attributeFigureBean.setTextColor(getResources().getColor(R.color.home_black));
                                arraygrid.add(attributeFigureBean);
                            }
                        }
                    }
                    //刷新
                    refresh();
                }
            }
        });
        buygoodspage_gridmeasure = (GridView)findViewById(R.id.buygoodspage_gridmeasure);
        // Handles clicks on the first-attribute grid. typeCountFlag decides between the
        // single-attribute logic and the two-attribute logic that mirrors the second grid's
        // listener.
        buygoodspage_gridmeasure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is used directly as the variant index. That matches only while
                // no earlier variant shares a value, because duplicates are dropped from arraygrid
                // and shift later positions.
                if(typeCountFlag == 1){ //单属性选择逻辑
                    positionFlag = position;
                    BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(BuyGoodsPage.this);
                    ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel.getAttributeList();
                    // Shows the variant's price and stock at once. If this click turns out to be a
                    // deselect, the branch below overwrites them with item-level values.
                    buygoodspage_price.setText(goodsAttributeBeans.get(positionFlag).getRealGoodsPrice());
                    buygoodspage_goodsnum.setText("库存"+goodsAttributeBeans.get(positionFlag).getRealGoodsStock()+"件");
                    if(goodsAttributeBeans.get(positionFlag).getRealGoodsStock() != null && !goodsAttributeBeans.get(positionFlag).getRealGoodsStock().equals("") ){
                        maxnumber = Integer.parseInt(goodsAttributeBeans.get(positionFlag).getRealGoodsStock());
                        if(Integer.parseInt(number.getText().toString()) >= maxnumber){
                            if(maxnumber > 0){
                                number.setText(""+maxnumber);
                            }else {
                                number.setText("1");
                            }
                        }
                    }
                    //点击效果
                    if(buyGoodsPageAdapter.flag == 0){
                        // In single-attribute mode only flag marks a selection. flag1 is used only
                        // by the two-attribute branch.
                        buyGoodsPageAdapter.flag = 1;
                    }
                    else {
                        // Clicking the selected value again deselects it and restores item-level
                        // price, stock and cap. Clicking a different value keeps flag at 1 and
                        // only moves p.
                        if(buyGoodsPageAdapter.p == position){
                            buyGoodsPageAdapter.flag = 0;
                            buyGoodsPageAdapter.chooseCount0 = 0;
                            buygoodspage_goodsnum.setText("库存"+buyGoodsPageModel.getAbstractGoodsStock()+"件");
                            buygoodspage_price.setText(buyGoodsPageModel.getAbstractGoodsPrice());
                            //最大数量的更改
                            maxnumber = Integer.parseInt(buyGoodsPageModel.getAbstractGoodsStock());
                            if(Integer.parseInt(number.getText().toString()) >= maxnumber){
                                if(maxnumber > 0){
                                    number.setText(""+maxnumber);
                                }else {
                                    number.setText("1");
                                }
                            }
                        }

                    }
                    buyGoodsPageAdapter.p = position;
                    refresh();
                }else {
                    //灰色不操作
                    if(arraygrid.get(position).getTextColor() == getResources().getColor(R.color.home_black)){
                        // The same resolution as the second grid's listener with the roles
                        // swapped: the clicked first value is matched against the selected second
                        // value at position1 to give finalPosition.
                        if(refreshFlag1) {
                            //刷新价格和库存量和最大购买数量
                            positionIntx = new int[100];
                            int j = 0;
                            for (int i = 0; i < figureMap0.size(); i++) {
                                if (figureMap0.get(i).equals(arraygrid.get(position).getFigureName())) {
                                    positionIntx[j] = i;
                                    j++;
                                }
                            }
                            for (int k = 0; k < j; k++) {
                                if (figureMap1.get(positionIntx[k]).equals(arraygrid2.get(position1).getFigureName())) {
                                    finalPosition = positionIntx[k];
                                }
                            }
                            BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(BuyGoodsPage.this);
                            ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel.getAttributeList();
                            buygoodspage_price.setText(goodsAttributeBeans.get(finalPosition).getRealGoodsPrice());
                            buygoodspage_goodsnum.setText("库存" + goodsAttributeBeans.get(finalPosition).getRealGoodsStock() + "件");
                            if (goodsAttributeBeans.get(finalPosition).getRealGoodsStock() != null && !goodsAttributeBeans.get(finalPosition).getRealGoodsStock().equals("")) {
                                maxnumber = Integer.parseInt(goodsAttributeBeans.get(finalPosition).getRealGoodsStock());
                                if (Integer.parseInt(number.getText().toString()) >= maxnumber) {
                                    if (maxnumber > 0) {
                                        number.setText("" + maxnumber);
                                    } else {
                                        number.setText("1");
                                    }
                                }
                            }
                        }
                        //点击效果
                        if(buyGoodsPageAdapter.flag1 == 0){
                            // Same select, switch and deselect rules as the second grid, but
                            // recorded in position0 and this adapter's flag, flag1 and
                            // chooseCount0.
                            buyGoodsPageAdapter.flag = 1;
                            buyGoodsPageAdapter.flag1 = 1;
                            position0 = position;
                        }else {
                            if(buyGoodsPageAdapter.p != position){
                                position0 = position;
                            }else {
                                buyGoodsPageAdapter.flag = 0;
                                buyGoodsPageAdapter.flag1 = 0;
                                buyGoodsPageAdapter.chooseCount0 = 0;
                                position0 = 100;
                                //bygoodspage_goodsnum价格 flag在adapter中判断
                                BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(BuyGoodsPage.this);
                                ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel.getAttributeList();
                                buygoodspage_goodsnum.setText("库存"+buyGoodsPageModel.getAbstractGoodsStock()+"件");
                                buygoodspage_price.setText(buyGoodsPageModel.getAbstractGoodsPrice());
                                //最大数量的更改
                                maxnumber = Integer.parseInt(buyGoodsPageModel.getAbstractGoodsStock());
                                if(Integer.parseInt(number.getText().toString()) >= maxnumber){
                                    if(maxnumber > 0){
                                        number.setText(""+maxnumber);
                                    }else {
                                        number.setText("1");
                                    }
                                }
                            }

                        }
                        buyGoodsPageAdapter.p = position;
                        // When the clicked value ends up selected, the variants carrying it go
                        // into positionInt1. Second-grid values that none of those variants carry
                        // are then grayed.
                        if(buyGoodsPageAdapter.flag == 1 && position == buyGoodsPageAdapter.p){
                            refreshFlag0 = true;
                            int j = 0;
                            buyGoodsPageAdapter.positionInt = new int[100];
                            for(int i=0; i<figureMap0.size(); i++){
                                if(figureMap0.get(i).equals(arraygrid.get(position).getFigureName())){
                                    buyGoodsPageAdapter.positionInt[j] = i;
                                    j++;
                                }
                            }
                            positionInt1 = new int[j];
                            length1 = j;
                            for(int i=0; i<positionInt1.length; i++){
                                positionInt1[i] = buyGoodsPageAdapter.positionInt[i];
                            }
                            //重新生成arraylist 重复区域背景灰色
                            arraygrid2.clear();
                            for(int i=0; i<figureMap1.size(); i++){
                                if(!isSame(figureMap1,i)){
                                    AttributeFigureBean attributeFigureBean = new AttributeFigureBean();
                                    attributeFigureBean.setFigureName(figureMap1.get(i));
                                    attributeFigureBean.setTextColor(getResources().getColor(R.color.gray_bg));
                                    for(int k=0; k<positionInt1.length; k++){
                                        if(figureMap1.get(positionInt1[k]).equals(figureMap1.get(i))){
                                            attributeFigureBean.setTextColor(getResources().getColor(R.color.home_black));
                                        }
                                    }
                                    arraygrid2.add(attributeFigureBean);
                                }
                            }
                        }else {
                            // The first value was deselected, so all second-attribute values
                            // become selectable again.
                            refreshFlag0 = false;
                            arraygrid2.clear();
                            for(int i=0; i<figureMap1.size(); i++){
                                if(!isSame(figureMap1,i)){
                                    AttributeFigureBean attributeFigureBean = new AttributeFigureBean();
                                    attributeFigureBean.setFigureName(figureMap1.get(i));
                                    attributeFigureBean.setTextColor(getResources().getColor(R.color.home_black));
                                    arraygrid2.add(attributeFigureBean);
                                }
                            }
                        }
                        //刷新
                        refresh();
                    }
                }
            }
        });
        buygoodspage_attr_txt1 = (TextView)findViewById(R.id.buygoodspage_attr_txt1);
        buygoodspage_attr_txt2 = (TextView)findViewById(R.id.buygoodspage_attr_txt2);
        buygoodspage = (RelativeLayout)findViewById(R.id.buygoodspage);
        buygoodsbutton = (ImageView)findViewById(R.id.buygoodsbutton);
        buygoodsbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the first adapter exists, which happens only after a load has
                // reached setAttributeArrayList.
                if (buyGoodsPageAdapter != null) {
                    // Login is checked again on every tap. Without a login and a non-empty user
                    // id, the login screen opens and no order is prepared.
                    LoginStatus = Utils.getLoginStatus(BuyGoodsPage.this);
                    userId = Utils.getLoginUserId(BuyGoodsPage.this);
                    if (LoginStatus && !userId.equals("")) {

                        if(typeCountFlag == 1)   {//单属性逻辑
                            // Allowed when the goods carry no attribute values, in which case
                            // variant 0 is ordered, or when a value is selected. The adapter
                            // signals a selection by setting chooseCount0 when it draws a
                            // highlighted cell.
                            if (figureMap0.size() == 0 || buyGoodsPageAdapter.chooseCount0 != 0) {
                                if(figureMap0.size() == 0){
                                    positionFlag = 0;
                                }
                                BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(BuyGoodsPage.this);
                                ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel.getAttributeList();
                                realGoodsId = goodsAttributeBeans.get(positionFlag).getRealGoodsId();
                                realGoodsCount = number.getText().toString();
                                // A quantity above the cap is refused. A cap of 0 shows the
                                // out-of-stock message; for example the quantity is held at 1 and
                                // 1 > 0. Any other cap shows the over-stock message.
                                if(Integer.parseInt(realGoodsCount) > maxnumber){
                                    if (maxnumber == 0){
                                        Toast.makeText(BuyGoodsPage.this, "您挑选的商品或者型号库存不足", Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(BuyGoodsPage.this, "超出库存数量", Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    // The intent is only prepared here. OrderFlag tells the close
                                    // animation to start it once the sheet has slid away.
                                    iOrder= new Intent(BuyGoodsPage.this,OrderConfirmActivity.class);
                                    iOrder.putExtra("userId", userId);
                                    iOrder.putExtra("realGoodsId",realGoodsId);
                                    iOrder.putExtra("realGoodsCount",realGoodsCount);
                                    OrderFlag = true;
                                    transferTopSlideImgWithAnimateclose();
                                }
                            } else {
                                Toast.makeText(BuyGoodsPage.this, "请选择", Toast.LENGTH_SHORT).show();
                            }
                        }else {//双属性逻辑
                            // Both grids need a highlighted value. The ordered variant is
                            // finalPosition, resolved by the grid listeners or, when each grid
                            // holds a single value, by the adapter.
                            if(buyGoodsPageAdapter.chooseCount0 != 0 && buyGoodsPageAdapter2.chooseCount1 != 0){
                                BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(BuyGoodsPage.this);
                                ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel.getAttributeList();
                                realGoodsId = goodsAttributeBeans.get(finalPosition).getRealGoodsId();
                                realGoodsCount = number.getText().toString();
                                if(Integer.parseInt(realGoodsCount) > maxnumber){
                                    if (maxnumber == 0){
                                        Toast.makeText(BuyGoodsPage.this, "您挑选的商品或者型号库存不足", Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(BuyGoodsPage.this, "超出库存数量", Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    iOrder= new Intent(BuyGoodsPage.this,OrderConfirmActivity.class);
                                    iOrder.putExtra("userId", userId);
                                    iOrder.putExtra("realGoodsId",realGoodsId);
                                    iOrder.putExtra("realGoodsCount",realGoodsCount);
                                    OrderFlag = true;
                                    transferTopSlideImgWithAnimateclose();
                                }
                            }
                            else {
                                Toast.makeText(BuyGoodsPage.this, "请选择", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        Intent iMylogin = new Intent(BuyGoodsPage.this, MyLoginActivity.class);
                        startActivity(iMylogin);
                    }
                }
            }
        });
        buygoodspage_top = (RelativeLayout)findViewById(R.id.buygoodspage_top);
        // Tapping the area around the sheet closes it without ordering, because OrderFlag stays
        // false.
        buygoodspage_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferTopSlideImgWithAnimateclose();
            }
        });
        ImageButton buygoodspage_cha = (ImageButton)findViewById(R.id.buygoodspage_cha);
        buygoodspage_cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferTopSlideImgWithAnimateclose();
            }
        });
        buygoodspage_goodsimg = (ImageView)findViewById(R.id.buygoodspage_goodsimg);
        //增减数量功能
        numberjia = (ImageButton)findViewById(R.id.buygoodspage_numberjia);
        number = (TextView) findViewById(R.id.buygoodspage_number);
        numberjian = (ImageButton)findViewById(R.id.buygoodspage_numberjian);
        // At or above the cap the quantity is reset to maxnumber, or to 1 when the cap is 0 or
        // less, and a toast is shown. Otherwise it goes up by one. Example: cap 5 and quantity 5
        // shows the toast and stays at 5.
        numberjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(number.getText().toString());
                if(num >= maxnumber){
                    Toast.makeText(BuyGoodsPage.this, "超出库存数量", Toast.LENGTH_SHORT).show();
                    if(maxnumber > 0){
                        number.setText(String.valueOf(maxnumber));
                    }else {
                        number.setText("1");
                    }
                }else {
                    num++;
                    number.setText(String.valueOf(num));
                }

            }
        });
        // Lowers the quantity by one but never below 1.
        numberjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(number.getText().toString());
                if(num>1) {
                    num--;
                    number.setText(String.valueOf(num));
                }
            }
        });
    }

    /**
     * Requests the goods' variants for goodsId and shows a loading dialog. errorMsg is cleared
     * first so an error dialog shows only this response's message.
     */
    private void sendBuyGoodsPageAPI() {
        if (!submitLock) {
            submitLock = true;
            errorMsg = "";
            GrobleProgress.createLoadingDialog(this);
            GoodsAttributeRequest orderRequest = new GoodsAttributeRequest(this, goodsId);
            WebApi webApi = new WebApi(orderRequest.getHttpPost());
            webApi.setWebApiListener(new WebApi.WebApiListener() {
                @Override
                public void onFinished(HttpRequestBase request, String json) {
                    submitLock = false;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(BuyGoodsPage.this);
                        // parseJsonObject fills the shared model. The grids are rebuilt only on
                        // success; otherwise the model's error text is shown through dialog 1.
                        if (buyGoodsPageModel.parseJsonObject(jsonObject)) {
                            setAttributeArrayList();
                        } else {
                            errorMsg = buyGoodsPageModel.getErrorMsg();
                            showDialog(1);
                        }
                        // The loading dialog is dismissed on success, on a parse failure and on
                        // any exception thrown while parsing or building the grids, such as
                        // parseInt on a non-numeric stock.
                        GrobleProgress.progressDismiss();
                    } catch (Exception e) {
                        GrobleProgress.progressDismiss();
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailed(Exception e) {
                    // A failed request only dismisses the dialog and releases the lock. The page
                    // keeps whatever it showed before.
                    GrobleProgress.progressDismiss();
                    submitLock = false;
                }
            });
            webApi.execute();
        }
    }

    /**
     * 设置属性列表
     */
    public void setAttributeArrayList() {
        // Resets the grid lists, the figure maps and the selection left from an earlier load, and
        // hides both attribute rows. The rows are shown again only if the variants actually carry
        // figures.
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
        BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(BuyGoodsPage.this);
        ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel.getAttributeList();
        // Item-level stock, image and price are shown first. They stay until a variant is
        // selected.
        buygoodspage_goodsnum.setText("库存"+buyGoodsPageModel.getAbstractGoodsStock()+"件");
        String goodsImagePath = buyGoodsPageModel.getAbstractGoodsImagePath();
        ImageLoader.getInstance().displayImage(goodsImagePath,buygoodspage_goodsimg );
        buygoodspage_price.setText(buyGoodsPageModel.getAbstractGoodsPrice());
        //默认的最大数量
        maxnumber = Integer.parseInt(buyGoodsPageModel.getAbstractGoodsStock());
        //构造figureName的map
        for(int i =0; i<goodsAttributeBeans.size();i++){
            // For variant i, figure 0 goes into figureMap0[i] and figure 1 into figureMap1[i]. The
            // first row is shown as soon as any variant has a figure. The row labels and the
            // prompt take the attribute names of the last variant processed.
            for(int j =0; j<goodsAttributeBeans.get(i).getFigureList().size();j++){
                buygoodspage_attr1_line.setVisibility(View.VISIBLE);
                buygoodspage_attr1_relativelayout.setVisibility(View.VISIBLE);
                if(j == 1){
                    figureMap1.put(i,((AttributeFigureBean) goodsAttributeBeans.get(i).getAttributeFigureBeans().get(1)).getFigureName());
                    buygoodspage_attr_txt2.setText(((AttributeFigureBean) goodsAttributeBeans.get(i).getAttributeFigureBeans().get(1)).getAttributeName());
                    buygoodspage_select.setText("请选择" + ((AttributeFigureBean) goodsAttributeBeans.get(i).getAttributeFigureBeans().get(0)).getAttributeName()+
                            ((AttributeFigureBean) goodsAttributeBeans.get(i).getAttributeFigureBeans().get(1)).getAttributeName() + "分类");
                }else{
                    figureMap0.put(i,((AttributeFigureBean) goodsAttributeBeans.get(i).getAttributeFigureBeans().get(0)).getFigureName());
                    buygoodspage_attr_txt1.setText(((AttributeFigureBean) goodsAttributeBeans.get(i).getAttributeFigureBeans().get(0)).getAttributeName());
                    buygoodspage_select.setText("请选择" + ((AttributeFigureBean) goodsAttributeBeans.get(i).getAttributeFigureBeans().get(0)).getAttributeName() + "分类");
                }
                // After the loop, attributeCount is 0 for one attribute and 1 for two.
                if(j>attributeCount) {
                    attributeCount = j;
                }
            }
        }
        // Pass 0 builds arraygrid and binds the first grid with typeCountFlag 1. Pass 1 shows the
        // second row, builds arraygrid2 and binds the second grid with typeCountFlag 2. With no
        // figures at all, pass 0 still runs and gives an empty first grid, which confirm handles
        // by ordering variant 0.
        for(int i =0; i<=attributeCount;i++){
            if(i==1) {
                buygoodspage_attr2_relativelayout.setVisibility(View.VISIBLE);
                buygoodspage_attr2_line.setVisibility(View.VISIBLE);
            }
            if(i==0){//第一次赋值
                // Keeps only the first occurrence of each name, all black. Example: figureMap0
                // {0:Red, 1:Red, 2:Blue} gives [Red, Blue].
                for (int j = 0; j < figureMap0.size(); j++) {
                    if (!isSame(figureMap0, j)) {
                        AttributeFigureBean attributeFigureBean = new AttributeFigureBean();
                        attributeFigureBean.setFigureName(figureMap0.get(j));
                        attributeFigureBean.setTextColor(getResources().getColor(R.color.home_black));
                        arraygrid.add(attributeFigureBean);
                    }
                }
            }
            else{
                for (int j = 0; j < figureMap1.size(); j++) {
                    if (!isSame(figureMap1,j)) {
                        AttributeFigureBean attributeFigureBean = new AttributeFigureBean();
                        attributeFigureBean.setFigureName(figureMap1.get(j));
                        attributeFigureBean.setTextColor(getResources().getColor(R.color.home_black));
                        arraygrid2.add(attributeFigureBean);
                    }
                }
            }
           if(i==0) {
                // A new adapter on each load starts with default selection fields (flag 0, p 100,
                // chooseCount 0), so no earlier choice survives a reload.
                buyGoodsPageAdapter = new BuyGoodsPageAdapter(BuyGoodsPage.this, arraygrid);
                buygoodspage_gridmeasure.setAdapter(buyGoodsPageAdapter);
               typeCountFlag = 1;
            }
            else{
                buyGoodsPageAdapter2 = new BuyGoodsPageAdapter(BuyGoodsPage.this, arraygrid2);
                buygoodspage_gridtype.setAdapter(buyGoodsPageAdapter2);
               typeCountFlag = 2;
            }
        }
        // Draws the grids once more against the final lists.
        refresh();
    }

    //判断重复
    private boolean isSame(Map<Integer,String> figureMap,int position) {
        // Returns true when any key from 0 to position-1 maps to an equal name, so callers keep
        // only the first occurrence. Every key from 0 to position must be present, because get on
        // a missing key returns null and calling equals on it would throw.
        boolean temp = false;
        for(int i=0; i<position; i++){
            if(figureMap.get(i).equals(figureMap.get(position))){
                temp = true;
                break;
            }
        }
        return temp;
    }

    /**
     * Creates the static lists on first use and otherwise empties them in place, so existing
     * references to them stay valid.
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
     * Rebinds each existing adapter to the current static lists and redraws it. The adapters are
     * null until the first successful load.
     */
    private void refresh() {
        if (buyGoodsPageAdapter != null) {
            buyGoodsPageAdapter.refresh(arraygrid);
        }
        if (buyGoodsPageAdapter2 != null) {
            buyGoodsPageAdapter2.refresh(arraygrid2);
        }
    }

    /**
     * Slides the sheet and the confirm button down by their own height over 600 ms. fillAfter
     * keeps them off-screen until the activity finishes.
     */
    private void transferTopSlideImgWithAnimateclose(){
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation transAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0.0f, //x起始
                Animation.RELATIVE_TO_SELF, 0.0f, //x结束
                Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        transAnim.setDuration(600); //动画持续时间
        transAnim.setStartOffset(0);
        transAnim.setAnimationListener(new Animation.AnimationListener() {
            // When the slide starts, the backdrop set in getView switches to plain transparent so
            // it no longer dims.
            @Override
            public void onAnimationStart(Animation animation) {
                //动画播放后显示的底色
                buygoodspage_thetop.setBackgroundColor(getResources().getColor(R.color.transparent));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // OrderFlag decides whether the order screen opens before finishing. The outside
                // tap and the close button leave it false.
                if(!OrderFlag){
                    finish();
                }else {
                    startActivity(iOrder);
                    finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationSet.addAnimation(transAnim);
        animationSet.setFillAfter(true); //动画终止时停留在最后一帧，不然会回到没有执行前的状态
        buygoodspage.startAnimation(animationSet); //开始动画
        buygoodsbutton.startAnimation(animationSet); //开始动画
    }

    /**
     * Slides the sheet up from one own height below into place over 600 ms.
     */
    private void transferTopSlideImgWithAnimate(){
        TranslateAnimation transAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, //x起始
                Animation.RELATIVE_TO_SELF, 0.0f, //x结束
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        transAnim.setDuration(600);
        transAnim.setFillAfter(true); //动画终止时停留在最后一帧，不然会回到没有执行前的状态
        transAnim.setStartOffset(0);
        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                buygoodspage.clearAnimation(); //动画播放完毕后必须调用此方法，不然View不会在移动后的位置显示，还是在原来的位置
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        buygoodspage.startAnimation(transAnim); //开始动画
    }

    /**
     * Draws one grid of attribute values and holds that grid's selection state. flag is 1 while a
     * value is selected, flag1 is the two-attribute listeners' own selection marker, and p is the
     * last clicked position (100 before any click). chooseCount0 and chooseCount1 are read by the
     * confirm button.
     */
    private class BuyGoodsPageAdapter extends BaseAdapter {

        private Context context;
        private List<AttributeFigureBean> arraygrid;
        ViewHolder holder;
        public int flag = 0,flag1 = 0,p = 100,chooseNum0 = 0,chooseNum1 = 0;
        public int chooseCount0 = 0,chooseCount1 = 0;
        /**
         * Scratch array the listeners fill with matching variant indices before copying them into
         * positionInt0 or positionInt1.
         */
        int[] positionInt = new int[0];

        public BuyGoodsPageAdapter(Context context, List<AttributeFigureBean> arraygridSource) {
            this.context = context;
            this.arraygrid = arraygridSource;
        }

        @Override
        public int getCount() {
            return (arraygrid != null) ? arraygrid.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return arraygrid.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater li = LayoutInflater.from(context);
                view = li.inflate(R.layout.activity_buygoodspageitem_item, null);
                holder = new ViewHolder();
                view.setTag(holder);
                holder.buygoodspage_item_relativelayout = (RelativeLayout) view.findViewById(R.id.buygoodspage_item_relativelayout);
                holder.text2 = (TextView) view.findViewById(R.id.text2);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Single attribute: a cell is highlighted when it is the only value, which also points
            // positionFlag at it, or when it is the selected value.
            if(((BuyGoodsPage) context).typeCountFlag==1){ //如果单属性
                if(arraygrid.size()==1 || (flag==1 && position==p)){
                    if(arraygrid.size()==1){
                        BuyGoodsPage.this.positionFlag = position;
                    }
                    holder.buygoodspage_item_relativelayout.setBackgroundResource(R.drawable.huikuangblue);
                    // chooseNum0 is reset after every call, so chooseCount0 becomes 1 whenever a
                    // highlighted cell is drawn. It returns to 0 only through a deselect click.
                    chooseNum0 +=1;
                    chooseCount0 = chooseNum0;
                }else {
                    holder.buygoodspage_item_relativelayout.setBackgroundResource(R.drawable.huikuang);
                }
            }else { //如果双属性
                // Two attributes: when each grid holds exactly one value, both cells are
                // highlighted and finalPosition becomes position, which is 0. Otherwise only the
                // selected cell is highlighted.
                if((BuyGoodsPage.arraygrid.size()==1 && BuyGoodsPage.arraygrid2.size()==1) || (flag==1 && position==p)){
                    if(BuyGoodsPage.arraygrid.size()==1 && BuyGoodsPage.arraygrid2.size()==1){
                        BuyGoodsPage.this.finalPosition = position;
                    }
                    holder.buygoodspage_item_relativelayout.setBackgroundResource(R.drawable.huikuangblue);
                    // Comparing against the static list tells which grid this adapter serves. The
                    // first grid's adapter ends with chooseCount0 = 1 and the second's with
                    // chooseCount1 = 1; confirm reads only those two fields.
                    if(arraygrid == BuyGoodsPage.arraygrid){
                        chooseNum0 +=1;
                    }else {
                        chooseNum1 +=1;
                    }
                    chooseCount0 = chooseNum0;
                    chooseCount1 = chooseNum1;
                }else {
                    holder.buygoodspage_item_relativelayout.setBackgroundResource(R.drawable.huikuang);
                }
            }
            //清空累加数字
            chooseNum0 = 0;
            chooseNum1 = 0;
            // Gray text marks a value that no variant pairs with the other grid's current choice.
            // The listeners ignore clicks on it.
            holder.text2.setText(arraygrid.get(position).getFigureName());
            holder.text2.setTextColor(arraygrid.get(position).getTextColor());

            return view;
        }

        /**
         * Swaps in the given list and redraws every cell, which also re-evaluates highlighting and
         * chooseCount.
         */
        public void refresh(List<AttributeFigureBean> arraygridSource) {
            this.arraygrid = arraygridSource;
            notifyDataSetChanged();
        }

        private class ViewHolder {
            RelativeLayout buygoodspage_item_relativelayout;
            TextView text2;
        }
    }
}
