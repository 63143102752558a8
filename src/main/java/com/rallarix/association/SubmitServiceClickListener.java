/*
 * Validates the new-service form and starts the submission if every check passes. The checks run
 * in the order title, type, association, content and contact, and only the first empty one shows a
 * toast, so one click reports at most one problem.
 */
package com.rallarix.association;

import android.view.View;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;
import com.rallarix.association.util.LoginChecker;

class SubmitServiceClickListener implements View.OnClickListener {
    final ServiceNewActivity activity;

    SubmitServiceClickListener(ServiceNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.titleInput.getText().length() == 0) {
            ToastUtil.show(activity.getBaseContext(), "标题不能为空", Toast.LENGTH_SHORT);
        } else if (activity.typeId.length() == 0) {
            ToastUtil.show(activity.getBaseContext(), "类型不能为空", Toast.LENGTH_SHORT);
        } else if (activity.teamInput.getText().length() == 0) {
            ToastUtil.show(activity.getBaseContext(), "商会不能为空", Toast.LENGTH_SHORT);
        } else if (activity.contentInput.getText().length() == 0) {
            ToastUtil.show(activity.getBaseContext(), "内容不能为空", Toast.LENGTH_SHORT);
        } else if (activity.telInput.getText().length() == 0) {
            ToastUtil.show(activity.getBaseContext(), "联系方式不能为空", Toast.LENGTH_SHORT);
        } else if (LoginChecker.isLoggedIn()) {
            activity.lastSubmitTime = System.currentTimeMillis();
            activity.submitService();
        }
    }
}
