/*
 * Connects CoachLogActivity's view fields to the views in its layout by id, and clears them again.
 * bind looks up each id with findRequiredView, whose description string appears in the error if
 * the view is absent, then casts the view to the field's type and assigns it. The img_phone view
 * also gets a click listener that forwards to target.onClick. unbind sets every field assigned in
 * bind back to null, and CoachLogActivity's network callback checks for that null to tell that the
 * screen has gone.
 */
package ralvivio.com.tqxueche;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ralvivio.com.widget.StarLinearLayout;

public class CoachLogActivity$$ViewBinder<T extends ralvivio.com.tqxueche.CoachLogActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup, since every view is found and assigned in turn.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.fragment_my_image_user, "field 'fragmentMyImageUser'");
    target.fragmentMyImageUser = finder.<ImageView>castView(view, R.id.fragment_my_image_user, "field 'fragmentMyImageUser'");
    view = finder.findRequiredView(source, R.id.txt_coach_name, "field 'txtCoachName'");
    target.txtCoachName = finder.<TextView>castView(view, R.id.txt_coach_name, "field 'txtCoachName'");
    view = finder.findRequiredView(source, R.id.lin_star, "field 'linStar'");
    target.linStar = finder.<StarLinearLayout>castView(view, R.id.lin_star, "field 'linStar'");
    view = finder.findRequiredView(source, R.id.txt_coach_phone, "field 'txtCoachPhone'");
    target.txtCoachPhone = finder.<TextView>castView(view, R.id.txt_coach_phone, "field 'txtCoachPhone'");
    // The description names both the field and the click method, because this view serves both.
    view = finder.findRequiredView(source, R.id.img_phone, "field 'imgPhone' and method 'onClick'");
    target.imgPhone = finder.<ImageView>castView(view, R.id.img_phone, "field 'imgPhone'");
    // ButterKnife's debouncing listener ignores a click that follows another too closely, then
    // calls target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_appoint_time, "field 'txtAppointTime'");
    target.txtAppointTime = finder.<TextView>castView(view, R.id.txt_appoint_time, "field 'txtAppointTime'");
    view = finder.findRequiredView(source, R.id.txt_price, "field 'txtPrice'");
    target.txtPrice = finder.<TextView>castView(view, R.id.txt_price, "field 'txtPrice'");
    view = finder.findRequiredView(source, R.id.txt_hour_count, "field 'txtHourCount'");
    target.txtHourCount = finder.<TextView>castView(view, R.id.txt_hour_count, "field 'txtHourCount'");
    view = finder.findRequiredView(source, R.id.txt_log, "field 'txtLog'");
    target.txtLog = finder.<TextView>castView(view, R.id.txt_log, "field 'txtLog'");
  }

  @Override
  public void unbind(T target) {
    // All ten fields assigned in bind are cleared here.
    target.toolbar = null;
    target.fragmentMyImageUser = null;
    target.txtCoachName = null;
    target.linStar = null;
    target.txtCoachPhone = null;
    target.imgPhone = null;
    target.txtAppointTime = null;
    target.txtPrice = null;
    target.txtHourCount = null;
    target.txtLog = null;
  }
}
