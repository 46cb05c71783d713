/*
 * RecyclerView adapter that lists coupons followed by one extra footer row. The footer switches
 * between usable coupons (type 1) and history (type 2). The context must be a MyCouponsActivity,
 * whose type field the adapter both reads and writes. When the mode switches, the footer updates
 * its colours, clears the shared coupon list and calls the activity's Load. Each coupon row shows
 * its validity period, kind, amount and use condition.
 */
package ralvivio.com.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import ralvivio.com.bean.General;
import ralvivio.com.model.CouponModel;
import ralvivio.com.tqxueche.MyCouponsActivity;
import ralvivio.com.tqxueche.R;
import ralvivio.com.util.DateConvertUtil;

public class CouponsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; 0 is a coupon
     * row and 1 is the footer.
     */
    public static int TYPE = 0;
    public static int TYPE_FOOT = 1;

    Context context;
    LayoutInflater inflate;
    List<CouponModel.DataBean> lst;
    MyCouponsActivity myCouponsActivity;

    public CouponsRecyclerViewAdapter(Context context, List<CouponModel.DataBean> lst) {
        this.context = context;
        this.lst = lst;
        inflate = LayoutInflater.from(this.context);
        // The cast throws ClassCastException if the adapter is created with any other kind of
        // context.
        myCouponsActivity = (MyCouponsActivity) context;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index lst.size(): with 3 coupons, positions 0–2 are coupons and 3 is
        // the footer, and with an empty list the footer alone sits at 0.
        return position == lst.size() ? TYPE_FOOT : TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated without a parent; the footer holder sets its own layout params
        // to fill the width.
        return viewType == TYPE ? new CouponsViewHolder(inflate.inflate(R.layout.coupons_list_item, null)) : new FootViewHolder(inflate.inflate(R.layout.coupons_list_item_foot, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This uses the same rule as getItemViewType, so the cast below matches the holder that
        // onCreateViewHolder built.
        if (position == lst.size()) {
            final FootViewHolder footViewHolder = (FootViewHolder) holder;
            // type 1: usable coupons, type 2: history
            if (myCouponsActivity.type == 1) {
                // In usable mode the history link is enabled and highlighted in the toolbar
                // colour, while the usable link is greyed.
                footViewHolder.mTextViewCanNoUse.setTextColor(ContextCompat.getColor(context, R.color.toolbar));
                footViewHolder.mTextViewCanNoUse.setEnabled(true);
                footViewHolder.mTextViewCanUse.setTextColor(ContextCompat.getColor(context, R.color.txt_default_color));
            } else {
                footViewHolder.mTextViewCanNoUse.setTextColor(ContextCompat.getColor(context, R.color.txt_default_color));
                footViewHolder.mTextViewCanUse.setTextColor(ContextCompat.getColor(context, R.color.toolbar));
                footViewHolder.mTextViewCanNoUse.setEnabled(false);
            }
            // Both listeners check the activity's current type when tapped, so tapping the link
            // for the mode already shown does nothing.
            footViewHolder.mTextViewCanNoUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myCouponsActivity.type == 1) {
                        HashMap<String, String> map_yh=new HashMap<String,String>();
                        map_yh.put("查看历史优惠券","查看历史优惠券");
                        MobclickAgent.onEvent(context,General.N4, map_yh);
                        // The mode flag and colours change first, then the shared list is emptied
                        // so old coupons are dropped before Load is called.
                        myCouponsActivity.type = 2;
                        footViewHolder.mTextViewCanNoUse.setTextColor(ContextCompat.getColor(context, R.color.txt_default_color));
                        footViewHolder.mTextViewCanUse.setTextColor(ContextCompat.getColor(context, R.color.toolbar));
                        footViewHolder.mTextViewCanNoUse.setEnabled(false);
                        lst.clear();
                        myCouponsActivity.Load();
                    }
                }
            });
            footViewHolder.mTextViewCanUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myCouponsActivity.type == 2) {
                        HashMap<String, String> map_yh=new HashMap<String,String>();
                        map_yh.put("查看能用劵","查看能用劵");
                        MobclickAgent.onEvent(context,General.N4, map_yh);
                        // This mirrors the history switch: the mode returns to usable, the history
                        // link is re-enabled, and the list is cleared before reloading.
                        myCouponsActivity.type = 1;
                        footViewHolder.mTextViewCanNoUse.setEnabled(true);
                        footViewHolder.mTextViewCanNoUse.setTextColor(ContextCompat.getColor(context, R.color.toolbar));
                        footViewHolder.mTextViewCanUse.setTextColor(ContextCompat.getColor(context, R.color.txt_default_color));
                        lst.clear();
                        myCouponsActivity.Load();
                    }
                }
            });
        } else {
            CouponsViewHolder couponsViewHolder = (CouponsViewHolder) holder;
            CouponModel.DataBean data = lst.get(position);
            String startTime;
            String endTime;
            // An end time of 0 marks a coupon with no expiry, shown as permanently valid instead
            // of a date range.
            if (data.getEnd_time() == 0) {
                couponsViewHolder.mTextViewTime.setText("永久有效");
            } else {
                // Both timestamps are formatted as yyyy-MM-dd and joined into a single "有效期
                // start——end" label.
                startTime = DateConvertUtil.timeStampToString(data.getStart_time(), "yyyy-MM-dd");
                endTime = DateConvertUtil.timeStampToString(data.getEnd_time(), "yyyy-MM-dd");
                couponsViewHolder.mTextViewTime.setText("有效期 " + startTime + "——" + endTime);
            }
            // Coupon type 1 is labelled a registration coupon, and every other value is labelled a
            // lesson-hour coupon.
            if (data.getCoupon_type() == 1) {
                couponsViewHolder.mTextViewCouponType.setText("报名劵");
            } else {
                couponsViewHolder.mTextViewCouponType.setText("课时劵");
            }
            // The cast to int drops the fractional part, so a money value of 49.9 shows as ￥49.
            couponsViewHolder.mTextViewCouponPrice.setText("￥"+(int)data.getMoney());
            couponsViewHolder.mTextViewUseConditionStr.setText(data.getUse_condition_str());
            couponsViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // One more than the coupon count, to make room for the footer row.
        return lst.size() + 1;
    }

    class CouponsViewHolder extends RecyclerView.ViewHolder {
        TextView mTextViewTime;
        TextView mTextViewCouponPrice;
        TextView mTextViewCouponType;
        LinearLayout linearLayout;
        RelativeLayout relativeLayout;
        TextView mTextViewUseConditionStr;

        public CouponsViewHolder(View itemView) {
            super(itemView);
            mTextViewTime = (TextView) itemView.findViewById(R.id.txt_time);
            mTextViewCouponPrice = (TextView) itemView.findViewById(R.id.txt_coupon_price);
            mTextViewCouponType = (TextView) itemView.findViewById(R.id.txt_coupon_type);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.lin_bg);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rel_btn);
            mTextViewUseConditionStr = (TextView) itemView.findViewById(R.id.txt_use_condition_str);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        TextView mTextViewCanUse;
        TextView mTextViewCanNoUse;


        public FootViewHolder(View itemView) {
            super(itemView);
            // The footer is inflated without a parent, so its width is set here to fill the list.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mTextViewCanUse = (TextView) itemView.findViewById(R.id.tex_can_use);
            mTextViewCanNoUse = (TextView) itemView.findViewById(R.id.tex_can_note_use);
        }
    }
}
