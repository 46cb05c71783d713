/*
 * Shows balance transactions in a RecyclerView. Each row shows a trade name, a formatted creation
 * time and a signed amount, and tapping a row opens BalanceItemActivity with that row's data
 * object. Callers pass pages of items to add, which either replaces the list or appends to it and
 * sends the matching change notice. Two helpers turn code strings into display labels.
 */
package ralvivio.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import ralvivio.com.model.BalanceDetailModel;
import ralvivio.com.tqxueche.BalanceItemActivity;
import ralvivio.com.tqxueche.R;
import ralvivio.com.util.DateConvertUtil;

public class MyWalletAdapter extends RecyclerView.Adapter<MyWalletAdapter.MyRecyclerviewViewHolder> {
    /**
     * Owned by the adapter and created empty in the constructor, so getItemCount is 0 until add is
     * first called.
     */
    List<BalanceDetailModel.DataBean> mItemLists;
    LayoutInflater inflater;
    DisplayImageOptions options;
    Context context;
    public MyWalletAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mItemLists = new ArrayList<>();
    }
    @Override
    public MyRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.balance_list_item, null);
        return new MyRecyclerviewViewHolder(view);
    }
    @Override
    public void onBindViewHolder(MyRecyclerviewViewHolder holder, int position) {

        final BalanceDetailModel.DataBean dataBean = mItemLists.get(position);

        holder.textViewPayType.setText(dataBean.getTrade_name());
        // The creation timestamp is formatted as year-month-day hours:minutes:seconds.
        holder.textViewTxtTime.setText(DateConvertUtil.timeStampToString(dataBean.getCreate_time(),"yyyy-MM-dd HH:mm:ss"));

        String price = "" + dataBean.getAmount();
        // A trade_sort of 0 gets a minus sign and any other value gets a plus, so an amount of 50
        // shows as "-50" or "+50".
        if (dataBean.getTrade_sort() == 0) {
            price = "-" + price;
        } else {
            price = "+" + price;
        }
        holder.textViewTxtPrice.setText(price);
        // A new listener is set on every bind, so a recycled row always opens the item it now
        // shows. dataBean is final so the anonymous class can capture it.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BalanceItemActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen can read the item back from the extras under the key "data".
                bundle.putSerializable("data", dataBean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return mItemLists.size();
    }
    /**
     * With isclear true, the list is replaced and the whole set is redrawn. Otherwise the items
     * are appended and only the new range is announced. For example, 10 items plus 5 new ones
     * gives notifyItemRangeInserted(10, 5).
     */
    public void add(List<BalanceDetailModel.DataBean> temp, boolean isclear) {
        if (isclear) {
            mItemLists.clear();
            mItemLists.addAll(temp);
            notifyDataSetChanged();
        } else {
            // This must be read before addAll because it becomes the start index of the inserted
            // range.
            int postion = mItemLists.size();
            mItemLists.addAll(temp);
            notifyItemRangeInserted(postion, temp.size());
        }
    }
    class MyRecyclerviewViewHolder extends RecyclerView.ViewHolder {
        TextView textViewPayType;
        TextView textViewTxtTime;
        TextView textViewTxtPrice;
        View view;
        public MyRecyclerviewViewHolder(View itemView) {
            super(itemView);
            textViewPayType = (TextView) itemView.findViewById(R.id.pay_type);
            textViewTxtTime = (TextView) itemView.findViewById(R.id.txt_time);
            textViewTxtPrice = (TextView) itemView.findViewById(R.id.txt_price);
            view = itemView;
        }
    }
    //1.支付宝，2：平台支付，3.财付通,4.网银在线
    String getPayType(String type) {
        String typeString = null;
        switch (type) {
            case "1":
                typeString = "支付宝";
                break;
            case "2":
                typeString = "平台支付";
                break;
            case "3":
                typeString = "财付通";
                break;
            case "4":
                typeString = "网银在线";
                break;
        }
        return typeString;
    }
//1（充值） 2（提现） 3（驾校报名）4（预约教练）7（退款）
    String getTradeType(String type) {
        String typeString = null;
        switch (type) {
            case "1":
                typeString = "充值";
                break;
            case "2":
                typeString = "提现";
                break;
            case "3":
                typeString = "驾校报名";
                break;
            case "4":
                typeString = "预约教练";
                break;
            case "7":
                typeString = "退款";
                break;

        }
        return typeString;
    }
}
