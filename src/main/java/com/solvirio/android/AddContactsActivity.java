/*
 * Shows the add-contact screen inside the base layout, with the third title area hidden and the
 * add-contact title set. Taps close the screen, open the address-book picker, or go straight to
 * OpenCallSuccessActivity.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirio.android.activity.AddFromAddressBookActivity;

/**
 * 添加亲情号码
 */
public class AddContactsActivity extends BaseLoginActivity implements View.OnClickListener {
    private TextView  titleText;
    private TextView  addFromBooksText;
    private TextView  afterAddText;
    private ImageView backIcon;
    private View      contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and handed to the base activity's addContentView, so
        // findViewById in initViews can reach both its views and the base title views.
        contentView = getLayoutInflater().inflate(R.layout.add_contacts_layout, null);
        addContentView(contentView);
        initViews();
        initTitle();

    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.base_title);
        addFromBooksText = (TextView) findViewById(R.id.add_from_books);
        afterAddText = (TextView) findViewById(R.id.after_add);
        backIcon = (ImageView) findViewById(R.id.base_back);

        backIcon.setOnClickListener(this);
        addFromBooksText.setOnClickListener(this);
        afterAddText.setOnClickListener(this);

    }

    private void initTitle() {

        hideThirdLayout();

        titleText.setText(getText(R.string.add_contact));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.base_back:
                finish();
                break;
            case R.id.add_from_books:
                Intent from_books = new Intent(AddContactsActivity.this, AddFromAddressBookActivity.class);
                startActivity(from_books);
                break;
            // Moves on without passing any data or adding a contact here.
            case R.id.after_add:
                 Intent intent = new Intent(AddContactsActivity.this, OpenCallSuccessActivity.class);
                 startActivity(intent);
                break;
        }
    }
}
