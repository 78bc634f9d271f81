/*
 * Connects InvActivity's annotated fields and its click handler to the inflated layout. bind goes
 * through the layout ids one after another: it looks each one up in source and casts it into the
 * matching target field. For the eight clickable ids it also attaches a debouncing listener that
 * passes the tapped view to target.onClick, which branches on the view id. unbind then clears the
 * same fields, so the activity no longer reaches those views through them.
 */
package com.example.superoutlet.Activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.superoutlet.R;

public class InvActivity$$ViewBinder<T extends InvActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * The single local view is reused for every id. Each step finds the view, casts it into the
   * field, then attaches a listener to that same found view, so a listener always lands on the
   * view whose id was just looked up.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent from source. The
    // quoted text names the field and method so the failure message says what needed the view, and
    // castView reports the same text if the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.txt_inv_no, "field 'txt_inv_no' and method 'onClick'");
    target.txt_inv_no = finder.castView(view, R.id.txt_inv_no, "field 'txt_inv_no'");
    // DebouncingOnClickListener lets only the first of several rapid taps through, so one quick
    // double tap does not run onClick twice; doClick just hands the view on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_inv, "field 'txt_inv' and method 'onClick'");
    target.txt_inv = finder.castView(view, R.id.txt_inv, "field 'txt_inv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layouts, list and checkbox bound here get no listener. The activity only changes their
    // visibility, checked state or contents.
    view = finder.findRequiredView(source, R.id.ll_inv_no, "field 'll_inv_no'");
    target.ll_inv_no = finder.castView(view, R.id.ll_inv_no, "field 'll_inv_no'");
    view = finder.findRequiredView(source, R.id.ll_inv_add, "field 'll_inv_add'");
    target.ll_inv_add = finder.castView(view, R.id.ll_inv_add, "field 'll_inv_add'");
    view = finder.findRequiredView(source, R.id.ll_inv_content, "field 'll_inv_content'");
    target.ll_inv_content = finder.castView(view, R.id.ll_inv_content, "field 'll_inv_content'");
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    // ll_inv_add_item is a container, yet it is also wired to onClick because tapping it opens the
    // new-invoice form.
    view = finder.findRequiredView(source, R.id.ll_inv_add_item, "field 'll_inv_add_item' and method 'onClick'");
    target.ll_inv_add_item = finder.castView(view, R.id.ll_inv_add_item, "field 'll_inv_add_item'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_add, "field 'cb_add'");
    target.cb_add = finder.castView(view, R.id.cb_add, "field 'cb_add'");
    view = finder.findRequiredView(source, R.id.txt_person, "field 'txt_person' and method 'onClick'");
    target.txt_person = finder.castView(view, R.id.txt_person, "field 'txt_person'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_company, "field 'txt_company' and method 'onClick'");
    target.txt_company = finder.castView(view, R.id.txt_company, "field 'txt_company'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_person, "field 'll_person'");
    target.ll_person = finder.castView(view, R.id.ll_person, "field 'll_person'");
    view = finder.findRequiredView(source, R.id.ll_company, "field 'll_company'");
    target.ll_company = finder.castView(view, R.id.ll_company, "field 'll_company'");
    view = finder.findRequiredView(source, R.id.ll_person_content, "field 'll_person_content' and method 'onClick'");
    target.ll_person_content = finder.castView(view, R.id.ll_person_content, "field 'll_person_content'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_company_content, "field 'll_company_content' and method 'onClick'");
    target.ll_company_content = finder.castView(view, R.id.ll_company_content, "field 'll_company_content'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two content labels and the eight edit fields below are filled by the picker or by the
    // user and read when OK is tapped, so they are bound without listeners.
    view = finder.findRequiredView(source, R.id.txt_person_content, "field 'txt_person_content'");
    target.txt_person_content = finder.castView(view, R.id.txt_person_content, "field 'txt_person_content'");
    view = finder.findRequiredView(source, R.id.txt_company_content, "field 'txt_company_content'");
    target.txt_company_content = finder.castView(view, R.id.txt_company_content, "field 'txt_company_content'");
    view = finder.findRequiredView(source, R.id.txt_person_name, "field 'txt_person_name'");
    target.txt_person_name = finder.castView(view, R.id.txt_person_name, "field 'txt_person_name'");
    view = finder.findRequiredView(source, R.id.txt_person_id, "field 'txt_person_id'");
    target.txt_person_id = finder.castView(view, R.id.txt_person_id, "field 'txt_person_id'");
    view = finder.findRequiredView(source, R.id.txt_company_name, "field 'txt_company_name'");
    target.txt_company_name = finder.castView(view, R.id.txt_company_name, "field 'txt_company_name'");
    view = finder.findRequiredView(source, R.id.txt_company_id, "field 'txt_company_id'");
    target.txt_company_id = finder.castView(view, R.id.txt_company_id, "field 'txt_company_id'");
    view = finder.findRequiredView(source, R.id.txt_company_bank, "field 'txt_company_bank'");
    target.txt_company_bank = finder.castView(view, R.id.txt_company_bank, "field 'txt_company_bank'");
    view = finder.findRequiredView(source, R.id.txt_company_bank_id, "field 'txt_company_bank_id'");
    target.txt_company_bank_id = finder.castView(view, R.id.txt_company_bank_id, "field 'txt_company_bank_id'");
    view = finder.findRequiredView(source, R.id.txt_company_address, "field 'txt_company_address'");
    target.txt_company_address = finder.castView(view, R.id.txt_company_address, "field 'txt_company_address'");
    view = finder.findRequiredView(source, R.id.txt_company_tel, "field 'txt_company_tel'");
    target.txt_company_tel = finder.castView(view, R.id.txt_company_tel, "field 'txt_company_tel'");
    // btn_ok is the one clickable id with no field: only its listener is set, which is why unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls each field set in bind so the target drops its view references; the listeners stay
   * attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.txt_inv_no = null;
    target.txt_inv = null;
    target.ll_inv_no = null;
    target.ll_inv_add = null;
    target.ll_inv_content = null;
    target.lv = null;
    target.ll_inv_add_item = null;
    target.cb_add = null;
    target.txt_person = null;
    target.txt_company = null;
    target.ll_person = null;
    target.ll_company = null;
    target.ll_person_content = null;
    target.ll_company_content = null;
    target.txt_person_content = null;
    target.txt_company_content = null;
    target.txt_person_name = null;
    target.txt_person_id = null;
    target.txt_company_name = null;
    target.txt_company_id = null;
    target.txt_company_bank = null;
    target.txt_company_bank_id = null;
    target.txt_company_address = null;
    target.txt_company_tel = null;
  }
}
