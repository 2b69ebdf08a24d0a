/*
 * Lets the user change their password. btnUpdatePasswordClicked checks the three fields in order
 * and stops at the first problem. updatePassword then sends a UserAction.update request with the
 * new password in a fresh User entity and the old password beside it. onEvent passes a successful
 * reply to onUpdateResponse, which on a true result caches the new password, shows a toast and
 * closes the screen.
 */
package com.sun.ssma;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.User;
import com.peldevia.android.base.model.request.message.UserUpdateRequest;
import com.peldevia.android.communication.action.UserAction;
import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.UserCacheUtil;

public class PasswordManagerActivity extends MessageEventDispatchActivity {
    /**
     * Length floor used for all three fields: "abc12" (5 chars) is rejected and "abc123" (6 chars)
     * passes.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private TextView titleView;
    private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;

    /**
     * Parsed from the userData extra in initViews, then replaced in updatePassword by a User
     * holding only the new password, which onUpdateResponse reads back.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manager);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        RetChatAgent.track(this);
    }

    /**
     * A failed request shows the return-data-empty message.
     */
    @Override
    public void onEvent(PostEventAction result) {
        // The payload is cast before the action is checked.
        String responseJson = (String) result.getEventData();
        ActionEnum action = result.getAction();

        // Replies for other actions are ignored, as are results that are neither a success nor a
        // failure.
        if (action == UserAction.update) {
            if (resultIsSuccess(result)) {
                this.onUpdateResponse(responseJson);
            } else if (result.getEventType() == PostEventTypeEnum.failure.ordinal()) {
                Toast.makeText(this, getString(R.string.return_data_empty_text), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_header_title);
        titleView.setText(getResources().getString(R.string.password_manager_title));

        oldPasswordEdit = (EditText) findViewById(R.id.et_old_pwd);
        newPasswordEdit = (EditText) findViewById(R.id.et_new_pwd);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_pwd_confirmation);

        if (getIntent().getExtras() != null) {
            Bundle extra = getIntent().getExtras();
            user = (User) JsonUtil
                    .fromJsonString(extra.getString("userData"), new TypeToken<User>() {}.getType());
        }
    }

    private boolean isPasswordTooShort(String password) {
        // Null or empty counts as too short, so one test covers both missing and short input.
        if (TextUtils.isEmpty(password) || password.length() < MIN_PASSWORD_LENGTH) {
            return true;
        } else {
            return false;
        }

    }

    public void btnUpdatePasswordClicked(View v) {
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();

        // Only the first failing field gets an error, checked in the order old, new, confirm.
        if (isPasswordTooShort(oldPassword)) {
            oldPasswordEdit.setError(getString(R.string.errormsg_password_old_not_allow_empty));
        } else if (isPasswordTooShort(newPassword)) {
            newPasswordEdit.setError(getString(R.string.errormsg_password_new_not_allow_empty));
        } else if (isPasswordTooShort(confirmPassword)) {
            confirmPasswordEdit.setError(getString(R.string.errormsg_password_new_confirm_not_allow_empty));
        } else if (!TextUtils.equals(newPassword.trim(), confirmPassword.trim())) {
            confirmPasswordEdit.setError(getString(R.string.errormsg_password_inconsistent));
        } else {
            // The new password goes out trimmed; the old one is sent as typed.
            this.updatePassword(newPassword.trim(), oldPassword);
        }
    }

    private void updatePassword(String newPassword, String oldPassword) {
        String token = UserCacheUtil.getUserToken(PasswordManagerActivity.this);
        UserUpdateRequest updateUserRequest = new UserUpdateRequest();

        user = new User();
        if (user != null) {
            user.setPassword(newPassword);
            updateUserRequest.setEntity(user);
            // The entity carries the new password, and the request's own password field carries
            // the old one.
            updateUserRequest.setPassword(oldPassword);

            new LoadNetData(UserAction.update, JsonUtil.toJsonObject(updateUserRequest), token,
                    PasswordManagerActivity.this).beginLoad();
        }
    }

    public void headerBackIconClicked(View v) {
        // Leaves without sending anything.
        this.finish();
    }

    private void onUpdateResponse(String callbackJson) {
        ResponseObj<?> responseObj = new ResponseObj<Boolean>();
        ResponseObjParse parse = new ResponseObjParse();

        // resData is parsed as a Boolean.
        responseObj = parse.parseNetworkResponse(callbackJson, Boolean.class);
        // Only a true result gives feedback and closes the screen; false or no result leaves the
        // screen open with no message.
        if (Boolean.TRUE.equals(responseObj.getResData())) {
            // LoginActivity pre-fills the cached password, and patient requests send it.
            UserCacheUtil.saveCacheUserName(this, UserCacheUtil.getCacheUserName(this), user.getPassword());
            Toast.makeText(this, getString(R.string.msg_password_edit_success), Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }
}
