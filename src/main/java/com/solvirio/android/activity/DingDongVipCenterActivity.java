/*
 * VIP centre screen with a swipeable pager of two membership cards, a grid of instruction items
 * and a button that starts a payment. onCreate calls onReachEnd to bind views and listeners, then
 * initData fills the title, the pager adapter and the grid adapter. The renewal button calls pay,
 * which passes this activity and four strings to a_2.a. onActivityResult reads a result string
 * from the returned intent when resultCode is 1024 and shows it as a toast.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.quanotor.author.a_2;
import com.solvirio.adapter.VipTypeCardPagerAdapter;
import com.solvirio.adapter.VipTypeCardPagerAdapter.CardInfo;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DingDongVipCenterActivity extends BaseActivity implements View.OnClickListener {
  private TextView titleView, renewalButton;
  private ImageView backIcon;

  private ViewPager viewPager;
  private List<CardInfo> vipCards;

  private GridView gridView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate (savedInstanceState);
    setContentView (R.layout.activity_vip_center);
    // onReachEnd binds the views and click listeners that initData then fills, so it has to run
    // first.
    onReachEnd();
    initData();
  }

  private void onReachEnd() {
    titleView = (TextView) findViewById(R.id.base_title);
    backIcon = (ImageView) findViewById(R.id.base_back);

    viewPager = (ViewPager) findViewById (R.id.view_pager);
    gridView = (GridView) findViewById (R.id.grid_view);

    backIcon.setOnClickListener (this);

    renewalButton = (TextView) findViewById (R.id.tv_renewal_or_open);
    renewalButton .setOnClickListener (this);
  }

  private void initData() {
    titleView.setText ("会员中心");
    vipCards = new ArrayList<CardInfo>();
    // The pager shows exactly these two cards in this order. Each CardInfo carries a name, a
    // background drawable, an icon drawable and a short caption.
    vipCards.add(new CardInfo("普通叮咚会员", R.drawable.general_vip_bg, R.drawable.icon_card_general_vip, "海量曲库随便听"));
    vipCards.add(new CardInfo("高级叮咚会员", R.drawable.senior_vip_bg, R.drawable.icon_card_senior_vip, "优质内容任性听"));
    VipTypeCardPagerAdapter pagerAdapter = new VipTypeCardPagerAdapter(this, vipCards);
    viewPager.setAdapter(pagerAdapter);
    // ViewPager takes this margin in pixels, so adjacent cards get a 10-pixel gap.
    viewPager.setPageMargin(10);

    // from and to are matched by position: the "img" value goes into iv_icon and the "txt" value
    // into tv_content. The keys must match those put by createInstructionItems.
    SimpleAdapter simpleAdapter = new SimpleAdapter (this, createInstructionItems() , R.layout.item_grid_vip_instruction,
            new String[]{"img", "txt"}, new int[]{R.id.iv_icon, R.id.tv_content});
    gridView.setAdapter(simpleAdapter);
  }

  private List<Map<String, Object>> createInstructionItems() {
    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    // Builds six identical entries with the same icon and text, so the grid shows the same item
    // six times.
    for (int i = 0; i < 6; i++) {
      Map<String, Object> item = new HashMap<String, Object>();
      item.put("img", R.drawable.icon_general_personality_music);
      item.put("txt", "会员专属曲库");
      items.add(item);
    }
    return items;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.base_back:
        finish();
        break;
      case R.id.tv_renewal_or_open:
        pay();
        break;
    }
  }

    private void pay() {
        new a_2()
                .a(this,
                        "YOUR_ORDER_ID",
                        "YOUR_MERCHANT_NO",
                        "YOUR_APP_ID",
                        "YOUR_SIGN_KEY");
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent only shows a toast. A non-null intent with any resultCode other than 1024
        // is ignored without feedback.
        if (null != data) {
            if (1024 == resultCode) {
                // The result string under "jdpay_Result" is logged and toasted whatever its value,
                // before it is compared with the known constants.
                String payResult = data.getStringExtra("jdpay_Result");
                LogUtil.d("gys", "jd pay result = " + payResult);
                ToastUtil.toast(payResult);
                if ("JDP_PAY_SUCCESS".equals(payResult)) {// 支付成功
                } else if ("JDP_PAY_CANCEL".equals(payResult)) {// 支付取消
                } else if ("JDP_PAY_FAIL".equals(payResult)) {// 支付失败
                } else if ("JDP_PAY_NOTHING".equals(payResult)) {// 未进行任何操作
                }
            }
        } else {
            ToastUtil.toast("返回为NULL");
        }
    }
}
