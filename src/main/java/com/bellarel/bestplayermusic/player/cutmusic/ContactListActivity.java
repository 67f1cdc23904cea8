/*
 * Lets the user pick a contact and assigns them the ringtone whose Uri arrived as the intent data.
 * onCreate sets up the toolbar, then either builds the contact list or asks for READ_CONTACTS, and
 * onRequestPermissionsResult builds the list after a grant. The list is a SimpleCursorAdapter over
 * the contacts provider that is queried again with a name filter whenever the search text changes.
 * Tapping a row moves the adapter's cursor to that row, and setContactRingtone writes
 * custom_ringtone for that contact, shows a message and finishes. onDestroy closes the cursor the
 * adapter holds.
 */
package com.bellarel.bestplayermusic.player.cutmusic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.player.atom.ParentActivity;

public class ContactListActivity extends ParentActivity {


  @BindView(R.id.bestplayer_search_filter)
  AutoCompleteTextView mEditText;
  @BindView(R.id.bestplayer_layout_search)
  LinearLayout mLayoutSearch;
  @BindView(R.id.bestplayer_btn_delete_search)
  ImageView mDeleteBtn;
  @BindView(R.id.bestplayer_tool_bar)
  Toolbar mToolbar;
  @BindView(R.id.bestplayer_list)
  ListView mListView;
  /**
   * Stays null until setupContactAdapter succeeds, which needs the permission; the text and
   * ringtone handlers check for null.
   */
  private SimpleCursorAdapter cursorAdapter;
  // Uri of the ringtone to assign to the chosen contact
  private Uri dataUri;

