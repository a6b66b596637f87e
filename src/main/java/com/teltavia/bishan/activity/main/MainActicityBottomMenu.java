/*
 * Hosts the main screen: a bottom bar whose tab buttons swap pages inside one FrameLayout
 * container, plus a share button, a personal-center button and a fifth button that toggles an
 * extra panel. Tab and share clicks go through onClick to setChoiceItem. setChoiceItem first has
 * clearChoice reset every tab to its unselected icon and colour, then hides every known page in
 * one transaction before adding or showing the chosen one. Tab icons and labels come from MenuDao
 * rows, with built-in drawables when a row is missing. The field flag tracks whether the extra
 * panel is hidden, and most keys need two presses within two seconds to finish the activity.
 */
package com.teltavia.bishan.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.BaseActivity;
import com.teltavia.bishan.activity.firstpage.F1_firstf;
import com.teltavia.bishan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.bishan.activity.fivepage.F5_fivef;
import com.teltavia.bishan.activity.fourpage.F4_fourf;
import com.teltavia.bishan.activity.secondpage.F2_secondf;
import com.teltavia.bishan.adapter.VideoAdapter;
import com.teltavia.bishan.application.XinhualongApplication;
import com.teltavia.bishan.dao.MenuDao;
import com.teltavia.bishan.dao.SettingDao;
import com.teltavia.bishan.dataclass.MenuClass;
import com.teltavia.bishan.dataclass.SettingClass;
import com.teltavia.bishan.fragement.AllMediaFragment;
import com.teltavia.bishan.fragement.ConvenienceFragment;
import com.teltavia.bishan.fragement.HomePagerReadilyShootFragement;
import com.teltavia.bishan.util.BaseTools;
import com.teltavia.bishan.util.SPreferencesmyy;

import java.util.ArrayList;

/**
 * 主页面底部菜单
 */

