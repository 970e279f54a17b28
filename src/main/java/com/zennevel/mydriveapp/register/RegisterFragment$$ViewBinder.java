/*
 * Connects each widget of the registration layout to a field of RegisterFragment and sends the
 * widgets' click and check-change events to the fragment's handler methods. bind looks up every
 * view by id through the ButterKnife Finder, casts it into the matching field and attaches
 * listeners. unbind nulls the same seventeen fields afterwards. RegisterFragment calls
 * ButterKnife.bind with its root view, so source is that view. Every lookup is required, so a
 * layout that lacks any of these ids makes binding throw at that id, and no views after it are
 * bound.
 */
package com.zennevel.mydriveapp.register;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennevel.mydriveapp.R;

public class RegisterFragment$$ViewBinder<T extends RegisterFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The single view variable is reassigned for each id in turn. The listeners capture only the
   * final target, not view, so a later reassignment leaves earlier listeners pointing at the right
   * handler.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.register_logo, "field 'logo'");
    target.logo = finder.castView(view, R.id.register_logo, "field 'logo'");
    view = finder.findRequiredView(source, R.id.register_text1, "field 'headerText1'");
    target.headerText1 = finder.castView(view, R.id.register_text1, "field 'headerText1'");
    view = finder.findRequiredView(source, R.id.register_text2, "field 'headerText2'");
    target.headerText2 = finder.castView(view, R.id.register_text2, "field 'headerText2'");
    view = finder.findRequiredView(source, R.id.register_requiredPrompt, "field 'requiredPrompt'");
    target.requiredPrompt = finder.castView(view, R.id.register_requiredPrompt, "field 'requiredPrompt'");
    view = finder.findRequiredView(source, R.id.register_input1, "field 'input1'");
    target.input1 = finder.castView(view, R.id.register_input1, "field 'input1'");
    view = finder.findRequiredView(source, R.id.register_input2, "field 'input2'");
    target.input2 = finder.castView(view, R.id.register_input2, "field 'input2'");
    view = finder.findRequiredView(source, R.id.register_input3, "field 'input3'");
    target.input3 = finder.castView(view, R.id.register_input3, "field 'input3'");
    view = finder.findRequiredView(source, R.id.register_input4, "field 'input4'");
    target.input4 = finder.castView(view, R.id.register_input4, "field 'input4'");
    // checkbox1 gets two listeners, one for checked-change and one for click. A user tap fires
    // both. A programmatic setChecked fires only the checked-change one, and only when the state
    // actually changes.
    view = finder.findRequiredView(source, R.id.register_checkbox_1, "field 'checkbox1', method 'onCheckBox1_CheckChange', and method 'onCheckbox1_Click'");
    target.checkbox1 = finder.castView(view, R.id.register_checkbox_1, "field 'checkbox1'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        // The button and the new checked state passed in are dropped, because the handler takes no
        // arguments; a handler that needs the state must read checkbox1 itself.
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onCheckBox1_CheckChange();
        }
      });
    // ButterKnife's debouncing listener ignores clicks on any debounced view until a reset it
    // posts to the main thread has run. A rapid double tap on a button therefore calls its handler
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCheckbox1_Click();
        }
      });
    // checkbox2 and checkbox3 get only checked-change listeners, so a tap on them reaches no click
    // handler.
    view = finder.findRequiredView(source, R.id.register_checkbox_2, "field 'checkbox2' and method 'onCheckBox2_CheckChange'");
    target.checkbox2 = finder.castView(view, R.id.register_checkbox_2, "field 'checkbox2'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onCheckBox2_CheckChange();
        }
      });
    view = finder.findRequiredView(source, R.id.register_checkbox_3, "field 'checkbox3' and method 'onCheckBox3_CheckChange'");
    target.checkbox3 = finder.castView(view, R.id.register_checkbox_3, "field 'checkbox3'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onCheckBox3_CheckChange();
        }
      });
    // The labels beside the checkboxes are separate views and get only click listeners. Tapping a
    // label calls the fragment's text handler, and nothing here toggles the box.
    view = finder.findRequiredView(source, R.id.register_checkbox_1_text, "field 'checkboxText_1' and method 'onCheckbox_1_Text_Click'");
    target.checkboxText_1 = finder.castView(view, R.id.register_checkbox_1_text, "field 'checkboxText_1'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCheckbox_1_Text_Click();
        }
      });
    view = finder.findRequiredView(source, R.id.register_checkbox_2_text, "field 'checkboxText_2' and method 'onCheckbox_2_Text_Click'");
    target.checkboxText_2 = finder.castView(view, R.id.register_checkbox_2_text, "field 'checkboxText_2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCheckbox_2_Text_Click();
        }
      });
    view = finder.findRequiredView(source, R.id.register_checkbox_3_text, "field 'checkboxText_3' and method 'onCheckbox_3_Text_Click'");
    target.checkboxText_3 = finder.castView(view, R.id.register_checkbox_3_text, "field 'checkboxText_3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCheckbox_3_Text_Click();
        }
      });
    // Each of the three buttons routes to its own fragment method, and that method passes the
    // button itself on.
    view = finder.findRequiredView(source, R.id.register_button1, "field 'button1' and method 'onRegisterButton1_Click'");
    target.button1 = finder.castView(view, R.id.register_button1, "field 'button1'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRegisterButton1_Click();
        }
      });
    view = finder.findRequiredView(source, R.id.register_button2, "field 'button2' and method 'onRegisterButton2_Click'");
    target.button2 = finder.castView(view, R.id.register_button2, "field 'button2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRegisterButton2_Click();
        }
      });
    view = finder.findRequiredView(source, R.id.register_button3, "field 'button3' and method 'onRegisterButton3_Click'");
    target.button3 = finder.castView(view, R.id.register_button3, "field 'button3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRegisterButton3_Click();
        }
      });
  }

  /**
   * Clears exactly the fields set in bind, so the fragment holds no view references once this
   * runs. The listeners attached in bind are not removed from the views.
   */
  @Override public void unbind(T target) {
    target.logo = null;
    target.headerText1 = null;
    target.headerText2 = null;
    target.requiredPrompt = null;
    target.input1 = null;
    target.input2 = null;
    target.input3 = null;
    target.input4 = null;
    target.checkbox1 = null;
    target.checkbox2 = null;
    target.checkbox3 = null;
    target.checkboxText_1 = null;
    target.checkboxText_2 = null;
    target.checkboxText_3 = null;
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
  }
}
