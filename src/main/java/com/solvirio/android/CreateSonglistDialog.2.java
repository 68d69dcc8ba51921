package com.solvirio.android;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.string.StringUtil;

/**
 * Dialog for entering a songlist name. Spaces are stripped while typing, the length is capped by
 * an input filter, and the confirmed name goes to the listener.
 */
public class CreateSonglistDialog  extends AlertDialog implements View.OnClickListener {

    private String title;
    private String content;
    private Context context;
    private String hint;

    /**
     * A length of 0 keeps the counter text unset in onCreate; the length filter is still built
     * with that value.
     */
    public CreateSonglistDialog(Context context, String title,String content,String hint,int length) {
        super(context);
        this.context= context;
        this.title=title;
        this.content=content;
        this.hint=hint;
        this.maxLength=length;
    }

    private Button saveButton;
    private Button cancelButton;
    private TextView titleText;

    private EditText titleEdit;
    private TextView countText;
    private TextView contentText;

    private ImageView clearButton;
    private int maxLength=15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_creat_songlist);
        titleText=(TextView) findViewById(R.id.dialog_title);
        saveButton=(Button) findViewById(R.id.my_songlist_creat_save);
        cancelButton=(Button) findViewById(R.id.my_songlist_creat_cancel);
        titleEdit=(EditText) findViewById(R.id.my_songlist_creat_title_edt);
        countText=(TextView) findViewById(R.id.my_songlist_creat_title_numtv);
        contentText=(TextView) findViewById(R.id.content_txt);
        clearButton=(ImageView)findViewById(R.id.songlist_create_title_clear);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        titleEdit.addTextChangedListener(textWatcher);
        // The filter caps the raw text, so with a limit of 15 a paste longer than 15 characters is
        // cut before the space-stripping watcher sees it.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        titleEdit.setFilters(filters);
        if(StringUtil.isNotBlank(title)){
            titleText.setText(title);    
        }else{
            titleText.setText("");
        }
        if(StringUtil.isNotBlank(content)){
            contentText.setText(content);    
        }else{
            contentText.setText("");
        }
        if(StringUtil.isNotBlank(hint)){
            titleEdit.setHint(hint);    
        }else{
            titleEdit.setHint("");
        }
        if(maxLength!=0){
            // The counter starts at 0 out of maxLength, e.g. 0 and 15, formatted by the string
            // resource.
            countText.setText(String.format(context.getResources().getString(R.string.oneinput_dialog_edit_num), 0,maxLength));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_songlist_creat_save:
                String input=titleEdit.getText().toString();
                // Only empty input is rejected. Spaces never reach this point because the watcher
                // strips them.
                if(StringUtil.isEmpty(input)){
                    ToastUtil.toast(R.string.alarm_theme_cannot_empty);
                }else{
                    // With no listener set, Save does nothing and the dialog stays open.
                    if(listener!=null){
                        listener.onNameConfirmed(input);
                        dismiss();
                    }
                }
                break;
            case R.id.songlist_create_title_clear:
                titleEdit.setText("");
                break;
            case R.id.my_songlist_creat_cancel:
                dismiss();
                break;
        }
    }
    private TextWatcher textWatcher = new TextWatcher() {

        String replaceAllText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads the field rather than s, so the check sees the whole current text after the
            // edit.
            String text = titleEdit.getText().toString();
            replaceAllText=text.replace(" ", "");
            //去除输入中的空格
            if(!text.equals(replaceAllText)){
                // setText fires this watcher again. The second pass finds no spaces, so the
                // recursion stops after one level.
                titleEdit.setText(replaceAllText);
                // Puts the cursor at the end, because setText would otherwise reset it.
                titleEdit.setSelection(replaceAllText.length());
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // Uses the length saved by onTextChanged, which always runs before afterTextChanged.
            // "a b" therefore counts as 2.
            int removeSpaceLength=replaceAllText.length();
            //计算显示已输入字符数
            countText.setText(String.format(context.getResources().getString(R.string.oneinput_dialog_edit_num), removeSpaceLength,maxLength));
        }
    };

    private SonglistNameListener listener;
    public void setListener(SonglistNameListener listener){
        this.listener=listener;
    }
    public interface SonglistNameListener{
        void onNameConfirmed(String name);

    }
}