public class MainActicityBottomMenu extends BaseActivity implements
        View.OnClickListener {
    /**
     * Support fragment manager taken in onCreate; every page switch runs through one transaction
     * begun on it.
     */
    FragmentManager fManager;
    // 各页面的Fragment
    private F1_firstf fg1 = null;
    /**
     * Each page field stays null until setChoiceItem first adds that page or onCreate takes it up
     * after a restore; after that the page is only shown or hidden.
     */
    private AllMediaFragment fg2 = null;
    private ConvenienceFragment fg3 = null;
    private F2_secondf fg4 = null;
    private F5_fivef fg5 = null;
    private F4_fourf fg6 = null;
    // 分享
    private HomePagerReadilyShootFragement mReadilyShootFragement = null;

    /**
     * Icons 1 to 4 alternate between built-in drawables and images loaded from menu row URLs;
     * iv_bottom_menu5 only ever gets a loaded image, in setChoiceItem(5).
     */
    private ImageView iv_bottom_menu1, iv_bottom_menu2, iv_bottom_menu3,
            iv_bottom_menu4, iv_bottom_menu5, iv_main_share, iv_main_mycetern;

    /**
     * Only four labels exist; the fifth button has no text of its own.
     */
    private TextView tv_bottom_menu1, tv_bottom_menu2, tv_bottom_menu3,
            tv_bottom_menu4;

    /**
     * rl_bottom_menu6 is bound to the rlMainFiveParent view, the extra panel that the fifth button
     * opens and that a click on the panel itself closes.
     */
    private RelativeLayout rl_bottom_menu1, rl_bottom_menu2, rl_bottom_menu3,
            rl_bottom_menu4, rl_bottom_menu5, rl_bottom_menu6;
    /**
     * True while rl_bottom_menu6 is hidden; every path that hides the panel sets it back to true,
     * so the next fifth-button click opens the panel.
     */
    private boolean flag = true;
    // 底部菜单栏的底色
    private int white = 0xfff5f5f5;
    /**
     * Day/night overlay bound to lldaynighmode; onResume tints it from the stored setting.
     */
    private LinearLayout mLinearLayout;
    // 底部菜单字体的颜色
    private int color_normal = 0xff666666;
    // 选中菜单字体的颜色
    private int color_pressed = 0xff277cd9;

    private FrameLayout fl_mainbottom_content;
    /**
     * Bar whose measured size is handed to the application object after the first layout, and
     * whose visibility setMainBottomVisible and setMainBottomGone toggle.
     */
    @ID(value = "llMainBottomMenu")
    public LinearLayout llMainBottomMenu;
    /**
     * Time in milliseconds of the last counted exit press; with 0 the first press is always more
     * than 2000 ms later, so it always shows the toast.
     */
    private long exitTime = 0;
    /**
     * Points at the most recently created instance while it lives.
     */
    public static MainActicityBottomMenu instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_bottommenu);
        fManager = this.getSupportFragmentManager();
        // Set before initViews and the first page switch, so code reached from here can already
        // find this activity; onDestroy clears it only if it still points here.
        instance = this;
        initViews();
        // After a rotation the pages come back with the activity; they are taken up, not added again
        for (Fragment page : fManager.getFragments()) {
            // Only pages held in the tab container are taken up; any other retained fragment is
            // skipped.
            if (page.getId() != R.id.fl_mainbottom_content) {
                continue;
            }
            // Restored pages go back into their fields so setChoiceItem shows them instead of
            // adding a second copy on top; only these five page types are matched.
            if (page instanceof F1_firstf) {
                fg1 = (F1_firstf) page;
            } else if (page instanceof AllMediaFragment) {
                fg2 = (AllMediaFragment) page;
            } else if (page instanceof ConvenienceFragment) {
                fg3 = (ConvenienceFragment) page;
            } else if (page instanceof F2_secondf) {
                fg4 = (F2_secondf) page;
            } else if (page instanceof HomePagerReadilyShootFragement) {
                mReadilyShootFragement = (HomePagerReadilyShootFragement) page;
            }
        }
        // 设置默认选中第一个页面
        setChoiceItem(1);

        XinhualongApplication.getInstance().removeActivity(this);
        XinhualongApplication.getInstance().addActivity(this);
        ViewTreeObserver vto = llMainBottomMenu.getViewTreeObserver();
        // Width and height are zero until the bar has been laid out, so they are read in the first
        // global layout callback.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself at once, so the sizes are recorded for the first
                // layout only and later relayouts don't overwrite them.
                llMainBottomMenu.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                XinhualongApplication.getInstance().setBottomWidth(
                        llMainBottomMenu.getWidth());
                XinhualongApplication.getInstance().setBottomHeight(
                        llMainBottomMenu.getHeight());

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics and push SDK lifecycle calls, paired with the matching calls in onPause.
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        // The settings row with id 1 is read on every resume, so a change made on another screen
        // applies on return. Night style 0 gives a fully transparent overlay; any other value
        // gives black at alpha 0x99, about 60% opacity.
        SettingClass setting = new SettingDao(getApplicationContext())
                .queryForId(1);
        if (setting.isNightStyle == 0) {
            mLinearLayout.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            mLinearLayout.setBackgroundColor(Color.parseColor("#99000000"));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

    }

    // 界面初始化
    public void initViews() {
        // 图标
        iv_bottom_menu1 = (ImageView) findViewById(R.id.iv_bottom_menu1);
        iv_bottom_menu2 = (ImageView) findViewById(R.id.iv_bottom_menu2);
        iv_bottom_menu3 = (ImageView) findViewById(R.id.iv_bottom_menu3);
        iv_bottom_menu4 = (ImageView) findViewById(R.id.iv_bottom_menu4);
        iv_bottom_menu5 = (ImageView) findViewById(R.id.iv_bottom_menu5);

        iv_main_share = (ImageView) findViewById(R.id.iv_main_share);
        iv_main_mycetern = (ImageView) findViewById(R.id.iv_main_mycetern);
        // 文字
        tv_bottom_menu1 = (TextView) findViewById(R.id.tv_bottom_menu1);
        tv_bottom_menu2 = (TextView) findViewById(R.id.tv_bottom_menu2);
        tv_bottom_menu3 = (TextView) findViewById(R.id.tv_bottom_menu3);
        tv_bottom_menu4 = (TextView) findViewById(R.id.tv_bottom_menu4);

        // 底部菜单区域
        rl_bottom_menu1 = (RelativeLayout) findViewById(R.id.rl_bottom_menu1);
        rl_bottom_menu2 = (RelativeLayout) findViewById(R.id.rl_bottom_menu2);
        rl_bottom_menu3 = (RelativeLayout) findViewById(R.id.rl_bottom_menu3);
        rl_bottom_menu4 = (RelativeLayout) findViewById(R.id.rl_bottom_menu4);
        rl_bottom_menu5 = (RelativeLayout) findViewById(R.id.rl_bottom_menu5);
        rl_bottom_menu6 = (RelativeLayout) findViewById(R.id.rlMainFiveParent);

        // 底部菜单的监听
        rl_bottom_menu1.setOnClickListener(this);
        rl_bottom_menu2.setOnClickListener(this);
        rl_bottom_menu3.setOnClickListener(this);
        rl_bottom_menu4.setOnClickListener(this);
        rl_bottom_menu5.setOnClickListener(this);
        iv_main_mycetern.setOnClickListener(this);
        iv_main_share.setOnClickListener(this);
        rl_bottom_menu6.setOnClickListener(this);

        mLinearLayout = (LinearLayout) findViewById(R.id.lldaynighmode);


    }

    @Override
    public void onClick(View v) {
        // Every branch except tab 1 and the panel close pauses video playback through
        // VideoAdapter.
        switch (v.getId()) {
            case R.id.rl_bottom_menu1:
                setChoiceItem(1);
                break;
            case R.id.rl_bottom_menu2:
                setChoiceItem(2);
                VideoAdapter.setVideoPause();
                break;
            case R.id.rl_bottom_menu3:
                setChoiceItem(3);
                VideoAdapter.setVideoPause();
                break;
            case R.id.rl_bottom_menu4:
                setChoiceItem(4);
                VideoAdapter.setVideoPause();
                break;
            case R.id.rl_bottom_menu5:
                // The fifth button hides itself and toggles the panel on flag: on the first click
                // flag is true, so the panel shows and flag becomes false. Only the panel click,
                // share or personal center make the button visible again; setChoiceItem does not.
                rl_bottom_menu5.setVisibility(View.INVISIBLE);
                if (flag) {
                    rl_bottom_menu6.setVisibility(View.VISIBLE);
                    flag = false;
                } else {
                    rl_bottom_menu6.setVisibility(View.GONE);
                    flag = true;
                }
                VideoAdapter.setVideoPause();
                break;
            // Clicking the panel closes it and restores the fifth button without changing the
            // page.
            case R.id.rlMainFiveParent:// 第5个页面那个最外层的父亲
                rl_bottom_menu5.setSelected(false);

                rl_bottom_menu5.setVisibility(View.VISIBLE);
                rl_bottom_menu6.setVisibility(View.GONE);
                flag = true;

                break;
            case R.id.iv_main_share:
                rl_bottom_menu5.setSelected(false);
                rl_bottom_menu5.setVisibility(View.VISIBLE);
                rl_bottom_menu6.setVisibility(View.GONE);
                flag = true;
                // Index 7 shows the share page in the tab container; setChoiceItem also hides the
                // panel again, though the fields were already reset here.
                setChoiceItem(7);
                VideoAdapter.setVideoPause();
                break;
            case R.id.iv_main_mycetern: {
                rl_bottom_menu5.setSelected(false);
                rl_bottom_menu5.setVisibility(View.VISIBLE);
                rl_bottom_menu6.setVisibility(View.GONE);
                flag = true;
                Intent intent = new Intent(this, PersonalCenterActivity.class);
                startActivity(intent);
                // Must come right after startActivity for the slide pair to apply to this
                // transition; the current page stays as it is underneath.
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                rl_bottom_menu6.setVisibility(View.GONE);
                flag = true;
                VideoAdapter.setVideoPause();
                break;
            }
        }
    }

    // 显示对应的页面
    public void setChoiceItem(int index) {

        // The menu rows are read by position: row 0 feeds tab 1, row 1 tab 2, and so on up to row
        // 4 for the fifth button. A tab without its row uses the built-in icons instead.
        ArrayList<MenuClass> listMenu = (ArrayList) new MenuDao(getApplicationContext())
                .queryForAll();

        // One transaction per switch: hide every page, add or show the chosen one, then commit, so
        // the old and new page change together.
        FragmentTransaction transaction = fManager.beginTransaction();
        // clearChoice must run before the switch below, or its unselected icon and normal colour
        // would overwrite the selected tab.
        clearChoice();
        // 隐藏所有Fragment
        hideFragments(transaction);

        rl_bottom_menu5.setSelected(false);
        // Any non-zero index closes the panel and resets flag; every call in this class passes a
        // non-zero index.
        if (index != 0) {
            rl_bottom_menu6.setVisibility(View.GONE);
            flag = true;
        }
        switch (index) {
            case 1:
                // For a row whose imageUrl is "u", the selected icon is "u3.png". Without row 0,
                // the built-in pressed drawable is used and the label text is left as it was.
                if (listMenu != null && listMenu.size() > 0 && listMenu.get(0) != null) {
                    ImageLoader
                            .getInstance()
                            .displayImage(
                                    listMenu.get(0).imageUrl + "3" + ".png",
                                    iv_bottom_menu1);
                    tv_bottom_menu1.setText(listMenu.get(0).name);
                } else {
                    iv_bottom_menu1.setImageResource(R.drawable.icon1_pressed);
                }

                tv_bottom_menu1.setTextColor(color_pressed);
                if (fg1 == null) {
                    // 如果fg1为空，则创建一个并添加到界面上
                    fg1 = new F1_firstf();
                    transaction.add(R.id.fl_mainbottom_content, fg1);
                } else {
                    // 如果不为空，则直接将它显示出来
                    transaction.show(fg1);
                }
                break;
            case 2:
                if (listMenu != null && listMenu.size() > 1 && listMenu.get(1) != null) {
                    ImageLoader
                            .getInstance()
                            .displayImage(
                                    listMenu.get(1).imageUrl + "3" + ".png",
                                    iv_bottom_menu2);
                    tv_bottom_menu2.setText(listMenu.get(1).name);
                } else {
                    iv_bottom_menu2.setImageResource(R.drawable.icon2_pressed);
                }
                tv_bottom_menu2.setTextColor(color_pressed);
                if (fg2 == null) {
                    // 如果fg2为空，则创建一个并添加到界面上
                    fg2 = new AllMediaFragment();
                    transaction.add(R.id.fl_mainbottom_content, fg2);
                } else {
                    // 如果不为空，则直接将它显示出来
                    transaction.show(fg2);
                }
                break;
            case 3:
                if (listMenu != null && listMenu.size() > 2 && listMenu.get(2) != null) {
                    ImageLoader
                            .getInstance()
                            .displayImage(
                                    listMenu.get(2).imageUrl + "3" + ".png",
                                    iv_bottom_menu3);
                    tv_bottom_menu3.setText(listMenu.get(2).name);
                } else {
                    iv_bottom_menu3.setImageResource(R.drawable.icon3_pressed);
                }
                tv_bottom_menu3.setTextColor(color_pressed);
                if (fg3 == null) {
                    // 如果fg3为空，则创建一个并添加到界面上
                    fg3 = new ConvenienceFragment();
                    transaction.add(R.id.fl_mainbottom_content, fg3);
                } else {
                    // 如果不为空，则直接将它显示出来
                    transaction.show(fg3);
                }
                break;
            case 4:
                if (listMenu != null && listMenu.size() > 3 && listMenu.get(3) != null) {
                    ImageLoader
                            .getInstance()
                            .displayImage(
                                    listMenu.get(3).imageUrl + "3" + ".png",
                                    iv_bottom_menu4);
                    tv_bottom_menu4.setText(listMenu.get(3).name);
                } else {
                    iv_bottom_menu4.setImageResource(R.drawable.icon4_pressed);
                }
                tv_bottom_menu4.setTextColor(color_pressed);
                if (fg4 == null) {
                    // 如果fg4为空，则创建一个并添加到界面上
                    fg4 = new F2_secondf();
                    transaction.add(R.id.fl_mainbottom_content, fg4);
                } else {
                    // 如果不为空，则直接将它显示出来
                    transaction.show(fg4);
                }
                break;
            case 5:
                // Case 5 only loads the fifth icon. None of the pages hidden above is shown again,
                // so the container shows no page after commit.
                if (listMenu != null && listMenu.size() > 4) {
                    if (listMenu.get(4) != null) {
                        ImageLoader
                                .getInstance()
                                .displayImage(
                                        listMenu.get(4).imageUrl + "3" + ".png",
                                        iv_bottom_menu5);
                    }
                }
                break;
            // Share is shown in the same container as the tabs. clearChoice has already run, so
            // all four tabs stay unselected while it is visible.
            case 7:
                if (mReadilyShootFragement == null) {
                    // 如果mReadilyShootFragement为空，则创建一个并添加到界面上
                    mReadilyShootFragement = new HomePagerReadilyShootFragement();
                    transaction.add(R.id.fl_mainbottom_content,
                            mReadilyShootFragement);
                } else {
                    // 如果不为空，则直接将它显示出来
                    transaction.show(mReadilyShootFragement);
                }
                break;
            // Any other index, 6 for example, leaves every page hidden and all four tabs
            // unselected.
            default:
                break;
        }
        // commit applies the changes asynchronously on the main thread, and committing after the
        // activity state has been saved throws IllegalStateException.
        transaction.commit();
    }

    // 隐藏所有Fragment
    private void hideFragments(FragmentTransaction transaction) {
        // Hides every page created so far; a null field is skipped because that page was never
        // added to the container.
        if (fg1 != null) {
            transaction.hide(fg1);
        }
        if (fg2 != null) {
            transaction.hide(fg2);
        }
        if (fg3 != null) {
            transaction.hide(fg3);
        }
        if (fg4 != null) {
            transaction.hide(fg4);
        }
        if (fg6 != null) {
            transaction.hide(fg6);
        }
        // 分享界面
        if (mReadilyShootFragement != null) {
            transaction.hide(mReadilyShootFragement);
        }
    }

    // 回复底色
    public void clearChoice() {

        // Every tab first gets its unselected icon, and setChoiceItem then loads the selected one.
        // For a row whose imageUrl is "u", the unselected icon is "u30.png" and the selected one
        // is "u3.png".
        ArrayList<MenuClass> listMenu = (ArrayList) new MenuDao(getApplicationContext())
                .queryForAll();
        // If the list is non-empty but row 0 is null, tab 1's icon and label stay untouched, while
        // tabs 2 to 4 fall back to their normal drawables when their rows are missing.
        if (listMenu != null && listMenu.size() > 0) {
            if (listMenu.get(0) != null) {
                ImageLoader.getInstance().displayImage(
                        listMenu.get(0).imageUrl + "30" + ".png",
                        iv_bottom_menu1);
                tv_bottom_menu1.setText(listMenu.get(0).name);
            }
            if (listMenu.size() > 1 && listMenu.get(1) != null) {
                ImageLoader.getInstance().displayImage(
                        listMenu.get(1).imageUrl + "30" + ".png",
                        iv_bottom_menu2);
                tv_bottom_menu2.setText(listMenu.get(1).name);
            } else {
                iv_bottom_menu2.setImageResource(R.drawable.icon2_normal);
            }
            if (listMenu.size() > 2 && listMenu.get(2) != null) {
                ImageLoader.getInstance().displayImage(
                        listMenu.get(2).imageUrl + "30" + ".png",
                        iv_bottom_menu3);
                tv_bottom_menu3.setText(listMenu.get(2).name);
            } else {
                iv_bottom_menu3.setImageResource(R.drawable.icon3_normal);
            }
            if (listMenu.size() > 3 && listMenu.get(3) != null) {
                ImageLoader.getInstance().displayImage(
                        listMenu.get(3).imageUrl + "30" + ".png",
                        iv_bottom_menu4);
                tv_bottom_menu4.setText(listMenu.get(3).name);
            } else {
                iv_bottom_menu4.setImageResource(R.drawable.icon4_normal);
            }

            // Background and text colour are reset for all four tabs, whatever the rows hold.
            rl_bottom_menu1.setBackgroundColor(white);
            tv_bottom_menu1.setTextColor(color_normal);
            rl_bottom_menu2.setBackgroundColor(white);
            tv_bottom_menu2.setTextColor(color_normal);
            rl_bottom_menu3.setBackgroundColor(white);
            tv_bottom_menu3.setTextColor(color_normal);
            rl_bottom_menu4.setBackgroundColor(white);
            tv_bottom_menu4.setTextColor(color_normal);


        } else {

            // With no rows at all, every tab gets its built-in unselected drawable.
            iv_bottom_menu1.setImageResource(R.drawable.icon1_normal);
            rl_bottom_menu1.setBackgroundColor(white);
            tv_bottom_menu1.setTextColor(color_normal);
            iv_bottom_menu2.setImageResource(R.drawable.icon2_normal);
            rl_bottom_menu2.setBackgroundColor(white);
            tv_bottom_menu2.setTextColor(color_normal);
            iv_bottom_menu3.setImageResource(R.drawable.icon3_normal);
            rl_bottom_menu3.setBackgroundColor(white);
            tv_bottom_menu3.setTextColor(color_normal);
            iv_bottom_menu4.setImageResource(R.drawable.icon4_normal);
            rl_bottom_menu4.setBackgroundColor(white);
            tv_bottom_menu4.setTextColor(color_normal);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result tells the framework whether the key was consumed; false lets volume, delete,
        // power and menu keys keep their normal action.
        boolean isFlag = false;
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN: {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    isFlag = false;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                        || keyCode == KeyEvent.KEYCODE_DEL
                        || keyCode == KeyEvent.KEYCODE_POWER
                        || keyCode == KeyEvent.KEYCODE_MENU) {
                    isFlag = false;
                } else {
                    // Applies to every other key, back included. While the video popup flag is
                    // set, a press only clears the flag and is consumed, so it doesn't count
                    // toward the two-press exit.
                    boolean isVideoShow = (Boolean) SPreferencesmyy.getData(
                            getApplicationContext(), "isVideoPopShow", false);
                    if (isVideoShow) {
                        SPreferencesmyy.setData(getApplicationContext(),
                                "isVideoPopShow", false);
                    } else {
                        exitPressAgain();
                    }
                    isFlag = true;
                }
                break;
            }
            default: {
                isFlag = super.onKeyUp(keyCode, event);
            }
        }
        return isFlag;
    }


    //两次返回键退出
    private void exitPressAgain() {
        // Example: with exitTime 0, a press at t=10000 ms shows the toast and stores 10000. A
        // second press at 11500 is 1500 ms later, not over 2000, so the activity finishes; a press
        // at 12500 instead would show the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            BaseTools.getInstance().showToast(getApplicationContext(),
                    "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points here, so a newer instance created before this one is
        // destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Returning false reports fling gestures as not handled by this activity.
        return false;
    }


    public void setMainBottomVisible() {
        // isShown is also false when an ancestor is hidden or the view is detached, so the
        // visibility is set whenever the bar isn't actually on screen.
        if (!llMainBottomMenu.isShown()) {
            llMainBottomMenu.setVisibility(View.VISIBLE);
        }
    }

    public void setMainBottomGone() {
        // Hides the bar only while it is actually on screen; a bar under a hidden ancestor keeps
        // its own visibility.
        if (llMainBottomMenu.isShown()) {
            llMainBottomMenu.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Forwards every result to the UMeng share API so that share or login flows it started
            // get their callbacks; any exception it throws is printed and swallowed so it cannot
            // end this activity.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
