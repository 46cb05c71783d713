/*
 * Shows a list of lesson orders as rows. add loads MyClassOrderModel.DataBean items into lst.
 * getView fills a row with the order number, coach, phone, time, price, hours and score, then
 * picks a status label and up to three action buttons from the order's state code 0 to 6. Those
 * buttons either open payment, teaching-log, complaint or comment screens with the order as a
 * Serializable extra, or call the API to cancel an order, confirm payment or withdraw a complaint.
 * After a successful call the owning MyClassActivity's pullToRefreshLayout is told to autoRefresh,
 * which is how the list shows the new state.
 */
package ralvivio.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.bean.General;
import ralvivio.com.model.BaseModel;
import ralvivio.com.model.MyClassOrderModel;
import ralvivio.com.tqxueche.CoachLogActivity;
import ralvivio.com.tqxueche.CommentsActivity;
import ralvivio.com.tqxueche.ComplaintsActivity;
import ralvivio.com.tqxueche.ConfirmPaymentActivity;
import ralvivio.com.tqxueche.MyClassActivity;
import ralvivio.com.tqxueche.R;
import ralvivio.com.util.Util;
import ralvivio.com.widget.StarLinearLayout;

public class MyClassOrderAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, Toasts, starting screens, network checks and Umeng events.
     */
    Context context;
    LayoutInflater inflater;
    DisplayImageOptions options;
    /**
     * Lets network callbacks reach the activity's pullToRefreshLayout and isRefreshLoad after a
     * request that changes an order's state.
     */
    MyClassActivity activity;

    public MyClassOrderAdapter(Context context) {
        this.context = context;
        // The cast means this adapter must be built with a MyClassActivity; any other Context
        // throws ClassCastException here.
        activity = (MyClassActivity) this.context;
        inflater = LayoutInflater.from(context);
        // lst starts empty, so getCount is 0 until add is called; within this class, add is the
        // only method that changes it.
        lst = new ArrayList<>();
        // One options object serves every row: images are cached in memory and on disk, rotated by
        // their EXIF data, and faded in over 100 ms.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
    }

    /**
     * Backing data for every position; getCount, getItem and getView index into it directly, so a
     * position must lie in 0..size-1.
     */
    ArrayList<MyClassOrderModel.DataBean> lst;

    @Override
    public int getCount() {
        return lst.size();
    }

    @Override
    public Object getItem(int position) {
        return lst.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when earlier rows are removed or the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // data is final so the click listeners and network callbacks below capture this row's
        // order, even after the view is reused for another row.
        final MyClassOrderModel.DataBean data = lst.get(position);
        ViewHolder viewHolder;
        // A view is inflated only when none is offered for reuse, and its holder is kept in the
        // view's tag, so binding runs once per view; a reused view gets its holder back from the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_class_appoint_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A final copy is needed because the state 5 withdraw-complaint listener and its callbacks
        // reach the holder from anonymous classes.
        final ViewHolder finalViewHolder = viewHolder;
        // Loads the coach image into the row's ImageView with the shared options.
        ImageLoader.getInstance().displayImage(lst.get(position).getCoach_image_new(), viewHolder.fragmentMyImageUser, options);
        // Example: order_sn ABC123 shows 订单号：ABC123; below, money 150 becomes ￥150 and hour_count
        // 2 becomes 2小时.
        viewHolder.txtOrderNum.setText("订单号：" + data.getOrder_sn());
        viewHolder.txtCoachName.setText(data.getCoach_name());
        viewHolder.txtCoachPhone.setText(data.getCoach_phone());
        viewHolder.txtAppointTime.setText(data.getOrder_time());
        viewHolder.txtPrice.setText("￥" + data.getMoney());
        viewHolder.txtHourCount.setText(data.getHour_count() + "小时");
        viewHolder.linStar.setSatr(data.getCoach_score());
        // The listener is replaced on every bind, so a reused row dials the phone number of the
        // order it now shows.
        viewHolder.imgPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.callPhone(data.getCoach_phone(), context);
            }
        });

        // Every case sets the visibility of all three buttons and replaces the listeners of those
        // it shows, because a reused view still carries the previous row's settings. An
        // order_state outside 0 to 6 matches no case, and then the status text, buttons and
        // listeners stay as the reused view last had them.
        switch (data.getOrder_state()) {
            // State 0 (待付款): pay or cancel.
            case 0:
                viewHolder.txtOrderState.setText("待付款");
                viewHolder.btnState0.setText("去付款");
                viewHolder.btnState0.setVisibility(View.VISIBLE);
                viewHolder.btnState1.setVisibility(View.VISIBLE);
                viewHolder.btnState2.setVisibility(View.GONE);
                viewHolder.btnState0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Most taps log an Umeng event under General.N4, with the button's label
                        // as both the map key and value, before the screen or request starts.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("我的报名付款", "我的报名付款");
                        MobclickAgent.onEvent(context, General.N4, map);

                        Intent intent = new Intent(context, ConfirmPaymentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("is_star", 2);
                        // ConfirmPaymentActivity gets the order under the key condata, while the
                        // other screens get it under data. putSerializable requires DataBean to be
                        // Serializable.
                        bundle.putSerializable("condata", data);
                        intent.putExtras(bundle);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                viewHolder.btnState1.setText("取消订单");
                viewHolder.btnState1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("取消报名订单", "取消报名订单");
                        MobclickAgent.onEvent(context, General.N4, map);

                        // Connectivity is checked first, so a tap while offline shows a Toast
                        // instead of starting a request.
                        if (!Util.CheckNetwork(context)) {
                            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
                        } else {
                            // quitMyOrder takes the order number and the id, and its result
                            // arrives on the Callback.
                            ralvivio.com.api.Retrofit.getApiService().quitMyOrder(data.getOrder_sn(), data.getId())
                                    .enqueue(new Callback<BaseModel>() {
                                        @Override
                                        public void onResponse(Response<BaseModel> response, Retrofit retrofit) {
                                            // Only HTTP 200 is read as a reply with a body, and
                                            // the server's message is shown whatever its status.
                                            // Any other code, and onFailure for transport errors,
                                            // show a fixed failure text. Status 0 means the cancel
                                            // succeeded and triggers the list refresh.
                                            if (response.code() == 200) {
                                                Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                                if (response.body().getStatus() == 0) {
                                                    activity.pullToRefreshLayout.autoRefresh();
                                                }
                                            } else {
                                                Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {
                                            Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    }
                });
                break;
            // State 1 (待上课): only a cancel button is shown.
            case 1:
                viewHolder.txtOrderState.setText("待上课");
                viewHolder.btnState0.setText("取消订单");
                viewHolder.btnState0.setVisibility(View.VISIBLE);
                viewHolder.btnState0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("取消上课订单", "取消上课订单");
                        MobclickAgent.onEvent(context, General.N4, map);

                        if (!Util.CheckNetwork(context)) {
                            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
                        } else {
                            ralvivio.com.api.Retrofit.getApiService().quitMyOrder(data.getOrder_sn(), data.getId())
                                    .enqueue(new Callback<BaseModel>() {
                                        @Override
                                        public void onResponse(Response<BaseModel> response, Retrofit retrofit) {
                                            if (response.code() == 200) {
                                                if (response.body().getStatus() == 0) {
                                                    // Unlike state 0, this path sets the activity's
                                                    // isRefreshLoad to 1 before refreshing, and shows
                                                    // its own success text rather than the server
                                                    // message.
                                                    activity.isRefreshLoad = 1;
                                                    activity.pullToRefreshLayout.autoRefresh();
                                                    Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(context, "请求网络失败", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(context, "请求网络失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {
                                            Toast.makeText(context, "请求网络失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    }
                });
                viewHolder.btnState1.setVisibility(View.GONE);
                viewHolder.btnState2.setVisibility(View.GONE);
                break;
            // State 2 (待确认 with no teaching log yet): a single button that shows a notice.
            case 2:
                viewHolder.txtOrderState.setText("待确认");
                viewHolder.btnState0.setVisibility(View.VISIBLE);
                viewHolder.btnState1.setVisibility(View.GONE);
                viewHolder.btnState2.setVisibility(View.GONE);
                viewHolder.btnState0.setText("教练未发表日志，等待付款");
                // Clearing the listener stops a reused view from running an action left over from
                // another state.
                viewHolder.btnState0.setOnClickListener(null);
                break;
            // State 3 (待确认): view the teaching log, complain, or confirm payment.
            case 3:
                viewHolder.txtOrderState.setText("待确认");
                viewHolder.btnState0.setVisibility(View.VISIBLE);
                viewHolder.btnState1.setVisibility(View.VISIBLE);
                viewHolder.btnState2.setVisibility(View.VISIBLE);
                viewHolder.btnState0.setText("教学日志");
                viewHolder.btnState0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("教学日志", "教学日志");
                        MobclickAgent.onEvent(context, General.N4, map);

                        Intent intent = new Intent(context, CoachLogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                viewHolder.btnState1.setText("不满意投诉");
                viewHolder.btnState1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("投诉", "投诉");
                        MobclickAgent.onEvent(context, General.N4, map);

                        Intent intent = new Intent(context, ComplaintsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                viewHolder.btnState2.setText("确认付款");
                viewHolder.btnState2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This tap and the state 5 withdraw tap log no Umeng event.
                        if (!Util.CheckNetwork(context)) {
                            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
                        } else {
                            // confirmPay sends only the order number. Here status 1 counts as
                            // success, whereas the cancel calls treat 0 as success. Error Toasts
                            // show the HTTP message or the exception text instead of fixed text.
                            ralvivio.com.api.Retrofit.getApiService().confirmPay(data.getOrder_sn())
                                    .enqueue(new Callback<BaseModel>() {
                                        @Override
                                        public void onResponse(Response<BaseModel> response, Retrofit retrofit) {
                                            if (response.code() == 200) {
                                                Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                                if (response.body().getStatus() == 1) {
                                                    activity.pullToRefreshLayout.autoRefresh();
                                                }
                                            } else {
                                                Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {
                                            Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    }
                });
                break;
            // State 4 (待评论): open the teaching log or write a comment.
            case 4:
                viewHolder.txtOrderState.setText("待评论");
                viewHolder.btnState0.setVisibility(View.VISIBLE);
                viewHolder.btnState1.setVisibility(View.VISIBLE);
                viewHolder.btnState2.setVisibility(View.GONE);
                viewHolder.btnState0.setText("教学日志");
                viewHolder.btnState0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("待评论", "待评论");
                        MobclickAgent.onEvent(context, General.N4, map);

                        Intent intent = new Intent(context, CoachLogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                viewHolder.btnState1.setText("去评论");
                viewHolder.btnState1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("去评论", "去评论");
                        MobclickAgent.onEvent(context, General.N4, map);

                        Intent intent = new Intent(context, CommentsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                break;
            // State 5 (投诉中): open the teaching log, withdraw the complaint, or view it.
            case 5:
                viewHolder.txtOrderState.setText("投诉中");
                viewHolder.btnState0.setVisibility(View.VISIBLE);
                viewHolder.btnState1.setVisibility(View.VISIBLE);
                viewHolder.btnState2.setVisibility(View.VISIBLE);
                viewHolder.btnState0.setText("教学日志");
                viewHolder.btnState0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("投诉中", "投诉中");
                        MobclickAgent.onEvent(context, General.N4, map);

                        Intent intent = new Intent(context, CoachLogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                viewHolder.btnState1.setText("撤销投诉");
                viewHolder.btnState1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Util.CheckNetwork(context)) {
                            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
                        } else {
                            // The button is disabled while the request is in flight so repeated
                            // taps can't send duplicates. Both onResponse and onFailure
                            // re-enable it.
                            finalViewHolder.btnState1.setEnabled(false);
                            // cancleComplain sends the order number. Status 1 triggers the list
                            // refresh, and the server's message is shown for any 200 reply.
                            ralvivio.com.api.Retrofit.getApiService().cancleComplain(data.getOrder_sn())
                                    .enqueue(new Callback<BaseModel>() {
                                        @Override
                                        public void onResponse(Response<BaseModel> response, Retrofit retrofit) {
                                            finalViewHolder.btnState1.setEnabled(true);
                                            if (response.code() == 200) {
                                                Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                                if (response.body().getStatus() == 1) {
                                                    activity.pullToRefreshLayout.autoRefresh();
                                                }
                                            } else {
                                                Toast.makeText(context, "网络访问失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {
                                            finalViewHolder.btnState1.setEnabled(true);
                                            Toast.makeText(context, "网络访问失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    }
                });
                viewHolder.btnState2.setText("查看投诉");
                viewHolder.btnState2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("查看投诉", "查看投诉");
                        MobclickAgent.onEvent(context, General.N4, map);

                        Intent intent = new Intent(context, ComplaintsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        // The same ComplaintsActivity is opened from state 3 without this extra;
                        // only this button adds isLook true.
                        intent.putExtra("isLook", true);
                        context.startActivity(intent);
                    }
                });
                break;
            // State 6 (完成): open the teaching log or view the comment. CommentsActivity gets
            // isLook true here but not from the state 4 button.
            case 6:
                viewHolder.txtOrderState.setText("完成");
                viewHolder.btnState0.setVisibility(View.VISIBLE);
                viewHolder.btnState1.setVisibility(View.VISIBLE);
                viewHolder.btnState2.setVisibility(View.GONE);
                viewHolder.btnState0.setText("教学日志");
                viewHolder.btnState0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("完成", "完成");
                        MobclickAgent.onEvent(context, General.N4, map);

                        Intent intent = new Intent(context, CoachLogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                viewHolder.btnState1.setText("查看评论");
                viewHolder.btnState1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("查看评论", "查看评论");
                        MobclickAgent.onEvent(context, General.N4, map);

                        Intent intent = new Intent(context, CommentsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        intent.putExtra("isLook", true);
                        context.startActivity(intent);
                    }
                });
                break;
        }

        // The row is returned whether or not its state matched a case.
        return convertView;
    }

    /**
     * isclear true replaces the list and false appends to it. For example, with 10 rows, adding 5
     * with false gives 15 rows, and adding 5 with true gives 5. notifyDataSetChanged makes the
     * list call getView again. lstTemp must not be null, because addAll would throw.
     */
    public void add(List<MyClassOrderModel.DataBean> lstTemp, boolean isclear) {
        if (isclear) lst.clear();
        lst.addAll(lstTemp);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @Bind(R.id.txt_order_num)
        TextView txtOrderNum;
        @Bind(R.id.txt_order_state)
        TextView txtOrderState;
        @Bind(R.id.fragment_my_image_user)
        ImageView fragmentMyImageUser;
        @Bind(R.id.txt_coach_name)
        TextView txtCoachName;
        @Bind(R.id.lin_star)
        StarLinearLayout linStar;
        @Bind(R.id.txt_coach_phone)
        TextView txtCoachPhone;
        @Bind(R.id.img_phone)
        ImageView imgPhone;
        @Bind(R.id.txt_appoint_time)
        TextView txtAppointTime;
        @Bind(R.id.txt_price)
        TextView txtPrice;
        @Bind(R.id.txt_hour_count)
        TextView txtHourCount;
        /**
         * These three action controls are declared as TextView. getView sets their text,
         * visibility and listener for each order state.
         */
        @Bind(R.id.btn_state_0)
        TextView btnState0;
        @Bind(R.id.btn_state_1)
        TextView btnState1;
        @Bind(R.id.btn_state_2)
        TextView btnState2;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
