/*
 * Shows a two-pane goods category screen. On the left is a scrollable column of 27 category names;
 * on the right is a ViewPager with one Fragment_goods_catagory per name, which receives its name
 * under the "typename" argument. Tapping a name moves the pager to that name's index, which is
 * read from the view id. Whether the page changes by tap or by swipe, onPageSelected then
 * highlights the matching name and scrolls the column to center it. The static typeListName array
 * is filled in onCreate before showTypeView and the pager adapter read it, and its length fixes
 * the number of left items and pages.
 */
package com.brarinor.kacha.main.catagory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.main.fragment.Fragment_goods_catagory;
import com.brarinor.kacha.model.GoodsCatagoryModel;

import java.util.ArrayList;

/**
 * Good Catagory
 */
public class CatagoryActivity extends FragmentActivity {
    private ViewPager item_pager;
    private GridView item_listView;
    private ItemAdapter itemAdapter;
    private ScrollView scrollView;
    private LayoutInflater inflater;
    private ImageView goodscatagory_back;

    private ArrayList<GoodsCatagoryModel> catagoryItemArrayList = new ArrayList<GoodsCatagoryModel>();
    /**
     * These are cached sizes for centering, and 0 means not measured yet. scrllViewWidth holds the
     * scroll view's height, as filled by getScrollViewheight.
     */
    private int scrllViewWidth = 0, scrollViewMiddle = 0;
    private TextView[] typeTextViews;//保存TextView引用变量
    private View[] views;//保存左侧每个View引用变量
    /**
     * Holds the index of the page last handled by onPageSelected. It starts at 0, which matches
     * the highlight that showTypeView sets on the first name.
     */
    private int currentItem = 0;//当前显示项