  @Override
  @SuppressLint("CutPasteId")
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_ringtone);
    setTitle(R.string.bestplayer_choose_contact_title);
    // Without intent data, dataUri is null and tapping a contact does nothing.
    dataUri = getIntent().getData();
    ButterKnife.bind(this);
    applyTheme(findViewById(R.id.bestplayer_container));
    setSupportActionBar(mToolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(R.string.bestplayer_choose_contact_title);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    loadContactsOrRequestPermission();
  }

  private boolean isEclairOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
  }

  /**
   * From API 5, the literal contacts Uri is used; otherwise the ContactsContract constant is used.
   * The contact id is appended to this Uri.
   */
  private Uri getContactsUri() {
    if (isEclairOrLater()) {
      return Uri.parse("content://com.android.contacts/contacts");
    } else {
      return ContactsContract.Contacts.CONTENT_URI;
    }
  }

  /**
   * Reads the contact from the adapter cursor's current row, which the item click listener has
   * just moved to the tapped position.
   */
  private void setContactRingtone() {
    if (cursorAdapter == null) {
      return;
    }
    if (dataUri == null) {
      return;
    }
    // Get the id and name of the selected contact
    Cursor cursor = cursorAdapter.getCursor();
    // Both columns are in the queryContacts projection; getColumnIndexOrThrow throws
    // IllegalArgumentException if a column is missing.
    String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
    String name = cursor.getString
        (cursor.getColumnIndexOrThrow("display_name"));
    Uri contactUri = Uri.withAppendedPath(getContactsUri(), id);
    // Assign the ringtone
    ContentValues values = new ContentValues();
    values.put("custom_ringtone", dataUri.toString());
    getContentResolver().update(contactUri, values, null, null);
    CommonUtils.showMessage(this, getString(R.string.bestplayer_success_contact_ringtone) + " " + name);
    // The activity closes right after one assignment; the user picks one contact per launch.
    finish();
  }

  private Cursor queryContacts(String filter) {

    String where = null;
    String[] whereArgs = null;
    // A null or empty filter leaves the selection null, which returns all contacts.
    if (filter != null && filter.length() > 0) {

      where = "(DISPLAY_NAME LIKE ?)";
      // Typing "ann" gives "%ann%", which matches any name containing it. The text goes in as a
      // bound argument rather than into the SQL, but any % or _ the user types still acts as a
      // wildcard.
      whereArgs = new String[]{"%" + filter + "%"};
    }

    String[] projection = new String[]
        {"_id", "custom_ringtone",
            "display_name", "last_time_contacted",
            "starred", "times_contacted"};
    // Starred contacts come first, then the most contacted, then the most recently contacted, and
    // names break ties alphabetically.
    return getContentResolver().query(getContactsUri(), projection, where, whereArgs,
        "STARRED DESC, TIMES_CONTACTED DESC," +
            " LAST_TIME_CONTACTED DESC, DISPLAY_NAME ASC");
  }


  @OnTextChanged(value = R.id.bestplayer_search_filter, callback = OnTextChanged.Callback.TEXT_CHANGED)
  public void onTextChanged(CharSequence text, int start, int before, int count) {
    // The clear button is visible only while the field has text.
    if (text.length() > 0)
      mDeleteBtn.setVisibility(View.VISIBLE);
    else {
      mDeleteBtn.setVisibility(View.GONE);
    }

  }

  /**
   * The binding calls this from the same text-change callback as onTextChanged, so it runs on
   * every change with the text already updated.
   */
  @OnTextChanged(R.id.bestplayer_search_filter)
  public void afterTextChanged(Editable s) {
    if (cursorAdapter != null) {
      // changeCursor closes the cursor it replaces. When nothing matches, the no-contact message
      // appears on every keystroke.
      cursorAdapter.changeCursor(queryContacts(s.toString()));
      if (cursorAdapter.getCount() == 0)
        CommonUtils.showMessage(ContactListActivity.this, R.string
            .bestplayer_s_no_contact_found);

    }
  }


  @OnClick(R.id.bestplayer_btn_delete_search)
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bestplayer_btn_delete_search:
        // Clearing the text fires the watcher, which hides this button and queries all contacts
        // again.
        mEditText.setText("");
        break;

    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Only the current cursor is open here, because changeCursor has closed every one it replaced.
    if (cursorAdapter != null) {
      Cursor cursor = cursorAdapter.getCursor();
      if (cursor != null) {
        if (!cursor.isClosed()) {
          cursor.close();
        }
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_choose_contact, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.bestplayer_act_search) {
      // Tapping the search action toggles the search bar. Hiding it also hides the keyboard;
      // showing it focuses the field and opens the keyboard.
      if (mLayoutSearch.isShown()) {
        mLayoutSearch.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService
            (Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
      } else {
        mLayoutSearch.setVisibility(View.VISIBLE);
        mEditText.requestFocus();

        InputMethodManager imm = (InputMethodManager) mEditText.getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it opens the keyboard when the keyboard is
        // hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
    // The toolbar's up arrow behaves like the back button.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  private void setupContactAdapter() {
    try {
      // Flag 0 means the adapter does not register a content observer, so the list refreshes only
      // through changeCursor when the search text changes.
      cursorAdapter = new SimpleCursorAdapter(
          this,
          R.layout.view_contact_item,
          queryContacts(""),
          new String[]{"custom_ringtone", "starred",
              "display_name"},
          new int[]{R.id.bestplayer_row_ringtone,
              R.id.bestplayer_row_starred,
              R.id.bestplayer_row_display_name},
          0);
      // Returning true tells the adapter the column is handled, so it sets no text.
      // custom_ringtone only shows or hides its view, starred leaves its view as it is, and
      // display_name falls through to the default text binding.
      cursorAdapter.setViewBinder((view, cursor, i) -> {

        String columnName = cursor.getColumnName(i);

        // Ringtone: the indicator shows only for a contact with a custom ringtone
        if (columnName.equals("custom_ringtone")) {
          // INVISIBLE keeps the indicator's space, so rows stay aligned whether or not a contact
          // has a ringtone.
          view.setVisibility(cursor.getString(i) != null ? View.VISIBLE : View.INVISIBLE);
          return true;
        }

        // Star: leave the view as it is
        if (columnName.equals("starred")) {
          return true;
        }

        return false;
      });

      mListView.setAdapter(cursorAdapter);
      // The list position i equals the cursor row, because the adapter maps rows one to one.
      mListView.setOnItemClickListener((adapterView, view, i, l) -> {
        cursorAdapter.getCursor().moveToPosition(i);
        setContactRingtone();
      });
    } catch (SecurityException e) {
      e.printStackTrace();
    }
  }

  public void loadContactsOrRequestPermission() {
    // Below API 23, permissions are granted at install, so the list is built straight away.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
        ContextCompat.checkSelfPermission(ContactListActivity.this,
            Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
      // Permission is not granted yet; request it
      if (ActivityCompat.shouldShowRequestPermissionRationale(ContactListActivity.this,
          Manifest.permission.READ_CONTACTS)) {
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 9992);
      } else {
        ActivityCompat.requestPermissions(ContactListActivity.this,
            new String[]{Manifest.permission.READ_CONTACTS},
            9992);
      }
      return;
    }
    setupContactAdapter();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 9992: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setupContactAdapter();
        } else {
          // permission denied
          CommonUtils.showMessage(this, R.string.bestplayer_lbl_no_permission_for_contacts);
        }
        return;
      }
    }
  }
}
