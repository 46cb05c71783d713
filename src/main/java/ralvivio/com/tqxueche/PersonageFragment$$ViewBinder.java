/*
 * Connects PersonageFragment's view fields to the views of a given layout and sends clicks on
 * seven of them to the fragment's single onClick method. bind looks up each id in the source,
 * casts the view into the matching field and, for the clickable rows, attaches a listener. unbind
 * later sets the same ten fields back to null, so the fragment drops its view references. bind has
 * to run once the layout exists, and unbind clears exactly the fields that bind assigned.
 */
package ralvivio.com.tqxueche;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PersonageFragment$$ViewBinder<T extends PersonageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each required lookup fails with an error naming the
    // field when the id is absent from the source, so a missing view shows up here rather than
    // later as a null field.
    View view;
    view = finder.findRequiredView(source, R.id.rel_user, "field 'relUser'");
    target.relUser = finder.castView(view, R.id.rel_user, "field 'relUser'");
    view = finder.findRequiredView(source, R.id.rel_1, "field 'rel1' and method 'onClick'");
    target.rel1 = finder.castView(view, R.id.rel_1, "field 'rel1'");
    // A debouncing listener drops rapid repeat taps. All seven clickable rows share the fragment's
    // onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_2, "field 'rel2' and method 'onClick'");
    target.rel2 = finder.castView(view, R.id.rel_2, "field 'rel2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_3, "field 'rel3' and method 'onClick'");
    target.rel3 = finder.castView(view, R.id.rel_3, "field 'rel3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_4, "field 'rel4' and method 'onClick'");
    target.rel4 = finder.castView(view, R.id.rel_4, "field 'rel4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_5, "field 'rel5' and method 'onClick'");
    target.rel5 = finder.castView(view, R.id.rel_5, "field 'rel5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_youhuima, "field 'relYouhuima' and method 'onClick'");
    target.relYouhuima = finder.castView(view, R.id.rel_youhuima, "field 'relYouhuima'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_tuijianxueyuan, "field 'relTuijianxueyuan' and method 'onClick'");
    target.relTuijianxueyuan = finder.castView(view, R.id.rel_tuijianxueyuan, "field 'relTuijianxueyuan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The avatar and the name text get fields only and have no click handler here.
    view = finder.findRequiredView(source, R.id.fragment_my_image_user, "field 'fragmentMyImageUser'");
    target.fragmentMyImageUser = finder.castView(view, R.id.fragment_my_image_user, "field 'fragmentMyImageUser'");
    view = finder.findRequiredView(source, R.id.txt_user, "field 'textViewUser'");
    target.textViewUser = finder.castView(view, R.id.txt_user, "field 'textViewUser'");
  }

  /**
   * Clears every field that bind set, so the fragment holds no torn-down views. Any field added to
   * bind must also be nulled here.
   */
  @Override
  public void unbind(T target) {
    target.relUser = null;
    target.rel1 = null;
    target.rel2 = null;
    target.rel3 = null;
    target.rel4 = null;
    target.rel5 = null;
    target.relYouhuima = null;
    target.relTuijianxueyuan = null;
    target.fragmentMyImageUser = null;
    target.textViewUser = null;
  }
}
