/*
 * Connects a row's views to a MyClassOrderAdapter.ViewHolder. bind looks up each of the thirteen
 * child views by its resource id and stores it, cast to the field's type, into the matching holder
 * field. unbind sets every one of those fields back to null. Both methods list the same fields in
 * the same order, so a field added to one must also be added to the other.
 */
package ralvivio.com.adapter;

import android.view.View;

import butterknife.ButterKnife;

import ralvivio.com.tqxueche.R;

public class MyClassOrderAdapter$ViewHolder$$ViewBinder<T extends MyClassOrderAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when source has no view with the id, and the quoted field name in each
   * call identifies that failure. castView then turns the found View into the field's declared
   * type, such as StarLinearLayout for linStar.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and the castView call right after each lookup consumes
    // its value.
    View view;
    view = finder.findRequiredView(source, R.id.txt_order_num, "field 'txtOrderNum'");
    target.txtOrderNum = finder.castView(view, R.id.txt_order_num, "field 'txtOrderNum'");
    view = finder.findRequiredView(source, R.id.txt_order_state, "field 'txtOrderState'");
    target.txtOrderState = finder.castView(view, R.id.txt_order_state, "field 'txtOrderState'");
    view = finder.findRequiredView(source, R.id.fragment_my_image_user, "field 'fragmentMyImageUser'");
    target.fragmentMyImageUser = finder.castView(view, R.id.fragment_my_image_user, "field 'fragmentMyImageUser'");
    view = finder.findRequiredView(source, R.id.txt_coach_name, "field 'txtCoachName'");
    target.txtCoachName = finder.castView(view, R.id.txt_coach_name, "field 'txtCoachName'");
    view = finder.findRequiredView(source, R.id.lin_star, "field 'linStar'");
    target.linStar = finder.castView(view, R.id.lin_star, "field 'linStar'");
    view = finder.findRequiredView(source, R.id.txt_coach_phone, "field 'txtCoachPhone'");
    target.txtCoachPhone = finder.castView(view, R.id.txt_coach_phone, "field 'txtCoachPhone'");
    view = finder.findRequiredView(source, R.id.img_phone, "field 'imgPhone'");
    target.imgPhone = finder.castView(view, R.id.img_phone, "field 'imgPhone'");
    view = finder.findRequiredView(source, R.id.txt_appoint_time, "field 'txtAppointTime'");
    target.txtAppointTime = finder.castView(view, R.id.txt_appoint_time, "field 'txtAppointTime'");
    view = finder.findRequiredView(source, R.id.txt_price, "field 'txtPrice'");
    target.txtPrice = finder.castView(view, R.id.txt_price, "field 'txtPrice'");
    view = finder.findRequiredView(source, R.id.txt_hour_count, "field 'txtHourCount'");
    target.txtHourCount = finder.castView(view, R.id.txt_hour_count, "field 'txtHourCount'");
    view = finder.findRequiredView(source, R.id.btn_state_0, "field 'btnState0'");
    target.btnState0 = finder.castView(view, R.id.btn_state_0, "field 'btnState0'");
    view = finder.findRequiredView(source, R.id.btn_state_1, "field 'btnState1'");
    target.btnState1 = finder.castView(view, R.id.btn_state_1, "field 'btnState1'");
    view = finder.findRequiredView(source, R.id.btn_state_2, "field 'btnState2'");
    target.btnState2 = finder.castView(view, R.id.btn_state_2, "field 'btnState2'");
  }

  /**
   * Clearing the fields drops the holder's references to the row's views. The holder's fields stay
   * null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.txtOrderNum = null;
    target.txtOrderState = null;
    target.fragmentMyImageUser = null;
    target.txtCoachName = null;
    target.linStar = null;
    target.txtCoachPhone = null;
    target.imgPhone = null;
    target.txtAppointTime = null;
    target.txtPrice = null;
    target.txtHourCount = null;
    target.btnState0 = null;
    target.btnState1 = null;
    target.btnState2 = null;
  }
}
