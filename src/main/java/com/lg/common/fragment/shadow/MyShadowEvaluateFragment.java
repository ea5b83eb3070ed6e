/*
 * Lets the user write a comment about their bound shadow assistant and send it to the server.
 * initViews ties a live character counter to the text field and sends button taps to
 * commitEvaluate. commitEvaluate reads the assistant id and user id from the cached user info,
 * shows a global loading indicator and posts the comment through LgCommonHttpApi. A successful
 * reply posts EventBusOnCommentCallBack on ManagedEventBus and then closes the hosting activity;
 * any other reply shows a toast.
 */
package com.lg.common.fragment.shadow;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lg.common.bean.BaseBean;
import com.lg.common.bean.ShadowAssistant;
import com.lg.common.bean.ShadowBind;
import com.lg.common.bean.UserInfoResult;
import com.lg.common.callback.CommonEventBus;
import com.lg.common.callback.OnBaseCallBack;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;

public class MyShadowEvaluateFragment extends BaseFragment
{

    public EditText mEtComment;
    public TextView mTvWords;
    public Button mBtnEvaluate;

    @Override
    protected int getContainerView()
    {
        // The layout and each view id are resolved by name at runtime through ResUtils, so these
        // strings must match the resource names in the layout exactly.
        return ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_fragment_evaluate");
    }

    @Override
    protected void initViews(View view)
    {
        super.initViews(view);

        mEtComment = (EditText) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_etComment"));
        mTvWords = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvWords"));
        mBtnEvaluate = (Button) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_btnEvaluate"));

        mEtComment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Shows the current length over a fixed 300, e.g. 12 typed characters give
                // "12/300"; the counter only displays the count.
                mTvWords.setText(new StringBuilder().append(s.length()).append("/300").toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        mBtnEvaluate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                commitEvaluate();
            }
        });
    }

    public void commitEvaluate()
    {
        // The text is sent exactly as typed, with no trimming.
        String comment = mEtComment.getText().toString();
        // Only truly empty text stops here with a toast and no request; text of spaces alone has a
        // nonzero length and is sent.
        if (comment.length() == 0)
        {
            showToast("请输入评论");
        }
        else
        {
            UserInfoResult.UserInfo userInfo = UserManager.getInstance().getUserInfo();
            // The assistant id comes from the ShadowBind held in UserManager's cached user info,
            // so a bind has to exist before this screen is used.
            ShadowBind shadowBind = UserManager.getInstance().getUserInfo().getShadowBind();
            ShadowAssistant mShadowAssistant = shadowBind.getShadowAssistant();
            // The loading indicator shown here is cleared in onFinish of the same callback.
            showGlobalLoading();
            LgCommonHttpApi.requestCommentToShadow(mShadowAssistant.getId(), userInfo.getuId(), comment, new OnBaseCallBack() {
                @Override
                public void onSuccess(BaseBean baseBean)
                {
                    super.onSuccess(baseBean);
                    // A null body leaves the screen open with no toast; a body whose result flag
                    // is false shows the server's message and also keeps the screen open.
                    if (baseBean != null)
                    {
                        if (baseBean.isResult())
                        {
                            showToast("评论成功");
                            // The event is posted before the activity is finished, so registered
                            // listeners get it while this screen is closing.
                            ManagedEventBus.getInstance().post(new CommonEventBus.EventBusOnCommentCallBack());
                            finishActivity();
                        }
                        else
                        {
                            showToast(baseBean.getMessage());
                        }
                    }
                }

                @Override
                public void onFail(int statusCode, String msg)
                {
                    super.onFail(statusCode, msg);
                    // Network or status failures show the message passed to onFail and leave the
                    // typed comment in place for another try.
                    showToast(msg);
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();
                    stopGlobalLoading();
                }

            });
        }
    }

    @Override
    public String getHeaderTitle()
    {
        return "评论影子";
    }

}
