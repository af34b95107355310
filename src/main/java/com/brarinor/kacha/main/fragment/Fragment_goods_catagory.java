/*
 * Android fragment that shows one goods type, whose name comes from the "typename" argument and
 * fills the header text, with its categories in a grid. onCreateView fills the shared
 * itemArrayList with placeholders, binds the adapter to that list, then refills it with generated
 * data and refreshes the adapter. GetItemList must run first, because the adapter is built from
 * itemArrayList and would get null otherwise; getData runs last so refreshItem finds an adapter.
 */
package com.brarinor.kacha.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.main.adapter.GoodsCatagoryAdapter;
import com.brarinor.kacha.main.catagory.CatagoryActivity;
import com.brarinor.kacha.model.GoodsCatagoryModel;
import com.brarinor.kacha.model.bean.GoodsItemBean;

import java.util.ArrayList;

public class Fragment_goods_catagory extends Fragment {

    private ProgressBar progressBar; // 进度
    private ImageView hint_img; // 信息
    private GridView item_listView; // 列表

    private String typename;
    /**
     * One list shared by the fragment and the adapter: it first holds placeholders, then the
     * generated categories.
     */
    private ArrayList<GoodsCatagoryModel> itemArrayList; // item容器
    /**
     * Only GetItemList writes this field; getData uses a local of the same name.
     */
    private GoodsCatagoryModel goodsCatagoryModel;
    private GoodsCatagoryAdapter goodsCatagoryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 获取资源
        View view = inflater.inflate(R.layout.fragment_goodscatagory_item, null);
        progressBar = (ProgressBar) view.findViewById(R.id.goodscatagory_progressBar);
        hint_img = (ImageView) view.findViewById(R.id.goodscatagory_hint_img);
        item_listView = (GridView) view.findViewById(R.id.goodscatagory_listView);

        //获取Activity傳過來的參數
        Bundle bundle = getArguments();

        //取出bundle中的字串
        typename = bundle.getString("typename");
        ((TextView) view.findViewById(R.id.goodscatagory_toptype)).setText(typename);

        // 设置商品列表
        GetItemList();
        setupGoodsCatagoryAdapter();
        getData();

        item_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            }
        });

        return view;
    }

    private void setupGoodsCatagoryAdapter() {
        // The adapter is handed the itemArrayList object that getData clears and refills.
        goodsCatagoryAdapter = new GoodsCatagoryAdapter(getActivity(), itemArrayList);
        item_listView.setAdapter(goodsCatagoryAdapter);
    }

    // 获取GoodsItem数据
    private void getData() {
        // Drops the 34 placeholders from GetItemList before the real categories are added.
        itemArrayList.clear();
        GoodsCatagoryModel goodsCatagoryModel;
        GoodsItemBean goodsItemBean;

        // One category per entry of CatagoryActivity.typeListName, each with 31 items: ids "1" to
        // "31", names 商品1 to 商品31, all with the same image URL.
        for (int i = 0; i < CatagoryActivity.typeListName.length; i++) {
            // 商品类别
            goodsCatagoryModel = new GoodsCatagoryModel();
            goodsCatagoryModel.setTypeId("");
            goodsCatagoryModel.setTypeName(CatagoryActivity.typeListName[i]);

            // 商品列表
            int typeItemCount = 31;

            ArrayList<GoodsItemBean> goodsItemArrayList = new ArrayList<>();
            for (int j = 0; j < typeItemCount; j++) {
                goodsItemBean = new GoodsItemBean();
                goodsItemBean.setItemId(j + 1 + "");
                goodsItemBean.setItemName("商品" + (j + 1));
                goodsItemBean.setItemImagePath("http://cpic2.edushi.com/cn/hz/zh-chs/LocalInfo/Companys/162688/Windows/Photo20090921094046.jpg");
                goodsItemArrayList.add(goodsItemBean);
            }
            goodsCatagoryModel.setGoodsArrayList(goodsItemArrayList);
            itemArrayList.add(goodsCatagoryModel);
        }

        // Tells the adapter about the rebuilt list.
        refreshItem();
    }

    // 更新item列表
    private void refreshItem() {
        // If the adapter is not built yet, nothing is refreshed and the new data only shows once
        // an adapter is created.
        if (goodsCatagoryAdapter != null) {
            goodsCatagoryAdapter.refresh(itemArrayList);
        }
    }

    // 获取GoodsItem列表
    private void GetItemList() {
        itemArrayList = new ArrayList<>();
        // i runs from 1 to 34, so this adds 34 empty models.
        for (int i = 1; i < 35; i++) {
            goodsCatagoryModel = new GoodsCatagoryModel();
            itemArrayList.add(goodsCatagoryModel);
        }
        // Hides the progress bar once the placeholder list exists, before getData adds the
        // categories.
        progressBar.setVisibility(View.GONE);
    }

}
