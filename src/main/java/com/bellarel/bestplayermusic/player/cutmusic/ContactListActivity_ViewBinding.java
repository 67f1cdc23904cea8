/*
 * Binds ContactListActivity's views and handlers on top of ParentActivity_ViewBinding. The
 * constructor looks up the search field, search bar, clear button, toolbar and list. It attaches a
 * TextWatcher that sends each onTextChanged call to both the activity's onTextChanged and its
 * afterTextChanged, and sends debounced clear-button clicks to onClick. unbind clears the fields,
 * removes the watcher and click listener, then unbinds the parent, and a second call throws
 * IllegalStateException.
 */
package com.bellarel.bestplayermusic.player.cutmusic;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.ParentActivity_ViewBinding;

public class ContactListActivity_ViewBinding extends ParentActivity_ViewBinding {
  private ContactListActivity target;

  private View viewSearchFilter;

  private View viewDeleteSearch;

  /**
   * The watcher instance is kept so unbind can remove that exact object from the field.
   */
  private TextWatcher searchFilterTextWatcher;

  public ContactListActivity_ViewBinding(ContactListActivity target, View source) {
    // The parent binding runs first in the constructor; unbind calls the parent last, so teardown
    // reverses setup.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bestplayer_search_filter, "field 'mEditText', method 'onTextChanged', and method 'afterTextChanged'");
    target.mEditText = Utils.castView(view, R.id.bestplayer_search_filter, "field 'mEditText'", AutoCompleteTextView.class);
    viewSearchFilter = view;
    searchFilterTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
        // afterTextChanged is called here with p0 cast to Editable, rather than from the watcher's
        // own afterTextChanged. castParam checks the cast and names both methods in its error.
        target.afterTextChanged(Utils.castParam(p0, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchFilterTextWatcher);
    target.mLayoutSearch = Utils.findRequiredViewAsType(source, R.id.bestplayer_layout_search, "field 'mLayoutSearch'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_delete_search, "field 'mDeleteBtn' and method 'onClick'");
    target.mDeleteBtn = Utils.castView(view, R.id.bestplayer_btn_delete_search, "field 'mDeleteBtn'", ImageView.class);
    viewDeleteSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.bestplayer_tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.bestplayer_list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    ContactListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mLayoutSearch = null;
    target.mDeleteBtn = null;
    target.mToolbar = null;
    target.mListView = null;

    ((TextView) viewSearchFilter).removeTextChangedListener(searchFilterTextWatcher);
    searchFilterTextWatcher = null;
    viewSearchFilter = null;
    viewDeleteSearch.setOnClickListener(null);
    viewDeleteSearch = null;

    // The parent binding is unbound only after this class has cleared its own views and listeners.
    super.unbind();
  }
}
