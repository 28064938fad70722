/*
 * Hosts one personal-centre screen picked by the "fragmentCode" extra and adds the matching
 * fragment into the flDetail container. Code 4 instead closes this activity and opens FeeActivity.
 * The fragment is added only on first creation, because on a recreation the fragment manager
 * restores the fragment that was already added. The activity listens on the event bus for
 * "onFinishPersonalDetailActivity" to close itself, and uses slide animations on open and on back.
 */
package com.wellaria.huolala.driver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.fragment.personal.AboutFragment;
import com.wellaria.huolala.fragment.personal.CarStickerFragment;
import com.wellaria.huolala.fragment.personal.CommentFragment;
import com.wellaria.huolala.fragment.personal.DriverNoticeFragment;
import com.wellaria.huolala.fragment.personal.MyCommentsFragment;
import com.wellaria.huolala.fragment.personal.MyFansFragment;
import com.wellaria.huolala.fragment.personal.MyWalletFragment;
import com.wellaria.huolala.fragment.personal.PersonInfoFragment;
import com.wellaria.huolala.fragment.personal.QaFragment;
import com.wellaria.huolala.fragment.personal.RulesFragment;
import com.wellaria.huolala.fragment.personal.SettingListFragment;
import com.wellaria.huolala.fragment.personal.ShareFragment;
import com.wellaria.huolala.fragment.personal.SoundSettingFragment;
import com.wellaria.huolala.fragment.personal.StatFragment;
import com.wellaria.huolala.utils.EventBusManager;

/**
 * 承载显示各项个人中心信息的Activity,用以加载相应的Fragment
 */
public class PersonalDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_detail);
        EventBusManager.getInstance().register(this);
        // On recreation the fragment manager restores the earlier fragment; adding another here
        // would stack a duplicate over it.
        if (savedInstanceState == null) {
            // A bundle without the key yields 0, which selects MyFansFragment.
            int code = getIntent().getExtras().getInt("fragmentCode");
            Fragment fragment = null;
            switch (code) {
                case 0:
                    fragment = MyFansFragment.newInstance();
                    break;
                case 1:
                    fragment = ShareFragment.newInstance();
                    break;
                case 2:
                    fragment = new DriverNoticeFragment();
                    break;
                case 3:
                    fragment = RulesFragment.newInstance();
                    break;
                // Finishes this activity and starts FeeActivity, returning before the transaction
                // so that no fragment is added and no enter animation is set.
                case 4:
                    finish();
                    startActivity(new Intent(this, FeeActivity.class));
                    return;
                case 5:
                    fragment = QaFragment.newInstance();
                    break;
                case 6:
                    fragment = new PersonInfoFragment();
                    break;
                case 7:
                    fragment = StatFragment.newInstance();
                    break;
                case 8:
                    fragment = new CarStickerFragment();
                    break;
                case 9:
                    fragment = SettingListFragment.newInstance();
                    break;
                case 10:
                    fragment = CommentFragment.newInstance();
                    break;
                case 11:
                    fragment = AboutFragment.newInstance();
                    break;
                case 12:
                    fragment = SoundSettingFragment.newInstance();
                    break;
                case 13:
                    fragment = MyCommentsFragment.newInstance();
                    break;
                case 14:
                    fragment = MyWalletFragment.newInstance();
                    break;
                // Codes 14 and 15 both open MyWalletFragment.
                case 15:
                    fragment = MyWalletFragment.newInstance();
                    break;
            }
            // commit schedules the add rather than running it at once; the transition that follows
            // applies to this activity's opening animation.
            getSupportFragmentManager().beginTransaction().add(R.id.flDetail, fragment).commit();
            overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
        }
    }

    /**
     * Only calls super, which in a support FragmentActivity passes the result on to fragments that
     * started requests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lets other screens close this host through the event bus; onCreate registers it and
     * onDestroy unregisters it.
     */
    public void onEvent(EventBusManager.BundledEvent event) {
        if (event.isMatching("onFinishPersonalDetailActivity")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the exit uses the slide-right animation, mirroring
        // the animation used on entry.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
