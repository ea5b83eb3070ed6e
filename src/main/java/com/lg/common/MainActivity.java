/*
 * Hosts a screen of four buttons that each open one of the shared library screens full-screen
 * through CommonFragmentActivity. It initialises LGCommon with app id "02", forwards resume and
 * pause to LGCommonAgent, and ends the bus registration when it is destroyed.
 */
package com.lg.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.fragment.colorful.ColorFulHomeFragment;
import com.lg.common.fragment.common.LoginFragment;
import com.lg.common.fragment.shadow.ShadowFragment;
import com.lg.common.fragment.user.UserAndSafetyFragment;
import com.lg.common.libary.LGCommonAgent;

public class MainActivity extends Activity {

    /**
     * These fields must not be private, because MainActivity$$ViewInjector assigns them directly.
     */
    @InjectView(R.id.btnLogin)
    public Button btnLogin;

    @InjectView(R.id.btnShadow)
    public Button btnShadow;

    @InjectView(R.id.btnUserAndSafety)
    public Button btnUserAndSafety;

    @InjectView(R.id.btnColorFul)
    public Button btnColorFul;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView so the ids exist, and must precede the setOnClickListener
        // calls, or the button fields are still null.
        ButterKnife.inject(this);
        // Runs before any button can be tapped, so configuration and bus registration are already
        // in place when a screen opens.
        LGCommon.getInstance().init(this, "02");
        btnLogin.setOnClickListener(mClickListener);
        btnShadow.setOnClickListener(mClickListener);
        btnUserAndSafety.setOnClickListener(mClickListener);
        btnColorFul.setOnClickListener(mClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LGCommonAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so the agent sees each visible period start and end.
        LGCommonAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the bus registration made by init in onCreate.
        LGCommon.getInstance().onDestory();
    }

    /**
     * One shared listener picks the target fragment by view id, and ids it does not list are
     * ignored. Screens open with null arguments, so no isEmbed flag is passed, and the login
     * button does not go through doLogin, so no login callback is stored.
     */
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnLogin:
                    CommonFragmentActivity.startCommonActivity(MainActivity.this, LoginFragment.class, true, null);
                    break;
                case R.id.btnShadow:
                    CommonFragmentActivity.startCommonActivity(MainActivity.this, ShadowFragment.class, true, null);
                    break;
                case R.id.btnUserAndSafety:
                    CommonFragmentActivity.startCommonActivity(MainActivity.this, UserAndSafetyFragment.class, true, null);
                    break;
                case R.id.btnColorFul:
                    CommonFragmentActivity.startCommonActivity(MainActivity.this, ColorFulHomeFragment.class, true, null);
                    break;
            }
        }
    };
}
