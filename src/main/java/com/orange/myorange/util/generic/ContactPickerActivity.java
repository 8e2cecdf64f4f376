package com.orange.myorange.util.generic;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.orange.eden.log.Logger;
import com.orange.myorange.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens where the user gives a recipient's number: typed in the field, or taken from
 * a contact of the phone (after the contacts permission). The screen's layout (getLayoutResId)
 * holds the views of layout contact_picker: the field phone_number, the button contacts_button and
 * the button continue_button, disabled while the field is empty. Continue hands the typed number to
 * onPhoneNumberSelected; a picked contact hands its name and numbers to onContactSelected.
 */
public abstract class ContactPickerActivity extends BaseActivity {

    /** Request code of the contact picker. */
    private static final int PICK_CONTACT = 41;
    /** Request code of the contacts permission. */
    private static final int CONTACTS_PERMISSION = 42;

    /** The button that hands the typed number on. */
    protected Button continueButton;
    /** Name of the picked contact. */
    protected String displayName;
    /** The contacts button is offered. */
    protected boolean contactPickerEnabled = true;
    protected EditText phoneNumberField;
    private View contactsButton;
    private int maxContacts = Integer.MAX_VALUE;

    /** Layout of the screen. */
    protected abstract int getLayoutResId();

    /** A contact was picked: its name and its numbers (at least one). */
    public abstract void onContactSelected(String displayName, String[] numbers);

    /** Continue was pressed with the typed number. */
    public abstract void onPhoneNumberSelected(String phoneNumber);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        phoneNumberField = (EditText) findViewById(R.id.phone_number);
        contactsButton = findViewById(R.id.contacts_button);
        continueButton = (Button) findViewById(R.id.continue_button);
        continueButton.setEnabled(false);
        phoneNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                continueButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhoneNumberSelected(phoneNumberField.getText().toString().trim());
            }
        });
        contactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickContact();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the screen may turn the contacts off in its onCreate
        contactsButton.setVisibility(contactPickerEnabled ? View.VISIBLE : View.GONE);
    }

    /** At most this many numbers of a contact are offered. */
    public void setMaxContacts(int maxContacts) {
        this.maxContacts = maxContacts;
    }

    /** Puts a number in the field. */
    public void showPhoneNumber(String phoneNumber) {
        phoneNumberField.setText(phoneNumber);
    }

    private void pickContact() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_CONTACTS}, CONTACTS_PERMISSION);
            return;
        }
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CONTACTS_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickContact();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_CONTACT || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String name = null;
        String id = null;
        try (Cursor contact = getContentResolver().query(data.getData(),
                new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            if (contact != null && contact.moveToFirst()) {
                id = contact.getString(0);
                name = contact.getString(1);
            }
        }
        List<String> numbers = id == null ? new ArrayList<String>() : readNumbers(id);
        Logger.debug(tag, "contact " + name + ": " + numbers.size() + " number(s)");
        if (!numbers.isEmpty()) {
            onContactSelected(name, numbers.toArray(new String[0]));
        }
    }

    /** The numbers of a contact, without duplicates, at most maxContacts. */
    private List<String> readNumbers(String contactId) {
        List<String> numbers = new ArrayList<>();
        Uri phones = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        try (Cursor cursor = getContentResolver().query(phones, new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] {contactId}, null)) {
            while (cursor != null && cursor.moveToNext() && numbers.size() < maxContacts) {
                String number = cursor.getString(0).replaceAll("[\\s\\-()]", "");
                if (!numbers.contains(number)) {
                    numbers.add(number);
                }
            }
        }
        return numbers;
    }

    /** Adapter of the list of a contact's numbers; its rows are the subclass's. */
    public abstract static class ChoiceAdapter extends BaseAdapter {

        private final String[] items;

        public ChoiceAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
