/*
 * Connects MySchoolAppointActivity to its layout. bind looks up each view the activity keeps by
 * resource id, casts it to that field's type and stores it on the target, and unbind clears the
 * same fields again. Five of the views also get a click listener: the phone text, the two
 * description rows, the pay button and the cancel button. All five forward to the single
 * target.onClick, which tells them apart by view id. The activity's network callbacks treat a null
 * txtMsg, left by unbind, as a sign that the screen has gone.
 */
package ralvivio.com.tqxueche;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Generic over the activity type, so the same binder also serves any subclass; it writes straight
 * into the activity's package-visible fields.
 */
public class MySchoolAppointActivity$$ViewBinder<T extends ralvivio.com.tqxueche.MySchoolAppointActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view here is required: findRequiredView throws if the id is absent from source, and
   * castView throws if the view is not of the field's type. The quoted description names the field
   * in that error. The single local view is reused for each id in turn.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_appoint_num, "field 'txtAppointNum'");
    target.txtAppointNum = finder.castView(view, R.id.txt_appoint_num, "field 'txtAppointNum'");
    view = finder.findRequiredView(source, R.id.txt_charge_name, "field 'txtChargeName'");
    target.txtChargeName = finder.castView(view, R.id.txt_charge_name, "field 'txtChargeName'");
    view = finder.findRequiredView(source, R.id.txt_charge_school_name, "field 'txtChargeSchoolName'");
    target.txtChargeSchoolName = finder.castView(view, R.id.txt_charge_school_name, "field 'txtChargeSchoolName'");
    // For views that also have a click handler, the description names both the field and the
    // method, so a lookup failure reports both; the listener is then attached to the same view
    // just stored.
    view = finder.findRequiredView(source, R.id.txt_phone, "field 'txtPhone' and method 'onClick'");
    target.txtPhone = finder.castView(view, R.id.txt_phone, "field 'txtPhone'");
    // DebouncingOnClickListener ignores further clicks until the first one has been handled and
    // the main thread has come round again, so a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // target is final so the anonymous listener can capture it; the clicked view is passed
        // through, and onClick switches on its id.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_class_describe, "field 'relClassDescribe' and method 'onClick'");
    target.relClassDescribe = finder.castView(view, R.id.rel_class_describe, "field 'relClassDescribe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_school_describe, "field 'relSchoolDescribe' and method 'onClick'");
    target.relSchoolDescribe = finder.castView(view, R.id.rel_school_describe, "field 'relSchoolDescribe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_order_num, "field 'txtOrderNum'");
    target.txtOrderNum = finder.castView(view, R.id.txt_order_num, "field 'txtOrderNum'");
    view = finder.findRequiredView(source, R.id.txt_order_state, "field 'txtOrderState'");
    target.txtOrderState = finder.castView(view, R.id.txt_order_state, "field 'txtOrderState'");
    view = finder.findRequiredView(source, R.id.txt_student_name, "field 'txtStudentName'");
    target.txtStudentName = finder.castView(view, R.id.txt_student_name, "field 'txtStudentName'");
    view = finder.findRequiredView(source, R.id.txt_student_num, "field 'txtStudentNum'");
    target.txtStudentNum = finder.castView(view, R.id.txt_student_num, "field 'txtStudentNum'");
    view = finder.findRequiredView(source, R.id.txt_student_city, "field 'txtStudentCity'");
    target.txtStudentCity = finder.castView(view, R.id.txt_student_city, "field 'txtStudentCity'");
    view = finder.findRequiredView(source, R.id.txt_school_name, "field 'txtSchoolName'");
    target.txtSchoolName = finder.castView(view, R.id.txt_school_name, "field 'txtSchoolName'");
    view = finder.findRequiredView(source, R.id.txt_license_type, "field 'txtLicenseType'");
    target.txtLicenseType = finder.castView(view, R.id.txt_license_type, "field 'txtLicenseType'");
    view = finder.findRequiredView(source, R.id.txt_class_type, "field 'txtClassType'");
    target.txtClassType = finder.castView(view, R.id.txt_class_type, "field 'txtClassType'");
    view = finder.findRequiredView(source, R.id.txt_school_schooling, "field 'txtSchoolSchooling'");
    target.txtSchoolSchooling = finder.castView(view, R.id.txt_school_schooling, "field 'txtSchoolSchooling'");
    view = finder.findRequiredView(source, R.id.txt_frist_pay, "field 'txtFristPay'");
    target.txtFristPay = finder.castView(view, R.id.txt_frist_pay, "field 'txtFristPay'");
    view = finder.findRequiredView(source, R.id.txt_sencond_pay, "field 'txtSencondPay'");
    target.txtSencondPay = finder.castView(view, R.id.txt_sencond_pay, "field 'txtSencondPay'");
    view = finder.findRequiredView(source, R.id.txt_already_pay, "field 'txtAlreadyPay'");
    target.txtAlreadyPay = finder.castView(view, R.id.txt_already_pay, "field 'txtAlreadyPay'");
    view = finder.findRequiredView(source, R.id.txt_toolbar_title, "field 'txtToolbarTitle'");
    target.txtToolbarTitle = finder.castView(view, R.id.txt_toolbar_title, "field 'txtToolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.scrollView_main, "field 'scrollViewMain'");
    target.scrollViewMain = finder.castView(view, R.id.scrollView_main, "field 'scrollViewMain'");
    // castView takes its cast type from the target field, which the activity declares as a
    // RelativeLayout.
    view = finder.findRequiredView(source, R.id.scrollView_net_fail, "field 'scrollViewNetFail'");
    target.scrollViewNetFail = finder.castView(view, R.id.scrollView_net_fail, "field 'scrollViewNetFail'");
    view = finder.findRequiredView(source, R.id.txt_msg, "field 'txtMsg'");
    target.txtMsg = finder.castView(view, R.id.txt_msg, "field 'txtMsg'");
    view = finder.findRequiredView(source, R.id.rel_dingdan_state, "field 'relDingdanState'");
    target.relDingdanState = finder.castView(view, R.id.rel_dingdan_state, "field 'relDingdanState'");
    view = finder.findRequiredView(source, R.id.btn_to_pay, "field 'btnToPay' and method 'onClick'");
    target.btnToPay = finder.castView(view, R.id.btn_to_pay, "field 'btnToPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_dingdan, "field 'cancelDingDan' and method 'onClick'");
    target.cancelDingDan = finder.castView(view, R.id.cancel_dingdan, "field 'cancelDingDan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The bindings do not depend on each other, so their order has no effect; the set of fields
    // written here has to match the set cleared in unbind.
    view = finder.findRequiredView(source, R.id.txt_pay_value, "field 'txtPayValue'");
    target.txtPayValue = finder.castView(view, R.id.txt_pay_value, "field 'txtPayValue'");
  }

  /**
   * Nulls every field set in bind so the activity stops holding the views; the click listeners
   * stay attached to the views themselves. The activity's asynchronous callbacks test txtMsg for
   * null after this point to skip UI updates.
   */
  @Override public void unbind(T target) {
    target.txtAppointNum = null;
    target.txtChargeName = null;
    target.txtChargeSchoolName = null;
    target.txtPhone = null;
    target.relClassDescribe = null;
    target.relSchoolDescribe = null;
    target.txtOrderNum = null;
    target.txtOrderState = null;
    target.txtStudentName = null;
    target.txtStudentNum = null;
    target.txtStudentCity = null;
    target.txtSchoolName = null;
    target.txtLicenseType = null;
    target.txtClassType = null;
    target.txtSchoolSchooling = null;
    target.txtFristPay = null;
    target.txtSencondPay = null;
    target.txtAlreadyPay = null;
    target.txtToolbarTitle = null;
    target.toolbar = null;
    target.scrollViewMain = null;
    target.scrollViewNetFail = null;
    target.txtMsg = null;
    target.relDingdanState = null;
    target.btnToPay = null;
    target.cancelDingDan = null;
    target.txtPayValue = null;
  }
}
