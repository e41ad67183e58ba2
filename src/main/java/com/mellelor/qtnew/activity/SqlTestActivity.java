/*
 * Test screen for the account store. Buttons send save, delete and sync broadcasts through
 * UserAccountReceiver using the name typed in the EditText, and a query button logs every stored
 * account as JSON.
 */
package com.mellelor.qtnew.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.mellelor.qtnew.R;
import com.mellelor.qtnew.db.UserAccountDao;
import com.mellelor.qtnew.receiver.UserAccountReceiver;

import com.belvotia.util.JsonUtils;
import unnamed.LogHelper;

public class SqlTestActivity extends AppCompatActivity {
    EditText nameEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sql_test);


        nameEditText = findViewById(R.id.mNameEditText);
    }


    /**
     * Dispatches on the clicked view's id, and unlisted ids do nothing. Insert and update send the
     * same save broadcast with the typed name and differ only in the password.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mInsertButton:
                //插入一条账号数据
                UserAccountReceiver.broadcastSaveAccount(this, nameEditText.getText().toString(), "1223", 0);
                break;
            case R.id.mUpdateButton:
                //修改一条账号数据
                String name = nameEditText.getText().toString();
                // "P" followed by the current time in milliseconds, so each press sends a
                // different password.
                String pwd = "P"+System.currentTimeMillis();

                UserAccountReceiver.broadcastSaveAccount(this, name, pwd, 0);
                break;
            case R.id.mQueryButton:
                //查询全部账号数据并输出日志
                String json = JsonUtils.toJson(UserAccountDao.queryAll(getApplicationContext()));
                LogHelper.Companion.getInstance().info(json);
                break;
            case R.id.mSyncButton:
                //同步账号数据[广播]
                UserAccountReceiver.broadcastSyncRequest(getApplicationContext());
                break;
            case R.id.mDeleteButton:
                UserAccountReceiver.broadcastDeleteAccount(this,nameEditText.getText().toString());
                break;
        }
    }

}