    /**
     * Shared by the left column and the pager adapter: index i names both the i-th left item and
     * page i.
     */
    public static String[] typeListName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodscatagory);

        item_listView = (GridView) findViewById(R.id.goodscatagory_listView);

        typeListName = new String[]{
                "常用分类", "潮流女装", "品牌男装", "内衣配饰", "家用电器", "手机数码", "电脑办公", "个护化妆",
                "母婴频道", "食物生鲜", "酒水饮料", "家居家纺", "整车车品", "鞋靴箱包", "运动户外", "图书",
                "玩具乐器", "钟表", "居家生活", "珠宝饰品", "音像制品", "家具建材", "计生情趣", "营养保健",
                "奢侈礼品", "生活服务", "旅游出行"
        };

        scrollView = (ScrollView) findViewById(R.id.type_scrlllview);
        itemAdapter = new ItemAdapter(getSupportFragmentManager());
        inflater = LayoutInflater.from(this);

        // The order matters. showTypeView needs inflater and typeListName, which are set above,
        // and initPager attaches the itemAdapter created above.
        backbtn();
        showTypeView();
        initPager();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 显示返回按钮
     */
    private void backbtn() {
        goodscatagory_back = (ImageView) findViewById(R.id.goodscatagory_back);
        goodscatagory_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatagoryActivity.this.finish();
            }
        });
    }

    //左侧View点击事件
    private View.OnClickListener typeItemListener = new View.OnClickListener() {
        // The clicked item's id is its index, so it maps directly to a page. Jumping without
        // animation still fires onPageSelected when the page actually changes, and that call
        // updates the highlight.
        @Override
        public void onClick(View v) {
            //设置当前ViewPager显示项
            item_pager.setCurrentItem(v.getId(), false);
        }
    };

    private void showTypeView() {

        //获取层次布局管理 这里是垂直布局
        LinearLayout typeList = (LinearLayout) findViewById(R.id.typelist);

        //声明数组并定义长度为组名个数
        typeTextViews = new TextView[typeListName.length];
        views = new View[typeListName.length];

        //根据组名个数初始化Item对象
        for (int i = 0; i < typeListName.length; i++) {
            View vType_item = inflater.inflate(R.layout.activity_goodscatagory_type, null);
            // Items get ids 0 to 26 so typeItemListener can read the page index from the clicked
            // view.
            vType_item.setId(i); //设置左侧项点击监听ID
            //设置左侧项点击事件,切换item View
            vType_item.setOnClickListener(typeItemListener);

            TextView vType_textView = (TextView) vType_item.findViewById(R.id.catagory_type_text);//获取组名TextView对象
            vType_textView.setText(typeListName[i]);//设置组名内容
            typeList.addView(vType_item);   //动态生成Item名
            typeTextViews[i] = vType_textView;//将TextView对象存入数组
            // Both arrays are indexed like typeListName, so changeTextColor and changeTextLocation
            // can reach an item by its page position.
            views[i] = vType_item;
        }

        //设置小组第0个组名点击效果
        changeTextColor(0);
    }

    private class ItemAdapter extends FragmentPagerAdapter {

        public ItemAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 获取指定位置Fragment
         *
         * @param position
         * @return
         */
        @Override
        public Fragment getItem(int position) {
            //实例化Fragment
            Fragment fragment = new Fragment_goods_catagory();
            // The fragment gets its category name only through this argument bundle, under the key
            // typename.
            Bundle bundle = new Bundle();

            //获取当前位置的分类名
            String typeName = typeListName[position];
            //添加参数到fragment
            bundle.putString("typename", typeName);
            //把Bundle数据添加到Fragment中
            fragment.setArguments(bundle);

            //返回fragment给Adapter
            return fragment;
        }

        @Override
        public int getCount() {
            return typeListName.length;
        }
    }


    private void initPager() {
        //获取ViewPager对象
        item_pager = (ViewPager) findViewById(R.id.itemgrid);
        //设置第0项为当前显示项
        item_pager.setCurrentItem(0, false);
        //设置ItemAdapter
        item_pager.setAdapter(itemAdapter);

        //设置ViewPager切换监听事件
        item_pager.setOnPageChangeListener(onPageChangeListener);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Updates run only when the selected page differs from currentItem. This skips
            // restyling and scrolling when the highlighted name already matches.
            if (item_pager.getCurrentItem() != position) {
                //设置当前显示项
                item_pager.setCurrentItem(position);
            }
            //如果当前项不等于点击项
            if (currentItem != position) {
                //改变选中项样式
                changeTextColor(position);
                changeTextLocation(position);
            }
            currentItem = position;
        }
    };


    /**
     * 将选中的组名设为选中效果，其余恢复初始效果
     *
     * @param id
     */
    private void changeTextColor(int id) {
        //遍历数组，设置所有组名为初始效果
        for (int i = 0; i < typeTextViews.length; i++) {
            // Every name except the chosen one is reset, so exactly one name is highlighted. id
            // must lie between 0 and length minus 1.
            if (i != id) {
                typeTextViews[i].setBackgroundResource(android.R.color.transparent);
                typeTextViews[i].setTextColor(0xFF000000);
            }
        }
        // The chosen name gets a white background and the selected text color.
        typeTextViews[id].setBackgroundResource(android.R.color.white);//改变当前项为选中效果
        typeTextViews[id].setTextColor(0xFFFF5D5E);
    }

    /**
     * scroll the type list so the selected item is centered
     *
     * @param clickPosition
     */
    private void changeTextLocation(int clickPosition) {
        // Puts the item's center at the scroll view's vertical middle: item top, minus half the
        // scroll view's height, plus half the item's height. For an item top of 600, an item
        // height of 100 and a scroll view height of 800, this gives 600 − 400 + 50 = 250.
        int y = views[clickPosition].getTop() - getScrollViewMiddle() + getViewheight(views[clickPosition]) / 2;
        scrollView.smoothScrollTo(0, y);
    }

    private int getScrollViewMiddle() {
        // 0 means not computed yet. If the scroll view has not been laid out, its height is 0, so
        // it is measured again on the next call.
        if (scrollViewMiddle == 0) {
            scrollViewMiddle = getScrollViewheight() / 2;
        }
        return scrollViewMiddle;
    }

    /**
     * get ScrollViewHeight
     *
     * @return
     */
    private int getScrollViewheight() {
        if (scrllViewWidth == 0) {
            // The height is taken from the view's bottom and top edges and kept once it is
            // non-zero.
            scrllViewWidth = scrollView.getBottom() - scrollView.getTop();
        }
        return scrllViewWidth;
    }

    /**
     * get item height
     *
     * @param view
     * @return
     */
    private int getViewheight(View view) {
        // Height comes from the layout edges, so it is 0 before the item is laid out.
        return view.getBottom() - view.getTop();
    }

}
